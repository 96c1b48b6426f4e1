/*
 * Builds and shows a transparent, non-cancelable end-of-round popup with the player's result,
 * score, time, moves and bet, next to the stored best score, time and moves. The constructor sets
 * the win or loss artwork, resizes views through applyScaledLayout and fills the texts through
 * populateStats. It then starts the coin animation and shows the dialog, copying the host
 * activity's system UI flags. Half a second later a posted task may ask for a rating after a win
 * and may open a chip reward offer. Callers then attach Leave, New Game and magic-coin handlers
 * through chainable setters that share one click-debounce timestamp.
 */
package app.replay.tutorial;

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

import app.ui.CollectionDialog;
import utility.AnimationHelper;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.MyTitleTextView;
import utility.RateUsHelper;
import utility.SoundManager;
import utility.TextViewOutline;

/**
 * The constructor already shows the dialog, so its buttons do nothing until the setters below are
 * called on the new instance.
 */
public class ScorecardDialog extends Dialog {

    /**
     * Host screen, used to check whether it is finishing, copy its system UI flags, play sounds
     * and host the reward dialog.
     */
    private final Activity activity;
    /**
     * Minimum gap between accepted button clicks, compared against SystemClock.elapsedRealtime().
     */
    private final long clickDelayMillis = 1000;
    /**
     * Time of the last accepted click. All three button handlers share it, so a click on any one
     * of them blocks every button for the next second.
     */
    private long lastClickTime = 0;
    /**
     * Round values kept from the constructor and read by populateStats; won also picks the artwork
     * and the sign of the bet.
     */
    boolean won;
    int score,moves;
    long bet,time;

