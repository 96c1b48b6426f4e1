/*
 * Shows the prize wheel. It lays out and animates the wheel in, lets the player spend a stored
 * free spin or watch a rewarded video for one, spins to a randomly chosen prize, credits chips,
 * then animates out and finishes. A spin takes a prize and its wheel angle from paired arrays and
 * rotates the wheel and its glow overlay together. When the spin ends, awardPrize updates
 * GamePreferences, flies ten coins toward the counter through CoinFlyTask and refreshes the label.
 * Buttons are disabled during a spin and re-enabled by the last coin's end listener or by a
 * delayed post.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Random;

import utility.ActionCallback;
import utility.FloatingTextAnimator;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.SoundManager;

public class SpinnerActivity extends BaseGameActivity implements View.OnClickListener {

    private ImageView roundSpinner;
    private ImageView alphaSpinner;
    private AnimationDrawable ringAnimation;

    /**
     * Read from the starting intent; when true, the home screen gets a message just before this
     * activity finishes.
     */
    private boolean openedFromDailyBonus = false;

    /**
     * Prize for each of twelve 30-degree sectors: bigPrizes[i] sits at bigPrizeAngles[i], so index
     * 3 pays 25000 at 90 degrees.
     */
    private final long[] bigPrizes = {1000, 15000, 40000, 25000, 5000, 500, 10000, 20000, 1500, 30000, 7500, 50000};

    /**
     * Paired by index with smallPrizeAngles. Every pair matches the big table; for example 500 at
     * 150 degrees equals bigPrizes[5] at bigPrizeAngles[5].
     */
    private final long[] smallPrizes = {1000, 500, 1500, 10000, 20000, 25000};

    private final int[] bigPrizeAngles = {0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
    private final int[] smallPrizeAngles = {0, 150, 240, 180, 210, 90};

    private AnimatorSet spinAnimatorSet;

    /**
     * Milliseconds for the whole spin, shared by both rotations and the glow fade.
     */
    private final long spinDuration=6000;

    /**
     * Disables touch and clicks first so no button can fire while the wheel animates away. The
     * activity finishes only when the rotate-out animation on the wheel ends.
     */
    private void playExitAnimation() {
        setTouchEnabled(findViewById(R.id.frm_main_spinner), false);

        findViewById(R.id.btnSpin).setClickable(false);
        findViewById(R.id.btnSpinAd).setClickable(false);
        findViewById(R.id.btnClose).setClickable(false);

        ObjectAnimator.ofFloat(findViewById(R.id.btnClose), View.ALPHA, 1, 0).setDuration(300).start();
        ObjectAnimator.ofFloat(findViewById(R.id.iv_glow), View.ALPHA, 1, 0).setDuration(200).start();


        Animation scaleDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_s_bounce_out);
        scaleDown.setInterpolator(new AnticipateInterpolator(1.0f));
        findViewById(R.id.frm_coin).startAnimation(scaleDown);

        Animation toDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_s_up_down);
        toDown.setInterpolator(new AnticipateInterpolator(2.0f));
        findViewById(R.id.frmSpinBase).startAnimation(toDown);

        Animation rotateRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_s_rotate_rl);
        rotateRight.setInterpolator(new AccelerateInterpolator(1.0f));
        findViewById(R.id.frm_spin_main).startAnimation(rotateRight);

        rotateRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (openedFromDailyBonus) {
                    notifyHomeScreen();
                }
                SpinnerActivity.this.finish();
                // Uses no enter animation and the fadein resource as the exit animation for this
                // close.
                SpinnerActivity.this.overridePendingTransition(0, R.anim.fadein);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Applies one spin result. 0 only shows a message. -1 grants another stored spin and
     * re-enables the buttons after 1000 ms. Any other value adds that many chips and starts the
     * coin flight, whose last coin re-enables the buttons. In every case the spin and ad buttons
     * are then swapped to match the remaining free spins.
     */
    private void awardPrize(final long prize) {


        if (prize == 0) {
            showToast("Better luck next time");
        } else if (prize == -1) {
            GamePreferences.setSpinner(GamePreferences.getSpinner() + 1);
            showToast("FREE SPIN");

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setButtonsEnabled(true);
                }
            }, 1000);

        } else {
            // Chips are stored before the label changes; the floating-text onStart callback
            // refreshes the label from the stored value.
            GamePreferences.setChips(GamePreferences.getChips() + prize);

            animateCoinFlight();

            new FloatingTextAnimator(SpinnerActivity.this)
                    .showBelowView(SpinnerActivity.this.findViewById(R.id.tv_coinsValues), prize, new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            updateCoinsLabel();
                        }
                    });
        }

        // Same rule as layoutViews: the free-spin button shows when a spin is stored, otherwise
        // the watch-ad button shows.
        if (GamePreferences.getSpinner() > 0) {
            findViewById(R.id.btnSpin).setVisibility(View.VISIBLE);
            findViewById(R.id.btnSpinAd).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnSpin).setVisibility(View.GONE);
            findViewById(R.id.btnSpinAd).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The ring frames come from the background drawable. It is kept in ringAnimation so onPause
     * and onResume can stop and restart it.
     */
    private void startOuterRingAnimation() {
        final ImageView outerRing = (ImageView) findViewById(R.id.iv_outerimg);
        outerRing.setVisibility(View.VISIBLE);
        outerRing.setBackgroundResource(R.drawable.anim_outerring);
        ringAnimation = (AnimationDrawable) outerRing.getBackground();
        ringAnimation.setVisible(true, false);
        ringAnimation.start();
    }

    /**
     * Chooses the result before animating. A draw of 0..9 below 4 (40 percent) picks uniformly
     * from the twelve big entries; otherwise it picks from the six small ones. The wheel then
     * turns from its current angle to that angle plus 3600, which is ten extra full turns.
     */
    private void spinWheel() {

        final int randomValue = new Random().nextInt(10);

        long finalPrize = bigPrizes[0];
        int finalRotationAngle;

        if (randomValue < 4) {
            int rnd = new Random().nextInt(bigPrizeAngles.length);
            finalPrize = bigPrizes[rnd];
            finalRotationAngle = bigPrizeAngles[rnd];
        } else {
            int rnd = new Random().nextInt(smallPrizeAngles.length);
            finalPrize = smallPrizes[rnd];
            finalRotationAngle = smallPrizeAngles[rnd];
        }

        // For angle 150 the target is 3750. After the spin the rotation is set back to 150, which
        // looks the same and keeps the next spin's start below 360.
        long newRotation = finalRotationAngle + 3600;

        ObjectAnimator animatorSpinner
                = ObjectAnimator.ofFloat(roundSpinner, View.ROTATION,
                roundSpinner.getRotation(), newRotation);

        ObjectAnimator animatorIndicator
                = ObjectAnimator.ofFloat(alphaSpinner, View.ROTATION,
                alphaSpinner.getRotation(), newRotation);


        // Ten alpha keyframes spread across the spin: the overlay fades in, stays opaque through
        // the middle, then fades out by the end.
        ObjectAnimator alphaAnimator
                = ObjectAnimator.ofFloat(alphaSpinner, View.ALPHA,
                0, 0.5f, 1, 1, 1, 1, 1, 0.8f, 0.5f, 0);

        spinAnimatorSet = new AnimatorSet();
        spinAnimatorSet.playTogether(animatorSpinner, animatorIndicator, alphaAnimator);

        spinAnimatorSet.setDuration(spinDuration);
        // A tension of 0.25 gives a small backward pull at the start and a slight overshoot past
        // the target before settling.
        spinAnimatorSet.setInterpolator(new AnticipateOvershootInterpolator(0.25f));

        // Final copies so the anonymous listener can capture the chosen angle and prize.
        final int finalRotationAngle1 = finalRotationAngle;
        final long finalPrize1 = finalPrize;
        spinAnimatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // The spinner sound starts 400 ms after the animation begins, and the buttons stay
                // disabled for the whole spin.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playSound(SoundManager.spinnerSound);
                    }
                }, 400);

                setButtonsEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Puts the rotation back to the prize angle, below 360, without changing what the
                // wheel looks like.
                roundSpinner.setRotation(finalRotationAngle1);
                alphaSpinner.setRotation(finalRotationAngle1);

                awardPrize(finalPrize1);
                // Listeners are removed before cancel() so that cancelling cannot call back into
                // this end handler.
                spinAnimatorSet.removeAllListeners();
                animation.cancel();
            }
        });
        spinAnimatorSet.start();
    }

    /**
     * Does nothing when the home screen has no static handler; otherwise it sends a message with
     * what set to 20.
     */
    private void notifyHomeScreen() {
        if (HomeScreen.messageHandler != null) {
            Message msg = new Message();
            msg.what = 20;
            HomeScreen.messageHandler.sendMessage(msg);
        }
    }

    /**
     * Touch stays off until the close button's fade-in ends, about 1500 ms after start (1000 ms
     * delay plus 500 ms). The glow fades in after the same delay, and the coin frame, wheel and
     * base play bounce, rotate and rise animations.
     */
    private void playEntranceAnimation() {
        setTouchEnabled(findViewById(R.id.frm_main_spinner), false);


        findViewById(R.id.btnClose).setAlpha(0);

        ObjectAnimator alphaAnimatorBtn = ObjectAnimator.ofFloat(findViewById(R.id.btnClose), View.ALPHA, 0, 1);
        alphaAnimatorBtn.setStartDelay(1000);
        alphaAnimatorBtn.setDuration(500);
        alphaAnimatorBtn.start();

        alphaAnimatorBtn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setTouchEnabled(findViewById(R.id.frm_main_spinner), true);
            }
        });

        findViewById(R.id.iv_glow).setAlpha(0);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(findViewById(R.id.iv_glow), View.ALPHA, 0, 1);
        alphaAnimator.setStartDelay(1000);
        alphaAnimator.setDuration(600);
        alphaAnimator.start();

        Animation scaleUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_s_bounce_in);
        scaleUp.setInterpolator(new BounceInterpolator());
        findViewById(R.id.frm_coin).startAnimation(scaleUp);

        Animation rotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_s_rotate_lr);
        rotation.setInterpolator(new DecelerateInterpolator(1.0f));
        findViewById(R.id.frm_spin_main).startAnimation(rotation);

        Animation toTop = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_s_down_up);
        toTop.setInterpolator(new OvershootInterpolator(2.0f));
        findViewById(R.id.frmSpinBase).startAnimation(toTop);
    }

    /**
     * Builds a dialog that cannot be cancelled. The callback runs only when the rewarded video
     * reports a reward, and the dialog is dismissed at that point; Cancel just dismisses it.
     */
    private void showWatchAdDialog(String msg, String title, final ActionCallback callback) {
        AlertDialog alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(SpinnerActivity.this, R.style.Theme_AppCompat_Light_Dialog))
                .setTitle(title)
                .setCancelable(false)
                .setMessage(msg)
                .setIcon(R.drawable.ad_icon_interstitial)
                .setPositiveButton(getResources().getString(R.string.hsWatchVideo), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, int i) {
                        SoundManager.getInstance(SpinnerActivity.this).playSound(SoundManager.buttonClickSound);
                        GamePreferences.getInstance().getAppOpenManager().showRewardedVideo(new EvdaNex.AdCallback() {
                            @Override
                            public void onRewarded() {
                                super.onRewarded();
                                if (callback != null) callback.onComplete();
                                dialogInterface.dismiss();
                            }
                        });

                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, int i) {
                        SoundManager.getInstance(SpinnerActivity.this).playSound(SoundManager.buttonClickSound);
                        dialogInterface.dismiss();
                    }
                })
                .create();

        // While the dialog is shown its window is non-focusable and copies the activity's system
        // UI flags, then becomes focusable again. This way the dialog takes on the activity's
        // full-screen UI state before it gains focus.
        if (!isFinishing() && !alertDialogBuilder.isShowing()) {
            alertDialogBuilder.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alertDialogBuilder.show();
            alertDialogBuilder.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
            alertDialogBuilder.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.in_updownanim, 0);
        }
    }

    private void closeSpinner() {
        playExitAnimation();
    }

    /**
     * Package-private so CoinEndListener can re-enable the buttons after the last coin lands.
     */
    final void setButtonsEnabled(boolean enable) {
        findViewById(R.id.btnClose).setEnabled(enable);
        findViewById(R.id.btnSpin).setEnabled(enable);
        findViewById(R.id.btnSpinAd).setEnabled(enable);
    }

    private void bindClickListeners() {
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnSpin).setOnClickListener(this);
        findViewById(R.id.btnSpinAd).setOnClickListener(this);
        findViewById(R.id.frm_coin).setOnClickListener(this);
    }

    /**
     * Posts to the UI thread so it can be called from animation callbacks as well as from
     * onCreate.
     */
    private void updateCoinsLabel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.tv_coinsValues)).setText(GameUtils.formatAmount(GamePreferences.getChips(), true));
            }
        });
    }

    /**
     * Sizes each element from a reference height and width. The height comes from
     * getScaledWidth(stdHeight), and the width keeps the reference ratio as stdWidth * height /
     * stdHeight, using integer division.
     */
    private void layoutViews() {
        if (GamePreferences.getSpinner() > 0) {
            findViewById(R.id.btnSpin).setVisibility(View.VISIBLE);
            findViewById(R.id.btnSpinAd).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnSpin).setVisibility(View.GONE);
            findViewById(R.id.btnSpinAd).setVisibility(View.VISIBLE);
        }

        int stdHeight = 26;
        int stdWidth = 125;

        //Coin Container
        int height = BaseGameActivity.getScaledWidth(stdHeight);
        LinearLayout.LayoutParams coinContainerParams = (LinearLayout.LayoutParams) findViewById(R.id.frm_coin).getLayoutParams();
        coinContainerParams.height = height;
        // If getScaledWidth(26) returned 52, the width would be 125 * 52 / 26 = 250 and both
        // margins 10 * 52 / 26 = 20.
        coinContainerParams.width = (stdWidth * height) / stdHeight;
        coinContainerParams.leftMargin = coinContainerParams.topMargin = (10 * height) / stdHeight;

        stdHeight = 26;
        stdWidth = 70;

        //Coin values
        height = BaseGameActivity.getScaledWidth(stdHeight);

        FrameLayout.LayoutParams coinValuesParams = (FrameLayout.LayoutParams) findViewById(R.id.tv_coinsValues).getLayoutParams();
        coinValuesParams.height = height;
        coinValuesParams.width = (stdWidth * height) / stdHeight;

        ((TextView) findViewById(R.id.tv_coinsValues)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledWidth(14));
        ((TextView) findViewById(R.id.tv_coinsValues)).setTypeface(GamePreferences.getInstance().boldFont);

        stdHeight = 270;

        //Spinner
        height = BaseGameActivity.getScaledWidth(stdHeight);

        FrameLayout.LayoutParams spinContainerParams = (FrameLayout.LayoutParams) findViewById(R.id.frm_spin_main).getLayoutParams();
        // The wheel container is square, with each side equal to getScaledWidth(270).
        spinContainerParams.width = height;
        spinContainerParams.height = height;

        //Round Spinner

        int spinnerPadding = getScaledWidth(12);
        // Both wheel images get the same padding so the glow overlay lines up with the wheel it
        // rotates with.
        findViewById(R.id.roundspinner).setPadding(spinnerPadding, spinnerPadding, spinnerPadding, spinnerPadding);

        findViewById(R.id.alpha_spinner).setPadding(spinnerPadding, spinnerPadding, spinnerPadding, spinnerPadding);

        //Spin button
        stdHeight = 68;
        height = BaseGameActivity.getScaledWidth(stdHeight);
        FrameLayout.LayoutParams spinbuttonparams = (FrameLayout.LayoutParams) findViewById(R.id.iv_spin).getLayoutParams();

        spinbuttonparams.width = height;
        spinbuttonparams.height = height;

        //Spin Pin
        stdWidth = 22;
        stdHeight = 34;
        height = BaseGameActivity.getScaledWidth(stdHeight);

        FrameLayout.LayoutParams pinParams = (FrameLayout.LayoutParams) findViewById(R.id.iv_spin_pin).getLayoutParams();
        pinParams.height = height;
        pinParams.width = (stdWidth * height) / stdHeight;

        //Spin base
        stdWidth = 369;
        stdHeight = 57;
        height = BaseGameActivity.getScaledWidth(stdHeight);

        FrameLayout.LayoutParams baseParams = (FrameLayout.LayoutParams) findViewById(R.id.frmSpinBase).getLayoutParams();
        baseParams.height = height;
        baseParams.width = (stdWidth * height) / stdHeight;

        //btnSpin
        stdWidth = 148;
        stdHeight = 50;
        height = getScaledWidth(stdHeight);

        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) findViewById(R.id.btnSpin).getLayoutParams();
        buttonParams.height = height;
        buttonParams.width = (stdWidth * height) / stdHeight;
        buttonParams.bottomMargin = (5 * height) / stdHeight;

        // The ad button reuses the spin button's 148 by 50 reference size, so both fill the same
        // slot when they swap visibility.
        height = getScaledWidth(stdHeight);
        buttonParams = (LinearLayout.LayoutParams) findViewById(R.id.btnSpinAd).getLayoutParams();
        buttonParams.height = height;
        buttonParams.width = (stdWidth * height) / stdHeight;
        buttonParams.bottomMargin = (5 * height) / stdHeight;

        //Close Button
        stdWidth = 49;
        stdHeight = 50;
        height = getScaledWidth(stdHeight);

        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) findViewById(R.id.btnClose).getLayoutParams();
        closeParams.height = height;
        closeParams.width = (stdWidth * height) / stdHeight;
        closeParams.topMargin = closeParams.rightMargin = (10 * height) / stdHeight;
    }

    /**
     * Along with the caller's boolean extra, every launch sets isplaying to true on the target.
     */
    public void openActivityWithExtra(Class<?> class1, String str, boolean value) {
        Intent intent = new Intent(this, class1);
        intent.putExtra(str, value);
        intent.putExtra("isplaying", true);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {

        // Taps within 800 ms of the last accepted tap are ignored; lastClickTime is updated only
        // for accepted taps.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        playSound(SoundManager.buttonClickSound);

        // Close is checked on its own; its id matches none of the branches below, so nothing else
        // runs for it.
        if (view.getId() == R.id.btnClose) {
            closeSpinner();
        }
        if (view.getId() == R.id.frm_coin) {
            openActivityWithExtra(CoinMarket.class, "showads", false);
        } else if (view.getId() == R.id.btnSpin) {
            // A stored free spin is used up before spinning; without one, a message is shown and
            // nothing spins.
            if (GamePreferences.getSpinner() > 0) {
                GamePreferences.setSpinner(GamePreferences.getSpinner() - 1);
                spinWheel();
            } else {
                showToast("Not Free Spin Available");
            }
        } else if (view.getId() == R.id.btnSpinAd) {

            // The ad path leaves the stored spin count unchanged; spinWheel runs on the UI thread
            // once the reward callback fires.
            showWatchAdDialog(getResources().getString(R.string.hsWatchadtoGetSpin), getResources().getString(R.string.titleSpin), new ActionCallback() {
                @Override
                public void onComplete() {
                    SpinnerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            spinWheel();
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Styles are applied before super.onCreate so the window is built with them; API 21 to 25
        // apply no style here.
        if (Build.VERSION.SDK_INT >= 26) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }

        super.onCreate(savedInstanceState);

        // When shouldSkipSetup is true the layout is never set, which is why onResume checks the
        // same condition.
        if (shouldSkipSetup()) {
            return;
        }

        setContentView(R.layout.activity_spinner);

        openedFromDailyBonus = getIntent().getBooleanExtra("isOpenDailyBonus", false);

        roundSpinner = (ImageView) findViewById(R.id.roundspinner);
        alphaSpinner = (ImageView) findViewById(R.id.alpha_spinner);

        // The wheel opens at a random one of the twelve sector angles, with the overlay aligned to
        // it.
        int rnd = new Random().nextInt(bigPrizes.length);
        roundSpinner.setRotation(bigPrizeAngles[rnd]);
        alphaSpinner.setRotation(roundSpinner.getRotation());

        layoutViews();

        updateCoinsLabel();

        bindClickListeners();

        startOuterRingAnimation();
        playEntranceAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // ringAnimation is null when onCreate returned before startOuterRingAnimation ran.
        if (ringAnimation != null) ringAnimation.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (shouldSkipSetup()) {
            return;
        }
        // Background music is paused every time the activity resumes.
        getSoundManager().pauseBgMusic();

        if (ringAnimation != null) ringAnimation.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Launches ten CoinFlyTask runs 50 ms apart (0 to 450 ms). All of them share one Path and use
     * the coin frame's window position as the target; index and count let the last task re-enable
     * the buttons.
     */
    void animateCoinFlight() {

        getSoundManager().playSound(SoundManager.coinSound);

        Path path = new Path();
        int[] iArr = new int[2];
        findViewById(R.id.frm_coin).getLocationInWindow(iArr);
        int i = 10;

        for (int i2 = 0; i2 < i; i2++) {
            // Handler() binds to the calling thread's looper; here that is the UI thread, since
            // this runs from the spin-end callback.
            Handler handler = new Handler();
            CoinFlyTask coinFlyTask = new CoinFlyTask(this, path, iArr, i2, i);
            handler.postDelayed(coinFlyTask, (50 * i2));
        }
    }
}
