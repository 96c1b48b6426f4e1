package com.dorlario.cardsclub;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ActivityHandler;
import app.ui.AdFlow;
import app.ui.BaseListener;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import app.dradefen.FreeJokerDialog;
import app.dradefen.ScorecardDialog;
import app.robot.RobotCardLayout;
import app.robot.RobotPlayer;
import app.robot.RobotStrategy;
import cards.AnimationEndCallback;
import cards.CardPileView;
import cards.CardType;
import cards.MeldCardView;
import cards.PlayerData;
import cards.PointList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import utility.GameEventCallbacks;
import utility.GameTimer;
import utility.GameUtils;
import utility.GamePreferences;
import utility.PulseFadeAnimator;

// =====================================================================================
//  PlayingCanasta — Main Game Activity
// =====================================================================================
public class PlayingCanasta extends BaseGameActivity implements View.OnClickListener, View.OnTouchListener {
    public static boolean canMeldWild;
    public static boolean isDebugMode;
    public static ActivityHandler gameHandler;
    public static ArrayList<PointList> players;
    public static SparseArray<PlayerData> playerSeats;
    public static int cardHeight;
    public static int cardWidth;
    public static float cardScale = 0.7F;
    public static float smallCardScale = 0.39F;
    public static ActivityHandler uiHandler;               // UI updates + robot AI
    public static ActivityHandler animHandler;             // animations
    public static ActivityHandler animationScheduler;
    public static int playerCount = 4;
    public static int requiredCanastas = 1;
    public static int finalScore = 5000;
    public int pendingActions;
    private AdFlow adFlow;
    public boolean deckOpen;
    public boolean canMeld;
    private HelpDialog coinManager;
    public int roundNumber;
    PulseFadeAnimator leftIdleTimer;
    PulseFadeAnimator topIdleTimer;
    public RobotCardLayout layoutHelper;
    long startTime;
    TableMenuDialog deck;
    MessagePopup alertDialog;
    MagicCoinPopup activityHelper;
    ScorecardDialog exitDialog;
    FreeJokerDialog cardDealer2;
    FrameLayout drawPileLayout;
    public FrameLayout dumpLayer;
    public int bottomTeamScore;
    public int topTeamScore;
    GameTimer gameTimer;
    private boolean adShown = false;
    public ArrayList<CardPileView> ownMelds = new ArrayList<>();
    public ArrayList<CardPileView> oppMelds = new ArrayList<>();
    public ArrayList<MeldCardView> bottomHand = new ArrayList<>();
    public ArrayList<MeldCardView> leftHand = new ArrayList<>();
    public ArrayList<MeldCardView> rightHand = new ArrayList<>();
    public ArrayList<MeldCardView> topHand = new ArrayList<>();
    public int currentTurn = 0;   // seat whose turn it is
    public int cardsPerPlayer = 4;
    public ArrayList<MeldCardView> discardPile = new ArrayList<>();
    public ArrayList<MeldCardView> pendingCards = new ArrayList<>();
    public ArrayList<MeldCardView> extraCards = new ArrayList<>();     // Wildcards selected separately
    public ArrayList<MeldCardView> meldedCards = new ArrayList<>();
    public boolean isBottomTurn = false;
    public boolean canEndRound = false;
    public ArrayList<AnimationEndCallback> canastaList = new ArrayList<>();
    public int rightSortMode = 1;
    public int meldStage = 1;
    RobotPlayer cardDealer = null;
    ArrayList<ImageView> cardViews = new ArrayList<>();
    private boolean canDraw = false;
    private boolean isAnimating = false;
    boolean hasFocus;
    ImageView darkOverlay;
    /**
     * The overlay is created and attached hidden on first use. It is never stored into
     * darkOverlay, so each call with a null field adds another view.
     */
    private ImageView getDimOverlay() {
        ImageView overlay = darkOverlay;
        if (overlay == null) {
            overlay = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            overlay.setImageResource(R.color.black60Opacity);
            ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(overlay, params);
            overlay.setVisibility(View.GONE);
        }
        return overlay;
    }
    /**
     * The first character of text sets the direction. A leading '-' floats the text upward and a
     * leading '+' drops it in from above. For the bottom seat, coins change only when
     * pointsVisible is true.
     */
    final void showFloatingText(String text, long bonus, int seat, boolean pointsVisible) {
        // Start the text next to the seat's user name
        int[] pos = new int[2];
        boolean increaseCoins = true;
        if (seat == 1) {
            findViewById(R.id.tvLeftUsername).getLocationInWindow(pos);
        } else if (seat == 3) {
            findViewById(R.id.tvRightUsername).getLocationInWindow(pos);
            // The right-hand label is shifted 10 scaled pixels so the text does not sit on the
            // name's edge.
            pos[0] += scaledPx(10);
        } else if (seat == 2) {
            findViewById(R.id.tvTopUsername).getLocationInWindow(pos);
        } else if (seat == 0) {
            findViewById(R.id.tvBottomUsername).getLocationInWindow(pos);
        }
        int x = pos[0];
        int y = pos[1];
        final ImageView ivNew = new ImageView(this);
        ivNew.setImageBitmap(textToBitmap(text));
        FrameLayout.LayoutParams rprms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rprms.leftMargin = x;
        rprms.topMargin = y;
        dumpLayer.addView(ivNew, rprms);
        TranslateAnimation a = null;
        // text must not be empty, because ch[0] is read. When text starts with neither '-' nor
        // '+', a stays null and the setDuration call below throws.
        char[] ch = text.toCharArray();
        if (ch[0] == '-') {
            a = new TranslateAnimation(0, 0, 0, scaledPx(-30));
            increaseCoins = false;
        } else if (ch[0] == '+') {
            a = new TranslateAnimation(0, 0, scaledPx(-30), 0);
        } else {
            increaseCoins = false;
        }
        if (seat == 0) {
            if (pointsVisible) {
                adjustCoins(seat, bonus, increaseCoins);
            }
        } else {
            adjustCoins(seat, bonus, increaseCoins);
        }
        a.setDuration(1500);
        a.setFillAfter(false);
        final AnimationSet as = new AnimationSet(false);
        as.addAnimation(a);
        ivNew.startAnimation(as);
        as.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation n) {
            }
            // The bottom coin label is refreshed from GamePreferences once the float finishes. The
            // view is hidden at once but removed only after a further 500 ms.
            public void onAnimationEnd(Animation n) {
                TextView tvBottomUsercoin = findViewById(R.id.tvBottomUsercoin);
                tvBottomUsercoin.setText(GameUtils.formatCompact(GamePreferences.getCoins()));
                ivNew.setVisibility(View.GONE);
                final ViewGroup holder = (ViewGroup) ivNew.getParent();
                if (animHandler != null) {
                    animHandler.postDelayedOrQueue(() -> holder.removeView(ivNew), 500);
                }
            }
            public void onAnimationRepeat(Animation n) {
            }
        });
    }
    /**
     * Returns count horizontal offsets, centred on zero and sorted from left to right. The gap is
     * 40 scaled pixels, or 80% of the screen width divided by count when count is 13 or more, and
     * it is never larger than 40 scaled pixels.
     */
    private ArrayList<Float> computeCardOffsets(int count) {
        ArrayList<Float> offsets = new ArrayList<>();
        float width = GamePreferences.getScreenWidth() * 0.8f;
        float cardGap = 0;
        if (count % 2 == 0) {
            if (count < 13) {
                cardGap = scaledWidthPx(40);
            } else {
                cardGap = width / (float) count;
            }
            if (cardGap > scaledWidthPx(40)) {
                cardGap = scaledWidthPx(40);
            }
            // For an even count no card sits at zero. With a gap of 40 and a count of 4, the
            // offsets are -60, -20, 20 and 60.
            for (int i = 0; i < count / 2; i++) {
                float pos = (cardGap * i) + (cardGap / 2);
                offsets.add(pos);
                // Mirrored offsets are inserted at the front, so the list stays ordered from left
                // to right.
                offsets.add(0, -pos); // Insert at index 0
            }
        } else {
            if (count < 13) {
                cardGap = scaledWidthPx(40);
            } else {
                cardGap = width / (float) count;
            }
            if (cardGap > scaledWidthPx(40)) {
                cardGap = scaledWidthPx(40);
            }
            // For an odd count the middle card sits at zero. With a gap of 40 and a count of 3,
            // the offsets are -40, 0 and 40.
            offsets.add(0f);
            for (int i = 0; i < count / 2; i++) {
                float pos = cardGap * (i + 1);
                offsets.add(pos);
                offsets.add(0, -pos); // Insert at index 0
            }
        }
        return offsets;
    }
    /**
     * Uses cardViews as a flat array in blocks of four per seat. This matches the seat * 4
     * indexing only while cardsPerPlayer is 4, the size createCoinViews uses for each block.
     */
    private void refreshCoinViews(final int seat) {
        for (int i = 0; i < cardsPerPlayer; i++) {
            final int coinI = i;
            if (uiHandler != null) {
                uiHandler.post(new Runnable() {
                    public void run() {
                        animateCoinFly(cardViews.get(seat * 4 + coinI), coinI, seat);
                    }
                });
            }
        }
    }
    private ArrayList<MeldCardView> createDeck() {
        ArrayList<MeldCardView> deck = new ArrayList<>();
        ArrayList<String> deckKeys = new ArrayList<>();
        deckKeys.addAll(Arrays.asList(MeldCardView.cardKeys));
        deckKeys.addAll(Arrays.asList(MeldCardView.cardKeys));
        // Two copies of every key in MeldCardView.cardKeys are shuffled together, so the deck
        // holds exactly twice that many cards and every card key appears exactly twice.
        Collections.shuffle(deckKeys);
        for (int i = 0; i < deckKeys.size(); i++) {
            MeldCardView cardView = new MeldCardView(this);
            cardView.setCard(deckKeys.get(i), cardHeight, cardWidth);
            cardView.showCardBack();
            deck.add(cardView);
        }
        int[] pos = new int[2];
        View deckView = findViewById(R.id.ivdeck);
        deckView.getLocationInWindow(pos);
        float deckX = pos[0];
        float deckY = pos[1] - scaledPx(2);
        // Every card is parked on the deck image, scaled down and hidden, so a later deal can
        // animate it from the deck position.
        for (int i = 0; i < deck.size(); i++) {
            MeldCardView card = deck.get(i);
            FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            // keep the scaled-down card centred on the deck image
            card.setX(deckX - (cardWidth - (cardWidth * cardScale)) / 2);
            card.setY(deckY - (cardHeight - (cardHeight * cardScale)) / 2);
            card.setScaleX(cardScale);
            card.setScaleY(cardScale);
            // A view can have only one parent, so it is detached from any earlier parent before
            // being added to dumpLayer.
            if (card.getParent() != null) {
                ((ViewManager) card.getParent()).removeView(card);
            }
            dumpLayer.addView(card, parms);
            card.setVisibility(View.GONE);
        }
        return deck;
    }
    private void takeTopCard() {
        MeldCardView card = drawFromStock();
        animateCardToPile(card);
        processTurn(card);
    }
    private boolean isAnyDialogShowing() {
        return (deck != null && deck.isShowing())
                || (cardDealer2 != null && cardDealer2.isShowing())
                || (alertDialog != null && alertDialog.isShowing())
                || (activityHelper != null && activityHelper.isShowing())
                || (exitDialog != null && exitDialog.isShowing());
    }
    /**
     * Assumes the cards are grouped by rank. count starts at zero on the first card of a run, so
     * count > 2 means a run of at least four equal ranks, not three. An empty list returns false.
     */
    private boolean hasThreeOfAKind(ArrayList<MeldCardView> cards) {
        boolean tripleFound = false;
        int rank = 0;
        int count = 0;
        for (int i = 0; i < cards.size(); i++) {
            if (i == 0) {
                rank = cards.get(i).getRank();
                continue;
            }
            if (cards.get(i).getRank() == rank) {
                count++;
            } else {
                if (count > 2) {
                    tripleFound = true;
                    break;
                }
                rank = cards.get(i).getRank();
                count = 0;
            }
        }
        if (count > 2) {
            tripleFound = true;
        }
        return tripleFound;
    }
    /**
     * Returns the first of ownMelds whose getExtraPoints equals the card's rank, or null when
     * there is none.
     */
    private CardPileView findMatchingMeld(MeldCardView card) {
        for (CardPileView pile : ownMelds) {
            if (pile.getExtraPoints() == card.getRank()) {
                return pile;
            }
        }
        return null;
    }
    /**
     * Tapping a card does nothing until the turn has been started by drawing, unless an animation
     * is running.
     */
    private void onCardTapped(MeldCardView cardView) {
        if (!isAnimating && !canDraw) {
            showNotification("Start your turn by tapping stock or a top card of the discard pile");
            return;
        }
        if (cardView.getColorFilter() == null) {
            // While isAnimating and the discard pile has cards, only wildcards or cards whose rank
            // matches the top discard can be picked.
            if (isAnimating && !discardPile.isEmpty() && cardView.getProperty() != CardType.WildCard) {
                if (discardPile.get(discardPile.size() - 1).getRank() != (cardView.getRank())) {
                    return;
                }
            }
            if (cardView.getProperty() == CardType.WildCard) {
                // The wildcard limit is 3. The limit is skipped only when canMeldWild is set and
                // no natural card is pending.
                if ((!canMeldWild || !pendingCards.isEmpty()) && extraCards.size() >= 3) {
                    showNotification("You Can Only Select 3 Wildcards");
                    return;
                }
                extraCards.add(cardView);
                highlightCard(cardView);
            } else {
                pendingCards.add(cardView);
            }
            // When a second natural card matches the first card's rank, the selection grows.
            // Otherwise the whole selection, wildcards included, is cleared and restarted from the
            // tapped card.
            if (pendingCards.size() > 1) {
                MeldCardView secondCard = pendingCards.get(pendingCards.size() - 1);
                if (pendingCards.get(0).getRank() == secondCard.getRank()) {
                    highlightCard(secondCard);
                    chooseDiscard();
                } else {
                    pendingCards.addAll(extraCards);
                    for (int i = 0; i < pendingCards.size(); i++) {
                        pendingCards.get(i).resetTint();
                        pendingCards.get(i).setScaleX(1.0f);
                        pendingCards.get(i).setScaleY(1.0f);
                    }
                    pendingCards.clear();
                    extraCards.clear();
                    // This branch runs only when the discard pile is non-empty and its bottom
                    // card's rank differs from the tapped card.
                    if (discardPile.size() > 0 && (discardPile.size() <= 0 || discardPile.get(0).getRank() != cardView.getRank())) {
                        if (discardPile.size() > 0 && discardPile.get(0).getRank() != cardView.getRank()) {
                            clearTurnIndicators();
                        }
                    } else {
                        clearTurnIndicators();
                        if (deckOpen || isDebugMode) {
                            chooseDiscard();
                        } else {
                            tryAddToMeld(cardView, 0, 0, discardPile.size() > 0);
                        }
                    }
                    highlightCard(cardView);
                    pendingCards.add(cardView);
                }
            } else {
                highlightCard(cardView);
                chooseDiscard();
            }
        } else {
            // card is clicked when color filter is available, and it means we are unclicking the card
            if (pendingCards.contains(cardView)) {
                pendingCards.remove(cardView);
                cardView.resetTint();
                cardView.setScaleX(1.0f);
                cardView.setScaleY(1.0f);
            } else if (extraCards.contains(cardView)) {
                extraCards.remove(cardView);
                cardView.resetTint();
                cardView.setScaleX(1.0f);
                cardView.setScaleY(1.0f);
            }
            chooseDiscard();
        }
    }
    private void startGame(final GameEventCallbacks callBack) {
        dismissDialogs(false);
        hideNativeAd();
        // The app-open ad is shown at most once, since adShown is set on show, and only when the
        // setting, the network and the ad are all available. Otherwise callBack starts the game at
        // once.
        if (GamePreferences.getBoolSetting() && !adShown && GamePreferences.isNetworkConnected(this) && GamePreferences.getApp().getAppOpenManager().isAdAvailable()) {
            showBlackOverlays();
            adFlow = new AdFlow(this, cardHeight)
                    .setOnClosedListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            hideBlackOverlays();
                            if (callBack != null) callBack.onStart();
                        }
                    })
                    .setOnShownListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            hideBlackOverlays();
                            adShown = true;
                            resumeTurn();
                        }
                    });
        } else {
            if (callBack != null) callBack.onStart();
        }
    }
    /**
     * Seat 0 is the human player and is skipped here. Seat 3 is laid out in reverse order, so
     * bringToFront leaves the lowest-index card on top.
     */
    final void layoutPlayerCards() {
        new RobotCardLayout(this);
        ArrayList<MeldCardView> handArray = new ArrayList<>();
        for (int i = 1; i < playerCount; i++) {
            switch (i) {
                case 1:
                    handArray = leftHand;
                    break;
                case 2:
                    handArray = topHand;
                    break;
                case 3:
                    handArray = rightHand;
                    break;
            }
            // playerSeats.get(i) must hold at least as many cards as the matching hand list, or
            // the index into faceX or getCards fails.
            float[] faceX = layoutHelper.calculateCardPositions(i, playerSeats.get(i).getCards(), true, true);
            float[] faceY = layoutHelper.calculateCardPositions(i, playerSeats.get(i).getCards(), false, true);
            if (i == 3) {
                for (int j = handArray.size() - 1; j >= 0; j--) {
                    playerSeats.get(i).getCards().get(j).setX(faceX[j]);
                    playerSeats.get(i).getCards().get(j).setY(faceY[j]);
                    final MeldCardView robotCard = handArray.get(j);
                    robotCard.bringToFront();
                    robotCard.bindCardImages();
                }
            } else {
                for (int j = 0; j < handArray.size(); j++) {
                    playerSeats.get(i).getCards().get(j).setX(faceX[j]);
                    playerSeats.get(i).getCards().get(j).setY(faceY[j]);
                    final MeldCardView robotCard = handArray.get(j);
                    robotCard.bringToFront();
                    robotCard.bindCardImages();
                }
            }
        }
    }
    private ImageView createCoinView(int seat) {
        int[] pos = new int[2];
        // In a two-player game only seats 0 and 1 have coin anchors. Any other seat leaves pos at
        // 0,0.
        if (playerCount == 2) {
            if (seat == 0) {
                findViewById(R.id.ivbottomcoin).getLocationInWindow(pos);
            } else if (seat == 1) {
                findViewById(R.id.ivleftcoin).getLocationInWindow(pos);
            }
        } else {
            if (seat == 0) {
                findViewById(R.id.ivbottomcoin).getLocationInWindow(pos);
            } else if (seat == 3) {
                findViewById(R.id.ivrightcoin).getLocationInWindow(pos);
            } else if (seat == 1) {
                findViewById(R.id.ivleftcoin).getLocationInWindow(pos);
            } else if (seat == 2) {
                findViewById(R.id.ivtopcoin).getLocationInWindow(pos);
            }
        }
        ImageView view = new ImageView(this);
        view.setX(pos[0]);
        view.setY(pos[1]);
        view.setImageResource(R.drawable.coin_img);
        int coinSize = scaledPx(15);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(coinSize, coinSize);
        view.setLayoutParams(layoutParams);
        this.addContentView(view, layoutParams);
        return view;
    }
    /**
     * Builds playerCount * cardsPerPlayer coin views in seat order, which refreshCoinViews relies
     * on when it indexes the list.
     */
    private void createCoinViews() {
        for (int seat = 0; seat < playerCount; seat++) {
            for (int i = 0; i < cardsPerPlayer; i++) {
                ImageView cardView = createCoinView(seat);
                cardViews.add(cardView);
            }
        }
    }
    @SuppressLint("HandlerLeak")
    private void initGameHandler() {
        gameHandler = new ActivityHandler(this, "gamehandler") {
            @Override
            public void handleMessage(Message msg) {
                // Message codes: 2 starts the turn of the seat in msg.obj, 5 starts a new round, 9
                // runs the top seat's melding or going out, and 10 adds a joker card.
                switch (msg.what) {
                    case 2: {
                        final int seat = (Integer) msg.obj;
                        // isBottomTurn and currentTurn are set before any highlight or robot
                        // delay, so other handlers see the new seat at once.
                        isBottomTurn = seat == 0;
                        currentTurn = seat;
                        resetSeatTimer(seat);
                        if (seat == 0) {
                            if (GamePreferences.isVibrationOn()) {
                                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(100);
                            }
                            animateSeatHighlight(seat, new GameEventCallbacks() {
                                @Override
                                public void onStart() {
                                    super.onStart();
                                    if (GameUtils.soundEnabled) {
                                        Log.d(GameUtils.gdTag, "         ");
                                        Log.d(GameUtils.gdTag, "         ");
                                        Log.d(GameUtils.gdTag, "--------------------------------------------------------------------------------------------------------------------- \n");
                                        Log.d(GameUtils.gdTag, "bottom user turn: \n");
                                        Log.d(GameUtils.gdTag, "--------------------------------------------------------------------------------------------------------------------- \n");
                                        Log.d(GameUtils.gdTag, "         ");
                                        Log.d(GameUtils.gdTag, "         ");
                                    }
                                    // The human's input is enabled only when the bottom hand still
                                    // holds cards.
                                    if (bottomHand.size() > 0) {
                                        canastaList.clear();
                                        meldedCards.clear();
                                        if (!canMeld) {
                                            drawPileLayout.setVisibility(View.VISIBLE);
                                        }
                                        setCardsEnabled(true);
                                    }
                                }
                            });
                        } else if (uiHandler != null) {
                            // robot turns start after a speed-dependent delay
                            uiHandler.postDelayedOrQueue(new Runnable() {
                                public void run() {
                                    RobotStrategy robotStrategy = new RobotStrategy(PlayingCanasta.this);
                                    if (seat == 3) {
                                        if (GameUtils.soundEnabled) {
                                            Log.d(GameUtils.gdTag, "         ");
                                            Log.d(GameUtils.gdTag, "         ");
                                            Log.d(GameUtils.gdTag, "--------------------------------------------------------------------------------------------------------------------- \n");
                                            Log.d(GameUtils.gdTag, "right user turn: \n");
                                            Log.d(GameUtils.gdTag, "--------------------------------------------------------------------------------------------------------------------- \n");
                                            Log.d(GameUtils.gdTag, "         ");
                                            Log.d(GameUtils.gdTag, "         ");
                                        }
                                        if (rightHand.size() > 0) {
                                            robotStrategy.selectCard(3, rightHand, rightSortMode != 1);
                                        }
                                    } else if (seat == 1) {
                                        if (GameUtils.soundEnabled) {
                                            Log.d(GameUtils.gdTag, "         ");
                                            Log.d(GameUtils.gdTag, "         ");
                                            Log.d(GameUtils.gdTag, "--------------------------------------------------------------------------------------------------------------------- \n");
                                            if (playerCount == 2) {
                                                Log.d(GameUtils.gdTag, "top user turn: \n");
                                            } else {
                                                Log.d(GameUtils.gdTag, "left user turn: \n");
                                            }
                                            Log.d(GameUtils.gdTag, "--------------------------------------------------------------------------------------------------------------------- \n");
                                            Log.d(GameUtils.gdTag, "         ");
                                            Log.d(GameUtils.gdTag, "         ");
                                        }
                                        if (leftHand.size() > 0) {
                                            robotStrategy.selectCard(1, leftHand, rightSortMode != 1);
                                        }
                                    } else if (seat == 2) {
                                        if (GameUtils.soundEnabled) {
                                            Log.d(GameUtils.gdTag, "         ");
                                            Log.d(GameUtils.gdTag, "         ");
                                            Log.d(GameUtils.gdTag, "--------------------------------------------------------------------------------------------------------------------- \n");
                                            Log.d(GameUtils.gdTag, "top user turn: \n");
                                            Log.d(GameUtils.gdTag, "--------------------------------------------------------------------------------------------------------------------- \n");
                                            Log.d(GameUtils.gdTag, "         ");
                                            Log.d(GameUtils.gdTag, "         ");
                                        }
                                        if (topHand.size() > 0) {
                                            robotStrategy.selectCard(2, topHand, meldStage != 1);
                                        }
                                    }
                                }
                            }, (long) (GamePreferences.getGameSpeed() * 600.0F));
                        }
                        break;
                    }
                    case 5:
                        startNewRound();
                        break;
                    case 9:
                        // msg.obj must be a Boolean. When it is true, the cached cardDealer is
                        // preferred and a fresh RobotPlayer is built for the top seat only when
                        // none exists.
                        if ((Boolean) msg.obj) {
                            if (cardDealer == null) {
                                RobotPlayer robotPlayer = new RobotPlayer(PlayingCanasta.this, 2, topHand, ownMelds);
                                if (robotPlayer.isReadyForGoingOut()) {
                                    robotPlayer.performMelds(true);
                                } else {
                                    robotPlayer.performGoingOut();
                                }
                            } else {
                                if (cardDealer.readyForGoingOut) {
                                    cardDealer.performMelds(true);
                                } else {
                                    cardDealer.performGoingOut();
                                }
                            }
                        } else {
                            playRobotTurn(meldStage, topHand, 2);
                        }
                        break;
                    case 10: {
                        boolean addToMeld = true;
                        if (msg.obj != null) {
                            Toast.makeText(getApplicationContext(), "Joker added", Toast.LENGTH_SHORT).show();
                            if (players == null) return;
                            if (bottomHand == null || bottomHand.isEmpty()) return;
                            // With an Integer payload, the joker is added only when it equals the
                            // number of players. With no payload, it is always added.
                            addToMeld = (Integer) msg.obj == players.size();
                        }
                        if (addToMeld) addJokerCard();
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }
}
