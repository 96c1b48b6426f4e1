/*
 * Settings screen with sound, music, notification and vibration toggles, a choice of card back,
 * and buttons for rating, feedback, the privacy policy and closing. onCreate picks a theme by API
 * level and, unless shouldSkipSetup reports true, inflates the layout. It then runs applyLayout,
 * which sizes every view from scale() and loads current values from GamePreferences, and only
 * after that calls bindClickListeners. Toggle changes go through switchListener, which writes
 * GamePreferences and updates the matching label. Card-back taps go through highlightSelectedCard,
 * which stores the index, and button taps go through the debounced onClick.
 */
package com.dorlario.cardsclub;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.TextViewOutline;
import utility.SoundManager;

public class HomeScreenSetting extends BaseGameActivity implements View.OnClickListener {

    /**
     * Below API 19, an ACTION_SEND intent typed message/rfc822 is shown through a chooser. From
     * API 19 on, an ACTION_SENDTO intent with a mailto URI is started directly, so only apps that
     * handle mailto are offered. In both branches a missing handler raises
     * ActivityNotFoundException, which is caught and shown as a short toast instead of a crash.
     */
    private void sendFeedbackEmail() {
        if (Build.VERSION.SDK_INT < 19) {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cards Club For Android v - 2.6");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            try {
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(HomeScreenSetting.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        } else {
            // The subject goes through Uri.encode so its spaces become %20 and cannot break the
            // query; cc and body are left empty.
            String uriText = "mailto:" + "support@mail.example" +
                    "?cc=" + "" + "&subject=" + Uri.encode("Cards Club For Android v - 2.6") + "&body=" + "";
            Uri uri = Uri.parse(uriText);
            Intent imlpicitIntent = new Intent(Intent.ACTION_SENDTO);
            imlpicitIntent.setData(uri);
            try {
                startActivity(imlpicitIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(HomeScreenSetting.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * One listener serves all four check boxes and dispatches on the view id; an id matching none
     * of them only plays the click sound. Each branch stores the new state first and then rewrites
     * its label to on or off.
     */
    CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            playSound(SoundManager.buttonClickSound);
            if (buttonView.getId() == R.id.btnSound) {
                GamePreferences.setSoundOn(isChecked);
                if (isChecked) {
                    ((TextViewOutline) findViewById(R.id.tvSound)).setText("sound on");
                } else {
                    ((TextViewOutline) findViewById(R.id.tvSound)).setText("sound off");
                }
            } else if (buttonView.getId() == R.id.btnMusic) {
                GamePreferences.setMusic(isChecked);
                if (isChecked) {
                    // Music is not only stored: playback is resumed or paused at once through the
                    // SoundManager singleton.
                    SoundManager.getInstance(HomeScreenSetting.this).resumeBgMusic();
                    ((TextViewOutline) findViewById(R.id.tvMusic)).setText("music on");
                } else {
                    SoundManager.getInstance(HomeScreenSetting.this).pauseBgMusic();
                    ((TextViewOutline) findViewById(R.id.tvMusic)).setText("music off");
                }
            } else if (buttonView.getId() == R.id.btnNotification) {
                GamePreferences.setNotification(isChecked);
                if (isChecked) {
                    ((TextViewOutline) findViewById(R.id.tvNotification)).setText("notification on");
                } else {
                    ((TextViewOutline) findViewById(R.id.tvNotification)).setText("notification off");
                }
            } else if (buttonView.getId() == R.id.btnVibrate) {
                GamePreferences.setVibration(isChecked);
                if (isChecked) {
                    ((TextViewOutline) findViewById(R.id.tvVibrate)).setText("vibrate on");
                    // A 300 ms vibration gives feedback only when vibration is switched on, never
                    // when it is switched off.
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(300);
                } else {
                    ((TextViewOutline) findViewById(R.id.tvVibrate)).setText("vibrate off");
                }
            }
        }
    };

    /**
     * The four buttons share this activity's onClick, and the four check boxes share
     * switchListener.
     */
    private void bindClickListeners() {
        findViewById(R.id.btnRateUs).setOnClickListener(this);
        findViewById(R.id.btnFeedBack).setOnClickListener(this);
        findViewById(R.id.btnPrivacyPolicy).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
        ((CheckBox) findViewById(R.id.btnSound)).setOnCheckedChangeListener(switchListener);
        ((CheckBox) findViewById(R.id.btnMusic)).setOnCheckedChangeListener(switchListener);
        ((CheckBox) findViewById(R.id.btnNotification)).setOnCheckedChangeListener(switchListener);
        ((CheckBox) findViewById(R.id.btnVibrate)).setOnCheckedChangeListener(switchListener);
    }

    /**
     * Each block follows one pattern: the height h is scale() of a design height, and the width is
     * the design width times h divided by the design height. This keeps the design's aspect ratio,
     * though integer division truncates. Margins and paddings are derived from the same h. After
     * sizing, the method restores the chosen card back, wires the card-back taps, and loads the
     * labels and check states from GamePreferences.
     */
    private void applyLayout() {
        int h = scale(280);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.frmSettingBg).getLayoutParams();
        params.height = h;
        // For example, if scale(280) returned 560, the width would be 452 * 560 / 280 = 904.
        params.width = 452 * h / 280;

        params = (FrameLayout.LayoutParams) findViewById(R.id.tvTitle).getLayoutParams();
        params.topMargin = scale(3);

        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(20));
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        params = (FrameLayout.LayoutParams) findViewById(R.id.linSetting).getLayoutParams();
        // Left, top, right and bottom margins of the settings container, each scaled separately.
        params.setMargins(scale(20), scale(45), scale(22), scale(30));

        h = scale(70);
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) findViewById(R.id.linTopButtons).getLayoutParams();
        params1.height = h;
        params1.width = 330 * h / 70;

        h = scale(40);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnSound).getLayoutParams();
        params1.height = h;
        // Toggle boxes are 39 wide for 40 high: with h = 80 the width is 39 * 80 / 40 = 78.
        params1.width = 39 * h / 40;

        ((TextViewOutline) findViewById(R.id.tvSound)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(12));
        ((TextViewOutline) findViewById(R.id.tvSound)).setTypeface(GamePreferences.getInstance().boldFont);

        h = scale(40);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnMusic).getLayoutParams();
        params1.height = h;
        params1.width = 39 * h / 40;

