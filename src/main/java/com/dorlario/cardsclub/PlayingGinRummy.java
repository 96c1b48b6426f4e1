package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import EvdaNex.AdCallback;
import EvdaNex.CompletionCallback;
import EvdaNex.NativeAdCallback;
import EvdaNex.NativeAdLoader;
import app.rummy.Card;
import app.rummy.Meld;
import app.rummy.MeldFinder;
import app.scorecard2.ScoreCardDialog2;
import app.scorecard2.ScoreCardDialog;
import app.ui.AdFlow;
import app.ui.BaseListener;
import app.ui.CollectionDialog;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import app.util.ActivityHandler;
import app.util.PausableHandler;
import cards.DeckManager;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import utility.ActionCallback;
import utility.AnimationHelper;
import utility.EndPointView;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.MyImageView;
import utility.MyTitleTextView;
import utility.PrefKeys;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

/**
 * Activity that receives clicks through its own onClick, because it implements
 * View.OnClickListener. Many fields below are static, so they outlive any single instance and are
 * shared by every instance of this class.
 *
 * Activity for one Gin Rummy table, handling the bottom player's hand through three touch
 * listeners: reorder within the hand, draw from the open deck, and draw from the closed deck. Each
 * listener ends in rearrangeBottomCards when any step throws, so a failed gesture still leaves the
 * hand laid out again.
 *
 * Gin Rummy table screen: lays out hands and melds, shows knock and gin buttons for the bottom
 * seat, and animates round-end scores and bonuses. Seat indices bottomSeat, leftSeat and rightSeat
 * index playerHands, meldCounts and each cardNameLists row.
 *
 * Gin Rummy gameplay screen.
 *
 * Gin rummy table screen. Seats are SparseArray keys: left is 1, right is 2, and the bottom seat
 * takes whatever bottomSeat holds; the end dialog treats seat 0 as bottom when it indexes its
 * badge array and colours the winning card frame.
 *
 * Main gameplay screen for the Gin Rummy card game.
 */
public class PlayingGinRummy extends BaseGameActivity implements View.OnClickListener {
    public static int currentRound;
    public static int totalRounds;
    public static int targetScore;
    public static ActivityHandler animationHandler;
    /**
     * SparseArray maps int keys without boxing. get() on a key that was never put returns null, so
     * callers must handle a missing hand.
     *
     * Static, so every instance and any other class reading it see the same hands. Lookups use
     * bottomSeat as the key, and every listener assumes that entry exists and is non-null.
     *
     * Keyed by seat number. Each pile supplies the cards, name and avatar index for that seat, so
     * every seat index used elsewhere needs an entry here.
     */
    public static SparseArray<Card.CardPile> playerHands;
    /**
     * Has no initializer, so it starts at 0. That sets it apart from leftSeat (1) and rightSeat
     * (2) until something assigns it.
     */
    public static int bottomSeat;
    public static int leftSeat = 1;
    public static int rightSeat = 2;
    /**
     * Neither twoPlayers nor threePlayers is final, so any code can overwrite them. Comparisons
     * against them depend on no such write having happened.
     */
    public static int twoPlayers = 2;
    public static int threePlayers = 3;
    public static ArrayList<String[]> cardNameLists;
    public static ArrayList<ArrayList<int[]>> meldGroups;
    public static int dealerIndex;
    public static int turnIndex;
    // One row per hand size, one entry per card.
    public static int[][] handArcOffsets = {{-23}, {-23, -23}, {-25, -23, -25}, {-25, -23, -23, -25}, {-29, -25, -23, -25, -29},
            {-29, -25, -23, -23, -25, -29}, {-30, -8, 8, 15, 10, -4, -26}, {-42, -16, 4, 14, 13, 3, -14, -36},
            {-39, -34, -29, -25, -23, -25, -29, -34, -39}, {-50, -25, -6, 7, 14, 14, 9, -3, -20, -44},
            {-53, -30, -11, 3, 11, 14, 11, 3, -11, -29, -51},
            {-49, -40, -34, -29, -25, -23, -23, -25, -29, -34, -40, -49},
            {-59, -49, -40, -34, -29, -25, -23, -25, -29, -34, -40, -49, -59}};
    // One row per hand size, one entry per card.
    public static float[][] cardAngles = {{0.0F}, {-2.0F, 2.0F}, {-2.0F, 0.0F, 3.0F}, {-2.0F, -1.0F, 2.0F, 3.0F},
            {-1.0F, -1.0F, 0.0F, 1.0F, 1.0F}, {-2.0F, -1.0F, -1.0F, 1.0F, 1.0F, 2.0F},
            {-23.0F, -15.0F, -11.0F, 0.0F, 11.0F, 17.0F, 25.0F},
            {-24.0F, -19.0F, -14.0F, -2.0F, 4.0F, 14.0F, 19.0F, 24.0F},
            {-2.0F, -2.0F, -1.0F, -1.0F, 0.0F, 1.0F, 1.0F, 2.0F, 2.0F},
            {-28.0F, -22.0F, -15.0F, -11.0F, -3.0F, 4.0F, 10.0F, 16.0F, 22.0F, 29.0F},
            {-26.0F, -20.0F, -17.0F, -10.5F, -5.0F, 0.3F, 8.0F, 12.0F, 19.0F, 21.0F, 26.0F},
            {-3.0F, -3.0F, -2.0F, -2.0F, -1.0F, -1.0F, 1.0F, 2.0F, 2.0F, 3.0F, 3.0F, 4.0F},
            {-3.0F, -3.0F, -2.0F, -2.0F, -1.0F, -1.0F, 0.0F, 1.0F, 1.0F, 2.0F, 5.0F, 3.0F, 3.0F}};
    /**
     * Fields from here on belong to each instance, unlike the static game state above.
     */
    private TextView discardCountLabel;
    RectF dropAreaBounds;
    TextView continueButton;
    ActivityHandler delayHandler;
    private Card selectedCard;
    private ArrayList<Card> drawPile;
    ArrayList<Card> deck;
    Card drawnCard;
    ArrayList<Card> discardPile;
    int drawCount;
    private boolean cardsPending;
    int dragOffsetX;
    int dragOffsetY;
    MeldFinder meldFinder;
    private int currentSeat;
    int dropPosition;
    float[] cardXPositions;
    int gameMode;
    float[] cardYPositions;
    /**
     * Starts at 0, so a time check against it passes on the first click.
     */
    long lastClickTime;
    float[] cardRotations;
    TurnAnimationController bottomTurnAnimator;
    TurnAnimationController leftTurnAnimator;
    AnimatorSet dealAnimator;
    TurnAnimationController topTurnAnimator;
    AnimatorSet discardAnimator;
    TurnAnimationController rightTurnAnimator;
    private int knockScore;
    NativeAdLoader adController;
    PulseFadeAnimator animatorTop;
    PulseFadeAnimator animatorLeft;
    private int[] roundScores; // Stores scores for 2 or 3 players
    PulseFadeAnimator animatorRight;
    int[] cardPositions;
    PulseFadeAnimator animatorBottom;
    /**
     * Indexed directly by seat number, so its length has to cover the highest seat in use. The end
     * dialog shows one entry for each visible seat.
     */
    private int[] meldCounts;
    private HelpDialog helpDialog;
    MagicCoinPopup magicCoinPopup;
    int winnerSeat;
    int firstPlayerSeat;
    // native ad loader
    public float cardScale;
    public float handScale;
    int layoutWidth;
    int layoutHeight;
    RectF deckBounds;
    Dialog gameDialog;
    ArrayList<Card> sortedCards;
    RectF bottomHandBounds;
    ArrayList<Card> meldCards;
    RectF leftHandBounds;
    ArrayList<Card> deadwoodCards;
    RectF topHandBounds;
    ArrayList<Integer> dealOrder;
    RectF rightHandBounds;
    RectF bottomMeldBounds;
    RectF leftMeldBounds;
    RectF topMeldBounds;
    RectF rightMeldBounds;
    RectF bottomNameBounds;
    RectF leftNameBounds;
    DeckManager deckManager;
    RectF topNameBounds;
    RectF rightNameBounds;
    RectF knockButtonBounds;
    RectF sortButtonBounds;
    RectF menuButtonBounds;
    private ImageView cardImageView;
    RectF scoreBounds;
    private TextView cardCountLabel;
    RectF messageBounds;
    /**
     * cardSmallWidth, cardFullWidth and aspectRatio are final with no initializer. Every
     * constructor must assign each of them exactly once, or the class will not compile.
     */
    private final int cardSmallWidth;
    private final int cardFullWidth;
    private final double aspectRatio;
    /**
     * handScale is the scale both axes reach when the bottom hand is laid out again.
     */
    public float cardSpacing;
    public float spacingScale;
    Dialog exitDialog;
    int deadwoodLimit;
    int passCount;
    long gameStartTime;
    long turnStartTime;
    long elapsedTime;
    int[] dropXList;
    int[] yCoords;
    private String savedFileName;
    int dealerSeat;
    int turnCount;
    private int savedDrawPileSize;
    public static int cardWidth;
    public static int cardHeight;
    private boolean gameEnded;
    private boolean discardPending;
    private boolean canAct;
    private boolean isShowBackImage;
    boolean animating;
    private int cardLimit;
    int discardsTaken;
    /**
     * hasDiscarded, isFirstRound and adShown start false. gameStarted is a boxed Boolean that
     * starts as null; using it in a condition before it is assigned throws NullPointerException.
     */
    boolean hasDiscarded;
    boolean isFirstRound;
    boolean adShown;
    Boolean gameStarted;
    /**
     * Final with no initializer, so each constructor must set it. Unlike openDeckTouchListener and
     * deckTouchListener, it can never be replaced afterwards.
     */
    private final View.OnTouchListener cardTouchListener;
    int touchedCardIndex;
    View.OnTouchListener openDeckTouchListener;
    View.OnTouchListener deckTouchListener;
    /**
     * Starts false, like discardTouchEnabled and isDiscardDragActive. A discard drag counts as
     * inactive until code sets these flags.
     */
    private boolean isDraggingFromDiscard;
    private boolean discardTouchEnabled;
    private boolean isDiscardDragActive;
    boolean showGameOver;
    FrameLayout adContainer;
    ImageView imageViewGif;
    Card draggedCard;
    int draggedCardIndex;
    PulseFadeAnimator deckPulse;
    PulseFadeAnimator discardPulse;
    private int lastCardIndex;
    TurnAnimationController turnAnimationController;
    int cardRow;
    int baseY;
    ArrayList<Integer> cardNumbers;
    RectF bounds;
    RectF cardBounds;
    RectF discardRect;
    private TextView deckCountText;
    RectF closedDeckRect;
    int cardRotation;
    int cardOverlap;
    int knockPoints;
    long lastActionTime;
    long lastMoveTime;
    int[] playerScores;
    int[] discardPosition;
    int[] deckPosition;
    private String logTag;
    int cardsToDeal;
    private int discardCount;
    int turnSeat;
    private boolean isDragging;
    boolean fromHand;
    private int cardsDealt;
    int windowOffsetX;
    Boolean canKnock;
    Boolean canGin;
    Boolean canDraw;
    Boolean canDiscard;
    int animDuration;
    private boolean adLoaded;
    private boolean roundEnded;
    boolean firstTurn;
    FrameLayout animationLayer;
    ImageView ivAnimation;
    public static int playerCount;
    TurnAnimationController turnAnimation;
    TextView countTv;
    private TextView countLabel;
    private HelpDialog animationState;
    int platingCount;
     ArrayList<Card> bottomMeld;
     ArrayList<Card> discardCandidates;

    /**
     * Values stored in bonusType. Any other value is treated as a plain knock.
     */
    final static int BONUS_BIG_GIN = 11;
    final static int BONUS_GIN = 12;
    final static int BONUS_UNDERCUT = 14;
    int bonusType = -1;
    public static int TWO_PLAYER = 2;
    ScoreCardDialog2 cardAnimator;
    ScoreCardDialog cardSettings;
     boolean gameOver;
    long jackpotCoins;
    MessagePopup alertDialog;
    private ArrayList<Card> selectedCards;
    MagicCoinPopup adManager;
    ArrayList<Integer> scoreHistory;
    TurnAnimationController turnAnimator;
    long lastActionTime2;
    TableMenuDialog settingsDialog;
    Dialog activeDialog;
    int pendingDraws;
    int pendingKnocks;
    int pendingDealsRight;
    public static int topSeat = 3;
    int[] playerOrder;

    AnimatorSet dackFingerAnimator;
    int dragStartY;
    ArrayList<Card> cardDeck;
    RectF boundsRect;
    long betAmount;
    ArrayList<Card> cards;
    // Horizontal offset between the decor view's position on screen and in its window
    int lastAction;
    boolean nativeAdEnabled;
    // FrameLayout holding ad view
     RectF opponentBounds;
	RectF stockBounds, meldBounds, ginBounds, discardBounds2;
	RectF buttonBounds, bottomRegionRect;
     RectF tableBounds;
     RectF deckBounds2;
     RectF discardBoundsRect;
     RectF handBounds;
     RectF handRect;
     RectF meldRect;
     RectF bottomRect;
	ArrayList<Card> cardList;
	private ImageView imageView;
	public static int activeSeat;

    public static int currentTurn;
    long pendingCoins;
    private Card currentCard;
    private int roundCount;
    Dialog resultDialog;
    ArrayList<Card> layoffCards;
    RectF openDeckBounds;
    int touchX;
    int touchY;
    long lastTouchTime;
    private boolean isPassAvailable;
    boolean isGameOver;
    private boolean isLeaving;

    public PlayingGinRummy() {
        cardSmallWidth = 56;
        cardFullWidth = 101;
        aspectRatio = 0.774;
        cardSpacing = 1.3F;
        spacingScale = 0.4F;
        gameDialog = null;
        cardRotation = 20;
        cardOverlap = 20;
        knockPoints = 10;
        lastClickTime = 0L;
        lastActionTime = 0L;
        lastMoveTime = 0L;
        playerScores = new int[2];
        discardPosition = new int[2];
        deckPosition = new int[2];
        logTag = "Playing_Multiplayer_11111";
        winnerSeat = -1;
        cardsToDeal = 0;
        discardCount = 0;
        dealerSeat = -1;
        turnSeat = -1;
        drawCount = -1;
        isDragging = false;
        cardsPending = false;
        canAct = false;
        discardPending = false;
        fromHand = false;
        cardsDealt = 11;
        windowOffsetX = 0;
        canKnock = Boolean.FALSE;
        canGin = Boolean.FALSE;
        canDraw = Boolean.FALSE;
        canDiscard = Boolean.TRUE;

        // drag and reorder of the cards in the player's own hand
        cardTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Offsets are computed for the hand size at the moment of the event. The
                // ACTION_MOVE branch reads xCoords[1] and xCoords[lastCardIndex - 1], so a hand of
                // fewer than two cards throws here and falls into the catch.
                float[] xCoords = buildCardOffsets(playerHands.get(bottomSeat).getCards().size());
                Card tappedCard = (Card) view;
                ImageView ivBottomRegion = (ImageView) findViewById(R.id.ivBottomRegion);
                // The bottom-region hit box is grown by scaledPx(10) on every side. A card dragged
                // slightly past the art therefore still counts as inside the hand and keeps its
                // fanned rotation.
                RectF bottomRegionRect = new RectF(ivBottomRegion.getX() - scaledPx(10), ivBottomRegion.getY() - scaledPx(10),
                        (int) ivBottomRegion.getX() + ivBottomRegion.getWidth() + scaledPx(10),
                        (int) ivBottomRegion.getY() + ivBottomRegion.getHeight() + scaledPx(10));
                ImageView ivOpenDeck = (ImageView) findViewById(R.id.ivOpenDeckBase);
                RectF openDeckRect = new RectF(ivOpenDeck.getX(), ivOpenDeck.getY(), (int) ivOpenDeck.getX() + ivOpenDeck.getWidth(),
                        (int) ivOpenDeck.getY() + ivOpenDeck.getHeight());
                deckBounds = new RectF(ivOpenDeck.getX(), ivOpenDeck.getY(), (int) ivOpenDeck.getX() + ivOpenDeck.getWidth(),
                        (int) ivOpenDeck.getY() + ivOpenDeck.getHeight());
                // cardRow picks the row of cardAngles and handArcOffsets that matches the current
                // hand size. For an 11-card hand it is 10, so both tables need one row per
                // possible hand size.
                cardRow = playerHands.get(bottomSeat).getCards().size() - 1;
                int tappedIndex = indexOfCardInHand(tappedCard);
                int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            computeWindowOffset();
                            lastActionTime = SystemClock.elapsedRealtime();
                            // Only one card may be dragged at a time. A second ACTION_DOWN while
                            // isDragging is set is refused, and the flag is cleared again only on
                            // ACTION_UP or ACTION_CANCEL.
                            if (isDragging) {
                                return false;
                            }
                            baseY = GamePreferences.getLandscapeHeight();
                            // The grab point is stored relative to the card's top-left corner, so
                            // the card follows the finger without jumping. X is corrected by
                            // windowOffsetX because raw coordinates are screen-based and the
                            // card's X is layout-based. Y gets no such correction.
                            dragOffsetX = (int) (event.getRawX() - windowOffsetX - tappedCard.getX());
                            dragOffsetY = (int) (event.getRawY() - tappedCard.getY());
                            isDragging = true;
                            lastCardIndex = playerHands.get(bottomSeat).getCards().size() - 1;
                            cardsPending = false;
                            // Any earlier swap direction is forgotten at the start of a new touch.
                            // The MOVE branch sets canGin and canKnock again from whichever
                            // direction the card is swapped.
                            canGin = canKnock = Boolean.FALSE;
                            // lift the tapped card and its neighbours
                            if (tappedIndex != 0 && tappedIndex != playerHands.get(bottomSeat).getCards().size() - 1) {
                                animateCardScale(tappedCard, 1.6F);
                                animateCardScale(playerHands.get(bottomSeat).getCards().get(tappedIndex - 1), 1.4F);
                                animateCardScale(playerHands.get(bottomSeat).getCards().get(tappedIndex + 1), 1.4F);
                            } else if (tappedIndex == 0) {
                                animateCardScale(tappedCard, 1.6F);
                                animateCardScale(playerHands.get(bottomSeat).getCards().get(tappedIndex + 1), 1.4F);
                            } else if (tappedIndex == playerHands.get(bottomSeat).getCards().size() - 1) {
                                animateCardScale(tappedCard, 1.6F);
                                animateCardScale(playerHands.get(bottomSeat).getCards().get(tappedIndex - 1), 1.4F);
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            rearrangeBottomCards(200);
                            return false;
                        }
                    case MotionEvent.ACTION_UP:
                        try {
                            // cardsPending is set only after a MOVE that passed the 100 ms hold
                            // check. A quick tap with no real drag therefore takes the else
                            // branches and just re-lays the hand.
                            if (cardsPending) {
                                boolean outsideOpenDeck;
                                if (openDeckRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY())) {
                                    // A drop on the open deck becomes a discard only when a draw
                                    // is waiting for its discard and it is this player's turn.
                                    // canAct is cleared before placeCard so a second drop cannot
                                    // discard again. Knock and gin buttons are hidden because the
                                    // turn is over.
                                    if (discardPending && canAct) {
                                        playSound(SoundManager.cardThrowSound);
                                        tappedCard.resetTransform();
                                        canAct = false;
                                        placeCard(tappedCard, bottomSeat);
                                        hideFingerHints();
                                        findViewById(R.id.btnKnock).setVisibility(View.GONE);
                                        findViewById(R.id.btnGin).setVisibility(View.GONE);
                                        findViewById(R.id.btnBigGin).setVisibility(View.GONE);
                                    }
                                    // outsideOpenDeck records whether the drop landed away from
                                    // the open deck. It is passed to updateKnockButtons even when
                                    // the card was dropped on the deck without being discarded.
                                    outsideOpenDeck = false;
                                } else {
                                    outsideOpenDeck = true;
                                }
                                selectedCard = null;
                                sortPlayerHand(GamePreferences.isAutoGroup());
                                if (GamePreferences.isAutoGroup()) {
                                    moveGroupsToFront();
                                }
                                refreshPileIndexes();
                                // The re-layout is posted 10 ms later, after refreshPileIndexes and
                                // the optional group move have already changed the hand. This way
                                // the animation starts from the final order.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        rearrangeBottomCards(300);
                                    }
                                }, 10L);
                                updateKnockButtons(outsideOpenDeck);
                            } else if (discardPending) {
                                rearrangeBottomCards(220);
                            } else {
                                rearrangeBottomCards(220);
                            }
                            isDragging = false;
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            rearrangeBottomCards(200);
                            return false;
                        }
                    case MotionEvent.ACTION_MOVE:
                        try {
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            // Moves within 100 ms of ACTION_DOWN are ignored. A tap that jitters
                            // slightly therefore does not start a drag or reorder.
                            if (elapsedRealtime - lastActionTime >= 100L) {
                                if (selectedCard != null) {
                                    // Starting a real drag drops any card that was previously
                                    // picked by tap, so only one card is pending at a time.
                                    clearPendingCard();
                                }
                                cardsPending = true;
                                int nextIndex = tappedIndex + 1;
                                int prevIndex = tappedIndex - 1;
                                tappedCard.setX(event.getRawX() - windowOffsetX - dragOffsetX);
                                tappedCard.setY(event.getRawY() - dragOffsetY);
                                // The rotation comes from the fan slot the card currently owns,
                                // not from the finger position. It changes only when the card is
                                // swapped into a new slot.
                                tappedCard.setRotation(cardAngles[cardRow][tappedIndex]);

                                float centerX = tappedCard.getX();
                                // At the ends only one neighbour exists, so the missing side is
                                // left at 0. The edge branches below check only the side that
                                // exists.
                                float nextX = tappedIndex == 0 ? xCoords[1] : 0.0F;
                                float prevX = tappedIndex == lastCardIndex ? xCoords[lastCardIndex - 1] : 0.0F;
                                if (nextIndex <= lastCardIndex && tappedIndex != 0) {
                                    nextX = xCoords[nextIndex];
                                }
                                if (prevIndex >= 0 && tappedIndex != lastCardIndex) {
                                    prevX = xCoords[prevIndex];
                                }
                                // Both distances are measured against the fixed slot positions in
                                // xCoords, not against the neighbours' current X. Example: with
                                // cardHeight = 100, a centre card that comes within 40 px of the
                                // previous slot swaps left. One that comes within 20 px of the
                                // next slot swaps right.
                                float diffX = nextX - centerX; // next card - center card
                                float diffX2 = centerX - prevX; // center card - prev card
                                if (tappedIndex >= 0 && tappedIndex <= lastCardIndex) {
                                    if (tappedIndex != 0 && tappedIndex != lastCardIndex) // card in the middle: check both sides
                                    {
                                        // The left swap is tested before the right swap. If the
                                        // card is close enough to both slots it always moves left.
                                        if (cardHeight * 0.4F > diffX2) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch: " + cardHeight * 0.4F + " " + diffX2);
                                            animateCardsFan(tappedIndex, prevIndex, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), true);
                                            // The list is swapped after animateCardsFan has been
                                            // told the old and new indices. tappedIndex is then
                                            // moved as well, so the next MOVE event measures from
                                            // the card's new slot.
                                            Collections.swap(playerHands.get(bottomSeat).getCards(), prevIndex, tappedIndex);
                                            tappedIndex--;
                                            // A left swap sets canGin and a right swap sets
                                            // canKnock. Each event clears the other flag, so only
                                            // the latest direction is kept.
                                            canGin = Boolean.TRUE;
                                            canKnock = Boolean.FALSE;
                                        } else if (cardHeight * 0.9F > diffX2) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch1: " + cardHeight * 0.9F + " " + diffX2);
                                            for (int i = tappedIndex; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                                playerHands.get(bottomSeat).getCards().get(i).bringToFront();
                                            }
                                        } else if (!(cardHeight * 0.2F > diffX)) {
                                            if (cardHeight * 0.5F > diffX) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch3: " + cardHeight * 0.5F + " " + diffX2);
                                                tappedCard.bringToFront();
                                                // Target Y is the base line minus a per-slot offset,
                                                // scaled from a 101-unit reference width (matching
                                                // cardFullWidth), minus a lift of cardSpacing card
                                                // widths. Example: cardWidth = 101, offset 10,
                                                // cardSpacing 1.3 gives baseY − 141.3. The / 101 is
                                                // integer division when cardWidth and the table
                                                // entry are ints.
                                                float toY = baseY - (cardWidth * handArcOffsets[cardRow][nextIndex] / 101 + cardWidth * cardSpacing);
                                                ObjectAnimator po1 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(nextIndex), View.X, xCoords[nextIndex]);
                                                ObjectAnimator po2 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(nextIndex), View.Y, toY);
                                                ObjectAnimator po3 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(nextIndex), View.ROTATION, cardAngles[cardRow][nextIndex]);
                                                ObjectAnimator po4 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(nextIndex), View.SCALE_X, handScale);
                                                ObjectAnimator po5 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(nextIndex), View.SCALE_Y, handScale);
                                                AnimatorSet set = new AnimatorSet();
                                                set.playTogether(po1, po2, po3, po4, po5);
                                                set.setDuration(150L);
                                                set.start();
                                                for (int i = tappedIndex + 2; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                                    playerHands.get(bottomSeat).getCards().get(i).bringToFront();
                                                }
                                            }
                                        } else {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch2: " + cardHeight * 0.2F + " " + diffX);
                                            animateCardsFan(tappedIndex, nextIndex, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), false);
                                            Collections.swap(playerHands.get(bottomSeat).getCards(), tappedIndex, nextIndex);
                                            canKnock = Boolean.TRUE;
                                            canGin = Boolean.FALSE;
                                            tappedIndex = nextIndex;
                                        }
                                    } else if (tappedIndex != 0) {
                                        if (tappedIndex == lastCardIndex) // last card: check only the previous one
                                        {
                                            if (cardHeight * 0.4F > diffX2) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch: " + cardHeight * 0.4F + " " + diffX2);
                                                animateCardsFan(lastCardIndex, lastCardIndex - 1, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), true);
                                                Collections.swap(playerHands.get(bottomSeat).getCards(), lastCardIndex, lastCardIndex - 1);
                                                tappedIndex--;
                                                canGin = Boolean.TRUE;
                                                canKnock = Boolean.FALSE;
                                            } else if (cardHeight * 0.9F > diffX2) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch1: " + cardHeight * 0.9F + " " + diffX2);
                                                // For the last card in the middle band, the previous
                                                // card is snapped to its slot and its scale is set
                                                // to 1.4 at once (duration 0), instead of only
                                                // raising z-order as the middle case does.
                                                float toY = baseY - (cardWidth * handArcOffsets[cardRow][lastCardIndex - 1] / 101 + cardWidth * cardSpacing);
                                                ObjectAnimator po1 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(lastCardIndex - 1), View.X, xCoords[lastCardIndex - 1]);
                                                ObjectAnimator po2 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(lastCardIndex - 1), View.Y, toY);
                                                ObjectAnimator po3 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(lastCardIndex - 1), View.ROTATION, cardAngles[cardRow][lastCardIndex - 1]);
                                                ObjectAnimator po4 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(lastCardIndex - 1), View.SCALE_X, handScale, 1.4F);
                                                ObjectAnimator po5 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(lastCardIndex - 1), View.SCALE_Y, handScale, 1.4F);
                                                AnimatorSet set = new AnimatorSet();
                                                set.playTogether(po1, po2, po3, po4, po5);
                                                set.setDuration(0L);
                                                set.start();
                                                for (int i = tappedIndex; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                                    playerHands.get(bottomSeat).getCards().get(i).bringToFront();
                                                }
                                            }
                                        }
                                    } else // first card: check only the next one
                                    {
                                        // The first card has no left neighbour. It can only swap
                                        // with index 1, or nudge index 1 back to its slot when it
                                        // is between 0.2 and 0.5, or beyond 0.6, of cardHeight
                                        // away.
                                        if (!(cardHeight * 0.2F > diffX)) {
                                            if (cardHeight * 0.5F > diffX) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch3: " + cardHeight * 0.5F + " " + diffX2);
                                                tappedCard.bringToFront();
                                                float toY = baseY - (cardWidth * handArcOffsets[cardRow][nextIndex] / 101 + cardWidth * cardSpacing);
                                                ObjectAnimator po1 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(nextIndex), View.X, xCoords[nextIndex]);
                                                ObjectAnimator po2 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(nextIndex), View.Y, toY);
                                                ObjectAnimator po3 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(nextIndex), View.ROTATION, cardAngles[cardRow][nextIndex]);
                                                ObjectAnimator po4 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(nextIndex), View.SCALE_X, handScale);
                                                ObjectAnimator po5 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(nextIndex), View.SCALE_Y, handScale);
                                                AnimatorSet set = new AnimatorSet();
                                                set.playTogether(po1, po2, po3, po4, po5);
                                                set.setDuration(0L);
                                                set.start();
                                                for (int i = tappedIndex + 2; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                                    playerHands.get(bottomSeat).getCards().get(i).bringToFront();
                                                }
                                            } else if (cardHeight * 0.6F < diffX) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch03: " + cardHeight * 0.6F + " " + diffX2);
                                                tappedCard.bringToFront();
                                                float toY = baseY - (cardWidth * handArcOffsets[cardRow][nextIndex] / 101 + cardWidth * cardSpacing);
                                                ObjectAnimator po1 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(nextIndex), View.X, xCoords[nextIndex]);
                                                ObjectAnimator po2 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(nextIndex), View.Y, toY);
                                                ObjectAnimator po3 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(nextIndex), View.ROTATION, cardAngles[cardRow][nextIndex]);
                                                ObjectAnimator po4 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(nextIndex), View.SCALE_X, handScale);
                                                ObjectAnimator po5 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(nextIndex), View.SCALE_Y, handScale);
                                                AnimatorSet set = new AnimatorSet();
                                                set.playTogether(po1, po2, po3, po4, po5);
                                                set.setDuration(0L);
                                                set.start();
                                                for (int i = nextIndex; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                                    playerHands.get(bottomSeat).getCards().get(i).bringToFront();
                                                }
                                            }
                                        } else {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch02: " + cardHeight * 0.2F + " " + diffX);
                                            animateCardsFan(0, 1, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), false);
                                            Collections.swap(playerHands.get(bottomSeat).getCards(), 0, 1);
                                            canKnock = Boolean.TRUE;
                                            canGin = Boolean.FALSE;
                                            tappedIndex = nextIndex;
                                        }
                                    }
                                }
                                // updateCardHoverScale is called with raw screen coordinates after any
                                // swap, so it sees the card's updated slot.
                                updateCardHoverScale(event.getRawX(), event.getRawY(), tappedCard);
                                // Over the open deck the card takes cardScale and tilts by
                                // cardRotation on the X axis, showing that a release here would
                                // discard it.
                                if (openDeckRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY())) {
                                    tappedCard.setScaleX(cardScale);
                                    tappedCard.setScaleY(cardScale);
                                    tappedCard.setRotationX(cardRotation);
                                }
                                // Leaving the hand area straightens the card and shrinks the other
                                // cards to handScale, but only on this player's turn. Out of turn
                                // the card keeps its fan angle even outside the hand. canDraw
                                // records that the cards were shrunk.
                                if (!bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()) && canAct) {
                                    tappedCard.setRotation(0.0F);
                                    canDraw = Boolean.TRUE;
                                    for (int i = 0; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                        if (i != tappedIndex) {
                                            animateCardScale(playerHands.get(bottomSeat).getCards().get(i), handScale);
                                        }
                                    }
                                } else {
                                    tappedCard.setRotation(cardAngles[cardRow][tappedIndex]);
                                    tappedCard.setRotationX(0.0F);
                                    // canDraw makes the return into the hand area enlarge the
                                    // neighbours to 1.4 only once, not on every MOVE event. Unlike
                                    // ACTION_DOWN, a middle card only enlarges its left neighbour
                                    // here.
                                    if (canDraw) {
                                        canDraw = Boolean.FALSE;
                                        if (tappedIndex != 0 && tappedIndex != playerHands.get(bottomSeat).getCards().size() - 1) {
                                            animateCardScale(playerHands.get(bottomSeat).getCards().get(tappedIndex - 1), 1.4F);
                                        } else if (tappedIndex == 0) {
                                            animateCardScale(playerHands.get(bottomSeat).getCards().get(tappedIndex + 1), 1.4F);
                                        } else if (tappedIndex == playerHands.get(bottomSeat).getCards().size() - 1) {
                                            animateCardScale(playerHands.get(bottomSeat).getCards().get(tappedIndex - 1), 1.4F);
                                        }
                                    }
                                }
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            rearrangeBottomCards(200);
                            return false;
                        }
                    case MotionEvent.ACTION_CANCEL:
                        try {
                            isDragging = false;
                            sortPlayerHand(GamePreferences.isAutoGroup());
                            if (GamePreferences.isAutoGroup()) {
                                moveGroupsToFront();
                            }
                            rearrangeBottomCards(200);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            rearrangeBottomCards(200);
                            return false;
                        }
                    default:
                        // ACTION_OUTSIDE is reported as handled. Every other unlisted action, such
                        // as pointer-up from a second finger, is passed on.
                        return action == MotionEvent.ACTION_OUTSIDE;
                }
            }
        };
        // animDuration is assigned between the listener fields, but the listeners shown never read
        // it.
        animDuration = 200;

        // drawing the top card of the open deck and dragging it into the hand
        openDeckTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getActionMasked();
                // Raw X is moved into layout coordinates once here. y_rawcord is used as is, the
                // same as in the hand listener.
                float x_rawcord = event.getRawX() - windowOffsetX;
                float y_rawcord = event.getRawY();
                float[] xCoords = buildCardOffsets(playerHands.get(bottomSeat).getCards().size());
                ImageView ivBottomRegion = (ImageView) findViewById(R.id.ivBottomRegion);
                RectF bottomRegionRect = new RectF(ivBottomRegion.getX() - scaledPx(10), ivBottomRegion.getY() - scaledPx(10),
                        (int) ivBottomRegion.getX() + ivBottomRegion.getWidth() + scaledPx(10),
                        (int) ivBottomRegion.getY() + ivBottomRegion.getHeight() + scaledPx(10));
                ImageView ivOpenDeck = (ImageView) findViewById(R.id.ivOpenDeckBase);
                deckBounds = new RectF(ivOpenDeck.getX(), ivOpenDeck.getY(), (int) ivOpenDeck.getX() + ivOpenDeck.getWidth(),
                        (int) ivOpenDeck.getY() + ivOpenDeck.getHeight());
                cardRow = playerHands.get(bottomSeat).getCards().size() - 1;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            // While the open deck's top card has a colour filter, touches on it
                            // are refused; that filter is the sign the card may not be taken. An
                            // empty discard pile skips this check.
                            if (discardPile.size() > 0 && discardPile.get(0).getColorFilter() != null) {
                                return false;
                            }
                            computeWindowOffset();
                            lastActionTime = SystemClock.elapsedRealtime();
                            // An open-deck draw needs this player's turn and no earlier draw still
                            // waiting for a discard. The inner !discardPending test repeats the
                            // outer one and is always true here.
                            if (canAct && !discardPending) {
                                if (!discardPending) {
                                    findViewById(R.id.btnPass).setVisibility(View.GONE);
                                    baseY = GamePreferences.getLandscapeHeight();
                                    // Setting cardsDealt to 12 marks that the hand now holds the
                                    // drawn card. The closed-deck listener accepts a draw only
                                    // when cardsDealt is 12.
                                    draggedCard = drawFromDeck();
                                    cardsDealt = 12;
                                    playerHands.get(bottomSeat).addCard(draggedCard);
                                    lastCardIndex = playerHands.get(bottomSeat).getCards().size() - 1;
                                    // The card is added to the hand before cardRow and the offsets
                                    // are recomputed. This way the other cards move into the
                                    // one-larger fan layout.
                                    cardRow = playerHands.get(bottomSeat).getCards().size() - 1;
                                    float[] xCoords1 = buildCardOffsets(playerHands.get(bottomSeat).getCards().size());
                                    hideFingerHints();
                                    // discardPending is set before any MOVE can arrive. MOVE only
                                    // drags the drawn card while this flag is true, and the hand
                                    // listener only accepts a discard while it is true.
                                    discardPending = true;
                                    draggedCardIndex = indexOfCardInHand(draggedCard);
                                    findViewById(R.id.btnLucyCard).setVisibility(View.GONE);
                                    for (int j = 0; j < playerHands.get(bottomSeat).getCards().size(); j++) {
                                        // The drawn card is skipped so it stays under the finger
                                        // while the rest of the hand reflows over 200 ms.
                                        if (j != draggedCardIndex) {
                                            float toY = baseY - (cardWidth * handArcOffsets[cardRow][j] / 101 + cardWidth * cardSpacing);
                                            ObjectAnimator po1 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(j), View.X, xCoords1[j]);
                                            ObjectAnimator po2 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(j), View.Y, toY);
                                            ObjectAnimator po3 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(j), View.ROTATION, cardAngles[cardRow][j]);
                                            ObjectAnimator po4 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(j), View.ROTATION_X, 0.0F);
                                            AnimatorSet set = new AnimatorSet();
                                            set.playTogether(po1, po2, po3, po4);
                                            set.setDuration(200L);
                                            set.start();
                                        }
                                    }
                                }
                                return true;
                            }
                            return false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            rearrangeBottomCards(200);
                            return false;
                        }
                    case MotionEvent.ACTION_UP:
                        try {
                            hideFingerHints();
                            findViewById(R.id.btnPass).setVisibility(View.GONE);
                            playSound(SoundManager.cardThrowSound);
                            // drawCount is reset to 0 whenever the open-deck touch is released,
                            // even when ACTION_DOWN had refused the draw.
                            drawCount = 0;
                            sortPlayerHand(GamePreferences.isAutoGroup());
                            if (GamePreferences.isAutoGroup()) {
                                moveGroupsToFront();
                            }
                            rearrangeBottomCards(200);
                            // refreshPileIndexes runs 50 ms after the re-layout starts. The 200 ms
                            // rearrange is therefore not started from a half-cleared drag state.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshPileIndexes();
                                }
                            }, 50L);
                            if (delayHandler != null) {
                                // Knock buttons are updated after 600 ms, later than the
                                // re-layout, so the check sees the final order. postDelayedOrQueue
                                // is skipped when delayHandler is null.
                                delayHandler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateKnockButtons(true);
                                    }
                                }, 600L);
                            }
                            if (delayHandler != null) {
                                delayHandler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        // After 1.5 s, if the hand is still over cardLimit and it
                                        // is still this player's turn, the finger hint is shown to
                                        // prompt a discard.
                                        if (playerHands.get(bottomSeat).getCards().size() > cardLimit && canAct) {
                                            playFingerHints(false, true);
                                        }
                                    }
                                }, 1500L);
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            rearrangeBottomCards(200);
                            return false;
                        }
                    case MotionEvent.ACTION_MOVE:
                        try {
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            // The drawn card follows the finger only after the 100 ms hold and
                            // only while a draw is waiting for its discard. The card is centred on
                            // the finger, not kept at a grab offset.
                            if (elapsedRealtime - lastActionTime >= 100L && discardPending) {
                                draggedCard.setX(x_rawcord - draggedCard.getWidth() / 2);
                                draggedCard.setY(y_rawcord - draggedCard.getHeight() / 2);
                                updateCardHoverScale(event.getRawX(), event.getRawY(), draggedCard);
                                int nextTC_index = draggedCardIndex + 1;
                                int prevCard_index = draggedCardIndex - 1;
                                float centerX = draggedCard.getX();
                                float nextX = draggedCardIndex == 0 ? xCoords[1] : 0.0F;
                                float prevX = draggedCardIndex == lastCardIndex ? xCoords[lastCardIndex - 1] : 0.0F;
                                if (nextTC_index <= lastCardIndex && draggedCardIndex != 0) {
                                    nextX = xCoords[nextTC_index];
                                }
                                if (prevCard_index >= 0 && draggedCardIndex != lastCardIndex) {
                                    prevX = xCoords[prevCard_index];
                                }
                                float diffX = nextX - centerX; // next card - center card
                                float diffX2 = centerX - prevX; // center card - prev card
                                // This swap logic mirrors the hand listener but moves
                                // draggedCardIndex. It runs the left test, then the middle band,
                                // then the right swap, then the right nudge, with no negated 0.2
                                // test. For a middle card, the right swap is therefore only
                                // reached when the previous slot is at least 0.9 of cardHeight
                                // away.
                                if (draggedCardIndex >= 0 && draggedCardIndex <= lastCardIndex) {
                                    if (draggedCardIndex != 0 && draggedCardIndex != lastCardIndex) // card in the middle: check both sides
                                    {
                                        if (cardHeight * 0.4F > diffX2) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch: " + cardHeight * 0.4F + " " + diffX2);
                                            animateCardsFan(draggedCardIndex, prevCard_index, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), true);
                                            Collections.swap(playerHands.get(bottomSeat).getCards(), draggedCardIndex - 1, draggedCardIndex);
                                            draggedCardIndex--;
                                            canGin = Boolean.TRUE;
                                            canKnock = Boolean.FALSE;
                                        } else if (cardHeight * 0.9F > diffX2) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch1: " + cardHeight * 0.9F + " " + diffX2);
                                            for (int i = draggedCardIndex; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                                playerHands.get(bottomSeat).getCards().get(i).bringToFront();
                                            }
                                        } else if (cardHeight * 0.2F > diffX) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch2: " + cardHeight * 0.2F + " " + diffX);
                                            animateCardsFan(draggedCardIndex, nextTC_index, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), false);
                                            Collections.swap(playerHands.get(bottomSeat).getCards(), draggedCardIndex, draggedCardIndex + 1);
                                            draggedCardIndex++;
                                            canKnock = Boolean.TRUE;
                                            canGin = Boolean.FALSE;
                                        } else if (cardHeight * 0.5F > diffX) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch3: " + cardHeight * 0.5F + " " + diffX2);
                                            draggedCard.bringToFront();
                                            float toY = baseY - (cardWidth * handArcOffsets[cardRow][draggedCardIndex + 1] / 101 + cardWidth * cardSpacing);
                                            ObjectAnimator po1 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.X, xCoords[draggedCardIndex + 1]);
                                            ObjectAnimator po2 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.Y, toY);
                                            ObjectAnimator po3 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.ROTATION, cardAngles[cardRow][draggedCardIndex + 1]);
                                            ObjectAnimator po4 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.SCALE_X, handScale);
                                            ObjectAnimator po5 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.SCALE_Y, handScale);
                                            AnimatorSet set = new AnimatorSet();
                                            set.playTogether(po1, po2, po3, po4, po5);
                                            set.setDuration(150L);
                                            set.start();
                                            for (int i = draggedCardIndex + 2; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                                playerHands.get(bottomSeat).getCards().get(i).bringToFront();
                                            }
                                        }
                                    } else {
                                        if (draggedCardIndex == 0) // first card: check only the next one
                                        {
                                            if (cardHeight * 0.2F > diffX) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch02: " + cardHeight * 0.2F + " " + diffX);
                                                animateCardsFan(0, 1, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), false);
                                                Collections.swap(playerHands.get(bottomSeat).getCards(), 0, 1);
                                                draggedCardIndex++;
                                                canKnock = Boolean.TRUE;
                                                canGin = Boolean.FALSE;
                                            } else if (cardHeight * 0.5F > diffX) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch3: " + cardHeight * 0.5F + " " + diffX2);
                                                draggedCard.bringToFront();
                                                float toY = baseY - (cardWidth * handArcOffsets[cardRow][draggedCardIndex + 1] / 101 + cardWidth * cardSpacing);
                                                ObjectAnimator po1 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.X, xCoords[draggedCardIndex + 1]);
                                                ObjectAnimator po2 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.Y, toY);
                                                ObjectAnimator po3 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.ROTATION, cardAngles[cardRow][draggedCardIndex + 1]);
                                                ObjectAnimator po4 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.SCALE_X, handScale);
                                                ObjectAnimator po5 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.SCALE_Y, handScale);
                                                AnimatorSet set = new AnimatorSet();
                                                set.playTogether(po1, po2, po3, po4, po5);
                                                set.setDuration(150L);
                                                set.start();
                                                for (int i = draggedCardIndex + 2; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                                    playerHands.get(bottomSeat).getCards().get(i).bringToFront();
                                                }
                                            } else if (cardHeight * 0.6F < diffX) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch03: " + cardHeight * 0.6F + " " + diffX2);
                                                draggedCard.bringToFront();
                                                float toY = baseY - (cardWidth * handArcOffsets[cardRow][draggedCardIndex + 1] / 101 + cardWidth * cardSpacing);
                                                ObjectAnimator po1 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.X, xCoords[draggedCardIndex + 1]);
                                                ObjectAnimator po2 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.Y, toY);
                                                ObjectAnimator po3 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.ROTATION, cardAngles[cardRow][draggedCardIndex + 1]);
                                                ObjectAnimator po4 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.SCALE_X, handScale);
                                                ObjectAnimator po5 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.SCALE_Y, handScale);
                                                AnimatorSet set = new AnimatorSet();
                                                set.playTogether(po1, po2, po3, po4, po5);
                                                set.setDuration(150L);
                                                set.start();
                                                for (int i = draggedCardIndex + 1; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                                    playerHands.get(bottomSeat).getCards().get(i).bringToFront();
                                                }
                                            }
                                        } else if (draggedCardIndex == lastCardIndex) // last card: check only the previous one
                                        {
                                            if (cardHeight * 0.4F > diffX2) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch: " + cardHeight * 0.4F + " " + diffX2);
                                                animateCardsFan(draggedCardIndex, prevCard_index, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), true);
                                                Collections.swap(playerHands.get(bottomSeat).getCards(), draggedCardIndex - 1, draggedCardIndex);
                                                draggedCardIndex--;
                                                canGin = Boolean.TRUE;
                                                canKnock = Boolean.FALSE;
                                            } else if (cardHeight * 0.9F > diffX2) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch1: " + cardHeight * 0.9F + " " + diffX2);
                                                float toY = baseY - (cardWidth * handArcOffsets[cardRow][lastCardIndex - 1] / 101 + cardWidth * cardSpacing);
                                                ObjectAnimator po1 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(lastCardIndex - 1), View.X, xCoords[lastCardIndex - 1]);
                                                ObjectAnimator po2 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(lastCardIndex - 1), View.Y, toY);
                                                ObjectAnimator po3 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(lastCardIndex - 1), View.ROTATION, cardAngles[cardRow][lastCardIndex - 1]);
                                                ObjectAnimator po4 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(lastCardIndex - 1), View.SCALE_X, handScale, 1.4F);
                                                ObjectAnimator po5 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(lastCardIndex - 1), View.SCALE_Y, handScale, 1.4F);
                                                AnimatorSet set = new AnimatorSet();
                                                set.playTogether(po1, po2, po3, po4, po5);
                                                set.setDuration(0L);
                                                set.start();
                                                for (int i = draggedCardIndex; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                                    playerHands.get(bottomSeat).getCards().get(i).bringToFront();
                                                }
                                            }
                                        }
                                    }
                                }
                                // Outside the hand area the drawn card straightens on every move,
                                // with no turn check. The hand listener requires canAct for the
                                // same step.
                                if (!bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY())) {
                                    draggedCard.setRotation(0.0F);
                                    canDraw = Boolean.TRUE;
                                    for (int i = 0; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                        if (i != draggedCardIndex) {
                                            animateCardScale(playerHands.get(bottomSeat).getCards().get(i), handScale);
                                        }
                                    }
                                } else {
                                    draggedCard.setRotation(cardAngles[cardRow][draggedCardIndex]);
                                    draggedCard.setRotationX(0.0F);
                                    // On the way back into the hand, both neighbours of a middle
                                    // card are enlarged to 1.4, the same as the pick-up on
                                    // ACTION_DOWN.
                                    if (canDraw) {
                                        canDraw = Boolean.FALSE;
                                        if (draggedCardIndex != 0 && draggedCardIndex != playerHands.get(bottomSeat).getCards().size() - 1) {
                                            animateCardScale(playerHands.get(bottomSeat).getCards().get(draggedCardIndex - 1), 1.4F);
                                            animateCardScale(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), 1.4F);
                                        } else if (draggedCardIndex == 0) {
                                            animateCardScale(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), 1.4F);
                                        } else if (draggedCardIndex == playerHands.get(bottomSeat).getCards().size() - 1) {
                                            animateCardScale(playerHands.get(bottomSeat).getCards().get(draggedCardIndex - 1), 1.4F);
                                        }
                                    }
                                }
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            rearrangeBottomCards(200);
                            return false;
                        }
                    case MotionEvent.ACTION_CANCEL:
                        try {
                            isDragging = false;
                            sortPlayerHand(GamePreferences.isAutoGroup());
                            if (GamePreferences.isAutoGroup()) {
                                moveGroupsToFront();
                            }
                            rearrangeBottomCards(200);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            rearrangeBottomCards(200);
                            return false;
                        }
                    default:
                        return action == MotionEvent.ACTION_OUTSIDE;
                }
            }
        };

        // drawing a card from the closed deck and dragging it into the hand
        deckTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getActionMasked();
                float x_rawcord = event.getRawX() - windowOffsetX;
                float y_rawcord = event.getRawY();
                float[] xCoords = buildCardOffsets(playerHands.get(bottomSeat).getCards().size());
                ImageView ivBottomRegion = (ImageView) findViewById(R.id.ivBottomRegion);
                RectF bottomRegionRect = new RectF(ivBottomRegion.getX() - scaledPx(10), ivBottomRegion.getY() - scaledPx(10),
                        (int) ivBottomRegion.getX() + ivBottomRegion.getWidth() + scaledPx(10),
                        (int) ivBottomRegion.getY() + ivBottomRegion.getHeight() + scaledPx(10));
                ImageView ivDeck = (ImageView) findViewById(R.id.ivDeckBase);
                deckBounds = new RectF(ivDeck.getX(), ivDeck.getY(), (int) ivDeck.getX() + ivDeck.getWidth(),
                        (int) ivDeck.getY() + ivDeck.getHeight());
                cardRow = playerHands.get(bottomSeat).getCards().size() - 1;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            computeWindowOffset();
                            lastActionTime = SystemClock.elapsedRealtime();
                            // A closed-deck draw also needs cards left in the pile and cardsDealt
                            // equal to 12, so it waits until that state is reached.
                            if (canAct && !discardPending && drawPile.size() > 0 && cardsDealt == 12) {
                                cardsPending = false;
                                if (discardPile.size() > 0) {
                                    // Drawing from the closed deck removes the highlight from the
                                    // open deck's top card.
                                    discardPile.get(0).clearHighlight();
                                }
                                if (!discardPending) {
                                    baseY = GamePreferences.getLandscapeHeight();
                                    // The top of the closed pile is index 0. It is removed before
                                    // the count label is updated, so the label shows what is left.
                                    draggedCard = drawPile.get(0);
                                    drawPile.remove(0);
                                    deckCountText.setText(String.valueOf(drawPile.size()));
                                    draggedCard.setVisibility(View.VISIBLE);
                                    // The drawn card is made visible and face up with full alpha
                                    // and no tilt before it joins the hand, because the closed
                                    // pile holds it face down.
                                    draggedCard.showFront();
                                    draggedCard.setAlpha(1.0F);
                                    draggedCard.setRotationX(0.0F);
                                    playerHands.get(bottomSeat).addCard(draggedCard);
                                    discardPending = true;
                                    // drawCount is reset when the draw happens, whereas the
                                    // open-deck listener resets it on release.
                                    drawCount = 0;
                                    lastCardIndex = playerHands.get(bottomSeat).getCards().size() - 1;
                                    cardRow = playerHands.get(bottomSeat).getCards().size() - 1;
                                    float[] xCoords1 = buildCardOffsets(playerHands.get(bottomSeat).getCards().size());
                                    hideFingerHints();
                                    draggedCardIndex = indexOfCardInHand(draggedCard);
                                    findViewById(R.id.btnLucyCard).setVisibility(View.GONE);
                                    animateCardScale(draggedCard, 1.6F);
                                    for (int j = 0; j < playerHands.get(bottomSeat).getCards().size(); j++) {
                                        if (j != draggedCardIndex) {
                                            float toY = baseY - (cardWidth * handArcOffsets[cardRow][j] / 101 + cardWidth * cardSpacing);
                                            ObjectAnimator po1 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(j), View.X, xCoords1[j]);
                                            ObjectAnimator po2 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(j), View.Y, toY);
                                            ObjectAnimator po3 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(j), View.ROTATION, cardAngles[cardRow][j]);
                                            ObjectAnimator po4 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(j), View.ROTATION_X, 0.0F);
                                            AnimatorSet set = new AnimatorSet();
                                            set.playTogether(po1, po2, po3, po4);
                                            set.setDuration(200L);
                                            set.start();
                                        }
                                    }
                                }
                                return true;
                            }
                            return false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            rearrangeBottomCards(200);
                            return false;
                        }
                    case MotionEvent.ACTION_UP:
                        try {
                            // releaseDrawnCard does all the drop handling here. The knock check
                            // follows at 500 ms, and the discard hint at 1.5 s when the hand is
                            // still over cardLimit.
                            releaseDrawnCard();
                            if (delayHandler != null) {
                                delayHandler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateKnockButtons(true);
                                    }
                                }, 500L);
                            }
                            if (delayHandler != null) {
                                delayHandler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (playerHands.get(bottomSeat).getCards().size() > cardLimit && canAct) {
                                            playFingerHints(false, true);
                                        }
                                    }
                                }, 1500L);
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            rearrangeBottomCards(200);
                            return false;
                        }
                    case MotionEvent.ACTION_MOVE:
                        try {
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            if (elapsedRealtime - lastActionTime >= 100L && discardPending) {
                                draggedCard.setX(x_rawcord - draggedCard.getWidth() / 2);
                                draggedCard.setY(y_rawcord - draggedCard.getHeight() / 2);
                                int nextTC_index = draggedCardIndex + 1;
                                int prevCard_index = draggedCardIndex - 1;
                                float centerX = draggedCard.getX();
                                float nextX = draggedCardIndex == 0 ? xCoords[1] : 0.0F;
                                float prevX = draggedCardIndex == lastCardIndex ? xCoords[lastCardIndex - 1] : 0.0F;
                                if (nextTC_index <= lastCardIndex && draggedCardIndex != 0) {
                                    nextX = xCoords[nextTC_index];
                                }
                                if (prevCard_index >= 0 && draggedCardIndex != lastCardIndex) {
                                    prevX = xCoords[prevCard_index];
                                }
                                float diffX = nextX - centerX; // next card - center card
                                float diffX2 = centerX - prevX; // center card - prev card
                                // neighbours are only swapped once the card has been moved at least once
                                if (draggedCardIndex >= 0 && draggedCardIndex <= lastCardIndex && cardsPending) {
                                    if (draggedCardIndex != 0 && draggedCardIndex != lastCardIndex) // card in the middle: check both sides
                                    {
                                        if (cardHeight * 0.4F > diffX2) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch: " + cardHeight * 0.4F + " " + diffX2);
                                            animateCardsFan(draggedCardIndex, prevCard_index, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), true);
                                            Collections.swap(playerHands.get(bottomSeat).getCards(), draggedCardIndex - 1, draggedCardIndex);
                                            draggedCardIndex--;
                                            canGin = Boolean.TRUE;
                                            canKnock = Boolean.FALSE;
                                        } else if (cardHeight * 0.9F > diffX2) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch1: " + cardHeight * 0.9F + " " + diffX2);
                                            for (int i = draggedCardIndex; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                                playerHands.get(bottomSeat).getCards().get(i).bringToFront();
                                            }
                                        } else if (cardHeight * 0.2F > diffX) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch2: " + cardHeight * 0.2F + " " + diffX);
                                            animateCardsFan(draggedCardIndex, nextTC_index, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), false);
                                            Collections.swap(playerHands.get(bottomSeat).getCards(), draggedCardIndex, draggedCardIndex + 1);
                                            draggedCardIndex++;
                                            canKnock = Boolean.TRUE;
                                            canGin = Boolean.FALSE;
                                        } else if (cardHeight * 0.5F > diffX) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch3: " + cardHeight * 0.5F + " " + diffX2);
                                            draggedCard.bringToFront();
                                            float toY = baseY - (cardWidth * handArcOffsets[cardRow][draggedCardIndex + 1] / 101 + cardWidth * cardSpacing);
                                            ObjectAnimator po1 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.X, xCoords[draggedCardIndex + 1]);
                                            ObjectAnimator po2 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.Y, toY);
                                            ObjectAnimator po3 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.ROTATION, cardAngles[cardRow][draggedCardIndex + 1]);
                                            ObjectAnimator po4 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.SCALE_X, handScale);
                                            ObjectAnimator po5 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.SCALE_Y, handScale);
                                            AnimatorSet set = new AnimatorSet();
                                            set.playTogether(po1, po2, po3, po4, po5);
                                            set.setDuration(150L);
                                            set.start();
                                            for (int i = draggedCardIndex + 2; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                                playerHands.get(bottomSeat).getCards().get(i).bringToFront();
                                            }
                                        }
                                    } else {
                                        if (draggedCardIndex == 0) // first card: check only the next one
                                        {
                                            if (cardHeight * 0.2F > diffX) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch02: " + cardHeight * 0.2F + " " + diffX);
                                                animateCardsFan(0, 1, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), false);
                                                Collections.swap(playerHands.get(bottomSeat).getCards(), 0, 1);
                                                draggedCardIndex++;
                                                canKnock = Boolean.TRUE;
                                                canGin = Boolean.FALSE;
                                            } else if (cardHeight * 0.5F > diffX) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch3: " + cardHeight * 0.5F + " " + diffX2);
                                                draggedCard.bringToFront();
                                                float toY = baseY - (cardWidth * handArcOffsets[cardRow][draggedCardIndex + 1] / 101 + cardWidth * cardSpacing);
                                                ObjectAnimator po1 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.X, xCoords[draggedCardIndex + 1]);
                                                ObjectAnimator po2 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.Y, toY);
                                                ObjectAnimator po3 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.ROTATION, cardAngles[cardRow][draggedCardIndex + 1]);
                                                ObjectAnimator po4 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.SCALE_X, handScale);
                                                ObjectAnimator po5 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.SCALE_Y, handScale);
                                                AnimatorSet set = new AnimatorSet();
                                                set.playTogether(po1, po2, po3, po4, po5);
                                                set.setDuration(150L);
                                                set.start();
                                                for (int i = draggedCardIndex + 2; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                                    playerHands.get(bottomSeat).getCards().get(i).bringToFront();
                                                }
                                            } else if (cardHeight * 0.6F < diffX) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch03: " + cardHeight * 0.6F + " " + diffX2);
                                                draggedCard.bringToFront();
                                                float toY = baseY - (cardWidth * handArcOffsets[cardRow][draggedCardIndex + 1] / 101 + cardWidth * cardSpacing);
                                                ObjectAnimator po1 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.X, xCoords[draggedCardIndex + 1]);
                                                ObjectAnimator po2 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.Y, toY);
                                                ObjectAnimator po3 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.ROTATION, cardAngles[cardRow][draggedCardIndex + 1]);
                                                ObjectAnimator po4 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.SCALE_X, handScale);
                                                ObjectAnimator po5 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), View.SCALE_Y, handScale);
                                                AnimatorSet set = new AnimatorSet();
                                                set.playTogether(po1, po2, po3, po4, po5);
                                                set.setDuration(150L);
                                                set.start();
                                                for (int i = draggedCardIndex + 1; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                                    playerHands.get(bottomSeat).getCards().get(i).bringToFront();
                                                }
                                            }
                                        } else if (draggedCardIndex == lastCardIndex) // last card: check only the previous one
                                        {
                                            if (cardHeight * 0.4F > diffX2) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch: " + cardHeight * 0.4F + " " + diffX2);
                                                animateCardsFan(draggedCardIndex, prevCard_index, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), true);
                                                Collections.swap(playerHands.get(bottomSeat).getCards(), draggedCardIndex - 1, draggedCardIndex);
                                                draggedCardIndex--;
                                                canGin = Boolean.TRUE;
                                                canKnock = Boolean.FALSE;
                                            } else if (cardHeight * 0.9F > diffX2) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch1: " + cardHeight * 0.9F + " " + diffX2);
                                                float toY = baseY - (cardWidth * handArcOffsets[cardRow][lastCardIndex - 1] / 101 + cardWidth * cardSpacing);
                                                ObjectAnimator po1 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(lastCardIndex - 1), View.X, xCoords[lastCardIndex - 1]);
                                                ObjectAnimator po2 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(lastCardIndex - 1), View.Y, toY);
                                                ObjectAnimator po3 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(lastCardIndex - 1), View.ROTATION, cardAngles[cardRow][lastCardIndex - 1]);
                                                ObjectAnimator po4 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(lastCardIndex - 1), View.SCALE_X, handScale, 1.4F);
                                                ObjectAnimator po5 = ObjectAnimator.ofFloat(playerHands.get(bottomSeat).getCards().get(lastCardIndex - 1), View.SCALE_Y, handScale, 1.4F);
                                                AnimatorSet set = new AnimatorSet();
                                                set.playTogether(po1, po2, po3, po4, po5);
                                                set.setDuration(0L);
                                                set.start();
                                                for (int i = draggedCardIndex; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                                    playerHands.get(bottomSeat).getCards().get(i).bringToFront();
                                                }
                                            }
                                        }
                                    }
                                }
                                // Set after the swap checks, so the first qualifying MOVE only
                                // places the card under the finger.
                                cardsPending = true;
                                // Unlike the hand listener, this listener does not call
                                // updateCardHoverScale and does not check the open-deck drop zone
                                // during the move.
                                if (!bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY())) {
                                    draggedCard.setRotation(0.0F);
                                    canDraw = Boolean.TRUE;
                                    for (int i = 0; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                        if (i != draggedCardIndex) {
                                            animateCardScale(playerHands.get(bottomSeat).getCards().get(i), handScale);
                                        }
                                    }
                                } else {
                                    draggedCard.setRotation(cardAngles[cardRow][draggedCardIndex]);
                                    draggedCard.setRotationX(0.0F);
                                    if (canDraw) {
                                        canDraw = Boolean.FALSE;
                                        if (draggedCardIndex != 0 && draggedCardIndex != playerHands.get(bottomSeat).getCards().size() - 1) {
                                            animateCardScale(playerHands.get(bottomSeat).getCards().get(draggedCardIndex - 1), 1.4F);
                                            animateCardScale(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), 1.4F);
                                        } else if (draggedCardIndex == 0) {
                                            animateCardScale(playerHands.get(bottomSeat).getCards().get(draggedCardIndex + 1), 1.4F);
                                        } else if (draggedCardIndex == playerHands.get(bottomSeat).getCards().size() - 1) {
                                            animateCardScale(playerHands.get(bottomSeat).getCards().get(draggedCardIndex - 1), 1.4F);
                                        }
                                    }
                                }
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            rearrangeBottomCards(200);
                            return false;
                        }
                    case MotionEvent.ACTION_CANCEL:
                        try {
                            isDragging = false;
                            sortPlayerHand(GamePreferences.isAutoGroup());
                            if (GamePreferences.isAutoGroup()) {
                                moveGroupsToFront();
                            }
                            rearrangeBottomCards(200);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            rearrangeBottomCards(200);
                            return false;
                        }
                    default:
                        return action == MotionEvent.ACTION_OUTSIDE;
                }
            }
        };
        // These flags start false, firstTurn true and the animation views null. The listeners
        // above do not read them.
        adLoaded = false;
        hasDiscarded = false;
        roundEnded = false;
        firstTurn = true;
        animationLayer = null;
        ivAnimation = null;
    }

    /**
     * Appends one row to scoreList with one entry per seat. The winner gets score + knockBonus and
     * every other seat gets "0". For example, score 25 and knockBonus 10 give "35". A suffix then
     * tags the outcome.
     */
    private void recordRoundScore(int score, int knockBonus) {
        // With no winner recorded, the points go to the bottom seat.
        if (winnerSeat == -1) {
            winnerSeat = bottomSeat;
        }
        String[] arr = new String[playerCount];
        for (int i = 0; i < playerCount; i++) {
            if (i == winnerSeat) {
                arr[i] = (score + knockBonus) + "";
            } else {
                arr[i] = 0 + "";
            }
        }
        if (bonusType == BONUS_BIG_GIN) {
            arr[winnerSeat] += "(BG)";
        } else if (bonusType == BONUS_GIN) {
            arr[winnerSeat] += "(G)";
        } else if (bonusType == BONUS_UNDERCUT) {
            arr[winnerSeat] += "(U)";
            // On an undercut the knocker is a different seat from the winner, so both entries are
            // tagged. If the two indices are equal, the entry gets "(U)(K)".
            arr[currentSeat] += "(K)";
        } else {
            arr[currentSeat] += "(K)";
        }
        cardNameLists.add(arr);
    }

    /**
     * Floats a signed compact score above a seat's avatar. The sign is taken from score and the
     * magnitude is formatted separately, so -1500 becomes "-" plus the formatted 1500.
     */
    final void showFloatingScore(int seat, long score, boolean showText, boolean isReverse) {
        int x = 0, y = 0, xCenter = 0;
        int[] a = new int[2];
        if (seat == bottomSeat) {
            findViewById(R.id.ivUserBottomPic).getLocationInWindow(a);
            xCenter = a[0] + (findViewById(R.id.ivUserBottomPic).getWidth() / 2);
        } else if (seat == leftSeat) {
            // In a three-player game the left avatar is ivUserLeftPic; otherwise ivUserLeftPic1 is
            // used.
            if (playerCount == 3) {
                findViewById(R.id.ivUserLeftPic).getLocationInWindow(a);
                xCenter = a[0] + (findViewById(R.id.ivUserLeftPic).getWidth() / 2);
            } else {
                findViewById(R.id.ivUserLeftPic1).getLocationInWindow(a);
                xCenter = a[0] + (findViewById(R.id.ivUserLeftPic1).getWidth() / 2);
            }
        } else if (seat == rightSeat) {
            findViewById(R.id.ivUserRightPic).getLocationInWindow(a);
            xCenter = a[0] + (findViewById(R.id.ivUserRightPic).getWidth() / 2);
        }
        x = a[0];
        y = a[1];
        // x is centred on the avatar when its centre could be measured. For an unknown seat, a
        // stays {0,0} and the view starts at the window origin.
        if (xCenter > 0) {
            x = xCenter;
        }

        ImageView iv = new ImageView(this);
        String scr = score < 0 ? "-" : "+";
        long refScreo = score < 0 ? -score : score;
        Bitmap bm = createTextBitmap(scr + GameUtils.formatCompact(refScreo));
        iv.setImageBitmap(bm);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.frmTemp)).addView(iv, params3);
        // The view is added invisible. Positioning happens in a posted runnable because its size
        // is only known after layout.
        iv.setVisibility(View.INVISIBLE);
        iv.post(new CardSlideRunnable(this, iv, x, isReverse, y, a, seat, score, showText));
    }

    /**
     * Sums the points of the given cards that lie outside the bottom seat's current melds. The
     * list is copied, so the caller's list is not changed.
     */
    private int countDeadwood(ArrayList<Card> cardToRemove) {
        ArrayList<Card> normals = new ArrayList<>(cardToRemove);
        ArrayList<Meld> melds = playerHands.get(bottomSeat).getMelds();
        for (int i = 0; i < melds.size(); i++) {
            normals.removeAll(melds.get(i).getCards());
        }
        return meldFinder.sumPoints(normals);
    }

    /**
     * Pops a bonus image up from scale 0 at screen centre. Width is derived from each asset's
     * aspect ratio, for example h = dp(65) with 190/65 for undercut. The default sizes apply when
     * bonusType matches none of the bonuses.
     */
    final void showBonusBanner(final Dialog dlg, final TextView meldScoreLabel, final int player) {
        int h = dp(70);
        int w = (h * 146) / 70;
        ImageView imageView = new ImageView(dlg.getContext());
        if (bonusType == BONUS_BIG_GIN) {
            imageView.setImageResource(R.drawable.text_bigginbonus);
            h = dp(69);
            w = (h * 140) / 69;
        } else if (bonusType == BONUS_GIN) {
            imageView.setImageResource(R.drawable.text_bonusgin);
            h = w = dp(116);
        } else if (bonusType == BONUS_UNDERCUT) {
            imageView.setImageResource(R.drawable.text_undercutbonus);
            h = dp(65);
            w = (h * 190) / 65;
        }
        final int width = w;
        final int height = h;
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(width, height);
        imageView.setLayoutParams(params2);
        imageView.setX((GamePreferences.getLandscapeWidth() / 2) - (width / 2));
        imageView.setY((GamePreferences.getLandscapeHeight() / 2) - (height / 2));
        ((FrameLayout) dlg.findViewById(R.id.frmtop)).addView(imageView);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 0.0f, 1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 0.0f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(1000);
        animatorSet.start();
        animatorSet.addListener(new ShrinkToTargetListener(this, meldScoreLabel, imageView, width, height, player));
    }

    /**
     * Recomputes the bottom seat's deadwood (hand minus melded cards), stores it in meldCounts,
     * and shows it against the mode's target. With showKnock set, it also decides which of knock,
     * gin or big gin is offered.
     */
    private void updateKnockButtons(boolean showKnock) {
        ArrayList<Card> cards = new ArrayList<>(playerHands.get(bottomSeat).getCards());
        ArrayList<Meld> melds = playerHands.get(bottomSeat).getMelds();
        for (int i = 0; i < melds.size(); i++) {
            cards.removeAll(melds.get(i).getCards());
        }
        meldCounts[bottomSeat] = meldFinder.sumPoints(cards);
        // Label target per mode: eighteenId and twentyOneId show "/10", nineteenId shows "/0", and
        // twentyId shows the configurable knockPoints. Any other mode leaves the text unchanged
        // but still makes the label visible.
        if ((gameMode == IdRanges.eighteenId) || (gameMode == IdRanges.twentyOneId)) {
            countLabel.setText(meldCounts[bottomSeat] + "/10");
        } else if (gameMode == IdRanges.nineteenId) {
            countLabel.setText(meldCounts[bottomSeat] + "/0");
        } else if (gameMode == IdRanges.twentyId) {
            countLabel.setText(meldCounts[bottomSeat] + "/" + knockPoints);
        }
        countLabel.setVisibility(View.VISIBLE);
        if (showKnock) {
            ArrayList<Card> tempCardList = new ArrayList<>(playerHands.get(bottomSeat).getCards());

            // Buttons are only re-evaluated when the player may act and holds one card over the
            // limit, which is just after drawing. At any other time the knock, gin and big gin
            // buttons keep their current visibility.
            if (canAct && playerHands.get(bottomSeat).getCards().size() == (cardLimit + 1)) {
                findViewById(R.id.btnKnock).setVisibility(View.GONE);
                findViewById(R.id.btnGin).setVisibility(View.GONE);
                findViewById(R.id.btnBigGin).setVisibility(View.GONE);

                int deadwoodScore;
                // Deadwood left once the last unmelded card is discarded
                tempCardList.remove(getLastUnmeldedCard());
                deadwoodScore = countDeadwood(tempCardList);
                // Zero deadwood after the discard offers a gin. Big gin needs the full hand,
                // before the discard, to be melded as well (meldCounts is zero). Otherwise plain
                // gin is offered.
                if (deadwoodScore == 0) {
                    if (meldCounts[bottomSeat] == 0) {
                        findViewById(R.id.btnBigGin).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.btnGin).setVisibility(View.VISIBLE);
                    }
                } else {
                    // Knocking is never offered in the nineteenId mode, whose label target is
                    // "/0". Elsewhere a knock is allowed when deadwood is at or below knockPoints,
                    // inclusive.
                    if (gameMode != IdRanges.nineteenId && deadwoodScore <= knockPoints) {
                        findViewById(R.id.btnKnock).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.txtKnock2)).setText(deadwoodScore + "");
                    }
                }
            }
        }
    }

    /**
     * Slides the bottom and left score texts to meet halfway between them. The listener then
     * finishes the merge. Nothing happens if textToHide is null.
     */
    private void animateTextsMerge(final boolean isGin, final TextView textToHide) {
        if (textToHide == null)
            return;
        final TextView bottomText = moveViewToTop((TextView) gameDialog.findViewById(R.id.tv_anim_bottom));
        final TextView leftText = moveViewToTop((TextView) gameDialog.findViewById(R.id.tv_anim_left));
        float startY = bottomText.getY();
        float endY = startY + ((leftText.getY() - startY) / 2);
        ObjectAnimator animatorBottom = ObjectAnimator.ofFloat(bottomText, View.Y, endY);
        ObjectAnimator animatorLeft1 = ObjectAnimator.ofFloat(leftText, View.Y, endY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorBottom, animatorLeft1);
        animatorSet.setDuration(1000);
        animatorSet.start();
        animatorSet.addListener(new ScoreFlyListener(this, bottomText, leftText, textToHide, isGin));
    }

    /**
     * Builds fresh Card views copying each card of the seat's hand, stores them in the per-seat
     * list, then arranges them by that seat's regrouped melds. Any seat other than bottom or left
     * is treated as the right seat.
     */
    final void showMeldedCards(FrameLayout parent, int seat, View meldFrame) {
        ArrayList<Card> cards = playerHands.get(seat).getCards();
        ArrayList<Card> cardViews = new ArrayList<>();
        FrameLayout.LayoutParams params1;
        params1 = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        for (int i = 0; i < cards.size(); i++) {
            Card card = new Card(this);
            card.setImage(cards.get(i).getImageId(), cardHeight, cardWidth);
            card.setVisibility(View.VISIBLE);
            card.setLayoutParams(params1);
            parent.addView(card);

            cardViews.add(card);
        }
        if (seat == bottomSeat)
            bottomMeld = cardViews;
        else if (seat == leftSeat) {
            discardCandidates = cardViews;
        } else
            deadwoodCards = cardViews;
        ArrayList<Meld> melds = null;
        if (seat == bottomSeat) {
            melds = regroupSeat(bottomSeat);
            arrangeCards(bottomMeld, melds, 0, meldFrame);
        } else if (seat == leftSeat) {
            melds = regroupSeat(leftSeat);
            arrangeCards(discardCandidates, melds, 0, meldFrame);
        } else {
            melds = regroupSeat(rightSeat);
            arrangeCards(deadwoodCards, melds, 0, meldFrame);
        }
    }

    /**
     * Slides the bottom and right score texts to the left text's Y position. The listener finishes
     * the sequence. Nothing happens if textToHide is null.
     */
    private void animateTextsSpread(final boolean isGin, final TextView textToHide) {
        if (textToHide == null)
            return;
        final TextView bottomText = moveViewToTop((TextView) gameDialog.findViewById(R.id.tv_anim_bottom));
        final TextView leftText = moveViewToTop((TextView) gameDialog.findViewById(R.id.tv_anim_left));
        final TextView rightText = moveViewToTop((TextView) gameDialog.findViewById(R.id.tv_anim_right));
        ObjectAnimator animatorBottom = ObjectAnimator.ofFloat(bottomText, View.Y, leftText.getY());
        ObjectAnimator animatorRight = ObjectAnimator.ofFloat(rightText, View.Y, leftText.getY());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorBottom, animatorRight);
        animatorSet.setDuration(1000);
        animatorSet.start();
        animatorSet.addListener(new ScoreTextAnimListener(this, bottomText, leftText, rightText, textToHide, isGin));
    }

    /**
     * Shows the dim overlay, then raises each of the bottom hand's cards above it, so only the
     * hand stays undimmed.
     */
    private void revealOpenDeckCard() {
        cardImageView = getDimOverlay();
        cardImageView.setVisibility(View.VISIBLE);
        setPlayerDisabledVisibility(0);

        cardImageView.bringToFront();
        ArrayList<Card> c = playerHands.get(bottomSeat).getCards();
        for (int i = 0; i < c.size(); i++) {
            c.get(i).bringToFront();
        }
    }

    /**
     * Lays cards left to right inside meldFrame: meld cards first, grouped by meld, then the
     * unmelded rest. Each card gets its own animator set. Side effect: on return, `remaining`
     * holds the meld cards at the front followed by the deadwood, in display order.
     */
    private void arrangeCards(ArrayList<Card> remaining, ArrayList<Meld> optimalMelds, int duration, View meldFrame) {
        ArrayList<Card> optimalCards = new ArrayList<>();
        if (optimalMelds.size() > 0) {

            for (Meld meld : optimalMelds) {
                optimalCards.addAll(meld.getCards());
                remaining.removeAll(meld.getCards());
            }
        }
        AnimatorSet animatorSet = null;
        int parentXY[] = new int[2];
        meldFrame.getLocationInWindow(parentXY);
        float lastXCoor = 0;
        int k = 0;
        for (Meld meld : optimalMelds) {
            // Each meld continues from the previous meld's last x position, so groups do not
            // overlap. setStackIndex records the card's meld group number k.
            float[] positions = getStackPositions(meld.getCards().size(), meldFrame, lastXCoor);
            lastXCoor = positions[meld.getCards().size() - 1];
            for (int i1 = 0; i1 < meld.getCards().size(); i1++) {
                Card card = meld.getCards().get(i1);
                card.bringToFront();
                card.setStackIndex(k);
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, View.X, parentXY[0] + positions[i1]);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, View.Y, parentXY[1]);
                animatorSet = new AnimatorSet();
                animatorSet.playTogether(animatorX, animatorY);
                animatorSet.setDuration(duration);
                animatorSet.start();


            }
            k++;
        }


        float[] p = getStackPositions(remaining.size(), meldFrame, lastXCoor);
        for (int i1 = 0; i1 < remaining.size(); i1++) {
            Card card = remaining.get(i1);
            card.bringToFront();
            // Deadwood cards are reset before they move, unlike meld cards, which keep their
            // state.
            card.reset();
            ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(card, View.X, parentXY[0] + p[i1]);
            ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(card, View.Y, parentXY[1]);

            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX1, animatorY1);
            animatorSet.setDuration(duration);
            animatorSet.start();
        }
        remaining.addAll(0, optimalCards);
    }

    /**
     * Plays a spin and flight to the open deck (600 ms), then a short tilt (333 ms), then a settle
     * to the final scale (133 ms), one after another. Non-bottom seats re-lay their hand once the
     * sequence ends.
     */
    private void animateCardToOpenDeck(int player, Card card) {
        int dur = 600;
        card.reset();
        card.setVisibility(View.VISIBLE);
        card.bringToFront();
        AnimatorSet flip = new AnimatorSet();
        flip.setDuration(dur);
        ObjectAnimator animatorRot = ObjectAnimator.ofFloat(card, View.ROTATION, 0f, 360f);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(card, View.ALPHA, card.getAlpha(), 1f);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(card, View.X, findViewById(R.id.ivOpenDeckBase).getX());
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(card, View.Y, findViewById(R.id.ivOpenDeckBase).getY());
        ObjectAnimator animatorX1 = ObjectAnimator.ofFloat(card, View.SCALE_X, 1.7f);
        ObjectAnimator animatorY1 = ObjectAnimator.ofFloat(card, View.SCALE_Y, 1.7f);
        flip.playTogether(animatorRot, animatorAlpha, animatorX, animatorY, animatorX1, animatorY1);
        flip.setInterpolator(new LinearOutSlowInInterpolator());
        AnimatorSet midTurn = new AnimatorSet();
        midTurn.setDuration(333);
        ObjectAnimator animatorRotY = ObjectAnimator.ofFloat(card, View.ROTATION_Y, -30f);
        midTurn.playTogether(animatorRotY);
        midTurn.setInterpolator(new LinearInterpolator());
        AnimatorSet finalTurn = new AnimatorSet();
        finalTurn.setDuration(133);
        ObjectAnimator animatorRotY1 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0f);
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);
        ObjectAnimator animatorX11 = ObjectAnimator.ofFloat(card, View.X, findViewById(R.id.ivOpenDeckBase).getX());
        ObjectAnimator animatorY11 = ObjectAnimator.ofFloat(card, View.Y, findViewById(R.id.ivOpenDeckBase).getY());
        ObjectAnimator animatorRotate = ObjectAnimator.ofFloat(card, View.ROTATION_X, 20f);
        finalTurn.playTogether(animatorRotY1, animatorScaleX, animatorScaleY, animatorX11, animatorY11, animatorRotate);
        finalTurn.setInterpolator(new FastOutSlowInInterpolator());

        AnimatorSet shake = new AnimatorSet();
        shake.setDuration(150);
        // shake is built but never started here.
        ObjectAnimator animatorRotation = ObjectAnimator.ofFloat(findViewById(R.id.frmParentLayout), View.ROTATION, 0f, 2, 0f, -2, 0f, 2, 0f, -2, 0f);
        shake.playSequentially(animatorRotation);
        shake.setInterpolator(new LinearInterpolator());
        AnimatorSet endanim = new AnimatorSet();
        endanim.playSequentially(flip, midTurn, finalTurn);
        endanim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (player != bottomSeat) {
                    rearrangeHand(player, 150, null);
                }
            }
        });
        endanim.start();
    }

    final void showScoreCard(boolean forcePending, int seat, int score) {
        // Input to the whole table is disabled before any dialog work, so no card move can land
        // while the round is being closed out.
        setViewTreeEnabled(findViewById(R.id.frmMain), false);

        // Any other active dialog is closed first, so only the score card remains on screen.
        if (activeDialog != null) {
            activeDialog.cancel();
            activeDialog = null;
        }
        dismissDialogs(true);

        stopAnimators();


        isFirstRound = false;


        // The card setting dialogs are checked again after resources are released, so neither of
        // them is left showing behind the new score card.
        forceGarbageCollect();
        if (cardSettings != null && cardSettings.isShowing()) {
            cardSettings.dismiss();
        }
        if (cardAnimator != null && cardAnimator.isShowing()) {
            cardAnimator.dismiss();
        }
        gameDialog = new Dialog(this, R.style.Theme_Transparent);
        gameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        gameDialog.setContentView(R.layout.layout_scorecard_gin);
        gameDialog.setCancelable(false);
        gameDialog.getWindow().getAttributes().windowAnimations = R.style.SlideAnimation;


        // Only a pending round that the bottom seat did not win gets the small reward.
        if (forcePending && winnerSeat != bottomSeat) {
            addSmallReward();
        }


        setupEndDialog(gameDialog, forcePending);
        TextView pointLabel = showRoundPoints(seat, score);

        new AnimationHelper(this, (LottieAnimationView) gameDialog.findViewById(R.id.btnMagicCoin)).playAnimation("lottie/anim_magic_coin/anim_magic_coin_5_sec.json", "lottie/anim_magic_coin/images");

        addEndPointView(gameDialog, getString(R.string._TextEndingPoint), GamePreferences.getTargetScore() + "");

        // Work that depends on the score card's measured views is posted to the decor view, so it
        // runs after the layout pass.
        gameDialog.getWindow().getDecorView().post(new ShowPlayerRefsRunnable(this, forcePending, pointLabel));


        gameDialog.findViewById(R.id.btnExitGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                gameDialog.cancel();
                HomeScreen.showRewardOnResume = true;
                exitGame();
            }
        });

        gameDialog.findViewById(R.id.btnMagicCoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps within 700 ms
                long nowMs = SystemClock.elapsedRealtime();
                // Taps closer than 700 ms to the last accepted one are dropped, so double taps
                // can't open two popups. The time is stored only after a tap is accepted.
                if (nowMs - lastActionTime2 < 700L) {
                    return;
                }
                lastActionTime2 = SystemClock.elapsedRealtime();
                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);

                adManager = new MagicCoinPopup(PlayingGinRummy.this, true);
                adManager.showImmersive().setCloseListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                    }
                }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                    @Override
                    public void onClaim(int coins, boolean secondAttempt) {
                        playSound(SoundManager.coinSound);
                        showFloatingScore(0, coins, false, true);

                        // The count cycles 0, 1, 2, 3 and then back to 0 on the claim after 3.
                        if (GamePreferences.getSetMagicIndex() == 3) {
                            GamePreferences.setMagicIndex(0);
                        } else {
                            GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                        }

                    }
                });
            }
        });

        gameDialog.findViewById(R.id.btnPointTable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(SoundManager.buttonClickSound);
                showScoreboard();
            }
        });


        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    gameDialog.dismiss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // betAmount is compared with the coin balance here and is multiplied by
                // playerCount as the stake in showWinnerDialog, so it serves as the per-round
                // stake. A player who can't cover it leaves to the home screen with the coin
                // shortage flag set.
                if ((forcePending && GamePreferences.getCoins() < betAmount)) {
                    try {
                        HomeScreen.showWinLossOnResume = true;
                        exitGame();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    return;

                }


                // The next round (message 5 to animationHandler) starts only after the app-open ad
                // callback fires. If that callback never runs, the round never starts.
                GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                    @Override
                    public void onAdFinished(boolean b) {
                        super.onAdFinished(b);


                        // The ad callback may arrive off the UI thread, so the dispatch is posted
                        // back to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    android.os.Message msg = new android.os.Message();
                                    msg.what = 5;
                                    animationHandler.sendOrQueue(msg);

                                } catch (Exception e1) {
                                    e1.printStackTrace();

                                }

                            }
                        });

                    }
                });
            }
        });


        // The window is made non-focusable before show() so that copying the activity's system UI
        // flags onto the dialog's decor view happens before the dialog takes focus. Focus is
        // restored right after. The same sequence ends showWinnerDialog.
        if (!isFinishing() && !gameDialog.isShowing()) {
            // Reordering these steps lets the dialog take focus with its own default system UI for
            // a moment.
            gameDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            gameDialog.show();

            gameDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());

            gameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.outfromleft, 0);

        }
    }

    /**
     * Picks the table background by theme. A theme that matches none of the four keeps the current
     * image.
     */
    private void setPlayingBackground() {
        if (GamePreferences.getTColor() == GameUtils.selectedMode) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_green);
        } else if (GamePreferences.getTColor() == GameUtils.modeNone) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_pink);

        } else if (GamePreferences.getTColor() == GameUtils.modeThree) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_yellow);

        } else if (GamePreferences.getTColor() == GameUtils.modeTwo) {
            ((ImageView) findViewById(R.id.bg_playing)).setImageResource(R.drawable.bg_playing_blue);

        }
    }

    final void showWinnerDialog() {
        Dialog winnerDialog = new Dialog(this, R.style.Theme_Transparent);
        winnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        winnerDialog.setContentView(R.layout.layout_winner);
        winnerDialog.setCancelable(false);

        addLargeReward();

        // Each size is a scaled base value, and the related widths and margins keep the design
        // ratios. For example, a base of 50 gives a width of 250/50 times the base, so 5:1, and a
        // bottom margin of 5/50 times the base. Integer math truncates each result.
        int woddingProportion = scaledPx(50);

        LinearLayout.LayoutParams ivyouwonParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.iv_youwon).getLayoutParams();
        ivyouwonParam.width = (250 * woddingProportion) / 50;
        ivyouwonParam.height = woddingProportion;
        ivyouwonParam.bottomMargin = (5 * woddingProportion) / 50;

        int woddingProportion5 = scaledPx(152);

        FrameLayout.LayoutParams ivwinnerbkgParam = (FrameLayout.LayoutParams) winnerDialog.findViewById(R.id.ivwinnerbkg).getLayoutParams();
        ivwinnerbkgParam.width = (190 * woddingProportion5) / 152;
        ivwinnerbkgParam.height = woddingProportion5;

        int woddingProportion6 = scaledPx(110);
        FrameLayout.LayoutParams ivUserWinnerPicParam = (FrameLayout.LayoutParams) winnerDialog.findViewById(R.id.ivUserWinnerPic).getLayoutParams();

        ivUserWinnerPicParam.height = woddingProportion6;
        ivUserWinnerPicParam.width = woddingProportion6;
        ivUserWinnerPicParam.topMargin = (13 * woddingProportion6) / 110;

        LinearLayout.LayoutParams llcoinsParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.llcoins).getLayoutParams();

        llcoinsParam.topMargin = scaledPx(10);


        int woddingProportion1 = scaledPx(44);

        LinearLayout.LayoutParams llCoinuserCoinParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.llCoinuserCoin).getLayoutParams();
        llCoinuserCoinParam.width = (130 * woddingProportion1) / 44;
        llCoinuserCoinParam.height = woddingProportion1;

        int woddingProportion2 = scaledPx(22);
        LinearLayout.LayoutParams imgcointitleParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.imgcointitle).getLayoutParams();

        imgcointitleParam.height = woddingProportion2;
        imgcointitleParam.width = woddingProportion2;
        imgcointitleParam.rightMargin = (5 * woddingProportion2) / 22;
        imgcointitleParam.topMargin = (1 * woddingProportion2) / 22;

        ((TextView) winnerDialog.findViewById(R.id.tvUserCoinValue)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) winnerDialog.findViewById(R.id.tvUserCoinValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledPx(20));

        int woddingProportion11 = scaledPx(25);
        LinearLayout.LayoutParams ivPlusSymbolParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.ivPlusSymbol1).getLayoutParams();

        ivPlusSymbolParam.height = woddingProportion11;
        ivPlusSymbolParam.width = woddingProportion11;
        ivPlusSymbolParam.leftMargin = ivPlusSymbolParam.rightMargin = (10 * woddingProportion11) / 25;


        int woddingProportion3 = scaledPx(50);
        LinearLayout.LayoutParams llJackPotCoinParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.llJackPotCoin).getLayoutParams();

        llJackPotCoinParam.width = (80 * woddingProportion3) / 50;
        llJackPotCoinParam.height = woddingProportion3;


        setScaledTextSize(14, (TextView) winnerDialog.findViewById(R.id.tvjackpot));

        int woddingProportion4 = scaledPx(15);
        LinearLayout.LayoutParams imgJackPotcointitleParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.imgJackPotcointitle).getLayoutParams();

        imgJackPotcointitleParam.height = woddingProportion4;
        imgJackPotcointitleParam.width = woddingProportion4;
        imgJackPotcointitleParam.topMargin = (int) (1 * woddingProportion4) / 15;


        ((TextView) winnerDialog.findViewById(R.id.tvJackPotCoinValue)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) winnerDialog.findViewById(R.id.tvJackPotCoinValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledPx(15));

        ((TextView) winnerDialog.findViewById(R.id.tvJackPotCoinValue)).setText(GameUtils.formatCompact(jackpotCoins));

        LinearLayout.LayoutParams llBottomButtonsParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.llBottomButtons).getLayoutParams();

        llBottomButtonsParam.topMargin = scaledPx(10);


        int woddingProportion7 = scaledPx(39);


        LinearLayout.LayoutParams btnexitgameParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.btnExitGame).getLayoutParams();

        btnexitgameParam.width = (120 * woddingProportion7) / 39;
        btnexitgameParam.height = woddingProportion7;
        btnexitgameParam.rightMargin = (7 * woddingProportion7) / 39;


        ((TextView) winnerDialog.findViewById(R.id.btnExitGame)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) winnerDialog.findViewById(R.id.btnExitGame)).setPadding(0, 0, 0, scaledPx(5));
        ((TextView) winnerDialog.findViewById(R.id.btnExitGame)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledPx(17));


        LinearLayout.LayoutParams btnPointTableParam = (LinearLayout.LayoutParams) winnerDialog.findViewById(R.id.btnPointTable).getLayoutParams();

        btnPointTableParam.width = (120 * woddingProportion7) / 39;
        btnPointTableParam.height = woddingProportion7;
        btnPointTableParam.rightMargin = (7 * woddingProportion7) / 39;

        ((TextView) winnerDialog.findViewById(R.id.btnPointTable)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) winnerDialog.findViewById(R.id.btnPointTable)).setPadding(0, 0, 0, scaledPx(5));
        ((TextView) winnerDialog.findViewById(R.id.btnPointTable)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledPx(17));


        // continueButton is reassigned to the winner dialog's button here. Any later setup through
        // the field refers to this button, not to the score card's.
        LinearLayout.LayoutParams btnContinueGameParam = (LinearLayout.LayoutParams) (continueButton = (TextView) winnerDialog.findViewById(R.id.btnContinueGame)).getLayoutParams();


        btnContinueGameParam.width = (120 * woddingProportion7) / 39;
        btnContinueGameParam.height = woddingProportion7;
        btnContinueGameParam.rightMargin = (7 * woddingProportion7) / 39;

        (continueButton).setTypeface(GamePreferences.getInstance().boldFont);
        (continueButton).setPadding(0, 0, 0, scaledPx(5));
        (continueButton).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledPx(17));


        int woddingProportion9 = scaledPx(50);
        FrameLayout.LayoutParams btnseetableParam = (FrameLayout.LayoutParams) winnerDialog.findViewById(R.id.btnseetable).getLayoutParams();

        btnseetableParam.height = woddingProportion9;
        btnseetableParam.width = woddingProportion9;

        // Total stake of all players minus a 10% cut
        long winAmount = ((betAmount * playerCount) - ((betAmount * playerCount) / 10));

        int size = scoreHistory.size();

        // Jackpot shows when the same seat won the last two rounds
        if (size >= 2 && scoreHistory.get(size - 1) == winnerSeat && scoreHistory.get(size - 2) == winnerSeat) {
            winnerDialog.findViewById(R.id.llJackPotCoin).setVisibility(View.VISIBLE);
            winnerDialog.findViewById(R.id.ivPlusSymbol1).setVisibility(View.VISIBLE);
        }

        ((TextView) winnerDialog.findViewById(R.id.tvUserCoinValue)).setText(GameUtils.formatCompact(winAmount));


        // Called after the win amount is shown and before the handlers are attached.
        doNothing();


        winnerDialog.findViewById(R.id.btnseetable).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        SoundManager.getInstance(PlayingGinRummy.this).playSound(SoundManager.buttonClickSound);
                        winnerDialog.findViewById(R.id.frmPerent).setVisibility(View.INVISIBLE);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        winnerDialog.findViewById(R.id.frmPerent).setVisibility(View.VISIBLE);
                        break;

                    }
                }


                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            }
        });

        ((MyImageView) winnerDialog.findViewById(R.id.ivUserWinnerPic)).loadImage(GamePreferences.getProfilePicture(), this);

        winnerDialog.findViewById(R.id.btnExitGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // While the see-table button is held, frmPerent is INVISIBLE. Ignoring taps then
                // keeps a finger sliding from that button from also triggering a dialog button.
                // The same guard appears in the two handlers below.
                if (winnerDialog.findViewById(R.id.frmPerent).getVisibility() != View.VISIBLE) {
                    return;
                }

                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);
                // This cancels the score card dialog created by showScoreCard. If gameDialog was
                // never assigned, this throws.
                gameDialog.cancel();
                winnerDialog.cancel();
                HomeScreen.showRewardOnResume = true;
                exitGame();
            }
        });

        winnerDialog.findViewById(R.id.btnPointTable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (winnerDialog.findViewById(R.id.frmPerent).getVisibility() != View.VISIBLE) {
                    return;
                }

                playSound(SoundManager.buttonClickSound);
                showScoreboard();
            }
        });


        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (winnerDialog.findViewById(R.id.frmPerent).getVisibility() != View.VISIBLE) {
                    return;
                }

                SoundManager.getInstance(getApplicationContext()).playSound(SoundManager.buttonClickSound);

                winnerDialog.cancel();
                gameDialog.cancel();

                // The winner path checks the stake without forcePending, so any winner short of
                // coins is sent home.
                if ((GamePreferences.getCoins() < betAmount)) {
                    try {
                        HomeScreen.showWinLossOnResume = true;
                        exitGame();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    return;

                }


                GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                    @Override
                    public void onAdFinished(boolean b) {
                        super.onAdFinished(b);


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    android.os.Message msg = new android.os.Message();
                                    msg.what = 5;
                                    animationHandler.sendOrQueue(msg);

                                } catch (Exception e1) {
                                    e1.printStackTrace();

                                }

                            }
                        });

                    }
                });

            }
        });


        if (!isFinishing() && !winnerDialog.isShowing()) {
            winnerDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            winnerDialog.show();

            winnerDialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());

            winnerDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.fadein, 0);

        }
    }

    /**
     * leaveGame also resets the panels. Each dialog is cancelled only while showing and while the
     * activity is not finishing, so a teardown during finish doesn't touch dialogs. CoinMarket and
     * UserProfile are finished whenever an instance exists.
     */
    private void dismissDialogs(boolean leaveGame) {

        if (leaveGame)
            resetPanels();
        if (cardSettings != null && cardSettings.isShowing() && !isFinishing()) {
            cardSettings.cancel();
        }
        if (cardAnimator != null && cardAnimator.isShowing() && !isFinishing()) {
            cardAnimator.cancel();
        }
        if (settingsDialog != null && settingsDialog.isShowing() && !isFinishing()) {
            settingsDialog.cancel();
        }
        if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
            alertDialog.cancel();
        }
        if (adManager != null && adManager.isShowing() && !isFinishing()) {
            adManager.cancel();
        }
        if (CoinMarket.getInstance() != null) {
            CoinMarket.getInstance().finish();
        }
        if (UserProfile.getInstance() != null) {
            UserProfile.getInstance().finish();

        }
        if (animationState != null && animationState.isShowing() && !isFinishing()) {
            animationState.cancel();
        }


    }

    /**
     * Deals are accepted only while cardIndex is at most cardLimit * playerCount, so index 0
     * through that product inclusive. Each seat keeps its own counter, which is passed before it
     * is incremented, so each seat's nth card gets slot n - 1. A seat that matches none of the
     * three does nothing.
     */
    private void dealCard(int playerIndex, int cardIndex) {
        if (isFinishing()) return;
        if (cardIndex <= cardLimit * playerCount) {


            if (playerIndex == bottomSeat) {


                animateDealCard(playerIndex, cardIndex, pendingDraws);
                pendingDraws++;

            } else if (playerIndex == leftSeat) {


                rearrangeCardAnim(playerIndex, cardIndex, pendingKnocks);
                pendingKnocks++;

            } else if (playerIndex == rightSeat) {

                // Deal card for the seat represented by rightSeat

                rearrangeCardAnim(playerIndex, cardIndex, pendingDealsRight);
                pendingDealsRight++;
            }
        }


    }

    /**
     * All four animators must be non-null. This is called only from showScoreCard.
     */
    private void stopAnimators() {
        animatorTop.stopAnimation();
        animatorBottom.stopAnimation();
        animatorLeft.stopAnimation();
        animatorRight.stopAnimation();
    }

    /**
     * Returns true when no card in allCards shares newDiscard's suit. An empty list gives true.
     * The suit comparison uses equals, so getSuit must not return null for the listed cards.
     */
    private boolean isSuitAbsent(Card newDiscard, ArrayList<Card> allCards) {

        for (int i = 0; i < allCards.size(); i++) {

            if (GameUtils.soundEnabled) {
                Log.d("error_check", "run: while loop 85 ");
            }

            if (allCards.get(i).getSuit().equals(newDiscard.getSuit())) {

                return false;
            }
        }
        return true;
    }

    // Places prepared melds on top of the stock so they are dealt first
    private void arrangeStock(int styleType) {
        // Cards pulled out of the stock for the prepared melds; they go back on top in this order
        // once all melds are found.
        ArrayList<Card> topCards = new ArrayList<>();
        int cardsCount = 2;
        int groupCount = 1;
        int jIndex;
        // Style 1 and 2 first take a three-card run; style 3 only takes the group meld below; any
        // other style leaves the stock unchanged because groupCount is 0.
        if (styleType == 1) {
            // nextInt(1) always returns 0, so cardsCount is always 3 here.
            cardsCount = new Random().nextInt(1) + 3;
            // jIndex chooses the kind of the meld in the loop: 0 asks for a run, 1 or 2 asks for a
            // set, so a set is twice as likely as a run.
            jIndex = new Random().nextInt(3);
            ArrayList<Card> meld = findRunMeld(drawPile, 3);
            // A null meld means no match was found, and the stock is left as it was for this step.
            if (meld != null) {
                topCards.addAll(meld);
                // The meld cards are removed before the next search so one card cannot go into two
                // prepared melds.
                drawPile.removeAll(meld);
            }
        } else if (styleType == 2) {
            // Style 2 keeps cardsCount at 2, so the second meld it looks for has two cards.
            jIndex = new Random().nextInt(3);
            ArrayList<Card> meld = findRunMeld(drawPile, 3);
            if (meld != null) {
                topCards.addAll(meld);
                drawPile.removeAll(meld);
            }
        } else if (styleType == 3) {
            cardsCount = new Random().nextInt(1) + 3;
            jIndex = new Random().nextInt(3);
        } else {
            jIndex = 0;
            cardsCount = 0;
            groupCount = 0;
        }

        // With groupCount 1 this runs once; with 0 it is skipped and topCards stays empty.
        for (int i = 0; i < groupCount; i++) {
            ArrayList<Card> meld = jIndex == 0
                    ? findRunMeld(drawPile, cardsCount)
                    : findSetMeld(drawPile, cardsCount);
            if (meld != null) {
                topCards.addAll(meld);
                drawPile.removeAll(meld);
            }
        }

        // Putting the cards at index 0 makes them the next cards taken from the stock, since
        // drawFromStock always takes index 0.
        drawPile.addAll(0, topCards);
    }

    /**
     * Hides both finger hints and stops their animations, so a hint does not come back after the
     * view is hidden.
     */
    private void hideFingerHints() {
        findViewById(R.id.imgFingerForDack).setVisibility(View.INVISIBLE);
        findViewById(R.id.imgFingerForThrown).setVisibility(View.INVISIBLE);
        if (dackFingerAnimator != null) {
            dackFingerAnimator.cancel();
        }
        if (discardAnimator != null) {
            discardAnimator.cancel();
        }
    }

    /**
     * Clears all round state and card views, then starts a new deal after a short delay.
     */
    private void resetRound2() {
        discardPending = false;
        cardsPending = false;
        selectedCard = null;
        pendingDraws = 0;
        pendingKnocks = 0;
        dragStartY = 0;
        hideFingerHints();

        if(gameMode ==IdRanges.twentyId) {
            TextView txtKnock = findViewById(R.id.tvKnockVal);
            txtKnock.setText("-");
        }
        findViewById(R.id.btnKnock).setVisibility(View.GONE);
        findViewById(R.id.btnBigGin).setVisibility(View.GONE);
        findViewById(R.id.btnGin).setVisibility(View.GONE);

        // Each card view is taken out of its parent before the lists are cleared; otherwise old
        // views would stay on the table over the new deal.
        if (playerHands != null && playerHands.size() > 0) {
            for (int i = 0; i < playerHands.size(); i++) {
                for (FrameLayout card1 : playerHands.get(i).getCards()) {
                    card1.setVisibility(View.GONE);
                    if (card1.getParent() != null)
                        ((ViewManager) card1.getParent()).removeView(card1);
                }
            }
        }
        if (discardPile != null && discardPile.size() > 0) {
            for (FrameLayout cardView : discardPile) {
                cardView.setVisibility(View.GONE);
                if (cardView.getParent() != null)
                    ((ViewManager) cardView.getParent()).removeView(cardView);
            }
        }
        if (drawPile != null && drawPile.size() > 0) {
            for (FrameLayout cardView : drawPile) {
                cardView.setVisibility(View.GONE);
                if (cardView.getParent() != null)
                    ((ViewManager) cardView.getParent()).removeView(cardView);
            }
        }

        deckCountText.setVisibility(View.GONE);
        // The count label starts with a dash in each mode until a score is known; mode twenty
        // shows no target.
        if (gameMode == IdRanges.eighteenId || gameMode == IdRanges.twentyOneId) {
            countLabel.setText("-/10");
        } else if (gameMode == IdRanges.nineteenId) {
            countLabel.setText("-/0");
        } else if (gameMode == IdRanges.twentyId) {
            countLabel.setText("-/-");
        }

        // The card views have just been taken out of the layout, so this runs after they are
        // released.
        forceGarbageCollect();
        isDragging = false;
        gameDialog = null;
        // -1 means no bonus, no winner and no current seat until the new deal sets them.
        bonusType = -1;
        winnerSeat = -1;
        currentSeat = -1;
         selectedCards.clear();
         canDiscard = true;

        if (bottomMeld != null)
            bottomMeld.clear();
         if (discardCandidates != null)
            discardCandidates.clear();
        if (deadwoodCards != null)
         deadwoodCards.clear();

        // Hands and melds are emptied for every seat, so no old cards remain when the next deal
        // adds to them.
        for (int i = 0; i < playerHands.size(); i++) {
            playerHands.get(i).getCards().clear();
            playerHands.get(i).getMelds().clear();
        }
        // A new list is made only when the old one had cards; an empty list is kept as it is.
        if (drawPile != null && drawPile.size() > 0) {
            drawPile.clear();
            drawPile = new ArrayList<>();
        }
        if (discardPile != null && discardPile.size() > 0) {
            discardPile.clear();
            discardPile = new ArrayList<>();
        }
        // The deal runs 100 ms later through the handler so it is queued and not run inside the
        // reset. With no handler no deal starts.
        if (delayHandler != null)
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    dealCards();
                }
            }, 100);
    }

    /**
     * Moves the bottom-hand card at newValue to fan slot oldValue, and also moves the one or two
     * cards beside it; isUp chooses which side.
     */
    private void animateCardsFan(final int oldValue, int newValue, Boolean isAnim, boolean isUp) {
        int width = GamePreferences.getLandscapeHeight();
        // One X position per card, from the current size of the bottom hand.
        float[] cardXPositions = buildCardOffsets(playerHands.get(bottomSeat).getCards().size());

        // Moving up resets the card two places to the left; a check on the index keeps it inside
        // the hand.
        if (isUp && (oldValue - 2) >= 0) {
            FrameLayout card2Right = playerHands.get(bottomSeat).getCards().get(oldValue - 2);
            // Both tables are indexed first by hand size minus one and then by slot, so their
            // values depend on how many cards are held.
            int posRight = handArcOffsets[playerHands.get(bottomSeat).getCards().size() - 1][oldValue - 2];
            // Y is measured up from the bottom edge of a 720 scale: the table offset is in 1/101
            // parts of the card width, plus a fixed cardSpacing share. For example, offset 10 with
            // cardWidth 101 gives 10 px, plus 101 × cardSpacing.
            float yRightPos = width - (posRight * cardWidth / 101 + cardWidth * cardSpacing);
            float rightX = cardXPositions[oldValue - 2];
            float rightRotation = cardAngles[playerHands.get(bottomSeat).getCards().size() - 1][oldValue - 2];
            ObjectAnimator moveRightX = ObjectAnimator.ofFloat(card2Right, View.X, rightX);
            ObjectAnimator moveRightY = ObjectAnimator.ofFloat(card2Right, View.Y, yRightPos);
            ObjectAnimator rotateRight = ObjectAnimator.ofFloat(card2Right, View.ROTATION, rightRotation);
            // The neighbour grows to 1.4 when isAnim is true; otherwise it keeps cardScale.
            ObjectAnimator scaleRightX = ObjectAnimator.ofFloat(card2Right, View.SCALE_X, cardScale, (isAnim ? 1.4f : cardScale));
            ObjectAnimator scaleRightY = ObjectAnimator.ofFloat(card2Right, View.SCALE_Y, cardScale, (isAnim ? 1.4f : cardScale));
            AnimatorSet animatorSet2Right = new AnimatorSet();
            animatorSet2Right.playTogether(moveRightX, moveRightY, rotateRight, scaleRightX, scaleRightY);
            animatorSet2Right.setDuration(200);
            animatorSet2Right.start();
        } else if (!isUp && (oldValue + 2) <= (playerHands.get(bottomSeat).getCards().size() - 1)) {
            FrameLayout card2Right = playerHands.get(bottomSeat).getCards().get(oldValue + 2);
            int posRight = handArcOffsets[playerHands.get(bottomSeat).getCards().size() - 1][oldValue + 2];
            float yRightPos = width - (posRight * cardWidth / 101 + cardWidth * cardSpacing);
            float rightX = cardXPositions[oldValue + 2];
            float rightRotation = cardAngles[playerHands.get(bottomSeat).getCards().size() - 1][oldValue + 2];
            ObjectAnimator moveRightX = ObjectAnimator.ofFloat(card2Right, View.X, rightX);
            ObjectAnimator moveRightY = ObjectAnimator.ofFloat(card2Right, View.Y, yRightPos);
            ObjectAnimator rotateRight = ObjectAnimator.ofFloat(card2Right, View.ROTATION, rightRotation);
            ObjectAnimator scaleRightX = ObjectAnimator.ofFloat(card2Right, View.SCALE_X, cardScale, (isAnim ? 1.4f : cardScale));
            ObjectAnimator scaleRightY = ObjectAnimator.ofFloat(card2Right, View.SCALE_Y, cardScale, (isAnim ? 1.4f : cardScale));
            AnimatorSet animatorSet2Right = new AnimatorSet();
            animatorSet2Right.playTogether(moveRightX, moveRightY, rotateRight, scaleRightX, scaleRightY);
            animatorSet2Right.setDuration(200);
            animatorSet2Right.start();
        }

        // The card next to the selected one goes back to normal scale, so only one neighbour stays
        // enlarged.
        if (isUp && ((oldValue + 1) <= (playerHands.get(bottomSeat).getCards().size() - 1))) {
            FrameLayout card1Right = playerHands.get(bottomSeat).getCards().get(oldValue + 1);
            int posLeft = handArcOffsets[playerHands.get(bottomSeat).getCards().size() - 1][oldValue + 1];

            float yLeftPos = width - (posLeft * cardWidth / 101 + cardWidth * cardSpacing);
            float leftX = cardXPositions[oldValue + 1];
            float leftRotation = cardAngles[playerHands.get(bottomSeat).getCards().size() - 1][oldValue + 1];
            ObjectAnimator moveLeftX = ObjectAnimator.ofFloat(card1Right, View.X, leftX);
            ObjectAnimator moveLeftY = ObjectAnimator.ofFloat(card1Right, View.Y, yLeftPos);
            ObjectAnimator rotateLeft = ObjectAnimator.ofFloat(card1Right, View.ROTATION, leftRotation);
            ObjectAnimator scaleLeftX = ObjectAnimator.ofFloat(card1Right, View.SCALE_X, cardScale);
            ObjectAnimator scaleLeftY = ObjectAnimator.ofFloat(card1Right, View.SCALE_Y, cardScale);
            AnimatorSet animatorSet1Right = new AnimatorSet();
            animatorSet1Right.playTogether(moveLeftX, moveLeftY, rotateLeft, scaleLeftX, scaleLeftY);
            animatorSet1Right.setDuration(200);
            animatorSet1Right.start();
        } else if (!isUp && (oldValue - 1) >= 0) {
            FrameLayout card1Right = playerHands.get(bottomSeat).getCards().get(oldValue - 1);
            int posLeft = handArcOffsets[playerHands.get(bottomSeat).getCards().size() - 1][oldValue - 1];

            float yLeftPos = width - (posLeft * cardWidth / 101 + cardWidth * cardSpacing);
            float leftX = cardXPositions[oldValue - 1];
            float leftRotation = cardAngles[playerHands.get(bottomSeat).getCards().size() - 1][oldValue - 1];
            ObjectAnimator moveLeftX = ObjectAnimator.ofFloat(card1Right, View.X, leftX);
            ObjectAnimator moveLeftY = ObjectAnimator.ofFloat(card1Right, View.Y, yLeftPos);
            ObjectAnimator rotateLeft = ObjectAnimator.ofFloat(card1Right, View.ROTATION, leftRotation);
            ObjectAnimator scaleLeftX = ObjectAnimator.ofFloat(card1Right, View.SCALE_X, cardScale);
            ObjectAnimator scaleLeftY = ObjectAnimator.ofFloat(card1Right, View.SCALE_Y, cardScale);
            AnimatorSet animatorSet1Right = new AnimatorSet();
            animatorSet1Right.playTogether(moveLeftX, moveLeftY, rotateLeft, scaleLeftX, scaleLeftY);
            animatorSet1Right.setDuration(200);
            animatorSet1Right.start();
        }
        // The view is taken from index newValue but placed at the slot for oldValue.
        FrameLayout selectedCardView = playerHands.get(bottomSeat).getCards().get(newValue);
        int posMiddle = handArcOffsets[playerHands.get(bottomSeat).getCards().size() - 1][oldValue];

        float yPos = width - (posMiddle * cardWidth / 101 + cardWidth * cardSpacing);
        float x = cardXPositions[oldValue];
        float rotation = cardAngles[playerHands.get(bottomSeat).getCards().size() - 1][oldValue];

        ObjectAnimator moveX = ObjectAnimator.ofFloat(selectedCardView, View.X, x);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(selectedCardView, View.Y, yPos);
        ObjectAnimator rotate2 = ObjectAnimator.ofFloat(selectedCardView, View.ROTATION, rotation);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(selectedCardView, View.SCALE_X, cardScale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(selectedCardView, View.SCALE_Y, cardScale);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveX, moveY, rotate2, scaleX, scaleY);
        animatorSet.setDuration(200);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Gives the bottom player a chosen card from the stock in place of a normal draw.
     */
    private void playLucyCard() {
        // Disabled at once so a second tap cannot draw two cards while this runs.
        findViewById(R.id.btnLucyCard).setEnabled(false);
        try {
            Card lucyCard = chooseLucyCard();
            findViewById(R.id.btnLucyCard).setVisibility(View.GONE);
            // The card is removed by object, not from the top, so it may come from anywhere in the
            // stock.
            drawPile.remove(lucyCard);
            deckCountText.setText(String.valueOf(drawPile.size()));
            playerHands.get(bottomSeat).addCard(lucyCard);
            // The player must now discard; canDiscard false stops a second draw.
            discardPending = true;
            canDiscard = false;
            hideFingerHints();
            if (GameUtils.soundEnabled)
                Log.d(logTag, "findLucyCard: " + drawPile);
            playSound(SoundManager.cardThrowSound);
            drawCount = 0;
            sortPlayerHand(GamePreferences.isAutoGroup());
            if (GamePreferences.isAutoGroup())
                moveGroupsToFront();
            clearPendingCard();
            rearrangeBottomCards(200f);
            playFingerHints(false, true);
            if (delayHandler != null)
                delayHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        updateKnockButtons(true);
                    }
                }, 550);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Robot draw from the top of the stock for seat i; the stock must not be empty or get(0)
     * throws.
     */
    private void drawFromStock(int i) {
        Card stockCard = drawPile.get(0);
        drawPile.remove(0);
        drawCount = 0;
        playSound(SoundManager.winnerHandSound);
        deckCountText.setText(String.valueOf(drawPile.size()));
        playerHands.get(i).getCards().add(stockCard);
        stockCard.bringToFront();
        // The melds are worked out only after the hand animation ends, so the robot plays on the
        // final order of its cards.
        rearrangeHand(i, 200, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        meldFinder.arrangeHand(playerHands.get(i).getCards(), discardPile);
                        robotCalculateMeld(i);
                    }
                }
        );
    }

    /**
     * Opens the table menu built by setupExitDialogs.
     */
    private void showMenuDialog() {
        setupExitDialogs();
        settingsDialog.show();
    }

    /**
     * A new game: every seat pays its bet (collectJackpot); the user's bet, once it has slid off
     * (SlideEndListener), reads the table positions and deals (OpenDeckPositionRunnable).
     */
    private void beginRound() {
        collectJackpot();
    }

    /**
     * Drop of a card drawn from the closed deck: the hand is sorted and grouped as the settings
     * say, then laid out again, as for a card taken from the open deck.
     */
    private void releaseDrawnCard() {
        hideFingerHints();
        findViewById(R.id.btnPass).setVisibility(View.GONE);
        playSound(SoundManager.cardThrowSound);
        drawCount = 0;
        sortPlayerHand(GamePreferences.isAutoGroup());
        if (GamePreferences.isAutoGroup()) {
            moveGroupsToFront();
        }
        rearrangeBottomCards(200);
        refreshPileIndexes();
    }

    /**
     * Lets the player draw from both decks again, or stops it.
     */
    private void enableTableInput(boolean enabled) {
        findViewById(R.id.ivDeckBase).setOnTouchListener(enabled ? deckTouchListener : null);
        findViewById(R.id.ivOpenDeckBase).setOnTouchListener(enabled ? openDeckTouchListener : null);
    }

    /**
     * Leaves no card of the bottom hand selected.
     */
    private void resetSelectionState() {
        for (Card card : playerHands.get(bottomSeat).getCards()) {
            card.deselect();
        }
    }

    /**
     * The magic chest animation stops while the window has no focus. The chest is missing when
     * onCreate finished early without a layout.
     */
    private void pauseAnimations() {
        LottieAnimationView chest = findViewById(R.id.btnMagicChest);
        if (chest != null) {
            chest.pauseAnimation();
        }
    }

    private void resumeAnimations() {
        LottieAnimationView chest = findViewById(R.id.btnMagicChest);
        if (chest != null) {
            chest.resumeAnimation();
        }
    }

    private void setupExitDialogs() {
        settingsDialog = new TableMenuDialog(this)
                .setCloseAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {

                    }
                })
                .setTableChangeAction(new GameEventCallbacks() {
                    // Changing the table only redraws the background and does not touch the round.
                    public void onStart() {
                        setPlayingBackground();
                    }
                })
                .setRedistributeAction(new GameEventCallbacks() {
                    public void onStart() {
                    }
                })
                .setLeaveTableAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        // The round is held while the leave popup is open; Keep playing sets the
                        // flag again.
                        isFirstRound = false;
                        alertDialog = new MessagePopup(PlayingGinRummy.this)
                                .setTitle("alert")
                                .setMessage(getResources().getString(R.string.txt_leave_desc))
                                .setOkButton("Keep playing", new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        isFirstRound = true;
                                    }
                                })
                                .setCancelButton("exit", new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        // The coin timer is saved before exit so it continues in
                                        // the next session.
                                        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                                        HomeScreen.showRewardOnResume = true;
                                        exitGame();
                                    }
                                });
                    }
                })
                .setHelpAction(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        animationState = new HelpDialog(PlayingGinRummy.this, GameUtils.ginRummyKey, false)
                                .setCloseListener(new GameEventCallbacks() {
                                    @Override
                                    public void onStart() {
                                        super.onStart();
                                    }
                                });
                    }
                });
    }

    /**
     * Robot draw of the top discard, which is the last element of the list; it must not be empty.
     */
    private void drawFromDiscard(int i) {
        Card discardCard = discardPile.get(discardPile.size() - 1);
        discardPile.remove(discardPile.size() - 1);
        drawCount = 0;
        playSound(SoundManager.winnerHandSound);
        playerHands.get(i).getCards().add(discardCard);
        rearrangeHand(i, 200, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        meldFinder.arrangeHand(playerHands.get(i).getCards(), discardPile);
                        robotCalculateMeld(i);
                    }
                });
    }

    private void openUserProfile() {
        Intent intent = new Intent(PlayingGinRummy.this, UserProfile.class);
        intent.putExtra("isplaying", true);
        startActivity(intent);
        overridePendingTransition(R.anim.outfromleft, R.anim.intoright);
    }

    private void showTextMessage(final int num, final int seat) {
        ImageView txtMessages;
        if (seat == bottomSeat) {
            txtMessages = createActionBanner(findViewById(R.id.imgTextMsgBottom), num, seat);
        } else if (seat == leftSeat) {
            if (playerCount == 3) txtMessages = createActionBanner(findViewById(R.id.imgTextMsgLeft), num, seat);
            else txtMessages = createActionBanner(findViewById(R.id.imgTextMsgLeft1), num, seat);
        } else txtMessages = createActionBanner(findViewById(R.id.imgTextMsgRight), num, seat);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(txtMessages, View.SCALE_X, 2.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(txtMessages, View.SCALE_Y, 2.0f);

        // Centres the banner on a 1280 × 720 layout and raises it by a scaled 33 units.
        float x = (GamePreferences.getLandscapeWidth() / 2) - (txtMessages.getLayoutParams().width / 2);
        ObjectAnimator moveX = ObjectAnimator.ofFloat(txtMessages, View.X, x);
        float y = (GamePreferences.getLandscapeHeight() / 2) - (txtMessages.getLayoutParams().height / 2) - BaseGameActivity.getScaledSize(33);
        ObjectAnimator moveY = ObjectAnimator.ofFloat(txtMessages, View.Y, y);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveX, moveY, scaleX, scaleY);
        animatorSet.setDuration(500);

        animatorSet.start();
        // The listener is added after start(); it is still called when the animation ends because
        // the set runs asynchronously.
        animatorSet.addListener(new RemoveViewListener(PlayingGinRummy.this, txtMessages, num, seat));
    }

    private void showScoreboard() {
        // Mode twentyOne uses the second score card and meldGroups; the other modes use
        // cardNameLists. The winner is passed only once the game is over.
        if (gameMode == IdRanges.twentyOneId) {
            if (meldGroups.size() > 0) {
                int winner = (gameOver ? winnerSeat : -1);
                cardAnimator = new ScoreCardDialog2(PlayingGinRummy.this, playerCount, winner, meldGroups, GamePreferences.getTargetScore());
            } else {
                Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (cardNameLists.size() > 0) {
                int winner = (gameOver ? winnerSeat : -1);
                cardSettings = new ScoreCardDialog(PlayingGinRummy.this, roundScores, playerCount, winner, cardNameLists, GamePreferences.getTargetScore());
            } else {
                Toast.makeText(getApplicationContext(), "Scoreboard is not generated.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Picks the stock card that helps the bottom hand most: first one that completes a partial
     * meld of its unmelded cards, then a card next to an unmelded card, and last the top of the
     * stock.
     */
    private Card chooseLucyCard() {
        ArrayList<Meld> finalMelds = playerHands.get(bottomSeat).getMelds();
        ArrayList<Meld> availableRunSubsets = new ArrayList<>();
        ArrayList<Card> unmelded = new ArrayList<>(playerHands.get(bottomSeat).getCards());
        for (int i = 0; i < finalMelds.size(); i++) {
            // removeAll leaves only the cards that are in no final meld.
            unmelded.removeAll(finalMelds.get(i).getCards());
            if (GameUtils.soundEnabled) {
                Log.d(logTag, "findLucyCard: " + finalMelds.get(i).getCards());
                Log.d(logTag, "findLucyCard: " + drawPile);
            }
        }

        // Pairs are found on rank order descending; runs need the natural order, so the list is
        // sorted again before the run searches.
        meldFinder.sortByRankDesc(unmelded);
        availableRunSubsets.addAll(findPairSets(unmelded));
        Collections.sort(unmelded);
        availableRunSubsets.addAll(findAdjacentRuns(unmelded));
        availableRunSubsets.addAll(findGapSequences(unmelded));
        if (GameUtils.soundEnabled)
            Log.d(logTag, "findLucyCard: " + availableRunSubsets);
        // Prefer a stock card that completes one of the partial melds
        for (int i = 0; i < availableRunSubsets.size(); i++) {
            for (int j = 0; j < drawPile.size(); j++) {
                // Type 2 partials are runs and need a sequence fit; type 1 partials are sets and
                // need a rank fit.
                if (availableRunSubsets.get(i).getType() == 2 && isValidSequence(availableRunSubsets.get(i).getCards(), drawPile.get(j))) {
                    return drawPile.get(j);
                }
                if (availableRunSubsets.get(i).getType() == 1 && isValidSet(availableRunSubsets.get(i).getCards(), drawPile.get(j))) {
                    return drawPile.get(j);
                }
            }
        }
        // High-ranked loose cards are tried first, so an adjacent card is found for the highest
        // one.
        meldFinder.sortByRankDesc(unmelded);
        for (int i = 0; i < unmelded.size(); i++) {
            Card adjCard = findAdjacentCard(unmelded.get(i));
            if (adjCard != null)
                return adjCard;
        }

        // Reached when nothing fits; this throws if the stock is empty.
        return drawPile.get(0);
    }

    /**
     * Returns the last unmelded card of the bottom hand after sorting by rank, or null when every
     * card is in a meld.
     */
    private Card getLastUnmeldedCard() {
        ArrayList<Card> hand = new ArrayList<>(playerHands.get(bottomSeat).getCards());
        ArrayList<Meld> finalMelds = playerHands.get(bottomSeat).getMelds();
        for (int i = 0; i < finalMelds.size(); i++)
            hand.removeAll(finalMelds.get(i).getCards());
        if (hand.size() > 0) {
            meldFinder.sortByRank(hand);
            return hand.get(hand.size() - 1);
        }
        return null;
    }

    /**
     * Returns horizontal offsets centred on zero, one per card, ordered left to right. The step is
     * 0.65 of cardHeight with two players and 0.77 otherwise.
     */
    private ArrayList<Float> computeSpreadOffsets(int numCards) {
        ArrayList<Float> offsets = new ArrayList<>();
        float spacing;
        if (playerCount == 2) {
            spacing = 0.65f * (float)cardHeight;
        } else {
            spacing = 0.77f * (float)cardHeight;
        }

        // With an even count no card sits on the centre, so cards are placed at half steps. With
        // spacing 10 and four cards the offsets are -15, -5, 5, 15.
        if (numCards % 2 == 0) {
            for (int i =0; i < numCards /2; i++) {
                float x = i * spacing + spacing / 2.0f;
                offsets.add(x);
                // Inserting the mirrored value at the front keeps the list sorted from left to
                // right.
                offsets.add(0, -x);
            }


        } else {
            // With an odd count the middle card sits at zero and the rest go out in whole steps.
            // With spacing 10 and three cards the offsets are -10, 0, 10.
            offsets.add(0.0f);

            for (int i =0; i < numCards /2; i++) {
                float x = (float) (i + 1) * spacing;
                offsets.add(x);
                offsets.add(0, -x);
            }

        }
        return offsets;
    }

    /**
     * Turns over the top stock card to start play. In the twentyId mode its rank, capped at 10,
     * becomes the knock value. Does nothing on an empty stock.
     */
    private void flipStockCard() {
        if (drawPile.isEmpty()) {
            return;
        }
        Card card = drawPile.get(0);
        drawPile.remove(0);
        card.bringToFront();
        if (gameMode == IdRanges.twentyId) {
            knockPoints = Math.min(card.getRank(), 10);
            ((TextView) findViewById(R.id.tvKnockVal)).setText("" + knockPoints);
        }

        // The rotation runs from -180 to 0 over 350 ms. The face is shown at 175 ms, the midpoint
        // of the flip, while the card is edge-on, so the change of image is not seen.
        ObjectAnimator drawAnimator = ObjectAnimator.ofFloat(card, View.ROTATION_Y, new float[]{-180.0f, 0.0f});
        drawAnimator.setDuration(350L);

        drawAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Reveal the face halfway through the flip
                if (delayHandler != null)
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            card.showFace();
                        }
                    }, 175);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Index -1 is passed to placeCard for the flipped card; this is not a hand slot.
                placeCard(card, -1);
                if (delayHandler != null)

                    delayHandler.postDelayed(new Runnable() {
                        public void run() {
                            deckCountText.setVisibility(View.VISIBLE);
                            deckCountText.setText(String.valueOf(drawPile.size()));
                            drawCount = 0;
                            enableTableInput(true);
                            moveGroupsToFront();
                            updateInfoPanel();

                            rearrangeBottomCards(200.0f);
                            for (int s = 1; s < playerHands.size(); s++)
                                rearrangeHand(s, 200, null);

                            updateKnockButtons(false);

                            // Only the other seats' hands are rearranged by the meld finder here.
                            // Seat 0 is skipped.
                            for (int i = 1; i < playerCount; i++) {
                                playerHands.get(i).setCards(meldFinder.bestArrangement(playerHands.get(i).getCards()));
                            }
                            // The turn counter starts from the dealer, so the advance that follows
                            // gives the first turn to the seat after the dealer.
                            cardsToDeal = dealerSeat;

                            setViewTreeEnabled(findViewById(R.id.frmMain), true);

                            // The ad path is only taken after at least four games, with ads
                            // enabled, none shown yet this session, a network, and a rewarded ad
                            // already loaded. Otherwise the first turn starts at once.
                            if (GamePreferences.getIntByKey(PrefKeys.ginRummyKey) >= 4 && GamePreferences.getRRedistribute() && !adShown && GamePreferences.isNetworkConnected(PlayingGinRummy.this) && GamePreferences.getInstance().getAppOpenManager().isAdLoaded()) {
                                PlayingGinRummy.this.animateDeal();
                            } else {
                                advanceTurnWithVibration();
                            }
                        }
                    }, 1400);
            }
        });

        drawAnimator.start();
    }

    /**
     * Offsets for a pile that fans out in one direction, each card 0.48 cardWidth past the
     * previous one. With cardWidth 100 they are 0, 48, 96 and so on.
     */
    private ArrayList<Float> computeStackOffsets(int numCards) {
        ArrayList<Float> offsets = new ArrayList<>();
        float overlap = 0.48f * (float)cardWidth;
        for (int i =0; i < numCards; i++) {
            offsets.add(i * overlap);
        }
        return offsets;
    }

    /**
     * Returns cardImageView if it is set. Otherwise it builds a hidden full-size dark overlay in
     * frmUserCards, but that new view is not stored, so every call while the field is null adds
     * another view.
     */
    private ImageView getDimOverlay() {
        ImageView overlay = cardImageView;
        if (overlay == null) {
            overlay = new ImageView(this);
            FrameLayout.LayoutParams overlayLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            overlay.setImageResource(R.color.black60Opacity);
            ((FrameLayout) findViewById(R.id.frmUserCards)).addView(overlay, overlayLp);
            overlay.setVisibility(View.GONE);

        }
        return overlay;
    }

    private void showWatchVideoDialog(String message, String title,
                                      ActionCallback callback) {
        String positiveText= getResources().getString(R.string.hsWatchVideo);
        String negativeText= getResources().getString(R.string.cancel);

        AlertDialog d = new AlertDialog.Builder(new ContextThemeWrapper(

                this,

                R.style.Theme_AppCompat_Light_Dialog)).setTitle(title)
                .setCancelable(false).setMessage(message)
                .setIcon(R.drawable.ad_icon_interstitial)
                .setPositiveButton(positiveText,

                        new DialogInterface.OnClickListener()

                        {
                            public void onClick(final DialogInterface d,
                                                int id) {
                                SoundManager.getInstance(PlayingGinRummy.this).playSound(SoundManager.buttonClickSound);
                                GamePreferences
                                        .getInstance()
                                        .getAppOpenManager()
                                        .show(new AdCallback() {
                                            @Override
                                            public void onComplete() {
                                                // The callback runs only when the rewarded ad
                                                // reports completion. The dialog is dismissed after
                                                // it runs.
                                                super.onComplete();
                                                if (callback != null) {
                                                    callback.onComplete();
                                                }
                                                d.dismiss();

                                            }
                                        });
                            }

                        }

                )
                .setNegativeButton(negativeText,

                        new DialogInterface.OnClickListener()

                        {

                            public void onClick(
                                    DialogInterface d, int id)

                            {

                                SoundManager.getInstance(PlayingGinRummy.this).playSound(SoundManager.buttonClickSound);
                                d.dismiss();

                            }

                        }

                ).create();

        // The window is made non-focusable before show so the dialog does not drop the activity's
        // immersive flags. The flags are copied onto the dialog's decor view, and focus is then
        // restored so the buttons work.
        if (!isFinishing()&&!d.isShowing()) {
            // Keep the immersive system UI flags while the dialog is shown
            d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            d.show();
            d.getWindow().getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
            d.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.in_updownanim, 0);
        }

    }

    /**
     * Action codes: 10 is pass, with a larger image for rivals than for the bottom seat, 11 is big
     * gin, 12 is gin and 13 is knock. Width is scaled from the image's own aspect; with height
     * dp(41) for gin the width is 80/41 of that. Any other code gives a 0x0 banner with no image
     * or sound.
     */
    private ImageView createActionBanner(ImageView imageView, int actionType, int seat) {
        int width = 0;
        int height = 0;
        ImageView banner = new ImageView(this);
        if (actionType == 10) {
            playSound(SoundManager.passSound);
            if (seat != bottomSeat) {
                height = dp(56);
                width = (90 * height) / 56;
                banner.setImageResource(R.drawable.text_rivalpassed);
            } else {
                height = dp(30);
                width = (80 * height) / 30;
                banner.setImageResource(R.drawable.text_pass);
            }
        } else if (actionType == 11) {
            height = dp(28);
            width = (115 * height) / 28;
            banner.setImageResource(R.drawable.text_biggin);
            playSound(SoundManager.bigGinSound);
        } else if (actionType == 12) {
            height = dp(41);
            width = (80 * height) / 41;
            banner.setImageResource(R.drawable.text_gin);
            playSound(SoundManager.ginSound);
        } else if (actionType == 13) {
            height = dp(27);
            width = (100 * height) / 27;
            banner.setImageResource(R.drawable.text_knock);
            playSound(SoundManager.knockSound);
        }

        banner.setX(imageView.getX());
        banner.setY(imageView.getY());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams( width, height);
        ((FrameLayout) findViewById(R.id.frmTemp)).addView(banner, layoutParams);

        return banner;
    }

    /**
     * Scans in order for a same-suit run of consecutive ranks and returns it as soon as it reaches
     * minLength, or null if none is found. The first card taken as the base is kept even if later
     * cards do not extend it.
     */
    private ArrayList<Card> findRunMeld(ArrayList<Card> cards, int minLength) {
        String suit = "";
        ArrayList<Card> group = new ArrayList<>();
        for (int j =0; j < cards.size(); j++) {
            if(GameUtils.soundEnabled)
                Log.d("error_check","run: while loop 81 ");
            Card card = cards.get(j);
            // Ranks 21 and 22 are not taken as the base of a group while the group is empty. Such
            // a card still goes through the suit test against the empty starting suit.
            if (group.size() != 0 || card.getRank() == 21 || card.getRank() == 22) {
                if (card.getSuit().equals(suit)) {
                    if (group.size() != 1) {
                        if (group.size() != 2) {
                            int firstRank = group.get(0).getRank();
                            int lastRank = group.get(group.size() - 1).getRank();
                            if (card.getRank() == firstRank - 1) {
                                group.add(0, card);
                            } else if (card.getRank() == lastRank + 1) {
                                group.add(card);
                            }
                        } else if (card.getRank() == group.get(0).getRank() + 2) {
                            group.add(card);
                        } else if (card.getRank() == group.get(0).getRank() - 1) {
                            group.add(0, card);
                        }
                    } else if (card.getRank() == group.get(0).getRank() + 1) {
                        group.add(card);
                    } else if (card.getRank() == group.get(0).getRank() - 1) {
                        group.add(0, card);
                    }
                }
                if (minLength <= group.size()) {
                    return group;
                }
            } else {
                suit = card.getSuit();
                group.add(card);
            }
        }
        return null;
    }

    /**
     * Collects cards of the base card's rank, each in a suit not already in the group. Returns
     * early once minLength is reached. A group that ends the scan below minLength is still
     * returned if both minLength and its size are at least three.
     */
    private ArrayList<Card> findSetMeld(ArrayList<Card> cards, int minLength) {
        ArrayList<Card> group = new ArrayList<>();
        int rank = -1;
        for (int n =0; n < cards.size(); n++) {
            if(GameUtils.soundEnabled)
                Log.d("error_check","run: while loop 84 ");
            Card card = cards.get(n);
            if (rank != -1 || card.getRank() == 21 || card.getRank() == 22) {
                if (card.getRank() == rank && isSuitAbsent(card, group)) {
                    group.add(card);
                }
                if (minLength <= group.size()) {
                    return group;
                }
            } else {
                rank = card.getRank();
                group.add(card);
            }
        }
        if (minLength < 3 || group.size() < 3) {
            return null;
        }
        return group;
    }

    private void setPlayerDisabledVisibility(int visibility) {
        ImageView userImageView1 = (ImageView) findViewById(R.id.iv_user_name_disable_1);

        ImageView[] userNameViewArray = new ImageView[]{userImageView1, (ImageView) findViewById(R.id.iv_user_name_disable_2), (ImageView) findViewById(R.id.iv_user_name_disable_3), (ImageView) findViewById(R.id.iv_user_name_disable_4)};
        ImageView[] userImageViewArray = new ImageView[]{(ImageView) findViewById(R.id.iv_user_image_disable_1), (ImageView) findViewById(R.id.iv_user_image_disable_2), (ImageView) findViewById(R.id.iv_user_image_disable_3), (ImageView) findViewById(R.id.iv_user_image_disable_4)};
        for (int i = 0; i < userImageViewArray.length; i++) {
            userImageViewArray[i].setVisibility(visibility);
            userNameViewArray[i].setVisibility(visibility);
        }
    }

    /**
     * Moves the turn to the next seat, wrapping from the last seat to 0, and counts a discard.
     * Message 13 reaches animationHandler 400 ms later. The phone vibrates only when the turn reaches
     * the bottom seat and vibration is enabled.
     */
    final void advanceTurnWithVibration() {
        if (cardsToDeal == playerCount - 1) {
            cardsToDeal = 0;
        } else {
            cardsToDeal++;
        }
        discardCount++;

        if (delayHandler != null)
            delayHandler.postDelayed(new Runnable() {
                public void run() {
                    if (cardsToDeal == bottomSeat && GamePreferences.isVibration())
                        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
                    try {
                        Message msg = new Message();
                        msg.obj = cardsToDeal;
                        msg.what = 13;
                        animationHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 400);
    }

    /**
     * Reports whether any of the five game dialogs is on screen. Dialogs that were never created
     * count as not showing.
     */
    private boolean isAnyDialogShowing() {
        if (settingsDialog != null && settingsDialog.isShowing()) {
            return true;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            return true;
        }
        if (adManager != null && adManager.isShowing()) {
            return true;
        }
        if (cardAnimator != null && cardAnimator.isShowing()) {
            return true;
        }
        if (cardSettings == null || !cardSettings.isShowing()) {
            return false;
        }
        return true;
    }

    /**
     * Same rotation as advanceTurnWithVibration, but it posts message 2 after 600 ms scaled by the
     * game speed, with no vibration.
     */
    final void advanceTurnAfterDelay() {
        if (cardsToDeal == playerCount - 1) {
            cardsToDeal = 0;
        } else {
            cardsToDeal++;
        }
        discardCount++;

        if (delayHandler != null)
            delayHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        Message msg = new Message();
                        msg.obj = cardsToDeal;
                        msg.what = 2;
                        animationHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, (long) (600.0f * GamePreferences.getSpeed()));
    }

    /**
     * Starts a looping nudge on the deck and/or discard hint finger. It returns straight away if
     * that finger is already visible, so a running loop is not started twice. If the deck finger
     * is already visible, the discard finger is skipped too.
     */
    private void playFingerHints(boolean fingerAtDeck, boolean fingerAtDiscard) {
        int[] coords = new int[2];

        if (fingerAtDeck) {
            View finger = findViewById(R.id.imgFingerForDack);
            if (finger.getVisibility() == View.VISIBLE) return;

            findViewById(R.id.imgFingerForDackDummy).getLocationInWindow(coords);
            finger.setVisibility(View.VISIBLE);
            finger.bringToFront();

            ObjectAnimator moveX = ObjectAnimator.ofFloat(finger, View.X,
                    coords[0], coords[0] - dp(5), coords[0]);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(finger, View.Y,
                    coords[1], coords[1] + dp(5), coords[1]);

            dackFingerAnimator = new AnimatorSet();
            dackFingerAnimator.playTogether(moveX, moveY);
            dackFingerAnimator.setDuration(1000);
            dackFingerAnimator.setInterpolator(new LinearInterpolator());
            dackFingerAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean canceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    canceled = false;
                }

                // The canceled flag tells a cancel apart from a natural end, because cancel is
                // followed by onAnimationEnd. Without it, cancel would restart the loop.
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Loop until cancelled
                    if (!canceled) animation.start();
                }
            });
            dackFingerAnimator.start();
        }

        if (fingerAtDiscard) {
            View finger = findViewById(R.id.imgFingerForThrown);
            if (finger.getVisibility() == View.VISIBLE) return;

            findViewById(R.id.imgFingerForThrownDummy).getLocationInWindow(coords);
            finger.setVisibility(View.VISIBLE);
            finger.bringToFront();

            ObjectAnimator moveX = ObjectAnimator.ofFloat(finger, View.X,
                    coords[0], coords[0] - dp(5), coords[0]);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(finger, View.Y,
                    coords[1], coords[1] + dp(5), coords[1]);

            discardAnimator = new AnimatorSet();
            discardAnimator.playTogether(moveX, moveY);
            discardAnimator.setDuration(1000);
            discardAnimator.setInterpolator(new LinearInterpolator());
            discardAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean canceled = false;

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    canceled = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled) animation.start();
                }
            });
            discardAnimator.start();
        }
    }

    /**
     * Clears the native ad container for the current table layout; frmNA1 is used with two players
     * and frmNA otherwise. Does nothing if no ad loader exists.
     */
    private void removeNativeAd() {
        if (adController != null) {
            adController.refreshNativeAd();
            if (PlayingGinRummy.playerCount == 2) {
                findViewById(R.id.frmNA1).setVisibility(View.INVISIBLE);
                ((FrameLayout) findViewById(R.id.frmNA1)).removeAllViews();
                adContainer = null;
            } else {
                findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
                ((FrameLayout) findViewById(R.id.frmNA)).removeAllViews();
                adContainer = null;
            }
        }
    }

    /**
     * Returns the first stock card of the same suit whose rank is one below or one above the given
     * card, or null if there is none.
     */
    private Card findAdjacentCard(Card card) {
        for (int k = 0; k < drawPile.size(); k++) {
            if (drawPile.get(k).getSuitInt() == card.getSuitInt() && drawPile.get(k).getRank() + 1 == card.getRank()) {
                return drawPile.get(k);
            }
            if (drawPile.get(k).getSuitInt() == card.getSuitInt() && drawPile.get(k).getRank() - 1 == card.getRank()) {
                return drawPile.get(k);
            }
        }
        return null;
    }

    /**
     * Enables or disables a view and all of its descendants, recursing through nested groups.
     */
    public static void setViewTreeEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setViewTreeEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    /**
     * Position of the card in the bottom seat's hand by equals, or -1 if it is not there.
     */
    private int indexOfCardInHand(Card targetCard) {
        for (int i = 0; i < playerHands.get(PlayingGinRummy.bottomSeat).getCards().size(); i++) {
            if (playerHands.get(PlayingGinRummy.bottomSeat).getCards().get(i).equals(targetCard)) {
                return i;
            }
        }
        return -1;
    }

    private void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        adView.findViewById(R.id.frm).setVisibility(View.VISIBLE);


        FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) adView.findViewById(R.id.frm_main).getLayoutParams());

        int h = dp(55);
        lp.height = h;
        // Ad width keeps a 95:55 aspect with two players and 100:55 otherwise, so with h = 55 px
        // the width is 95 or 100 px.
        lp.width = ((PlayingGinRummy.playerCount == 2 ? 95 * h : h * 100)) / 55;

        FrameLayout.LayoutParams lp2 = ((FrameLayout.LayoutParams) adView.findViewById(R.id.tv_ad).getLayoutParams());

        lp2.width = lp2.height = dp(15);

        lp2 = ((FrameLayout.LayoutParams) adView.findViewById(R.id.ad_app_icon).getLayoutParams());
        lp2.width = lp2.height = dp(32);

        ((TextView) adView.findViewById(R.id.tv_ad)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(8));
        ((TextView) adView.findViewById(R.id.ad_headline)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dp(8));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());


        // An ad without an icon hides the icon view, so the layout does not keep an empty slot.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());

            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // setNativeAd comes after the asset views are registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Tag attached to cards.
     */
    // Tag attached to a selected card: the seat it came from, the seat it goes to and the meld index.
    private class CardTag {
        int pos;
        int from;
        int count;

        public CardTag(int from, int count) {
            this.count = count;
            this.from = from;
        }

        public int getPos() {
            return pos;
        }

        public int getCount() {
            return count;
        }

        public int getFrom() {
            return from;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
	}

    /**
     * Gives every opponent whose coins dropped to the bet amount or below a new random
     * name, avatar and coin balance.
     */
    private void refreshLowBalanceBots() {
        ArrayList<Integer> indexes = new ArrayList<>();
        // Each avatar index is shuffled once, so every replaced bot gets a different index from
        // the others in this pass. Names and avatars share the same index, so botNames must have
        // at least as many entries as avatarResources.
        for (int i = 0; i < GameUtils.avatarResources.length; i++) {
            indexes.add(i);
        }
        Collections.shuffle(indexes);
        // The loop starts at 1, so the player at index 1 upward is refreshed and index 0 is never
        // replaced. indexes.get(i) needs playerHands.size() to be no larger than
        // avatarResources.length.
        for (int i = 1; i < playerHands.size(); i++) {
            Card.CardPile player = playerHands.get(i);
            if (player.getCoins() <= betAmount) {
                player.setDetails(GameUtils.botNames[indexes.get(i)].toUpperCase(),
                        (new Random().nextInt(25) + 25) * betAmount, "");
                player.setAvatarIndex(indexes.get(i));
                player.getNameView().setText(player.getName());
                player.getCoinsView().setText(GameUtils.formatCoins(player.getCoins()));
                player.getAvatarView().setImageResource(GameUtils.avatarResources[player.getAvatarIndex()]);
                playerHands.get(i).setAvatarResource(GameUtils.avatarResources[player.getAvatarIndex()]);
            }
        }
    }

    /**
     * Loads a native ad into the ad frame when ads may be shown, otherwise hides the frame.
     */
    private void showNativeAd() {
        boolean adsRemoved = GamePreferences.isPurchased();
        int defaultFrameId = R.id.frmNA;
        // When ads may be shown this method always returns before the hide below, even if a
        // container already exists. That keeps the first frame and avoids loading a second ad.
        if (!adsRemoved && canShowAds() && nativeAdEnabled) {
            // adContainer is only set once. It uses frmNA1 for two-player tables and frmNA
            // otherwise.
            if (adContainer == null && hasWindowFocus()) {
                (adContainer = (FrameLayout) findViewById(playerCount == 2 ? R.id.frmNA1 : defaultFrameId))
                        .setVisibility(View.VISIBLE);
                NativeAdLoader loader = adController;
                if (loader != null) {
                    loader.deliverNativeAd(new NativeAdCallback() {
                        @Override
                        public void onNativeAdReceived(NativeAd ad) {
                            // The loader can answer after the screen has lost focus. In that case
                            // the ad is dropped instead of being added to a hidden frame.
                            if (ad != null && PlayingGinRummy.this.hasWindowFocus()) {
                                PlayingGinRummy activity = PlayingGinRummy.this;
                                if (activity.adContainer != null) {
                                    NativeAdView view = (NativeAdView) activity.getLayoutInflater()
                                            .inflate(R.layout.nativead_playing, null);
                                    // Old ad views are removed first so the frame only ever holds
                                    // the latest ad.
                                    activity.adContainer.removeAllViews();
                                    activity.adContainer.addView(view);
                                    view.findViewById(R.id.frm).setVisibility(View.GONE);
                                    activity.populateNativeAd(ad, view);
                                }
                            }
                        }
                    });
                }
            }
            return;
        }
        // This only hides frmNA, even when playerCount is 2.
        findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
    }

    /**
     * Scales and tilts a dragged card depending on how close it is to the open deck base.
     *
     * @param x    touch x
     * @param y    touch y
     * @param card the dragged card
     */
    private void updateCardHoverScale(float x, float y, Card card) {
		// All rectangles are rebuilt from the open deck base on every call, so they follow the
		// view's current position and size.
		ImageView discard = findViewById(R.id.ivOpenDeckBase);
		// rectangles shrunk inside the open deck base
		handBounds = new RectF(discard.getX() + scaledSize(12), discard.getY() + scaledSize(12),
				(int) discard.getX() + (discard.getWidth() - scaledSize(12)) - scaledSize(12),
				(int) discard.getY() + (discard.getHeight() - scaledSize(12)) - scaledSize(12));
		bounds = new RectF(discard.getX() + scaledSize(18), discard.getY() + scaledSize(18),
				(int) discard.getX() + (discard.getWidth() - scaledSize(18)) - scaledSize(18),
				(int) discard.getY() + (discard.getHeight() - scaledSize(18)) - scaledSize(18));
		discardRect = new RectF(discard.getX() + scaledSize(12), discard.getY() + scaledSize(12),
				(int) discard.getX() + (discard.getWidth() - scaledSize(12)) - scaledSize(12),
				(int) discard.getY() + (discard.getHeight() - scaledSize(12)) - scaledSize(12));
		cardBounds = new RectF(discard.getX() + scaledSize(6), discard.getY() + scaledSize(6),
				(int) discard.getX() + (discard.getWidth() - scaledSize(6)) - scaledSize(6),
				(int) discard.getY() + (discard.getHeight() - scaledSize(6)) - scaledSize(6));
		// rectangles expanded around the open deck base
		stockBounds = new RectF(discard.getX() - scaledSize(6), discard.getY() - scaledSize(6),
				(int) discard.getX() + discard.getWidth() + scaledSize(6),
				(int) discard.getY() + discard.getHeight() + scaledSize(6));
		meldBounds = new RectF(discard.getX() - scaledSize(12), discard.getY() - scaledSize(12),
				(int) discard.getX() + discard.getWidth() + scaledSize(12),
				(int) discard.getY() + discard.getHeight() + scaledSize(12));
		ginBounds = new RectF(discard.getX() - scaledSize(18), discard.getY() - scaledSize(18),
				(int) discard.getX() + discard.getWidth() + scaledSize(18),
				(int) discard.getY() + discard.getHeight() + scaledSize(18));
		discardBounds2 = new RectF(discard.getX() - scaledSize(24), discard.getY() - scaledSize(24),
				(int) discard.getX() + discard.getWidth() + scaledSize(24),
				(int) discard.getY() + discard.getHeight() + scaledSize(24));
		buttonBounds = new RectF(discard.getX() - scaledSize(30), discard.getY() - scaledSize(30),
				(int) discard.getX() + discard.getWidth() + scaledSize(30),
				(int) discard.getY() + discard.getHeight() + scaledSize(30));
		deckBounds = new RectF(discard.getX() - scaledSize(36), discard.getY() - scaledSize(36),
				(int) discard.getX() + discard.getWidth() + scaledSize(36),
				(int) discard.getY() + discard.getHeight() + scaledSize(36));
		bottomRegionRect = new RectF(discard.getX() - scaledSize(42), discard.getY() - scaledSize(42),
				(int) discard.getX() + discard.getWidth() + scaledSize(42),
				(int) discard.getY() + discard.getHeight() + scaledSize(42));
		boundsRect = new RectF(discard.getX() - scaledSize(48), discard.getY() - scaledSize(48),
				(int) discard.getX() + discard.getWidth() + scaledSize(48),
				(int) discard.getY() + discard.getHeight() + scaledSize(48));
		opponentBounds = new RectF(discard.getX() - scaledSize(54), discard.getY() - scaledSize(54),
				(int) discard.getX() + discard.getWidth() + scaledSize(54),
				(int) discard.getY() + discard.getHeight() + scaledSize(54));
		tableBounds = new RectF(discard.getX() - scaledSize(60), discard.getY() - scaledSize(60),
				(int) discard.getX() + discard.getWidth() + scaledSize(60),
				(int) discard.getY() + discard.getHeight() + scaledSize(60));
		deckBounds2 = new RectF(discard.getX() - scaledSize(66), discard.getY() - scaledSize(66),
				(int) discard.getX() + discard.getWidth() + scaledSize(66),
				(int) discard.getY() + discard.getHeight() + scaledSize(66));
		discardBoundsRect = new RectF(discard.getX() - scaledSize(72), discard.getY() - scaledSize(72),
				(int) discard.getX() + discard.getWidth() + scaledSize(72),
				(int) discard.getY() + discard.getHeight() + scaledSize(72));
		handRect = new RectF(discard.getX() - scaledSize(78), discard.getY() - scaledSize(78),
				(int) discard.getX() + discard.getWidth() + scaledSize(78),
				(int) discard.getY() + discard.getHeight() + scaledSize(78));
		meldRect = new RectF(discard.getX() - scaledSize(84), discard.getY() - scaledSize(84),
				(int) discard.getX() + discard.getWidth() + scaledSize(84),
				(int) discard.getY() + discard.getHeight() + scaledSize(84));
		bottomRect = new RectF(discard.getX() - scaledSize(90), discard.getY() - scaledSize(90),
				(int) discard.getX() + discard.getWidth() + scaledSize(90),
				(int) discard.getY() + discard.getHeight() + scaledSize(90));
		// Every hit test shifts the touch x left by lastAction before checking it, while y is used
		// as given.
		if (handBounds.contains((int) (x - lastAction), (int) y)) {
			// Inside handBounds, the innermost rectangle is checked first and gets cardScale. The
			// next ones out get 1.05, 1.1 and then 1.15 for anything left inside handBounds.
			if ((bounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(cardScale);
				card.setScaleY(cardScale);
			}
			else if((discardRect.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.05f);
				card.setScaleY(1.05f);
			}
			else if((cardBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.1f);
				card.setScaleY(1.1f);
			}
			else
			{
				card.setScaleX(1.15f);
				card.setScaleY(1.15f);
			}
			// The tilt is only applied inside handBounds, and the else branch resets it to 0.
			card.setRotationX(cardRotation);
		} else {
			card.setRotationX(0);
			if ((stockBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.05f);
				card.setScaleY(1.05f);
			}
			else if((meldBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.08f);
				card.setScaleY(1.08f);
			}
			else if((stockBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.17f);
				card.setScaleY(1.17f);
			}
			else if((meldBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.2f);
				card.setScaleY(1.2f);
			}
			else if((ginBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.23f);
				card.setScaleY(1.23f);
			}
			else if((discardBounds2.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.26f);
				card.setScaleY(1.26f);
			}
			else if((buttonBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.29f);
				card.setScaleY(1.29f);
			}
			else if((deckBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.32f);
				card.setScaleY(1.32f);
			}
			else if((bottomRegionRect.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.35f);
				card.setScaleY(1.35f);
			}
			else if((boundsRect.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.38f);
				card.setScaleY(1.38f);
			}
			else if((opponentBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.41f);
				card.setScaleY(1.41f);
			}
			else if((tableBounds.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.44f);
				card.setScaleY(1.44f);
			}
			else if((deckBounds2.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.47f);
				card.setScaleY(1.47f);
			}
			else if((discardBoundsRect.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.5f);
				card.setScaleY(1.5f);
			}
			else if((handRect.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.53f);
				card.setScaleY(1.53f);
			}
			else if((meldRect.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.56f);
				card.setScaleY(1.56f);
			}
			else if((bottomRect.contains((int) (x - lastAction), (int) y)))
			{
				card.setScaleX(1.59f);
				card.setScaleY(1.59f);
			}
			else
			{
				card.setScaleX(1.6f);
				card.setScaleY(1.6f);
			}
		}
	}

	/**
	 * Sort the bottom player's hand according to preferences or forced order.
	 *
	 * @param force when true, ignore preferences and enforce arrangement order
	 */
	private void sortPlayerHand(Boolean force) {
		// The hand is copied before sorting, so the sorter works on a separate list and the result
		// is set back with setCards.
		ArrayList<Card> temp = new ArrayList<>(playerHands.get(bottomSeat).getCards());
		// Melds are grouped when auto-arrange is on or force is true. The plain sort is only used
		// when both are off. A null force throws when it is unboxed.
		if (!GamePreferences.isAutoGroup() && !force)
			playerHands.get(bottomSeat).setCards(meldFinder.arrangeRuns(temp));
		else
			playerHands.get(bottomSeat).setCards(meldFinder.bestArrangement(temp));
	}

    /**
     * Clears the meld index of every card in the bottom hand, then tags each card
     * with the index of the meld it belongs to.
     */
	private void refreshPileIndexes() {
		// Every index is cleared first so that cards no longer in any meld don't keep an old
		// index. The loop below then tags only cards that are currently in a meld.
		for (int i = 0; i < playerHands.get(bottomSeat).getCards().size(); i++) {
			playerHands.get(bottomSeat).getCards().get(i).clearMeldIndex();
		}

		ArrayList<Meld> melds = playerHands.get(bottomSeat).getMelds();
		for (int i = 0; i < melds.size(); i++) {
			for (int j = 0; j < melds.get(i).getCards().size(); j++) {
				// A card that appears in more than one meld ends up with the index of the last of
				// those melds.
				melds.get(i).getCards().get(j).setMeldIndex(i);
			}
		}
	}

	/**
	 * Turns the spread offsets for the given number of cards into absolute positions.
	 *
	 * @param count number of cards
	 * @return array of absolute positions
	 */
	private float[] buildCardOffsets(int count) {
		float[] positions = new float[count];
		// computeSpreadOffsets must return at least count entries.
		ArrayList<Float> yHeight = computeSpreadOffsets(count);
		for (int i = 0; i < count; i++) {
			// Each offset is cut to a whole number before it is added to playerScores[0]. For
			// example, a base of 100 with offsets 0.0, 30.7 and 61.4 gives 100, 130 and 161.
			positions[i] = playerScores[0] + yHeight.get(i).intValue();
		}
		return positions;
	}

	/**
	 * Sizes every seat, deck, button and label of the table from scaled dp values. Each
	 * LayoutParams object is changed in place and never passed back through setLayoutParams, so
	 * the new sizes take effect on the next layout pass. Width, height and margins are written as
	 * fractions of one base size. The multiply comes before the divide, so integer division
	 * truncates only once. For example, a base of 80 px with the ratio 180/40 gives 80 * 180 / 40
	 * = 360 px.
	 */
	private void layoutViews() {

		animatorTop = new PulseFadeAnimator(PlayingGinRummy.this,
				((ImageView) findViewById(R.id.ivBottomWinner1)),
				((ImageView) findViewById(R.id.ivBottomWinner2)));
		animatorBottom = new PulseFadeAnimator(PlayingGinRummy.this,
				((ImageView) findViewById(R.id.ivLeftWinner1)),
				((ImageView) findViewById(R.id.ivLeftWinner2)));
		animatorLeft = new PulseFadeAnimator(PlayingGinRummy.this,
				((ImageView) findViewById(R.id.ivTopWinner1)),
				((ImageView) findViewById(R.id.ivTopWinner2)));
		animatorRight = new PulseFadeAnimator(PlayingGinRummy.this,
				((ImageView) findViewById(R.id.ivRightWinner1)),
				((ImageView) findViewById(R.id.ivRightWinner2)));

		// The card views take their width from cardHeight and their height from cardWidth, as
		// those fields stand. The same pairing is used for every card, deck and base view, so they
		// keep one shared size.
		FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7)
				.getLayoutParams());
		params.width = cardHeight;
		params.height = cardWidth;

		// 2 player cards

		FrameLayout.LayoutParams paramsTrash = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7R)
				.getLayoutParams();
		paramsTrash.width = cardHeight;
		paramsTrash.height = cardWidth;
		// The bottom margin is a fraction of the card height. For example, a height of 101 px
		// gives 101 * 30 / 101 = 30 px.
		paramsTrash.bottomMargin = ((cardWidth * 30) / 101);

		FrameLayout.LayoutParams paramsPick = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7L)
				.getLayoutParams();
		paramsPick.width = cardHeight;
		paramsPick.height = cardWidth;
		paramsPick.bottomMargin = ((cardWidth * 30) / 101);

		FrameLayout.LayoutParams paramsUserCard = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7T)
				.getLayoutParams();
		paramsUserCard.width = cardHeight;
		paramsUserCard.height = cardWidth;

		// TOP Player picture
		int TopImgSize = BaseGameActivity.scaleDp(50);
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmTop)
				.getLayoutParams();
		params.height = TopImgSize;
		params.width = TopImgSize;

		// DISABLE top picture
		int top_dis_imagesize = BaseGameActivity.scaleDp(50);
		params = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_3)
				.getLayoutParams();
		params.height = top_dis_imagesize;
		params.width = top_dis_imagesize;

		// PICTURE ONLY
		findViewById(R.id.ivUserLeftPic1).setPadding(
				BaseGameActivity.scaleDp(5), BaseGameActivity.scaleDp(5),
				BaseGameActivity.scaleDp(5), BaseGameActivity.scaleDp(5));

		// TOP for UI top
		int LeftAreaHeight1 = BaseGameActivity.scaleDp(40);
		params = (FrameLayout.LayoutParams) findViewById(R.id.linUserLeftName1)
				.getLayoutParams();
		// Width and top margin scale with the 40 dp height. For example, 80 px gives a width of
		// 360 px and a top margin of 6 px.
		params.width = LeftAreaHeight1 * 180 / 40;
		params.height = LeftAreaHeight1;
		params.topMargin = (LeftAreaHeight1 * 3) / 40;

		// TOP NAME

		int left_dis_height = BaseGameActivity.scaleDp(40);
		params = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_3)
				.getLayoutParams();
		// This disabled overlay copies the name area's size and margin exactly, so it covers the
		// area when shown.
		params.width = left_dis_height * 180 / 40;
		params.height = left_dis_height;
		params.topMargin = (left_dis_height * 3) / 40;

		int LeftAreaHeightName1 = BaseGameActivity.scaleDp(23);
		params = (FrameLayout.LayoutParams) findViewById(R.id.tvUserLeftName1)
				.getLayoutParams();
		params.width = LeftAreaHeightName1 * 57 / 23;
		params.height = LeftAreaHeightName1;
		params.leftMargin = (LeftAreaHeightName1 * 5) / 23;

		((TextView) findViewById(R.id.tvUserLeftName1)).setSingleLine(true);

		// The name field is single line and uses the shared scaled text size helper.
		setScaledTextSize(12,
				(TextView) findViewById(R.id.tvUserLeftName1));

		// Top COIN BG
		int LeftCoinSize1 = BaseGameActivity.scaleDp(23);
		params = (FrameLayout.LayoutParams) findViewById(R.id.linCoinTop)
				.getLayoutParams();
		params.width = LeftCoinSize1 * 57 / 23;
		params.height = LeftCoinSize1;
		params.rightMargin = (LeftCoinSize1 * 5) / 23;

		// top COin

		int LeftCoinSize2 = BaseGameActivity.scaleDp(11);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) findViewById(
				R.id.tvUserLeftCoinsImage1).getLayoutParams();
		params2.height = LeftCoinSize2;
		params2.width = LeftCoinSize2;
		params2.rightMargin = (LeftCoinSize2 * 2) / 11;

		((TextView) findViewById(R.id.tvUserLeftCoinsValue1)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(12));
		((TextView) findViewById(R.id.tvUserLeftCoinsValue1))
				.setTypeface(GamePreferences.getInstance().boldFont);

		// ACtual Right Player Details
		int RightAreaHeight = BaseGameActivity.scaleDp(74);
		params = (FrameLayout.LayoutParams) findViewById(
				R.id.frmUserRightContainer).getLayoutParams();
		params.height = RightAreaHeight;
		// Margins follow the 74 dp container height. For example, 148 px gives a bottom margin of
		// 50 px and a right margin of 10 px.
		params.bottomMargin = (RightAreaHeight * 25) / 74;
		params.rightMargin = (RightAreaHeight * 5) / 74;

		// PICTURE for right
		int RightAreaHeightPic = BaseGameActivity.scaleDp(37);
		params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserRightPic)
				.getLayoutParams();
		params.height = RightAreaHeightPic;
		params.width = RightAreaHeightPic;
		params.topMargin = (RightAreaHeightPic * 2) / 37;

		int RightAreaHeightPic1 = BaseGameActivity.scaleDp(40);
		params = (FrameLayout.LayoutParams) findViewById(R.id.UserCellRight)
				.getLayoutParams();
		params.height = RightAreaHeightPic1;
		params.width = RightAreaHeightPic1;

		// DISABLED Right
		int right_dis_imagesize = BaseGameActivity.scaleDp(40);
		params = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_image_disable_4)
				.getLayoutParams();
		params.height = right_dis_imagesize;
		params.width = right_dis_imagesize;

		int dealer_icon3_height = BaseGameActivity.scaleDp(40);
		params = (FrameLayout.LayoutParams) findViewById(
				R.id.ivTurn3)
				.getLayoutParams();
		params.height = dealer_icon3_height;
		params.width = dealer_icon3_height;

		// RIGHT NAME and Coin
		int RightAreaHeightName = BaseGameActivity.scaleDp(34);
		params = (FrameLayout.LayoutParams) findViewById(R.id.linUserRightName)
				.getLayoutParams();
		// Width is 70/34 of the height. For example, 68 px gives 140 px.
		params.width = (RightAreaHeightName * 70) / 34;
		params.height = RightAreaHeightName;
		findViewById(R.id.linUserRightName).setPadding(
				BaseGameActivity.scaleDp(2), BaseGameActivity.scaleDp(2),
				BaseGameActivity.scaleDp(2), BaseGameActivity.scaleDp(2));

		// RIGHT NAME

		int right_dis_height123 = BaseGameActivity.scaleDp(34);
		params = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_4)
				.getLayoutParams();
		// Matches linUserRightName so the disabled overlay covers it exactly.
		params.width = (right_dis_height123 * 70) / 34;
		params.height = right_dis_height123;

		// Coin BG
		int RightCoinSize = BaseGameActivity.scaleDp(10);
		LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) findViewById(
				R.id.tvUserRightCoinsImage)
				.getLayoutParams();
		params1.height = RightCoinSize;
		params1.width = RightCoinSize;
		params1.rightMargin = (RightCoinSize * 2) / 10;

		((TextView) findViewById(R.id.tvUserRightName)).setSingleLine(true);
		((TextView) findViewById(R.id.tvUserRightName)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(12));
		((TextView) findViewById(R.id.tvUserRightName))
				.setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvUserRightCoinsValue)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(12));
		((TextView) findViewById(R.id.tvUserRightCoinsValue))
				.setTypeface(GamePreferences.getInstance().boldFont);

		// ///////////// LEFT PLAYER DETAIL

		int LeftAreaHeight = BaseGameActivity.scaleDp(74);
		params = (FrameLayout.LayoutParams) findViewById(
				R.id.frmUserLeftContainer).getLayoutParams();
		params.height = LeftAreaHeight;
		// Mirror of the right player container, with leftMargin in place of rightMargin.
		params.bottomMargin = (LeftAreaHeight * 25) / 74;
		params.leftMargin = (LeftAreaHeight * 5) / 74;

		// LEFT PIC
		int LeftAreaHeightPic = BaseGameActivity.scaleDp(37);
		params = (FrameLayout.LayoutParams) findViewById(R.id.ivUserLeftPic)
				.getLayoutParams();
		params.height = LeftAreaHeightPic;
		params.width = LeftAreaHeightPic;
		params.topMargin = (LeftAreaHeightPic * 2) / 37;

		int LeftAreaHeightPic1 = BaseGameActivity.scaleDp(40);
		params = (FrameLayout.LayoutParams) findViewById(R.id.UserCellLeft)
				.getLayoutParams();
		params.height = LeftAreaHeightPic1;
		params.width = LeftAreaHeightPic1;

		// LEFT DISABLE PIC
		int left_dis_imgsize = BaseGameActivity.scaleDp(40);
		params = (FrameLayout.LayoutParams) findViewById(
				R.id.iv_user_image_disable_2)
				.getLayoutParams();
		params.height = left_dis_imgsize;
		params.width = left_dis_imgsize;

		int dealer_icon1_height = BaseGameActivity.scaleDp(40);
		params = (FrameLayout.LayoutParams) findViewById(
				R.id.ivTurn1)
				.getLayoutParams();
		params.height = dealer_icon1_height;
		params.width = dealer_icon1_height;

		// LEFT NAME and Coin
		int LeftAreaHeightName = BaseGameActivity.scaleDp(34);
		params = (FrameLayout.LayoutParams) findViewById(R.id.linUserLeftName)
				.getLayoutParams();
		params.width = (LeftAreaHeightName * 70) / 34;
		params.height = LeftAreaHeightName;
		findViewById(R.id.linUserLeftName).setPadding(
				BaseGameActivity.scaleDp(2), BaseGameActivity.scaleDp(2),
				BaseGameActivity.scaleDp(2), BaseGameActivity.scaleDp(2));

		// name LEFT

		int left_dis_height1234 = BaseGameActivity.scaleDp(34);
		params = (FrameLayout.LayoutParams) findViewById(R.id.iv_user_name_disable_2)
				.getLayoutParams();
		// Matches linUserLeftName so the disabled overlay covers it exactly.
		params.width = (left_dis_height1234 * 70) / 34;
		params.height = left_dis_height1234;

		// Coin BG
		int LeftCoinSize = BaseGameActivity.scaleDp(10);
		LinearLayout.LayoutParams params11 = (LinearLayout.LayoutParams) findViewById(
				R.id.tvUserLeftCoinsImage)
				.getLayoutParams();
		params11.height = LeftCoinSize;
		params11.width = LeftCoinSize;
		params11.rightMargin = (LeftCoinSize * 2) / 10;

		((TextView) findViewById(R.id.tvUserLeftName)).setSingleLine(true);
		((TextView) findViewById(R.id.tvUserLeftName)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(12));
		((TextView) findViewById(R.id.tvUserLeftName))
				.setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvUserLeftCoinsValue)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(12));
		((TextView) findViewById(R.id.tvUserLeftCoinsValue))
				.setTypeface(GamePreferences.getInstance().boldFont);

		// DECK
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmDeck)
				.getLayoutParams();
		params.width = cardHeight;
		params.height = cardWidth;

		// The margins are computed from the unscaled layout height. setScaleX and setScaleY only
		// change drawing, not the measured size, so the deck is laid out at full size and then
		// drawn at cardScale around its centre.
		params.rightMargin = (params.height * 160) / 101;
		params.bottomMargin = (params.height * 30) / 101;
		// The deck is drawn scaled by cardScale. Measuring and margins are unaffected.
		this.findViewById(R.id.frmDeck).setScaleX(cardScale);
		this.findViewById(R.id.frmDeck).setScaleY(cardScale);
		// cardOverlap is applied as an X-axis rotation in degrees. This tilts the deck back. The
		// same tilt is used on every deck, circle and count view, so they stay visually aligned.
		this.findViewById(R.id.frmDeck).setRotationX(cardOverlap);

		// The circles size from a fixed 185 dp, not from the card size.
		int card_size = BaseGameActivity.scaleDp(185);
		params = (FrameLayout.LayoutParams) findViewById(R.id.ivCircleLeft)
				.getLayoutParams();
		params.width = card_size;
		params.height = card_size;

		params.rightMargin = (card_size * 160) / 185;
		params.bottomMargin = (card_size * 50) / 185;

		// The circles use a fixed 0.8 scale rather than cardScale, so they do not shrink or grow
		// with the cards.
		this.findViewById(R.id.ivCircleLeft).setScaleX(0.8f);
		this.findViewById(R.id.ivCircleLeft).setScaleY(0.8f);
		this.findViewById(R.id.ivCircleLeft).setRotationX(cardOverlap);

		// Deck Base

		params = (FrameLayout.LayoutParams) findViewById(R.id.ivDeckBase)
				.getLayoutParams();
		params.width = cardHeight;
		params.height = cardWidth;

		// This bottom margin uses 50/101 while the deck itself uses 30/101. The base therefore
		// sits lower than the deck stacked on it.
		params.rightMargin = (params.height * 160) / 101;
		params.bottomMargin = (params.height * 50) / 101;
		this.findViewById(R.id.ivDeckBase).setScaleX(cardScale);
		this.findViewById(R.id.ivDeckBase).setScaleY(cardScale);
		this.findViewById(R.id.ivDeckBase).setRotationX(cardOverlap);

		int NoOfDeckCardsSize = BaseGameActivity.scaleDp(20);
		deckCountText = (TextView) findViewById(R.id.tvNoOfDackCards);
		params = (FrameLayout.LayoutParams) deckCountText.getLayoutParams();
		params.height = NoOfDeckCardsSize;
		params.width = (NoOfDeckCardsSize * 30) / 20;

		// Placed by ratios of its own 20 dp height rather than of the card size. For example, a 40
		// px height gives a right margin of 40 * 161 / 20 = 322 px.
		params.rightMargin = (NoOfDeckCardsSize * 161) / 20;
		params.bottomMargin = (NoOfDeckCardsSize * 77) / 20;

		// The count text gets the same tilt as the deck, so it reads as lying on the deck surface.
		deckCountText.setRotationX(cardOverlap);
		setScaledTextSize(16, deckCountText);

		card_size = BaseGameActivity.scaleDp(185);
		params = (FrameLayout.LayoutParams) findViewById(R.id.ivCircleRight)
				.getLayoutParams();
		params.width = card_size;
		params.height = card_size;

		params.leftMargin = (card_size * 160) / 185;
		params.bottomMargin = (card_size * 50) / 185;

		this.findViewById(R.id.ivCircleRight).setScaleX(0.8f);
		this.findViewById(R.id.ivCircleRight).setScaleY(0.8f);
		this.findViewById(R.id.ivCircleRight).setRotationX(cardOverlap);

		params = (FrameLayout.LayoutParams) findViewById(R.id.frmopenDeck).getLayoutParams();

		params.width = cardHeight;
		params.height = cardWidth;
		// The open deck mirrors the closed deck: it uses leftMargin where the closed deck uses
		// rightMargin, with the same 160/101 ratio.
		params.leftMargin = (params.height * 160) / 101;
		params.bottomMargin = (params.height * 50) / 101;
		this.findViewById(R.id.frmopenDeck).setScaleX(cardScale);
		this.findViewById(R.id.frmopenDeck).setScaleY(cardScale);
		this.findViewById(R.id.frmopenDeck).setRotationX(cardOverlap);

		params = (FrameLayout.LayoutParams) findViewById(R.id.ivOpenDeckBase)
				.getLayoutParams();

		params.width = cardHeight;
		params.height = cardWidth;
		// Kept identical to the open deck margins so the base stays directly under the open pile.
		params.leftMargin = (params.height * 160) / 101;
		params.bottomMargin = (params.height * 50) / 101;
		this.findViewById(R.id.ivOpenDeckBase).setScaleX(cardScale);
		this.findViewById(R.id.ivOpenDeckBase).setScaleY(cardScale);
		this.findViewById(R.id.ivOpenDeckBase).setRotationX(cardOverlap);

		// Center game tag
		int CenterGameTagHeight = BaseGameActivity.scaleDp(58);
		params = (FrameLayout.LayoutParams) findViewById(R.id.ivCenterGameTag).getLayoutParams();
		// Set from the 58 dp height. For example, 116 px gives a width of 164 px.
		params.width = (CenterGameTagHeight * 82) / 58;
		params.leftMargin = (CenterGameTagHeight * 10) / 58;
		params.topMargin = (CenterGameTagHeight * 55) / 58;
		params.height = CenterGameTagHeight;

		params = (FrameLayout.LayoutParams) findViewById(R.id.txtVariation).getLayoutParams();

		// Both margins share one 3 dp value.
		params.leftMargin = params.bottomMargin = BaseGameActivity.scaleDp(3);
		setScaledTextSize(15, (TextView) findViewById(R.id.txtVariation));

		int FingerSize2 = BaseGameActivity.scaleDp(61);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgFingerForDackDummy).getLayoutParams();
		params.width = FingerSize2;
		// Every finger pointer is 61 dp wide with a 55/61 height. The dummy and real pointers
		// share the same offsets, so they overlap.
		params.height = (FingerSize2 * 55) / 61;
		params.rightMargin = (FingerSize2 * 130) / 61;

		int FingerSize3 = BaseGameActivity.scaleDp(61);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgFingerForThrownDummy).getLayoutParams();
		params.width = FingerSize3;
		params.height = (FingerSize3 * 55) / 61;
		params.leftMargin = (FingerSize3 * 190) / 61;

		int FingerSize = BaseGameActivity.scaleDp(61);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgFingerForDack).getLayoutParams();
		params.width = FingerSize;
		params.height = (FingerSize * 55) / 61;

		params.rightMargin = (FingerSize * 130) / 61;

		int FingerSize1 = BaseGameActivity.scaleDp(61);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgFingerForThrown).getLayoutParams();
		params.width = FingerSize1;
		params.height = (FingerSize1 * 55) / 61;

		params.leftMargin = (FingerSize1 * 190) / 61;

		// knock button; its size is shared by the other action buttons
		int KnockHeight = BaseGameActivity.scaleDp(90);
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnKnock)
				.getLayoutParams();
		params1.width = (KnockHeight * 94) / 90;
		params1.height = KnockHeight;
		params1.leftMargin = (KnockHeight * 5) / 90;
		params1.bottomMargin = (KnockHeight * 40) / 90;
		findViewById(R.id.btnKnock).setPadding(0, 0, 0,
				BaseGameActivity.scaleDp(12));
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.txtKnock1)
				.getLayoutParams();
		// A negative top margin pulls this label up against the line above it.
		params1.topMargin = scaleDp(-4);

		params2 = (LinearLayout.LayoutParams) findViewById(R.id.txtKnock2)
				.getLayoutParams();
		// The same -4 dp pull-up as the first knock label, so both lines stack tightly.
		params2.topMargin = BaseGameActivity.scaleDp(-4);
		setScaledTextSize(16, (TextView) findViewById(R.id.txtKnock));
		setScaledTextSize(13, (TextView) findViewById(R.id.txtKnock1));
		setScaledTextSize(20, (TextView) findViewById(R.id.txtKnock2));

		// GIN BUTTON
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnGin)
				.getLayoutParams();
		// Same size and margins as the knock button, from KnockHeight.
		params1.width = (KnockHeight * 94) / 90;
		params1.height = KnockHeight;
		params1.leftMargin = (KnockHeight * 5) / 90;
		params1.bottomMargin = (KnockHeight * 40) / 90;
		findViewById(R.id.btnGin).setPadding(BaseGameActivity.scalePadding(2),
				0, 0, BaseGameActivity.scaleDp(20));
		setScaledTextSize(23, (TextView) findViewById(R.id.btnGin));

		// BIG GIN BUTTON
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnBigGin)
				.getLayoutParams();
		params1.width = (KnockHeight * 94) / 90;
		params1.height = KnockHeight;
		params1.leftMargin = (KnockHeight * 5) / 90;
		params1.bottomMargin = (KnockHeight * 40) / 90;
		findViewById(R.id.btnBigGin).setPadding(
				BaseGameActivity.scalePadding(2), 0, 0,
				BaseGameActivity.scaleDp(15));
		setScaledTextSize(23, (TextView) findViewById(R.id.txtGin));
		setScaledTextSize(23, (TextView) findViewById(R.id.txtBig));

		// BUTTON PASS

		params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnPass)
				.getLayoutParams();
		// No leftMargin is set here, unlike knock, gin and big gin.
		params1.width = (KnockHeight * 94) / 90;
		params1.height = KnockHeight;
		params1.bottomMargin = (KnockHeight * 40) / 90;
		findViewById(R.id.btnPass).setPadding(BaseGameActivity.scalePadding(2),
				0, 0, BaseGameActivity.scaleDp(20));
		setScaledTextSize(23, (TextView) findViewById(R.id.btnPass));

		// lucky
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnLucyCard)
				.getLayoutParams();
		// Same size as the other action buttons. The padding goes on top rather than bottom.
		params1.width = (KnockHeight * 94) / 90;
		params1.height = KnockHeight;
		params1.bottomMargin = (KnockHeight * 40) / 90;
		findViewById(R.id.btnLucyCard).setPadding(0,
				BaseGameActivity.scaleDp(7), 0, 0);
		setScaledTextSize(12, (TextView) findViewById(R.id.txtLucky));
		setScaledTextSize(12, (TextView) findViewById(R.id.txtCard));

		// dealer left,right icon

		int dealer_leftarrow_size = BaseGameActivity.scaleDp(26);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgdealerleft)
				.getLayoutParams();
		// The pointer offsets are ratios of 26 dp. For example, 52 px gives a left margin of 160
		// px.
		params.width = (25 * dealer_leftarrow_size) / 26;
		params.height = dealer_leftarrow_size;
		params.leftMargin = (80 * dealer_leftarrow_size) / 26;
		params.bottomMargin = (20 * dealer_leftarrow_size) / 26;

		int dealer_rightarrow_size = BaseGameActivity.scaleDp(26);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgdealerright)
				.getLayoutParams();
		params.width = (25 * dealer_rightarrow_size) / 20;
		params.height = dealer_rightarrow_size;
		params.rightMargin = (78 * dealer_rightarrow_size) / 26;
		params.bottomMargin = (20 * dealer_rightarrow_size) / 26;

		// top
		int imgdealerleft1 = BaseGameActivity.scaleDp(26);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgdealerleft1)
				.getLayoutParams();
		params.width = (25 * imgdealerleft1) / 26;
		params.height = imgdealerleft1;
		params.topMargin = (45 * imgdealerleft1) / 26;
		params.rightMargin = (60 * imgdealerleft1) / 26;

		// bottom
		int imgdealerbottom = BaseGameActivity.scaleDp(26);
		params = (FrameLayout.LayoutParams) findViewById(
				R.id.imgdealerbottom).getLayoutParams();
		params.width = (25 * imgdealerbottom) / 26;
		params.height = imgdealerbottom;
		params.bottomMargin = (115 * imgdealerbottom) / 26;
		params.rightMargin = (210 * imgdealerbottom) / 26;

		// Menu
		int Menusize = BaseGameActivity.scaleDp(49);
		imageView = (ImageView) findViewById(R.id.btnMenu);
		params1 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		params1.width = Menusize * 47 / 49;
		params1.height = Menusize;
		// Three margins share one value, which is 5/49 of the menu size.
		params1.rightMargin = params1.leftMargin = params1.topMargin = (Menusize * 5) / 49;

		// MENU TOP SOLO

		int iScoreSize = BaseGameActivity.scaleDp(39);
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.ll2PScorecard)
				.getLayoutParams();
		// Width is 128/39 of the height. For example, 78 px gives 256 px. The solo and multi
		// scorecards use the same ratio.
		params1.width = (iScoreSize * 128) / 39;
		params1.height = iScoreSize;
		int spaceScore = BaseGameActivity.scaleDp(2);
		findViewById(R.id.ll2PScorecard).setPadding(0, spaceScore, spaceScore,
				spaceScore);

		int count = BaseGameActivity.scaleDp(10);
		params = (FrameLayout.LayoutParams) findViewById(R.id.linInfoTag)
				.getLayoutParams();
		params.width = count;
		// The margin is negative, so the tag overhangs its container to the left. Java integer
		// division truncates toward zero, so a count of 25 gives -50 / 10 = -5, and a count of 24
		// gives -48 / 10 = -4.
		params.leftMargin = (count * -2) / 10;

		((TextView) findViewById(R.id.tvInfo))
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(7));
		((TextView) findViewById(R.id.tvInfo))
				.setTypeface(GamePreferences.getInstance().boldFont);

		BaseGameActivity.scaleDp(1);
		findViewById(R.id.linSeeMoreSolo).setPadding(
				BaseGameActivity.scaleDp(11), 0, BaseGameActivity.scaleDp(2),
				0);
		// set font scaling
		((TextView) findViewById(R.id.txt2PUser1Points))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.txt2PUser1Points)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(12));

		((TextView) findViewById(R.id.txt2PUser2Points))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.txt2PUser2Points)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(12));

		((TextView) findViewById(R.id.txtseemore2)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(10));
		((TextView) findViewById(R.id.txtseemore2))
				.setTypeface(GamePreferences.getInstance().boldFont);

		// MENU TOP MULTI
		iScoreSize = BaseGameActivity.scaleDp(39);
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.ll3PScorecard)
				.getLayoutParams();
		params1.width = (iScoreSize * 128) / 39;
		params1.height = iScoreSize;
		spaceScore = BaseGameActivity.scaleDp(2);
		findViewById(R.id.ll3PScorecard).setPadding(0, spaceScore, spaceScore,
				spaceScore);

		count = BaseGameActivity.scaleDp(10);
		params = (FrameLayout.LayoutParams) findViewById(R.id.linInfoTag1)
				.getLayoutParams();
		params.width = count;
		// Same negative overhang as the solo scorecard tag, from the same base of 10 dp.
		params.leftMargin = (count * -2) / 10;

		((TextView) findViewById(R.id.tvInfo1))
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDp(7));
		((TextView) findViewById(R.id.tvInfo1))
				.setTypeface(GamePreferences.getInstance().boldFont);

		BaseGameActivity.scaleDp(1);
		findViewById(R.id.linSeeMoreMulti).setPadding(
				BaseGameActivity.scaleDp(11), 0, BaseGameActivity.scaleDp(2),
				0);
		// set font scaling
		((TextView) findViewById(R.id.txt3PUser1Points)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(16));
		((TextView) findViewById(R.id.txt3PUser1Points))
				.setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.txt3PUser2Points)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(16));
		((TextView) findViewById(R.id.txt3PUser2Points))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.txt3PUser3Points)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(16));
		((TextView) findViewById(R.id.txt3PUser3Points))
				.setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.txtseemore3)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(10));
		((TextView) findViewById(R.id.txtseemore3))
				.setTypeface(GamePreferences.getInstance().boldFont);

		int scoreheight = BaseGameActivity.scaleDp(49);
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnScorecard)
				.getLayoutParams();
		params1.width = (scoreheight * 47) / 49;
		// The right and top margins share one value.
		params1.rightMargin = params1.topMargin = (scoreheight * 5) / 49;
		params1.height = scoreheight;

		int magicChestHeight = BaseGameActivity.scaleDp(47);
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.btnMagicChest)
				.getLayoutParams();
		params1.width = (magicChestHeight * 43) / 47;
		params1.height = magicChestHeight;
		params1.rightMargin = (magicChestHeight * 5) / 47;

		scoreheight = BaseGameActivity.scaleDp(40);
		params1 = (LinearLayout.LayoutParams) findViewById(
				R.id.frmRoundDetails).getLayoutParams();
		// The round details frame uses a 40 dp base with 135/40 for the width.
		params1.width = (scoreheight * 135) / 40;
		params1.height = scoreheight;
		params1.rightMargin = (scoreheight * 10) / 40;
		params1.topMargin = (scoreheight * 5) / 40;
		int scoreheight1 = BaseGameActivity.scaleDp(2);

		findViewById(R.id.frmRoundDetails).setPadding(scoreheight1,
				scoreheight1, scoreheight1, scoreheight1);

		scoreheight1 = BaseGameActivity.scaleDp(1);
		findViewById(R.id.linInner).setPadding(scoreheight1, scoreheight1,
				scoreheight1, scoreheight1);

		// ///////////////// END ROUND POP UP //////////////////////////////////

		((TextView) findViewById(R.id.tvEndingtxt))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvEndingPoint))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvKnockText))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvKnockVal))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvJackportText))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvJackPotCoinValue))
				.setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvEndingtxt)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(10));
		((TextView) findViewById(R.id.tvEndingPoint)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(15));
		((TextView) findViewById(R.id.tvKnockText)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(10));
		((TextView) findViewById(R.id.tvKnockVal)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(15));
		((TextView) findViewById(R.id.tvJackportText)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(10));
		((TextView) findViewById(R.id.tvJackPotCoinValue)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(15));

		// /////////////////////////// DECK DESIGN
		params = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7)
				.getLayoutParams();
		params.width = cardHeight;
		params.height = cardWidth;

		int Infosize = BaseGameActivity.scaleDp(47);
		params = (FrameLayout.LayoutParams) findViewById(R.id.llBottomInfoDetail)
				.getLayoutParams();
		params.width = (Infosize * 376) / 47;
		params.height = Infosize;
		findViewById(R.id.llBottomInfoDetail).setPadding(0,
				BaseGameActivity.scaleDp(5), 0, BaseGameActivity.scaleDp(3));

		int bottom_dis_height = BaseGameActivity.scaleDp(47);
		params = (FrameLayout.LayoutParams) findViewById(
				R.id.iv_user_name_disable_1)
				.getLayoutParams();
		// Matches llBottomInfoDetail so the disabled overlay covers it exactly.
		params.width = (bottom_dis_height * 376) / 47;
		params.height = bottom_dis_height;

		int AutoSortHeight = BaseGameActivity.scaleDp(33);
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.imgSortSeq)
				.getLayoutParams();
		// The two sort buttons share one size. One is spaced by a right margin and the other by a
		// left margin.
		params1.width = (AutoSortHeight * 65) / 33;
		params1.height = AutoSortHeight;
		params1.rightMargin = AutoSortHeight * 3 / 33;

		params1 = (LinearLayout.LayoutParams) findViewById(R.id.imgSortSet)
				.getLayoutParams();
		params1.width = (AutoSortHeight * 65) / 33;
		params1.height = AutoSortHeight;
		params1.leftMargin = AutoSortHeight * 3 / 33;

		int UserDetailSize = BaseGameActivity.scaleDp(47);
		params1 = (LinearLayout.LayoutParams) findViewById(R.id.llUserDetail)
				.getLayoutParams();
		params1.width = (UserDetailSize * 230) / 47;

		((TextView) findViewById(R.id.tvDeadWoodPoints)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(13));
		((TextView) findViewById(R.id.tvDeadWoodPoints))
				.setTypeface(GamePreferences.getInstance().boldFont);
		// The field keeps a reference to the deadwood points label for later updates.
		countLabel = (TextView) findViewById(R.id.tvUserBottomDeadWoodPoints);
		((TextView) findViewById(R.id.tvUserBottomDeadWoodPoints)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(13));
		((TextView) findViewById(R.id.tvUserBottomDeadWoodPoints))
				.setTypeface(GamePreferences.getInstance().boldFont);

		((TextView) findViewById(R.id.tvUserBottomName)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(13));
		((TextView) findViewById(R.id.tvUserBottomName))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvUserBottomName))
		.setEllipsize(TextUtils.TruncateAt.END);

		((TextView) findViewById(R.id.tvUserBottomName)).setSingleLine(true);
		((TextView) findViewById(R.id.tvUserBottomName)).setPadding(
				BaseGameActivity.scalePadding(2), 0,
				BaseGameActivity.scalePadding(2), 0);

		int iCoinHeight = BaseGameActivity.scaleDp(14);
		LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) findViewById(R.id.tvUserBottomCoinsImage).getLayoutParams();
		layoutparams.height = iCoinHeight;
		layoutparams.width = iCoinHeight;
		// The coin's margins are ratios of 14 dp. For example, 28 px gives 6 px on the right and
		// 10 px on the left.
		layoutparams.rightMargin = (iCoinHeight * 3) / 14;
		layoutparams.leftMargin = (iCoinHeight * 5) / 14;

		((TextView) findViewById(R.id.tvUserBottomCoinsValue))
				.setTypeface(GamePreferences.getInstance().boldFont);
		((TextView) findViewById(R.id.tvUserBottomCoinsValue)).setTextSize(
				TypedValue.COMPLEX_UNIT_PX, scaleDp(13));
		((TextView) findViewById(R.id.tvUserBottomCoinsValue)).setPadding(0, 0,
				BaseGameActivity.scalePadding(4), 0);

		int UserBottom = BaseGameActivity.scaleDp(61);
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmBottom)
				.getLayoutParams();
		params.height = UserBottom;
		params.width = UserBottom;
		int picPadding = BaseGameActivity.scaleDp(5);
		findViewById(R.id.ivUserBottomPic).setPadding(picPadding,
				picPadding, picPadding, picPadding);

		params = (FrameLayout.LayoutParams) findViewById(R.id.ivBottomRegion)
				.getLayoutParams();
		// Only the height is set here. The width keeps its layout value.
		params.height = scaleDp(148);

		int txtmsg = BaseGameActivity.scaleDp(25);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgTextMsgLeft)
				.getLayoutParams();
		params.width = (txtmsg * 117) / 25;
		params.height = txtmsg;
		params.bottomMargin = (txtmsg * 20) / 25;

		// msg for left
		txtmsg = BaseGameActivity.scaleDp(25);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgTextMsgLeft1)
				.getLayoutParams();
		params.width = (txtmsg * 117) / 25;
		params.height = txtmsg;
		// This message sits much higher than the others, at 150/25 of its height instead of 20/25.
		params.bottomMargin = (txtmsg * 150) / 25;

		int txtrightmsg = BaseGameActivity.scaleDp(25);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgTextMsgRight)
				.getLayoutParams();
		params.width = (txtrightmsg * 117) / 25;
		params.height = txtrightmsg;
		params.bottomMargin = (txtrightmsg * 20) / 25;

		int txtbottommsg = BaseGameActivity.scaleDp(25);
		params = (FrameLayout.LayoutParams) findViewById(R.id.imgTextMsgBottom)
				.getLayoutParams();
		params.width = (txtbottommsg * 117) / 25;
		params.height = txtbottommsg;
		params.bottomMargin = (txtbottommsg * 20) / 25;

		int checkboxHeight = BaseGameActivity.scaleDp(33);
		params = (FrameLayout.LayoutParams) findViewById(R.id.rbAutoSort)
				.getLayoutParams();
		params.height = checkboxHeight;
		// The checkbox uses the same 65/33 width ratio as the sort buttons.
		params.width = (checkboxHeight * 65) / 33;
		params.topMargin = (checkboxHeight * 55) / 33;
		params.rightMargin = (checkboxHeight * 10) / 33;

		// Called before the auto sort checkbox is wired, so the action buttons are set up before
		// any toggle can re-sort the hand.
		setClickListeners();
		((CheckBox) findViewById(R.id.rbAutoSort))
				.setChecked(GamePreferences.isAutoGroup());
		((CheckBox) findViewById(R.id.rbAutoSort))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SoundManager.getInstance(PlayingGinRummy.this)
								.playSound(SoundManager.buttonClickSound);
						GamePreferences.setAutoGroup(isChecked);
						// re-sort the hand right away when auto sort is switched on
						if (isChecked) {
							// The hand is re-sorted only when drawCount is not -1. At -1 the
							// preference is saved but the cards stay where they are.
							if (drawCount != -1) {
								// The order matters: sort first, then bring groups to the front,
								// then refresh the layout and animate the bottom cards over 200.
								// The knock buttons are updated last, so they see the final
								// arrangement.
								sortPlayerHand(GamePreferences.isAutoGroup());
								moveGroupsToFront();
								refreshPileIndexes();
								rearrangeBottomCards(200f);
								updateKnockButtons(true);
							}
						}
						// Runs on every toggle, on or off, whether or not a re-sort happened.
						clearPendingCard();
					}
				});

		// WINNER FRAME
		int bottomCardSize1 = BaseGameActivity.scaleDp(40);
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomWinner)
				.getLayoutParams();
		params.height = bottomCardSize1;
		params.width = (bottomCardSize1 * 81) / 40;
		// Negative bottom margin: the bottom winner frame sits slightly below its anchor edge, by
		// one eighth of its height.
		params.bottomMargin = (bottomCardSize1 * -5) / 40;

		// LEFT
		int leftCardSize1 = BaseGameActivity.scaleDp(30);
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner)
				.getLayoutParams();
		params.height = leftCardSize1;
		params.width = (leftCardSize1 * 61) / 30;
		// The left, top and right winner frames share a 30 dp base and a 61/30 width. Only the
		// bottom frame uses 40 dp.
		params.bottomMargin = (leftCardSize1 * 35) / 30;
		params.leftMargin = (leftCardSize1 * 5) / 30;

		// TOP
		int topCardSize1 = BaseGameActivity.scaleDp(30);
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmTopWinner)
				.getLayoutParams();
		params.height = topCardSize1;
		params.width = (topCardSize1 * 61) / 30;
		params.topMargin = (topCardSize1 * 20) / 30;

		// RIGHT
		int rightcardSize = BaseGameActivity.scaleDp(30);
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmRightWinner)
				.getLayoutParams();
		params.height = rightcardSize;
		params.width = (rightcardSize * 61) / 30;
		params.bottomMargin = (rightcardSize * 35) / 30;
		params.rightMargin = (rightcardSize * 11) / 30;

		int NA1 = BaseGameActivity.scaleDp(55);
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmNA)
				.getLayoutParams();
		params.height = NA1;
		// The two frames use slightly different width ratios, 100/55 and 95/55.
		params.width = (NA1 * 100) / 55;
		params.topMargin = (NA1 * 5) / 55;

		int NA2 = BaseGameActivity.scaleDp(55);
		params = (FrameLayout.LayoutParams) findViewById(R.id.frmNA1)
				.getLayoutParams();
		params.height = NA2;
		params.width = (NA2 * 95) / 55;
		params.topMargin = (NA2 * 3) / 55;
		// Offset to the right by 145/55 of its height. For example, 110 px gives 290 px.
		params.rightMargin = (NA2 * 145) / 55;

	}

	// ==================== UI Initialization ====================
	private void updateInfoPanel() {
		ImageView ivDeckBase = findViewById(R.id.ivDeckBase);
		int style = GamePreferences.getBlindCardBkg();
		// The deck style indexes this five-entry table, so a stored style outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException.
		ivDeckBase.setImageResource((new int[]{R.drawable.bunch_1_trick,
				R.drawable.bunch_2_trick, R.drawable.bunch_3_trick,
				R.drawable.bunch_4_trick, R.drawable.bunch_5_trick})[style]);

		if (gameMode == IdRanges.eighteenId) {
			((TextView) findViewById(R.id.txtVariation)).setText("CLASSIC");
		} else if (gameMode == IdRanges.nineteenId) {
			((TextView) findViewById(R.id.txtVariation)).setText("STRAIGHT");
		} else if (gameMode == IdRanges.twentyId) {
			setScaledTextSize(13, (TextView) findViewById(R.id.txtVariation));
			((TextView) findViewById(R.id.txtVariation)).setText("OKLAHOMA");
		} else if (gameMode == IdRanges.twentyOneId) {
			setScaledTextSize(13, (TextView) findViewById(R.id.txtVariation));
			((TextView) findViewById(R.id.txtVariation)).setText("HOLLYWOOD");
		}
		((TextView) findViewById(R.id.tvEndingPoint)).setText(String.valueOf(GamePreferences.getTargetScore()));
		// Only one scorecard is made visible, chosen by mode first and then by player count, so
		// this mode never shows the per-seat point views.
		if (gameMode == IdRanges.twentyOneId) {
			findViewById(R.id.btnScorecard).setVisibility(View.VISIBLE);
		} else if (playerCount == threePlayers) {
			findViewById(R.id.ll3PScorecard).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll2PScorecard).setVisibility(View.VISIBLE);
		}

		if (gameMode == IdRanges.eighteenId) {
			((TextView) findViewById(R.id.tvKnockVal)).setText("" + knockPoints);
		} else if (gameMode == IdRanges.nineteenId) {
			((TextView) findViewById(R.id.tvKnockVal)).setText("0");
		} else if (gameMode == IdRanges.twentyId) {
			((TextView) findViewById(R.id.tvKnockVal)).setText(String.valueOf(knockPoints != 10 ? (Object) Integer.valueOf(knockPoints) : "-"));
		} else if (gameMode == IdRanges.twentyOneId) {
			((TextView) findViewById(R.id.tvKnockVal)).setText("" + knockPoints);
		}
		if (gameMode != IdRanges.twentyOneId) {
			// In two-player games only the bottom and left seats are read, so roundScores needs at
			// least two entries, and three when three seats play.
			if (playerCount == 3) {
				((TextView) findViewById(R.id.txt3PUser1Points)).setText(String.valueOf(roundScores[bottomSeat]));
				((TextView) findViewById(R.id.txt3PUser2Points)).setText(String.valueOf(roundScores[leftSeat]));
				((TextView) findViewById(R.id.txt3PUser3Points)).setText(String.valueOf(roundScores[rightSeat]));
			} else {
				((TextView) findViewById(R.id.txt2PUser1Points)).setText(String.valueOf(roundScores[bottomSeat]));
				((TextView) findViewById(R.id.txt2PUser2Points)).setText(String.valueOf(roundScores[leftSeat]));
			}
		}
		updateKnockButtons(false);
	}

	private void moveGroupsToFront() {
		ArrayList<Card> hand = playerHands.get(bottomSeat).getHandCards();
		ArrayList<Meld> groups = playerHands.get(bottomSeat).getMelds();

		// Remove grouped cards from the hand
		for (int i = 0; i < groups.size(); i++) {
			// Every grouped card is removed before any are reinserted, so a card listed in two
			// groups ends up in the hand twice, while a card the hand never held is added anyway.
			hand.removeAll(groups.get(i).getCards());
		}

		// Put the grouped cards back at the front, group after group
		int insertIndex = 0;
		for (int i = 0; i < groups.size(); i++) {
			// Inserting at the running offset keeps group order; with groups of 3 and 4 cards, the
			// second group starts at index 3 and ungrouped cards start at 7.
			hand.addAll(insertIndex, groups.get(i).getCards());
			insertIndex += groups.get(i).getCards().size();
		}
	}

	private void computeWindowOffset() {
		int[] windowLocation = new int[2];
		int[] screenLocation = new int[2];
		getWindow().getDecorView().getLocationInWindow(windowLocation);
		getWindow().getDecorView().getLocationOnScreen(screenLocation);
		lastAction = screenLocation[0] - windowLocation[0];
	}

	private void animateDeal() {
		dismissDialogs(false);
		revealOpenDeckCard();

		AdFlow adFlow = new AdFlow(this, cardWidth * 1.3f);
		adFlow.setPrimaryAction(new BaseListener() {
			@Override
			public void onUpdate() {
				super.onUpdate();
				PlayingGinRummy.this.hideOverlay();
				PlayingGinRummy.this.advanceTurnWithVibration();
			}
		}).setSecondaryAction(new BaseListener() {
			@Override
			public void onUpdate() {
				super.onUpdate();
				PlayingGinRummy.this.hideOverlay();
				setViewTreeEnabled(PlayingGinRummy.this.findViewById(R.id.frmMain), false);
				// The secondary path clears the animation flag and marks the discard as done and
				// the ad as shown before starting the next round, so that round starts from these
				// values.
				animating = false;
				hasDiscarded = true;
				adShown = true;
				PlayingGinRummy.this.resetRound2();
			}
		});
	}

    /**
     * Animates every card in the bottom hand to its resting fan position, with X, Y, tilt, flip
     * and scale moving together over animDuration milliseconds. It also reattaches the touch
     * listener and raises each card in hand order, so later cards draw above earlier ones.
     */
    private void rearrangeBottomCards(float animDuration) {
        if (GameUtils.soundEnabled) {
            Log.d(logTag, "SCALE ReArrangeBottomCards: ");
        }

        int width = GamePreferences.getLandscapeHeight();

        // The fan tables are picked by the last index (size minus 1), not by the size. A hand of
        // 10 reads row 9 of handArcOffsets and cardAngles. An empty hand gives -1 here, and the
        // loop then never runs, so no row is read.
        int lastIndex = playerHands.get(bottomSeat).getCards().size() - 1;
        int count = playerHands.get(bottomSeat).getCards().size();

        // X positions come from a helper sized to the full count, so element k lines up with card
        // k in the pile.
        float[] xPositions = buildCardOffsets(count);
        for (int k = 0; k < count; k++) {
            final Card cardView = (Card) playerHands.get(bottomSeat).getCards().get(k);
            cardView.setVisibility(View.VISIBLE);
            cardView.bringToFront();
            // Set on every pass because cards that joined the hand since the last layout may not
            // carry the listener yet.
            cardView.setOnTouchListener(cardTouchListener);

            // The Y position is measured up from the 720-based width value. It is lifted by
            // cardSpacing card widths plus a per-slot offset given in hundred-and-firsts of
            // cardWidth. For example, with cardWidth at 100, cardSpacing at 1.5 and an offset of
            // 202, the rise is 150 + 2 = 152 pixels.
            float yPos = width - (cardSpacing * cardWidth + ((cardWidth * handArcOffsets[lastIndex][k]) / 101));

            ObjectAnimator moveX = ObjectAnimator.ofFloat(cardView, View.X, xPositions[k]),
                    moveY = ObjectAnimator.ofFloat(cardView, View.Y, yPos),
                    rotateZ = ObjectAnimator.ofFloat(cardView, View.ROTATION, cardAngles[lastIndex][k]),
                    rotateX = ObjectAnimator.ofFloat(cardView, View.ROTATION_X, 0.0f),
                    scaleX = ObjectAnimator.ofFloat(cardView, View.SCALE_X, handScale),
                    scaleY = ObjectAnimator.ofFloat(cardView, View.SCALE_Y, handScale);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(moveX, moveY, rotateZ, rotateX, scaleX, scaleY);
            // The float duration is truncated to whole milliseconds.
            animatorSet.setDuration((long) animDuration);
            animatorSet.start();
        }
    }

    /**
     * Lays out and fills the round-end score dialog for two or three seats. When showExitButton is
     * true, the round ended the game: the continue button reads "NEW game", an exit button is
     * sized, and the winner's win marker blinks. Right-seat views are touched only when there are
     * three players; otherwise they keep the layout's own state.
     */
    private void setupEndDialog(Dialog dialog, boolean showExitButton) {
        int textSize = scaleByHeight(35);
        int iconSize = scaleByHeight(18);
        // Text grows only in a two-player game that isn't the twenty-one mode, which has fewer
        // columns to share the row.
        if (playerCount == TWO_PLAYER && gameMode != IdRanges.twentyOneId) {
            textSize = scaleByHeight(38);
            iconSize = scaleByHeight(18);
        }
        // These are static fields, so sizing the dialog's reference card also changes cardWidth
        // and cardHeight for every other user of them. The aspect ratio is 43.344 : 56. For
        // example, a height of 56 gives a width of 43.
        cardHeight = scaleByHeight(56);
        cardWidth = (int) (((double) cardHeight) * 43.344d / 56);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.frmEndPoint).getLayoutParams();
        layoutParams.setMargins(scaleByHeight(5), scaleByHeight(5), scaleByHeight(5), scaleByHeight(5));

        LinearLayout.LayoutParams layoutHeaderParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frmHeader).getLayoutParams();
        int headerHeight = scaleByHeight(45);
        layoutHeaderParams.height = headerHeight;
        // Every "(size * a) / b" here keeps a ratio from the base design where size was b. For
        // example, with headerHeight at 45 the side margins are 20. Integer division rounds down.
        layoutHeaderParams.leftMargin = layoutHeaderParams.rightMargin = (headerHeight * 20) / 45;

        FrameLayout.LayoutParams layoutMagicCoinParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.btnMagicCoin).getLayoutParams();
        int coinIconSize = scaleByHeight(42);
        layoutMagicCoinParams.width = layoutMagicCoinParams.height = coinIconSize;
        layoutMagicCoinParams.rightMargin = (coinIconSize * 10) / 42;

        ((MyTitleTextView) dialog.findViewById(R.id.iv_titletop)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(30));
        ((MyTitleTextView) dialog.findViewById(R.id.iv_titletop)).setTypeface(GamePreferences.getInstance().poetsenoneFont);

        LinearLayout.LayoutParams layoutContentParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.linContent).getLayoutParams();
        int contentHeight = scaleByHeight(280);
        layoutContentParams.height = contentHeight;
        layoutContentParams.width = (contentHeight * 650) / 280;
        layoutContentParams.topMargin = (contentHeight * 2) / 280;

        setScaledTextSize(15, (TextView) dialog.findViewById(R.id.tv_txt_player));
        setScaledTextSize(15, (TextView) dialog.findViewById(R.id.tv_txt_cards));
        setScaledTextSize(15, (TextView) dialog.findViewById(R.id.tv_txt_point));
        // The layout text stays on the point column only in twenty-one mode.
        if (gameMode != IdRanges.twentyOneId) {
            ((TextView) dialog.findViewById(R.id.tv_txt_point)).setText("POINT");
        }

        ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_bottom).getLayoutParams()).topMargin = scaleByHeight(4);
        ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_bottom).getLayoutParams()).bottomMargin = scaleByHeight(4);
        if (playerCount == TWO_PLAYER) {
            ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_bottom).getLayoutParams()).topMargin = scaleByHeight(13);
            ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_left).getLayoutParams()).topMargin = scaleByHeight(10);
            ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_left).getLayoutParams()).bottomMargin = scaleByHeight(10);
        }

        if (playerCount == threePlayers) {
            dialog.findViewById(R.id.lin_right).setVisibility(View.VISIBLE);
            ((LinearLayout.LayoutParams) dialog.findViewById(R.id.lin_right).getLayoutParams()).topMargin = scaleByHeight(4);
        }

        FrameLayout.LayoutParams layoutBadgeParams;
        // The left and right badges reuse this same LayoutParams object, so all badges share one
        // size. Two players get the larger 55 : 48 badge.
        if (playerCount == TWO_PLAYER) {
            int badgeHeight = scaleByHeight(48);
            layoutBadgeParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_badge_bottom).getLayoutParams();
            layoutBadgeParams.width = (badgeHeight * 55) / 48;
            layoutBadgeParams.height = badgeHeight;

        } else {
            int badgeHeight = scaleByHeight(35);
            layoutBadgeParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_badge_bottom).getLayoutParams();
            layoutBadgeParams.width = (badgeHeight * 40) / 35;
            layoutBadgeParams.height = badgeHeight;
        }

        dialog.findViewById(R.id.iv_badge_left).setLayoutParams(layoutBadgeParams);
        if (playerCount == threePlayers) {
            dialog.findViewById(R.id.iv_badge_right).setLayoutParams(layoutBadgeParams);
        }

        int avatarSize = scaleByHeight(40);

        LinearLayout.LayoutParams layoutImageParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frm_img_bottom).getLayoutParams();
        layoutImageParams.height = layoutImageParams.width = avatarSize;

        ((TextView) dialog.findViewById(R.id.tv_bottom_name)).setText(GamePreferences.getPlayerName());
        ((MyImageView) dialog.findViewById(R.id.iv_bottom)).loadImage(GamePreferences.getProfilePicture(), this);

        // The same params object is shared by every avatar frame. Avatar images for the other
        // seats are indexed by each pile's avatar index.
        dialog.findViewById(R.id.frm_img_left).setLayoutParams(layoutImageParams);
        ((ImageView) dialog.findViewById(R.id.iv_left)).setImageResource(GameUtils.cardImageIds[playerHands.get(leftSeat).getAvatarIndex()]);

        if (playerCount == threePlayers) {
            dialog.findViewById(R.id.frm_img_right).setLayoutParams(layoutImageParams);
            ((ImageView) dialog.findViewById(R.id.iv_right)).setImageResource(GameUtils.cardImageIds[playerHands.get(rightSeat).getAvatarIndex()]);
        }

        LinearLayout.LayoutParams layoutWinParams;

        int winHeight = scaleByHeight(15);
        layoutWinParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.iv_win_bottom).getLayoutParams();
        layoutWinParams.height = winHeight;
        // The negative top margin equals the full height (-15/15), so the win marker sits up over
        // the view above it.
        layoutWinParams.topMargin = (winHeight * -15) / 15;
        dialog.findViewById(R.id.iv_win_left).setLayoutParams(layoutWinParams);
        if (playerCount == threePlayers) {
            dialog.findViewById(R.id.iv_win_right).setLayoutParams(layoutWinParams);
        }

        TextView tv_name;

        tv_name = (TextView) dialog.findViewById(R.id.tv_bottom_name);
        tv_name.setTypeface(GamePreferences.getInstance().boldFont);
        tv_name.setText(playerHands.get(bottomSeat).getName());
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(14));
        tv_name.setPadding(scaleByWidth(3), 0, scaleByWidth(3), 0);

        tv_name = (TextView) dialog.findViewById(R.id.tv_left_name);
        tv_name.setTypeface(GamePreferences.getInstance().boldFont);
        tv_name.setText(playerHands.get(leftSeat).getName());
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(14));
        tv_name.setPadding(scaleByWidth(3), 0, scaleByWidth(3), 0);
        if (playerCount == threePlayers) {
            tv_name = (TextView) dialog.findViewById(R.id.tv_right_name);
            tv_name.setTypeface(GamePreferences.getInstance().boldFont);
            tv_name.setText(playerHands.get(rightSeat).getName());
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(14));
            tv_name.setPadding(scaleByWidth(3), 0, scaleByWidth(3), 0);
        }

        LinearLayout.LayoutParams layoutCardParams;

        // The params are changed after being read from the bottom frame and then passed to the
        // other frames. The bottom frame keeps its own object, which is the same one it already
        // has, so all three match.
        layoutCardParams = (LinearLayout.LayoutParams) dialog.findViewById(R.id.frm_cards_bottom).getLayoutParams();

        dialog.findViewById(R.id.frm_cards_bottom).setPadding(0, 0, 0, scaleByHeight(2));
        layoutCardParams.leftMargin = scaleByWidth(0);
        layoutCardParams.rightMargin = scaleByWidth(0);
        layoutCardParams.topMargin = scaleByHeight(8);
        layoutCardParams.bottomMargin = scaleByHeight(8);
        if (playerCount == threePlayers) {
            layoutCardParams.topMargin = scaleByHeight(5);
            layoutCardParams.bottomMargin = scaleByHeight(7);
        }

        dialog.findViewById(R.id.frm_cards_left).setLayoutParams(layoutCardParams);
        if (playerCount == threePlayers) {
            dialog.findViewById(R.id.frm_cards_right).setLayoutParams(layoutCardParams);
        }

        FrameLayout.LayoutParams refParams = (FrameLayout.LayoutParams) dialog.findViewById(R.id.iv_ref_bottom).getLayoutParams();
        refParams.width = cardWidth;
        refParams.height = cardHeight;

        dialog.findViewById(R.id.iv_ref_left).setLayoutParams(refParams);
        if (playerCount == threePlayers) {
            dialog.findViewById(R.id.iv_ref_right).setLayoutParams(refParams);
        }

        int pointIconWidth = scaleByHeight(35);

        TextView textPoints;
        textPoints = (TextView) dialog.findViewById(R.id.tv_anim_bottom);
        FrameLayout.LayoutParams layoutPointParams = (FrameLayout.LayoutParams) textPoints.getLayoutParams();
        // The point badge is square at textSize. Its text uses the smaller iconSize so the number
        // fits inside.
        layoutPointParams.height = textSize;
        layoutPointParams.width = textSize;
        layoutPointParams.rightMargin = (pointIconWidth * 10) / 35;
        textPoints.setTypeface(GamePreferences.getInstance().boldFont);
        textPoints.setText(String.valueOf(meldCounts[bottomSeat]));
        textPoints.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);

        textPoints = (TextView) dialog.findViewById(R.id.tv_anim_left);
        textPoints.setLayoutParams(layoutPointParams);
        textPoints.setTypeface(GamePreferences.getInstance().boldFont);
        textPoints.setText(String.valueOf(meldCounts[leftSeat]));
        textPoints.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);

        if (playerCount == threePlayers) {
            textPoints = (TextView) dialog.findViewById(R.id.tv_anim_right);
            textPoints.setLayoutParams(layoutPointParams);
            textPoints.setTypeface(GamePreferences.getInstance().boldFont);
            textPoints.setText(String.valueOf(meldCounts[rightSeat]));
            textPoints.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
        }

        TextView tv_point1;
        tv_point1 = (TextView) dialog.findViewById(R.id.tv_point1_bottom);
        LinearLayout.LayoutParams layoutTextParams = (LinearLayout.LayoutParams) tv_point1.getLayoutParams();
        layoutTextParams.height = textSize;
        layoutTextParams.width = textSize;
        tv_point1.setTypeface(GamePreferences.getInstance().boldFont);
        tv_point1.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);

        tv_point1 = (TextView) dialog.findViewById(R.id.tv_point1_left);
        tv_point1.setLayoutParams(layoutTextParams);
        tv_point1.setTypeface(GamePreferences.getInstance().boldFont);
        tv_point1.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);

        if (playerCount == threePlayers) {
            tv_point1 = (TextView) dialog.findViewById(R.id.tv_point1_right);
            tv_point1.setLayoutParams(layoutTextParams);
            tv_point1.setTypeface(GamePreferences.getInstance().boldFont);
            tv_point1.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
        }

        // Only twenty-one mode shows the second and third point columns, so they are sized and
        // made visible just in that mode.
        if (gameMode == IdRanges.twentyOneId) {
            TextView textView;

            textView = (TextView) dialog.findViewById(R.id.tv_point2_bottom);
            // This picks up a new params object from the second column before sizing. Reusing the
            // first column's object would give the first column these side margins as well.
            layoutTextParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutTextParams.height = textSize;
            layoutTextParams.width = textSize;
            int margin = scaleByHeight(35);
            layoutTextParams.leftMargin = (margin * 3) / 35;
            layoutTextParams.rightMargin = (margin * 3) / 35;
            textView.setTypeface(GamePreferences.getInstance().boldFont);
            textView.setVisibility(View.VISIBLE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);

            textView = (TextView) dialog.findViewById(R.id.tv_point2_left);
            textView.setLayoutParams(layoutTextParams);
            textView.setTypeface(GamePreferences.getInstance().boldFont);
            textView.setVisibility(View.VISIBLE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);

            if (playerCount == threePlayers) {
                textView = (TextView) dialog.findViewById(R.id.tv_point2_right);
                textView.setLayoutParams(layoutTextParams);
                textView.setTypeface(GamePreferences.getInstance().boldFont);
                textView.setVisibility(View.VISIBLE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
            }

            textView = (TextView) dialog.findViewById(R.id.tv_point3_bottom);
            layoutTextParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutTextParams.height = textSize;
            layoutTextParams.width = textSize;
            textView.setTypeface(GamePreferences.getInstance().boldFont);
            textView.setVisibility(View.VISIBLE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);

            textView = (TextView) dialog.findViewById(R.id.tv_point3_left);
            textView.setLayoutParams(layoutTextParams);
            textView.setTypeface(GamePreferences.getInstance().boldFont);
            textView.setVisibility(View.VISIBLE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
            if (playerCount == threePlayers) {
                textView = (TextView) dialog.findViewById(R.id.tv_point3_right);
                textView.setLayoutParams(layoutTextParams);
                textView.setTypeface(GamePreferences.getInstance().boldFont);
                textView.setVisibility(View.VISIBLE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);
            }
        }

        if (showExitButton) {
            TextView textView = (TextView) dialog.findViewById(R.id.btnExitGame);
            int exitIconWidth = scaleByHeight(39);
            LinearLayout.LayoutParams exitLayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            exitLayoutParams.width = (exitIconWidth * 115) / 39;
            exitLayoutParams.height = exitIconWidth;
            exitLayoutParams.rightMargin = (exitIconWidth * 7) / 39;
            exitLayoutParams.bottomMargin = (exitIconWidth * 5) / 39;
            textView.setTypeface(GamePreferences.getInstance().boldFont);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(17));
            textView.setPadding(0, 0, 0, scaleByHeight(5));
        }

        int iconWidth = scaleByHeight(39);

        TextView textView = (TextView) dialog.findViewById(R.id.btnPointTable);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams1.width = (iconWidth * 115) / 39;
        layoutParams1.height = iconWidth;
        layoutParams1.rightMargin = (iconWidth * 7) / 39;
        layoutParams1.bottomMargin = (iconWidth * 5) / 39;
        // The point-table and continue buttons start invisible and disabled. They are shown
        // somewhere else once the score display is ready.
        setViewState(dialog.findViewById(R.id.btnPointTable), false, View.INVISIBLE);
        textView.setTypeface(GamePreferences.getInstance().boldFont);
        textView.setPadding(0, 0, 0, scaleByHeight(5));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(17));

        int continueIconWidth = scaleByHeight(39);
        continueButton = (TextView) dialog.findViewById(R.id.btnContinueGame);
        LinearLayout.LayoutParams continueLayoutParams = (LinearLayout.LayoutParams) continueButton.getLayoutParams();
        continueLayoutParams.width = (continueIconWidth * 115) / 39;
        continueLayoutParams.height = continueIconWidth;
        continueLayoutParams.bottomMargin = (continueIconWidth * 5) / 39;
        continueButton.setTypeface(GamePreferences.getInstance().boldFont);
        setViewState(continueButton, false, View.INVISIBLE);
        continueButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(17));
        continueButton.setPadding(0, 0, 0, scaleByHeight(5));
        continueButton.setText(showExitButton ? "NEW game" : "continue");

        if (showExitButton) {
            if (winnerSeat == bottomSeat) {
                blinkView((ImageView) dialog.findViewById(R.id.iv_win_bottom));
            } else if (winnerSeat == leftSeat) {
                blinkView((ImageView) dialog.findViewById(R.id.iv_win_left));
            } else if (winnerSeat == rightSeat) {
                blinkView((ImageView) dialog.findViewById(R.id.iv_win_right));
            }
        }

        // The array index is the seat number: 0 bottom, 1 left, 2 right. winnerSeat and
        // currentSeat have to fall in 0..2.
        ImageView iv_badges[] = {(ImageView) dialog.findViewById(R.id.iv_badge_bottom), (ImageView) dialog.findViewById(R.id.iv_badge_left), (ImageView) dialog.findViewById(R.id.iv_badge_right)};

        // 11 marks a big gin, 12 a gin; anything else is a knock
        if (bonusType == 11) {
            iv_badges[winnerSeat].setImageResource(R.drawable.corner_biggin);
        } else if (bonusType == 12) {
            iv_badges[winnerSeat].setImageResource(R.drawable.corner_gin);
        } else {
            iv_badges[currentSeat].setImageResource(R.drawable.corner_knock);
        }

        // Uses literal seat numbers rather than the seat fields, so it depends on bottom being 0
        // to match the badge array.
        if (winnerSeat == 0) {
            dialog.findViewById(R.id.frm_cards_bottom).setBackgroundResource(R.drawable.bg_card_sc_win);
        } else if (winnerSeat == 1) {
            dialog.findViewById(R.id.frm_cards_left).setBackgroundResource(R.drawable.bg_card_sc_win);
        } else if (winnerSeat == 2) {
            dialog.findViewById(R.id.frm_cards_right).setBackgroundResource(R.drawable.bg_card_sc_win);
        }
    }

    /**
     * Lays out the bottom player's hand along its arch and animates the cards into place.
     *
     * <p>Only the first {@code maxCards} cards are moved; when {@code maxCards}
     * exceeds the hand size or reaches the card limit, the whole hand is moved.</p>
     *
     * @param animDuration      Duration of each card's movement animation in ms.
     * @param maxCards          Number of cards to make visible.
     */
    private void fanOutHand(int animDuration, int maxCards) {
        int h = GamePreferences.getLandscapeHeight();
        // The hand size minus one picks the row of handArcOffsets, so a ten-card hand reads row
        // 9. Each card i then takes its lift from column i of that row.
        int boundCard = playerHands.get(bottomSeat).getCards().size() - 1;
        int adjustHandSize = playerHands.get(bottomSeat).getCards().size();
        // Positions are computed for the full hand even when only some cards are shown. A partly
        // dealt hand therefore already sits in its final slots.
        float[] handPositionData = buildCardOffsets(adjustHandSize);
        // When the caller asks for more cards than the hand holds, or for at least the card limit,
        // every card in the hand is laid out instead of only the first maxCards.
        if (adjustHandSize < maxCards|| maxCards >= cardLimit)
            maxCards = adjustHandSize;

        for (int i = 0; i < maxCards; i++) {
            Card temp = playerHands.get(bottomSeat).getCards().get(i);
            temp.setVisibility(View.VISIBLE);
            temp.bringToFront();

            // Calculate floating Y based on rank offsets to create the "arch" look
            float y = h - (handArcOffsets[boundCard][i] * cardWidth / 101 + cardWidth * cardSpacing);

            // Setting X and Y directly before animating makes the animators start and end at the
            // same point. The cards snap into place, and the animation only marks the move.
            temp.setX(handPositionData[i]);
            temp.setY(y);

            ObjectAnimator posX = ObjectAnimator.ofFloat(temp, View.X, handPositionData[i]);
            ObjectAnimator posY = ObjectAnimator.ofFloat(temp, View.Y, y);

            AnimatorSet swipeStart = new AnimatorSet();
                swipeStart.playTogether(posX, posY);
            swipeStart.setDuration(animDuration);
            swipeStart.start();
        }
    }

    /**
     * Creates {@link #animationHandler} and wires it to the game logic.
     *
     * <p><b>2</b> – starts a player's turn, or ends the round when the stock is empty.</p>
     * <p><b>13</b> – first turn: the player may take the up card or pass.</p>
     * <p><b>5</b> – disables the table and resets the round.</p>
     */
    @SuppressLint("HandlerLeak")
    private void createHandler() {
        animationHandler = new ActivityHandler(this, "PlayingHandlerGin") {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // Message 2 starts a turn, and msg.obj must hold the Integer seat id. An empty
                    // stock ends the round here without a winner, and no turn is played.
                    case 2: {
                        int playerId = (int) msg.obj;

                        if (drawPile.size() == 0) {
                            updateIndicators(-1);
                            // A drawCount of -1 marks the round as closed by an empty stock.
                            drawCount = -1;

                            // Any dialog still open is cancelled first, so only one popup is ever
                            // shown over the table.
                            if (activeDialog != null) {
                                activeDialog.cancel();
                                activeDialog = null;
                            }
                            activeDialog = new MessagePopup(PlayingGinRummy.this)
                                    .setTitle("STOCK FINISH")
                                    .setMessage("There is not any card in the stock and the winner was not determined for that round")
                                    .setOkButton("Continue", new GameEventCallbacks() {
                                        @Override
                                        public void onStart() {
                                            // The table is cleared before message 5 is posted.
                                            // Message 5 disables the views and resets the round.
                                            clearTable(false);
                                            Message message = new Message();
                                            message.what = 5;
                                            PlayingGinRummy.animationHandler.sendOrQueue(message);
                                        }

                                    });

                            // The return skips the turn animation, so no player draws from the
                            // empty stock.
                            return;
                        }

                        // Play Bot-Turn Animation
                        updateIndicators(playerId);
                        playTurnAnimation(playerId, new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                if (playerId == bottomSeat) {
                                    //User Turn
                                    canAct = true;
                                    if (GamePreferences.getInstance().getAppOpenManager().isEnabled()
                                            && canDiscard && GamePreferences.isNetworkConnected(PlayingGinRummy.this)) {
                                        findViewById(R.id.btnLucyCard).setVisibility(View.VISIBLE);
                                        findViewById(R.id.btnLucyCard).setEnabled(true);
                                    }

                                    // A cardsDealt of 11 marks the first regular turn after the
                                    // deal. The value is moved to 12 so this branch runs only
                                    // once.
                                    if (cardsDealt == 11) {
                                        cardsDealt = 12;
                                        playFingerHints(true, false);
                                    } else
                                        playFingerHints(true, true);
                                } else {
                                    // Melds are grouped before the draw decision, so isSafeDiscard
                                    // and the draw see the hand with its melds at the front.
                                    groupMelds(playerId);

                                    //Pick & discard...
                                    if (isSafeDiscard(playerId, discardPile.get(discardPile.size() - 1)) && cardsDealt == 12)
                                        drawFromDiscard(playerId);
                                    else
                                        drawFromStock(playerId);

                                    //anim Discard from 0th player.
                                    if (cardsDealt == 11) {
                                        cardsDealt = 12;
                                        discardPile.get(0).animateDiscard();
                                    }
                                }
                            }
                        });
                        break;
                    }

                    // Message 13 is the opening offer of the up card. The bottom player is shown
                    // the Pass button. A bot takes the card only when isSafeDiscard accepts it,
                    // and otherwise it shows a pass message.
                    case 13: {
                        int playerId = (int) msg.obj;
                        updateIndicators(playerId);
                        if (playerId == bottomSeat) {
                            findViewById(R.id.btnPass).setVisibility(View.VISIBLE);
                            playFingerHints(false, true);
                            canAct = true;
                        } else {
                            if (isSafeDiscard(playerId, discardPile.get(discardPile.size() - 1))) {
                                // Taking the up card ends the opening phase, so cardsDealt moves
                                // to 12 before the draw.
                                cardsDealt = 12;
                                groupMelds(playerId);
                                drawFromDiscard(playerId);
                            } else showTextMessage(10, playerId);
                        }
                        break;
                    }

                    case 5:
                        setViewTreeEnabled(findViewById(R.id.frmMain), false);
                        resetRound();
                        break;
                }

            }
        };
    }

    /**
     * A playerId of -1 puts the card straight onto the discard pile without touching any hand.
     * Otherwise the card leaves that hand (a discard), the hand is rebuilt by bestArrangement, and
     * the card is added to discardPile. Errors from the rearrangement are only printed, and the
     * card still goes to the discard pile.
     */
    private void placeCard(Card card, int playerId) {
        if (playerId != -1) {
            try {
                playerHands.get(playerId).removeCard(card);
                playerHands.get(playerId).setCards(meldFinder.bestArrangement(playerHands.get(playerId).getCards()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        discardPile.add(card);

        discardPending = false;

        // The throw sound plays only for bot discards.
        if(playerId!=bottomSeat){
            playSound(SoundManager.cardThrowSound);
        }

        card.bringToFront();
        card.showFace();

        ObjectAnimator discardX = ObjectAnimator.ofFloat(card, View.X, discardPosition[0]);
        ObjectAnimator discardY = ObjectAnimator.ofFloat(card, View.Y, discardPosition[1]);
        ObjectAnimator discardRotation = ObjectAnimator.ofFloat(card, View.ROTATION, 0);
        ObjectAnimator discardRotationX = ObjectAnimator.ofFloat(card, View.ROTATION_X, cardRotation);
        ObjectAnimator discardScaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, cardScale);
        ObjectAnimator discardScaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, cardScale);
        ObjectAnimator discardAlpha = ObjectAnimator.ofFloat(card, View.ALPHA, 1);

        AnimatorSet swipeStart = new AnimatorSet();
        swipeStart.playTogether(discardX,
                discardY,
                discardRotation,
                discardRotationX,
                discardScaleX,
                discardScaleY,
                discardAlpha);
        swipeStart.setDuration(200);
        // The touch listener is removed so the bottom player can no longer drag a card that is on
        // the discard pile.
        card.setOnTouchListener(null);
        card.setVisibility(View.VISIBLE);
        // MoveAnimationListener receives the player id twice and runs when the 200 ms move ends.
        swipeStart.addListener(new MoveAnimationListener(this, playerId, playerId));
        swipeStart.start();
    }

    /**
     * Lays out a bot hand of adjustHandSize cards, face down, on its arc after sorting. A size of
     * zero or less returns before any sort or layout.
     */
    private void arrangeHand(int playerId, int animDuration, int adjustHandSize) {
        if (adjustHandSize <=0) return;
            Collections.sort(playerHands.get(playerId).getCards());
            if (GameUtils.soundEnabled)
                Log.d("CARD_SORT", "RearrangeAnimCardRobot: " + playerHands.get(playerId).getCards().toString());

            float[] cardPositionX = getArcPositions(playerId, adjustHandSize, true);
            float[] cardPositionY = getArcPositions(playerId, adjustHandSize, false);
            float[] cardDisplayAngle = getArcRotations(playerId, adjustHandSize);

            for (int i = 0; i < adjustHandSize; i++) {
                Card temp = playerHands.get(playerId).getCards().get(i);

                ObjectAnimator posX = ObjectAnimator.ofFloat(temp, View.X, cardPositionX[i]);
                ObjectAnimator posY = ObjectAnimator.ofFloat(temp, View.Y, cardPositionY[i]);

                ObjectAnimator scaleX = ObjectAnimator.ofFloat(temp, View.SCALE_X, spacingScale);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(temp, View.SCALE_Y, spacingScale);
                ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(temp, View.ROTATION, cardDisplayAngle[i]);
                // Alpha is held at 1 for the whole animation, so a card faded out earlier is fully
                // visible while it moves.
                ObjectAnimator alpha = ObjectAnimator.ofFloat(temp, View.ALPHA, 1, 1, 1);

                temp.bringToFront();
                temp.showBack();

                temp.setVisibility(View.VISIBLE);
                temp.setAlpha(1.0f);

                AnimatorSet swipeStartMove = new AnimatorSet();
                swipeStartMove.playTogether(rotationAnim, scaleX, scaleY, posX, posY, alpha);
                swipeStartMove.setInterpolator(new LinearInterpolator());
                swipeStartMove.setDuration(animDuration);
                swipeStartMove.start();
            }
    }

    final void showWinReward() {
        // The stored float is cast to int before it is multiplied by tickMillis, so any fraction
        // is dropped. A record of 2.9 pays the same reward as 2.
        long reward = (int) GamePreferences.getFloatRecord() * GameUtils.tickMillis;

        CollectionDialog collectionDialog = new CollectionDialog(this,
                reward,
                true, 2);
        collectionDialog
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
                        runOnUiThread(() -> {
                            // The doubled reward is written on the UI thread, and the plain claim
                            // adds reward once. Both paths clear the pending-collect flag in
                            // memory and in preferences.
                            GamePreferences.setChips(GamePreferences.getChips() + reward * 2);
                            HomeScreen.watchAdPending = false;
                            GamePreferences.setAdPending(false);
                        });

                    }
                });
    }

    /**
     * Sorts and re-lays a hand face down like arrangeHand, but covers the whole hand and calls
     * onComplete once the last card's move ends.
     */
    final void rearrangeHand(int playerId, int animDuration, CompletionCallback onComplete) {
        Collections.sort(playerHands.get(playerId).getCards());
        if (GameUtils.soundEnabled)
            Log.d("CARD_SORT", "RearrangeAnimCardRobot: " + playerHands.get(playerId).getCards().toString());

        float[] cardPositionX = getArcPositions(playerId, playerHands.get(playerId).getCards().size(), true);
        float[] cardPositionY = getArcPositions(playerId, playerHands.get(playerId).getCards().size(), false);
        float[] cardDisplayAngle = getArcRotations(playerId, playerHands.get(playerId).getCards().size());

        for (int i = 0; i < playerHands.get(playerId).getCards().size(); i++) {
            Card temp = playerHands.get(playerId).getCards().get(i);

            ObjectAnimator posX = ObjectAnimator.ofFloat(temp, View.X, cardPositionX[i]);
            ObjectAnimator posY = ObjectAnimator.ofFloat(temp, View.Y, cardPositionY[i]);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(temp, View.SCALE_X, spacingScale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(temp, View.SCALE_Y, spacingScale);

            ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(temp, View.ROTATION, cardDisplayAngle[i]);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(temp, View.ALPHA, 1, 1, 1);

            temp.bringToFront();
            temp.showBack();

            temp.setVisibility(View.VISIBLE);
            temp.setAlpha(1.0f);

            AnimatorSet swipeStartMove = new AnimatorSet();

            swipeStartMove.playTogether(rotationAnim, scaleX, scaleY, posX, posY, alpha);
            swipeStartMove.setInterpolator(new LinearInterpolator());
            swipeStartMove.setDuration(animDuration);
            int finalI = i;
            swipeStartMove.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only the last card's animation reports completion
                    if (finalI == playerHands.get(playerId).getCards().size() - 1) {
                        if (onComplete != null)
                            onComplete.onComplete();
                    }


                }
            });
            swipeStartMove.start();
        }
    }

    /**
     * Counts the TextView from startValue to finalValue over 700 ms, shown in compact number form.
     */
    final void animateCounter(int startValue, int finalValue, final TextView txtView) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startValue, finalValue);
        valueAnimator.setDuration(700);
        valueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animated Integer is turned into a String and then parsed as a long,
                        // because formatCompact takes a long.
                        txtView.setText(GameUtils.formatCompact(Long.parseLong(animation
                                .getAnimatedValue()
                                .toString())));
                    }
                });
        valueAnimator.start();

    }

    /**
     * Moves the cards that form melds to the front of a player's hand,
     * leaving the unmatched cards after them.
     *
     * @param playerId Player to arrange.
     */
    private void groupMelds(int playerId) {
        ArrayList<Card> arrangedCards = new ArrayList<>();
        ArrayList<Card> remainingCards = new ArrayList<>(playerHands.get(playerId).getCards());
        // Groups are found on a copy, so the hand itself is only changed by the final remove and
        // add at index 0.
        HashMap<Integer, ArrayList<ArrayList<Card>>> cardGroups = meldFinder.groupMelds(remainingCards);
        for (Integer groupKey : cardGroups.keySet()) {
            for (ArrayList<Card> cards : cardGroups.get(groupKey)) {
                remainingCards.removeAll(cards);
                arrangedCards.addAll(cards);
            }
        }
        // Runs are searched only among cards not already used by a group, so no card is placed
        // twice.
        ArrayList<Card> meldCards = meldFinder.arrangeRuns(remainingCards);
        for (Card card : meldCards) {
            remainingCards.remove(card);
            arrangedCards.add(card);
        }
        // Removing then inserting at index 0 keeps the unmatched cards in their old order after
        // the melds.
        playerHands.get(playerId).getCards().removeAll(arrangedCards);
        playerHands.get(playerId).getCards().addAll(0, arrangedCards);
    }

    /**
     * Hides the floating card image and removes it from the layout.
     */
    private void hideOverlay() {
        if (cardImageView != null) {
            cardImageView.setVisibility(View.GONE);
            setPlayerDisabledVisibility(View.GONE);
            // The view is cleared only when it had a parent. A detached but non-null view is
            // hidden and kept.
            ViewGroup parent = (ViewGroup) cardImageView.getParent();
            if (parent != null) {
                parent.removeView(cardImageView);
                cardImageView = null;
            }
        }
    }

    /**
     * Plays a pulse animation on the current player's panel and cards to
     * show whose turn it is.
     *
     * <p>When a callback is given it is run at once and no animation is played.</p>
     *
     * @param playerId The player whose turn starts.
     * @param callback Optional callback; when null the pulse animation is played.
     */
    private void playTurnAnimation(int playerId, GameEventCallbacks callback) {
        // Every caller that passes a callback skips the pulse entirely. The listener at the end
        // can only run with a null callback, so it never calls anything.
        if(callback!=null) {
            callback.onStart();
            return;
        }
        ArrayList<Card> frontedCards;
        View targetIndicator = null;
        frontedCards = new ArrayList<>();

        // New controllers are created on every call, which replaces the ones from earlier turns.
        bottomTurnAnimator = new TurnAnimationController(this, findViewById(R.id.ivTurn0));
        leftTurnAnimator = new TurnAnimationController(this, findViewById(R.id.ivTurn1));
        topTurnAnimator = new TurnAnimationController(this, findViewById(R.id.ivTurn2));
        rightTurnAnimator = new TurnAnimationController(this, findViewById(R.id.ivTurn3));


        if (playerId == bottomSeat) {
            targetIndicator = findViewById(R.id.llBottomInfoDetail);
            if ( playerHands.get(bottomSeat).getCards().size() > 0) {
                frontedCards.addAll(playerHands.get(bottomSeat).getCards());
            }
        } else if (playerId == leftSeat&&playerCount==3) {
            targetIndicator = findViewById(R.id.frmUserLeftContainer);
            if ( playerHands.get(leftSeat).getCards() .size() > 0) {
                frontedCards.addAll(playerHands.get(leftSeat).getCards());
            }
        }
        else if (playerId == leftSeat&&playerCount==2) {
            targetIndicator = findViewById(R.id.frmUserLeftContainer1);
            if ( playerHands.get(leftSeat).getCards() .size() > 0) {
                frontedCards.addAll(playerHands.get(leftSeat).getCards());
            }

        }
        else if (playerId == rightSeat) {

            targetIndicator = findViewById(R.id.frmUserRightContainer);

            if ( playerHands.get(rightSeat).getCards().size() > 0) {
                frontedCards.addAll(playerHands.get(rightSeat).getCards());
            }
        }


        // The bottom seat pulses its whole panel. Bots pulse each card by 0.08 above the spacing
        // scale and back.
        if (playerId == bottomSeat) {
            ObjectAnimator scaleX =
                    ObjectAnimator.ofFloat(findViewById(R.id.frmBottom), View.SCALE_X, new float[]{1f, 1.2f, 1f});
            ObjectAnimator scaleY =
                    ObjectAnimator.ofFloat(findViewById(R.id.frmBottom), View.SCALE_Y, new float[]{1f, 1.2f, 1f});
            AnimatorSet scaleOutSet = new AnimatorSet();
            scaleOutSet.playTogether(scaleX, scaleY);
            scaleOutSet.setInterpolator(new LinearInterpolator());
            scaleOutSet.setDuration(300);
            scaleOutSet.start();
        } else if(frontedCards!=null&&frontedCards.size()>0){
            for (int i=0;i<frontedCards.size();i++) {
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(frontedCards.get(i), View.SCALE_X,
                        new float[]{spacingScale, spacingScale + 0.08F, spacingScale});
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(frontedCards.get(i), View.SCALE_Y,
                        new float[]{spacingScale, spacingScale + 0.08F, spacingScale});
                AnimatorSet scaleOutSet = new AnimatorSet();
                scaleOutSet.playTogether(scaleX, scaleY);
                scaleOutSet.setInterpolator(new LinearInterpolator());
                scaleOutSet.setDuration(300);
                scaleOutSet.start();
            }
        }
        // targetIndicator stays null when playerId matches no seat, and the animators are then
        // built on a null target.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(targetIndicator, View.SCALE_X, new float[]{1f, 1.2f, 1f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(targetIndicator, View.SCALE_Y, new float[]{1f, 1.2f, 1f});
        AnimatorSet scaleOutSet = new AnimatorSet();
        scaleOutSet.playTogether(scaleX, scaleY);
        scaleOutSet.setInterpolator(new LinearInterpolator());
        scaleOutSet.setDuration(300);
        scaleOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null)
                    callback.onStart();
            }
        });
        scaleOutSet.start();
    }

    private void animateDealCard(int seat, final int dealIndex, int dealCountValue) {
        final int nextDealIndex = dealIndex + 1;

        int totalCards = playerHands.get(bottomSeat).getCards().size();
        int cardBaseY = GamePreferences.getLandscapeHeight();
        int lastIndex = playerHands.get(bottomSeat).getCards().size() - 1;

        // Final X positions for every card in the hand
        float[] xPositions = buildCardOffsets(totalCards);

        final Card card = playerHands.get(bottomSeat).getCards().get(dealCountValue);

        float targetCardX;
        // Cards in the first half of the hand fly to the screen centre first and cards in the
        // second half go straight to their slot. setCardPosition always ends every card at
        // xPositions[dealCountValue].
        if (dealCountValue >= totalCards / 2) {
            targetCardX = xPositions[dealCountValue];
        } else {
            targetCardX = GamePreferences.getLandscapeWidth() / 2 - PlayingGinRummy.cardWidth / 2;
        }
        float targetCardY = cardBaseY - PlayingGinRummy.cardWidth * 2;

        // The card starts upside down and face-down. The ROTATION animation to 360 then gives it
        // one full turn on its way to the hand.
        card.setRotationX(-180.0f);
        card.setRotation(180.0f);
        card.bringToFront();
        card.showBack();
        card.setVisibility(View.VISIBLE);

        AnimatorSet moveCard = new AnimatorSet();
        moveCard.setDuration(150);
        moveCard.playTogether(
                ((ObjectAnimator) ObjectAnimator.ofFloat(card, View.X, targetCardX)),
                ((ObjectAnimator) ObjectAnimator.ofFloat(card, View.Y, targetCardY)),
                ((ObjectAnimator) ObjectAnimator.ofFloat(card, View.ROTATION, 360.0f)),
                ((ObjectAnimator) ObjectAnimator.ofFloat(card, View.SCALE_X, this.handScale)),
                ((ObjectAnimator) ObjectAnimator.ofFloat(card, View.SCALE_Y, this.handScale)));

        AnimatorSet flipCard = new AnimatorSet();
        flipCard.setDuration(150);
        flipCard.playTogether(
                ObjectAnimator.ofFloat(card, View.ROTATION_X, -180.0f, 0.0f));
        flipCard.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }

            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                // The face is swapped at 75 ms, halfway through the 150 ms flip, when the card is
                // edge-on and the swap cannot be seen.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        card.showFront();
                    }
                }, 75);
            }
        });

        AnimatorSet setCardPosition = new AnimatorSet();
        setCardPosition.setDuration(225);
        setCardPosition.playTogether(
                ObjectAnimator.ofFloat(card, View.ROTATION_X, 0.0f),
                ObjectAnimator.ofFloat(card, View.X, xPositions[dealCountValue]),
                ObjectAnimator.ofFloat(card, View.Y, (float) (cardBaseY - (((PlayingGinRummy.handArcOffsets[lastIndex][dealCountValue] * PlayingGinRummy.cardWidth) / 101) + (PlayingGinRummy.cardWidth * this.cardSpacing)))),
                ObjectAnimator.ofFloat(card, View.ROTATION, 0.0f, PlayingGinRummy.cardAngles[playerHands.get(bottomSeat).getCards().size() - 1][dealCountValue]));

        AnimatorSet fullDealing = new AnimatorSet();
        // The card moves, then flips, then settles into its slot, and each step starts only after
        // the previous one ends.
        fullDealing.playSequentially(moveCard, flipCard, setCardPosition);
        fullDealing.start();

        final int finalSeat = seat;
        // The next card starts 150 ms after this one, before the 525 ms move, flip and settle
        // sequence has finished, so dealt cards overlap in flight.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The deal ends when nextDealIndex reaches cardLimit * playerCount, for example 10
                // * 2 = 20, and the stock card is then flipped. Otherwise the deal continues at
                // the next seat: with two players it alternates between leftSeat and seat 0, and
                // with three it cycles 0, 1, 2, 0.
                if (nextDealIndex == PlayingGinRummy.this.cardLimit * playerCount) {
                    PlayingGinRummy.this.flipStockCard();
                } else if (playerCount == TWO_PLAYER) {
                    if (finalSeat == leftSeat) {
                        PlayingGinRummy.this.dealCard(finalSeat - 1, nextDealIndex);
                    } else {
                        PlayingGinRummy.this.dealCard(finalSeat + 1, nextDealIndex);
                    }
                } else if (playerCount == threePlayers) {
                    if (finalSeat == rightSeat) {
                        PlayingGinRummy.this.dealCard(0, nextDealIndex);
                    } else {
                        PlayingGinRummy.this.dealCard(finalSeat + 1, nextDealIndex);
                    }
                }
            }
        }, 150);
    }

    private void blinkView(ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);

        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(imageView,
                View.ALPHA, 0.1f, 1.0f);
        fadeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        fadeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        fadeAnimator.setDuration(300);
        fadeAnimator.start();
    }

    private void startRound() {
        sortPlayerHand(GamePreferences.isAutoGroup());
        if (GamePreferences.isAutoGroup()) {
           moveGroupsToFront();
        }
        refreshPileIndexes();
        rearrangeBottomCards(200.0f);
    }

    /**
     * The animation always starts from handScale, whatever the card's current scale is.
     */
    private void animateCardScale(Card view, float scale) {
        if (GameUtils.soundEnabled)
            Log.d(logTag, "SCALE : ");
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, handScale, scale);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, handScale, scale);

        AnimatorSet animSetY = new AnimatorSet();
        animSetY.playTogether(animScaleX, animScaleY);
        animSetY.setDuration(animDuration);
        animSetY.start();
    }

    void clearCardTouchListeners() {
        ArrayList<Card> cardList = playerHands.get(bottomSeat).getCards();
        for (int i = 0; i < cardList.size(); i++) {
            cardList.get(i).setOnTouchListener(null);
        }
    }

    /* ===== Animation helpers ===== */

    void scheduleShowResult(long delayMillis, final boolean visible, final TextView textView) {
        // With no delayHandler the result animation is not scheduled at all. Three-player games
        // use the spread layout, and all others use the merge layout.
        if (delayHandler != null)
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (playerCount == PlayingGinRummy.threePlayers)
                        animateTextsSpread(visible, textView);
                    else
                        animateTextsMerge(visible, textView);
                }
            }, delayMillis);
    }

    /**
     * Deals one robot card into its arc slot, face-down, and chains to the next seat with the same
     * seat rotation and end condition as animateDealCard, but after 200 ms. The position arrays
     * are recomputed from the current hand size on every call and stored in fields.
     */
    void rearrangeCardAnim(final int playerId, final int dealIndex, final int cardIndex) {
        if (GameUtils.soundEnabled)
            Log.d("CARD_SORT", "RearrangeAnimCardRobot 1 : " + playerHands.get(playerId).getCards().toString());

        cardXPositions = getArcPositions(playerId, playerHands.get(playerId).getCards().size(), true);
        cardYPositions = getArcPositions(playerId, playerHands.get(playerId).getCards().size(), false);
        cardRotations = getArcRotations(playerId, playerHands.get(playerId).getCards().size());

        int nextLimitFinal = dealIndex + 1;

        final Card card = playerHands.get(playerId).getCards().get(cardIndex);
        card.bringToFront();
        card.showBack();
        card.setVisibility(View.VISIBLE);

        ObjectAnimator animX = ObjectAnimator.ofFloat(card, View.X, cardXPositions[cardIndex]);
        ObjectAnimator animY = ObjectAnimator.ofFloat(card, View.Y, cardYPositions[cardIndex]);
        ObjectAnimator animRotX = ObjectAnimator.ofFloat(card, View.ROTATION_X, 0);
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, spacingScale);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, spacingScale);
        ObjectAnimator animRotY = ObjectAnimator.ofFloat(card, View.ROTATION, cardRotations[cardIndex]);


        AnimatorSet animSetNew = new AnimatorSet();
        animSetNew.playTogether(animX, animY, animScaleX, animScaleY,
                animRotY, animRotX);
        animSetNew.setDuration(250);
        animSetNew.start();

        final int finalPlayerId = playerId;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (nextLimitFinal == cardLimit * playerCount) {
                    flipStockCard();
                } else if (playerCount == TWO_PLAYER) {
                    if (finalPlayerId == leftSeat)
                        dealCard(finalPlayerId - 1, nextLimitFinal);
                    else
                        dealCard(finalPlayerId + 1, nextLimitFinal);
                } else if (playerCount == PlayingGinRummy.threePlayers) {
                    if (finalPlayerId == rightSeat)
                        dealCard(0, nextLimitFinal);
                    else
                        dealCard(finalPlayerId + 1, nextLimitFinal);
                }
            }
        }, 200);


        animSetNew.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });


    }

    /**
     * Fills the score columns of the result dialog and returns the winner's score view,
     * tagged with the value it is to reach.
     */
    TextView showRoundPoints(int points, int bonus) {
        TextView view;
        if (gameMode == IdRanges.twentyOneId) {
            int bottom1 = 0;
            int left1 = 0;
            int bottom2 = 0;
            int left2 = 0;
            int bottom3 = 0;
            int left3 = 0;
            int right1 = 0;
            int right2 = 0;
            int right3 = 0;
            for (int round = 0; round < meldGroups.size(); round++) {
                ArrayList<int[]> columns = meldGroups.get(round);
                int[] column1 = columns.get(0);
                int[] column2 = columns.get(1);
                int[] column3 = columns.get(2);
                bottom1 += Math.max(column1[0], 0);
                left1 += Math.max(column1[1], 0);
                bottom2 += Math.max(column2[0], 0);
                left2 += Math.max(column2[1], 0);
                bottom3 += Math.max(column3[0], 0);
                left3 += Math.max(column3[1], 0);
                if (playerCount == threePlayers) {
                    right1 += Math.max(column1[2], 0);
                    right2 += Math.max(column2[2], 0);
                    right3 += Math.max(column3[2], 0);
                }
            }
            if (meldGroups.size() > 0) {
                ArrayList<int[]> columns = meldGroups.get(meldGroups.size() - 1);
                int[] column1 = columns.get(0);
                int[] column2 = columns.get(1);
                int[] column3 = columns.get(2);
                int seat = winnerSeat;
                if (column3[seat] > 0) {
                    if (seat == bottomSeat) {
                        view = (TextView) gameDialog.findViewById(R.id.tv_point3_bottom);
                        // The text shows the total before this round, and the tag holds the value
                        // to count up to, which excludes the bonus. For example, with a total of
                        // 50, points 20 and bonus 10, the text shows 20 and the tag is 40.
                        bottom3 -= points + bonus;
                        view.setTag(Integer.valueOf(bottom3 + points));
                    } else if (seat == leftSeat) {
                        view = (TextView) gameDialog.findViewById(R.id.tv_point3_left);
                        left3 -= points + bonus;
                        view.setTag(Integer.valueOf(left3 + points));
                    } else if (seat == rightSeat) {
                        view = (TextView) gameDialog.findViewById(R.id.tv_point3_right);
                        right3 -= points + bonus;
                        view.setTag(Integer.valueOf(right3 + points));
                    } else {
                        view = null;
                    }
                } else if (column2[seat] > 0) {
                    if (seat == bottomSeat) {
                        view = (TextView) gameDialog.findViewById(R.id.tv_point2_bottom);
                        bottom2 -= points + bonus;
                        view.setTag(Integer.valueOf(bottom2 + points));
                    } else if (seat == leftSeat) {
                        view = (TextView) gameDialog.findViewById(R.id.tv_point2_left);
                        left2 -= points + bonus;
                        view.setTag(Integer.valueOf(left2 + points));
                    } else if (seat == rightSeat) {
                        view = (TextView) gameDialog.findViewById(R.id.tv_point2_right);
                        right2 -= points + bonus;
                        view.setTag(Integer.valueOf(right2 + points));
                    } else {
                        view = null;
                    }
                } else if (column1[seat] > 0) {
                    if (seat == bottomSeat) {
                        view = (TextView) gameDialog.findViewById(R.id.tv_point1_bottom);
                        bottom1 -= points + bonus;
                        view.setTag(Integer.valueOf(bottom1 + points));
                    } else if (seat == leftSeat) {
                        view = (TextView) gameDialog.findViewById(R.id.tv_point1_left);
                        left1 -= points + bonus;
                        view.setTag(Integer.valueOf(left1 + points));
                    } else if (seat == rightSeat) {
                        view = (TextView) gameDialog.findViewById(R.id.tv_point1_right);
                        right1 -= points + bonus;
                        view.setTag(Integer.valueOf(right1 + points));
                    } else {
                        view = null;
                    }
                } else {
                    view = null;
                }
            } else {
                view = null;
            }
            if (view == null) {
                int seat = winnerSeat;
                if (seat == bottomSeat) {
                    view = (TextView) gameDialog.findViewById(R.id.tv_point3_bottom);
                    bottom3 -= points + bonus;
                    view.setTag(Integer.valueOf(bottom3 + points));
                } else if (seat == leftSeat) {
                    view = (TextView) gameDialog.findViewById(R.id.tv_point3_left);
                    left3 -= points + bonus;
                    view.setTag(Integer.valueOf(left3 + points));
                } else if (seat == rightSeat) {
                    view = (TextView) gameDialog.findViewById(R.id.tv_point3_right);
                    right3 -= points + bonus;
                    view.setTag(Integer.valueOf(right3 + points));
                }
            }
            ((TextView) gameDialog.findViewById(R.id.tv_point1_bottom)).setText(String.valueOf(bottom1));
            ((TextView) gameDialog.findViewById(R.id.tv_point2_bottom)).setText(String.valueOf(bottom2));
            ((TextView) gameDialog.findViewById(R.id.tv_point3_bottom)).setText(String.valueOf(bottom3));
            ((TextView) gameDialog.findViewById(R.id.tv_point1_left)).setText(String.valueOf(left1));
            ((TextView) gameDialog.findViewById(R.id.tv_point2_left)).setText(String.valueOf(left2));
            ((TextView) gameDialog.findViewById(R.id.tv_point3_left)).setText(String.valueOf(left3));
            // The right-seat column exists only in three-player games.
            if (playerCount == threePlayers) {
                ((TextView) gameDialog.findViewById(R.id.tv_point1_right)).setText(String.valueOf(right1));
                ((TextView) gameDialog.findViewById(R.id.tv_point2_right)).setText(String.valueOf(right2));
                ((TextView) gameDialog.findViewById(R.id.tv_point3_right)).setText(String.valueOf(right3));
            }
        } else {
            // In other modes only column 1 is used. The winner's score is shown minus this round's
            // points and bonus, and its tag is the score minus the bonus alone.
            int bottomPoints = winnerSeat == bottomSeat ? roundScores[winnerSeat] - points - bonus : roundScores[bottomSeat];
            ((TextView) gameDialog.findViewById(R.id.tv_point1_bottom)).setText(String.valueOf(bottomPoints));
            int leftPoints = winnerSeat == leftSeat ? roundScores[winnerSeat] - points - bonus : roundScores[leftSeat];
            ((TextView) gameDialog.findViewById(R.id.tv_point1_left)).setText(String.valueOf(leftPoints));
            if (playerCount == threePlayers) {
                int rightPoints = winnerSeat == rightSeat ? roundScores[winnerSeat] - points - bonus : roundScores[rightSeat];
                ((TextView) gameDialog.findViewById(R.id.tv_point1_right)).setText(String.valueOf(rightPoints));
            }
            int seat = winnerSeat;
            if (seat == bottomSeat) {
                view = (TextView) gameDialog.findViewById(R.id.tv_point1_bottom);
                view.setTag(Integer.valueOf(roundScores[winnerSeat] - bonus));
            } else if (seat == leftSeat) {
                view = (TextView) gameDialog.findViewById(R.id.tv_point1_left);
                view.setTag(Integer.valueOf(roundScores[winnerSeat] - bonus));
            } else if (seat == rightSeat) {
                view = (TextView) gameDialog.findViewById(R.id.tv_point1_right);
                view.setTag(Integer.valueOf(roundScores[winnerSeat] - bonus));
            } else {
                view = null;
            }
        }
        return view;
    }

    void setViewState(View view, boolean enabled, int visibility) {
        view.setVisibility(visibility);
        view.setEnabled(enabled);
    }

    /* ===== Scoring / meld calculations ===== */

    int calculateDeadwood(int playerId) {
        // Deadwood is the point sum of the cards that are in none of the hand's stored melds. The
        // copy keeps the hand itself unchanged.
        ArrayList<Card> selectedCards = new ArrayList<>(playerHands.get(playerId).getCards());
        for (int i = 0; i < playerHands.get(playerId).getMelds().size(); i++) {
            selectedCards.removeAll(playerHands.get(playerId).getMelds().get(i).getCards());
        }
        int deadwood = meldFinder.sumPoints(selectedCards);
        return deadwood;
    }

    /**
     * Finds the robot's melds, decides whether it goes gin or knocks,
     * and schedules its discard or its show.
     */
    void robotCalculateMeld(int playerId) {
        ArrayList<Card> selectedCards = new ArrayList<>(playerHands.get(playerId).getCards());
        // The melds are saved on the hand before the decision is made, so later scoring reads the
        // same arrangement.
        ArrayList<Meld> melds = meldFinder.bestArrangement(selectedCards);
        playerHands.get(playerId).setMelds(melds);
        if (GameUtils.soundEnabled) {
            Log.d(logTag, "CalculateRobotMeld: " + selectedCards.toString());
            Log.d(logTag, "CalculateRobotMeld: " + melds.toString());
        }
        boolean isKnock = false;
        for (int i = 0; i < melds.size(); i++) {
            selectedCards.removeAll(melds.get(i).getCards());
        }
        int deadwood = meldFinder.sumPoints(selectedCards);

        // Discard the last unmatched card, or the hand's last card if all are melded
        final Card lastCard = playerHands.get(playerId).getCards().get(playerHands.get(playerId).getCards().size() - 1);
        final Card cardToDiscard;
        int remaining;
        // The candidate discard is the last unmatched card. remaining is the deadwood left after
        // discarding it, with the rank capped at 10: for example, deadwood 14 with a rank-13 card
        // discarded gives 14 - 10 = 4. If every card is melded, the hand's last card is discarded
        // and remaining is 0.
        if (selectedCards.size() > 0) {
            cardToDiscard = selectedCards.get(selectedCards.size() - 1);
            remaining = deadwood - Math.min(cardToDiscard.getRank(), 10);
        } else {
            cardToDiscard = lastCard;
            remaining = 0;
        }

        // Check gin/knock conditions
        if (remaining <= 0 && drawPile.size() < 25) {
            isKnock = true;
            currentSeat = playerId;
            if (deadwood == 0)
                bonusType = 11;
            else
                bonusType = 12;
        } else {
            if (gameMode != IdRanges.nineteenId) {
                // Knocking is never attempted in the nineteenId mode. Otherwise it needs remaining
                // <= knockPoints and one of these: more than 5 remaining after more than 16
                // discards, 8 or fewer stock cards, or 5 or fewer remaining with under 25 stock
                // cards.
                if (remaining <= knockPoints && ((remaining > 5 && discardCount > 16) || drawPile.size() <= 8 || (remaining <= 5 && drawPile.size() < 25))) {
                    isKnock = true;
                    currentSeat = playerId;
                    bonusType = 13;
                }
            }
        }

        // No gin or knock: just discard
        if (!isKnock && delayHandler != null) {
            // placeCard performs the ordinary discard, and resetting drawCount to 0 marks that the
            // turn is complete.
            final Card finalCandidate = cardToDiscard;
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    Card card = finalCandidate;
                    if (card != null) {
                        placeCard(card, playerId);
                        drawCount = 0;
                    } else {
                        Toast.makeText(PlayingGinRummy.this, "<<<<<<<<<<<<<<<<<<<< Last Card is Null  >>>>>>>>>>>>>>>", Toast.LENGTH_LONG).show();
                    }
                }
            }, 700);
        }

        // Gin or knock: discard (except on gin), then show the result
        if (bonusType != -1 && delayHandler != null) {
            final Card finalCandidate = cardToDiscard;
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    // With bonusType 11 the card is not discarded and stays in the hand.
                    if (bonusType != 11) {
                        try {
                            // A failure to remove the card is only logged, and the card is still
                            // added to the discard pile and animated.
                            playerHands.get(playerId).removeCard(finalCandidate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        discardPile.add(finalCandidate);
                        animateCardToOpenDeck(playerId, finalCandidate);
                    }

                    // A drawCount of -1 sets the end-of-round state apart from a normal completed
                    // turn, which uses 0.
                    drawCount = -1;

                    // The 1700 ms wait lets the discard animation finish before the result message
                    // appears. Gin has no discard, so it shows at once.
                    final long finalMeldRuleScore = bonusType == 11 ? 0L : 1700L;
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            showTextMessage(bonusType, playerId);
                            // Touch listeners are removed from the bottom hand so the player
                            // cannot move cards while the result is shown.
                            clearCardTouchListeners();
                        }
                    }, finalMeldRuleScore);
                }
            }, 350);
        }
    }

    /**
     * Moves the selected cards into the meld of the seat and index stored in each card's tag. Only
     * the leading run of selections that share the first card's source seat is handled; the loop
     * stops at the first card from another seat, and those cards stay selected. Returns true
     * whenever at least one card was selected, even if none was found in the hand.
     */
    boolean tryMeldSelected() {
        ArrayList<Card> removeCards = new ArrayList<Card>();
        CardTag caTag;
        int from = -1;
        if (selectedCards.size() > 0) {
            caTag = (CardTag) selectedCards.get(0).getTag();
            from = caTag.getFrom();
        }
        int pos = -1;
        ArrayList<Card> playCards;
        for (int i = 0; i < selectedCards.size(); i++) {
            Card card = selectedCards.get(i);
            caTag = (CardTag) card.getTag();
            if (caTag.getFrom() != from)
                break;
            // The count field holds the target seat, not a number of cards. When the run spans
            // several cards, the last one read decides which seat is re-sorted and redrawn below.
            pos = caTag.getCount();
            playCards = handForPlayer(from);
            for (int j = 0; j < playCards.size(); j++) {
                // Cards are matched by their string name, so the view object in the hand is the
                // one moved into the meld, not the selected one.
                if (card.toString().equals(playCards.get(j).toString())) {
                    removeCards.add(card);
                    playerHands.get(pos).getMelds().get(caTag.getPos()).addCard(playCards.get(j));
                    // Removing by index and breaking right away keeps the loop from skipping the
                    // shifted element.
                    playCards.remove(j);
                    break;
                }
            }
        }
        selectedCards.removeAll(removeCards);
        if (from != -1) {
            // Sorting every meld of the target seat keeps runs in rank order after a card is
            // inserted at the end.
            for (int i = 0; i < playerHands.get(pos).getMelds().size(); i++) {
                Collections.sort(playerHands.get(pos).getMelds().get(i).getCards());
            }

            // The source seat is redrawn first and then the target seat. When both are the same
            // seat, it is arranged twice.
            if (from == bottomSeat)
                arrangeCards(bottomMeld, playerHands.get(bottomSeat).getMelds(), 1000, gameDialog.findViewById(R.id.iv_ref_bottom));
            else if (from == leftSeat)
                arrangeCards(discardCandidates, playerHands.get(leftSeat).getMelds(), 1000, gameDialog.findViewById(R.id.iv_ref_left));
            else if (from == rightSeat)
                arrangeCards(deadwoodCards, playerHands.get(rightSeat).getMelds(), 1000, gameDialog.findViewById(R.id.iv_ref_right));

            if (pos == bottomSeat)
                arrangeCards(bottomMeld, playerHands.get(bottomSeat).getMelds(), 1000, gameDialog.findViewById(R.id.iv_ref_bottom));
            else if (pos == leftSeat)
                arrangeCards(discardCandidates, playerHands.get(leftSeat).getMelds(), 1000, gameDialog.findViewById(R.id.iv_ref_left));
            else if (pos == rightSeat)
                arrangeCards(deadwoodCards, playerHands.get(rightSeat).getMelds(), 1000, gameDialog.findViewById(R.id.iv_ref_right));
            // The seat is copied into a final local because the runnable fires 1000 ms later and
            // can only capture final values.
            final int rank = from;
            if (delayHandler != null) {
                delayHandler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (rank == bottomSeat) {
                            animateCounter(meldCounts[rank], cardPositions[rank], (TextView) gameDialog.findViewById(R.id.tv_anim_bottom));
                        } else if (rank == leftSeat) {
                            animateCounter(meldCounts[rank], cardPositions[rank], (TextView) gameDialog.findViewById(R.id.tv_anim_left));
                        } else if (rank == rightSeat) {
                            animateCounter(meldCounts[rank], cardPositions[rank], (TextView) gameDialog.findViewById(R.id.tv_anim_right));
                        }
                    }
                }, 1000);
            }
            return true;
        }
        return false;
    }

    void repositionHands() {

        // Layout is done after a 500 ms delay so that the views have their final positions before
        // they are read.
        if (delayHandler != null && !isFinishing()) {
            delayHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    // While the open deck card is pending, only that card is revealed and the rest
                    // of the layout is skipped.
                    if (cardImageView != null) {
                        revealOpenDeckCard();
                        return;
                    }
                    findViewById(R.id.ivMyCard7).getLocationInWindow(playerScores);
                    if (!hasDiscarded && playerHands != null && playerHands.get(bottomSeat).getCards().size() > 0) {
                        fanOutHand(100, pendingDraws);
                    }

                    discardPosition[0] = (int) findViewById(R.id.ivOpenDeckBase).getX();
                    discardPosition[1] = (int) findViewById(R.id.ivOpenDeckBase).getY();
                    for (int i = 0; i < discardPile.size(); i++) {
                        discardPile.get(i).setX(discardPosition[0]);
                        discardPile.get(i).setY(discardPosition[1]);
                    }

                    deckPosition[0] = (int) findViewById(R.id.ivDeckBase).getX();
                    deckPosition[1] = (int) findViewById(R.id.ivDeckBase).getY();
                    for (int i = 0; i < drawPile.size(); i++) {
                        drawPile.get(i).setX(deckPosition[0]);
                        drawPile.get(i).setY(deckPosition[1]);
                    }

                    if (animating) {

                        for (int i = 1; i < playerHands.size(); i++) {
                            rearrangeHand(i, 0, null);
                        }
                    } else {
                        // hasDiscarded suppresses one relayout of the side seats and is cleared
                        // once that relayout has been skipped.
                        if (!hasDiscarded) {

                            arrangeHand(leftSeat, 0, pendingKnocks);

                            arrangeHand(rightSeat, 0, dragStartY);

                        } else if (hasDiscarded) {
                            hasDiscarded = false;
                        }
                    }

                }
            }, 500);
        }
    }

    public void resetPanels() {
        bottomTurnAnimator.hideTurnAnimation();
        leftTurnAnimator.hideTurnAnimation();
        topTurnAnimator.hideTurnAnimation();
        rightTurnAnimator.hideTurnAnimation();
    }

    /**
     * Rebuilds a seat's melds from the cards still in its hand. A meld card whose name is no
     * longer in the hand is dropped, and an emptied meld is still kept.
     */
    ArrayList<Meld> regroupSeat(int rank) {
        ArrayList<Card> playCards = handForPlayer(rank);
        ArrayList<Meld> newMelds;
        ArrayList<Meld> oldMelds;
        String name;
        // The old melds are copied first because newMelds is the very list that gets cleared on
        // the next lines.
        oldMelds = new ArrayList<Meld>(playerHands.get(rank).getMelds());
        newMelds = playerHands.get(rank).getMelds();
        newMelds.clear();

        for (int i = 0; i < oldMelds.size(); i++) {
            Meld meld = new Meld();
            for (int j = 0; j < oldMelds.get(i).getCards().size(); j++) {
                name = oldMelds.get(i).getCards().get(j).toString();
                for (int k = 0; k < playCards.size(); k++) {
                    if (playCards.get(k).toString().equals(name)) {
                        meld.addCard(playCards.get(k));
                        break;
                    }
                }
            }
            Collections.sort(meld.getCards());
            newMelds.add(meld);

        }
        // This is the same list as newMelds, now refilled.
        return playerHands.get(rank).getMelds();
    }

    void dealCards() {

        // The deal counter stops at 5. Because arrangeStock runs only while the counter is below 4
        // after the increment, it affects just the first three deals.
        if (GamePreferences.getDealCount() < 5)
            GamePreferences.setDealCount(GamePreferences.getDealCount() + 1);
        float startX = findViewById(R.id.ivDeckBase).getX();
        float startY = findViewById(R.id.ivDeckBase).getY();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardHeight, cardWidth);
        Card card;
        FrameLayout mainCards = (FrameLayout) findViewById(R.id.frmUserCards);
        for (int i = 0; i < Card.cardNames.length; i++) {
            card = new Card(this);
            card.setCard(Card.cardNames[i], cardWidth, cardHeight);
            card.setLayoutParams(params);
            mainCards.addView(card);
            card.setRotationX(cardRotation);
            card.setRotation(0);
            card.setScaleX(cardScale);
            card.setScaleY(cardScale);
            card.setX(startX);
            card.setY(startY);
            card.setOnTouchListener(null);
            drawPile.add(card);

        }
        Collections.shuffle(drawPile);
        if (GamePreferences.getDealCount() < 4)
            arrangeStock(GamePreferences.getDealCount());

        // A dealer of -1 means none has been picked yet, so a random seat is chosen. Otherwise the
        // dealer moves to the next seat and wraps to 0, for example from 1 to 0 when there are two
        // players.
        dealerSeat = (dealerSeat == -1) ? new Random().nextInt(playerCount) : (dealerSeat == playerCount - 1) ? 0 : dealerSeat + 1;

        View[] views;
        if (playerCount == 2) {
            views = new View[]{findViewById(R.id.imgdealerbottom), findViewById(R.id.imgdealerleft1), findViewById(R.id.imgdealerright)};
        } else {
            views = new View[]{findViewById(R.id.imgdealerbottom), findViewById(R.id.imgdealerleft), findViewById(R.id.imgdealerright)};
        }
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
        // Seat numbers index this view array directly, so dealerSeat must stay within 0..2.
        views[dealerSeat].setVisibility(View.VISIBLE);

        // Hands are dealt in consecutive blocks from the shuffled pile rather than round-robin.
        // With three players, indices 0-6 go to bottom, 7-13 to left and 14-20 to right; with two
        // players, 0-9 go to bottom and 10-19 to left.
        cardLimit = (playerCount == 2) ? 10 : 7;
        for (int i = 0; i < drawPile.size(); i++) {
            Card c = drawPile.get(i);
            if (i < cardLimit) {
                playerHands.get(bottomSeat).addCard(c);
            } else if (i < cardLimit * 2) {
                playerHands.get(leftSeat).addCard(c);
            } else if (playerCount == threePlayers && i < cardLimit * 3) {
                playerHands.get(rightSeat).addCard(c);
            } else {
                break;
            }
        }

        // Dealt cards are removed only after the loop, because removing them inside it would shift
        // the indices being read.
        for (int i = 0; i < playerHands.size(); i++) {
            drawPile.removeAll(playerHands.get(i).getCards());
        }
        // The deal starts at the seat after the dealer and wraps to 0.
        cardsToDeal = dealerSeat == playerCount - 1 ? 0 : dealerSeat + 1;

        if (playerCount == 2) {
            playSound(SoundManager.ginRummyDistributeP2Sound);
        } else {
            playSound(SoundManager.ginRummyDistributeP3Sound);
        }
        dealCard(1, 0);

    }

    void resetRound() {
        isDragging = false;
        if (gameOver) {
            Arrays.fill(roundScores, 0);
            if (meldGroups != null)
                meldGroups.clear();
            if (cardNameLists != null)
                cardNameLists.clear();
        }

        // This check runs before winnerSeat is reset below, so it still compares the winner of the
        // round just played. Two wins in a row by that seat empty the jackpot and its history.
        int size = scoreHistory.size();
        if (size >= 2) {
            if (scoreHistory.get(size - 1) == winnerSeat && scoreHistory.get(size - 2) == winnerSeat) {
                jackpotCoins = 0;
                scoreHistory.clear();
                animateCounter((int) jackpotCoins, 0, (TextView) findViewById(R.id.tvJackPotCoinValue));
            }
        }
        adShown = false;
        gameDialog = null;
        cardsDealt = 11;
        bonusType = -1;
        winnerSeat = -1;
        currentSeat = -1;
        selectedCards.clear();
        canDiscard = true;
        if (bottomMeld != null)
            bottomMeld.clear();
        if (discardCandidates != null)
            discardCandidates.clear();
        if (deadwoodCards != null)
            deadwoodCards.clear();
        for (int i = 0; i < playerHands.size(); i++) {
            playerHands.get(i).getCards().clear();
            playerHands.get(i).getMelds().clear();
        }

        // The pile is replaced by a new list, so any earlier reference to the old list no longer
        // sees new cards.
        if (drawPile != null && drawPile.size() > 0) {
            drawPile.clear();
            drawPile = new ArrayList<Card>();
        }

        if (discardPile != null && discardPile.size() > 0) {
            discardPile.clear();
            discardPile = new ArrayList<Card>();
        }
        if (gameMode != IdRanges.twentyOneId) {
            if (playerCount == threePlayers) {
                ((TextView) findViewById(R.id.txt3PUser1Points)).setText(String.valueOf(roundScores[bottomSeat]));
                ((TextView) findViewById(R.id.txt3PUser2Points)).setText(String.valueOf(roundScores[leftSeat]));
                ((TextView) findViewById(R.id.txt3PUser3Points)).setText(String.valueOf(roundScores[rightSeat]));
            } else {
                ((TextView) findViewById(R.id.txt2PUser1Points)).setText(String.valueOf(roundScores[bottomSeat]));
                ((TextView) findViewById(R.id.txt2PUser2Points)).setText(String.valueOf(roundScores[leftSeat]));
            }
        }
        // The 1400 ms delay lets the table clear before the next deal. A finished game starts
        // fresh through beginRound, while an unfinished one deals another round; in both cases
        // gameOver is reset afterward.
        isFirstRound = true;
        if (delayHandler != null) {
            delayHandler.postDelayedOrQueue(new Runnable() {

                @Override
                public void run() {
                    if (gameOver) {
                        beginRound();
                    } else {
                        dealCards();
                    }
                    gameOver = false;
                }
            }, 1400);
        }

    }

    // Recomputes the deadwood of every seat and picks the round winner.
    void computeDiscardTarget(int rankValue) {
        int meldVal = 0;

        for (int i = 1; i < meldCounts.length; i++) {
            meldVal = calculateDeadwood(i);
            meldCounts[i] = meldVal;
        }

        System.arraycopy(meldCounts, 0, cardPositions, 0, meldCounts.length);

        refreshCandidates(rankValue, false);
        // The current seat wins by default, and when its deadwood is 0 or less no other seat is
        // checked.
        winnerSeat = currentSeat;
        meldVal = cardPositions[rankValue];

        if (meldCounts[rankValue] <= 0) {

        } else {
            for (int i = 0; i < cardPositions.length; i++) {
                if (i != rankValue) {
                    // The comparison uses <=, so on a tie between the other seats the
                    // higher-numbered seat wins.
                    if (cardPositions[i] <= meldVal) {
                        meldVal = cardPositions[i];
                        winnerSeat = i;
                    }
                }
            }
            // With three players, ties are settled so that the win passes to the seat after the
            // current one, wrapping from right to bottom.
            if (playerCount == threePlayers) {
                if (currentSeat != winnerSeat && cardPositions[winnerSeat] == cardPositions[currentSeat]) {
                    if (cardPositions[bottomSeat] == cardPositions[leftSeat] && cardPositions[leftSeat] == cardPositions[rightSeat])
                        winnerSeat = (winnerSeat == rightSeat) ? bottomSeat : winnerSeat + 1;
                }

                if (currentSeat != winnerSeat) {
                    for (int i = 0, notifyGameMode = -1; i < playerCount; i++) {
                        if (i != currentSeat) {
                            if (notifyGameMode == -1)
                                notifyGameMode = cardPositions[i];
                            else if (notifyGameMode == cardPositions[i]) {
                                winnerSeat = (currentSeat == rightSeat) ? bottomSeat : currentSeat + 1;
                                break;
                            }
                        }
                    }
                }

            }
        }

        // bonusType 14 marks a round won by a seat other than the current one.
        if (winnerSeat != currentSeat) {
            bonusType = 14;
        }
        settleRoundScores();
    }

    void exitGame() {
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (magicCoinPopup != null) {
            magicCoinPopup.cancelCountdown();
        }

        // Pending callbacks are removed and the handlers set to null before finish. Runnables
        // posted elsewhere check for null, so nothing is queued after exit.
        if (animationHandler != null) {
            animationHandler.removeCallbacksAndMessages(null);
            animationHandler = null;
        }

        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }

        finish();
        overridePendingTransition(0, R.anim.intoright);
    }

    /**
     * Detaches every card view from its parent so that the next deal can add fresh Card views
     * without duplicates. Per-round flags are reset, and the round state is cleared only when the
     * game is over.
     */
    void clearTable(boolean isAfterRoundFinish) {

        animating = false;
        isFirstRound = false;
        discardPending = false;
        canAct = false;
        selectedCard = null;
        pendingDraws = pendingKnocks = dragStartY = 0;
        hideFingerHints();
        if (gameMode == IdRanges.twentyId)
            ((TextView) findViewById(R.id.tvKnockVal)).setText("-");
        findViewById(R.id.btnKnock).setVisibility(View.GONE);
        findViewById(R.id.btnBigGin).setVisibility(View.GONE);
        findViewById(R.id.btnGin).setVisibility(View.GONE);


        // Visibility is set to GONE before removal, so a card stays hidden even if it has no
        // parent.
        if (playerHands != null && playerHands.size() > 0) {
            Card cardLayout;
            for (int i = 0; i < playerHands.size(); i++) {
                for (Card card : playerHands.get(i).getCards()) {
                    cardLayout = card;
                    cardLayout.setVisibility(View.GONE);
                    if (cardLayout.getParent() != null)
                        ((ViewManager) cardLayout.getParent()).removeView(cardLayout);
                }
            }
        }

        if (discardPile != null && discardPile.size() > 0) {
            Card card;
            for (Card layout : discardPile) {
                card = layout;
                card.setVisibility(View.GONE);
                if (card.getParent() != null)
                    ((ViewManager) card.getParent()).removeView(card);
            }
        }
        if (drawPile != null && drawPile.size() > 0) {
            Card card;
            for (Card layout : drawPile) {
                card = layout;
                card.setVisibility(View.GONE);
                if (card.getParent() != null)
                    ((ViewManager) card.getParent()).removeView(card);
            }
        }

        if (gameOver) {
            refreshLowBalanceBots();
        }
        deckCountText.setVisibility(View.GONE);
        if (gameMode == IdRanges.eighteenId || gameMode == IdRanges.twentyOneId) {
            countLabel.setText("-/10");
        } else if (gameMode == IdRanges.nineteenId)
            countLabel.setText("-/0");
        else if (gameMode == IdRanges.twentyId) {
            countLabel.setText("-/-");
        }
        forceGarbageCollect();
    }

    void showFloatingCoins(boolean isJackpot, View view, long amount) {
        int[] location = new int[2];
        view.getLocationInWindow(location);

        final ImageView hand = new ImageView(this);
        Bitmap bitmap = createTextBitmap("+" + GameUtils.formatCompact(amount));
        hand.setImageBitmap(bitmap);

        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        FrameLayout frmTemp = findViewById(R.id.frmTemp);
        frmTemp.addView(hand, lp);

        ObjectAnimator animator;
        if (isJackpot) {
            hand.setX(location[0]);
            hand.setY(location[1] + dp(15));
            animator = ObjectAnimator.ofFloat(hand, View.TRANSLATION_Y, location[1]);
        } else {
            hand.setX(location[0]);
            hand.setY(location[1]);
            animator = ObjectAnimator.ofFloat(hand, View.TRANSLATION_Y, location[1] + view.getHeight());
            SoundManager.getInstance(this).playSound(SoundManager.coinSound);
        }

        animator.setDuration(1000)
                .start();

        // The listener is added after start(); this works only because the animation ends later on
        // the same thread.
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                hand.setVisibility(android.view.View.GONE);
                ViewGroup mParent = (ViewGroup) hand.getParent();

                try {
                    mParent.removeView(hand);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isJackpot) {
                    // The jackpot counter is animated from the old to the new value before the
                    // field is raised; the sum is cast to int, so values above the int range wrap.
                    animateCounter((int) jackpotCoins, (int) ((int) jackpotCoins + amount), (TextView) findViewById(R.id.tvJackPotCoinValue));
                    jackpotCoins = jackpotCoins + amount;
                } else {
                    playerHands.get(bottomSeat).addCoins(amount, bottomSeat);
                }
            }
        });
    }

    void collectJackpot() {
        HomeScreen.pendingWinAmount -= betAmount;

        // One tenth of the total of all seats' bets goes to the jackpot, e.g. a bet of 500 with
        // three players adds 150.
        showFloatingCoins(true, findViewById(R.id.tvJackPotCoinValue), (betAmount * playerCount) / 10L);

        String ginKey = PrefKeys.ginRummyKey;
        GamePreferences.setIntByKey(ginKey, GamePreferences.getIntByKey(ginKey) + 1);

        SoundManager.getInstance(this).playSound(SoundManager.coinSound);

        for (int i = playerCount - 1; i >= 0; i--) {
            showFloatingScore(i, -betAmount, i == bottomSeat, false);
        }
    }

    void clearPendingCard() {
        if (this.selectedCard == null) {
            return;
        }
        this.selectedCard.deselect();
        this.selectedCard = null;
        hideFingerHints();

        resetSelectionState();
    }

    // keeps the selected cards that came from seat j, then collects the other seats' unmelded
    // cards that fit seat j's melds and recounts what each of those seats has left
    void refreshCandidates(int j, boolean z) {
        // Keeps only the selected cards whose tag says they came from seat j, dropping any picked
        // for other seats.
        if (this.selectedCards.size() > 0) {
            ArrayList arrayList = new ArrayList();
            int i3 = 0;
            while (i3 < this.selectedCards.size()) {
                if (((CardTag) this.selectedCards.get(i3).getTag()).getFrom() == j) {
                    arrayList.add(this.selectedCards.get(i3));
                }
                i3++;
            }
            this.selectedCards.clear();
            ArrayList<Card> arrayList2 = this.selectedCards;
            arrayList2.addAll(arrayList);
        }

        // Candidates are collected only when seat j has melds or z forces it; cards already in the
        // holder's own melds are never offered.
        if (this.meldCounts[j] > 0 || z) {
            ArrayList<Card> arrayList3 = new ArrayList<>();
            int i4 = 0;
            while (i4 < playerHands.size()) {
                if (j != i4) {
                    ArrayList<Card> arrayList5 = new ArrayList<>(playerHands.get(i4).getHand());
                    for (int i5 = 0; i5 < playerHands.get(i4).getMelds().size(); i5++) {
                        arrayList5.removeAll(playerHands.get(i4).getMelds().get(i5).getCards());
                    }
                    for (int i6 = 0; i6 < arrayList5.size(); i6++) {
                        // The tag records the holder seat and the meld-owning seat j; its position
                        // is set later when the card fits a meld.
                        arrayList5.get(i6).setTag(new CardTag(i4, j));
                        arrayList3.add(arrayList5.get(i6));
                    }
                }
                i4++;
            }
            matchCardsToMelds(playerHands.get(j).getMelds(), arrayList3);

            int i10 = 0;
            while (i10 < playerHands.size()) {
                if (j != i10) {
                    ArrayList<Card> arrayList = new ArrayList<>(playerHands.get(i10).getHand());

                    for (Meld meld : playerHands.get(i10).getMelds()) {
                        arrayList.removeAll(meld.getCards());
                    }
                    // Cards that were laid off onto seat j's melds no longer count as deadwood for
                    // their holder.
                    arrayList.removeAll(selectedCards);
                    // cardPositions holds each seat's deadwood points after lay-offs;
                    // settleRoundScores reads it.
                    this.cardPositions[i10] = this.meldFinder.sumPoints(arrayList);
                }
                i10++;
            }
        }
    }

    void updateIndicators(int i) {
        if (i == bottomSeat && GamePreferences.isVibration()) {
            ((Vibrator) getSystemService("vibrator")).vibrate(100);
        }
        this.bottomTurnAnimator.hideTurnAnimation();
        this.leftTurnAnimator.hideTurnAnimation();
        this.topTurnAnimator.hideTurnAnimation();
        this.rightTurnAnimator.hideTurnAnimation();
        if (i == bottomSeat) {
            this.bottomTurnAnimator.startTurnAnimation(true);
        } else if (i == leftSeat && playerCount == 3) {
            this.leftTurnAnimator.startTurnAnimation(false);
        } else if (i == leftSeat && playerCount == 2) {
            this.topTurnAnimator.startTurnAnimation(true);
        } else if (i == rightSeat) {
            this.rightTurnAnimator.startTurnAnimation(false);
        }
    }

    /**
     * Tries each candidate card against each meld in turn; a card that keeps the meld a valid
     * sequence (type 2) or same-rank set (type 1) is kept and tagged, otherwise it is taken back
     * out. Works on copies of both lists, so the callers' lists are never reordered.
     */
    void matchCardsToMelds(ArrayList<Meld> arrayList, ArrayList<Card> arrayList2) {
        ArrayList arrayList3 = new ArrayList(arrayList2);
        ArrayList arrayList4 = new ArrayList(arrayList);
        int i = 0;
        while (i < arrayList4.size()) {
            int type = ((Meld) arrayList4.get(i)).getType();
            // a card that fits restarts the scan of the remaining cards for the same meld
            scan:
            while (true) {
                int i2 = 0;
                while (i2 != arrayList3.size()) {
                    Card card = (Card) arrayList3.get(i2);
                    CardTag cardTag = (CardTag) card.getTag();
                    ((Meld) arrayList4.get(i)).addCard(card);
                    if (type == 2) {
                        if (this.meldFinder.isSequence(((Meld) arrayList4.get(i)).getCards())) {
                            cardTag.setPos(i);
                            card.setTag(cardTag);
                            this.selectedCards.add(card);
                            // Removing at i2 and restarting the scan from 0 lets a card that
                            // failed earlier fit once this meld has grown, e.g. a 5 that did not
                            // fit 6-7-8 fits after the 9 is taken... no, after a 4 is taken no,
                            // after extension on the low end.
                            arrayList3.remove(i2);
                            continue scan;
                        }
                        ((Meld) arrayList4.get(i)).removeCard(card);
                    } else {
                        // Meld types other than 1 and 2 take no card, but the added card stays in
                        // the meld and i2 is not advanced, so such a meld with any candidate left
                        // loops here.
                        if (type != 1) {
                            continue;
                        }
                        if (this.meldFinder.isSameRank(((Meld) arrayList4.get(i)).getCards())) {
                            cardTag.setPos(i);
                            card.setTag(cardTag);
                            this.selectedCards.add(card);
                            arrayList3.remove(i2);
                            continue scan;
                        }
                        ((Meld) arrayList4.get(i)).removeCard(card);
                    }
                    i2++;
                }
                // Reached only when a full pass found no fitting card; moves on to the next meld.
                i++;
                break;
            }
        }
    }

    void addSmallReward() {
        double recordScoresTotalWins = (double) GamePreferences.getFloatRecord();
        GamePreferences.setLevel((float) (recordScoresTotalWins + 0.1d));
    }

    void addLargeReward() {
        double recordScoresTotalWins = (double) GamePreferences.getFloatRecord();
        GamePreferences.setLevel((float) (recordScoresTotalWins + 0.2d));

        if (winnerSeat == bottomSeat) {
            String ginKey = PrefKeys.ginRummyKey;
            GamePreferences.setIntByKeyOffset(ginKey, GamePreferences.getIntByKeyOffset(ginKey) + 1);
        }
    }

    ArrayList<Meld> findAdjacentRuns(ArrayList<Card> arrayList) {
        ArrayList<Meld> arrayList2 = new ArrayList<>();
        // These finders only compare neighbouring cards, so they expect a hand already sorted;
        // each hit is a two-card meld.
        for (int i = 0; i < arrayList.size() - 1; i++) {
            if (arrayList.get(i).getSuit().equals(arrayList.get(i + 1).getSuit()) && arrayList.get(i).getRank() + 1 == arrayList.get(i + 1).getRank()) {
                Meld meld = new Meld();
                meld.setType(2);
                meld.withCard(arrayList.get(i)).withCard(arrayList.get(i + 1));
                arrayList2.add(meld);
            }
        }
        return arrayList2;
    }

    void settleRoundScores() {
        int i = this.winnerSeat;
        // Seats after the winner are taken in turn, wrapping from the last seat to 0. The winner
        // gains each opponent's deadwood minus his own, e.g. opponent 18 and winner 5 give 13;
        // with three players the second opponent's difference is added too.
        int i2 = i == playerCount - 1 ? 0 : i + 1;
        int[] iArr = this.cardPositions;
        int i3 = iArr[i2] - iArr[i];
        int i4 = playerCount;
        if (i4 == threePlayers) {
            if (i2 != i4 - 1) {
                i2++;
            } else {
                i2 = 0;
            }
            i3 += iArr[i2] - iArr[i];
        }
        int i5 = this.bonusType;
        // Bonus points by bonusType: 11 gives 31, 12 or 14 give 25, anything else none.
        int i6 = i5 == 11 ? 31 : (i5 == 12 || i5 == 14) ? 25 : 0;
        int[] iArr2 = this.roundScores;
        int i7 = this.winnerSeat;
        iArr2[i7] = iArr2[i7] + i3 + i6;
        if (gameMode == IdRanges.twentyOneId) {
            recordRoundScore2(i3, i6);
        } else {
            recordRoundScore(i3, i6);
            // Outside the twenty-one mode the game ends once the winner's running total reaches
            // the configured target; recordRoundScore2 decides gameOver itself in that mode.
            this.gameOver = this.roundScores[this.winnerSeat] >= GamePreferences.getTargetScore();
        }
        // -1 matches no seat, so this only stops every turn animation.
        updateIndicators(-1);
        hideFingerHints();
        findViewById(R.id.btnKnock).setVisibility(View.GONE);
        findViewById(R.id.btnBigGin).setVisibility(View.GONE);
        findViewById(R.id.btnGin).setVisibility(View.GONE);
        boolean z3 = this.gameOver;
        if (!z3) {
            showScoreCard(z3, i3, i6);
        } else {
            playSound(SoundManager.gameWinSound);
            if (playerCount == 2) {
                int i8 = this.winnerSeat;
                if (i8 == 0) {
                    this.animatorTop.startAnimation();
                } else if (i8 == 1) {
                    this.animatorLeft.startAnimation();
                }
            } else {
                int i9 = this.winnerSeat;
                if (i9 == 0) {
                    this.animatorTop.startAnimation();
                } else if (i9 == 1) {
                    this.animatorBottom.startAnimation();
                } else if (i9 == 2) {
                    this.animatorRight.startAnimation();
                }
            }
            ActivityHandler activityHandler = this.delayHandler;
            if (activityHandler != null) {
                // Winnings are paid after 2000 ms so the win animation can play first.
                activityHandler.postDelayedOrQueue(new AddWinningsRunnable(this, i3, i6), 2000);
            }
        }
    }

    ArrayList<Meld> findGapSequences(ArrayList<Card> arrayList) {
        ArrayList<Meld> arrayList2 = new ArrayList<>();
        for (int i = 0; i < arrayList.size() - 1; i++) {
            // A same-suit gap of two ranks in either order, such as 4 and 6, is kept as a sequence
            // waiting for the middle card.
            if ((arrayList.get(i).getSuit().equals(arrayList.get(i + 1).getSuit()) && arrayList.get(i).getRank() + 2 == arrayList.get(i + 1).getRank()) || (arrayList.get(i).getSuit().equals(arrayList.get(i + 1).getSuit()) && arrayList.get(i).getRank() - 2 == arrayList.get(i + 1).getRank())) {
                Meld meld = new Meld();
                meld.setType(2);
                meld.withCard(arrayList.get(i)).withCard(arrayList.get(i + 1));
                arrayList2.add(meld);
            }
        }
        return arrayList2;
    }

    TextView moveViewToTop(TextView textView) {
        int[] location = new int[2];
        textView.getLocationInWindow(location);
        try {
            ((ViewGroup) textView.getParent()).removeView(textView);
            ((FrameLayout.LayoutParams) textView.getLayoutParams()).gravity = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((FrameLayout) this.gameDialog.findViewById(R.id.frmtop)).addView(textView);
        textView.setX((float) location[0]);
        textView.setY((float) location[1]);
        return textView;
    }

    ArrayList<Meld> findPairSets(ArrayList<Card> arrayList) {
        ArrayList<Meld> arrayList2 = new ArrayList<>();
        for (int i = 0; i < arrayList.size() - 1; i++) {
            // Two cards of equal rank but different suits make a two-card set.
            if (!arrayList.get(i).getSuit().equals(arrayList.get(i + 1).getSuit()) && arrayList.get(i).getRank() == arrayList.get(i + 1).getRank()) {
                Meld meld = new Meld();
                meld.setType(1);
                meld.withCard(arrayList.get(i)).withCard(arrayList.get(i + 1));
                arrayList2.add(meld);
            }
        }
        return arrayList2;
    }

    ArrayList<Card> handForPlayer(int i) {
        // Seats other than bottom and left map to deadwoodCards.
        return i == bottomSeat ? this.bottomMeld : i == leftSeat ? this.discardCandidates : this.deadwoodCards;
    }

    /**
     * Returns false when arranging the hand with the card puts that card last, the spot that is
     * discarded. Otherwise true when the card changes how many melds the best arrangement has, or
     * raises the count of melded cards.
     */
    boolean isSafeDiscard(int seat, Card card) {
        ArrayList<Card> arrayList = new ArrayList<>(playerHands.get(seat).getHand());
        int beforeCount = this.meldFinder.countMelded(arrayList);
        ArrayList<Card> arrayList2 = new ArrayList<>(arrayList);
        ArrayList<Meld> bestBefore = this.meldFinder.bestMelds(arrayList2);
        arrayList.clear();
        arrayList.addAll(playerHands.get(seat).getHand());
        arrayList.add(card);
        int afterCount = this.meldFinder.countMelded(arrayList);
        ArrayList<Card> arrayList4 = new ArrayList<>(arrayList);
        ArrayList<Meld> bestAfter = this.meldFinder.bestMelds(arrayList4);
        ArrayList<Card> arrayList5 = new ArrayList<>(arrayList);
        this.meldFinder.arrangeHand(arrayList5, this.discardPile);
        if (arrayList5.get(arrayList5.size() - 1).equals(card)) {
            return false;
        }
        if (bestBefore.size() != bestAfter.size()) {
            return true;
        }
        return afterCount > beforeCount;
    }

    boolean isValidSequence(ArrayList<Card> arrayList, Card card) {
        if (arrayList == null || arrayList.size() == 0 || card == null) {
            return false;
        }
        // With three or more cards, a card extending either end in the same suit fits. With fewer
        // it must extend a consecutive pair at either end or fill the gap of a two-apart pair;
        // with exactly one card arrayList.get(1) throws.
        if (arrayList.size() >= 3) {
            if (arrayList.get(0).getSuit().equals(card.getSuit()) && arrayList.get(0).getRank() - 1 == card.getRank()) {
                if (GameUtils.debugLogging) {
                    Log.d(this.logTag, "isValidSeq: " + card + " " + arrayList.toString());
                }
                return true;
            } else if (arrayList.get(arrayList.size() - 1).getSuit().equals(card.getSuit()) && arrayList.get(arrayList.size() - 1).getRank() + 1 == card.getRank()) {
                if (GameUtils.debugLogging) {
                    Log.d(this.logTag, "isValidSeq: " + card + " " + arrayList.toString());
                }
                return true;
            }
        } else if (arrayList.get(0).getSuit().equals(card.getSuit()) && arrayList.get(0).getRank() + 1 == arrayList.get(1).getRank() && arrayList.get(0).getRank() - 1 == card.getRank()) {
            if (GameUtils.debugLogging) {
                Log.d(this.logTag, "isValidSeq: " + card + " " + arrayList.toString());
            }
            return true;
        } else if (arrayList.get(arrayList.size() - 1).getSuit().equals(card.getSuit()) && arrayList.get(arrayList.size() - 1).getRank() - 1 == arrayList.get(0).getRank() && arrayList.get(arrayList.size() - 1).getRank() + 1 == card.getRank()) {
            if (GameUtils.debugLogging) {
                Log.d(this.logTag, "isValidSeq: " + card + " " + arrayList.toString());
            }
            return true;
        } else if (arrayList.get(0).getSuit().equals(card.getSuit()) && arrayList.get(0).getRank() + 2 == arrayList.get(1).getRank() && arrayList.get(0).getRank() + 1 == card.getRank()) {
            if (GameUtils.debugLogging) {
                Log.d(this.logTag, "isValidSeq: " + card + " " + arrayList.toString());
            }
            return true;
        }
        return false;
    }

    boolean isValidSet(ArrayList<Card> arrayList, Card card) {
        if (arrayList == null || arrayList.size() == 0 || card == null) {
            return false;
        }
        for (int i = 0; i < arrayList.size(); i++) {
            // A set accepts only a card of the same rank whose suit matches none of the set's
            // cards.
            if (card.getRank() != arrayList.get(i).getRank() || card.getSuit().equals(arrayList.get(i).getSuit())) {
                return false;
            }
        }
        if (GameUtils.debugLogging) {
            Log.d(this.logTag, "isValidSeq: " + card);
        }
        return true;
    }

    /**
     * Keeps a history in meldGroups: each round adds three rows with one score per seat. A row the
     * winner has not reached yet is filled with -1, and earlier rows' third entries are summed as
     * running totals, ignoring -1.
     */
    void recordRoundScore2(int i, int i2) {
        ArrayList<int[]> arrayList = new ArrayList<>();
        int size = meldGroups.size();
        int count = playerCount;
        int[] iArr = new int[count];
        int[] iArr2 = new int[count];
        int[] iArr3 = new int[count];
        // rows that have not been reached yet are marked with -1
        if (size == 0) {
            Arrays.fill(iArr2, -1);
            Arrays.fill(iArr3, -1);
        } else if (size == 1) {
            Arrays.fill(iArr3, -1);
        }
        if (size > 0) {
            int stage = 0;
            int i3 = 0;
            int i4 = 0;
            int i5 = 0;
            for (int i7 = 0; i7 < meldGroups.size(); i7++) {
                ArrayList<int[]> arrayList2 = meldGroups.get(i7);
                int[] iArr4 = arrayList2.get(0);
                int[] iArr5 = arrayList2.get(1);
                int[] iArr6 = arrayList2.get(2);
                i3 += Math.max(iArr6[0], 0);
                i4 += Math.max(iArr6[1], 0);
                if (playerCount == threePlayers) {
                    i5 += Math.max(iArr6[2], 0);
                }
                int i8 = this.winnerSeat;
                // stage becomes 1 once the winner has scored in a first row of any earlier round,
                // and 2 once he has scored in a second row; stage 2 is never lowered back to 1.
                if (iArr4[i8] > 0 && stage < 2) {
                    stage = 1;
                }
                if (iArr5[i8] > 0) {
                    stage = 2;
                }
            }
            if (stage == 0) {
                iArr[this.winnerSeat] = i + i2;
            } else if (stage == 1) {
                int i9 = this.winnerSeat;
                // At stage 1 the round score goes into the first two rows, at stage 2 into all
                // three.
                iArr2[i9] = iArr[i9] = i + i2;
            } else if (stage == 2) {
                int i9 = this.winnerSeat;
                int i10 = i + i2;
                iArr[i9] = i10;
                iArr2[i9] = i10;
                iArr3[i9] = i10;
            }
            // Only at stage 2 is the new score counted toward the totals; the game ends when any
            // seat's total reaches the target.
            if (stage >= 2) {
                int i11 = this.winnerSeat;
                if (i11 == bottomSeat) {
                    i3 += i + i2;
                } else if (i11 == leftSeat) {
                    i4 += i + i2;
                } else if (i11 == rightSeat) {
                    i5 += i + i2;
                }
                this.gameOver = i3 >= GamePreferences.getTargetScore() || i4 >= GamePreferences.getTargetScore() || i5 >= GamePreferences.getTargetScore();
            }
        } else {
            for (int i12 = 0; i12 < count; i12++) {
                int seat = this.winnerSeat;
                if (i12 != seat) {
                    iArr[i12] = 0;
                } else {
                    iArr[seat] = i + i2;
                }
            }
        }
        arrayList.add(iArr);
        arrayList.add(iArr2);
        arrayList.add(iArr3);
        meldGroups.add(arrayList);
        for (int i13 = 0; i13 < meldGroups.size(); i13++) {
            ArrayList<int[]> arrayList3 = meldGroups.get(i13);
            String str = Arrays.toString(arrayList3.get(0)) + " " + Arrays.toString(arrayList3.get(1)) + " " + Arrays.toString(arrayList3.get(2));
        }
    }

    @Override
    public void forceGarbageCollect() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    void onSlotPicked(int i) {
        this.selectedCard = getLastUnmeldedCard();
        Card card = this.selectedCard;
        if (card != null) {
            card.setEnabled(false);
        }
        this.bonusType = i;
        this.currentSeat = bottomSeat;
        hideFingerHints();
        findViewById(R.id.btnKnock).setVisibility(View.GONE);
        findViewById(R.id.btnGin).setVisibility(View.GONE);
        findViewById(R.id.btnBigGin).setVisibility(View.GONE);
        // The discard runs only while the player may act and a discard is pending; otherwise only
        // the bonus type and message are set.
        if (this.canAct && this.discardPending && this.selectedCard != null) {
            playSound(SoundManager.cardThrowSound);
            this.canAct = false;
            try {
                playerHands.get(bottomSeat).removeCard(this.selectedCard);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.discardPile.add(this.selectedCard);
            animateCardToOpenDeck(bottomSeat, this.selectedCard);
            sortPlayerHand(GamePreferences.isAutoGroup());
            if (GamePreferences.isAutoGroup()) {
                moveGroupsToFront();
            }
            clearPendingCard();
            updateKnockButtons(false);
            ActivityHandler activityHandler = this.delayHandler;
            if (activityHandler != null) {
                activityHandler.postDelayedOrQueue(new Runnable() {
                    public void run() {
                        PlayingGinRummy.this.rearrangeBottomCards(200f);
                        PlayingGinRummy.this.clearCardTouchListeners();
                    }
                }, 300);
            }
        } else if (this.selectedCard == null && this.bonusType == 11) {
            clearCardTouchListeners();
        }

        // With bonusType 11 the message shows at once; other types wait 1700 ms so the discard
        // animation can finish.
        this.drawCount = -1;
        int i2 = 1700;
        if (this.bonusType == 11) {
            i2 = 0;
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                PlayingGinRummy.this.showTextMessage(i, PlayingGinRummy.bottomSeat);
            }
        }, (long) i2);
    }

    // Positions of the cards fanned out in an arc around the given seat's anchor card.
    public float[] getArcPositions(int seat, int count, boolean forX) {
        float[] positions = new float[count];
        float radius = BaseGameActivity.getSize(15);
        // Each card in the fan is 6.923077 degrees apart, and the start angle centres the fan on
        // 90 degrees. For 7 cards it starts at 111 degrees, and the last card lands near 69.5
        // degrees.
        float startAngle = (count - 1) * 3.5F + 90.0F;
        int[] location = new int[2];
        if (seat == rightSeat) {
            // The seventh card view of each seat is the anchor. In a game with other than three
            // players, the left seat uses the top anchor ivMyCard7T instead of ivMyCard7L.
            findViewById(com.dorlario.cardsclub.R.id.ivMyCard7R).getLocationInWindow(location);
        } else if (seat == leftSeat) {
            if (playerCount == threePlayers) {
                findViewById(com.dorlario.cardsclub.R.id.ivMyCard7L).getLocationInWindow(location);
            } else {
                findViewById(com.dorlario.cardsclub.R.id.ivMyCard7T).getLocationInWindow(location);
            }
        } else if (seat == bottomSeat) {
            findViewById(com.dorlario.cardsclub.R.id.ivMyCard7).getLocationInWindow(location);
        }
        float centerX = location[0];
        // With three players the arc centre moves down by getSize(25); otherwise it moves up by
        // getSize(20). Seats that match none of the branches keep location at {0, 0}.
        float centerY = location[1] + (playerCount == threePlayers ? BaseGameActivity.getSize(25) : -BaseGameActivity.getSize(20));
        for (int i = 0; i < count; i++) {
            // The angle is in degrees and is turned into radians by the Math.toRadians(1.0)
            // factor. The fan sits on a circle of radius getSize(15) around the anchor card.
            double angle = -6.923077F * i + startAngle;
            if (forX) {
                positions[i] = (float) (centerX + radius * Math.cos(angle * Math.toRadians(1.0)));
            } else {
                positions[i] = (float) (centerY + radius * Math.sin(angle * Math.toRadians(1.0)));
            }
        }
        return positions;
    }

    void setClickListeners() {
        findViewById(com.dorlario.cardsclub.R.id.btnMagicChest).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.btnMenu).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.ivUserBottomPic).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.ll2PScorecard).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.ll3PScorecard).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.btnScorecard).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.imgSortSeq).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.imgSortSet).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.btnKnock).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.btnBigGin).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.btnGin).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.btnPass).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.btnLucyCard).setOnClickListener(this);
        findViewById(com.dorlario.cardsclub.R.id.ivDeckBase).setOnTouchListener(deckTouchListener);
        findViewById(com.dorlario.cardsclub.R.id.ivOpenDeckBase).setOnTouchListener(openDeckTouchListener);
    }

    // Rotation of each card in the arc fan.
    float[] getArcRotations(int seat, int count) {
        float[] rotations = new float[count];
        // This uses the same start angle and step as getArcPositions, so each rotation lines up
        // with the arc position of the same index. Subtracting 270 turns the arc angle into a card
        // tilt. For 1 card the result is 90 - 270 = -180.
        float startAngle = (count - 1) * 3.5F + 90.0F;
        for (int i = 0; i < count; i++) {
            rotations[i] = -6.923077F * i + startAngle - 90.0F - 180.0F;
        }
        return rotations;
    }

    void initGame() {
        bottomTurnAnimator = new TurnAnimationController(this, (LottieAnimationView) findViewById(com.dorlario.cardsclub.R.id.ivTurn0));
        leftTurnAnimator = new TurnAnimationController(this, (LottieAnimationView) findViewById(com.dorlario.cardsclub.R.id.ivTurn1));
        topTurnAnimator = new TurnAnimationController(this, (LottieAnimationView) findViewById(com.dorlario.cardsclub.R.id.ivTurn2));
        rightTurnAnimator = new TurnAnimationController(this, (LottieAnimationView) findViewById(com.dorlario.cardsclub.R.id.ivTurn3));
        delayHandler = new ActivityHandler(this, "Playing_GameHandler");
        playerHands = new SparseArray<>();
        // Only one of the two meld stores is created per game, chosen by gameMode. The other
        // static keeps whatever value it had before.
        if (gameMode == IdRanges.twentyOneId) {
            meldGroups = new ArrayList<>();
        } else {
            cardNameLists = new ArrayList<>();
        }
        selectedCards = new ArrayList<>();
        discardPile = new ArrayList<>();
        drawPile = new ArrayList<>();
        meldFinder = new MeldFinder();
        scoreHistory = new ArrayList<>();
        int playerCount = PlayingGinRummy.playerCount;
        // The score arrays are sized by playerCount, so playerCount must be set before initGame
        // runs. onCreate reads it from the intent first.
        cardPositions = new int[playerCount];
        roundScores = new int[playerCount];
        meldCounts = new int[playerCount];
        int height = BaseGameActivity.getSize(101);
        cardHeight = height;
        // Card width keeps the 78.174 : 101 aspect ratio of the card art against the scaled
        // height.
        cardWidth = (int) (height * 78.174 / 101.0);
        handScale = (float) height / BaseGameActivity.getSize(88);
        // If getSize(88) returns 0, handScale becomes infinite or NaN. A NaN cardScale falls
        // back to 1.0 so later scaling never uses NaN.
        cardScale = 1.2F / handScale;
        if (Float.isNaN(cardScale)) {
            cardScale = 1.0F;
        }
        setPlayingBackground();
    }

    // X positions of a stacked row of cards starting at the given view.
    float[] getStackPositions(int count, View anchor, float offset) {
        float[] positions = new float[count];
        // computeStackOffsets must return at least count entries. The offsets are truncated to int
        // before they are added.
        ArrayList<Float> offsets = computeStackOffsets(count);
        int playerCount = PlayingGinRummy.playerCount;
        int three = threePlayers;
        int i = 0;
        if (playerCount == three) {
            for (; i < count; i++) {
                // An offset of exactly 0 selects a small getSize(2) lead. Any other offset adds
                // getSize(45) plus the offset itself. Both player counts currently compute the
                // same values.
                if (offset == 0.0F) {
                    positions[i] = BaseGameActivity.getSize(2) + anchor.getX() + offsets.get(i).intValue();
                } else {
                    positions[i] = BaseGameActivity.getSize(45) + offset + anchor.getX() + offsets.get(i).intValue();
                }
            }
        } else {
            for (; i < count; i++) {
                if (offset == 0.0F) {
                    positions[i] = BaseGameActivity.getSize(2) + anchor.getX() + offsets.get(i).intValue();
                } else {
                    positions[i] = BaseGameActivity.getSize(45) + offset + anchor.getX() + offsets.get(i).intValue();
                }
            }
        }
        return positions;
    }

    @Override
    public void onClick(View view) {
        // Clicks within 700 ms of the last accepted click are dropped. The timestamp is set before
        // the sound plays, so a quick second tap on any button is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 700L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        playSound(SoundManager.buttonClickSound);
        if (view.getId() == com.dorlario.cardsclub.R.id.btnPass) {
            // Pass is ignored while a card animation is running, so it cannot start in the middle
            // of a move.
            if (animating) {
                return;
            }
            isPassAvailable = false;
            canAct = false;
            hideFingerHints();
            findViewById(com.dorlario.cardsclub.R.id.btnPass).setVisibility(View.GONE);
            showTextMessage(10, activeSeat);
        } else if (view.getId() == com.dorlario.cardsclub.R.id.btnLucyCard) {
            showWatchVideoDialog(getResources().getString(com.dorlario.cardsclub.R.string.hsWatchadto) + " "
                    + getResources().getString(com.dorlario.cardsclub.R.string.txt_get_lucky_card) + ".",
                    getResources().getString(com.dorlario.cardsclub.R.string.txt_get_lucky_card), new ActionCallback() {
                @Override
                public void onComplete() {
                    PlayingGinRummy.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The lucky card is played 200 ms after the video callback, posted on
                            // the main looper.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PlayingGinRummy.this.playLucyCard();
                                }
                            }, 200L);
                        }
                    });
                }
            });
        } else if (view.getId() == com.dorlario.cardsclub.R.id.btnKnock) {
            // Knock, big gin and gin go through onSlotPicked with the codes 13, 11 and 12.
            onSlotPicked(13);
        } else if (view.getId() == com.dorlario.cardsclub.R.id.btnBigGin) {
            onSlotPicked(11);
        } else if (view.getId() == com.dorlario.cardsclub.R.id.btnGin) {
            onSlotPicked(12);
        } else if (view.getId() == com.dorlario.cardsclub.R.id.imgSortSeq) {
            // Sorting needs a non-empty hand and a drawCount other than -1. The steps run in
            // order: refresh state, clear the pending card, regroup, relayout, then update the
            // buttons and the info panel.
            if (playerHands.get(bottomSeat).getCards().size() > 0 && drawCount != -1) {
                Collections.sort(playerHands.get(bottomSeat).getCards());
                sortPlayerHand(Boolean.TRUE);
                clearPendingCard();
                moveGroupsToFront();
                rearrangeBottomCards(150.0F);
                updateKnockButtons(true);
                updateInfoPanel();
            }
        } else if (view.getId() == com.dorlario.cardsclub.R.id.imgSortSet) {
            if (playerHands.get(bottomSeat).getCards().size() > 0 && drawCount != -1) {
                meldFinder.sortByRank(playerHands.get(bottomSeat).getCards());
                sortPlayerHand(Boolean.TRUE);
                clearPendingCard();
                moveGroupsToFront();
                rearrangeBottomCards(150.0F);
                updateKnockButtons(true);
                updateInfoPanel();
            }
        } else if (view.getId() == com.dorlario.cardsclub.R.id.btnMagicChest) {
            if (isAnyDialogShowing()) {
                return;
            }
            (magicCoinPopup = new MagicCoinPopup(this, true)).showImmersive().setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                }
            }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                @Override
                public void onClaim(int coins, boolean doubled) {
                    PlayingGinRummy.this.playSound(SoundManager.coinSound);
                    PlayingGinRummy.this.showFloatingScore(0, coins, false, true);
                    // The magic chest counter wraps back to 0 after 3.
                    if (GamePreferences.getSetMagicIndex() == 3) {
                        GamePreferences.setMagicIndex(0);
                    } else {
                        GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                    }
                }
            });
        } else if (view.getId() == com.dorlario.cardsclub.R.id.btnMenu) {
            if (isAnyDialogShowing()) {
                return;
            }
            showMenuDialog();
        } else if (view.getId() != com.dorlario.cardsclub.R.id.ll2PScorecard
                && view.getId() != com.dorlario.cardsclub.R.id.ll3PScorecard
                && view.getId() != com.dorlario.cardsclub.R.id.btnScorecard) {
            if (view.getId() == com.dorlario.cardsclub.R.id.ivUserBottomPic) {
                openUserProfile();
            }
        } else {
            if (isAnyDialogShowing()) {
                return;
            }
            showScoreboard();
        }
    }

    // ── Lifecycle ─────────────────────────────────────────────────────
    @Override
    protected void onCreate(Bundle bundle) {
        int sdk = Build.VERSION.SDK_INT;
        // The theme style must be applied before super.onCreate so the window picks it up.
        if (sdk >= 26) {
            getTheme().applyStyle(com.dorlario.cardsclub.R.style.Transparent11, true);
        } else if (sdk == 19 || sdk == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(bundle);
        // If the activity is finishing early, setup stops here, so fields like delayHandler and
        // players may stay null. The lifecycle callbacks below null-check them for that reason.
        if (shouldFinishEarly()) {
            return;
        }
        setContentView(com.dorlario.cardsclub.R.layout.activity_gin_rummy);
        HomeScreen.pendingWinAmount = 0L;
        isInForeground = true;
        isLeaving = false;
        // If the intent extras are missing, the game defaults to the standard mode, a bet of 0 and
        // two players.
        gameMode = getIntent().getIntExtra("GameType", IdRanges.eighteenId);
        betAmount = getIntent().getLongExtra("betValue", 0L);
        playerCount = getIntent().getIntExtra("totalPlayer", 2);
        adController = new NativeAdLoader(this);
        createHandler();
        initGame();
        layoutViews();
        setClickListeners();
        setupPlayers();
        // The board stays disabled until the round starts, which is 1 s after the optional
        // interstitial closes, or 1 s after setup when no ad is shown.
        setViewTreeEnabled(findViewById(com.dorlario.cardsclub.R.id.frmMain), false);
        // An interstitial is shown on about half of the game starts.
        if (new Random().nextBoolean()) {
            BaseGameActivity.getAdManager(this).showInterstitial(new AdCallback() {
                @Override
                public void onAdClosed(boolean closed) {
                    super.onAdClosed(closed);
                    if (PlayingGinRummy.this.delayHandler != null) {
                        PlayingGinRummy.this.delayHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                PlayingGinRummy.this.beginRound();
                            }
                        }, 1000L);
                    }
                    PlayingGinRummy.this.showNativeAd();
                }
            });
        } else {
            ActivityHandler handler = delayHandler;
            if (handler != null) {
                handler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        PlayingGinRummy.this.beginRound();
                    }
                }, 1000L);
            }
            showNativeAd();
        }
        if (GamePreferences.getPlTomTime() != 0) {
            GamePreferences.setPlTom(GameUtils.getFutureTimeSeconds(GamePreferences.getPlTomTime()));
        }
        magicCoinPopup = new MagicCoinPopup(this, true);
        new AnimationHelper(this, (LottieAnimationView) findViewById(com.dorlario.cardsclub.R.id.btnMagicChest))
                .playAnimation("lottie/anim_magic_coin/anim_magic_coin.json", "lottie/anim_magic_coin/images");
        setPlayerDisabledVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (GameUtils.isDebug) {
            Log.d("DEV__TEST", "onDestroy: ");
        }
        forceGarbageCollect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (GameUtils.isDebug) {
            Log.d("DEV__TEST", "onPause: ");
        }
        // Both handlers are paused so that scheduled game steps do not fire while the activity is
        // in the background. onResume resumes them.
        PausableHandler handler = animationHandler;
        if (handler != null) {
            handler.pause();
        }
        PausableHandler handler1 = delayHandler;
        if (handler1 != null) {
            handler1.pause();
        }
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (GameUtils.isDebug) {
            Log.d("DEV__TEST", "onRestart: ");
        }
        MagicCoinPopup popup = magicCoinPopup;
        if (popup != null) {
            popup.startCountdown();
            if (GameUtils.isDebug) {
                Log.d("__MegicCoin__", "startMagicCoinsTimer: START3");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (GameUtils.isDebug) {
            Log.d("DEV__TEST", "onResume: ");
        }
        if (shouldFinishEarly()) {
            return;
        }
        isInForeground = true;
        SoundManager.getInstance(this).resumeBgMusic();
        SparseArray<Card.CardPile> array = playerHands;
        // The user's coins are refreshed from preferences on resume. The size check guards against
        // the early-finish path, where no players were added.
        if (array != null && array.size() > 0) {
            playerHands.get(bottomSeat).setCoins(GamePreferences.getCoins(), bottomSeat);
        }
        PausableHandler handler = animationHandler;
        if (handler != null) {
            handler.resume();
        }
        PausableHandler handler1 = delayHandler;
        if (handler1 != null) {
            handler1.resume();
        }
        repositionHands();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (GameUtils.isDebug) {
            Log.d("DEV__TEST", "onStop: ");
        }
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        MagicCoinPopup popup = magicCoinPopup;
        if (popup != null) {
            popup.cancelCountdown();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            // Immersive sticky full screen with hidden navigation and status bars.
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
        if (hasFocus) {
            resumeAnimations();
        } else {
            pauseAnimations();
        }
    }

    // ── Player seat setup ─────────────────────────────────────────────
    void setupPlayers() {
        MyImageView[] picViews;
        TextView[] nameViews;
        TextView[] coinViews;
        // The left seat uses a different container for three players than for two. Index 0 of each
        // array is always the bottom user, index 1 the left seat and index 2 the right seat.
        if (playerCount == threePlayers) {
            findViewById(com.dorlario.cardsclub.R.id.frmUserLeftContainer).setVisibility(View.VISIBLE);
            findViewById(com.dorlario.cardsclub.R.id.frmUserLeftContainer1).setVisibility(View.GONE);
            picViews = new MyImageView[]{(MyImageView) findViewById(com.dorlario.cardsclub.R.id.ivUserBottomPic),
                    (MyImageView) findViewById(com.dorlario.cardsclub.R.id.ivUserLeftPic),
                    (MyImageView) findViewById(com.dorlario.cardsclub.R.id.ivUserRightPic)};
            nameViews = new TextView[]{(TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserBottomName),
                    (TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserLeftName),
                    (TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserRightName)};
            coinViews = new TextView[]{(TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserBottomCoinsValue),
                    (TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserLeftCoinsValue),
                    (TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserRightCoinsValue)};
        } else {
            findViewById(com.dorlario.cardsclub.R.id.frmUserLeftContainer1).setVisibility(View.VISIBLE);
            findViewById(com.dorlario.cardsclub.R.id.frmUserLeftContainer).setVisibility(View.GONE);
            picViews = new MyImageView[]{(MyImageView) findViewById(com.dorlario.cardsclub.R.id.ivUserBottomPic),
                    (MyImageView) findViewById(com.dorlario.cardsclub.R.id.ivUserLeftPic1),
                    (MyImageView) findViewById(com.dorlario.cardsclub.R.id.ivUserRightPic)};
            nameViews = new TextView[]{(TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserBottomName),
                    (TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserLeftName1),
                    (TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserRightName)};
            coinViews = new TextView[]{(TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserBottomCoinsValue),
                    (TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserLeftCoinsValue1),
                    (TextView) findViewById(com.dorlario.cardsclub.R.id.tvUserRightCoinsValue)};
        }
        // Shuffled avatar indices so every bot gets a different name and picture.
        ArrayList<Integer> avatarOrder = new ArrayList<>();
        for (int i = 0; i < GameUtils.avatars.length; i++) {
            avatarOrder.add(i);
        }
        Collections.shuffle(avatarOrder);
        MyImageView userPic = picViews[0];
        TextView userName = nameViews[0];
        TextView userCoins = coinViews[0];
        long coins = GamePreferences.getCoins();
        String name = GamePreferences.getPlayerName();
        Card.CardPile user = new Card.CardPile(this, userPic, userName, userCoins, coins, name, "");
        playerHands.put(bottomSeat, user);
        // Bots fill seats 1 up to playerCount - 1. The user is put at bottomSeat, so bottomSeat
        // is expected to be 0 for the keys not to collide.
        for (int i = 1; i < playerCount; i++) {
            MyImageView botPic = picViews[i];
            TextView botName = nameViews[i];
            TextView botCoins = coinViews[i];
            // Each bot gets a random stake between 25 and 49 times the bet. With a bet of 100,
            // that gives 2,500 to 4,900 coins.
            long multiplier = new Random().nextInt(25) + 25;
            long botCoinValue = betAmount * multiplier;
            // avatarOrder.get(i) is unique for each bot, so no two bots share a name or an avatar.
            // This requires botNames to have at least as many entries as avatars.
            String botNameValue = GameUtils.botNames[avatarOrder.get(i)];
            Card.CardPile bot = new Card.CardPile(this, botPic, botName, botCoins, botCoinValue, botNameValue, "");
            bot.setAvatarIndex(avatarOrder.get(i));
            playerHands.put(i, bot);
        }
        playerHands.get(bottomSeat).setCoins(GamePreferences.getCoins(), bottomSeat);
        playerHands.get(bottomSeat).setName(GamePreferences.getPlayerName(), bottomSeat);
        playerHands.get(bottomSeat).setPhoto(GamePreferences.getProfilePicture());
        for (int i = 1; i < playerHands.size(); i++) {
            Card.CardPile bot = playerHands.get(i);
            bot.getNameView().setText(bot.getName());
            bot.setName(bot.getName(), i);
            bot.getCoinsView().setText(GameUtils.formatCoins(bot.getCoins()));
            bot.getImageView().setImageResource(GameUtils.avatars[bot.getAvatarIndex()]);
            playerHands.get(i).setCoins(bot.getCoins(), i);
            playerHands.get(i).setName(bot.getName(), i);
            playerHands.get(i).setAvatarResource(GameUtils.avatars[bot.getAvatarIndex()]);
        }
        if (playerCount == threePlayers) {
            findViewById(com.dorlario.cardsclub.R.id.frmUserRightContainer).setVisibility(View.VISIBLE);
        }
        int mode = gameMode;
        // Standard and special modes show a target of 10. Zero-point and no-limit modes show their
        // own labels. Any other mode leaves the text unchanged.
        if (mode != IdRanges.eighteenId && mode != IdRanges.twentyOneId) {
            if (mode == IdRanges.nineteenId) {
                countLabel.setText("-/0");
            } else if (mode == IdRanges.twentyId) {
                countLabel.setText("-/-");
            }
        } else {
            countLabel.setText("-/10");
        }
    }

    public void addEndPointView(Dialog dialog, String title, String value) {
        EndPointView endPointView = new EndPointView(this);
        endPointView.init();
        endPointView.setEndPointTexts(title, value);
        ((FrameLayout) dialog.findViewById(com.dorlario.cardsclub.R.id.frmEndPoint)).addView(endPointView);
    }

    // Takes the top card off the open deck (the discard pile), or null when it is empty.
    public Card drawFromDeck() {
        // The top of the deck is the end of the list. remove(Object) deletes the first card equal
        // to it, which is the same card only when the cards in the deck are distinct.
        if (discardPile.size() > 0) {
            ArrayList<Card> list = discardPile;
            Card card = list.get(list.size() - 1);
            discardPile.remove(card);
            return card;
        }
        return null;
    }

    private void doNothing() {}

    private class SlotEntry {
        int value;
        int first;
        int second;

        public SlotEntry(int first, int second) {
            this.first = first;
            this.second = second;
        }

        public int getValue() {
            return value;
        }

        public int getSecond() {
            return second;
        }

        public int getFirst() {
            return first;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
