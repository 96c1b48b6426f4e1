/*
 * A fading result dialog for a finished game. It shows the bet, score, time and moves, plus the
 * stored best values for the solitaire or pyramid mode named by the game argument. The constructor
 * stores the stats, sizes the views, fills in the values and starts the magic-coin animation. It
 * then posts a check, run 500 ms later, for a rate prompt and any pending reward collection, and
 * shows the dialog itself. Setters wire the leave, new game and magic-coin buttons, which share
 * one 1000 ms tap debounce; only leave and new game close the dialog.
 */
package app.dialogs;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.dorlario.cardsclub.BaseGameActivity;
import com.dorlario.cardsclub.HomeScreen;
import com.dorlario.cardsclub.R;

import app.ui.CollectionDialog;
import utility.AnimationHelper;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.MyTitleTextView;
import utility.RateUsHelper;
import utility.SoundManager;
import utility.TextViewOutline;

public class ScorecardPopup extends Dialog {
    private final long delayMs = 1000;
    /**
     * A debounce timestamp shared by all three button handlers.
     */
    private long lastClickTime = 0;

    int moves;
    /**
     * Compared against GameUtils.solitaireTitle and pyramidTitle to choose which stored bests to
     * show, so it must be non-null.
     */
    private String gameType;
    /**
     * The play time in milliseconds; formatTime divides it by 1000.
     */
    long elapsedTime;
    long bet;

    int score;

    private final Activity activity;

