/*
 * Shows the end-of-round result card, with a win or loss image, a trophy on a win, the bet amount
 * and the round time. It shows either the local-player or the robot-player detail row. The
 * constructor sizes the views, fills in the values, starts the magic-coin animation and posts two
 * delayed checks before showing itself. The first check, only on a win, may trigger the rate
 * prompt. The second opens a reward collection dialog when an ad reward is pending. The Leave, New
 * Game and magic-coin buttons are wired by the chained setters, and all three share one click
 * debounce.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.HomeScreen;
import com.dorlario.cardsclub.R;

import utility.AnimationHelper;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.RateUsHelper;
import utility.SoundManager;
import utility.TextViewOutline;

public class ScoreCardPopup extends Dialog {
    private final Activity activity;
    private final long durationMs = 1000;
    /**
     * The time string shown in both time rows, each prefixed with " : ".
     */
    String timeText;
    /**
     * Chooses the result image, the trophy visibility and the layout ratios for the result image.
     */
    boolean isWin;
    private boolean isLocalPlayer;
    long betAmount;
    /**
     * Shared by the Leave, New Game and magic-coin buttons, so a click on one blocks all three for
     * one second.
     */
    private long lastClickTime = 0;

    public ScoreCardPopup(final Activity activity, String time_text, long betAmount, boolean isWin, boolean isLocalPlayer) {
        super(activity, R.style.Theme_Transparent);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_scorecard_speed);
        setCancelable(false);

        getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;
        this.activity = activity;
        this.timeText = time_text;
        this.betAmount = betAmount;
        this.isWin = isWin;
        this.isLocalPlayer = isLocalPlayer;

        // Exactly one of the two detail rows is visible. The local row is for the local player and
        // the robot row otherwise.
        if (isLocalPlayer) {
            findViewById(R.id.linScoreDetail_local_player).setVisibility(View.VISIBLE);
            findViewById(R.id.linScoreDetail_robot_player).setVisibility(View.GONE);
        } else {
            findViewById(R.id.linScoreDetail_local_player).setVisibility(View.GONE);
            findViewById(R.id.linScoreDetail_robot_player).setVisibility(View.VISIBLE);
        }

        // Layout runs before the values are filled in. Both work on views inflated by
        // setContentView above.
        layoutViews();
        updateResultViews();

        AnimationHelper mAnimHelper = new AnimationHelper(activity, (LottieAnimationView) findViewById(R.id.btnMagicCoin));
        // Plays the coin animation from the assets JSON, taking its frame images from the given
        // folder.
        mAnimHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json", "lottie/anim_magic_coin/images");

        // On a win, the rate prompt check waits 200 ms, which lets the dialog appear first.
        if (isWin) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    RateUsHelper rateUsHelper = new RateUsHelper(activity);
                    rateUsHelper.checkRateTrigger();
                }
            }, 200);
        }
        // Checks both the in-memory HomeScreen.watchAdPending flag and the stored ad-pending
        // preference after 500 ms. This runnable is posted before the finishing check below, so it
        // runs even if the dialog is never shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HomeScreen.watchAdPending || GamePreferences.isAdPending()) {
                    awardWinnings();
                }
            }
        }, 500);

        // Showing is skipped for a finishing activity. The delayed tasks posted above are not
        // cancelled by this return.
        if (activity.isFinishing()) {
            return;
        }
        if (isShowing()) {
            return;
        }
        // Show without focus first so the dialog takes over the activity's system UI flags
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        show();

        // Copies the activity's system UI flags so the bars stay hidden as on the game screen. The
        // listener below reapplies them whenever the fullscreen bit is cleared.
        getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

        final View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            }
        });
        // Removing the flag lets the dialog take input focus now that its UI flags match the
        // activity.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void updateResultViews() {
        if (isWin) {
            ((ImageView) findViewById(R.id.ivWinLoss)).setImageResource(R.drawable.tv_yoo_win);
            findViewById(R.id.ivTrophy).setVisibility(View.VISIBLE);
        } else {
            ((ImageView) findViewById(R.id.ivWinLoss)).setImageResource(R.drawable.tv_you_lost);
            findViewById(R.id.ivTrophy).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tvBetValue)).setText(GameUtils.formatAmount(betAmount, false));
        ((TextView) findViewById(R.id.tvTimeValue)).setText(" : " + timeText);
        ((TextView) findViewById(R.id.tvTimeValue_local_player)).setText(" : " + timeText);
    }

    private void layoutViews() {
        int n;
        LinearLayout.LayoutParams ll_params;
        // The win image is wide and the loss image is nearly square. If scaleSize(306) returns
        // 612, the win image is 612 by 104 with a bottom margin of 60.
        if (isWin) {
            n = BaseGameActivity.scaleSize(306);
            ll_params = (LinearLayout.LayoutParams) findViewById(R.id.ivWinLoss).getLayoutParams();
            ll_params.width = n;
            ll_params.height = n * 52 / 306;
            ll_params.bottomMargin = 30 * n / 306;
        } else {
            n = BaseGameActivity.scaleSize(212);
            ll_params = (LinearLayout.LayoutParams) findViewById(R.id.ivWinLoss).getLayoutParams();
            ll_params.width = n;
            ll_params.height = n * 166 / 212;
            ll_params.bottomMargin = 30 * n / 212;
        }

        // The trophy is sized on every call, even on a loss where it is hidden.
        n = BaseGameActivity.scaleSize(167);
        ll_params = (LinearLayout.LayoutParams) findViewById(R.id.ivTrophy).getLayoutParams();
        ll_params.width = n;
        ll_params.height = n * 190 / 167;
        ll_params.bottomMargin = 30 * n / 167;

        n = BaseGameActivity.scaleSize(157);
        // The robot row keeps an 84:157 ratio, more than twice the height of the local row's
        // 40:157.
        ll_params = (LinearLayout.LayoutParams) findViewById(R.id.linScoreDetail_robot_player).getLayoutParams();
        ll_params.width = n;
        ll_params.height = n * 84 / 157;
        ll_params.bottomMargin = 20 * n / 157;

        n = BaseGameActivity.scaleSize(157);
        ll_params = (LinearLayout.LayoutParams) findViewById(R.id.linScoreDetail_local_player).getLayoutParams();
        ll_params.width = n;
        ll_params.height = n * 40 / 157;
        ll_params.bottomMargin = 20 * n / 157;

        n = BaseGameActivity.scaleSize(25);
        ll_params = (LinearLayout.LayoutParams) findViewById(R.id.ivCoin).getLayoutParams();
        ll_params.width = n;
        ll_params.height = n;
        // The gap after the coin icon is 5/25 of its size.
        ll_params.rightMargin = 5 * n / 25;

        ((TextView) findViewById(R.id.tvBetValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleSize(22));
        ((TextView) findViewById(R.id.tvBetValue)).setTypeface(GamePreferences.getInstance().boldFont);

        ((MyTitleTextView) findViewById(R.id.tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleSize(22));
        ((MyTitleTextView) findViewById(R.id.tvTime)).setTypeface(GamePreferences.getInstance().boldFont);

        ((MyTitleTextView) findViewById(R.id.tvTime_local_player)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleSize(22));
        ((MyTitleTextView) findViewById(R.id.tvTime_local_player)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleSize(22));
        ((TextView) findViewById(R.id.tvTimeValue)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvTimeValue_local_player)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleSize(22));
        ((TextView) findViewById(R.id.tvTimeValue_local_player)).setTypeface(GamePreferences.getInstance().boldFont);

        n = BaseGameActivity.scaleSize(157);
        ll_params = (LinearLayout.LayoutParams) findViewById(R.id.btnLeave).getLayoutParams();
        ll_params.width = n;
        ll_params.height = n * 56 / 157;

        ((TextViewOutline) findViewById(R.id.btnLeave)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleSize(20));
        ((TextViewOutline) findViewById(R.id.btnLeave)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.btnLeave)).setPadding(0, 0, 0, BaseGameActivity.scaleSize(5));

        n = BaseGameActivity.scaleSize(157);
        ll_params = (LinearLayout.LayoutParams) findViewById(R.id.btnNewGame).getLayoutParams();
        ll_params.width = n;
        ll_params.height = n * 56 / 157;
        // Only New Game has a left margin, which spaces it from Leave at 15/157 of the button
        // width.
        ll_params.leftMargin = 15 * n / 157;

        ((TextViewOutline) findViewById(R.id.btnNewGame)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaleSize(20));
        ((TextViewOutline) findViewById(R.id.btnNewGame)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.btnNewGame)).setPadding(0, 0, 0, BaseGameActivity.scaleSize(5));

        n = BaseGameActivity.scaleSize(42);
        FrameLayout.LayoutParams fl_params = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
        fl_params.height = n;
        fl_params.width = n;

        // The chained assignment gives the coin button equal left and top offsets of 10/42 of its
        // size.
        fl_params.leftMargin = fl_params.topMargin = 10 * n / 42;
    }

    private void awardWinnings() {
        long basePrice = GameUtils.tickMillis;
        // The reward is the level, cast to int, times GameUtils.tickMillis. For example, level 3
        // with a tickMillis of 500 gives 1500.
        final long reward = (int)GamePreferences.getLevel() * basePrice;
        // Both listeners add chips and clear both pending flags, so the same reward is not offered
        // again on a later result card.
        new CollectionDialog(activity, reward, true, 2).setClaimListener(false, new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                // Plain claim: adds the reward once.
                GamePreferences.setChips(GamePreferences.getChips() + reward);
                HomeScreen.watchAdPending = false;
                GamePreferences.setAdPending(false);
            }
        }).setDoubleRewardListener(new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                // The double-reward update is posted to the UI thread, and credits twice the
                // reward, 3000 in the example above.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GamePreferences.setChips(GamePreferences.getChips() + (reward * 2));
                        HomeScreen.watchAdPending = false;
                        GamePreferences.setAdPending(false);
                    }
                });
            }
        });
    }

    /**
     * Wires the Leave button and returns this for chaining.
     */
    public ScoreCardPopup setOnLeaveListener(final GameEventCallbacks listener) {
        findViewById(R.id.btnLeave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                // When the activity is finishing, the dismiss is skipped, but the listener below
                // still runs.
                if (activity.isFinishing()) {
                } else {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        return this;
    }
    /**
     * Same flow as Leave: debounce, click sound, dismiss unless finishing, then the listener.
     */
    public ScoreCardPopup setOnNewGameListener(final GameEventCallbacks listener) {
        findViewById(R.id.btnNewGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (activity.isFinishing()) {
                } else {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        return this;
    }
    /**
     * Unlike the other two buttons, the magic-coin button leaves the dialog open and only calls
     * the listener.
     */
    public ScoreCardPopup setOnMagicCoinListener(final GameEventCallbacks listener) {
        findViewById(R.id.btnMagicCoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        return this;
    }
}