        ((TextViewOutline) findViewById(R.id.tvMusic)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(12));
        ((TextViewOutline) findViewById(R.id.tvMusic)).setTypeface(GamePreferences.getInstance().boldFont);

        h = scale(40);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnNotification).getLayoutParams();
        params1.height = h;
        params1.width = 39 * h / 40;

        ((TextViewOutline) findViewById(R.id.tvNotification)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(12));
        ((TextViewOutline) findViewById(R.id.tvNotification)).setTypeface(GamePreferences.getInstance().boldFont);

        h = scale(40);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnVibrate).getLayoutParams();
        params1.height = h;
        params1.width = 39 * h / 40;

        ((TextViewOutline) findViewById(R.id.tvVibrate)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(12));
        ((TextViewOutline) findViewById(R.id.tvVibrate)).setTypeface(GamePreferences.getInstance().boldFont);

        h = scale(45);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnRateUs).getLayoutParams();
        params1.height = h;
        params1.width = 127 * h / 45;
        findViewById(R.id.btnRateUs).setPadding(0, 0, 0, scale(5));

        h = scale(22);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.ivRateUs).getLayoutParams();
        params1.height = h;
        // 22 * h / 22 is just h. The margins scale with h, so h = 44 gives a right margin of 6 and
        // a bottom margin of 2.
        params1.width = 22 * h / 22;
        params1.rightMargin = 3 * h / 22;
        params1.bottomMargin = 1 * h / 22;

        ((TextViewOutline) findViewById(R.id.tvRateUs)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(18));
        ((TextViewOutline) findViewById(R.id.tvRateUs)).setTypeface(GamePreferences.getInstance().boldFont);

        h = scale(45);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnFeedBack).getLayoutParams();
        params1.height = h;
        params1.width = 127 * h / 45;
        params1.rightMargin = 5 * h / 45;
        params1.leftMargin = 5 * h / 45;
        findViewById(R.id.btnFeedBack).setPadding(0, 0, 0, scale(5));

        h = scale(20);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.ivFeedBack).getLayoutParams();
        params1.height = h;
        params1.width = 20 * h / 20;
        params1.rightMargin = 3 * h / 20;
        params1.topMargin = 1 * h / 20;

        ((TextViewOutline) findViewById(R.id.tvFeedBack)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(18));
        ((TextViewOutline) findViewById(R.id.tvFeedBack)).setTypeface(GamePreferences.getInstance().boldFont);

        h = scale(45);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnPrivacyPolicy).getLayoutParams();
        params1.height = h;
        params1.width = 127 * h / 45;
        findViewById(R.id.btnPrivacyPolicy).setPadding(0, 0, 0, scale(5));

        h = scale(22);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.ivPrivacyPolicy).getLayoutParams();
        params1.height = h;
        params1.width = 22 * h / 22;
        params1.rightMargin = 2 * h / 22;
        params1.bottomMargin = 1 * h / 22;

        ((TextViewOutline) findViewById(R.id.tvPrivacyPolicy)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(15));
        ((TextViewOutline) findViewById(R.id.tvPrivacyPolicy)).setTypeface(GamePreferences.getInstance().boldFont);

        h = scale(50);
        params = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        params.height = h;
        params.width = 49 * h / 50;
        // The close button's margins are multiples of its own height: with h = 100 the left margin
        // is 440 and the bottom margin is 250.
        params.leftMargin = 220 * h / 50;
        params.bottomMargin = 125 * h / 50;

        h = scale(80);
        params1 = (LinearLayout.LayoutParams) findViewById(R.id.linCardSelection).getLayoutParams();
        params1.height = h;
        params1.width = 320 * h / 80;
        params1.bottomMargin = 5 * h / 80;
        // The padding divides by 90 while the size divides by 80, so with h = 160 each side gets 5
        // * 160 / 90 = 8 pixels after truncation.
        findViewById(R.id.linCardSelection).setPadding(5 * h / 90, 5 * h / 90, 5 * h / 90, 5 * h / 90);

        ImageView[] imgCard = new ImageView[]{
                (ImageView) findViewById(R.id.img_card_1),
                (ImageView) findViewById(R.id.img_card_2),
                (ImageView) findViewById(R.id.img_card_3),
                (ImageView) findViewById(R.id.img_card_4),
                (ImageView) findViewById(R.id.img_card_5)};

        // Card images use a width-to-height ratio of 51 to 68; s is reused below for the 15-unit
        // frames.
        int s = 68;
        for (ImageView mImgCard : imgCard) {
            params = (FrameLayout.LayoutParams) mImgCard.getLayoutParams();
            params.height = scale(s);
            // Multiplying before dividing keeps precision: scale(68) = 136 gives a width of 136 *
            // 51 / 68 = 102.
            params.width = scale(s) * 51 / 68;
        }

        FrameLayout[] frmCard = new FrameLayout[]{
                (FrameLayout) findViewById(R.id.frm_card_1),
                (FrameLayout) findViewById(R.id.frm_card_2),
                (FrameLayout) findViewById(R.id.frm_card_3),
                (FrameLayout) findViewById(R.id.frm_card_4),
                (FrameLayout) findViewById(R.id.frm_card_5)};

        s = 15;
        for (FrameLayout mFrmCard : frmCard) {
            params = (FrameLayout.LayoutParams) mFrmCard.getLayoutParams();
            params.width = scale(s);
            params.height = scale(s);
            // The top margin is two thirds of the frame size, for example 20 when scale(15) is 30.
            params.topMargin = 10 * scale(s) / 15;
        }

        // check marks of the card selection
        ImageView[] imgCheckBox = new ImageView[]{(ImageView) findViewById(R.id.check_card_1), (ImageView) findViewById(R.id.check_card_2), (ImageView) findViewById(R.id.check_card_3), (ImageView) findViewById(R.id.check_card_4), (ImageView) findViewById(R.id.check_card_5)};

        // Check marks are square, scale(10) on each side.
        for (ImageView imageView : imgCheckBox) {
            params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.width = scale(10);
            params.height = scale(10);
        }

        FrameLayout[] frameLayoutCard = new FrameLayout[]{(FrameLayout) findViewById(R.id.linCard1), (FrameLayout) findViewById(R.id.linCard2), (FrameLayout) findViewById(R.id.linCard3), (FrameLayout) findViewById(R.id.linCard4), (FrameLayout) findViewById(R.id.linCard5)};

        // Index i of this array is the check mark for the card-back frame at index i of
        // frameLayoutCard, so positions 0 to 4 must stay in the same order in both arrays.
        ImageView[] checkCardIV = new ImageView[]{(ImageView) findViewById(R.id.check_card_1), (ImageView) findViewById(R.id.check_card_2), (ImageView) findViewById(R.id.check_card_3), (ImageView) findViewById(R.id.check_card_4), (ImageView) findViewById(R.id.check_card_5)};

        int selectedCard = GamePreferences.getBlindCardBkg();

        // Shows the stored choice. highlightSelectedCard also writes the index back, so the stored
        // value is rewritten unchanged.
        highlightSelectedCard(selectedCard, checkCardIV);

        for (int i = 0; i < frameLayoutCard.length; i++) {
            // The anonymous listener needs a final copy of the loop index to capture.
            final int cardIndex = i;

            frameLayoutCard[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSound(SoundManager.buttonClickSound);
                    // Each tap stores the new index at once; there is no confirm step.
                    highlightSelectedCard(cardIndex, checkCardIV);
                }
            });
        }

        // Labels are set here from the stored values because the setChecked calls below run before
        // switchListener is attached, so they do not update the labels.
        if (GamePreferences.isSoundOn()) {
            ((TextViewOutline) findViewById(R.id.tvSound)).setText("sound on");
        } else {
            ((TextViewOutline) findViewById(R.id.tvSound)).setText("sound off");
        }
        if (GamePreferences.isMusic()) {
            ((TextViewOutline) findViewById(R.id.tvMusic)).setText("music on");
        } else {
            ((TextViewOutline) findViewById(R.id.tvMusic)).setText("music off");
        }
        if (GamePreferences.isNotification()) {
            ((TextViewOutline) findViewById(R.id.tvNotification)).setText("notification on");
        } else {
            ((TextViewOutline) findViewById(R.id.tvNotification)).setText("notification off");
        }
        if (GamePreferences.isVibration()) {
            ((TextViewOutline) findViewById(R.id.tvVibrate)).setText("vibrate on");
        } else {
            ((TextViewOutline) findViewById(R.id.tvVibrate)).setText("vibrate off");
        }

        ((CheckBox) findViewById(R.id.btnSound)).setChecked(GamePreferences.isSoundOn());
        ((CheckBox) findViewById(R.id.btnMusic)).setChecked(GamePreferences.isMusic());
        ((CheckBox) findViewById(R.id.btnNotification)).setChecked(GamePreferences.isNotification());
        ((CheckBox) findViewById(R.id.btnVibrate)).setChecked(GamePreferences.isVibration());
    }

    /**
     * Hides all five check marks, stores index as the chosen card back, then shows the mark at
     * that index. Only 0 to 4 show a mark: any other index is still stored, but every mark stays
     * hidden and the array is not accessed.
     */
    private void highlightSelectedCard(int index, ImageView[] checkCardIV) {
        for (ImageView imageView : checkCardIV) {
            imageView.setVisibility(View.GONE);
        }
        GamePreferences.setBlindCardBkg(index);

        if (index == 0) {
            checkCardIV[index].setVisibility(View.VISIBLE);
        } else if (index == 1) {
            checkCardIV[index].setVisibility(View.VISIBLE);
        } else if (index == 2) {
            checkCardIV[index].setVisibility(View.VISIBLE);
        } else if (index == 3) {
            checkCardIV[index].setVisibility(View.VISIBLE);
        } else if (index == 4) {
            checkCardIV[index].setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Clicks within 800 ms of the last accepted one are ignored. If a click is accepted at
        // 10000 ms, a tap at 10500 is dropped (500 < 800) and one at 10900 is accepted.
        // lastClickTime is updated only for accepted clicks.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 800L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        playSound(SoundManager.buttonClickSound);
        if (v.getId() == R.id.btnRateUs) {
            try {
                // The store app URI is tried first. If no app can handle it, the
                // ActivityNotFoundException handler falls back to the web store page, whose start
                // is not inside the try.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
            } catch (android.content.ActivityNotFoundException anfe) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(i);
            }

        } else if (v.getId() == R.id.btnFeedBack) {
            sendFeedbackEmail();
        } else if (v.getId() == R.id.btnPrivacyPolicy) {
            Intent nextPage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.policies.example/privacypolicy.html"));
            startActivity(nextPage);
            // The settings screen closes after launching the policy page, so leaving the browser
            // does not return to it.
            finish();
        } else if (v.getId() == R.id.btnClose) {
            finish();
            // Called right after finish, so the close uses no enter animation and out_updownanim
            // as its exit animation.
            overridePendingTransition(0, R.anim.out_updownanim);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Themes are applied before super.onCreate. API 26 and above get Transparent11, API 19 and
        // 20 get the platform translucent full-screen theme without a title bar, and other levels
        // keep their current theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);

        // If shouldSkipSetup() is true, onCreate stops before the content view is set. No layout or
        // listener code runs, so the views do not exist.
        if (shouldSkipSetup()) {
            return;
        }

        setContentView(R.layout.activity_homescreen_setting);

        applyLayout();
        // Listeners are bound after applyLayout, so its setChecked calls do not trigger
        // switchListener. As a result, no click sound, vibration or music resume happens when the
        // screen opens.
        bindClickListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (shouldSkipSetup()) {
            return;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