    public ScorecardPopup(final Activity activity, int score, int moves, long elapsedTime,
                          long bet, String game) {
        super(activity, R.style.Theme_Transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_scorecard_solitaire);
        setCancelable(false);
        getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;
        this.activity = activity;
        this.score = score;
        this.moves = moves;
        this.bet = bet;
        this.elapsedTime = elapsedTime;
        this.gameType = game;
        setupLayout();
        showStats();

        // The coin animation is started before show(), so it is already running when the dialog
        // appears.
        new AnimationHelper(activity, (LottieAnimationView) findViewById(R.id.btnMagicCoin)).playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json", "lottie/anim_magic_coin/images");
        // Posted before show() is called below, so after 500 ms the rate check and the reward
        // dialog run on top of a scorecard that is already visible. Either pending flag leads to
        // the same single reward dialog.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                RateUsHelper rateUsHelper = new RateUsHelper(activity);
                rateUsHelper.checkRateTrigger();
                if (HomeScreen.watchAdPending) {
                    showRewardAd();
                } else if (GamePreferences.isAdPending()) {
                    showRewardAd();
                }
            }
        }, 500);
        // Skipped when the activity is finishing; the delayed task above is still posted in that
        // case.
        if (!activity.isFinishing() && !isShowing()) {
            // The window is made non-focusable while showing, so the activity's immersive flags
            // carry over; focus is restored at the end of this block.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.show();
            this.getWindow().getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());

            final View decorView = this.getWindow().getDecorView();

            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int
                                                               visibility) {
                    // When the fullscreen bit clears because the bars reappeared, the activity's
                    // flags are applied again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
                    }
                }
            });
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * Converts milliseconds to MM:SS, or to HH:MM:SS once at least one hour has passed; partial
     * seconds are dropped. For example, 3,725,000 ms gives 3725 s, 62 min and 1 h, then 2 min and
     * 5 s, so "01:02:05"; 95,000 ms gives "01:35". A null argument throws when it is unboxed.
     */
    private String formatTime(Long elapsedTime) {
        int seconds = (int) (elapsedTime / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        minutes = minutes % 60;
        seconds = seconds % 60;
        if (hours == 0) {
            return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
        } else {
            return String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
        }
    }

    /**
     * The current-game values always appear. When gameType matches neither title, the best fields
     * keep whatever text the layout holds.
     */
    private void showStats() {
        ((TextView) findViewById(R.id.tvBetValue)).setText(GameUtils.formatAmount(bet, true));

        ((TextView) findViewById(R.id.tvScoreValue)).setText(String.valueOf(score));
        ((TextView) findViewById(R.id.tvTimeValue)).setText(formatTime(elapsedTime));
        ((TextView) findViewById(R.id.tvMoveValue)).setText(String.valueOf(moves));
        if (gameType.equals(GameUtils.solitaireTitle)) {
            ((TextView) findViewById(R.id.tvBestScoreValue)).setText(String.valueOf(GamePreferences.getBestScore()));
            ((TextView) findViewById(R.id.tvBestTimeValue)).setText(formatTime(GamePreferences.getBestTime()));
            ((TextView) findViewById(R.id.tvBestMoveValue)).setText(String.valueOf(GamePreferences.getBestMove()));
        } else if (gameType.equals(GameUtils.pyramidTitle)) {
            ((TextView) findViewById(R.id.tvBestScoreValue)).setText(String.valueOf(GamePreferences.getBestScorePyramid()));
            ((TextView) findViewById(R.id.tvBestTimeValue)).setText(formatTime(GamePreferences.getBestTimePyramid()));
            ((TextView) findViewById(R.id.tvBestMoveValue)).setText(String.valueOf(GamePreferences.getBestMovePyramid()));
        }
    }

    /**
     * Sizes each view from one scaled width and its design ratio, with integer division. For
     * example, if scale(306) is 612, the win/loss image is 104 high with a 60 bottom margin.
     */
    private void setupLayout() {
        // Won/Lost Image
        int width = BaseGameActivity.scale(306);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) this.findViewById(R.id.ivWinLoss).getLayoutParams();
        llp.width = width;
        llp.height = width * 52 / 306;
        llp.bottomMargin = width * 30 / 306;

        // Trophy
        width = BaseGameActivity.scale(167);
        // The trophy keeps a 167:190 ratio with a bottom margin of 30 units.
        llp = (LinearLayout.LayoutParams) this.findViewById(R.id.ivTrophy).getLayoutParams();
        llp.width = width;
        llp.height = width * 190 / 167;
        llp.bottomMargin = width * 30 / 167;

        // Score detail
        width = BaseGameActivity.scale(300);
        // The stats panel keeps a 2:1 ratio (300:150).
        llp = (LinearLayout.LayoutParams) this.findViewById(R.id.linScoreDetail).getLayoutParams();
        llp.width = width;
        llp.height = width * 150 / 300;
        llp.bottomMargin = width * 20 / 300;
        findViewById(R.id.linScoreDetail).setPadding(BaseGameActivity.scale(5), BaseGameActivity.scale(5), BaseGameActivity.scale(5), BaseGameActivity.scale(5));

        {
            // Coins
            width = BaseGameActivity.scale(30);
            // Only the height of the coin row is set; its width is left to the layout.
            llp = (LinearLayout.LayoutParams) this.findViewById(R.id.linCoinValue).getLayoutParams();
            llp.height = width;

            // Coin icon
            width = BaseGameActivity.scale(20);
            llp = (LinearLayout.LayoutParams) this.findViewById(R.id.ivCoin).getLayoutParams();
            llp.width = width;
            llp.height = width;
            // The gap between the coin icon and the bet value is a quarter of the icon's width.
            llp.rightMargin = width * 5 / 20;

            // Bet value
            ((TextView) findViewById(R.id.tvBetValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(18));
            ((TextView) findViewById(R.id.tvBetValue)).setTypeface(GamePreferences.getInstance().boldFont);

            // You
            ((MyTitleTextView) findViewById(R.id.tvYou)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(18));
            ((MyTitleTextView) findViewById(R.id.tvYou)).setTypeface(GamePreferences.getInstance().boldFont);

            // Best
            ((MyTitleTextView) findViewById(R.id.tvBest)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(18));
            ((MyTitleTextView) findViewById(R.id.tvBest)).setTypeface(GamePreferences.getInstance().boldFont);
        }

        // Score
        ((MyTitleTextView) findViewById(R.id.tvScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(18));
        ((MyTitleTextView) findViewById(R.id.tvScore)).setTypeface(GamePreferences.getInstance().boldFont);

        // Time
        ((MyTitleTextView) findViewById(R.id.tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(18));
        ((MyTitleTextView) findViewById(R.id.tvTime)).setTypeface(GamePreferences.getInstance().boldFont);

        // Moves
        ((MyTitleTextView) findViewById(R.id.tvMoves)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(18));
        ((MyTitleTextView) findViewById(R.id.tvMoves)).setTypeface(GamePreferences.getInstance().boldFont);

        // Score Value
        ((TextView) findViewById(R.id.tvScoreValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(16));
        ((TextView) findViewById(R.id.tvScoreValue)).setTypeface(GamePreferences.getInstance().boldFont);

        // Best Score Value
        ((TextView) findViewById(R.id.tvBestScoreValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(16));
        ((TextView) findViewById(R.id.tvBestScoreValue)).setTypeface(GamePreferences.getInstance().boldFont);

        // Time Value
        ((TextView) findViewById(R.id.tvTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(16));
        ((TextView) findViewById(R.id.tvTimeValue)).setTypeface(GamePreferences.getInstance().boldFont);

        // Best Time Value
        ((TextView) findViewById(R.id.tvBestTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(16));
        ((TextView) findViewById(R.id.tvBestTimeValue)).setTypeface(GamePreferences.getInstance().boldFont);

        // Move Value
        ((TextView) findViewById(R.id.tvMoveValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(16));
        ((TextView) findViewById(R.id.tvMoveValue)).setTypeface(GamePreferences.getInstance().boldFont);

        // Best Move Value
        ((TextView) findViewById(R.id.tvBestMoveValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(16));
        ((TextView) findViewById(R.id.tvBestMoveValue)).setTypeface(GamePreferences.getInstance().boldFont);

        // Leave Button
        width = BaseGameActivity.scale(157);
        llp = (LinearLayout.LayoutParams) findViewById(R.id.btnLeave).getLayoutParams();
        llp.width = width;
        llp.height = width * 56 / 157;
        ((TextViewOutline) findViewById(R.id.btnLeave)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(20));
        ((TextViewOutline) findViewById(R.id.btnLeave)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.btnLeave)).setPadding(0, 0, 0, BaseGameActivity.scale(5));

        // New Game Button
        width = BaseGameActivity.scale(157);
        llp = (LinearLayout.LayoutParams) findViewById(R.id.btnNewGame).getLayoutParams();
        llp.width = width;
        llp.height = width * 56 / 157;
        // Only the new game button gets a left margin, which spaces it from the leave button (15
        // of 157 units).
        llp.leftMargin = width * 15 / 157;
        ((TextViewOutline) findViewById(R.id.btnNewGame)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scale(20));
        ((TextViewOutline) findViewById(R.id.btnNewGame)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.btnNewGame)).setPadding(0, 0, 0, BaseGameActivity.scale(5));

        // Magic Coin Button
        width = BaseGameActivity.scale(42);
        // The magic-coin button sits in a FrameLayout, so it uses frame params; both its left and
        // top inset are 10 of 42 units.
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
        flp.height = width;
        flp.width = width;
        flp.leftMargin = flp.topMargin = width * 10 / 42;
    }

    private void showRewardAd() {
        // The reward is the player level multiplied by GameUtils.tickMillis. For level 3, a plain
        // claim adds 3×tickMillis chips and the double reward adds 6×tickMillis.
        final long amount = (int) GamePreferences.getLevel() * GameUtils.tickMillis;

        // Whichever path completes, both pending flags are cleared, so the reward is not offered
        // again by this check.
        new CollectionDialog(activity, amount, true, 2).setClaimListener(false, new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                GamePreferences.setChips(GamePreferences.getChips() + amount);
                HomeScreen.watchAdPending = false;
                GamePreferences.setAdPending(false);
            }
        }).setDoubleRewardListener(new CollectionDialog.CollectionListener() {
            @Override
            public void onFinish() {
                // The double-reward update is run on the UI thread before chips and flags change.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GamePreferences.setChips(GamePreferences.getChips() + amount * 2);
                        HomeScreen.watchAdPending = false;
                        GamePreferences.setAdPending(false);
                    }
                });
            }
        });
    }

    /**
     * Dismisses first (if the activity is alive and the dialog showing) and then calls onStart, so
     * the listener runs with the scorecard already closed.
     */
    public ScorecardPopup setLeaveListener(final GameEventCallbacks listener) {
        findViewById(R.id.btnLeave).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                if (!activity.isFinishing()) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                if (listener != null)
                    listener.onStart();
            }
        });
        return this;
    }

    /**
     * The same flow as leave, wired to the new game button.
     */
    public ScorecardPopup setNewGameListener(final GameEventCallbacks listener) {
        findViewById(R.id.btnNewGame).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.solitaireBtnClickSound);
                if (!activity.isFinishing()) {
                    if (isShowing()) {
                        dismiss();
                    }
                }
                if (listener != null)
                    listener.onStart();
            }
        });
        return this;
    }

    /**
     * Unlike the other buttons, this leaves the scorecard open and plays buttonClickSound, but it
     * still shares the 1000 ms debounce with them.
     */
    public ScorecardPopup setMagicCoinListener(final GameEventCallbacks listener) {
        findViewById(R.id.btnMagicCoin).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                SoundManager.getInstance(activity).playSound(SoundManager.buttonClickSound);
                if (listener != null)
                    listener.onStart();
            }
        });
        return this;
    }
}
