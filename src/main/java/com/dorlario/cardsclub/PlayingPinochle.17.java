package com.dorlario.cardsclub;

import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.Random;

import cards3.ScoreCard;
import cards3.TrickCardView;
import cards3.UserData;
import app.scorecard3.HistoryDialog;

import app.ui.MagicCoinPopup;

import utility.GamePreferences;
import utility.AnimationHelper;
import utility.GameUtils;
import utility.IdRanges;
import utility.SoundManager;
import utility.TouchSwipeListener;
import utility.TurnAnimationController;

public class PlayingPinochle extends BaseGameActivity implements View.OnClickListener {

    public ArrayList<ScoreCard> playerList;
    public static PlayingPinochle instance;
    float[] bottomOffsets;
    int dealIndex;
    public ArrayList<TrickCardView> trickCards;
    Map<Integer, TrickCardView> trickCards2;
    boolean dealAnimated;
    ArrayList<TrickCardView.DeckType> cardTags;
    int declareCount;
    public static SparseArray<UserData> playerHands = new SparseArray<>();
    String trumpSuit;
    HistoryDialog callback;
    MagicCoinPopup gameController;
    TurnAnimationController bottomLayout, playerPanel3, leftLayout, playerPanel2;
    public static ActivityHandler uiHandler;
    EvdaNex.NativeAdLoader adHelper;
    public long lastTapTime;

    public static int[] seatScores = {0, 0, 0, 0};