    /**
     * formatTime divides time by 1000, so time is read as milliseconds. The bet is shown as a
     * plain amount after a win and with a leading minus after a loss.
     */
    public ScorecardDialog(Activity activity, boolean won, int score, int moves, long time, long bet) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_scorecard_tripeaks);
        setCancelable(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The fade animation is written into the window's live attributes before show(), so it
        // applies when the dialog first appears.
        params.windowAnimations = R.style.FadeAnimation;
        this.activity = activity;
        this.won = won;
        this.score = score;
        this.moves = moves;
        this.bet = bet;
        this.time = time;

        // won picks both images: the win text with the winner trophy, or the loss text with the
        // lost trophy.
        if (won) {
            ((ImageView) findViewById(R.id.ivWinLoss)).setImageResource(R.drawable.tv_yoo_win);
            ((ImageView) findViewById(R.id.ivTrophy)).setImageResource(R.drawable.iv_winner_trophy);
        } else {
            ((ImageView) findViewById(R.id.ivWinLoss)).setImageResource(R.drawable.tv_yoo_lost);
            ((ImageView) findViewById(R.id.ivTrophy)).setImageResource(R.drawable.iv_lost_trophy);
        }

        // Sizing runs before show(), so the first layout pass already uses the scaled params.
        applyScaledLayout();
        populateStats();

        // The coin animation loads its JSON file and image folder from the app's assets and plays
        // on the magic-coin button view.
        new AnimationHelper(activity, (LottieAnimationView) findViewById(R.id.btnMagicCoin))
                .playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json",
                        "lottie/anim_magic_coin/images");
        // Runs on the main thread 500 ms after construction, when the dialog has normally been
        // shown by the code below.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (won) {
                    new RateUsHelper(activity).checkRateTrigger();
                }
                // Either the in-memory HomeScreen flag or the stored preference flag triggers the
                // offer. Both are cleared once a reward is claimed.
                if (HomeScreen.watchAdPending || GamePreferences.isAdPending()) {
                    showRewardOffer();
                }
            }
        }, 500);

        // Show without taking focus, then copy the host activity's system UI flags
        if (!activity.isFinishing() && !isShowing()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            show();
            // Copying the host's flags keeps the dialog window in the same full-screen or
            // immersive state as the activity behind it.
            getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
            View decorView = getWindow().getDecorView();
            // Whenever the full-screen flag drops, for example after the system bars are revealed,
            // the host's flags are applied again.
            decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                }
            });
            // Focus is given back once the flags are in place, so the dialog can receive key
            // input.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Turns milliseconds into "MM:SS", or "HH:MM:SS" from one hour up. 65,000 gives 65 s, which is
     * 1 min 5 s, shown as "01:05". 3,725,000 gives 3725 s and 62 min, which is 1 h 2 min 5 s,
     * shown as "01:02:05". Fractions of a second are dropped. The boxed Long is unboxed on the
     * first assignment, so null would throw a NullPointerException.
     */
    private String formatTime(Long Sec) {
        String Time = "";
        long timeElapsed = Sec;
        int seconds = (int) (timeElapsed / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        // Minutes and seconds are reduced only after hours and minutes have been taken from the
        // full totals.
        minutes = minutes % 60;
        seconds = seconds % 60;
        if (hours == 0) {
            Time = String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
        } else {
            Time = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
        }
        return Time;
    }


    /**
     * Fills the value texts. The best values are read from preferences when the dialog is built,
     * so a best result saved later does not show here.
     */
    private void populateStats() {
        ((TextView) findViewById(R.id.tvBetValue)).setText((won ? "" : "-") + GameUtils.formatAmount(bet, true));
        ((TextView) findViewById(R.id.tvScoreValue)).setText(String.valueOf(score));
        ((TextView) findViewById(R.id.tvTimeValue)).setText(formatTime(time));
        ((TextView) findViewById(R.id.tvMoveValue)).setText(String.valueOf(moves));
        ((TextView) findViewById(R.id.tvBestScoreValue)).setText(String.valueOf(GamePreferences.getBestScoreTripeaks()));
        ((TextView) findViewById(R.id.tvBestTimeValue)).setText(formatTime(GamePreferences.getBestTimeTripeaks()));
        ((TextView) findViewById(R.id.tvBestMoveValue)).setText(String.valueOf(GamePreferences.getBestMoveTripeaks()));
    }

    /**
     * Sizes each view from BaseGameActivity.getScaledSize and keeps each view's design ratio for
     * widths and margins. Each product is worked out before the integer division, so rounding down
     * happens only once. Each cast requires the view's parent in the layout to match that params
     * type; otherwise a ClassCastException is thrown.
     */
    private void applyScaledLayout() {
        // ivWinLoss
        int winLossHeight = BaseGameActivity.getScaledSize(40);
        LinearLayout.LayoutParams winLossParams = (LinearLayout.LayoutParams) findViewById(R.id.ivWinLoss).getLayoutParams();
        winLossParams.height = winLossHeight;
        // Keeps the 236:40 design ratio. If getScaledSize(40) returned 80, the width is 472 and
        // the bottom margin 30.
        winLossParams.width = winLossHeight * 236 / 40;
        winLossParams.bottomMargin = winLossHeight * 15 / 40;

        // ivLinMain
        int linMainBottomMargin = BaseGameActivity.getScaledSize(20);
        LinearLayout.LayoutParams linMainParams = (LinearLayout.LayoutParams) findViewById(R.id.ivLinMain).getLayoutParams();
        linMainParams.bottomMargin = linMainBottomMargin;

        // ivTrophy
        int trophyHeight = BaseGameActivity.getScaledSize(152);
        LinearLayout.LayoutParams trophyParams = (LinearLayout.LayoutParams) findViewById(R.id.ivTrophy).getLayoutParams();
        trophyParams.height = trophyHeight;
        // With a trophy height of 304, the width is 304*134/152 = 268 and the right margin is 40.
        trophyParams.width = trophyHeight * 134 / 152;
        trophyParams.rightMargin = trophyHeight * 20 / 152;

        // linScoreDetail
        int scoreDetailHeight = BaseGameActivity.getScaledSize(150);
        LinearLayout.LayoutParams scoreDetailParams = (LinearLayout.LayoutParams) findViewById(R.id.linScoreDetail).getLayoutParams();
        scoreDetailParams.height = scoreDetailHeight;
        // The score panel is always twice as wide as it is tall.
        scoreDetailParams.width = scoreDetailHeight * 300 / 150;
        int linScoreDetailPadding = BaseGameActivity.getScaledSize(5);
        findViewById(R.id.linScoreDetail).setPadding(linScoreDetailPadding, linScoreDetailPadding, linScoreDetailPadding, linScoreDetailPadding);

        // linCoinValue
        int coinValueHeight = BaseGameActivity.getScaledSize(30);
        LinearLayout.LayoutParams coinValueParams = (LinearLayout.LayoutParams) findViewById(R.id.linCoinValue).getLayoutParams();
        coinValueParams.height = coinValueHeight;

        // ivCoin
        int coinIconSize = BaseGameActivity.getScaledSize(20);
        LinearLayout.LayoutParams coinIconParams = (LinearLayout.LayoutParams) findViewById(R.id.ivCoin).getLayoutParams();
        coinIconParams.width = coinIconSize;
        coinIconParams.height = coinIconSize;
        // The margin is a quarter of the icon size, for example 10 for a 40-pixel icon.
        coinIconParams.rightMargin = coinIconSize * 5 / 20;

        // tvBetValue
        ((TextView) findViewById(R.id.tvBetValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(18));
        ((TextView) findViewById(R.id.tvBetValue)).setTypeface(GamePreferences.getInstance().boldFont);

        // tvYou
        ((MyTitleTextView) findViewById(R.id.tvYou)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(18));
        ((MyTitleTextView) findViewById(R.id.tvYou)).setTypeface(GamePreferences.getInstance().boldFont);

        // tvBest
        ((MyTitleTextView) findViewById(R.id.tvBest)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(18));
        ((MyTitleTextView) findViewById(R.id.tvBest)).setTypeface(GamePreferences.getInstance().boldFont);

        // tvScore
        ((MyTitleTextView) findViewById(R.id.tvScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(18));
        ((MyTitleTextView) findViewById(R.id.tvScore)).setTypeface(GamePreferences.getInstance().boldFont);

        // tvTime
        ((MyTitleTextView) findViewById(R.id.tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(18));
        ((MyTitleTextView) findViewById(R.id.tvTime)).setTypeface(GamePreferences.getInstance().boldFont);

        // tvMoves
        ((MyTitleTextView) findViewById(R.id.tvMoves)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(18));
        ((MyTitleTextView) findViewById(R.id.tvMoves)).setTypeface(GamePreferences.getInstance().boldFont);

        // tvScoreValue
        ((TextView) findViewById(R.id.tvScoreValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(16));
        ((TextView) findViewById(R.id.tvScoreValue)).setTypeface(GamePreferences.getInstance().boldFont);

        // tvBestScoreValue
        ((TextView) findViewById(R.id.tvBestScoreValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(16));
        ((TextView) findViewById(R.id.tvBestScoreValue)).setTypeface(GamePreferences.getInstance().boldFont);

        // tvTimeValue
        ((TextView) findViewById(R.id.tvTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(16));
        ((TextView) findViewById(R.id.tvTimeValue)).setTypeface(GamePreferences.getInstance().boldFont);

        // tvBestTimeValue
        ((TextView) findViewById(R.id.tvBestTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(16));
        ((TextView) findViewById(R.id.tvBestTimeValue)).setTypeface(GamePreferences.getInstance().boldFont);

        // tvMoveValue
        ((TextView) findViewById(R.id.tvMoveValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(16));
        ((TextView) findViewById(R.id.tvMoveValue)).setTypeface(GamePreferences.getInstance().boldFont);

        // tvBestMoveValue
        ((TextView) findViewById(R.id.tvBestMoveValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(16));
        ((TextView) findViewById(R.id.tvBestMoveValue)).setTypeface(GamePreferences.getInstance().boldFont);

        // btnLeave
        int btnLeaveHeight = BaseGameActivity.getScaledSize(46);
        LinearLayout.LayoutParams btnLeaveParams = (LinearLayout.LayoutParams) findViewById(R.id.btnLeave).getLayoutParams();
        btnLeaveParams.height = btnLeaveHeight;
        // For a height of 92 the button is 252 wide. New Game below uses the same size plus a left
        // margin of 92*15/46 = 30.
        btnLeaveParams.width = btnLeaveHeight * 126 / 46;
        ((TextViewOutline) findViewById(R.id.btnLeave)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(20));
        ((TextViewOutline) findViewById(R.id.btnLeave)).setTypeface(GamePreferences.getInstance().boldFont);
        int leavePadding = BaseGameActivity.getScaledSize(5);
        ((TextViewOutline) findViewById(R.id.btnLeave)).setPadding(0, 0, 0, leavePadding);

        // btnNewGame
        int btnNewGameHeight = BaseGameActivity.getScaledSize(46);
        LinearLayout.LayoutParams btnNewGameParams = (LinearLayout.LayoutParams) findViewById(R.id.btnNewGame).getLayoutParams();
        btnNewGameParams.height = btnNewGameHeight;
        btnNewGameParams.width = btnNewGameHeight * 126 / 46;
        btnNewGameParams.leftMargin = btnNewGameHeight * 15 / 46;
        ((TextViewOutline) findViewById(R.id.btnNewGame)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.getScaledSize(20));
        ((TextViewOutline) findViewById(R.id.btnNewGame)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.btnNewGame)).setPadding(0, 0, 0, BaseGameActivity.getScaledSize(5));

        // btnMagicCoin
        int btnMagicCoinSize = BaseGameActivity.getScaledSize(42);
        // The magic coin sits in a FrameLayout, so its params are cast to that type. Both margins
        // equal size*10/42, for example 20 for an 84-pixel coin.
        FrameLayout.LayoutParams btnMagicCoinParams = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
        btnMagicCoinParams.height = btnMagicCoinSize;
        btnMagicCoinParams.width = btnMagicCoinSize;
        btnMagicCoinParams.leftMargin = btnMagicCoinParams.topMargin = btnMagicCoinSize * 10 / 42;
    }


    /**
     * Opens a reward dialog worth the player's level, cast to int, times GameUtils.tickMillis; at
     * level 3 that is 3 * tickMillis. The claim listener adds the reward to the chip balance, and
     * the double-reward listener adds twice the reward. Both paths clear the static and the stored
     * pending flags, so a later scorecard finds nothing pending unless a flag is set again.
     */
    private void showRewardOffer() {
        long reward = (int) GamePreferences.getLevel() * GameUtils.tickMillis;
        new CollectionDialog(activity, reward, true, 2)
                .setClaimListener(false, new CollectionDialog.CollectionListener() {
                    @Override
                    public void onFinish() {
                        GamePreferences.setChips(GamePreferences.getChips() + reward);
                        HomeScreen.watchAdPending = false;
                        GamePreferences.setAdPending(false);
                    }
                })
                .setDoubleRewardListener(new CollectionDialog.CollectionListener() {
                    @Override
                    public void onFinish() {
                        // Posted to the UI thread, so the chip update and the flag resets run
                        // there even if the listener is called from another thread.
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
     * Returns this for chaining. The handler ignores clicks within a second of the last accepted
     * one, plays the click sound and dismisses the dialog if the host is not finishing. It then
     * calls the callback, which still runs even when nothing was dismissed.
     */
    public ScorecardDialog setOnLeaveClick(final GameEventCallbacks callback) {
        findViewById(R.id.btnLeave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelayMillis) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                if (callback != null) callback.onStart();
            }
        });
        return this;
    }

    /**
     * Same debounce, sound, dismiss and callback order as Leave, bound to the New Game button.
     */
    public ScorecardDialog setOnNewGameClick(final GameEventCallbacks callback) {
        findViewById(R.id.btnNewGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelayMillis) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                if (!activity.isFinishing() && isShowing()) {
                    dismiss();
                }
                if (callback != null) callback.onStart();
            }
        });
        return this;
    }

    /**
     * Unlike the other two buttons, this one keeps the dialog open and plays the general button
     * sound. It still shares the debounce timestamp, so it also blocks Leave and New Game for a
     * second.
     */
    public ScorecardDialog setOnMagicCoinClick(final GameEventCallbacks callback) {
        findViewById(R.id.btnMagicCoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < clickDelayMillis) return;
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (callback != null) callback.onStart();
            }
        });
        return this;
    }
}
