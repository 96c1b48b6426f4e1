package com.dorlario.cardsclub;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.RoundDialog;
import app.game.TrickCardView;
import app.game.UserData;

import app.scorecard4.HistoryDialog;

import utility.GamePreferences;
import utility.AnimationHelper;
import utility.GameUtils;
import utility.SoundManager;
import utility.TouchSwipeListener;

public class PlayingSpades extends BaseGameActivity implements View.OnClickListener {
    public static final String GAME_HANDLER_NAME = "GameHandler";
    private static final String TAG = "PLAYING__S";
    public static ActivityHandler delayedRunner;
    public static SparseArray<UserData> players = new SparseArray<>();
    public static com.dorlario.cardsclub.PlayingSpades instance;
    public static int cardHeight;
    public static int cardWidth;
    public long baseBet;
    MagicCoinPopup confirmDialog;
    RoundDialog activeOverlay;
    HistoryDialog animationLayer;
    int bidPhase;
    EvdaNex.NativeAdLoader googleClient;
    TouchSwipeListener cardTouchListener;
    ArrayList<Integer> bidOrder;
    int bidValue;
    boolean isDealing = false;
    boolean isPaused;
    boolean animationRunning;
    boolean isPlayerTurn;
    int currentTurn;
    ImageView centerImage;
    private ImageView handImage;
    private double animationTime;
    private int cardSpacing;
    private Dialog loadingDialog;
    private int bidDisplay;
    private boolean bidLocked = false;
    private HelpDialog animationManager;
    private boolean animationRunning2;
    private Map<Integer,TrickCardView> centerCards;
    private ArrayList<TrickCardView> handCards;
    private View.OnClickListener bidClickListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView, or the inflated
        // window would not pick it up.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (android.os.Build.VERSION.SDK_INT == 19 || android.os.Build.VERSION.SDK_INT == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }

        super.onCreate(savedInstanceState);

        // Nothing below may run when the activity is finishing early. The fields stay unset in
        // that case.
        if (shouldFinishEarly()) {
            return;
        }

        setContentView(R.layout.activity_spades);
        googleClient = new EvdaNex.NativeAdLoader(this);
        HomeScreen.lastAdTime = 0;
        bidPhase = this.getIntent().getIntExtra("GameType", utility.IdRanges.defaultGameType);
        baseBet = this.getIntent().getLongExtra("betValue", 0);

        loadingDialog = new Dialog(this, R.style.Theme_Transparent);

        isDealing = false;


        // Calculate card dimensions
        cardHeight = getScaledSize(cardSpacing);
        cardWidth = (int) (cardHeight * (cardSpacing * animationTime) / cardSpacing);

        instance = this;
        delayedRunner = new ActivityHandler(this, GAME_HANDLER_NAME);

        // The in-progress flag starts false for each new activity instance.
        GamePreferences.setGameInProgress(false);

        initializeGame();

        // Posting defers the measurement until the decor view is attached and laid out. Before
        // that, both locations would read as zero.
        final int[] windowLocation = new int[2];
        final int[] screenLocation = new int[2];
        new Handler().post(new Runnable() {
            public void run() {
                // horizontal offset between the window and the screen
                getWindow().getDecorView().getLocationInWindow(windowLocation);
                getWindow().getDecorView().getLocationOnScreen(screenLocation);
                // This is the horizontal offset of the window on screen, for example 0 in full
                // screen or the inset width in multi-window.
                bidValue = screenLocation[0] - windowLocation[0];
            }
        });
        // Index 0 means no mode timer is set. Any other index stores an end time that many seconds
        // ahead.
        if (GamePreferences.getDefaultModeIndex() != 0) {
            GamePreferences.setMagicCoinEndTime(GameUtils.getFutureTimeSeconds(GamePreferences.getDefaultModeIndex()));
        }

        confirmDialog = new MagicCoinPopup(this, true);