    long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and above
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true); //for lower kitkat devices
        }
        super.onCreate(savedInstanceState);

        // Stops setup here when the activity must restart, so no views or game state are built for
        // this instance.
        if (isRestartRequired()) {
            return;
        }

        setContentView(R.layout.activity_pinochle);
        adHelper = new EvdaNex.NativeAdLoader(this);
        HomeScreen.lastAdTime = 0L;

        dealIndex = getIntent().getIntExtra("GameType", IdRanges.twentyFiveId);
        betAmount = getIntent().getLongExtra("betValue", 0L);

        exchangeDone = false;

        cardViews.add(findViewById(R.id.imgS1));
        cardViews.add(findViewById(R.id.imgS2));
        cardViews.add(findViewById(R.id.imgS3));
        cardViews.add(findViewById(R.id.imgS4));

        cardTags.add(null);
        cardTags.add(null);
        cardTags.add(null);
        cardTags.add(null);

        instance = this;

        initHandlers();

        // The dealer seat is chosen at random from 0 to 3 on every create.
        dealerIndex = new Random().nextInt(4);

        if (playerList != null && playerList.size() > 0)
            playerList.clear();

        // Seat scores are static and would otherwise keep values from an earlier game in the same
        // process.
        seatScores = new int[]{0, 0, 0, 0};

        setupViewSizes();

        initTurnIndicators();
        setupButtonListeners();
        initCardTouchListener();
        initPlayers();

        // On about half of the starts an interstitial is shown first and the round begins only
        // once it closes; otherwise the round starts at once.
        if (new Random().nextBoolean())
            BaseGameActivity.getAdManager(this).showInterstitial(new EvdaNex.AdCallback() {
                @Override
                public void onAdClosed(boolean isFromIntroAd) {
                    super.onAdClosed(isFromIntroAd);
                    startRound();
                }
            });
        else {
            startRound();
        }

        // A mode index of 0 leaves the stored end time for the magic coin untouched.
        if (GamePreferences.getDefaultModeIndex() != 0) {
            GamePreferences.setMagicCoinEndTime(GameUtils.getFutureTimeSeconds(GamePreferences.getDefaultModeIndex()));
        }

        gameController = new MagicCoinPopup(this, true);
        AnimationHelper animationHelper = new AnimationHelper(PlayingPinochle.this, (LottieAnimationView) findViewById(R.id.btnMagicChest));
        animationHelper.playAnimation("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");

        findViewById(R.id.btnMelds).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (GameUtils.soundEnabled) {
            Log.d("PLAYING__", "onDestroy");
        }
        forceGarbageCollection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (GameUtils.soundEnabled) {
            Log.d("TESTING", "onPause: ");
        }
        // Paired with setHandlersActive(false) in onResume, so posted work is switched off while
        // paused and back on when resumed.
        setHandlersActive(true);
        // Saves the remaining countdown seconds so the magic coin timer can resume from them
        // later.
        GamePreferences.setMagicCoinRemaining(MagicCoinPopup.remainingSeconds);
        startAutoHint(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (gameController != null) {
            gameController.startCountdown();
            if (GameUtils.soundEnabled) {
                Log.d("__MegicCoin__", "startMagicCoinsTimer: START3");

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same restart check as onCreate, so resume work is skipped when setup never ran.
        if (isRestartRequired()) {
            return;
        }
        setHandlersActive(false);
        isGameResumed = true;
        SoundManager.getInstance(this).pauseBgMusic();
        startAutoHint(true);
        // Seat 0 is the local player; its shown coin count is refreshed from stored preferences
        // after returning.
        if (playerHands != null && playerHands.size() > 0)
            playerHands.get(0).updateCoin(GamePreferences.getCoins());


        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (centerCardView != null) {
                        showCenterCardView();

                    } else {
                        if (dealAnimated) {
                            animateDeal(0);
                            animateCardsToPosition(2, 0);
                            animateCardsToPosition(1, 0);
                            animateCardsToPosition(3, 0);
                            if (findViewById(R.id.lin4Cards).getVisibility() == View.VISIBLE) {
                                findViewById(R.id.frmUserCards).bringToFront();
                                findViewById(R.id.lin4Cards).bringToFront();
                                bringUserCardsToFront();
                                if (trickCards != null) {
                                    for (int i = 0; i < trickCards.size(); i++)
                                        trickCards.get(i).bringToFront();
                                }
                                // Passing cards are put back face down onto the four slot views by
                                // index, so passingCards must hold no more entries than cardViews.
                                if (passingCards != null && (currentBidSeat == 0 || currentBidSeat == 2)) {
                                    for (int i = 0; i < passingCards.size(); i++) {
                                        passingCards.get(i).bringToFront();
                                        passingCards.get(i).showBlankCard();
                                        ObjectAnimator anim = ObjectAnimator.ofFloat(passingCards.get(i), View.X, cardViews.get(i).getX());
                                        anim.start();
                                        anim = ObjectAnimator.ofFloat(passingCards.get(i), View.Y, cardViews.get(i).getY());
                                        anim.start();
                                    }
                                }
                            }
                        }
                        placeCenterCards();
                    }

                }
            }, 700);
        // At 100 ms, before the 700 ms task, hands are laid out again only when the deal animation
        // has not run.
        if (uiHandler != null)
            uiHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (!dealAnimated) {
                        for (int i = 0; i < 4; i++) {
                            arrangePlayerCards(i);
                        }
                    }
                }
            }, 100);


    }

    @Override
    protected void onStop() {
        super.onStop();
        GamePreferences.setMagicCoinRemaining(MagicCoinPopup.remainingSeconds);
        if (gameController != null) {
            gameController.cancelCountdown();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            // 5894 is the flag mask handed to setSystemUiVisibility, applied again whenever focus
            // returns.
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
        // The native ad is kept only while the window has focus and is removed when focus is lost.
        if (hasFocus) {
            updateNativeAd();
        } else {
            removeNativeAd();
        }
    }

    /**
     * Seat 0 drives playerPanel3, 1 bottomLayout, 2 leftLayout and 3 playerPanel2; any other seat
     * hides every indicator.
     */
    public void selectSeatToggle(int seat) {
        playerPanel3.hideTurnAnimation();
        bottomLayout.hideTurnAnimation();
        leftLayout.hideTurnAnimation();
        playerPanel2.hideTurnAnimation();
        if (seat == 0) {
            playerPanel3.startTurnAnimation(true);
        } else if (seat == 1) {
            bottomLayout.startTurnAnimation(true);
        } else if (seat == 2) {
            leftLayout.startTurnAnimation(true);
        } else if (seat == 3) {
            playerPanel2.startTurnAnimation(true);
        }
    }

    // The user must follow the lead suit if possible, otherwise play trump if held, otherwise any card.
    public void highlightPlayableCards() {
        // canPlayAnyCard stays true when no trick card is down or when the hand holds neither lead
        // suit nor trump; either holding turns it off.
        boolean canPlayAnyCard = true, canPlayLeadSuit = false;
        String leadSuit = "";

        for (int c = 0; c < playerHands.get(0).getCards().size(); c++) {
            ((TrickCardView) playerHands.get(0).getCards().get(c)).resetColors();
            ((TrickCardView) playerHands.get(0).getCards().get(c)).setOnTouchListener(null);
        }

        if (trickCards2.size() > 0) {
            // Only the first key of trickCards2 is read as the lead; which entry comes first
            // depends on the map's iteration order, so the map must yield the lead card first.
            int leadPosition = trickCards2.keySet().iterator().next();
            leadSuit = trickCards2.get(leadPosition).getSuit();
            for (TrickCardView tcv : playerHands.get(0).getCards()) {
                if (tcv.getSuit().contentEquals(leadSuit)) {
                    canPlayLeadSuit = true;
                    canPlayAnyCard = false;
                    break;
                }
            }

            if (!canPlayLeadSuit) {
                for (TrickCardView tcv : playerHands.get(0).getCards()) {
                    if (tcv.getSuit().contentEquals(trumpSuit)) {
                        canPlayAnyCard = false;
                        break;
                    }
                }
            }
        }

        // Every card is reset and shown again before its rule is applied, so tints and listeners
        // from an earlier trick never carry over.
        for (int c = 0; c < playerHands.get(0).getCards().size(); c++) {
            TrickCardView tcv = (TrickCardView) playerHands.get(0).getCards().get(c);
            tcv.resetColors();
            tcv.showBlankCard();
            // Trump cards are tinted green in every case, and a trump card the user may not play
            // also gets the black tint on top of it.
            if (tcv.getSuit().equals(trumpSuit)) {
                tcv.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.HighlightType.Green);
            }


            if (canPlayAnyCard) {
                tcv.setOnTouchListener(cardTouchListener);
            } else {
                if (tcv.getSuit().contentEquals(leadSuit)) {
                    tcv.setOnTouchListener(cardTouchListener);
                } else if (canPlayLeadSuit == false && tcv.getSuit().contentEquals(trumpSuit)) {
                    tcv.setOnTouchListener(cardTouchListener);
                } else {
                    // Clearing the listener is what stops the card being played; the black tint
                    // only marks it as blocked.
                    tcv.setOnTouchListener(null);
                    tcv.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.HighlightType.Black);
                }
            }
        }

    }

    /**
     * Same tinting as the first pass of highlightPlayableCards, but listeners are left as they
     * are.
     */
    void tintTrumpCards() {
        for (int c = 0; c < playerHands.get(0).getCards().size(); c++) {
            TrickCardView tcv = (TrickCardView) playerHands.get(0).getCards().get(c);
            tcv.resetColors();
            tcv.showBlankCard();
            if (tcv.getSuit().equals(trumpSuit)) {
                tcv.applyColorFilter(PorterDuff.Mode.MULTIPLY, TrickCardView.HighlightType.Green);
            }
        }

    }

    private void noOp() {
    }

    /**
     * Maps seats 0, 1 and 2 to 2, 3 and 0; any other value, including 3 or out-of-range input,
     * returns 1.
     */
    private int rotateSeat(int seat) {
        if (seat == 2) {
            return 0;
        }

        if (seat == 1) {
            return 3;
        }

        if (seat == 0) {
            return 2;
        }
        return 1;

    }

    public void DoNothing(View view) {

    }

    public void nothingdo(View view) {
    }

    boolean exchangeDone = false;
    int currentBidSeat;
    private int dealerIndex;
    int bidTurn;
    long betAmount;
    private final double screenRatio;
    private TouchSwipeListener cardTouchListener;
    ArrayList<TrickCardView> passingCards;
    ImageView centerCardView;
    ArrayList<ImageView> cardViews;
    float cardWidth;
    boolean isBidding;

    /**
     * Orders cards by rank, lowest first; cards of equal rank compare as 0 whatever their suit.
     */
    public class RankComparator implements Comparator<TrickCardView> {
        @Override
        public int compare(TrickCardView arg0, TrickCardView arg1) {
            if (arg0.getRank() > arg1.getRank())
                return 1;
            else if (arg0.getRank() < arg1.getRank())
                return -1;
            return 0;
        }
    }

}
