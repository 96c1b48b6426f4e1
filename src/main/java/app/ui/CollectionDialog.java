/*
 * Shows a non-cancelable popup announcing a coin payout, either as a reward chest or as a level-up
 * badge, with a Claim button and an optional double-reward button. The constructor sizes the
 * views, fills in the content and the coin amount, then shows the dialog at once while keeping the
 * host activity's system-UI flags. Callers then chain setClaimListener and setDoubleRewardListener
 * on the new instance to wire the two buttons. The double button opens a confirmation alert and
 * then a rewarded video, and this dialog closes and reports back only once the reward callback
 * fires.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.R;

import utility.ActionCallback;
import utility.GameUtils;
import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.SoundManager;
import utility.TextViewOutline;

public class CollectionDialog extends Dialog {

    /**
     * Host activity, used for resources, sounds, its finishing state and its decor view's
     * system-UI flags.
     */
    private final Activity activity;
    /**
     * Amount shown in tvCoinValue; it is read once during construction, so changing it later does
     * not redraw anything.
     */
    long coins;
    boolean doubleAvailable;
    /**
     * A value of 1 shows the chest and the reward caption, and 2 shows the level badge and the
     * level-up caption; any other value leaves the layout's own visibilities and caption
     * untouched.
     */
    int collectionType;

    /**
     * doubleAvailable must not be null, because assigning it to the boolean field unboxes it and
     * throws a NullPointerException.
     */
    public CollectionDialog(final Activity activity, long coins, Boolean doubleAvailable, int collectionType) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_collection);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;

        this.activity = activity;
        this.coins = coins;
        this.doubleAvailable = doubleAvailable;
        this.collectionType = collectionType;

        // Layout params are mutated in place without setLayoutParams, so these steps run before
        // show() to let the first layout pass pick up the new sizes.
        layoutViews();
        setupContent();
        showCoinValue();

        // When the activity is finishing, the dialog is built but never shown.
        if (activity.isFinishing()) {
            return;
        }

        if (!isShowing()) {
            // The window is marked not focusable while it is shown and given the activity's
            // system-UI flags, so showing it does not take focus and bring back the system bars;
            // focus is returned once the flags are in place.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();

            getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility());

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Reapplies the activity's flags whenever the fullscreen bit is cleared on
                    // this window, so the dialog keeps matching the game screen.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Builds a non-cancelable two-button alert whose positive button starts a rewarded video;
     * callback runs only from onRewarded, so cancelling the alert does not run it.
     */
    private void showConfirmDialog(String msg, String title, final ActionCallback callback) {
        // Ask whether to watch a rewarded video or cancel
        final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light_Dialog))
                .setTitle(title)
                .setCancelable(false)
                .setMessage(msg)
                .setIcon(R.drawable.ad_icon_interstitial)
                .setPositiveButton(activity.getResources().getString(R.string.hsWatchVideo), new DialogInterface.OnClickListener() {

                    // Plays the click sound, then requests a rewarded video from the manager
                    // returned by GamePreferences' getAppOpenManager.
                    public void onClick(final DialogInterface dialogInterface, int i) {

                        SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                        GamePreferences.getInstance().getAppOpenManager().showRewardedVideo(new EvdaNex.AdCallback() {
                            @Override
                            public void onRewarded() {
                                super.onRewarded();
                                if (callback != null) {
                                    callback.onComplete();
                                }
                                dialogInterface.dismiss();
                            }
                        });
                    }
                }).setNegativeButton(activity.getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                                dialog.dismiss();
                            }
                        }).create();

        // Same guard and focus handling as the constructor: a finishing activity gets no alert, so
        // the callback cannot run.
        if (activity.isFinishing()) {
            return;
        }
        if (!alert.isShowing()) {

            alert.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alert.show();
            alert.getWindow().getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility());
            alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            // Applies in_updownanim as the activity's pending enter transition, with no exit
            // animation.
            activity.overridePendingTransition(R.anim.in_updownanim, 0); // Updownanimation
        }
    }

    /**
     * Spins the view endlessly about its center, one full turn every 4.5 seconds at constant
     * speed; a repeat count of -1 is Animation.INFINITE, and RESTART begins each turn again from 0
     * degrees.
     */
    private void rotateView(ImageView imageView) {
        RotateAnimation rotate = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(-1);
        rotate.setDuration((long) 4500);
        rotate.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotate);
    }


    /**
     * Formats coins with GameUtils.formatAmount, passing false as its second argument.
     */
    private void showCoinValue() {
        TextView tvCoinValue = findViewById(R.id.tvCoinValue);
        tvCoinValue.setText(GameUtils.formatAmount(coins, false));
    }

    /**
     * Each group takes one design dimension through BaseGameActivity.scale and derives the other
     * sizes from the design ratio, so proportions hold on any screen; integer division truncates.
     * The casts expect each view's parent to be of the stated layout type, otherwise a
     * ClassCastException is thrown.
     */
    private void layoutViews() {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)
                findViewById(R.id.frmMain).getLayoutParams();
        param.topMargin = BaseGameActivity.scale(-25);


        int frmHeight = BaseGameActivity.scale(241);
        param = (FrameLayout.LayoutParams)
                findViewById(R.id.frmTop).getLayoutParams();
        param.height = frmHeight;
        // For example, if scale(241) returns 482, the width is 482 * 267 / 241 = 534 and the
        // bottom margin is 482 * 15 / 241 = 30.
        param.width = (frmHeight * 267) / 241;
        param.bottomMargin = (frmHeight * 15) / 241;


        int btmMarrgin = BaseGameActivity.scale(30);
        param = (FrameLayout.LayoutParams)
                findViewById(R.id.ivCollectionGlow).getLayoutParams();
        param.bottomMargin = btmMarrgin;


        int lvlHeight = BaseGameActivity.scale(70);
        param = (FrameLayout.LayoutParams)
                findViewById(R.id.ivLevelCircleBg).getLayoutParams();
        param.height = lvlHeight;
        // With lvlHeight 140, the width is 140 * 177 / 70 = 354 and the bottom margin is 140 * 20
        // / 70 = 40.
        param.width = (lvlHeight * 177) / 70;
        param.bottomMargin = (lvlHeight * 20) / 70;

        int circleHeight = BaseGameActivity.scale(101);
        param = (FrameLayout.LayoutParams)
                findViewById(R.id.ivCollectionCircle).getLayoutParams();
        param.width = circleHeight;
        param.height = circleHeight;
        param.bottomMargin = (circleHeight * 40) / 101;

        int circleLvlHeight = BaseGameActivity.scale(68);
        param = (FrameLayout.LayoutParams)
                findViewById(R.id.ivLevelCircle).getLayoutParams();
        param.width = circleLvlHeight;
        param.height = circleLvlHeight;
        param.bottomMargin = (circleLvlHeight * 40) / 68;

        int bottomLvl = BaseGameActivity.scale(38);
        param = (FrameLayout.LayoutParams)
                findViewById(R.id.tvLevel).getLayoutParams();
        param.bottomMargin = bottomLvl;

        MyTitleTextView txtLvl = findViewById(R.id.tvLevel);
        // COMPLEX_UNIT_PX uses the scaled value as raw pixels, with no further sp scaling.
        txtLvl.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(30));
        ((MyTitleTextView) findViewById(R.id.tvLevel)).setTypeface(GamePreferences.getInstance().boldFont);


        int chestHeight = BaseGameActivity.scale(88);
        param = (FrameLayout.LayoutParams)
                findViewById(R.id.ivCollectionChest).getLayoutParams();
        param.height = chestHeight;
        param.width = (chestHeight * 89) / 88;
        param.bottomMargin = (chestHeight * 40) / 88;

        int ribbonHeight = BaseGameActivity.scale(73);

        param = (FrameLayout.LayoutParams)
                findViewById(R.id.frmRibbin).getLayoutParams();
        param.height = ribbonHeight;
        param.width = (ribbonHeight * 190) / 73;
        param.topMargin = (ribbonHeight * 10) / 73;


        int bottomGotHeight = BaseGameActivity.scale(17);
        param = (FrameLayout.LayoutParams)
                findViewById(R.id.ivCollectionText).getLayoutParams();
        param.bottomMargin = bottomGotHeight;


        int bottomLayoutHeight = BaseGameActivity.scale(17);
        param = (FrameLayout.LayoutParams)
                findViewById(R.id.ivYouGot).getLayoutParams();
        param.height = bottomLayoutHeight;
        param.width = (bottomLayoutHeight * 85) / 17;
        param.topMargin = (bottomLayoutHeight * 60) / 17;


        int coinValueheight = BaseGameActivity.scale(33);
        param = (FrameLayout.LayoutParams)
                findViewById(R.id.frmCoinValue).getLayoutParams();
        param.height = coinValueheight;
        param.width = (coinValueheight * 199) / 33;
        param.topMargin = (coinValueheight * 95) / 33;


        int coinHeight = BaseGameActivity.scale(25);
        LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams)
                findViewById(R.id.ivCoin).getLayoutParams();
        param2.width = coinHeight;
        param2.height = coinHeight;
        param2.topMargin = (coinHeight * 2) / 25;

        int leftMArgin = BaseGameActivity.scale(2);
        param2 = (LinearLayout.LayoutParams)
                findViewById(R.id.tvCoinValue).getLayoutParams();
        // scale(2) is applied as the top margin of the coin text, not as a left margin.
        param2.topMargin = leftMArgin;

        TextView txtCoinvalue = ((TextView) findViewById(R.id.tvCoinValue));
        txtCoinvalue.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(22));
        txtCoinvalue.setTypeface(GamePreferences.getInstance().boldFont);


        // Pushes the button row down by scale(150) from the top of its frame.
        int topMargin = BaseGameActivity.scale(150);
        param = (FrameLayout.LayoutParams)
                findViewById(R.id.linButton).getLayoutParams();
        param.topMargin = topMargin;


        int btnClaimHeight = BaseGameActivity.scale(45);
        param2 = (LinearLayout.LayoutParams)
                findViewById(R.id.btnClaim).getLayoutParams();
        param2.height = btnClaimHeight;
        // Both buttons share the 127:45 design ratio, and a bottom padding of scale(5) shifts each
        // label upward inside its button.
        param2.width = (btnClaimHeight * 127) / 45;
        ((TextViewOutline) findViewById(R.id.btnClaim)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(18));
        ((TextViewOutline) findViewById(R.id.btnClaim)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.btnClaim)).setPadding(0, 0, 0, BaseGameActivity.scale(5));


        int claimHeight = BaseGameActivity.scale(45);
        param2 = (LinearLayout.LayoutParams)
                findViewById(R.id.btnCliam2x).getLayoutParams();
        param2.height = claimHeight;
        param2.width = (claimHeight * 127) / 45;
        // A left margin of one third of the button height separates the double button from
        // btnClaim.
        param2.leftMargin = (claimHeight * 15) / 45;
        ((TextViewOutline) findViewById(R.id.btnCliam2x)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(18));
        ((TextViewOutline) findViewById(R.id.btnCliam2x)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.btnCliam2x)).setPadding(0, 0, 0, BaseGameActivity.scale(5));

    }

    /**
     * Starts the endless glow rotation, then switches the badge views by collectionType and shows
     * or hides the double button.
     */
    private void setupContent() {

        ImageView ivCollectionGlow = findViewById(R.id.ivCollectionGlow);
        rotateView(ivCollectionGlow);


        if (collectionType == 1) {
            findViewById(R.id.ivLevelCircleBg).setVisibility(View.GONE);
            findViewById(R.id.ivLevelCircle).setVisibility(View.GONE);
            findViewById(R.id.tvLevel).setVisibility(View.GONE);
            findViewById(R.id.ivCollectionChest).setVisibility(View.VISIBLE);
            ImageView ivCollectionText = findViewById(R.id.ivCollectionText);
            ivCollectionText.setImageResource(R.drawable.tv_reward);
        } else if (collectionType == 2) {
            findViewById(R.id.ivLevelCircleBg).setVisibility(View.VISIBLE);
            findViewById(R.id.ivLevelCircle).setVisibility(View.VISIBLE);
            findViewById(R.id.tvLevel).setVisibility(View.VISIBLE);

            // The level from GamePreferences.getLevel() is cast to int before display, so a value
            // beyond int range would wrap.
            int mainLevel = (int) GamePreferences.getLevel();
            MyTitleTextView lvlTxt = findViewById(R.id.tvLevel);
            lvlTxt.setText(mainLevel + "");
            findViewById(R.id.ivCollectionChest).setVisibility(View.GONE);
            ImageView ivCollectionText = findViewById(R.id.ivCollectionText);
            ivCollectionText.setImageResource(R.drawable.tv_level_up);
        }

        if (doubleAvailable) {
            findViewById(R.id.btnCliam2x).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnCliam2x).setVisibility(View.GONE);
        }

    }


    /**
     * Installs the Claim handler and returns this so calls can be chained after the constructor;
     * the dialog is already visible by then, so the button has no handler from this class until
     * this runs. listener must not be null, because onFinish is called on every click.
     */
    public CollectionDialog setClaimListener(final boolean resetTreasuryBoost, final CollectionListener listener) {
        findViewById(R.id.btnClaim).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                // The reset, with a null argument, happens before the dismiss and before
                // listener.onFinish.
                if (resetTreasuryBoost) {
                    BaseGameActivity.getInstance(activity).reset(null);
                }

                // Dismissing is skipped when the activity is finishing or the dialog is already
                // hidden, but onFinish still runs in both cases.
                if (!activity.isFinishing() && isShowing()) {

                    dismiss();
                }
                listener.onFinish();
            }
        });
        return this;
    }

    /**
     * Installs the double-reward handler and returns this; when doubleAvailable is false,
     * btnCliam2x is hidden, so there is no visible button to trigger it.
     */
    public CollectionDialog setDoubleRewardListener(final CollectionListener listener) {

        findViewById(R.id.btnCliam2x).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                String msg, title;
                msg = activity.getResources().getString(R.string.hsWatchAdDoubleReward);
                title = activity.getResources().getString(R.string.hsLevelup);
                // Cancelling the alert leaves this dialog open so the player can still press
                // Claim; the title uses hsLevelup for both collection types.
                showConfirmDialog(msg, title, new ActionCallback() {

                    @Override
                    public void onComplete() {
                        // Runs only after onRewarded; the same guard as Claim applies, onFinish
                        // runs even if the dialog could not be dismissed, and this path does no
                        // treasury reset.
                        if (!activity.isFinishing() && isShowing()) {
                            dismiss();
                        }
                        listener.onFinish();

                    }
                });
            }
        });
        return this;
    }


    /**
     * Single completion callback shared by both buttons, invoked after the dialog has been
     * dismissed where possible.
     */
    public interface CollectionListener {
        void onFinish();
    }


}