        new AnimationHelper(this, (LottieAnimationView) findViewById(R.id.btnMagicChest)).playAnimation("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");
        cardTouchListener = new TouchSwipeListener(this) {


            @Override
            public void onTapped(View v) {
                TrickCardView l = (TrickCardView) v;


                // isPlayerTurn is cleared before the card is played, so a second tap or swipe
                // arriving during the play is ignored instead of playing another card.
                if (animationRunning2 && isPlayerTurn) {
                    isPlayerTurn = false;
                    setCardsInteractive(3);
                    // Suit 3 (the spade suit in the trick logic) goes through animateCardPlay only
                    // while isPaused is false. Every other case plays directly.
                    if (!isPaused && l.getTempSuitInt() == 3) {

                        animateCardPlay(0, l);
                    } else {
                        playCard(0, l);
                    }

                }
            }

            @Override
            public void onSwipeUp(View v) {

                TrickCardView l = (TrickCardView) v;
                if (animationRunning2 && isPlayerTurn) {
                    isPlayerTurn = false;
                    setCardsInteractive(3);
                    // This mirrors onTapped so that swiping a card up behaves exactly like tapping
                    // it.
                    if (!isPaused && l.getTempSuitInt() == 3) {

                        animateCardPlay(0, l);
                    } else {
                        playCard(0, l);
                    }
                }
            }
        };
        setDisabledUserViews(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (GameUtils.soundEnabled)
            Log.d(TAG, "onPause: ");
        toggleBackgroundMusic(true);
        // The remaining countdown seconds are saved on both pause and stop, so either path keeps
        // the value.
        GamePreferences.setMagicCoinRemaining(MagicCoinPopup.remainingSeconds);

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        if (confirmDialog != null) {
            confirmDialog.startCountdown();
            if (GameUtils.soundEnabled)
                Log.d("__MegicCoin__", "startMagicCoinsTimer: START3");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldFinishEarly()) return;

        toggleBackgroundMusic(false);
        isForeground = true;
        SoundManager.getInstance(this).pauseBgMusic();
        // Seat 0's coin count is refreshed from preferences, since it may have changed while the
        // activity was in the background.
        if (players != null && players.size() > 0) players.get(0).setCoin(GamePreferences.getCoins());
        // The 700 ms task runs after the 100 ms rearrange task below. When centerImage exists, it
        // only restores z-order and skips redealing and redrawing.
        if (delayedRunner != null) {
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (centerImage != null) {
                        bringCenterAndHandToFront();
                        return;
                    }
                    // While the deal animation was running, the initial cards and the deals to
                    // seats 2, 1 and 3 are replayed before the center cards are drawn.
                    if (animationRunning) {
                        animateInitialCards(0);
                        animateDeal(2, 0);
                        animateDeal(1, 0);
                        animateDeal(3, 0);
                    }
                    drawCenterCards();
                }
            }, 700);

        }
        if (delayedRunner != null) {
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    // Hands are rearranged only when no deal animation is in progress, so they do
                    // not fight the animated positions.
                    if (!animationRunning) {
                        for (int i = 0; i < 4; i++) {
                            rearrangeBunch(i);
                        }
                    }
                }
            }, 100);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (GameUtils.soundEnabled)
            Log.d(TAG, "onStop: ");
        GamePreferences.setMagicCoinRemaining(MagicCoinPopup.remainingSeconds);
        if (confirmDialog != null) {
            // The countdown is cancelled when stopped and started again in onRestart. A dialog
            // that is still null is skipped in both places.
            confirmDialog.cancelCountdown();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // UI Visibility settings
        if (android.os.Build.VERSION.SDK_INT >= 19 && hasFocus) {
            // 5894 combines the immersive-sticky, fullscreen, hide-navigation and
            // layout-stable/fullscreen/hide-navigation flags. It is reapplied each time focus
            // returns, because the system clears them.
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }

        // The native ad follows window focus: it loads when focus is gained and is removed when
        // focus is lost.
        if (hasFocus) {
            loadNativeAd();
        } else {
            removeNativeAd();
        }
    }

    public void nothingdo(View nothingdo) {
    }

    // made bid: ten per bid plus one per overtrick; missed bid: minus ten per bid
    private int seatScoreDelta(int players, int winningBid) {
        // Worked numbers: bid 4 and 6 tricks won gives 40 + 2 = 42, bid 4 and 3 won gives -40, bid
        // 4 and exactly 4 won gives 40.
        return players > winningBid ? winningBid * 10 + players - winningBid : players < winningBid ? winningBid * -10 : winningBid * 10;
    }

    class BestCardLogic {
        public final String tag = "GetBestLogic";
        private TrickCardView highCard;
        private TrickCardView firstCard;
        private int winnerSeat;

        /**
         * The lead card is whichever seat the map's key iteration reaches first, so the map's
         * ordering decides the lead. An empty map leaves both cards null and the winner as seat 0.
         */
        BestCardLogic() {
            if (GameUtils.soundEnabled)
                Log.d(tag, "GetBetsLogic tempMap_ = " + centerCards.toString());
            // define return value
            TrickCardView winningCard = null;
            TrickCardView leadCard = null;
            int highestSeat = 0;

            // loop through map
            for (Integer seatId : centerCards.keySet()) {
                // get current card
                TrickCardView currentCard = centerCards.get(seatId);
                // check if winningCard is not null and is one of following conditions
                // card is spade beats a non-spade winningCard, or is same suit and higher rank
                if (winningCard != null && (currentCard.getTempRank() > winningCard.getTempRank() && currentCard.getTempSuitInt() == winningCard.getTempSuitInt() && winningCard.getTempSuitInt() == 3 ||
                        currentCard.getTempSuitInt() == 3 && winningCard.getTempSuitInt() != 3 ||
                        currentCard.getTempRank() > winningCard.getTempRank() && currentCard.getTempSuitInt() == winningCard.getTempSuitInt())) {
                    // set winningCard to currentCard
                    winningCard = currentCard;
                    //Setting seat id i.e winner seat
                    highestSeat = seatId;
                }
                // for first card, check if null
                else if (winningCard == null) {
                    // set winningCard to currentCard
                    winningCard = currentCard;
                    //Setting seat id i.e winner seat
                    highestSeat = seatId;
                }
                // for first played card
                if (leadCard == null)
                    // set leadCard to card
                    leadCard = currentCard;

                if (GameUtils.soundEnabled)
                    Log.d(tag, "chooseWinnerOfHand: " + centerCards.toString() + " : high = " + winningCard.toString());
            }
            // store results
            winnerSeat = highestSeat;
            highCard = winningCard;
            firstCard = leadCard;
        }

        TrickCardView getHighCard() {
            return highCard;
        }

        TrickCardView getFirstCard() {
            return firstCard;
        }

        int getWinnerSeat() {
            return winnerSeat;
        }

        int getWinnerSeatIndex() {
            return winnerSeat;
        }

        public String toString() {
            return "GetBestLogic{ _currentHighCard=" + highCard + ", _firstCard=" + firstCard + ", _winnerSeatIndex=" + winnerSeat + '}';
        }
    }

    /**
     * Orders by rank only, ignoring suit. Equal ranks compare as 0.
     */
    public class CardRankComparator implements Comparator<TrickCardView> {

        public int compare(TrickCardView card1, TrickCardView card2) {


            if (card1.getTempRank() > card2.getTempRank())
                return 1;

            else if (card1.getTempRank() < card2.getTempRank())
                return -1;
            else
                return 0;

        }

    }


    /**
     * Sorts by suit first, then by rank within a suit. Cards with the same suit and rank compare
     * as 0.
     */
    public static class CardOrderComparator implements Comparator<TrickCardView> {

        public int compare(TrickCardView card1, TrickCardView card2) {


            if (card1.getTempSuitInt() > card2.getTempSuitInt())
                return 1;
            else if (card1.getTempSuitInt() < card2.getTempSuitInt())
                return -1;
            else {
                if (card1.getTempRank() > card2.getTempRank())
                    return 1;

                else if (card1.getTempRank() < card2.getTempRank())
                    return -1;
                else
                    return 0;
            }

        }

    }


    /**
     * Pairs a seat with a float score, for example when ranking seats.
     */
    private class SeatScore {
        int seat;
        float score;

        SeatScore(int seat, float score) {
            this.seat = seat;
            this.score = score;
        }

        public String toString() {
            return "Seat => " + seat + " Score " + score;
        }
    }


}
