package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cardtable.Card;
import cardtable.CardCenter;
import cardtable.PlayerProfile;
import cardtable.SortKey;
import cardtable.TableState;
import cardtable.WinnerEvent;
import cardtable.views.CardStack;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import app.util.ActivityHandler;
import java.util.ArrayList;
import utility.PulseFadeAnimator;
import utility.TurnAnimationController;

public class PlayingTonk extends BaseGameActivity implements View.OnClickListener {
    /**
     * A static reference is shared by every instance of the class and outlives any single activity
     * object.
     */
    static PlayingTonk instance;
    /**
     * Being static, this flag applies to every instance at once rather than to one table.
     */
    public static boolean debugMode = false;
    /**
     * This single static AnimatorSet is shared across all instances. Animations added by one table
     * stay in the same set that another instance sees.
     */
    public static AnimatorSet animationSet = new AnimatorSet();
    /**
     * The array holds five entries, so valid indices run from 0 to 4. Any index outside that range
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] bunchDrawables = { R.drawable.bunch_1,
            R.drawable.bunch_2, R.drawable.bunch_3,
            R.drawable.bunch_4, R.drawable.bunch_5 };
    CardStack cardStack;
    public int currentSeat;
    private HelpDialog helpDialog;
    MagicCoinPopup magicCoinPopup;
    MessagePopup messagePopup;
    CardCenter cardCenter;
    TableMenuDialog tableMenuDialog;
    public ActivityHandler activityHandler;
    PulseFadeAnimator rightWinnerMarks;
    PulseFadeAnimator leftWinnerMarks;
    PulseFadeAnimator bottomWinnerMarks;
    TurnAnimationController bottomTurnAnim;
    TurnAnimationController leftTurnAnim;
    public ActivityHandler turnHandler;
    TurnAnimationController rightTurnAnim;
    private ImageView overlayImage;
    EvdaNex.NativeAdLoader adController;
    public ImageView dealerIcon;
    public ImageView deckView;
    public ImageView discardView;
    public int activeSeat;
    int dealIndex;
    PlayerProfile bottomCoinView;
    public ActivityHandler messageHandler;
    PlayerProfile leftCoinView;
    public int leadSeat;
    PlayerProfile rightCoinView;
    public long roundStartTime;
    private int turnCount;
    /**
     * This starts at seat 2 with playerCount at 3, so seat numbers begin inside a three-seat
     * range.
     */
    public int leftSeat = 2;
    public int playerCount = 3;
    boolean canPickFlag = false;
    boolean isDealing = false;
    /**
     * These blank finals have no initializer, so every constructor must assign each one exactly
     * once. Until then, reading them is a compile error.
     */
    public final int maxPlayers;
    public final int cardsPerHand;
    public final int bidLimit;
    public final int dealDelay;
    public final int animDuration;
    public final int turnTimeout;
    public final String logTag;
    public int bottomScore;
    public int leftScore;
    public int rightScore;
    public ArrayList<Card> handCards;
    public Button[] bottomButtons;
    public Button[] leftButtons;
    public Button[] rightButtons;
    public boolean allPlayersTonk;
    public boolean isBonusRound;
    public boolean allPlayersOpened;
    public boolean isRoundOver;
    public int dealCount;
    public boolean bottomOpened;
    public boolean hasDiscarded;
    public int bottomFoundSets;
    public int leftFoundSets;
    public int rightFoundSets;
    public int cardsMoved;
    public ArrayList<Card> stackCards;
    public int animationState;
    public ArrayList<Card> leftCards;
    public ArrayList<Card> rightCards;
    public WinnerEvent roundResult;
    /**
     * This is a boxed Boolean, so it can hold null besides true and false. Unboxing it into a
     * boolean while it is null throws a NullPointerException.
     */
    public Boolean isOpen;
    /**
     * This private final field is also assigned only in the constructors.
     */
    private final int cardOffset;
    public boolean leftTonked;
    public boolean rightTonked;
    public ArrayList<Card> bottomHand;
    public ArrayList<Card> leftHand;
    public ArrayList<Card> rightHand;
    public ArrayList<Card> discardCards;
    public int leftBubbleCount;
    public int rightBubbleCount;
    public int bottomBubbleCount;
    public int currentRound;
    public int[] cardCounts;
    public TableState tableState;
    public int[] playerIds;
    public CardSelection cardSelection;
    int totalRounds;
    SortKey sortKey;
    int cardDelay;
    int specialStateFlag;
    ImageView[] deadwoodCards;
    boolean canPick;
    boolean isGinPossible;
    boolean isDrawn;
    long lastDealTime;
    boolean hasDrawn;
    boolean canDiscard;
    boolean discardPending;
    ArrayList<Card> selectedCards;
    boolean dealtFlag;
    int deckIndex;
    int discardIndex;
    ArrayList<ImageView> coinViews;
    ArrayList<Card> pendingCards;
    ArrayList<Card> discardedCards;
    boolean isPaused;
    boolean isExtraSelect;
    int[] spLocation;
    int special;
    boolean leftPassed;
    boolean rightPassed;
    boolean bottomPassed;
    boolean leftDropped;
    boolean rightDropped;
    boolean bottomDropped;
    int[] cNumberOffset;
    private boolean isAnimating;
    private boolean isResumed;
    boolean showHints;
    boolean autoPlay;
    private boolean isClosing;
    int leadIndex;
    int passCount;
    private long lastActionTime;
    private boolean isBusy;
    private long lastClickTime;
    int selectedIndex;
    public long totalCoins;
    private boolean isAdLoaded;
    View.OnClickListener discardClickListener;
    View.OnClickListener onClickAction;
    /**
     * This is a final field with no initializer, so every constructor must assign this listener.
     * It cannot be replaced afterwards.
     */
    final View.OnTouchListener cardTouchListener;
    boolean isAdShown;
    FrameLayout adFrame;
    ImageView baseCardView;
}
