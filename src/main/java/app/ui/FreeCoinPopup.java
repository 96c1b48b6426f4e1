/*
 * Runs a popup that hands out five increasing coin rewards one at a time, each unlocked by
 * watching an ad, with a countdown that can block claiming. The constructor calls applyLayout to
 * size the views and cache them in per-item arrays, then setupListeners to paint the current state
 * and wire the taps, then shows the dialog with the host activity's system UI flags copied onto
 * it. Progress lives in GamePreferences: getStoredM is the index of the next reward, and getFdToc
 * holds the countdown deadline, which is empty when no countdown runs. A tap goes through
 * watchAdForReward and showWatchVideoDialog to claimReward, which credits the chips, advances the
 * index and, once the collection dialog finishes, calls refreshClaimButtons. The static
 * timerRunning flag decides whether any item can be claimed or pulse.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlario.cardsclub.CoinMarket;
import com.dorlario.cardsclub.DisplayScale;
import com.dorlario.cardsclub.HomeScreen;
import com.dorlario.cardsclub.R;

import EvdaNex.AdCallback;
import utility.ActionCallback;
import utility.FloatingTextAnimator;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyTitleTextView;
import utility.SoundManager;
import utility.TextViewOutline;

public class FreeCoinPopup extends Dialog {
    private final Activity activity;
    private final String tagSuffix = "_Popup_FreeCoin";

    /**
     * The dialog cannot be cancelled with back or an outside touch, so btnClose is the only way to
     * close it from this code.
     */
    public FreeCoinPopup(Activity a) {
        super(a, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_freecoin);
        setCancelable(false);

        getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;
        this.activity = a;

        // Seeds the shared flag before setupListeners runs refreshClaimButtons, so a deadline
        // already stored keeps every item locked from the first frame.
        timerRunning = !GamePreferences.getFdToc().isEmpty();
        // applyLayout must run before setupListeners, because it fills claimButtons and
        // itemFrames, which setupListeners iterates; reversing the two calls would throw a
        // NullPointerException.
        applyLayout();
        setupListeners();
        if (!activity.isFinishing() && !isShowing()) {
            // The window is shown without focus so the activity's system UI flags can be copied
            // onto its decor before it takes focus; focus is given back after the copy so the
            // buttons receive input.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            this.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

            final View decorView = this.getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Only reacts when the fullscreen bit has been cleared, and then copies the
                    // activity's flags again so the bars are hidden once more.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        }
    }

    /**
     * Credits the reward at index getStoredM, so getStoredM must be 0 to 4 here or the array
     * lookup throws. For example, with a stored index of 2 it adds 30000 chips and stores 3. The
     * chips are saved before the collection dialog appears.
     */
    private void claimReward() {
        // Stops the pulse on the item just claimed; the cancel listener in pulseLayout also resets
        // its rotation and scale.
        if (animatorSet != null)
            animatorSet.cancel();
        final int amount = rewardAmounts[GamePreferences.getStoredM()];
        GamePreferences.setStoredM(GamePreferences.getStoredM() + 1);
        GamePreferences.setChips(GamePreferences.getChips() + amount);

        new CollectionDialog(activity, amount, false, 1).setClaimListener(false, new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                // Runs only after the collection dialog finishes, so the countdown restart and the
                // move to the next item wait for that animation.
                refreshClaimButtons();
                SoundManager.getInstance(activity).playSound(SoundManager.coinSound);
                FloatingTextAnimator textAnimator = new FloatingTextAnimator(activity);
                textAnimator.showInFrame(findViewById(R.id.tvCoinValue),
                        (FrameLayout) findViewById(R.id.frmTemp), amount, new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                // The popup's own total and, when the host is HomeScreen, its
                                // tvCoin label are both refreshed from the saved chips, which
                                // already include the amount.
                                super.onStart();
                                ((TextView) findViewById(R.id.tvCoinValue))
                                        .setText(GameUtils.formatAmount(GamePreferences.getChips(), true));
                                if (activity instanceof HomeScreen) {
                                    ((TextView) activity.findViewById(R.id.tvCoin)).setText(GameUtils.formatAmount(GamePreferences.getChips(), true));
                                }
                                // resultCallback is never set by setDismissCallback, so this call
                                // only happens if the field is filled some other way.
                                if (resultCallback != null) {
                                    resultCallback.onUpdate();
                                }

                            }
                        });


            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void startCountdown() {
        // The remaining time comes from the stored deadline. Any earlier timer is cancelled first
        // so only one timer writes to txt_free_coins_string.
        long millis = GameUtils.getTimeDifference((GamePreferences.getFdToc()));
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millis, 1000) {

            @Override
            public void onFinish() {
                // Clearing the deadline means the next constructor or refresh treats the countdown
                // as over. The buttons themselves are not refreshed here.
                timerRunning = false;
                GamePreferences.setFdToc("");
                ((TextView) findViewById(R.id.txt_free_coins_string)).setText(activity.getResources().getString(R.string._TextGetHigherReward));
            }

            @Override
            public void onTick(long millisUntilFinished) {

                // Only minutes and seconds are shown. For example, 125000 ms gives 2 minutes and 5
                // seconds, shown as "02 : 05"; 3725000 ms gives 62 % 60 = 2 minutes, so hours are
                // dropped.
                int seconds = (int) (millisUntilFinished / 1000 % 60);
                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                // The flag is set on every tick, which keeps it true while this popup's timer
                // runs, even if another instance cleared it.
                timerRunning = true;
                ((TextView) findViewById(R.id.txt_free_coins_string)).setText(activity.getResources().getString(R.string._TextRewardWillBe)
                        + String.format("%02d : %02d", minutes, seconds));

            }
        };
        countDownTimer.start();
    }

    /**
     * Runs on the UI thread because it touches views; callers include the constructor path and the
     * end of claimReward.
     */
    private void refreshClaimButtons() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Restarts the timer from whatever deadline is stored, so a countdown already in
                // progress keeps running after a claim.
                startCountdown();
                // every reward claimed: restart the cycle
                if (GamePreferences.getStoredM() == itemCount) {
                    // The fifth claim pushes the index to itemCount. Resetting it to 0 and storing
                    // a new deadline starts the next cycle, and the second startCountdown picks up
                    // that new deadline.
                    GamePreferences.setStoredM(0);
                    GamePreferences.setFdToc(GameUtils.getFutureTimeMinutes(0));
                    startCountdown();
                }
                // Read after the possible reset, so a finished cycle shows item 0 as the next one.
                int countClicked = GamePreferences.getStoredM();

                for (int i = 0; i < disabledItemIcons.length; i++) {
                    // Exactly one item can be active: the one whose index equals the claim count,
                    // and only while no countdown runs. This method does not change timerRunning
                    // itself; it uses the value set by the constructor and the timer callbacks.
                    if (i == countClicked && !timerRunning) {
                        disabledItemIcons[i].setVisibility(View.GONE);
                        completeIcons[i].setVisibility(View.GONE);
                        claimButtons[i].setEnabled(true);
                        itemFrames[i].setEnabled(true);
                        claimButtons[i].setText("Claim");
                        pulseLayout(itemLayouts[i]);
                    } else {
                        // Every other item is locked. Indices below the claim count show the
                        // complete icon, the "completed" text and the green background; the later
                        // ones show "claim" with the ad background.
                        claimButtons[i].setEnabled(false);
                        itemFrames[i].setEnabled(false);
                        disabledItemIcons[i].setVisibility(View.VISIBLE);
                        completeIcons[i].setVisibility(i < countClicked ? View.VISIBLE : View.GONE);
                        claimButtons[i].setText(i < countClicked ? "completed" : "claim");
                        claimButtons[i].setBackgroundResource(i < countClicked ? R.drawable.click_btn_green : R.drawable.click_btn_green_ad);
                    }
                }

            }
        });
    }

    /**
     * Builds a confirmation dialog whose positive button plays an ad and runs callback.onComplete
     * when that ad closes; the negative button just dismisses it.
     */
    private void showWatchVideoDialog(String value, String title, final ActionCallback callback) {
        AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.Theme_AppCompat_Light_Dialog))
                .setTitle(title).setCancelable(false).setMessage(value).setIcon(R.drawable.ad_icon_interstitial)
                .setPositiveButton(activity.getResources().getString(R.string.hsWatchVideo), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                        GamePreferences.getInstance().getAppOpenManager().showAd(new AdCallback() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                            }
                        });
                        // Only this second showAd call's close handler completes the reward and
                        // dismisses the prompt. The first handler above only passes onAdClosed to
                        // the superclass.
                        GamePreferences.getInstance().getAppOpenManager().showAd(new AdCallback() {

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                if (callback != null)
                                    callback.onComplete();

                                dialog.dismiss();

                            }
                        });

                    }
                })
                .setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                        dialog.dismiss();
                    }
                }).create();
        // Uses the same no-focus sequence as the constructor, so the prompt opens without bringing
        // back the system bars that the activity hides.
        if (!activity.isFinishing() && !alertDialog.isShowing()) {
            alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alertDialog.show();

            alertDialog.getWindow().getDecorView()
                    .setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            activity.overridePendingTransition(R.anim.in_updownanim, 0);

        }
    }

    /**
     * Loops a wobble and a double scale pulse on the active item until it is cancelled or the
     * dialog is hidden. Nothing happens while a countdown runs.
     */
    private void pulseLayout(FrameLayout frameLayout) {
        if (timerRunning) {
            return;
        }
        // The rotation swings between +2 and -2 degrees over 1000 ms. The scale pair then pulses
        // to 1.03 twice over 1300 ms, so one pass lasts 2300 ms.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(frameLayout, View.ROTATION, 0f, 2f, 0f, -2f, 0, 2f, 0);
        rotationAnimator.setDuration(1000);

        ObjectAnimator scaleXAnimatorUp = ObjectAnimator.ofFloat(frameLayout, View.SCALE_X, 1f, 1.03f, 1f, 1.03f, 1f);
        ObjectAnimator scaleYAnimatorUp = ObjectAnimator.ofFloat(frameLayout, View.SCALE_Y, 1f, 1.03f, 1f, 1.03f, 1f);

        AnimatorSet scaleUpAnimatorSet = new AnimatorSet();
        scaleUpAnimatorSet.playTogether(scaleXAnimatorUp, scaleYAnimatorUp);
        scaleUpAnimatorSet.setDuration(1300);

        // Replacing the field means claimReward can only cancel the most recent pulse.
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(rotationAnimator, scaleUpAnimatorSet);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // A cancelled Animator still receives onAnimationEnd, so this flag is what keeps the
            // restart below from firing after a cancel.
            Boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
                frameLayout.setRotation(0f);
                frameLayout.setScaleX(1f);
                frameLayout.setScaleY(1f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The delay is set only after the first pass, so the first pulse starts at once
                // and later passes start 2000 ms after the previous one ends.
                animatorSet.setStartDelay(2000);
                if (!cancelled && isShowing()) {
                    animatorSet.start();
                }

            }
        });

        animatorSet.start();

    }

    /**
     * Opens another screen and passes one caller-chosen boolean extra, plus "isplaying" set to
     * false.
     */
    public void openActivity(Class<?> cls, String bundleKey, boolean bundleValue) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(bundleKey, bundleValue);
        intent.putExtra("isplaying", false);
        activity.startActivity(intent);
    }


    void watchAdForReward() {
        // When GameUtils.debugMode is set, taps on any item do nothing.
        if (GameUtils.debugMode)
            return;

        // The amount is read only to build the prompt text. claimReward reads the index again when
        // it credits the reward.
        final int amount = rewardAmounts[GamePreferences.getStoredM()];

        showWatchVideoDialog(activity.getResources().getString(R.string.hsWatchadtoGet) + " " + GameUtils.formatAmount(amount, true) + activity.getResources().getString(R.string.Txt_coins) + ".",
                activity.getResources().getString(R.string.hsFreeCoins), new ActionCallback() {

                    @Override
                    public void onComplete() {
                        // Ad callbacks are not assumed to be on the main thread, so claimReward is
                        // posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                claimReward();
                            }
                        });

                    }
                });
    }

    /**
     * Besides wiring the listeners, this fills in the current chip total and the item artwork,
     * then draws the claim state before any tap can arrive.
     */
    void setupListeners() {
        ((TextView) findViewById(R.id.tvCoinValue)).setText(GameUtils.formatAmount(GamePreferences.getChips(), true));
        ((ImageView) findViewById(R.id.iv_coinitem_1)).setImageResource(R.drawable.dr_coin1);
        ((ImageView) findViewById(R.id.iv_coinitem_2)).setImageResource(R.drawable.dr_coin2);
        ((ImageView) findViewById(R.id.iv_coinitem_3)).setImageResource(R.drawable.dr_coin3);
        ((ImageView) findViewById(R.id.iv_coinitem_4)).setImageResource(R.drawable.dr_coin4);
        ((ImageView) findViewById(R.id.iv_coinitem_5)).setImageResource(R.drawable.dr_coin5);
        refreshClaimButtons();

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All handlers share lastClickTime, so a tap on any control blocks taps on every
                // other one. For example, a close at 1000 ms followed by a claim at 1300 ms
                // ignores the claim, because 300 is less than 500.
                long nowClick = SystemClock.elapsedRealtime();
                if (nowClick - lastClickTime < 500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                dismiss();
            }
        });

        findViewById(R.id.frmCoinValue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long nowClick = SystemClock.elapsedRealtime();
                // The coin counter uses a longer window of 700 ms before it opens CoinMarket.
                if (nowClick - lastClickTime < 500 + 200) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                openActivity(CoinMarket.class, "showads", false);
            }
        });

        // Every button calls the same method, whatever its position. The reward comes from the
        // stored index, and disabled buttons get no clicks, so only the active one can trigger it.
        for (View view : claimButtons) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    long nowClick = SystemClock.elapsedRealtime();
                    if (nowClick - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                    watchAdForReward();
                }
            });
        }

        // The item frames are the same lin_item views as itemLayouts, and they get the same
        // handler as the buttons.
        for (View view : itemFrames) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long nowClick = SystemClock.elapsedRealtime();
                    if (nowClick - lastClickTime < 500) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();

                    SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);

                    watchAdForReward();
                }
            });
        }
    }

    /**
     * Sizes each view from a reference size scaled by DisplayScale, with the other dimensions kept
     * in proportion by integer ratios. It also caches the per-item view arrays that the rest of
     * the class uses.
     */
    void applyLayout() {
        int h = DisplayScale.scale(26);
        // Keeps a 125:26 aspect ratio. For example, if scale(26) returns 52, the width is 250 and
        // the left margin is 52 * 15 / 26 = 30; integer division drops any remainder.
        int w = h * 125 / 26;
        int ml = (h * 15) / 26;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) findViewById(R.id.frmCoinValue)
                .getLayoutParams();
        lp.height = h;
        lp.width = w;
        lp.leftMargin = ml;
        w = DisplayScale.scale(70);
        lp = (FrameLayout.LayoutParams) findViewById(R.id.tvCoinValue).getLayoutParams();
        lp.width = w;

        ((TextView) findViewById(R.id.tvCoinValue)).setTextSize(
                TypedValue.COMPLEX_UNIT_PX, DisplayScale.scale(14));
        ((TextView) findViewById(R.id.tvCoinValue))
                .setTypeface(GamePreferences.getInstance().boldFont);

        h = DisplayScale.scale(50);
        w = 20;
        LinearLayout.LayoutParams lLp = (LinearLayout.LayoutParams) findViewById(R.id.frm_top)
                .getLayoutParams();
        lLp.height = h;
        // With w fixed at 20, each side margin is 20 / 50 of the scaled height; a height of 100
        // gives 40.
        lLp.rightMargin   = lLp.leftMargin = w * h / 50;

        h = DisplayScale.scale(40);
        w = 10;
        FrameLayout.LayoutParams fLp = (FrameLayout.LayoutParams) findViewById(R.id.btnClose)
                .getLayoutParams();
        fLp.height = h;
        // The close button is 38:40 of its height wide, with a right margin of 10:40 of its
        // height.
        fLp.width = 38 * h / 40;
        fLp.rightMargin = w * h / 40;

        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTypeface(
                GamePreferences.getInstance().poetsenoneFont);
        ((MyTitleTextView) findViewById(R.id.tvTitle)).setTextSize(
                TypedValue.COMPLEX_UNIT_PX, DisplayScale.scale(30));

        lLp = (LinearLayout.LayoutParams) findViewById(R.id.lin_top_text).getLayoutParams();
        h = DisplayScale.scale(38);
        lLp.height = h;
        lLp.topMargin = h * 20 / 38;
        findViewById(R.id.lin_top_text).setPadding(0, DisplayScale.scale(2), 0, 0);

        ((TextView) findViewById(R.id.txt_free_coins_string)).setTextSize(
                TypedValue.COMPLEX_UNIT_PX, DisplayScale.scale(22));
        ((TextView) findViewById(R.id.txt_free_coins_string))
                .setTypeface(GamePreferences.getInstance().boldFont);

        lLp = (LinearLayout.LayoutParams) findViewById(R.id.linMainBlock).getLayoutParams();
        h = DisplayScale.scale(20);
        lLp.bottomMargin = h;
        // Index order 1 to 5 matches rewardAmounts and the stored claim index, which
        // refreshClaimButtons relies on.
        itemLayouts  = new FrameLayout[]{(FrameLayout) findViewById(R.id.lin_item_1),
                (FrameLayout) findViewById(R.id.lin_item_2), (FrameLayout) findViewById(R.id.lin_item_3), (FrameLayout) findViewById(R.id.lin_item_4), (FrameLayout) findViewById(R.id.lin_item_5)};
        for (View view : itemLayouts) {
            lLp = (LinearLayout.LayoutParams) view.getLayoutParams();
            h = DisplayScale.scale(168);
            lLp.height = h;
            // Each card is 110:168 of its height wide. A scaled height of 336 gives a width of 220
            // and margins of 6.
            lLp.width = h * 110 / 168;
            ml = (h * 3) / 168;
            lLp.setMargins(ml, ml, ml, ml);
        }

        TextViewOutline[] coinTvs = new TextViewOutline[]{(TextViewOutline) findViewById(R.id.tv_coin1), (TextViewOutline) findViewById(R.id.tv_coin2),
                (TextViewOutline) findViewById(R.id.tv_coin3), (TextViewOutline) findViewById(R.id.tv_coin4), (TextViewOutline) findViewById(R.id.tv_coin5)};
        int[] coins = rewardAmounts;
        // The fixed count of 5 must match rewardAmounts, itemCount and the number of views in the
        // layout.
        for (int i = 0; i < 5; i++) {
            fLp = (FrameLayout.LayoutParams) coinTvs[i].getLayoutParams();
            h = DisplayScale.scale(20);
            fLp.height = h;
            fLp.topMargin = h * 24 / 20;
            fLp.leftMargin = h * 12 / 20;
            coinTvs[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayScale.scale(18));
            coinTvs[i].setTypeface(GamePreferences.getInstance().boldFont);
            coinTvs[i].setText(GameUtils.formatAmount(coins[i], true));
        }
        ImageView[] coinIcons = new ImageView[]{(ImageView) findViewById(R.id.icn_coinitem_1), (ImageView) findViewById(R.id.icn_coinitem_2),
                (ImageView) findViewById(R.id.icn_coinitem_3), (ImageView) findViewById(R.id.icn_coinitem_4), (ImageView) findViewById(R.id.icn_coinitem_5)};
        for (int i = 0; i < 5; i++) {
            fLp = (FrameLayout.LayoutParams) coinIcons[i].getLayoutParams();
            h = DisplayScale.scale(20);
            fLp.height = h;
            fLp.width = h;
            fLp.topMargin = h * 25 / 20;
            fLp.rightMargin = h * 25 / 20;
        }
        ImageView[] coinRingIcons = new ImageView[]{(ImageView) findViewById(R.id.iv_coinitem_1), (ImageView) findViewById(R.id.iv_coinitem_2),
                (ImageView) findViewById(R.id.iv_coinitem_3), (ImageView) findViewById(R.id.iv_coinitem_4), (ImageView) findViewById(R.id.iv_coinitem_5)};
        for (int i = 0; i < 5; i++) {
            fLp = (FrameLayout.LayoutParams) coinRingIcons[i].getLayoutParams();
            h = DisplayScale.scale(80);
            fLp.height = h;
            fLp.bottomMargin = h * 37 / 80;

        }

        TextViewOutline[] claimButtons = new TextViewOutline[]{(TextViewOutline) findViewById(R.id.btn_claim_1), (TextViewOutline) findViewById(R.id.btn_claim_2),
                (TextViewOutline) findViewById(R.id.btn_claim_3), (TextViewOutline) findViewById(R.id.btn_claim_4), (TextViewOutline) findViewById(R.id.btn_claim_5)};
        // The local array shadows the field, so this assignment is what makes the buttons visible
        // to setupListeners and refreshClaimButtons.
        this.claimButtons = claimButtons;

        for (TextView textView : claimButtons) {
            fLp = (FrameLayout.LayoutParams) textView.getLayoutParams();
            h = DisplayScale.scale(32);
            fLp.height = h;
            fLp.width = h * 90 / 32;
            fLp.bottomMargin = h * 10 / 32;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayScale.scale(16));
            textView.setTypeface(GamePreferences.getInstance().boldFont);
            textView.setPadding(0, 0, 0, DisplayScale.scale(5));
        }

        // Same views as itemLayouts, kept in a separate array; refreshClaimButtons enables these
        // and pulses the matching itemLayouts entry.
        this.itemFrames = new FrameLayout[]{(FrameLayout) findViewById(R.id.lin_item_1), (FrameLayout) findViewById(R.id.lin_item_2),
                (FrameLayout) findViewById(R.id.lin_item_3), (FrameLayout) findViewById(R.id.lin_item_4), (FrameLayout) findViewById(R.id.lin_item_5)};
        ImageView[] completeIcons = new ImageView[]{(ImageView) findViewById(R.id.iv_complete_1), (ImageView) findViewById(R.id.iv_complete_2),
                (ImageView) findViewById(R.id.iv_complete_3), (ImageView) findViewById(R.id.iv_complete_4), (ImageView) findViewById(R.id.iv_complete_5)};
        this.completeIcons = completeIcons;
        for (ImageView view : completeIcons) {
            h = DisplayScale.scale(49);
            fLp = (FrameLayout.LayoutParams) view.getLayoutParams();
            fLp.height = h;
            fLp.width = h * 62 / 49;
            fLp.bottomMargin = h * 37 / 49;
        }
        // These overlays are only cached here and not sized. Their visibility is set entirely by
        // refreshClaimButtons.
        this.disabledItemIcons = new ImageView[]{(ImageView) findViewById(R.id.iv_disable_item_1), (ImageView) findViewById(R.id.iv_disable_item_2),
                (ImageView) findViewById(R.id.iv_disable_item_3), (ImageView) findViewById(R.id.iv_disable_item_4), (ImageView) findViewById(R.id.iv_disable_item_5)};

        // Only four arrow views are sized, unlike the five-element item arrays.
        ImageView[] arrowImgs = new ImageView[]{(ImageView) findViewById(R.id.icnArrow1), (ImageView) findViewById(R.id.icnArrow2), (ImageView) findViewById(R.id.icnArrow3), (ImageView) findViewById(R.id.icnArrow4)};

        for (ImageView view : arrowImgs) {
            h = DisplayScale.scale(32);
            lLp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lLp.height = h;
            lLp.width = h * 20 / 32;
        }

    }

    /**
     * Returns this so it can be chained after the constructor. Dialog keeps one dismiss listener,
     * so calling this again replaces the earlier one.
     */
    public FreeCoinPopup setDismissCallback(final BaseListener resultCall) {
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resultCall.onUpdate();
            }
        });
        return this;
    }

    /**
     * Called with onUpdate when the chip total changes after a claim, if it is non-null.
     */
    BaseListener resultCallback;
    /**
     * Holds at most one live timer, because startCountdown cancels the previous one before
     * creating another.
     */
    CountDownTimer countDownTimer;
    /**
     * Starts as an empty set so the first cancel in claimReward has a target. pulseLayout replaces
     * it on each call.
     */
    AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Elapsed-realtime stamp of the last accepted tap, shared by every click handler as a
     * debounce.
     */
    long lastClickTime = 0;
    FrameLayout[] itemLayouts;
    /**
     * Static, so every instance of this popup reads and writes the same countdown state.
     */
    public static boolean timerRunning;
    /**
     * Number of rewards in one cycle; reaching it resets the stored index to 0.
     */
    final int itemCount = 5;
    /**
     * Indexed by the stored claim index, so entry i is the reward for the i-th claim of a cycle.
     */
    int[] rewardAmounts = new int[]{
            10000, 20000, 30000, 40000, 50000
    };
    FrameLayout[] itemFrames;
    ImageView[] completeIcons;
    ImageView[] disabledItemIcons;
    TextViewOutline[] claimButtons;
}
