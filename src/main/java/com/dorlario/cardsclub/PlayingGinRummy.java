package com.dorlario.cardsclub;

import EvdaNex.NativeAdLoader;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cards.Card;
import cards.DeckManager;
import cards.melds.MeldAnalyzer;
import app.rummy.MeldFinder;

import app.util.ActivityHandler;

import java.util.ArrayList;

import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import popups.ScoreBoardDialog;
import app.scorecard2.ScoreCardDialog;
import utility.PulseFadeAnimator;
import utility.TurnAnimationController;

/**
 * Activity that receives clicks through its own onClick, because it implements
 * View.OnClickListener. Many fields below are static, so they outlive any single instance and are
 * shared by every instance of this class.
 */
public class PlayingGinRummy extends BaseGameActivity implements View.OnClickListener {
    public static int currentRound;
    public static int totalRounds;
    public static int targetScore;
    public static ActivityHandler handler;
    /**
     * SparseArray maps int keys without boxing. get() on a key that was never put returns null, so
     * callers must handle a missing hand.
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
    public static ArrayList<String[]> gameData;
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
    private ArrayList<Card> discardPile;
    int drawCount;
    private int cardsPending;
    int dragOffsetX;
    int dragOffsetY;
    MeldFinder meldFinder;
    private int currentSeat;
    int dropPosition;
    MeldAnalyzer meldAnalyzer;
    float[] cardXPositions;
    int gameMode;
    float[] cardYPositions;
    /**
     * Starts at 0, so a time check against it passes on the first click.
     */
    long lastClickTime;
    float[] cardRotations;
    ScoreCardDialog scoreCardDialog;
    ScoreBoardDialog scoreBoardDialog;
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
    private int[] roundScores;
    PulseFadeAnimator animatorRight;
    int[] totalScores;
    PulseFadeAnimator animatorBottom;
    private int[] meldCounts;
    private HelpDialog helpDialog;
    MagicCoinPopup magicCoinPopup;
    int winnerSeat;
    int firstPlayerSeat;
    public float cardScaleX;
    public float cardScaleY;
    int layoutWidth;
    int layoutHeight;
    RectF deckBounds;
    Dialog gameDialog;
    RectF discardBounds;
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
    public float handScaleX;
    public float handScaleY;
    Dialog exitDialog;
    int knockerSeat;
    int deadwoodLimit;
    int passCount;
    long gameStartTime;
    long turnStartTime;
    long elapsedTime;
    int[] cardPositions;
    int[] dropXList;
    int[] yCoords;
    private String savedFileName;
    int dealerSeat;
    int turnCount;
    private int savedDrawPileSize;
    int cardWidth;
    int cardHeight;
    int cardSpacing;
    private boolean gameEnded;
    private boolean discardPending;
    private boolean canAct;
    private boolean isShowBackImage;
    boolean animating;
    private int cardLimit;
    int discardsTaken;
    /**
     * hasDiscarded, isFirstRound, adShown and gameStarted are boxed Booleans that start as null.
     * Using one in a condition before it is assigned unboxes null and throws NullPointerException.
     */
    Boolean hasDiscarded;
    Boolean isFirstRound;
    Boolean adShown;
    Boolean gameStarted;
    /**
     * Final with no initializer, so each constructor must set it. Unlike handTouchListener and
     * pileTouchListener, it can never be replaced afterwards.
     */
    private final View.OnTouchListener cardTouchListener;
    int touchedCardIndex;
    View.OnTouchListener handTouchListener;
    View.OnTouchListener pileTouchListener;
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
}
