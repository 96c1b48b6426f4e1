package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.util.Property;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.turns.ActionQueue;
import app.turns.ActionStep;
import app.turns.MeldItem;
import app.turns.MeldQueue;
import app.turns.MeldStep;
import app.turns.MessageQueue;
import app.turns.PendingAction;
import app.turns.Step;
import app.ui.AdFlow;
import app.ui.BaseListener;
import app.ui.HelpDialog;
import app.ui.MagicCoinPopup;
import app.ui.MessagePopup;
import app.ui.TableMenuDialog;
import app.util.ActivityHandler;
import cardtable.Card;
import cardtable.CardCenter;
import cardtable.CardHand;
import cardtable.HintGenerator;
import cardtable.PlayerProfile;
import cardtable.RoundInfo;
import cardtable.Score;
import cardtable.SortKey;
import cardtable.TableState;
import cardtable.WinnerEvent;
import cardtable.views.CardStack;
import com.airbnb.lottie.LottieAnimationView;
import org.json.JSONException;
import org.json.JSONObject;
import ui.scorecard.ScoreCardDialog;
import utility.AnimationHelper;
import utility.GameEventCallbacks;
import utility.GamePreferences;
import utility.GameUtils;
import utility.IdRanges;
import utility.MyImageView;
import utility.PrefKeys;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Random;

/**
 * Tonk table screen. Views are sized from design-pixel numbers passed to getScaledSize, so the
 * proportions below stay fixed whatever the scale.
 *
 * Tonk table screen: deals, sorts, animates and settles a round for two or three seats; three-seat
 * layout is used when currentSeat equals playerCount.
 *
 * Activity for a three-seat Tonk table: seat 0 is the bottom (local) hand, seat 1 the right and
 * seat 2 the left, each with its own turn animation, winner marks and a row of five bubble
 * buttons.
 */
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
    int activeSeat = -1;
    public int dealIndex;
    PlayerProfile bottomCoinView;
    public ActivityHandler messageHandler;
    PlayerProfile leftCoinView;
    public int leadSeat = -1;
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
     * The finals take their values here; dealDelay, animDuration and turnTimeout are left for the
     * table to set.
     */
    private final int maxPlayers = 1;
    public final int cardsPerHand = 4;
    public final int bidLimit = 15;
    public int dealDelay;
    public int animDuration;
    public int turnTimeout;
    public final String logTag = "DCT";
    public int bottomScore;
    public int leftScore;
    public int rightScore;
    public ArrayList<Card> handCards = new ArrayList<>();
    public Button[] bottomButtons = new Button[5];
    public Button[] leftButtons;
    public Button[] rightButtons = new Button[5];
    public boolean allPlayersTonk = false;
    public boolean isBonusRound = false;
    public boolean allPlayersOpened;
    public boolean isRoundOver = false;
    int dealCount = -1;
    public boolean bottomOpened = false;
    public boolean hasDiscarded;
    public int bottomFoundSets;
    public int leftFoundSets;
    public int rightFoundSets;
    public int cardsMoved = 0;
    public ArrayList<Card> stackCards = new ArrayList<Card>();
    public int animationState = 0;
    ArrayList<Card> leftCards = new ArrayList<Card>();
    public ArrayList<Card> rightCards;
    public WinnerEvent roundResult = null;
    /**
     * This is a boxed Boolean, so it can hold null besides true and false. Unboxing it into a
     * boolean while it is null throws a NullPointerException.
     */
    public Boolean isOpen = Boolean.FALSE;
    /**
     * Starts at -1 until a round sets it.
     */
    int cardOffset = -1;
    public boolean leftTonked;
    public boolean rightTonked;
    public ArrayList<Card> bottomHand = new ArrayList<>();
    public ArrayList<Card> leftHand = new ArrayList<>();
    public ArrayList<Card> rightHand = new ArrayList<>();
    public ArrayList<Card> discardCards = new ArrayList<>();
    public int leftBubbleCount = 0;
    public int rightBubbleCount = 0;
    public int bottomBubbleCount = 0;
    public TableState currentRound = null;
    public int[] cardCounts = new int[2];
    public TableState tableState;
    public int[] playerIds = new int[2];
    public DiscardPile cardSelection;
    int totalRounds;
    int sortKey = 3;
    int cardDelay;
    int specialStateFlag;
    ImageView[] deadwoodCards;
    private boolean canPick = true;
    public boolean isGinPossible = false;
    boolean isDrawn = false;
    long lastDealTime;
    public boolean hasDrawn = false;
    boolean canDiscard = true;
    public boolean discardPending = false;
    public ArrayList<Card> selectedCards = new ArrayList<>();
    boolean dealtFlag = false;
    int deckIndex;
    int discardIndex;
    ArrayList<ImageView> coinViews = new ArrayList<ImageView>();
    ArrayList<Card> pendingCards = new ArrayList<Card>();
    public ArrayList<Card> discardedCards = new ArrayList<>();
    boolean isPaused = false;
    boolean isExtraSelect = false;
    int[] spLocation;
    int special;
    boolean leftPassed;
    boolean rightPassed;
    boolean bottomPassed;
    boolean leftDropped;
    boolean rightDropped;
    boolean bottomDropped;
    int[] cNumberOffset;
    boolean isAnimating = false;
    private boolean isResumed;
    boolean showHints;
    boolean autoPlay;
    private boolean isClosing;
    int leadIndex;
    int passCount;
    long lastActionTime = 0L;
    boolean isBusy;
    private long lastClickTime = 0L;
    int selectedIndex;
    public long totalCoins;
    private boolean isAdLoaded;


    // Picks up the discard pile's top card, or discards the single selected card once a card was picked.
    View.OnClickListener discardClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public synchronized void onClick(View view) {
            // Taps closer than 200 ms apart are dropped, a shorter window than the stock's 1000
            // ms.
            if (SystemClock.elapsedRealtime() - lastAmount < 200L) {
                return;
            }
            lastAmount = SystemClock.elapsedRealtime();
            discardPile.clear();
            isAnimating2 = false;

            // With both flags set the pile click does nothing at all.
            if (chaseDone && chaseFlag) {
                return;
            }

            // Outside the player's turn the notice shows only when handCards has a card, so an
            // empty pile gives no message.
            if (!isGinPossible) {
                if (handCards.size() > 0) {
                    showNotification(getApplicationContext().getResources().getString(R.string.not_not_your_turn));
                }
                return;
            }

            // If no card was taken yet this turn, the click picks up the pile's top card instead
            // of discarding.
            if (!chaseDone && !chaseFlag) {
                // This repeats the outer test, so the "already picked" branch below is never
                // reached.
                if (!chaseDone && !chaseFlag) {
                    chaseDone = true;
                    hasDrawn = true;

                    // handCards is used as the discard pile, with index 0 as its top card; it is
                    // assumed non-empty here.
                    Card top1 = handCards.get(0);
                    int[] arrayOfInt = getCardSize();
                    // Taking the last pile card shows the empty-pile image at the throw slot and
                    // makes it visible.
                    if (handCards.size() == 1) {

                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) top1.getLayoutParams();
                        lp.width = arrayOfInt[0];
                        lp.height = arrayOfInt[1];
                        ((ImageView) findViewById(R.id.ivBaseCardThrow)).setImageResource(R.drawable.img_dump_card);
                        findViewById(R.id.ivBaseCardThrow).setVisibility(View.VISIBLE);
                    }
                    handCards.remove(top1);
                    top1.flipOut();
                    top1.setOnClickListener(null);
                    updateBaseStackView();
                    playSound(SoundManager.cardThrowSound);
                    bottomHand.add(top1);
                    // The 50 ms delay lets bottomHand include the new card before it is reordered
                    // and animated into place.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reorderHand();
                            animateCardsTo(dealCount2, true, false, 150);
                        }
                    }, 50L);
                } else {
                    showNotification(getApplicationContext().getResources().getString(R.string.not_already_picked));
                }
                return;
            }

            // A discard happens unless canDiscard is still true and the hand holds exactly five
            // cards.
            if (!canDiscard || bottomHand.size() != 5) {
                int size = cardSorter.getCards4().size();
                // Exactly one card must be selected: more than one asks for a single card, none
                // repeats the "already picked" notice.
                if (size != 1) {
                    if (size > 1) {
                        showNotification(getApplicationContext().getResources().getString(R.string.not_select_only_oneCard));
                        return;
                    } else {
                        showNotification(getApplicationContext().getResources().getString(R.string.not_already_picked));
                        return;
                    }
                }

                Card top = (Card) cardSorter.getCards4().get(0);
                // Clearing isGinPossible here ends the player's turn, so further stock or pile
                // taps are rejected.
                isGinPossible = false;
                cardSorter.setPileType(0);
                if (isExtraSelect) {
                    isExtraSelect = false;
                }
                cardSorter.clearHighlights();

                selectedCards.clear();
                findViewById(R.id.btn_knock).setVisibility(View.GONE);

                bottomHand.remove(top);
                // The discarded card goes to index 0 so it becomes the new top of the discard
                // pile.
                handCards.add(0, top);
                selectedCards.add(top);
                // Removing the touch listener stops the discarded card from being dragged back
                // from the pile.
                top.setOnTouchListener(null);
                top.bringToFront();
                top.resetState();
                top.setTag(null);
                if (canDiscard) {
                    canDiscard = false;
                }
                activeSeat = 1;
                updateBaseStackView();
                throwCard2(top, 0);
                if (handler != null) {
                    // After 200 ms the remaining hand is re-laid out; handler may be null, in
                    // which case no re-layout is posted.
                    handler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            animateCardsTo(cardWidth, false, false, 150);
                        }
                    }, 200L);
                }
            }
            // On every tap that gets past the early returns, the bottom bubble count drops by one
            // unless isPaused2 or hasMelded is set.
            if (!isPaused2 && !hasMelded) {
                int bubbles = bottomBubbleCount;
                if (bubbles > 0) {
                    bottomBubbleCount = bubbles - 1;
                    // The bubble shows at most five.
                    if (bottomBubbleCount > 5) {
                        bottomBubbleCount = 5;
                    }
                    ((TextView) findViewById(R.id.bottom_bubble)).setText("" + bottomBubbleCount);
                    updateBubbleSelection(bottomBubbleCount, bottomButtons, true);
                } else {
                    // At zero the count is not decremented further, so it never goes negative.
                    updateBubbleSelection(0, bottomButtons, true);
                }
            }
        }
    };


    // Draws the top card of the stock pile into the bottom player's hand.
    View.OnClickListener onClickAction = new View.OnClickListener() {
        @Override
        public synchronized void onClick(View view) {
            // A second tap within 1000 ms of the last accepted one is ignored, so a double tap
            // cannot draw two cards.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            discardPile.clear();
            // Drawing is only allowed while isGinPossible is set; otherwise the player is told it
            // is not their turn.
            if (isGinPossible) {
                if (isExtraSelect) {
                    highlightSelectedCard(null);
                }

                if (handCards.size() > 0) {
                    Card handsCard = handCards.get(0);
                    for (Card card1 : handCards) {
                        if (Card.sameGroup(handsCard, card1)) {
                            highlightSelectedCard(null);
                            break;
                        }
                    }
                }

                // chaseDone or chaseFlag means a card was already taken this turn, so the stock
                // stays untouched until the turn resets.
                if (chaseDone || chaseFlag) {
                    showNotification(getApplicationContext().getResources().getString(R.string.not_already_picked));
                    return;
                }
                updateStackCounter();
                chaseDone = true;
                hasDrawn = true;

                // Assumes the stock is non-empty here; get(0) throws on an empty stackCards.
                Card top = stackCards.get(0);
                int[] size = getCardSize();
                // When the last stock card is drawn, the base stack image switches to the
                // empty-pile drawable so the table no longer shows a stock.
                if (stackCards.size() == 1) {

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) top.getLayoutParams();
                    lp.width = size[0];
                    lp.height = size[1];

                    ((ImageView) findViewById(R.id.ivBaseCardStack)).setImageResource(R.drawable.img_dump_card);
                }
                // The card is removed from stackCards before updateBaseStackView so the refreshed
                // stack count excludes it.
                stackCards.remove(top);
                top.flipToFront();
                top.setVisibility(View.VISIBLE);
                top.setOnClickListener(null);
                updateBaseStackView();
                playSound(SoundManager.cardThrowSound);
                bottomHand.add(top);
                Handler handler = new Handler();
                // The 50 ms delay lets the card join bottomHand and its view update before the
                // throw animation reads the hand layout.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateThrowCard(dealCount2, true, true);
                    }
                }, 50L);

            } else {
                showNotification(getApplicationContext().getResources().getString(R.string.not_not_your_turn));
            }
        }
    };
    /**
     * This is a final field, so the listener is set once here.
     * It cannot be replaced afterwards.
     */
    // Drag to reorder or throw a hand card, tap to select it.
    final View.OnTouchListener cardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            computeWindowOffset();
            // Slot X positions for the current hand size; the drag logic below indexes this array
            // by hand index.
            float[] cardPositions = computeCardPositions(bottomHand.size(), true);
            Card card = (Card) v;
            ImageView throwView = (ImageView) findViewById(R.id.ivBaseCardThrow);
            final float left = card.getX();
            final float top = card.getY();
            final float right = card.getX() + getCardSize()[0];
            final float bottom = card.getY() + getCardSize()[1];
            throwView.getLocationInWindow(playerIds);
            // Window rectangle of the discard slot, used on release to decide whether the card was
            // dropped on the pile.
            RectF discardRect = new RectF(playerIds[0], playerIds[1], playerIds[0] + throwView.getWidth(), playerIds[1] + throwView.getHeight());
            int cardIndex = indexOfCard(card);
            int action = event.getActionMasked();

            try {
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action == MotionEvent.ACTION_UP) {
                        // hasKnockBonus is set only once the press has lasted 100 ms, so it marks
                        // a release that ends a drag rather than a tap.
                        if (hasKnockBonus) {
                            if (cardSorter.getCards4().size() > 0) {
                                toggleCardSelection(v, true);
                            }
                            cardSorter.getCards4().clear();
                            selectedCards.clear();
                            discardPile.clear();
                            // The dragged card is the sole selection, since the selection lists
                            // were cleared just above.
                            cardSorter.cards.add(card);


                            int[] discLoc = new int[2];
                            findViewById(R.id.ivBaseCardThrow).getLocationInWindow(discLoc);
                            int pileType = cardSorter.getPileType();

                            for (CardHand cardHand : board.allCards()) {
                                for (int i = 0; i < cardHand.getCards().size(); i++) {
                                    ((Card) cardHand.getCards().get(i)).clearHighlight();
                                }
                                // Pile type 0 accepts every hand group; any other value restricts
                                // drops to groups of that type.
                                if (cardHand.getCardType() == pileType || pileType == 0) {
                                    boolean isValid = cardHand.isValidPlay(cardSorter.getCards4());
                                    cardHand.getLocationInWindow(playerIds);
                                    RectF handRect = new RectF(playerIds[0], playerIds[1], playerIds[0] + cardHand.getWidth(), playerIds[1] + cardHand.getHeight());
                                    // A drop counts only if the selection is a valid play for that
                                    // group, the finger is inside the group's rectangle, and a
                                    // card was taken this turn.
                                    if (isValid && handRect.contains((int) event.getRawX() - windowOffsetX, (int) event.getRawY()) && (chaseDone || chaseFlag)) {
                                        if (isGinPossible) {
                                            // A valid lay-off settles the round and returns false
                                            // right away, skipping the discard check and the hand
                                            // re-layout.
                                            isPaused = true;
                                            settleRound();
                                            pendingCards.clear();
                                            isAnimating2 = false;
                                            return false;
                                        }
                                    }
                                }
                            }
                            // RectF.intersect also shrinks discardRect to the overlap, but it is
                            // not read again in this event.
                            if (discardRect.intersect(left, top, right, bottom) && (chaseDone || chaseFlag)) {
                                if (isGinPossible) {
                                    // Throwing the last card re-enables touches on the parent
                                    // layout.
                                    if (bottomHand.size() == 0) {
                                        BaseGameActivity.setTouchBlocked(findViewById(R.id.frmParentLayout), false);
                                    }
                                    card.resetState();
                                    card.setTag(null);
                                    removeFromHand(card);
                                    findViewById(R.id.btn_knock).setVisibility(View.GONE);
                                    // Clearing isGinPossible ends the turn, so a second drop in
                                    // the same turn does nothing.
                                    isGinPossible = false;
                                    playSound(SoundManager.cardThrowSound);
                                    card.setOnTouchListener(null);
                                    throwCard(card, 0);
                                }
                            }
                            pendingCards.clear();
                            // The hand is re-laid out after every drag release so a card dropped
                            // elsewhere snaps back to its slot.
                            animateCardsTo(cardWidth, false, false, 150);

                        } else if (chaseDone || chaseFlag) {
                            // A tap toggles the card in discardPile: tapping a selected card
                            // removes it, otherwise it is added.
                            if (Card.containsCard(discardPile, card)) {
                                discardPile.remove(card);
                            } else {
                                discardPile.add(card);
                            }

                            if (discardPile.size() == 0) {
                                findViewById(R.id.btn_knock).setVisibility(View.GONE);
                            }
                            toggleCardSelection(v, false);

                            if (GameUtils.isDebug) {
                                for (int index = 0; index < cardSorter.getCards4().size(); index++) {
                                    Log.d("PlayingTonk", "onTouch: " + String.valueOf(cardSorter.getCards4().get(index)));
                                }
                            }
                            if (GameUtils.isDebug) {
                                Log.d("PlayingTonk", "onTouch: " + Card.isValidSelection(cardSorter.cards) + Card.isValidDiscard(cardSorter.cards));
                            }

                            // If the selection is neither a valid meld nor a valid discard, the
                            // knock button shows only in thirtyId mode with no bubbles left.
                            if (!Card.isValidSelection(cardSorter.cards) && !Card.isValidDiscard(cardSorter.cards)) {

                                drawFlag = false;
                                if (bottomBubbleCount == 0 && gameMode == IdRanges.thirtyId) {
                                    findViewById(R.id.btn_knock).setVisibility(View.VISIBLE);
                                }
                            } else {
                                drawFlag = true;
                                if (chaseDone || chaseFlag) {
                                    findViewById(R.id.btn_knock).setVisibility(View.GONE);
                                }
                            }
                        }
                        // Clearing isAnimating2 lets the next ACTION_DOWN start a new gesture.
                        isAnimating2 = false;
                        return true;
                    }
                    if (action != MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                } else {
                    lastActionTime = SystemClock.elapsedRealtime();
                    // A second pointer going down during an active gesture is rejected, so only
                    // one card moves at a time.
                    if (isAnimating2) {
                        return false;
                    }
                    isAnimating2 = true;
                    // lastIndex is captured at press time; swaps during the drag keep the hand
                    // size, so it stays valid.
                    lastIndex = bottomHand.size() - 1;

                    // The card is attached to the frame if it has no parent, so setX and setY
                    // below act on a visible view.
                    if (card.getParent() == null) {
                        ((FrameLayout) findViewById(R.id.lltfrm1)).addView(card);
                    }

                    hasKnockBonus = false;
                    dealtFlag = false;
                }

                long currentTime = SystemClock.elapsedRealtime();
                // A press held for 100 ms or more turns into a drag.
                if (currentTime - lastActionTime >= 100L) {

                    if (pendingCards.size() > 0) {
                        deselectCard(pendingCards.get(0));
                    }


                    hasKnockBonus = true;
                    // dealtFlag makes this setup run once per drag, on the first move past 100 ms,
                    // not on every move event.
                    if (!dealtFlag) {
                        // A new DiscardPile drops any earlier multi-card selection so only the
                        // dragged card is selected.
                        cardSorter = new DiscardPile();
                        for (int i = 0; i < bottomHand.size(); i++) {
                            bottomHand.get(i).raise();
                        }
                        highlightMeldCards(Boolean.FALSE, null);
                        toggleCardSelection(v, true);
                        if (GameUtils.isDebug) {
                            Log.d("CARD_TOUCH_CHECK", "Action Move: " + cardSorter.getCards4());
                        }
                        dealtFlag = true;
                    }


                    if (bottomHand.size() > 1) {
                        int rightIndex = cardIndex + 1;
                        int leftIndex = cardIndex - 1;

                        // The card is centred under the finger horizontally and placed 90% of its
                        // height above it so the finger does not cover it.
                        card.setX(event.getRawX() - windowOffsetX - card.getWidth() / 2);
                        card.setY(event.getRawY() - card.getHeight() * 0.9f);
                        float cardCenterX = card.getX() + card.getWidth() / 2;

                        float rightBoundLeft;
                        // The first card has no left neighbour, so only a right bound applies;
                        // 0.0f marks the unused bound.
                        if (cardIndex == 0) {
                            rightBoundLeft = cardPositions[1] + card.getWidth() / 2;
                        } else {
                            rightBoundLeft = 0.0f;
                        }
                        float leftBoundRight;
                        // The last card likewise uses only its left neighbour's centre as the
                        // bound.
                        if (cardIndex == lastIndex) {
                            leftBoundRight = cardPositions[lastIndex - 1] + card.getWidth() / 2;
                        } else {
                            leftBoundRight = 0.0f;
                        }

                        // For a middle card each bound is a neighbour slot's centre: the slot X
                        // plus half a card width.
                        if (rightIndex <= lastIndex && cardIndex != 0) {
                            rightBoundLeft = cardPositions[rightIndex] + card.getWidth() / 2;
                        }

                        if (leftIndex >= 0 && cardIndex != lastIndex) {
                            leftBoundRight = card.getWidth() / 2 + cardPositions[leftIndex];
                        }


                        if (cardIndex >= 0 && cardIndex <= lastIndex) {
                            // Between both bounds a middle card stays put; the end cards are
                            // handled here since they have only one bound.
                            if ((cardCenterX > leftBoundRight && cardCenterX < rightBoundLeft) || cardIndex == 0 || cardIndex == lastIndex) {
                                if (cardIndex == 0) {
                                    if (cardCenterX > rightBoundLeft) {
                                        moveCardToSlot(0, 1);
                                        Collections.swap(bottomHand, 0, 1);
                                    }
                                } else if (cardIndex == lastIndex && cardCenterX < leftBoundRight) {
                                    moveCardToSlot(lastIndex, lastIndex - 1);
                                    Collections.swap(bottomHand, lastIndex, lastIndex - 1);
                                }
                            } else {
                                // A middle card past a bound trades places with that neighbour, in
                                // both the view slots and bottomHand, so they stay in step.
                                if (cardCenterX < leftBoundRight) {
                                    moveCardToSlot(cardIndex, leftIndex);
                                    Collections.swap(bottomHand, leftIndex, cardIndex);
                                    // After the left swap the card sits one slot lower, so the
                                    // right check uses the updated index.
                                    cardIndex--;
                                }
                                if (cardCenterX > rightBoundLeft) {
                                    moveCardToSlot(cardIndex, rightIndex);
                                    Collections.swap(bottomHand, cardIndex, cardIndex + 1);
                                }
                            }
                        }
                    } else {
                        if (card.getParent() == null) {
                            ((FrameLayout) findViewById(R.id.lltfrm1)).addView(card);
                        }
                        card.setX(event.getRawX() - windowOffsetX - card.getWidth() / 2);
                        card.setY(event.getRawY() - card.getHeight() * 0.9f);

                    }
                    card.setRotation(0.0f);

                }

                return true;
            } catch (Exception e) {
                animateCardsTo(cardWidth, false, false, 150);
                e.printStackTrace();
            }
            return true;
        }
    };
    boolean isAdShown;
    FrameLayout adFrame = null;
    ImageView baseCardView = null;
    public ActivityHandler handler;
    public ActivityHandler gameHandler;
    public final int colorRed = 1;
    public final int colorBlack = 2;
    public final int colorWhite = 3;
    public final int colorBlue = 5;
    public ActivityHandler uiHandler;


    CardCenter board;

    public int gameMode;
    private int lastIndex;
    public int dealer = -1;

    public int phase = 0;
    public Button[] extraButtons = new Button[5];
    TurnAnimationController deckHelper;
    TurnAnimationController throwHelper;
    public int dealCount2 = -2;
    public boolean isPaused2 = false;

    public int bottomMeldCount = -1;
    public int dealerIndex = 0;
    public int cardsPerPlayer = 0;
    public int roundNumber = 0;
    public DiscardPile cardSorter = new DiscardPile();

    SortKey sortMode = SortKey.RANK;
    ImageView[] cardImages = new ImageView[10];
    boolean isDoubleStake = false;
    boolean animating2 = false;
    boolean isAnimating2 = false;
    boolean hasKnockBonus = false;
    boolean autoWinShown = false;
    int cardWidth = -1;
    int cardHeight = 5;
    ArrayList<Card> discardPile = new ArrayList<Card>();
    boolean highlightActive = false;
    boolean drawFlag = false;

    int[] cardPositions = new int[2];

    int dealerSeat = 0;
    boolean gameOverFlag = false;
    boolean hasMelded = false;
    boolean isHintShown = false;
    boolean isCardsHidden = false;
    boolean isHintShown2 = false;
    int[] cardSizes = new int[2];
    private boolean chaseDone = false;
    private boolean chaseFlag = false;


    int dealerSeat2 = 0;
    private boolean animating = false;
    private long lastAmount = 0L;
    int windowOffsetX = 0;
    public long lastTimestamp = 0L;
    private boolean isConnected = false;


    boolean touchEnabled = true;
    PlayerProfile rightPlayer;
    PlayerProfile leftPlayer;
    public ActivityHandler animationHandler;
    public ImageView baseCardView2;
    private HelpDialog menuDialog;
    public long stake;

    MessageQueue selectedCard;
    public ActivityHandler popupHandler;

    /*
     * Player Seats
     * 0 - Bottom
     * 1 - Right
     * 2 - Left
     */
	TurnAnimationController discardHelper;
	public ActivityHandler activityRef;
	public int handLimit;
	boolean hasPlayed = false;
    TurnAnimationController firstTurnController;
    TurnAnimationController secondTurnController;
    public ActivityHandler roundHandler;
    public ImageView rightHint;
    public ImageView bottomImageView;
    public int greenPoints;
    public int redPoints;
    boolean knockDone;
    int coinCount;
    private boolean turnLocked;
    public ActivityHandler postHandler;

    /* ===================== CARD DEAL ===================== */
    PulseFadeAnimator bottomPulse;
    PulseFadeAnimator rightPulse;
    PulseFadeAnimator leftPulse;
    public ActivityHandler mainHandler;
    public ImageView cardImageView;
    public ImageView stackImageView;
    public ImageView markerImageView;
    public long startTime;
    public int twoPlayers = 2;
    public int threePlayers = 3;
    public int knockSeat;
    public int auxValue;
    public int auxCount;
    public boolean stateFlag;
    public boolean rightAutoWin;
    public boolean leftAutoWin;
    public boolean otherAutoWin;
    public int currentTurn;
    public int gameState;
    boolean hasAutoWin;
    boolean isFirstRound;
    boolean isLastDeal;
    ArrayList<Card> pileCards;
    boolean isReplay;
    int coinsPerPlayer;
    boolean dealing;
    int nextDealer;
    private boolean bonusAnimating;
    public ActivityHandler context;
    HintGenerator hinter;
    TableMenuDialog firstDialog;
    MessagePopup alertDialog;
    MagicCoinPopup gameEngine;
    //--------- Other Variables --------- //
    public ActivityHandler playingHandler;

    //--------- Game Variables --------- //
    private boolean bubbleSelecting;
    public boolean bonusFlag;
    View.OnClickListener listener;
    boolean isKnockShown;
    public boolean gameOver;
   public long gameStartTime;
    public ActivityHandler backgroundHandler;
    //player and coin view
    TurnAnimationController turnAnim1;
    TurnAnimationController turnAnim3;
    cardtable.CardDeck deck;
    private long lastFlashTime;


    /**
     * Applies a player's coin change to their profile, then floats the amount up from their name.
     * For seat 0 the session total and the bottom profile take the real change before the
     * displayed amount may be swapped for -stake, so the popup can show a different figure from
     * the one applied. Seats other than 0, 1 and 2 change no coins and start at the window origin.
     */
    private void animateCoinChange(final int seat, long coinChange) {
        final int[] startCoords = new int[2];
        if (seat == 0) {
            HomeScreen.pendingWinAmount += coinChange;
            bottomCoinView.setCoins(bottomCoinView.getCoins() + coinChange);
            // In reverse scoring the bottom seat always shows a loss of exactly one stake,
            // whatever the change was.
            coinChange = GamePreferences.isReverseScoring() ? -stake : coinChange;
            findViewById(R.id.tvBottomUsername).getLocationInWindow(startCoords);
        } else if (seat == 2) {
            leftPlayer.setCoins(leftPlayer.getCoins() + coinChange);
            findViewById(R.id.tvLeftUsername).getLocationInWindow(startCoords);
        } else if (seat == 1) {
            rightPlayer.setCoins(rightPlayer.getCoins() + coinChange);
            findViewById(R.id.tvRightUsername).getLocationInWindow(startCoords);
        }

        int startX = startCoords[0];
        int startY = startCoords[1];



        final ImageView imv = new android.widget.ImageView(this);
        // The sign is written separately so that formatCompact only ever gets a non-negative
        // amount.
        imv.setImageBitmap(textToBitmap((coinChange < 0 ? "-" : "") + GameUtils.formatCompact(coinChange < 0 ? -coinChange : coinChange)));
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.TEMP)).addView(imv, lp);

        imv.setX(startX);
        imv.setY(startY);

        ObjectAnimator transY = ObjectAnimator.ofFloat(imv, View.TRANSLATION_Y, startY - dp(30));
        // Alpha stays at 1 for the whole run, so the label stays fully opaque until it is hidden
        // at the end.
        ObjectAnimator transA = ObjectAnimator.ofFloat(imv, View.ALPHA, 1, 1);
        AnimatorSet set1 = new AnimatorSet();
        set1.playTogether(transY, transA);
        set1.setDuration(1000);
        set1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding first keeps the label from lingering on screen during the 500 ms before
                // it is removed.
                imv.setVisibility(View.GONE);
                ViewGroup parent = (ViewGroup) imv.getParent();
                // When the handler is null the label is hidden but never removed, and the coin
                // texts are not refreshed here.
                if (handler != null) {
                    handler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The parent may already be gone if the layout was torn down
                                // meanwhile; the catch keeps that from crashing the callback.
                                parent.removeView(imv);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (handler != null) {
                                handler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        // When currentSeat equals leftSeat only the bottom and
                                        // right labels are refreshed, because that layout shows no
                                        // left player; otherwise all three are.
                                        if (currentSeat == leftSeat) {
                                            ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatAmount(GamePreferences.getChips(), false));
                                            ((TextView) findViewById(R.id.tvRightUsercoin)).setText(GameUtils.formatAmount(rightPlayer.getCoins(), false));
                                        } else {
                                            ((TextView) findViewById(R.id.tvLeftUsercoin)).setText(GameUtils.formatAmount(leftPlayer.getCoins(), false));
                                            ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatAmount(GamePreferences.getChips(), false));
                                            ((TextView) findViewById(R.id.tvRightUsercoin)).setText(GameUtils.formatAmount(rightPlayer.getCoins(), false));
                                        }
                                    }
                                }, 50);
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }
        });

        set1.start();

    }

    /**
     * Stores the horizontal offset between the window and the screen.
     */

    private void computeWindowOffset() {
        // Example: a window drawn at screen x 40 whose decor view sits at window x 0 gives
        // windowOffsetX = 40.
        int[] windowLocation = new int[2];
        int[] screenLocation = new int[2];

        getWindow().getDecorView().getLocationInWindow(windowLocation);
        getWindow().getDecorView().getLocationOnScreen(screenLocation);

        windowOffsetX = screenLocation[0] - windowLocation[0];

    }

    /**
     * Floats the amount upward from the player's name.
     *
     * @param seat-: position of player
     * @param coin-: the amount for animation
     */

    private void animateScorePopup(final int seat, long coin, final boolean isMoveUpwardive) {
        final int[] startCoords = new int[2];

        if (seat == 0) {
            // In reverse scoring the bottom seat always shows minus twice the stake, e.g. stake 50
            // shows -100.
            coin = GamePreferences.isReverseScoring() ? -(stake * 2) : coin;
            findViewById(R.id.tvBottomUsername).getLocationInWindow(startCoords);
        } else if (seat == 2) {
            findViewById(R.id.tvLeftUsername).getLocationInWindow(startCoords);
        } else if (seat == 1) {
            findViewById(R.id.tvRightUsername).getLocationInWindow(startCoords);
            // The right label starts 10 dp further right than its name view.
            startCoords[0] += dp(10);
        }

        int startX = startCoords[0];
        int startY = startCoords[1];

        final ImageView imv = new android.widget.ImageView(this);
        imv.setImageBitmap(textToBitmap(((coin < 0 ? "-" : "")) + (GameUtils.formatCompact(coin < 0 ? -coin : coin))));
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.TEMP)).addView(imv, lp);

        imv.setX(startX);
        imv.setY(startY);

        ObjectAnimator transY = ObjectAnimator.ofFloat(imv, View.TRANSLATION_Y, startY - dpHeight(35));
        ObjectAnimator transA = ObjectAnimator.ofFloat(imv, View.ALPHA, 1, 1);
        AnimatorSet set2 = new AnimatorSet();
        set2.playTogether(transY, transA);
        set2.setDuration(1000);
        set2.addListener(new TonkCoinFlyEndListener(this, seat, imv));

        set2.start();

    }

    /**
     * Creates the opponents and the local player and fills in their profiles.
     */

    private void setupPlayers(boolean newPlayers) {
        rightPlayer = new PlayerProfile();
        leftPlayer = new PlayerProfile();

        bottomCoinView = new PlayerProfile();

        // Shuffling a list of indices and taking the first two gives the two opponents different
        // entries; cardImageIds needs at least two entries, and playerNames must be at least as
        // long.
        ArrayList<Integer> dd = new ArrayList<>();
        for (int j = 0; j < GameUtils.cardImageIds.length; j++) {
            dd.add(j);
        }
        Collections.shuffle(dd);

        // The 10L keeps the product in long arithmetic. Coins range from stake*100 to stake*190,
        // e.g. stake 100 gives 10,000 to 19,000.
        rightPlayer.setCoins(stake * 10L * (10 + new Random().nextInt(10)));
        rightPlayer.setName(GameUtils.playerNames[dd.get(0)].toUpperCase());
        // The level field holds an image resource id, which is later turned into Base64 for the
        // profile picture.
        rightPlayer.setLevel(GameUtils.cardImageIds[dd.get(0)]);
        rightPlayer.setSource(1);

        leftPlayer.setCoins(stake * 10L * (10 + new Random().nextInt(10)));
        leftPlayer.setName(GameUtils.playerNames[dd.get(1)].toUpperCase());
        leftPlayer.setLevel(GameUtils.cardImageIds[dd.get(1)]);
        leftPlayer.setSource(2);

        bottomCoinView.setCoins(GamePreferences.getChips());
        bottomCoinView.setName(GamePreferences.getPlayerName().toUpperCase());
        // The local player has no image id; -1 marks that, and the bottom picture is loaded from
        // the language name instead.
        bottomCoinView.setLevel(-1);
        bottomCoinView.setSource(0);

        if (currentSeat == playerCount) { // Only for 3 player mode
            ((MyImageView) findViewById(R.id.ivProfileRight)).loadImage(bitmapResourceToBase64(rightPlayer.getLevel()), this);
            ((TextView) findViewById(R.id.tvRightUsername)).setText(rightPlayer.getName());
            ((MyImageView) findViewById(R.id.ivProfileLeft)).loadImage(bitmapResourceToBase64(leftPlayer.getLevel()), this);
            ((TextView) findViewById(R.id.tvLeftUsername)).setText(leftPlayer.getName());
            ((MyImageView) findViewById(R.id.ivProfileBottom)).loadImage(GamePreferences.getProfilePicture(), this);
            ((TextView) findViewById(R.id.tvBottomUsername)).setText(GamePreferences.getPlayerName());
            ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatAmount(GamePreferences.getChips(), false));
            ((TextView) findViewById(R.id.tvRightUsercoin)).setText(GameUtils.formatAmount(rightPlayer.getCoins(), false));
            ((TextView) findViewById(R.id.tvLeftUsercoin)).setText(GameUtils.formatAmount(leftPlayer.getCoins(), false));
        } else {
            ((MyImageView) findViewById(R.id.ivProfileRight)).loadImage(bitmapResourceToBase64(rightPlayer.getLevel()), this);
            ((TextView) findViewById(R.id.tvRightUsername)).setText(rightPlayer.getName());
            ((TextView) findViewById(R.id.tvRightUsercoin)).setText(GameUtils.formatAmount(rightPlayer.getCoins(), false));
            ((MyImageView) findViewById(R.id.ivProfileBottom)).loadImage(GamePreferences.getProfilePicture(), this);
            ((TextView) findViewById(R.id.tvBottomUsername)).setText(GamePreferences.getPlayerName());
            ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatAmount(GamePreferences.getChips(), false));
        }
    }

    /**
     * Shows the signed amount next to the player's profile picture,
     * sliding down when dropped and up otherwise.
     */

    private void animateScoreFloat(int seat, long coin, boolean isLeader, final boolean isDrop) {
        final int[] startCoords = new int[2];
        int startX;
        if (seat == 0) {
            findViewById(R.id.ivProfileBottom).getLocationInWindow(startCoords);

            // Horizontal centre of the picture, e.g. picture x 100 and width 80 gives 140.
            startX = startCoords[0] + findViewById(R.id.ivProfileBottom).getWidth() / 2;
        } else if (seat == 2) {
            findViewById(R.id.ivProfileLeft).getLocationInWindow(startCoords);
            startX = startCoords[0] + findViewById(R.id.ivProfileLeft).getWidth() / 2;
        } else if (seat == 1) {
            findViewById(R.id.ivProfileRight).getLocationInWindow(startCoords);
            startX = startCoords[0] + findViewById(R.id.ivProfileRight).getWidth() / 2;
        } else startX = 0;

        int startY = startCoords[1];
        // A centre of 0 or less falls back to the raw x. For an unknown seat both are 0.
        startX = startX > 0 ? startX : startCoords[0];

        final ImageView imv = new android.widget.ImageView(this);
        // Zero and positive amounts are shown with "+".
        imv.setImageBitmap(textToBitmap((coin < 0 ? "-" : "+") + (GameUtils.formatAmount(coin < 0 ? -coin : coin, false))));
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout) findViewById(R.id.frmParentLayout)).addView(imv, lp);
        // The view is added invisible and positioned inside post(), because its width is 0 until
        // it has been laid out, and centring needs that width.
        imv.setVisibility(View.INVISIBLE);

        final int finalStartX = startX;
        imv.post(new Runnable() {
            @Override
            public void run() {
                imv.setVisibility(View.VISIBLE);
                imv.setX(finalStartX - imv.getWidth() / 2);
                ObjectAnimator transY;
                // A drop starts at the picture and moves 40 dp down; otherwise it starts 40 dp
                // lower and rises back to the picture.
                if (isDrop) {
                    imv.setY(startY);
                    transY = ObjectAnimator.ofFloat(imv, View.TRANSLATION_Y, startY + dp(40));
                } else {
                    imv.setY(startY + dp(40));
                    transY = ObjectAnimator.ofFloat(imv, View.TRANSLATION_Y, startY);
                }
                ObjectAnimator transA = ObjectAnimator.ofFloat(imv, View.ALPHA, 1, 1);
                AnimatorSet set2 = new AnimatorSet();
                set2.playTogether(transY, transA);

                set2.setDuration(1500);
                set2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        imv.setVisibility(View.GONE);
                        ViewGroup parent = (ViewGroup) imv.getParent();
                        try {
                            parent.removeView(imv);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }
                });


                set2.start();
            }
        });
    }

    /**
     * animate the card flying towards the pot
     *
     * @param myView-:     card to fly off
     * @param targetView-: view the card flies to
     * @param i-:          index of the card
     */

    private void animateCardToPot(final ImageView myView,
                                  final TextView targetView, final int i) {
        int[] sourceCoords = {0, 0};
        int[] targetCoords = {0, 0};
        myView.getLocationInWindow(sourceCoords);

        // Adjust our coordinates, since it's already slightly away
        // from the border of the play area.
        sourceCoords[0] += (myView.getWidth() / 3);
        sourceCoords[1] += (myView.getHeight() / 3);

        targetView.getLocationInWindow(targetCoords);

        // Snapshot of the target view, placed over it
        final ImageView imv = new ImageView(this);
        ViewGroup fl = (ViewGroup) findViewById(R.id.TEMP);
        fl.addView(imv, new FrameLayout.LayoutParams(targetView.getWidth(), targetView.getHeight()));
        imv.setX(targetCoords[0]);
        imv.setY(targetCoords[1]);

        targetView.setDrawingCacheEnabled(true);
        Bitmap bitmap1 = targetView.getDrawingCache();
        // The bitmap is copied from the drawing cache before the cache is turned off, because
        // turning it off discards the cache bitmap.
        imv.setImageBitmap(Bitmap.createBitmap(bitmap1));
        targetView.setDrawingCacheEnabled(false);

        // The end point is the target's centre less 9 dp, so the card's corner lands near the
        // middle of the pot.
        targetCoords[0] += (targetView.getWidth() / 2 - dpHeight(9));
        targetCoords[1] += (targetView.getHeight() / 2 - dpHeight(9));

        // Use a Path and cubic-curve ObjectAnimator to move the card.
        final int ppx1 = sourceCoords[0] + (targetCoords[0] - sourceCoords[0]) / 2;
        // The y offset is source minus target, so the control point lies beyond the source, away
        // from the target. Example: source y 800 and target y 200 give 1100, and the card dips
        // before rising.
        final int ppy1 = sourceCoords[1] + (sourceCoords[1] - targetCoords[1]) / 2;

        Path path = new Path();
        path.moveTo(sourceCoords[0], sourceCoords[1]);
        path.cubicTo(sourceCoords[0], sourceCoords[1], ppx1, ppy1,
                targetCoords[0], targetCoords[1]);
        // Runs exactly once, so the start delay below is always 0.
        for (int j = 0; j < 1; j++) {
            // The card stays hidden until the animation starts, so it does not flash at its old
            // place.
            myView.setVisibility(View.GONE);
            ValueAnimator animator;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                animator = ObjectAnimator.ofFloat(myView, View.X, View.Y, path);
            } else {
                PathMeasure pm = new PathMeasure(path, false);
                float len = pm.getLength();
                float[] pos = {0, 0};
                // Before Lollipop there is no path-based ObjectAnimator, so 400 points are sampled
                // along the path and an integer index from 0 to 399 steps through them, always
                // staying within the array.
                final PointF[] pps = new PointF[400];
                for (int ii = 0; ii < 400; ii++) {
                    float dis = len * ii / 400;
                    pm.getPosTan(dis, pos, null);
                    PointF pp3 = new PointF(pos[0], pos[1]);
                    pps[ii] = pp3;
                }
                animator = ValueAnimator.ofInt(0, 400 - 1);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int i = (Integer) animation.getAnimatedValue();
                        // The 1 dp and 4 dp nudges apply only on this older path, so the end
                        // position differs slightly between API levels.
                        myView.setX(pps[i].x - dp(1));
                        myView.setY(pps[i].y - dp(4));
                    }
                });

            }
            animator.setInterpolator(new AccelerateInterpolator(1.2f));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // shrink the card away
                    AnimatorSet set = new AnimatorSet();
                    set.setInterpolator(new AnticipateInterpolator(1.5f));
                    set.playTogether(ObjectAnimator.ofFloat(myView, View.SCALE_X, 1, 0),
                            ObjectAnimator.ofFloat(myView, View.SCALE_Y, 1, 0));
                    set.setDuration(200);
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            super.onAnimationEnd(animation);
                            try {
                                myView.setVisibility(View.GONE);
                                ViewGroup parent = (ViewGroup) myView.getParent();
                                parent.removeView(myView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (i == 0) {
                                ValueAnimator valueAnimator = new ValueAnimator();
                                // The cast to int limits the count-up to the int range of stake.
                                valueAnimator.setObjectValues(0, (int) stake);
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        ((TextView) findViewById(R.id.tvpot))
                                                .setText(GameUtils.formatCompact(
                                                        Long.parseLong(String.valueOf(animation.getAnimatedValue())))
                                                );
                                    }
                                });
                                valueAnimator.setDuration(900);
                                valueAnimator.start();
                            }
                            try {
                                imv.setVisibility(View.GONE);
                                ViewGroup parent = (ViewGroup) imv.getParent();
                                parent.removeView(imv);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    set.start();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    myView.setVisibility(View.VISIBLE);

                }
            });
            animator.setStartDelay(j * 150);

            // Later cards fly longer, e.g. index 3 takes 650 ms, so they arrive one after another.
            animator.setDuration(500 + i * 50);
            animator.start();
            // Only the last card, index currentSeat * cardHeight - 1, gets this listener. It is
            // added after start(), which still delivers the end event. The old cards are cleared
            // and the base card is shown before the dealer icon moves, and the deal is scheduled
            // when that move starts.
            if (i == currentSeat * cardHeight - 1) {
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeOldCards(i);
                        updateBaseCardImage();
                        findViewById(R.id.ivBaseCardStack).setVisibility(View.VISIBLE);
                        animateDealerIcon(new GameEventCallbacks() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                scheduleDealAnimation();
                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
    }

    /**
     * Animates a card from its current spot onto the centre throw pile, then on finish picks the
     * next seat or ends the round. seatIndex is 0 bottom, 1 right, 2 left; any other value logs an
     * error and takes an empty list, so the round-over branch runs with activeSeat -1.
     */
    private void throwCard(final Card cardView, final int seatIndex) {

        stopControllers();
        deselectCard(cardView);

        chaseDone = false;
        cardView.bringToFront();

        // ---- Location of center throw pile ----
        int[] loc = new int[2];
        ImageView throwPile = findViewById(R.id.ivBaseCardThrow);
        throwPile.getLocationInWindow(loc);

        // ---- Small scale values to match discard card size ----
        float scale = 0.77f;

        // Scaling pivots on the view centre, so the scaled card's visible top-left shifts by half
        // the lost size. Subtracting it puts the shrunk card's corner on the pile's corner, e.g. a
        // 100px wide card at 0.77 gives (100 - 77) / 2 = 11px.
        int margLeft = (int) ((cardView.getWidth() - (cardView.getWidth() * scale)) / 2);
        int margTop = (int) ((cardView.getHeight() - (cardView.getHeight() * scale)) / 2);

        // ---- Animate X ----
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(
                cardView, View.X,
                loc[0] - margLeft
        );

        // ---- Animate Y ----
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(
                cardView, View.Y,
                loc[1] - margTop
        );

        // ---- Scale down ----
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(
                cardView,
                View.SCALE_Y,
                scale
        );

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(
                cardView,
                View.SCALE_X,
                scale
        );

        AnimatorSet set = new AnimatorSet();
        set.playTogether(yAnim, xAnim, scaleY, scaleX);
        set.setDuration(200);
        set.setInterpolator(new LinearInterpolator());

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Controllers are stopped before any turn change so no seat acts while the next
                // step is decided.
                stopControllers();

                ArrayList<Card> list;
                int activeSeat;

                // The next seat depends on who threw. When currentSeat equals playerCount, bottom
                // passes to seat 2 (left); otherwise to seat 1. Right hands to bottom and left to
                // right.
                switch (seatIndex) {
                    case 0: // bottom player
                        list = bottomHand;
                        if (currentSeat == playerCount)
                            activeSeat = 2;
                        else
                            activeSeat = 1;
                        break;
                    case 1:
                        list = rightHand;
                        activeSeat = 0;
                        break;
                    case 2:
                        list = leftHand;
                        activeSeat = 1;
                        break;

                    default:
                        list = new ArrayList<>();
                        activeSeat = -1;
                        Log.e("ERROR OCCURE", "");
                        break;
                }

                // The bubble counter only drops while not paused and before a meld. It is held to
                // at most 5, and once it reaches 0 the buttons are refreshed with 0 on each later
                // throw.
                if (!isPaused2) {
                    if (!hasMelded) {
                        if (bottomBubbleCount > 0) {
                            bottomBubbleCount--;
                            if (bottomBubbleCount > 5)
                                bottomBubbleCount = 5;
                            ((TextView) (findViewById(R.id.bottom_bubble))).setText("" + bottomBubbleCount);
                            updateBubbleSelection(bottomBubbleCount, bottomButtons, true);

                        } else {
                            updateBubbleSelection(0, bottomButtons, true);
                        }

                    }
                }

                // The hand is checked after the card was removed in the body below, which runs
                // right after start(), before this end callback fires.
                if (list.size() == 0) { // thrower has no cards left
                    if (seatIndex == 0) {
                        // Only the bottom seat gets the empty-hand ending here; a right or left
                        // seat with no cards ends its throw with nothing further.
                        animateBonus(0, GamePreferences.saveAndReturnInt(3));
                          if (handler != null) {
                              // The end of round is posted 200ms later, and only when a handler
                              // exists.
                              handler.postDelayedOrQueue(new Runnable() {
                                  @Override
                                  public void run() {
                                      if (selectedCard != null)
                                          selectedCard.getMessages().clear();
                                      animationState = 13;

                                      roundResult =  WinnerEvent.ZERO_CARDS_OF_USER ;
                                      // setWinnerSeat is called twice; the second call runs last,
                                      // so its seat is the one left set on the result.
                                      roundResult.setWinnerSeat(dealerSeat2);
                                      roundResult.setWinnerSeat(0);
                                      endRound(roundResult, false, 2750);

                                      }
                              }, 200);
                          }

                    }

                } else {

                    stopControllers();
                    // With cards left to draw play goes on; once the stack is empty the round
                    // closes on hand point totals, lowest winning.
                    if (stackCards.size() != 0) {
                        startTurn(activeSeat);

                    } else {

                        // stack is empty: the lowest hand total wins
                        int p1 = Card.handPoints(bottomHand);

                        int p2 = Card.handPoints(rightHand);
                        int p3 = Card.handPoints(leftHand);
                        // The three-way comparison is used only when currentSeat equals
                        // playerCount; otherwise just bottom and right are compared.
                        if (currentSeat == playerCount) {

                            // The strict cases take a sole lowest total. The tie cases that follow
                            // set allPlayersTonk, isRoundOver, bottomOpened or discardPending to
                            // mark which seats tied, and all name seat 2 last. A tie for highest,
                            // e.g. p1 = 5, p2 = 9, p3 = 9, meets none of these branches, so no
                            // endRound is called.
                            if (p1 < p3 && p1 < p2) {
                    if (selectedCard != null)
                        selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(0);
                                endRound(roundResult, false, 2781);
                            } else if (p2 < p3 && p2 < p1) {
                                if (selectedCard != null)
                                    selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(1);
                                endRound(roundResult, false, 2790);
                            } else if (p3 < p2 && p3 < p1) {
                                if (selectedCard != null)
                                    selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(2);
                                endRound(roundResult, false, 2799);
                            } else if (p3 == p2 && p2 == p1) {
                                allPlayersTonk = true;
                                if (selectedCard != null)
                                    selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(2);
                                endRound(roundResult, false, 2809);
                            } else if (p1 == p2 && p2 < p3)
                            {
                                isRoundOver = true;
                                if (selectedCard != null)
                                    selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(2);
                                endRound(roundResult, false, 2719);
                            } else if (p1 == p3 && p3 < p2)
                            {
                                bottomOpened = true;
                                if (selectedCard != null)
                                    selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(2);
                                endRound(roundResult, false, 2829);
                            } else if (p3 == p2 && p3 < p1)
                            {
                                discardPending = true;
                                if (selectedCard != null)
                                    selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(2);
                                endRound(roundResult, false, 2839);
                            }
                        }
                        else if(p1<p2){
                            if (selectedCard != null)
                                selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(0);
                            endRound(roundResult, false, 2851);
                        }
                        else if(p2<p1){
                            if (selectedCard != null)
                                selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(1);
                            endRound(roundResult, false, 2860);
                        }
                        else if(p1==p2){
                            allPlayersTonk = true;
                            if (selectedCard != null)
                                selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(1);
                            endRound(roundResult, false, 2870);
                        }
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        set.start();

        // The sound plays only for other seats.
        if (seatIndex != 0) { // Not Self player
            playSound(SoundManager.cardThrowSound);
        }
        // The card is shown at the start of the animation so the flight is visible.
        cardView.setVisibility(View.VISIBLE);
        if (seatIndex == 0) {
            // The bottom hand is re-laid out and the thrown card removed from it right after the
            // animation starts, so the list is already shorter when onAnimationEnd runs.
            animateCardsHome(cardWidth, false);
            bottomHand.remove(cardView);
            deselectCard(cardView);
        }

        // The thrown card goes to the front of handCards, so index 0 is always the latest throw.
        handCards.add(0, cardView);
    }

    /**
     * The casts below assume each view's parent type. Changing a view's parent in the layout XML
     * (FrameLayout vs LinearLayout) makes the matching cast throw ClassCastException.
     */
    @SuppressLint("WrongViewCast")
    private void applyLayoutSizes() {
        // Runs before any sizing, so the left profile's visibility is settled before its params
        // are changed.
        hideLeftProfile();
        // Only thirtyId shows "KNOCK". Every other gameMode value, including an unset 0, falls to
        // "NO KNOCK".
        if (gameMode == IdRanges.thirtyId)
            ((TextView) findViewById(R.id.tvMode)).setText("KNOCK");
        else
            ((TextView) findViewById(R.id.tvMode)).setText("NO KNOCK");

        // Each size is scaled once and the margins are derived from it as base * designValue /
        // designBase. Multiplying first keeps precision in integer math. For example, wd = 156
        // gives bottomMargin 156 * 45 / 78 = 90 and leftMargin 156 * 10 / 78 = 20.
        int wd = getScaledSize(78);
        // Layout params are edited in place and never reassigned through setLayoutParams, so they
        // apply on the views' next layout pass.
        FrameLayout.LayoutParams profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileLeft).getLayoutParams();
        profileLParams.height = wd;
        profileLParams.bottomMargin = wd * 45/78;
        profileLParams.leftMargin = wd * 10/78;
        wd = getScaledSize(39);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileLeft).getLayoutParams();
        profileLParams.width = wd;
        profileLParams.height = wd;
        // The top margin is a rounded-down fraction of wd. With wd = 39 it is 3, and with wd = 20
        // it is 20 * 3 / 39 = 1.
        profileLParams.topMargin = wd*3/39;

        wd = getScaledSize(45);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.ivFrameLeft).getLayoutParams();
        profileLParams.width = wd;
        profileLParams.height = wd;
        wd = getScaledSize(45);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.ivTurn1).getLayoutParams();
        profileLParams.width = wd;
        profileLParams.height = wd;

        int height = getScaledSize(34);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.frmleftnamecoins).getLayoutParams();
        profileLParams.height = height;
        // Keeps the 70:34 width-to-height ratio of the name/coin box. Height 68 gives width 140.
        profileLParams.width = height*70/34;

        findViewById(R.id.frmleftnamecoins).setPadding(getScaledSize(2),getScaledSize(2),getScaledSize(2),getScaledSize(2));
        setScaledTextSize((TextView) findViewById(R.id.tvLeftUsername),12);

        int ivHeight = getScaledSize(10);
        LinearLayout.LayoutParams linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.ivleftcoin).getLayoutParams();
        linLNameObjec.width = ivHeight;
        linLNameObjec.height = ivHeight;
        // The coin icon's gap is a fifth of its size. A 10 px icon gets a 2 px margin.
        linLNameObjec.rightMargin = ivHeight*2/10;

        setScaledTextSize((TextView) findViewById(R.id.tvLeftUsercoin),12);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.linLeftPonit).getLayoutParams();
        // A negative top margin pulls the point rows up over the element above them.
        layoutParams.topMargin = getScaledSize(-10);
        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.linRightPonit).getLayoutParams();
        layoutParams.topMargin = getScaledSize(-10);
        wd = getScaledSize(8);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.lbbl_1).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        // The gap is 3/8 of a dot. wd = 16 gives 6, and below 3 px it truncates to 0.
        int marginRight = 3 * wd/8;
        linLNameObjec.rightMargin = marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.lbbl_2).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        linLNameObjec.rightMargin = marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.lbbl_3).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        linLNameObjec.rightMargin =marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.lbbl_4).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        linLNameObjec.rightMargin = marginRight;
        // The fifth dot gets no rightMargin here, so it keeps whatever the layout XML gives it.
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.lbbl_5).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        wd = getScaledSize(20);
        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.tvUserLeftDealericon).getLayoutParams();
        layoutParams.width = wd;
        layoutParams.height = wd;
        // The dealer icon offset is 1.75 icon widths across and one icon height down. wd = 20
        // gives leftMargin 35 and topMargin 20.
        layoutParams.leftMargin = wd*35/20;
        layoutParams.topMargin = wd*20/20;


        // The right profile mirrors the left. Same numbers, with rightMargin in place of
        // leftMargin.
        wd = getScaledSize(78);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileRight).getLayoutParams();
        profileLParams.height = wd;
        profileLParams.bottomMargin = wd * 45/78;
        profileLParams.rightMargin = wd * 10/78;
        wd = getScaledSize(39);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileRight).getLayoutParams();
        profileLParams.width = wd;
        profileLParams.height = wd;
        profileLParams.topMargin = wd*3/39;

        wd = getScaledSize(45);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.ivFrameRight).getLayoutParams();
        profileLParams.width = wd;
        profileLParams.height = wd;
        wd = getScaledSize(45);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.ivTurn3).getLayoutParams();
        profileLParams.width = wd;
        profileLParams.height = wd;

        height = getScaledSize(34);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.frmrightnamecoins).getLayoutParams();
        profileLParams.height = height;
        profileLParams.width = height*70/34;

        findViewById(R.id.frmrightnamecoins).setPadding(getScaledSize(2),getScaledSize(2),getScaledSize(2),getScaledSize(2));
        setScaledTextSize((TextView) findViewById(R.id.tvRightUsername),12);

        ivHeight = getScaledSize(10);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.ivrightcoin).getLayoutParams();
        linLNameObjec.width = ivHeight;
        linLNameObjec.height = ivHeight;
        linLNameObjec.rightMargin = ivHeight*2/10;

        setScaledTextSize((TextView) findViewById(R.id.tvRightUsercoin),12);
        wd = getScaledSize(8);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.rbbl_1).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        marginRight = 3 * wd/8;
        linLNameObjec.rightMargin = marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.rbbl_2).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        linLNameObjec.rightMargin = marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.rbbl_3).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        linLNameObjec.rightMargin =marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.rbbl_4).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        linLNameObjec.rightMargin = marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.rbbl_5).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        wd = getScaledSize(20);
        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.tvUserRightDealericon).getLayoutParams();
        layoutParams.width = wd;
        layoutParams.height = wd;
        layoutParams.rightMargin = wd*35/20;
        layoutParams.topMargin = wd*20/20;

        wd = getScaledSize(84);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.llUserProfileBottom).getLayoutParams();
        profileLParams.height = wd;
        // The bottom profile is narrower than it is tall, at a 70:84 ratio. Height 84 gives width
        // 70.
        profileLParams.width = wd*70/84;

        wd = getScaledSize(40);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.turnBottomfrm).getLayoutParams();
        linLNameObjec.width = wd;
        linLNameObjec.height = wd;
        linLNameObjec.topMargin = wd*2/40;

        wd = getScaledSize(37);
        profileLParams = (FrameLayout.LayoutParams) findViewById(R.id.ivProfileBottom).getLayoutParams();
        profileLParams.width = wd;
        profileLParams.height = wd;


        height = getScaledSize(34);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.linbottomcoins).getLayoutParams();
        linLNameObjec.height = height;
        linLNameObjec.width = height*70/34;


        findViewById(R.id.linbottomcoins).setPadding(getScaledSize(2),getScaledSize(2),getScaledSize(2),getScaledSize(2));
        ((TextView) findViewById(R.id.tvBottomUsername)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(getScaledSize(12)));

        ((TextView) findViewById(R.id.tvBottomUsername)).setTypeface(GamePreferences.getInstance().boldFont);


        ivHeight = getScaledSize(10);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.ivbottomcoin).getLayoutParams();
        linLNameObjec.width = ivHeight;
        linLNameObjec.height = ivHeight;
        linLNameObjec.rightMargin = ivHeight*2/10;

        ((TextView) findViewById(R.id.tvBottomUsercoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX,(getScaledSize(12)));
        ((TextView) findViewById(R.id.tvBottomUsercoin)).setTypeface(GamePreferences.getInstance().boldFont);

        wd = getScaledSize(8);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.bbbl_1).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        marginRight = 3 * wd/8;
        linLNameObjec.rightMargin = marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.bbbl_2).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        linLNameObjec.rightMargin = marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.bbbl_3).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        linLNameObjec.rightMargin =marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.bbbl_4).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        linLNameObjec.rightMargin = marginRight;
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.bbbl_5).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.width = wd;
        wd = getScaledSize(20);
        layoutParams = (FrameLayout.LayoutParams) findViewById(R.id.tvUserBottomDealericon).getLayoutParams();
        layoutParams.width = wd;
        layoutParams.height = wd;
        // The bottom dealer icon uses its own offsets (32/20, 17/20), not the side ones (35/20,
        // 20/20).
        layoutParams.leftMargin = wd*32/20;
        layoutParams.topMargin = wd*17/20;



        wd = getScaledSize(50);
        FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams) findViewById(R.id.btnMegicCoin).getLayoutParams();
        param2.height = wd;
        param2.width = wd;
        param2.topMargin = wd * 5/50;
        // This margin divides by 60 while the other values here divide by 50. wd = 50 gives 54.
        param2.leftMargin = wd * 65/60;

        wd = getScaledSize(50);
        param2 = (FrameLayout.LayoutParams) findViewById(R.id.btnMenu).getLayoutParams();
        param2.width =  wd;
        param2.height =  wd;
        param2.setMargins(getScaledSize(5),  getScaledSize(5),  getScaledSize(5),  getScaledSize(5));

        wd = getScaledSize(40);
        param2 = (FrameLayout.LayoutParams) findViewById(R.id.frmRoundDetails).getLayoutParams();
        param2.height =  wd;
        // The round-details box is 130:40 wide. wd = 40 gives width 130 and topMargin 5.
        param2.width =  wd * 130/40;
        param2.topMargin =  wd * 5/40;
        param2.rightMargin =  wd * 15/40;
        findViewById(R.id.frmRoundDetails).setPadding(getScaledSize(2),getScaledSize(2),getScaledSize(2),getScaledSize(2));
        findViewById(R.id.linInner).setPadding(getScaledSize(1),getScaledSize(1),getScaledSize(1),getScaledSize(1));
        setScaledTextSize((TextView) findViewById(R.id.tvBetText),11);
        setScaledTextSize((TextView) findViewById(R.id.tvpot),14);
        setScaledTextSize((TextView) findViewById(R.id.tvModeText),11);
        setScaledTextSize((TextView) findViewById(R.id.tvMode),14);


        wd = getScaledSize(50);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.btnSort).getLayoutParams();
        linLNameObjec.width = wd;
        linLNameObjec.height = wd;
        FrameLayout.LayoutParams param1 = (FrameLayout.LayoutParams) findViewById(R.id.btn_knock).getLayoutParams();
        param1.width = wd;
        param1.height = wd;
        param1.bottomMargin = 55 * wd/50;

        wd = getScaledSize(47);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.ivBottomPoints).getLayoutParams();
        linLNameObjec.width = wd;
        linLNameObjec.height = wd;
        // Left and right margins are set together so the points badge stays centred between them.
        linLNameObjec.rightMargin = linLNameObjec.leftMargin = 5 * wd/47;
        linLNameObjec.bottomMargin = 3 * wd/47;
        // ivBottomPoints is a TextView inside a LinearLayout, so it is both resized and given a
        // text size.
        setScaledTextSize((TextView) findViewById(R.id.ivBottomPoints), 24);

        wd = getScaledSize(90);

        param1 = (FrameLayout.LayoutParams) findViewById(R.id.lltfrm1).getLayoutParams();
        param1.height = wd;
        param1.width = wd * 165/90;
        param1.topMargin = 5 * wd/90;

        wd = getScaledSize(81);

        param2 = (FrameLayout.LayoutParams) findViewById(R.id.ivBaseCardStack).getLayoutParams();
        param2.height = wd;
        // Card stack width keeps the 58:81 card ratio. wd = 81 gives 58 wide and a 40 px right
        // margin.
        param2.width = 58 * wd/81;
        param2.rightMargin = 40 * wd/81;

        int wdh = getScaledSize(17);

        param2 = (FrameLayout.LayoutParams) findViewById(R.id.tvBaseCardStackCounter).getLayoutParams();
        param2.height = wdh;
        param2.width = wdh *26/17;
        // The counter badge is placed relative to the stack by fractions of its own 17-unit
        // height, so it stays on the stack corner as the scale changes.
        param2.bottomMargin = wdh *24/17;
        param2.rightMargin = wdh *41/17;
        setScaledTextSize((TextView) findViewById(R.id.tvBaseCardStackCounter),14);

        wd = getScaledSize(81);
        param1 = (FrameLayout.LayoutParams) findViewById(R.id.ivBaseCardThrow).getLayoutParams();
        param1.height = wd;
        param1.width = 62 * wd/81;
        param1.leftMargin = 35 * wd/81;

        wd = getScaledSize(10);
        FrameLayout.LayoutParams fl  =(FrameLayout.LayoutParams) findViewById(R.id.frmMeldBackground).getLayoutParams();
        fl.leftMargin = wd;
        fl.rightMargin = wd;

        wd = getScaledSize(74);
        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.lltfrm).getLayoutParams();
        linLNameObjec.height = wd;
        linLNameObjec.bottomMargin = 5 * wd/74;
        // Both side margins are 80/74 of the row height. wd = 74 gives 80 on each side.
        linLNameObjec.rightMargin = linLNameObjec.leftMargin = 80 * wd/74;

        linLNameObjec = (LinearLayout.LayoutParams) findViewById(R.id.lltfrm2).getLayoutParams();
        linLNameObjec.height = wd;
        // The second card row is wider when the current seat is leftSeat: 400 rather than 300
        // design units. wd = 74 gives 400 or 300.
        linLNameObjec.width = ((currentSeat == leftSeat)?400:300) * wd/74;
        linLNameObjec.bottomMargin = 10 * wd/74;



        wd = getScaledSize(20);
        fl = (FrameLayout.LayoutParams) findViewById(R.id.centercoin).getLayoutParams();
        fl.leftMargin = wd;
        fl.rightMargin = wd;

        wd = getScaledSize(25);
        fl = ((FrameLayout.LayoutParams) findViewById(R.id.frmTable).getLayoutParams());
        fl.height = wd;

        wd = getScaledSize(21);
        LinearLayout.LayoutParams llp = ((LinearLayout.LayoutParams) findViewById(R.id.icn_noti).getLayoutParams());
        llp.height = wd;
        llp.width = wd * 19/21;


        setScaledTextSize((TextView) findViewById(R.id.tvNotify),12);

        wd = getScaledSize(103);

        param2 = (FrameLayout.LayoutParams) findViewById(R.id.ivMyCard7).getLayoutParams();
        param2.height = wd;
        // Only ivMyCard7 is sized here, at an 80:103 width-to-height ratio. wd = 103 gives width
        // 80.
        param2.width = 80 * wd/103;

        // cardDelay is borrowed as the size base for the double-pay labels. After this method the
        // field holds getScaledSize(15), which any later reader of cardDelay will see.
        cardDelay =  getScaledSize(15);

        param1 = (FrameLayout.LayoutParams) findViewById(R.id.tvDoublePayBottom).getLayoutParams();
        param1.height = cardDelay;
        param1.width = cardDelay * 102/15;
        // The bottom label sits 6 label-heights up (90/15). The side labels at 356 and 362 sit
        // higher, at 110/15.
        param1.bottomMargin = 90 * cardDelay/15;

        cardDelay =  getScaledSize(15);
        param1 = (FrameLayout.LayoutParams) findViewById(R.id.tvDoublePayRight).getLayoutParams();
        param1.height = cardDelay;
        param1.width = cardDelay * 102/15;
        param1.bottomMargin = 110 * cardDelay/15;

        cardDelay =  getScaledSize(15);
        param1 = (FrameLayout.LayoutParams) findViewById(R.id.tvDoublePayLeft).getLayoutParams();
        param1.height = cardDelay;
        param1.width = cardDelay * 102/15;
        param1.bottomMargin = 110 * cardDelay/15;


        wd = getScaledSize(30);

        param2 = (FrameLayout.LayoutParams) findViewById(R.id.frmBottomWinner).getLayoutParams();
        param2.height = wd;
        // The winner banners share a 61:30 ratio. Only their margins differ by seat.
        param2.width = 61 * wd/30;

        param2.leftMargin = 5 * wd/30;
        param2.bottomMargin = 25 * wd/30;

        wd = getScaledSize(30);
        param2 = (FrameLayout.LayoutParams) findViewById(R.id.frmLeftWinner).getLayoutParams();
        param2.height = wd;
        param2.width = 61 * wd/30;
        param2.leftMargin = 15 * wd/30;
        param2.bottomMargin = 45 * wd/30;

        wd = getScaledSize(30);
        param2 = (FrameLayout.LayoutParams) findViewById(R.id.frmRightWinner).getLayoutParams();
        param2.height = wd;
        param2.width = 61 * wd/30;
        param2.bottomMargin = 45 * wd/30;
        param2.rightMargin = 15 * wd/30;

        // Called after all sizing, so the background update sees the final params.
        updateBackground();


        // This uses the same seat test as the lltfrm2 width at 317, so the two must change
        // together.
        if(currentSeat == leftSeat){
            // In this branch only frm_1 is hidden and frm_2 is left as it was. The else branch
            // always shows both.
            findViewById(R.id.frm_1).setVisibility(View.GONE);
        }else{
            findViewById(R.id.frm_1).setVisibility(View.VISIBLE);
            findViewById(R.id.frm_2).setVisibility(View.VISIBLE);
        }

        wd = getScaledSize(55);
        fl = (FrameLayout.LayoutParams) findViewById(R.id.frmNA).getLayoutParams();
        fl.height = wd;
        fl.width = 100 * wd/55;
        fl.topMargin = 5 * wd/55;
        // frmNA is offset 120/55 of its height from the left. wd = 55 gives leftMargin 120 and
        // width 100.
        fl.leftMargin = 120 * wd/55;
    }

	/**
	 * Flies a bitmap snapshot of fromCard... wait, careful: fromLoc is taken from toItem and toLoc
	 * from fromCard; the path runs from toItem's window position (offset by a third of its size)
	 * toward fromCard's centre, and it is toItem that is animated along it, then removed.
	 */
	private void animateCardToPile(final ImageView fromCard, final ImageView toItem, final int pos,
	                               final int cardsPerPerson) {
		int[] fromLoc = {0, 0};
		int[] toLoc = {0, 0};
		// fromLoc is filled from toItem, not fromCard; the two arrays are named for the path's
		// start and end, not for the parameters.
		toItem.getLocationInWindow(fromLoc);
		fromLoc[0] += toItem.getWidth() / 3;
		fromLoc[1] += toItem.getHeight() / 3;

		(fromCard).getLocationInWindow(toLoc);
		ImageView coinImageView = new ImageView(PlayingTonk.this);
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.frmTemp);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fromCard.getWidth(), fromCard.getHeight());
		viewGroup.addView(coinImageView, params);
		coinImageView.setX(toLoc[0]);
		coinImageView.setY(toLoc[1]);
		fromCard.setDrawingCacheEnabled(true);
		// The drawing cache is copied into a new Bitmap before the cache is disabled, because
		// disabling it may recycle the cached bitmap the ImageView would otherwise still point to.
		Bitmap b = Bitmap.createBitmap(fromCard.getDrawingCache());
		coinImageView.setImageBitmap(b);
		fromCard.setDrawingCacheEnabled(false);
		// The snapshot view is added hidden and is only removed in the final end listener; it is
		// never shown by this method.
		coinImageView.setVisibility(View.GONE);

		// The end point is the centre of fromCard pulled back by scaledSize(13) on each axis, so a
		// small item lands centred rather than with its top-left corner at the centre.
		toLoc[0] += fromCard.getWidth() / 2 - scaledSize(13);
		toLoc[1] += fromCard.getHeight() / 2 - scaledSize(13);
		// the last argument picks the shape of the flight path
		Path path = new Path();
		// cardsPerPerson selects the curve: 1 and any value other than 0 use a control point below
		// the target by the vertical distance; 0 uses a control point at the start's height plus
		// that distance, i.e. at the target's height.
		if (cardsPerPerson == 1) {
			path.moveTo(fromLoc[0], fromLoc[1]);
			path.cubicTo(
					fromLoc[0],
					fromLoc[1],
					fromLoc[0] + ((toLoc[0]) - fromLoc[0]) / 2,
					toLoc[1] + ((toLoc[1]) - fromLoc[1]),
					toLoc[0],
					toLoc[1]);
		} else if (cardsPerPerson == 0) {
			path.moveTo(fromLoc[0], fromLoc[1]);
			// Both branches build the same curve, so leftSeat currently has no effect on the path.
			if (currentSeat == leftSeat)
				path.cubicTo(fromLoc[0], fromLoc[1],
						fromLoc[0] + ((toLoc[0]) - fromLoc[0]) / 2,
						fromLoc[1] + ((toLoc[1]) - fromLoc[1]),
						toLoc[0],
						toLoc[1]);
			else
				path.cubicTo(fromLoc[0], fromLoc[1],
						fromLoc[0] + ((toLoc[0]) - fromLoc[0]) / 2,
						fromLoc[1] + ((toLoc[1]) - fromLoc[1]),
						toLoc[0],
						toLoc[1]);
		} else {
			path.moveTo(fromLoc[0], fromLoc[1]);
			path.cubicTo(fromLoc[0], fromLoc[1],
					fromLoc[0] + ((toLoc[0]) - fromLoc[0]) / 2,
					toLoc[1] + ((toLoc[1]) - fromLoc[1]),
					toLoc[0],
					toLoc[1]);
		}
        // The loop runs exactly once, so i is always 0 and the start delay below is always 0.
        for (int i = 0; i < 1; i++) {
            toItem.setVisibility(View.GONE);
            toItem.bringToFront();
            final ValueAnimator animator;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // ObjectAnimator.ofFloat with a Path drives X and Y together and exists from API
                // 21; older devices fall back to sampled points.
                animator = ObjectAnimator.ofFloat(toItem, View.X, View.Y, path);
            } else {
                final PathMeasure pm = new PathMeasure(path, false);
                float length = pm.getLength();


                float[] position = {0f, 0f};
                // The path is pre-sampled into 400 points; index k lies at k/400 of the length, so
                // the last sample is just short of the end point, e.g. length 800 gives the last
                // point at distance 798.
                final PointF[] mCurrentPosition = new PointF[400];
                for (int i2 = 0; i2 < 400; i2++) {
                    // Get the current location
                    float distance = (i2) * length / 400;
                    pm.getPosTan(distance, position, null);
                    PointF pointF = new PointF(position[0], position[1]);
                    mCurrentPosition[i2] = pointF;
                }

                // Animates 0..399 to match the 400 samples; a larger upper bound would index past
                // the array.
                animator = ValueAnimator.ofInt(0, 399);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int index = (Integer) animation.getAnimatedValue();
                        if (GameUtils.soundEnabled) Log.d("PlayingTonk", "onAnimationUpdate: " + index);
                        toItem.setX(mCurrentPosition[index].x);
                        toItem.setY(mCurrentPosition[index].y);
                    }
                });
            }
            animator.setInterpolator(new AccelerateInterpolator(1.2f));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    toItem.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only the item with pos 0 counts the pot text down from stake to 0 over 900
                    // ms, so the count runs once per batch. The (int) cast truncates stakes above
                    // Integer.MAX_VALUE.
                    if (pos == 0) {
                        ValueAnimator animator1 = new ValueAnimator();
                        animator1.setObjectValues((int) stake, 0);
                        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                TextView tvpot = (TextView) findViewById(R.id.tvpot);
                                tvpot.setText(GameUtils.formatCompact(Long.parseLong(String.valueOf(animation.getAnimatedValue()))));
                            }
                        });
                        animator1.setDuration(900);
                        animator1.start();
                    }
                    // Both scale animators go from 1 to 1, so this set changes nothing visible and
                    // serves as a 200 ms pause before the views are removed.
                    AnimatorSet roateAnim = new AnimatorSet();
                    roateAnim.setInterpolator(new AnticipateInterpolator(1.5f));
                    roateAnim.playTogether(ObjectAnimator.ofFloat(toItem, View.SCALE_X, new float[]{1, 1}),
                            ObjectAnimator.ofFloat(toItem, View.SCALE_Y, new float[]{1, 1}));
                    roateAnim.setDuration(200);
                    roateAnim.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Each removal is guarded separately so a missing parent on one view
                            // still lets the other be removed.
                            try {
                                toItem.setVisibility(View.GONE);
                                ViewGroup parent = (ViewGroup) toItem.getParent();
                                parent.removeView(toItem);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                coinImageView.setVisibility(View.GONE);
                                ViewGroup parent = (ViewGroup) coinImageView.getParent();
                                parent.removeView(coinImageView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    roateAnim.start();

                }
            });


            animator.setStartDelay(i * 150);
            // Duration grows 50 ms per position, e.g. pos 4 takes 700 ms, so later items arrive
            // later.
            animator.setDuration(50 * pos + 500);
            animator.start();
            // This listener is added after start(); it still receives onAnimationEnd because end
            // is reported later on the UI thread.
            if (pos == currentSeat * cardHeight - 1) {
                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ((TextView) findViewById(R.id.tvpot)).setText("0");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        }
	}

	/**
	 * Moves every card in handCards onto the throw pile at 77% scale after a 500 ms wait, in 20 ms
	 * so it looks like a snap.
	 */
	private void shrinkCardsToThrowPile() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int[] toLoc = {0, 0};
				findViewById(R.id.ivBaseCardThrow).getLocationInWindow(toLoc);
				for (int i = 0; i < handCards.size(); i++) {
					FrameLayout view1 = (FrameLayout) (handCards).get(i);
					// The offset is half the size lost by scaling to 0.77 about the centre pivot,
					// e.g. width 100 gives (100-77)/2 = 11.5, truncated to 11, so the scaled
					// card's visible corner sits on the pile.
					float h = (view1.getWidth() - 0.77f * (view1.getWidth())) / 2;
					float v = (view1.getHeight() - 0.77f * view1.getHeight()) / 2;
					ObjectAnimator mover = ObjectAnimator.ofFloat(view1, View.X, toLoc[0] - (int) h);
					ObjectAnimator mover1 = ObjectAnimator.ofFloat(view1, View.Y, toLoc[1] - (int) v);
					ObjectAnimator mover2 = ObjectAnimator.ofFloat(view1, View.SCALE_X, 0.77f);
					ObjectAnimator mover3 = ObjectAnimator.ofFloat(view1, View.SCALE_Y, 0.77f);
					AnimatorSet k = new AnimatorSet();
					k.playTogether(mover, mover1, mover2, mover3);
					k.setDuration(20);
					k.start();
				}
			}
		}, 500);

	}

	/**
	 * The field is cleared only when the view had a parent; a detached view stays referenced.
	 */
	private void removeCardOverlay() {
		if (baseCardView != null) {
			baseCardView.setVisibility(View.GONE);
			ViewGroup v = (ViewGroup) baseCardView.getParent();
			if (v != null) {
				v.removeView(baseCardView);
				baseCardView = null;
			}
		}

	}

	/**
	 * animationState moves 9 to 10 around the table reset; isAnimating stays true until cleared
	 * elsewhere.
	 */
	private void startRound() {
		animationState = 9;
		findViewById(R.id.tvBaseCardStackCounter).setVisibility(View.VISIBLE);
		resetTable();
		updateBaseStackView();
		enableThrowClicks();
		animationState = 10;
		isAnimating = true;
		// The hand is laid out at 50 ms and turn setup runs at 500 ms, so the bubbles and first
		// turn start after the hand has been drawn.
		int delay = 50;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				toggleSortMode(Boolean.FALSE);
			}
		}, delay);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.btnSort).setVisibility(View.VISIBLE);
				// With currentSeat equal to playerCount all three bubbles reset to 1; with
				// leftSeat only bottom and right; any other value leaves the counters unchanged.
				if (currentSeat == playerCount) {
					bottomBubbleCount = 1;
					leftBubbleCount = 1;
					rightBubbleCount = 1;
					TextView b = (TextView) (findViewById(R.id.bottom_bubble));
					b.setText(bottomBubbleCount + "");
					TextView l = (TextView) (findViewById(R.id.left_bubble));
					l.setText(leftBubbleCount + "");
					TextView r = (TextView) (findViewById(R.id.right_bubble));
					r.setText(rightBubbleCount + "");
				} else if (currentSeat == leftSeat) {
					bottomBubbleCount = 1;
					rightBubbleCount = 1;
					TextView b = (TextView) (findViewById(R.id.bottom_bubble));
					b.setText(bottomBubbleCount + "");
					TextView r = (TextView) (findViewById(R.id.right_bubble));
					r.setText(rightBubbleCount + "");
				}
				bottomButtons[0].setBackgroundResource(R.drawable.bubble_select);
				rightButtons[0].setBackgroundResource(R.drawable.bubble_select);
				if (currentSeat == playerCount)
					extraButtons[0].setBackgroundResource(R.drawable.bubble_select);
				startTurn(activeSeat);
				findViewById(R.id.btnMenu).setEnabled(true);
				findViewById(R.id.btnSort).setEnabled(true);
			}
		}, 500);

	}

	/**
	 * pos must be a valid index into bottomHand; positions are recomputed from the current hand
	 * size so the card snaps to its slot for that size.
	 */
	final void restoreCardPosition(int pos) {
		float[] leftStates = computeCardPositions(bottomHand.size(), false);
		float[] xStates = computeCardPositions(bottomHand.size(), true);
		FrameLayout leftMover = bottomHand.get(pos);
		leftMover.bringToFront();
		leftMover.invalidate();
		ObjectAnimator moveX = ObjectAnimator.ofFloat(leftMover, View.X, xStates[pos]).setDuration(200);
		ObjectAnimator moveY = ObjectAnimator.ofFloat(leftMover, View.Y, leftStates[pos]).setDuration(200);
		AnimatorSet snap = new AnimatorSet();
		snap.playTogether(moveX, moveY);
		snap.start();
	}

	final void resetHandView(int target) {
		stopControllers();
		if (target == 2)
			discardHelper.startTurnAnimation(false);
		else if (target == 1)
			deckHelper.startTurnAnimation(false);
		else if (target == 0)
			bottomTurnAnim.startTurnAnimation(false);
	}

	/**
	 * The card is flipped before its move starts, then shrinks to 77% onto the throw pile in 200
	 * ms; SettleListener handles what follows.
	 */
	final void throwCard2(Card throwingCard, final int indexPlayer) {
		playSound(SoundManager.cardThrowSound);
		ImageView finalTarget = findViewById(R.id.ivBaseCardThrow);
		int[] indexCol = {0, 0};
		finalTarget.getLocationInWindow(indexCol);
		float h = (throwingCard.getWidth() - 0.77f * (throwingCard.getWidth())) / 2;
		float v = (throwingCard.getHeight() - 0.77f * throwingCard.getHeight()) / 2;
		ObjectAnimator animX = ObjectAnimator.ofFloat(throwingCard, View.X, indexCol[0] - (int) h);
		ObjectAnimator animY = ObjectAnimator.ofFloat(throwingCard, View.Y, indexCol[1] - (int) v);
		ObjectAnimator animScaleX = ObjectAnimator.ofFloat(throwingCard, View.SCALE_X, 0.77f);
		ObjectAnimator animScaleY = ObjectAnimator.ofFloat(throwingCard, View.SCALE_Y, 0.77f);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animX, animY, animScaleX, animScaleY);
		set.setDuration(200);
		throwingCard.flipFace();
		set.addListener(new SettleListener(this, indexPlayer, throwingCard));
		set.start();
		int tempSize;
		// indexPlayer 0, 1 and 2 map to bottom, right and left hands; any other value logs and
		// counts as an empty hand, which also disables the layout.
		if (indexPlayer == 0) tempSize = bottomHand.size();
		else if (indexPlayer == 1) tempSize = rightHand.size();
		else if (indexPlayer == 2) tempSize = leftHand.size();
		else {
			Log.e("ERROR OCCURE", "");
			tempSize = 0;
		}
		// Input is disabled once the thrower's hand is empty, whatever the seat.
		if (tempSize == 0) {
			setViewsEnabled(findViewById(R.id.frmParentLayout), false);
		}
	}

	private void removeOldCards(int count) {
		// Views are removed only when count exceeds half of size minus one, e.g. 9 views need
		// count above 4; then all coin views go, though the list itself is not cleared.
		if (count > (coinViews.size() - 1) / 2) {
			for (int i = 0; i < coinViews.size(); i++) {
				View view = coinViews.get(i);
				view.setVisibility(View.GONE);
				try {
					ViewGroup parent = (ViewGroup) (view).getParent();
					if (parent != null) {
						parent.removeView(view);
					}
				} catch (Exception ignored) {
					ignored.printStackTrace();
				}
			}
		}
	}

	final void animateProfileBounce(int seat, final GameEventCallbacks callback) {
		// With a non-null callback and seat other than 0 no animation runs and the callback fires
		// at once.
		if (seat == 0 || callback == null) {
			View profileView = null;
			ArrayList<Object> extra = new ArrayList<>();
			if (seat == 0) {
				profileView = findViewById(R.id.llUserProfileBottom);
				if (bottomHand.size() > 0) extra.addAll((ArrayList<Object>) ((Object) bottomHand));

			} else if (seat == 1) {
				profileView = findViewById(R.id.llUserProfileRight);
				if (rightHand.size() > 0) extra.addAll((ArrayList<Object>) ((Object) rightHand));

			} else if (seat == 2) {
				profileView = findViewById(R.id.llUserProfileLeft);
				if (leftHand.size() > 0) extra.addAll((ArrayList<Object>) ((Object) leftHand));
			}
			// The bottom hand is collected but never bounced; only other seats' cards pulse
			// between 0.32 and 0.384, the scale those hands are drawn at.
			if (seat != 0) {
				if (extra.size() > 0) {
					for (int j = 0; j < extra.size(); j++) {
						ObjectAnimator scaleX = ObjectAnimator.ofFloat(extra.get(j), "scaleX", 0.32f, 0.384f, 0.32f);
						ObjectAnimator scaleY = ObjectAnimator.ofFloat(extra.get(j), "scaleY", 0.32f, 0.384f, 0.32f);
						AnimatorSet handAnimatorSet = new AnimatorSet();
						handAnimatorSet.playTogether(scaleX, scaleY);
						handAnimatorSet.setInterpolator(new LinearInterpolator());
						handAnimatorSet.setDuration(300);
						handAnimatorSet.start();
					}
				}
			}
			// profileView stays null for seats outside 0..2, which the animators are then given as
			// target.
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(profileView, "scaleX", 1f, 1.2f, 1f);
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(profileView, "scaleY", 1f, 1.2f, 1f);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(scaleX, scaleY);
			animatorSet.setInterpolator(new LinearInterpolator());
			animatorSet.setDuration(300);
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (callback != null) {
						callback.onStart();
					}
				}
			});
			animatorSet.start();
		} else {
			callback.onStart();
		}
	}

	final void flipCard(Card throwCard) {
		ObjectAnimator takeAnimatorback;
		ObjectAnimator takeAnimatorfront;
		takeAnimatorfront = ObjectAnimator.ofFloat(throwCard, "scaleX", 0f);
		takeAnimatorback = ObjectAnimator.ofFloat(throwCard, "scaleX", 1f);
		throwCard.setRotation(0.0F);
		AnimatorSet mAnimatorSet = new AnimatorSet();
		mAnimatorSet.setDuration(100);
		// Shrinks scaleX to 0, flips the face at the midpoint, then grows back, 100 ms each,
		// giving a card-turn look.
		mAnimatorSet.play(takeAnimatorfront).before(takeAnimatorback);

		takeAnimatorfront.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The face flips only while handler is set.
				if (handler != null)
					throwCard.flipFace();

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		mAnimatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				findViewById(R.id.btnSort).setClickable(true);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Reordering waits 150 ms after the flip so the hand is re-laid out once
						// the card shows its new face.
						reorderHand();
						animateCardsTo(-1, true, false, 150);
					}
				}, 150);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		mAnimatorSet.start();


	}

	/**
	 * check true only tints meldCard from its temp tag when it is in a meld; false re-tints the
	 * whole bottom hand, GREEN for the first meld, ORANGE for later ones.
	 */
	private void highlightMeldCards(Boolean check, Card meldCard) {
		ArrayList<MeldItem> bottomHandLayouts = Card.findMeldGroups(new ArrayList<Card>(bottomHand));
		// Walks backwards so remove(i) does not skip entries; a group is kept only if its cards
		// sit contiguously in bottomHand from its first card's index.
		for (int i = bottomHandLayouts.size() - 1; i >= 0; i--) {
			int contains = 0;
			if (!bottomHandLayouts.get(i).getCards().isEmpty()) {
				int j;
				for (j = bottomHand.indexOf(bottomHandLayouts.get(i).getCards().get(0)); j < bottomHandLayouts.get(i).getCards().size() + bottomHand.indexOf(bottomHandLayouts.get(i).getCards().get(0)); j++) {
					if (j == bottomHand.size()) {
						break;
					}
					if (bottomHandLayouts.get(i).getCards().contains(bottomHand.get(j))) {
						contains++;
					}
				}
				if (contains != bottomHandLayouts.get(i).getCards().size()) {
					bottomHandLayouts.remove(i);
				}
			}
		}
		ArrayList<Card> pureSequence, mSequenceCard;
		ArrayList<MeldItem> mCombine = new ArrayList<>();
		ArrayList<MeldItem> mCombine2;
		mCombine2 = Card.findCompleteMelds(new ArrayList<Card>(bottomHand));
		if (mCombine2 != null) {
			mCombine.addAll(mCombine2);
			pureSequence = findPureSequence(new ArrayList<Card>(bottomHand));
			if (pureSequence != null && !pureSequence.isEmpty()) {
				int contains = 0;
				int j;
				// Any gap resets contains to 0, so a pure sequence not laid out contiguously makes
				// mCombine fall back to the contiguous groups.
				for (j = bottomHand.indexOf(pureSequence.get(0)); j < pureSequence.size() + bottomHand.indexOf(pureSequence.get(0)); j++) {
					if (pureSequence.contains(bottomHand.get(j))) {
						contains++;
					} else {
						contains = 0;
						break;
					}
				}

				if (contains != pureSequence.size()) {
					mCombine = new ArrayList<>(bottomHandLayouts);
				}
			}
		} else {
			mSequenceCard = findSuitRun(new ArrayList<Card>(bottomHand));
			if (mSequenceCard != null) {
				// Drops any card whose temp rank does not exceed the one before, leaving a
				// strictly rising run; under 3 cards it is discarded.
				for (int i = 0; i < mSequenceCard.size() - 1; i++) {
					if (mSequenceCard.get(i).getTempRank() >= mSequenceCard.get(i + 1).getTempRank()) {
						mSequenceCard.remove(i + 1);
						i--;
					}
				}
				if (mSequenceCard.size() < 3) {
					mSequenceCard.clear();
					mSequenceCard = null;
				}

			}

			if (mSequenceCard == null || bottomHandLayouts.size() == 2) {
				if (bottomHandLayouts.size() == 2) {
					// With exactly two groups and no run, the groups are swapped so the second
					// gets the GREEN tint.
					Collections.swap(bottomHandLayouts, 0, 1);
				}
				mCombine.addAll(bottomHandLayouts);
			} else {
				MeldItem meldItem = new MeldItem();
				meldItem.setCards(mSequenceCard);
				meldItem.setType(2);
				mCombine.add(meldItem);
				if (bottomHandLayouts.size() > 0) {
					// Cards shared with the run are taken out of the first group, which is kept
					// only if 3 or more cards remain.
					for (int j = bottomHandLayouts.get(0).getCards().size() - 1; j >= 0; j--) {
						if (mSequenceCard.contains(bottomHandLayouts.get(0).getCards().get(j))) {
							bottomHandLayouts.get(0).getCards().remove(bottomHandLayouts.get(0).getCards().get(j));
						}
					}
					if (bottomHandLayouts.get(0).getCards().size() >= 3) {
						mCombine.add(bottomHandLayouts.get(0));
					}

				}

			}
		}
		if (check) {
			int meldIndex = findMeldIndex(mCombine, meldCard);
			if (meldIndex != -1) {
				meldCard.setColorFilter(meldCard.getTempTag());
			}
		} else {
			for (int i = 0; i < bottomHand.size(); i++) {
				int meldIndex = findMeldIndex(mCombine, bottomHand.get(i));
				if (meldIndex == -1) {
					// Only GREEN or ORANGE tags are cleared, so other tints stay.
					if (bottomHand.get(i).getTag() != null && (bottomHand.get(i).getTag().toString().contentEquals("GREEN") || bottomHand.get(i).getTag().toString().contentEquals("ORANGE"))) {
						bottomHand.get(i).clearColorFilter();
					}
				} else {
					bottomHand.get(i).setColorFilter(meldIndex == 0 ? "GREEN" : "ORANGE");
				}
			}
		}


	}

    private void toggleSortMode(Boolean isDealt) {
        // Swap the sort button icon
        if (sortMode == SortKey.COLOR) {
            ( (ImageView) findViewById(R.id.btnSort)).setImageResource(R.drawable.click_btn_sortset_round);
        } else {
            ( (ImageView) findViewById(R.id.btnSort)).setImageResource(R.drawable.click_btn_sortseq_round);
        }

        // The icon is set from the old mode, then the mode flips, so the button always shows the
        // mode the next tap will switch to.
        sortMode = sortMode == SortKey.COLOR ? SortKey.RANK : SortKey.COLOR;

        // Build melds from bottom hand
        ArrayList<Card> toRemove = new ArrayList<Card>();
        // Work on a copy so the loop below can find which cards no meld claimed after bottomHand
        // is cleared and rebuilt.
        ArrayList<Card> source = new ArrayList<Card>();

        source.addAll(bottomHand);

        ArrayList<Card> gameCards = new ArrayList<Card>(source);

        ArrayList<MeldItem> melds = Card.buildMelds(gameCards);


        // Sorts melds by value, highest first; equal values keep their relative order because
        // Collections.sort is stable.
        Collections.sort(melds, new Comparator<MeldItem>() {
            @Override
            public int compare(MeldItem o1, MeldItem o2) {
                if (o1.getTotalPoints() > o2.getTotalPoints())
                    return -1;
                else if (o1.getTotalPoints() < o2.getTotalPoints())
                    return 1;

                return 0;
            }
        });

        bottomHand.clear();

        // Meld cards first (highest value first), leftover cards appended at the end.
        for (int g = 0; g < melds.size(); g++) {
            bottomHand.addAll(melds.get(g).getCards());
        }

        // Leftovers are the cards of the old hand that no meld placed back; contains uses Card
        // equality, so a card appearing in two melds is added twice above but never counted as
        // leftover.
        for (int g = 0; g < source.size(); g++) {
            if (!bottomHand.contains(source.get(g)))
                toRemove.add(source.get(g));
        }

        if (toRemove.size() > 0) {
            // Only the leftover cards follow sortMode; meld cards keep meld order.
            toRemove = Card.sortCards(toRemove, sortMode);
        }

        // Add leftover cards at the end
        bottomHand.addAll(toRemove);

        // Re-lay the cards on screen before the selection helper is refreshed so it reads the new
        // order.
        animateCardsTo(dealCount2, isDealt, false, 150);

        cardSorter.clearHighlights();
        selectedCards.clear();
    }

    // The winner gets twice the stake, every other seat loses the stake.
    private Score[] calculateScores(TableState state) {
        // Winner seat is 0, 1 or 2; any other value leaves every amount unset.
        int result = state.getEventSeat();
        // The stake unit here is the value returned by getServerTime; with a unit of 100 the
        // winner gets 200 and each loser -100.
        long amount = TableState.getServerTime();

        // Three-seat table; the else branch handles two seats and only reads players 0 and 1.
        if (currentSeat == playerCount) {
            RoundInfo mainPlayer = new RoundInfo(), player2 = new RoundInfo(), player3 = new RoundInfo();
            for (int i = 0; i < 3; i++) {
                if (state.getRounds()[i].getKind() == 0) {
                    mainPlayer = state.getRounds()[i];
                } else if (state.getRounds()[i].getKind() == 1) {
                    player2 = state.getRounds()[i];
                } else if (state.getRounds()[i].getKind() == 2) {
                    player3 = state.getRounds()[i];
                }
            }
            Score mainScore = new Score(), p2Score = new Score(), p3Score = new Score();
            switch (result) {
                case 0:
                    mainScore.setScore(amount * 2);
                    p2Score.setScore(-amount);
                    p3Score.setScore(-amount);
                    break;
                case 1:
                    mainScore.setScore(-amount);
                    p2Score.setScore(amount * 2);
                    p3Score.setScore(-amount);
                    break;
                case 2:
                    mainScore.setScore(-amount);
                    p2Score.setScore(-amount);
                    p3Score.setScore(amount * 2);
                    break;
            }

            // A zero-cards win repeats the same split as a bonus, so with a unit of 100 the winner
            // is credited 200 plus a 200 bonus.
            if (state.getEvent() == WinnerEvent.ZERO_CARDS_OF_USER) {
                switch (result) {
                    case 0:
                        mainScore.setBonus(amount * 2);
                        p2Score.setBonus(-amount);
                        p3Score.setBonus(-amount);
                        break;
                    case 1:
                        mainScore.setBonus(-amount);
                        p2Score.setBonus(amount * 2);
                        p3Score.setBonus(-amount);

                        break;
                    case 2:
                        mainScore.setBonus(-amount);
                        p2Score.setBonus(-amount);
                        p3Score.setBonus(amount * 2);
                        break;
                }
            }

            if (state.getEvent() == WinnerEvent.DRAW_AND_FIGHT) {

            }

            // Scores are returned in the order of state.getRounds(), not by seat, so scores[i]
            // belongs to players[i]; a player whose seat is outside 0..2 leaves a null entry.
            Score[] scores = new Score[3];
            for (int i = 0; i < 3; i++) {
                switch (state.getRounds()[i].getKind()) {
                    case 0:
                        scores[i] = mainScore;
                        break;
                    case 1:
                        scores[i] = p2Score;
                        break;
                    case 2:
                        scores[i] = p3Score;
                        break;
                }
            }
            return scores;
        } else {
            RoundInfo mainPlayer = new RoundInfo(), player2 = new RoundInfo();
            for (int i = 0; i < 2; i++) {
                if (state.getRounds()[i].getKind() == 0) {
                    mainPlayer = state.getRounds()[i];
                } else if (state.getRounds()[i].getKind() == 1) {
                    player2 = state.getRounds()[i];
                }
            }
            Score mainScore = new Score(), p2Score = new Score();
            switch (result) {
                case 0:
                    mainScore.setScore(amount * 2);
                    p2Score.setScore(-amount);
                    break;
                case 1:
                    mainScore.setScore(-amount);
                    p2Score.setScore(amount * 2);
                    break;
            }

            if (state.getEvent() == WinnerEvent.ZERO_CARDS_OF_USER) {
                switch (result) {
                    case 0:
                        mainScore.setBonus(amount * 2);
                        p2Score.setBonus(-amount);
                        break;
                    case 1:
                        mainScore.setBonus(-amount);
                        p2Score.setBonus(amount * 2);
                        break;
                }
            }

            if (state.getEvent() == WinnerEvent.DRAW_AND_FIGHT) {

            }

            Score[] scores = new Score[2];
            for (int i = 0; i < 2; i++) {
                switch (state.getRounds()[i].getKind()) {
                    case 0:
                        scores[i] = mainScore;
                        break;
                    case 1:
                        scores[i] = p2Score;
                        break;
                }
            }
            return scores;
        }
    }

    /**
     * True when the new card, added to the hand, falls inside a set or run meld and pairs with at
     * least one card of any found meld.
     */
    private boolean wouldFormMeld(ArrayList<Card> existingHand, Card newCard) {
        ArrayList<Card> allCards = new ArrayList<Card>();
        allCards.addAll(existingHand);
        allCards.add(newCard);
        ArrayList<MeldItem> melds = Card.findSetMelds(allCards);
        melds.addAll(Card.findRunMelds(allCards));
        ArrayList<Card> meldCards = new ArrayList<Card>();
        // Melds found by both the set and the run search contribute their cards twice; this only
        // repeats checks.
        for (MeldItem m : melds) meldCards.addAll(m.getCards());
        for (Card h : meldCards) {
            if (Card.canPair(h, newCard)) return true;
        }
        return false;
    }

    /**
     * Flips every card of the bottom hand by scaling it on X, one after another;
     * after the last flip the hand is sorted and the turn begins.
     */
    final void animateHandFlip() {
        final int n = bottomHand.size();
        ArrayList<AnimatorSet> animations = new ArrayList<>();

        // Animations are built from the last card down, so the list holds the last card first and
        // it starts first.
        for (int i = n - 1; i >= 0; i--) {
            final Card c = bottomHand.get(i);

            ObjectAnimator shrank = ObjectAnimator.ofFloat(c, View.SCALE_X, 0f);
            ObjectAnimator expanded = ObjectAnimator.ofFloat(c, View.SCALE_X, 1f);
            // Copied into a final local so the listener can test whether this is the card at index
            // 0, which finishes last.
            int finalI = i;
            expanded.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    c.prepareFlip();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the final flip sorts the hand and starts the turn, so that work runs
                    // once per deal.
                    if (finalI == 0) {
                        // Forced to RANK so toggleSortMode switches to COLOR and sets the matching
                        // icon.
                        sortMode = SortKey.RANK;
                        reorderHand();
                        toggleSortMode(false);
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (GamePreferences.getRRedistribute()) {
                                        if (!isConnected && GamePreferences.isNetworkConnected(PlayingTonk.this) && GamePreferences.getInstance().getAppOpenManager().isAdAvailable()) {
                                            // Auto play takes the turn only when seat 0 is
                                            // inactive or the hand does not hold exactly 5 cards;
                                            // otherwise the user plays.
                                            if (!board.canDeclare(0) || bottomHand.size() != 5) {
                                                startRound();
                                                return;
                                            }
                                        }
                                        startRound();
                                        return;
                                    }
                                    startRound();
                                }
                            }, 1000);
                        }
                    }
                }
            });

            AnimatorSet flipAnim = new AnimatorSet();
            flipAnim.play(expanded).after(shrank);
            // Duration applies to both halves, so each flip takes 500 ms; with a 45 ms stagger a
            // 5-card hand finishes its last flip 680 ms after the first starts.
            flipAnim.setDuration(250);
            animations.add(flipAnim);
        }

        for (int j = 0; j < animations.size(); j++) {
            animations.get(j).setStartDelay(j * 45);
            animations.get(j).start();
        }
    }

    /**
     * Clears the table between rounds while keeping game-level counters, unlike resetForNewGame.
     */
    void prepareNextRound() {
        stopPulseAnimators();
        hideBaseCardImages();
        findViewById(R.id.tvDoublePayLeft).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvDoublePayLeft).clearAnimation();
        findViewById(R.id.tvDoublePayRight).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvDoublePayRight).clearAnimation();
        findViewById(R.id.tvDoublePayBottom).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvDoublePayBottom).clearAnimation();

        isPaused = false;

        // Left hand is used only at a three-seat table.
        if (currentSeat == playerCount) {
            clearCardViews(bottomHand);
            clearCardViews(leftHand);
            clearCardViews(rightHand);
        } else {
            clearCardViews(rightHand);
            clearCardViews(bottomHand);
        }

        if (stackCards.size() == 0)
            updateBaseCardImage();

        ((ImageView) findViewById(R.id.ivBaseCardThrow)).setImageResource(R.drawable.img_dump_card);
        this.findViewById(R.id.ivBaseCardThrow).setVisibility(View.VISIBLE);
        findViewById(R.id.tvBaseCardStackCounter).setVisibility(View.INVISIBLE);

        clearCardViews(handCards);

        clearCardViews(leftCards);
        clearCardViews(stackCards);

        enableThrowClicks();
        updateBaseStackView();

        this.board.clearAll();
        this.leftCards.clear();
        this.findViewById(R.id.btnSort).setEnabled(false);

        this.discardPile.clear();
        this.isAnimating2 = false;

        findViewById(R.id.ivBottomPoints).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.ivBottomPoints)).setText("0");

        // Five bubble buttons per row; extraButtons exist only for the three-seat layout.
        for (int i = 0; i < 5; i++) {
            bottomButtons[i].setBackground(getResources().getDrawable(R.drawable.bubble_deselect));
            rightButtons[i].setBackground(getResources().getDrawable(R.drawable.bubble_deselect));
            if (currentSeat == playerCount)
                extraButtons[i].setBackground(getResources().getDrawable(R.drawable.bubble_deselect));
        }

        stopControllers();
        resetFlags();

        // The deal starts 100 ms later so the cleared views settle first; with no handler nothing
        // is dealt.
        if (this.handler != null)
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateBaseCardImage();
                    findViewById(R.id.ivBaseCardStack).setVisibility(View.VISIBLE);
                    scheduleDealAnimation();

                }
            }, 100);
    }

    /**
     * Clears the yellow tag from every card, then marks v as the only selected card; passing null
     * just clears the selection.
     */
    private void highlightSelectedCard(View v) {
        for (int cc = 0; cc < cardSorter.getCards4().size(); cc++) {
            // The tag string "YELLOW" marks the selected card; it is cleared together with its
            // tint.
            if (cardSorter.getCards4().get(cc).getTag() != null && cardSorter.getCards4().get(cc).getTag().toString().contentEquals("YELLOW")) {
                cardSorter.getCards4().get(cc).clearTint();
                cardSorter.getCards4().get(cc).setTag(null);
            }
            highlightMeldCards(true, cardSorter.getCards4().get(cc));
        }
        if (isExtraSelect) {
            isExtraSelect = false;
        }
        cardSorter.setPileType(0);
        cardSorter.clearHighlights();
        selectedCards.clear();


        if (v != null) {
            cardSorter.pushCard(false, (Card) v);
            ( (Card) v).applyTint(PorterDuff.Mode.MULTIPLY, Card.TintColor.Yellow);
            ( (Card) v).setTag("YELLOW");
        }
    }

    private void hideBaseCardImages() {
        if (this.rightHint != null) {
            this.rightHint.setVisibility(View.GONE);
            this.rightHint.clearAnimation();
            this.rightHint.setImageResource(0);
        }
        if (this.bottomImageView != null) {
            this.bottomImageView.setVisibility(View.GONE);
            this.bottomImageView.clearAnimation();
            this.bottomImageView.setImageResource(0);
        }
        if (this.baseCardView2 != null) {
            this.baseCardView2.setVisibility(View.GONE);
            this.baseCardView2.clearAnimation();
            this.baseCardView2.setImageResource(0);
        }
    }

    private void showBottomScore() {
        findViewById(R.id.ivBottomPoints).setVisibility(View.VISIBLE);

        this.findViewById(R.id.ivBottomPoints).setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.ivBottomPoints)).setText(Card.scoreSummary(bottomHand).split("=")[1]);
    }

    /**
     * Full reset for a new game: also clears tip flags, round counters and replaces the board
     * object.
     */
    final void resetForNewGame() {
        stopPulseAnimators();
        hideBaseCardImages();
        ((TextView) findViewById(R.id.tvpot)).setText("0");
        findViewById(R.id.tvDoublePayLeft).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvDoublePayLeft).clearAnimation();
        findViewById(R.id.tvDoublePayRight).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvDoublePayRight).clearAnimation();
        findViewById(R.id.tvDoublePayBottom).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvDoublePayBottom).clearAnimation();

        isPaused = false;

        if (currentSeat == playerCount) {
            clearCardViews(bottomHand);
            clearCardViews(leftHand);
            clearCardViews(rightHand);
        } else {
            clearCardViews(rightHand);
            clearCardViews(bottomHand);
        }

        if (stackCards.size() == 0)
            updateBaseCardImage();

        ((ImageView) findViewById(R.id.ivBaseCardThrow)).setImageResource(R.drawable.img_dump_card);
        this.findViewById(R.id.ivBaseCardThrow).setVisibility(View.VISIBLE);
        findViewById(R.id.tvBaseCardStackCounter).setVisibility(View.INVISIBLE);

        clearCardViews(handCards);

        clearCardViews(leftCards);
        clearCardViews(stackCards);

        GamePreferences.setTonk(false);
        GamePreferences.setTonkKnock(false);
        GamePreferences.setTonkAutoWin(false);
        GamePreferences.setTonkAutoWinNew(false);
        GamePreferences.setDoublePay(false);
        enableThrowClicks();
        updateBaseStackView();

        this.board.clearAll();
        this.leftCards.clear();
        this.findViewById(R.id.btnSort).setEnabled(false);

        resetFlags();
        this.cardPositions = null;

        GamePreferences.setTonkOut(false);
        GamePreferences.setTonkBottom(false);

        animating2 = false;
        isRoundOver = false;
        isBonusRound = false;
        cardsPerPlayer = 0;
        bottomOpened = false;
        allPlayersTonk = false;
        discardPending = false;
        chaseDone = false;
        roundNumber = 0;
        isDoubleStake = false;
        discardedCards.clear();
        discardCards.clear();
        selectedCards.clear();
        cardsMoved = 0;
        dealerSeat = 0;
        dealerIndex = 0;
        knockDone = false;

        rightBubbleCount = 0;
        bottomBubbleCount = 0;
        leftBubbleCount = 0;
        isHintShown = false;

        this.discardPile.clear();
        this.isAnimating2 = false;

        findViewById(R.id.ivBottomPoints).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.ivBottomPoints)).setText("0");

        for (int i = 0; i < 5; i++) {
            bottomButtons[i].setBackground(getResources().getDrawable(R.drawable.bubble_deselect));
            rightButtons[i].setBackground(getResources().getDrawable(R.drawable.bubble_deselect));
            if (currentSeat == playerCount)
                extraButtons[i].setBackground(getResources().getDrawable(R.drawable.bubble_deselect));
        }
        stopControllers();
        // A fresh CardCenter is created after reset, so earlier references to the old board no
        // longer reflect the table.
        this.board = new CardCenter(this);
    }

    private void showBaseCardOnTop() {
        baseCardView = getOverlayView();
        baseCardView.setVisibility(View.VISIBLE);
        baseCardView.bringToFront();
        // Hand cards are raised after the overlay so they stay above it.
        for (int i = 0; i < bottomHand.size(); i++) {
            bottomHand.get(i).bringToFront();
        }

    }

    // Makes the top card of the thrown pile clickable again.
    final synchronized void enableThrowClicks() {
        int size = handCards.size();
        findViewById(R.id.ivBaseCardThrow).setEnabled(true);
        // With an empty pile the throw area is enabled but no card listener is set.
        if (size != 0) {
            handCards.get(0).setOnClickListener(discardClickListener);
            findViewById(R.id.ivBaseCardThrow).setVisibility(View.VISIBLE);
        }
    }

    // Moves a coin next to the pot; after the last coin the stakes are shown and the coins go into the pot.
    private void flyCoinToSeat(View coin, final int index, final int seat) {
        int[] centercoin = new int[2];

        findViewById(R.id.centercoin).getLocationInWindow(centercoin);

        // Lands within 19 px either side of the pot centre so coins scatter instead of stacking.
        int m = centercoin[0] + ((new Random().nextBoolean() ? new Random().nextInt(20) : -new Random().nextInt(20)));
        int n = centercoin[1] + ((new Random().nextBoolean() ? new Random().nextInt(20) : -new Random().nextInt(20)));

        ObjectAnimator l4 = ObjectAnimator.ofFloat(coin, View.X, m);
        // Each later coin flies 150 ms longer: index 0 takes 300 ms, index 2 takes 600 ms.
        l4 = l4.setDuration(300 + (index * 150));

        ObjectAnimator l4y = ObjectAnimator.ofFloat(coin, View.Y, n);
        l4y = l4y.setDuration(300 + (index * 150));

        AnimatorSet a = new AnimatorSet();
        a.playTogether(l4, l4y);
        a.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                ((TextView) findViewById(R.id.tvBottomUsercoin)).setText((GameUtils.formatAmount(GamePreferences.getChips(), false)));

                ((TextView) findViewById(R.id.tvRightUsercoin)).setText((GameUtils.formatAmount(rightPlayer.getCoins(), false)));

                if (currentSeat == playerCount) {
                    // Only the last coin of seat 2 triggers the pot step at three seats; seat 1
                    // plays that role at two seats.
                    if (seat == 2 && index == cardHeight - 1) {
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    if (handler != null) {

                                        handler.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                for (int i = 0; i < 3; i++) {
                                                    // Each seat shows a loss of the stake as it pays in.
                                                    animateScorePopup(i, -stake, false);
                                                }
                                            }
                                        }, 100);
                                    }

                                    // coins into the pot
                                    for (int m = 0; m < currentSeat * cardHeight; m++) {
                                        TextView tvpot = (TextView) findViewById(R.id.tvpot);
                                        animateCardToPot(coinViews.get(m), tvpot, m);
                                    }
                                }
                            }, 100);
                        }
                    }
                } else {
                    // Set on every coin landing at a two-seat table, not only the last.
                    sortKey = 2;
                    // last animation
                    if (seat == 1 && index == cardHeight - 1) {
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (handler != null) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                for (int i = 0; i < 2; i++) {
                                                    animateScorePopup(i, -stake, false);
                                                }
                                            }
                                        }, 100);
                                    }
                                    for (int m = 0; m < currentSeat * cardHeight; m++) {
                                        TextView tvpot = (TextView) findViewById(R.id.tvpot);
                                        animateCardToPot(coinViews.get(m), tvpot, m);
                                    }
                                }
                            }, 100);
                        }
                    }

                }

            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }
        });

        a.start();

    }

    /**
     * Stack cards lose their click listeners, so only the stack image reacts to taps. The top card
     * (index 0) is hidden because the stack image stands in for it.
     */
    final synchronized void updateBaseStackView() {
        int remaining = stackCards.size();

        for (int i = 0; i < remaining; i++) {
            Card c = stackCards.get(i);
            c.setOnClickListener(null);
        }

        if (remaining != 0) {
            findViewById(R.id.tvBaseCardStackCounter).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvBaseCardStackCounter)).setText(String.valueOf(remaining));
            stackCards.get(0).setVisibility(View.INVISIBLE);
            findViewById(R.id.ivBaseCardStack).setClickable(true);
            findViewById(R.id.ivBaseCardStack).setOnClickListener(onClickAction);
        } else {
            findViewById(R.id.tvBaseCardStackCounter).setVisibility(View.INVISIBLE);
        }
    }

    private void animateDealCards() {

        int[] stackLoc = new int[2];
        findViewById(R.id.ivBaseCardStack).getLocationInWindow(stackLoc);

        // A three-player table deals to bottom, right and left. Any other count deals only to
        // bottom and right, with a longer 800 ms duration and delays shifted by one step.
        if (currentSeat == playerCount) {

            playSound(SoundManager.cardDistributeNewSound);
            for (int i = 0; i < 3; i++) {

                ArrayList<Card> cs;
                float[] xs, ys;
                float scaleX, scaleY;

                if (i == 0) {
                    cs = bottomHand;
                    // Bottom cards keep full scale. Opponent cards shrink to 0.32 so they fit
                    // beside the side profiles.
                    xs = computeCardPositions(cs.size(), true);
                    ys = computeCardPositions(bottomHand.size(), false);
                    scaleX = scaleY = 1f;
                } else {
                    cs = (i == 1) ? rightHand : leftHand;
                    xs = computeCardPositions(i, cs, true, false);
                    ys = computeCardPositions(i, cs, false, false);
                    scaleX = scaleY = 0.32f;
                }

                for (int j = 0; j < cs.size(); j++) {

                    Card c = cs.get(j);

                    ObjectAnimator mx = ObjectAnimator.ofFloat(c, View.X, xs[j]);
                    ObjectAnimator my = ObjectAnimator.ofFloat(c, View.Y, ys[j]);
                    ObjectAnimator sx = ObjectAnimator.ofFloat(c, View.SCALE_X, scaleX);
                    ObjectAnimator sy = ObjectAnimator.ofFloat(c, View.SCALE_Y, scaleY);
                    ObjectAnimator rotation = ObjectAnimator.ofFloat(c, View.ROTATION, 0f);

                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(mx, my, sx, sy, rotation);
                    set.setDuration(500);
                    // The delay staggers the cards 100 ms apart, so card j lands after j*100+500
                    // ms. Each card is hidden until its end listener runs.
                    set.setStartDelay(j * 100);

                    c.setVisibility(View.INVISIBLE);

                    set.addListener(new TonkSeatShowEndListener(this, c, i, j, cs));
                    set.start();
                }
            }
        } else {
            for (int i = 0; i < 2; i++) {

                ArrayList<Card> cs;
                float[] xs, ys;
                float scaleX, scaleY;

                if (i == 0) {
                    cs = bottomHand;
                    xs = computeCardPositions(cs.size(), true);
                    ys = computeCardPositions(bottomHand.size(), false);
                    scaleX = scaleY = 1f;
                } else {
                    cs = rightHand;
                    xs = computeCardPositions(i, cs, true, false);
                    ys = computeCardPositions(i, cs, false, false);
                    scaleX = scaleY = 0.32f;
                }

                for (int j = 0; j < cs.size(); j++) {

                    Card c = cs.get(j);

                    ObjectAnimator mx = ObjectAnimator.ofFloat(c, View.X, xs[j]);
                    ObjectAnimator my = ObjectAnimator.ofFloat(c, View.Y, ys[j]);
                    ObjectAnimator sx = ObjectAnimator.ofFloat(c, View.SCALE_X, scaleX);
                    ObjectAnimator sy = ObjectAnimator.ofFloat(c, View.SCALE_Y, scaleY);
                    ObjectAnimator rotation = ObjectAnimator.ofFloat(c, View.ROTATION, 0f);

                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(mx, my, sx, sy, rotation);
                    set.setDuration(800);
                    set.setStartDelay((j + 1) * 100);
                    c.setVisibility(View.INVISIBLE);
                    set.addListener(new TonkSeatHideEndListener(this, c, i, j, cs));
                    set.start();

                }
            }
        }
    }

    private void dispatchCoinChange(int seat, long amount) {
        animateCoinChange(seat, amount);
    }

    /**
     * State 7 is set before the deal is posted, so state checks made during the one-second wait
     * already see the deal pending. Without a handler nothing is dealt.
     */
    private void scheduleDealAnimation() {
        animationState = 7;
        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    dealCards();
                    animateDealCards();
                }
            }, 1000);
        }
    }

    /**
     * Seat 0 is bottom, 1 is right and 2 is left. For seat 0 the session total and the bottom view
     * are updated from the stored balance plus amount. Seats 1 and 2 add amount to that player's
     * own coins.
     */
    private void showCoinChangeFloating(long amount, int seat) {

        int[] coins = new int[2];

        if (seat == 2) {
            findViewById(R.id.tvLeftUsername).getLocationInWindow(coins);
        } else if (seat == 1) {
            findViewById(R.id.tvRightUsername).getLocationInWindow(coins);
        } else if (seat == 0) {
            findViewById(R.id.tvBottomUsername).getLocationInWindow(coins);
            HomeScreen.pendingWinAmount += amount;
            bottomCoinView.setCoins(GamePreferences.getChips() + amount);
        }

        // If seat is none of 0, 1 or 2, the label starts at window origin (0,0).
        int startX = coins[0];
        int startY = coins[1];

        final ImageView coinImg = new ImageView(this);

        char[] ch2 = ((amount < 0) ? "-" : "+").toCharArray();

        // The sign is drawn separately and the magnitude is formatted, e.g. -1500 becomes "-"
        // followed by the compact form of 1500.
        String mm = (amount < 0) ? ch2[0] + "" + GameUtils.formatCompact(-amount)
                : ch2[0] + "" + GameUtils.formatCompact(amount);

        coinImg.setImageBitmap(createTextBitmap(mm));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(

                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        ((FrameLayout) findViewById(R.id.TEMP)).addView(coinImg, params);

        // Initial position
        coinImg.setX(startX);
        coinImg.setY(startY - dp(30));

        if (seat == 1) {
            rightPlayer.setCoins(rightPlayer.getCoins() + amount);
        }

        if (seat == 2) {
            leftPlayer.setCoins(leftPlayer.getCoins() + amount);
        }
        coinImg.bringToFront();

        // TRANSLATION_Y is animated to startY on top of Y already set to startY-30dp, so the label
        // drifts downward by its own window height. The alpha animation holds it fully opaque.
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(coinImg, View.TRANSLATION_Y, startY);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(coinImg, View.ALPHA, 1f, 1f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveAnim, alphaAnim);
        set.setDuration(1000); // 1 second

        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coinImg.setVisibility(View.GONE);
                final ViewGroup parent2 = (ViewGroup) coinImg.getParent();

                // The label is removed 500 ms after the animation ends, and the coin texts are
                // refreshed 50 ms after that. Both steps are skipped when handler is null, which
                // leaves the hidden label in the layout.
                if (handler != null) {
                    handler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                coinImg.setVisibility(View.GONE);
                                try {
                                    ((ViewGroup) coinImg.getParent()).removeView(coinImg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (handler != null) {
                                handler.postDelayedOrQueue(new Runnable() {
                                    @Override
                                    public void run() {
                                        // When currentSeat equals leftSeat, the left coin text is
                                        // not refreshed.
                                        if (currentSeat == leftSeat) {
                                            ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatAmount(GamePreferences.getChips(), false));
                                            ((TextView) findViewById(R.id.tvRightUsercoin)).setText(GameUtils.formatAmount(rightPlayer.getCoins(), false));
                                        } else {
                                            ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatAmount(GamePreferences.getChips(), false));
                                            ((TextView) findViewById(R.id.tvRightUsercoin)).setText(GameUtils.formatAmount(rightPlayer.getCoins(), false));
                                            ((TextView) findViewById(R.id.tvLeftUsercoin)).setText(GameUtils.formatAmount(leftPlayer.getCoins(), false));
                                        }
                                    }
                                }, 50);
                            }
                        }
                    }, 500);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        set.start();
    }

    /**
     * Moves the dealer icon to the marker of dealerSeat2 (0 bottom, 2 left, 1 right) over 400 ms.
     * It then pins the final position and calls callback.onStart on the UI thread about 500 ms
     * later. Any other seat sends the icon to (0,0).
     */
    private void animateDealerIcon(final GameEventCallbacks callback) {

        // Move to dealer position
        int s_dealerIcon = dp(20);
        int[] coins = new int[2];
        if (dealerSeat2 == 0) {
            findViewById(R.id.tvUserBottomDealericon).getLocationInWindow(coins);
        } else if (dealerSeat2 == 2) {
            findViewById(R.id.tvUserLeftDealericon).getLocationInWindow(coins);
        } else if (dealerSeat2 == 1) {
            findViewById(R.id.tvUserRightDealericon).getLocationInWindow(coins);
        }

        dealerIcon.setLayoutParams(new FrameLayout.LayoutParams(s_dealerIcon, s_dealerIcon));
        dealerIcon.setVisibility(View.VISIBLE);

        ObjectAnimator firstMove_x = ObjectAnimator.ofFloat(dealerIcon, View.X, coins[0]);
        ObjectAnimator firstMove_y = ObjectAnimator.ofFloat(dealerIcon, View.Y, coins[1]);

        AnimatorSet firstMove = new AnimatorSet();
        firstMove.playTogether(firstMove_x, firstMove_y);
        firstMove.setInterpolator(new LinearInterpolator());
        long aTime2 = 400;
        firstMove.setDuration(aTime2);
        final float startX = coins[0];
        final float startY = coins[1];
        firstMove.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dealerIcon.setX(startX);
                dealerIcon.setY(startY);
                if (handler != null) {
                    handler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onStart();
                                    }
                                }
                            });
                        }
                    }, 500);
                }
            }
        });
        firstMove.start();

    }

    // mode 0 compares temp ranks, mode 1 compares ranks, mode 2 checks equal ranks
    private boolean isValidMove(Card curDrawerCard, Card myTableCard, int mode) {

        // The pool is the hand followed by every card in every board area. The scans below start
        // at index 1, so the first hand card (or the first board card when the hand is empty) is
        // never compared.
        ArrayList<Card> myCardsOnTable = new ArrayList<>(handCards);
        for (CardHand area : board.allCards()) {
            for (int k = 0; k < area.getCards().size(); k++) {
                myCardsOnTable.add(area.getCards().get(k));
            }
        }

        if (mode == 0) {

            // Drawn card one above the table card, e.g. table 5 and drawn 6: a same-suit 4 already
            // held makes a run 4-5-6, which is rejected only if a same-suit 7 is also held.
            if (curDrawerCard.getTempRank() == myTableCard.getTempRank() + 1) {
                // When the pool is empty this branch skips its scan and falls through to the final
                // return true.
                if (myCardsOnTable.size() > 0) {

                    for (int k = 1; k < myCardsOnTable.size(); k++) {
                        if (myCardsOnTable.get(k).getTempRank() == (curDrawerCard.getTempRank() - 2) && curDrawerCard.getSuit().equals(myCardsOnTable.get(k).getSuit())) {

                            for (int g = 1; g < myCardsOnTable.size(); g++) {
                                if (myCardsOnTable.get(g).getTempRank() == (curDrawerCard.getTempRank() + 1) && curDrawerCard.getSuit().equals(myCardsOnTable.get(g).getSuit())) {
                                    return false;
                                }
                            }
                            return true;
                        }
                    }
                    return true;
                }
            } else if (curDrawerCard.getTempRank() == myTableCard.getTempRank() - 1) {
                for (int k = 1; k < myCardsOnTable.size(); k++) {
                    if (myCardsOnTable.get(k).getTempRank() == (curDrawerCard.getTempRank() - 1) && curDrawerCard.getSuit().equals(myCardsOnTable.get(k).getSuit())) {
                        for (int g = 1; g < myCardsOnTable.size(); g++) {
                            if (myCardsOnTable.get(g).getTempRank() == (curDrawerCard.getTempRank() + 2) && curDrawerCard.getSuit().equals(myCardsOnTable.get(g).getSuit())) {
                                return false;
                            }
                        }
                        return true;
                    }
                }
                return true;
            } else if (curDrawerCard.getTempRank() == myTableCard.getTempRank() - 2) {
                for (int g = 1; g < myCardsOnTable.size(); g++) {
                    if (myCardsOnTable.get(g).getTempRank() == (curDrawerCard.getTempRank() + 1) && curDrawerCard.getSuit().equals(myCardsOnTable.get(g).getSuit())) {
                        return false;
                    }
                }
            } else if (curDrawerCard.getTempRank() == myTableCard.getTempRank() + 2) {
                for (int g = 1; g < myCardsOnTable.size(); g++) {
                    if (myCardsOnTable.get(g).getTempRank() == (curDrawerCard.getTempRank() - 1) && curDrawerCard.getSuit().equals(myCardsOnTable.get(g).getSuit())) {
                        return false;
                    }
                }
            }
        } else if (mode == 1) {
            if (curDrawerCard.getRank() == myTableCard.getRank() + 1) {
                if (myCardsOnTable.size() > 0) {

                    for (int k = 1; k < myCardsOnTable.size(); k++) {
                        if (myCardsOnTable.get(k).getRank() == (curDrawerCard.getRank() - 2) && curDrawerCard.getSuit().equals(myCardsOnTable.get(k).getSuit())) {

                            for (int g = 1; g < myCardsOnTable.size(); g++) {
                                if (myCardsOnTable.get(g).getRank() == (curDrawerCard.getRank() + 1) && curDrawerCard.getSuit().equals(myCardsOnTable.get(g).getSuit())) {
                                    return false;
                                }
                            }
                            return true;
                        }
                    }
                    return true;
                }
            } else if (curDrawerCard.getRank() == myTableCard.getRank() - 1) {
                for (int k = 1; k < myCardsOnTable.size(); k++) {
                    if (myCardsOnTable.get(k).getRank() == (curDrawerCard.getRank() - 1) && curDrawerCard.getSuit().equals(myCardsOnTable.get(k).getSuit())) {
                        for (int g = 1; g < myCardsOnTable.size(); g++) {
                            if (myCardsOnTable.get(g).getRank() == (curDrawerCard.getRank() + 2) && curDrawerCard.getSuit().equals(myCardsOnTable.get(g).getSuit())) {
                                return false;
                            }
                        }
                        return true;
                    }
                }
                return true;
            } else if (curDrawerCard.getRank() == myTableCard.getRank() - 2) {
                for (int g = 1; g < myCardsOnTable.size(); g++) {
                    if (myCardsOnTable.get(g).getRank() == (curDrawerCard.getRank() + 1) && curDrawerCard.getSuit().equals(myCardsOnTable.get(g).getSuit())) {
                        return false;
                    }
                }
            } else if (curDrawerCard.getRank() == myTableCard.getRank() + 2) {
                for (int g = 1; g < myCardsOnTable.size(); g++) {
                    if (myCardsOnTable.get(g).getRank() == (curDrawerCard.getRank() - 1) && curDrawerCard.getSuit().equals(myCardsOnTable.get(g).getSuit())) {
                        return false;
                    }
                }
            }

        } else if (mode == 2) {
            // Equal ranks are rejected once more than one other pooled card (from index 1 on)
            // shares the table card's rank. Suit is ignored here.
            if (curDrawerCard.getRank() == myTableCard.getRank()) {
                if (myCardsOnTable.size() > 0) {

                    int count = 0;
                    for (int g = 1; g < myCardsOnTable.size(); g++) {
                        if (myCardsOnTable.get(g).getRank() == myTableCard.getRank()) {
                            count++;
                        }
                    }

                    if (count > 1) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The label for a negative amount rises 30dp and fades out of place. A '+' label drops 30dp
     * into place. The first character of str must be '-' or '+', otherwise moveAnimation stays
     * null and setDuration throws. An empty str fails at rp[0].
     */
    private void showFloatingText(String str, long coinC, int seat, boolean isUpdate) {

        int[] coins = new int[2];
        if (seat == 2) {
            findViewById(R.id.tvLeftUsername).getLocationInWindow(coins);
        } else if (seat == 1) {
            findViewById(R.id.tvRightUsername).getLocationInWindow(coins);
            // The right label is nudged 10dp inward from the username.
            coins[0] = coins[0] + dp(10);
        } else if (seat == 0) {
            findViewById(R.id.tvBottomUsername).getLocationInWindow(coins);
        }

        final int x = coins[0];
        final int y = coins[1];

        final ImageView rup = new ImageView(this);
        rup.setImageBitmap(createTextBitmap(str));
        FrameLayout.LayoutParams paramsx = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        paramsx.leftMargin = x;
        paramsx.topMargin = y;
        FrameLayout mainFrame = (FrameLayout) findViewById(R.id.TEMP);
        mainFrame.addView(rup, paramsx);

        char[] rp = str.toCharArray();

        TranslateAnimation moveAnimation = null;

        if (rp[0] == '-') {
            moveAnimation = new TranslateAnimation(
                    0F, 0F, 0F, dp(-30));
        } else if (rp[0] == '+') {
            moveAnimation = new TranslateAnimation(
                    0F, 0F, dp(-30), 0F);
        }

        // Only the bottom seat with isUpdate adds coinC to its view. Other seats just show the
        // text.
        if (seat == 0 && isUpdate) {
            bottomCoinView.setCoins(bottomCoinView.getCoins() + coinC);
        }

        moveAnimation.setDuration(1000);
        moveAnimation.setFillAfter(false);
        AnimationSet animset = new AnimationSet(false);
        animset.addAnimation(moveAnimation);
        rup.startAnimation(animset);
        animset.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                ((TextView) findViewById(R.id.tvBottomUsercoin)).setText(GameUtils.formatCompact(GamePreferences.getChips()));
                rup.setVisibility(View.GONE);
                final ViewGroup parent = (ViewGroup) rup.getParent();

                // handler is used unguarded here, unlike the other callbacks.
                handler.postDelayedOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(rup);
                    }
                }, 500);

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationStart(Animation arg0) {

            }
        });

    }

    /**
     * animationState brackets the deduction: 3 while coins are taken, 4 afterwards. amount is
     * subtracted, so a positive amount is a charge. With isUpdate false only the state changes.
     */
    final void applyCoinChange(int seatIndex, long amount, boolean isUpdate) {
        animationState = 3;

        if (seatIndex == 2) {
            if (isUpdate) {
                leftPlayer.setCoins(leftPlayer.getCoins() - amount);
            }
        } else if (seatIndex == 1) {
            if (isUpdate) {
                rightPlayer.setCoins(rightPlayer.getCoins() - amount);
            }
        } else if (seatIndex == 0) {
            if (isUpdate)
                bottomCoinView.setCoins(bottomCoinView.getCoins() - amount);
        }
        animationState = 4;
    }

    /**
     * The first matching mode wins. An unmatched mode leaves the current background.
     */
    private void updateBackground() {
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

    /**
     * On a three-player table, seats 0 through currentSeat-1 are collected, since currentSeat
     * equals playerCount there. Otherwise only seats 0 and 1 are collected. The coin sound fires
     * 300 ms later and only when a handler exists.
     */
    final void collectCoins() {

        fillDealCoins();
        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    playSound(SoundManager.coinSound);
                    if (GameUtils.soundEnabled) {
                        Log.d("CoinCollection", "CollectCoins");
                    }
                }
            }, 300);
        }

        if (currentSeat == playerCount) {
            for (int i = 0; i < currentSeat; i++) {
                moveCoinsToPlayer(i);
            }
        } else {
            for (int i = 0; i < 2; i++) {
                moveCoinsToPlayer(i);
            }
        }
        refreshBoard();
    }

    /** Fills the three seat slots in the order that depends on who won or on the dealer. */
    private void arrangeSeats(RoundInfo[] seats, int dealer, RoundInfo first, RoundInfo second, RoundInfo third) {
        // A tie flag (two seats dealt a tonk) takes priority over the dealer. The flags are checked
        // in the order bottomOpened, isRoundOver, discardPending; only the first set one counts.
        if (bottomOpened) {
            seats[0] = second;
            seats[1] = third;
            seats[2] = first;
        } else if (isRoundOver) {
            seats[0] = first;
            seats[1] = third;
            seats[2] = second;
        } else if (discardPending) {
            seats[0] = third;
            seats[1] = second;
            seats[2] = first;
        } else if (dealer != 0) {
            if (dealer != 1) {
                if (dealer == 2) {
                    seats[0] = third;
                    seats[1] = first;
                    seats[2] = second;
                }
            } else {
                seats[0] = first;
                seats[1] = second;
                seats[2] = third;
            }
        } else {
            seats[0] = second;
            seats[1] = third;
            seats[2] = first;
        }
    }

    /**
     * Starts one coin animation per coin owned by the given player. Coin views are stored in
     * blocks of cardHeight per player, so the player's block begins at cardHeight *
     * player. For example, with 5 coins per player, player 2 uses views 10 to 14. State 5 is set
     * before the first coin moves.
     */
    private void moveCoinsToPlayer(int player) {
        gameState = 5;
        int coinIndex = 0;
        while (true) {
            int count = cardHeight;
            if (coinIndex >= count) {
                return;
            }
            // The coin index goes with the view, so each coin in the block can be told apart by
            // its position in the sequence.
            flyCoinToSeat(coinViews.get(count * player + coinIndex), coinIndex, player);
            coinIndex++;
        }
    }

    /**
     * Flies the label of the given bonus action from the player's profile to the table centre,
     * then continues with the follow-up of that bonus.
     */
    final void animateBonus(int seat, int action) {
        // Touch input is set before the bonus label starts to fly, and bonusAnimating marks that a
        // bonus sequence is running.
        BaseGameActivity.setTouchBlocked(findViewById(com.dorlario.cardsclub.R.id.frmParentLayout), false);
        bonusAnimating = true;
        int[] profileLocation = new int[2];
        int[] centerLocation = new int[2];
        ImageView view;
        int height;
        int width;
        if (1 == action) {
            playSound(SoundManager.autoWinSound);
            GamePreferences.setTonkAutoWin(true);
            view = (ImageView) findViewById(com.dorlario.cardsclub.R.id.tvAutoWinAction);
            height = BaseGameActivity.scaledHeight(32);
            // Width follows from the scaled height so the label keeps its 170:32 aspect ratio. For
            // example, a scaled height of 64 gives a width of 340. The other actions use the same
            // rule with their own ratios.
            width = height * 170 / 32;
            view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        } else if (2 == action) {
            GamePreferences.setTonkKnock(true);
            view = (ImageView) findViewById(com.dorlario.cardsclub.R.id.tvKnockAction);
            height = BaseGameActivity.scaledHeight(42);
            width = height * 155 / 42;
            view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        } else if (3 == action) {
            playSound(SoundManager.tonkSound);
            GamePreferences.setTonk(true);
            view = (ImageView) findViewById(com.dorlario.cardsclub.R.id.tvTonkAction);
            height = BaseGameActivity.scaledHeight(41);
            width = height * 125 / 41;
            view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        } else if (4 == action) {
            view = (ImageView) findViewById(com.dorlario.cardsclub.R.id.tvDoublePayAction);
            height = BaseGameActivity.scaledHeight(33);
            width = height * 220 / 33;
            view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        } else if (5 == action) {
            playSound(SoundManager.tonksOutSound);
            GamePreferences.setTonkOut(true);
            view = (ImageView) findViewById(com.dorlario.cardsclub.R.id.tvTonkOutAction);
            height = BaseGameActivity.scaledHeight(31);
            width = height * 170 / 31;
            view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            // The other players have to pay double
            if (seat == 0) {
                if (playerCount == threePlayers) {
                    findViewById(com.dorlario.cardsclub.R.id.tvDoublePayLeft).setVisibility(View.VISIBLE);
                    pulseView(findViewById(com.dorlario.cardsclub.R.id.tvDoublePayLeft));
                }
                findViewById(com.dorlario.cardsclub.R.id.tvDoublePayRight).setVisibility(View.VISIBLE);
                pulseView(findViewById(com.dorlario.cardsclub.R.id.tvDoublePayRight));
            } else if (seat == 2) {
                findViewById(com.dorlario.cardsclub.R.id.tvDoublePayBottom).setVisibility(View.VISIBLE);
                pulseView(findViewById(com.dorlario.cardsclub.R.id.tvDoublePayBottom));
                findViewById(com.dorlario.cardsclub.R.id.tvDoublePayRight).setVisibility(View.VISIBLE);
                pulseView(findViewById(com.dorlario.cardsclub.R.id.tvDoublePayRight));
            } else if (seat == 1) {
                if (playerCount == threePlayers) {
                    findViewById(com.dorlario.cardsclub.R.id.tvDoublePayLeft).setVisibility(View.VISIBLE);
                    pulseView(findViewById(com.dorlario.cardsclub.R.id.tvDoublePayLeft));
                }
                findViewById(com.dorlario.cardsclub.R.id.tvDoublePayBottom).setVisibility(View.VISIBLE);
                pulseView(findViewById(com.dorlario.cardsclub.R.id.tvDoublePayBottom));
            }
        } else {
            // An action outside 1..5 leaves no view. The later setVisibility and animator calls
            // rely on the view being present, so callers must pass an action from 1 to 5.
            view = null;
            height = 0;
            width = 0;
        }
        playSound(0);
        findViewById(com.dorlario.cardsclub.R.id.centercoin).getLocationInWindow(centerLocation);
        ObjectAnimator scaleX;
        ObjectAnimator scaleY;
        ObjectAnimator moveY;
        ObjectAnimator moveX;
        // Seat 0 is the bottom profile, seat 1 the right and seat 2 the left. The label starts
        // over the profile, offset by half its own size so it is centred there, and ends just
        // above the centre coin view.
        if (seat == 0) {
            findViewById(com.dorlario.cardsclub.R.id.llUserProfileBottom).getLocationInWindow(profileLocation);
            Property property = View.X;
            float[] xValues = new float[2];
            int startX = profileLocation[0];
            int halfWidth = width / 2;
            // The bottom profile starts further to the right (120 scaled units) than the side
            // profiles (50), but every seat ends at the same centre target.
            xValues[0] = startX - halfWidth + BaseGameActivity.scaledWidth(120);
            xValues[1] = centerLocation[0] - halfWidth + BaseGameActivity.scaledWidth(10);
            moveX = ObjectAnimator.ofFloat(view, property, xValues);
            Property property1 = View.Y;
            float[] yValues = new float[2];
            int startY = profileLocation[1];
            int halfHeight = height / 2;
            yValues[0] = startY - halfHeight + BaseGameActivity.scaledHeight(30);
            yValues[1] = centerLocation[1] - halfHeight - BaseGameActivity.scaledHeight(18);
            moveY = ObjectAnimator.ofFloat(view, property1, yValues);
            scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{0.2F, 1.0F});
            scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{0.2F, 1.0F});
        } else if (seat == 2) {
            findViewById(com.dorlario.cardsclub.R.id.llUserProfileLeft).getLocationInWindow(profileLocation);
            Property property = View.X;
            float[] xValues = new float[2];
            int startX = profileLocation[0];
            int halfWidth = width / 2;
            xValues[0] = startX - halfWidth + BaseGameActivity.scaledWidth(50);
            xValues[1] = centerLocation[0] - halfWidth + BaseGameActivity.scaledWidth(10);
            moveX = ObjectAnimator.ofFloat(view, property, xValues);
            Property property1 = View.Y;
            float[] yValues = new float[2];
            int startY = profileLocation[1];
            int halfHeight = height / 2;
            yValues[0] = startY - halfHeight + BaseGameActivity.scaledHeight(30);
            yValues[1] = centerLocation[1] - halfHeight - BaseGameActivity.scaledHeight(18);
            moveY = ObjectAnimator.ofFloat(view, property1, yValues);
            scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{0.2F, 1.0F});
            scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{0.2F, 1.0F});
        } else if (seat == 1) {
            findViewById(com.dorlario.cardsclub.R.id.llUserProfileRight).getLocationInWindow(profileLocation);
            Property property = View.X;
            float[] xValues = new float[2];
            int startX = profileLocation[0];
            int halfWidth = width / 2;
            xValues[0] = startX - halfWidth + BaseGameActivity.scaledWidth(50);
            xValues[1] = centerLocation[0] - halfWidth + BaseGameActivity.scaledWidth(10);
            moveX = ObjectAnimator.ofFloat(view, property, xValues);
            Property property1 = View.Y;
            float[] yValues = new float[2];
            int startY = profileLocation[1];
            int halfHeight = height / 2;
            yValues[0] = startY - halfHeight + BaseGameActivity.scaledHeight(30);
            yValues[1] = centerLocation[1] - halfHeight - BaseGameActivity.scaledHeight(18);
            moveY = ObjectAnimator.ofFloat(view, property1, yValues);
            scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{0.2F, 1.0F});
            scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{0.2F, 1.0F});
        } else {
            // A seat outside 0..2 leaves all four animators null.
            scaleX = null;
            scaleY = null;
            moveX = null;
            moveY = null;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY, scaleX, scaleY);
        set.setDuration(600L);
        view.setVisibility(View.VISIBLE);
        ImageView bonusView = view;
        // The label sequence is: fly in and grow over 600 ms, pulse to 1.5x over 400 ms, wait 400
        // ms, then shrink to zero over 200 ms and hide. After the shrink starts, the follow-up
        // chosen from the round state runs.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator pulseX = ObjectAnimator.ofFloat(bonusView, View.SCALE_X, new float[]{1.0F, 1.5F, 1.0F});
                ObjectAnimator pulseY = ObjectAnimator.ofFloat(bonusView, View.SCALE_Y, new float[]{1.0F, 1.5F, 1.0F});
                AnimatorSet pulseSet = new AnimatorSet();
                pulseSet.playTogether(pulseX, pulseY);
                pulseSet.setDuration(400L);
                pulseSet.start();
                // The listener is added after start(). The pulse lasts 400 ms, so the end callback
                // is still delivered.
                pulseSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator pulseAnimation) {
                        super.onAnimationEnd(pulseAnimation);
                        ActivityHandler activeHandler = PlayingTonk.this.handler;
                        // With no handler, the sequence stops after the pulse. The label stays
                        // visible, and no follow-up runs.
                        if (activeHandler != null) {
                            activeHandler.postDelayedOrQueue(new Runnable() {
                                @Override
                                public void run() {
                                    ObjectAnimator shrinkX = ObjectAnimator.ofFloat(bonusView, View.SCALE_X,
                                            new float[]{1.0F, 0.5F, 0.0F});
                                    ObjectAnimator shrinkY = ObjectAnimator.ofFloat(bonusView, View.SCALE_Y,
                                            new float[]{1.0F, 0.5F, 0.0F});
                                    AnimatorSet shrinkSet = new AnimatorSet();
                                    shrinkSet.playTogether(shrinkX, shrinkY);
                                    shrinkSet.setDuration(200L);
                                    shrinkSet.start();
                                    // Hiding is timed to match the 200 ms shrink, so the view only
                                    // becomes invisible once it has scaled down to zero.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            bonusView.setVisibility(View.INVISIBLE);
                                        }
                                    }, 200L);
                                    // When the double-stake option is disabled, no follow-up runs
                                    // at all, including the auto-win follow-ups below.
                                    if (!GamePreferences.isDoubleStakeDisabled()) {
                                        PlayingTonk tonk = PlayingTonk.this;
                                        if (tonk.isDoubleStake) {
                                            // A double stake takes priority over auto-win. The
                                            // knocking seat is marked to pay double, and the round
                                            // then ends after 2434 ms.
                                            GamePreferences.setTonkKnock(false);
                                            PlayingTonk.this.playSound(SoundManager.doublePaySound);
                                            PlayingTonk tonk1 = PlayingTonk.this;
                                            int knockingSeat = tonk1.dealer;
                                            if (knockingSeat == 0) {
                                                tonk1.findViewById(com.dorlario.cardsclub.R.id.tvDoublePayBottom)
                                                        .setVisibility(View.VISIBLE);
                                                PlayingTonk tonk2 = PlayingTonk.this;
                                                tonk2.pulseView(tonk2.findViewById(com.dorlario.cardsclub.R.id.tvDoublePayBottom));
                                            } else if (knockingSeat == 2) {
                                                tonk1.findViewById(com.dorlario.cardsclub.R.id.tvDoublePayLeft)
                                                        .setVisibility(View.VISIBLE);
                                                PlayingTonk tonk2 = PlayingTonk.this;
                                                tonk2.pulseView(tonk2.findViewById(com.dorlario.cardsclub.R.id.tvDoublePayLeft));
                                            } else if (knockingSeat == 1) {
                                                tonk1.findViewById(com.dorlario.cardsclub.R.id.tvDoublePayRight)
                                                        .setVisibility(View.VISIBLE);
                                                PlayingTonk tonk2 = PlayingTonk.this;
                                                tonk2.pulseView(tonk2.findViewById(com.dorlario.cardsclub.R.id.tvDoublePayRight));
                                            }
                                            PlayingTonk tonk2 = PlayingTonk.this;
                                            tonk2.endRound(tonk2.roundResult, false, 2434L);
                                        } else if (tonk.allPlayersTonk) {
                                            if (tonk.playerCount == tonk.threePlayers) {
                                                // Both branches make the same call, so the player
                                                // count does not change the result here.
                                                tonk.animateAutoWin(1, 1);
                                            } else {
                                                tonk.animateAutoWin(1, 1);
                                            }
                                        } else if (GamePreferences.isTonkAutoWin()) {
                                            PlayingTonk tonk1 = PlayingTonk.this;
                                            // Each set auto-win flag triggers its own bonus call.
                                            // The left and other flags both use seat 2.
                                            if (tonk1.isRoundOver) {
                                                tonk1.animateBonus(1, 1);
                                            }
                                            PlayingTonk tonk2 = PlayingTonk.this;
                                            if (tonk2.bottomOpened) {
                                                tonk2.animateBonus(2, 1);
                                            }
                                            PlayingTonk tonk3 = PlayingTonk.this;
                                            if (tonk3.discardPending) {
                                                tonk3.animateBonus(2, 1);
                                            }
                                        }
                                    }
                                }
                            }, 400L);
                        }
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationStart(Animator animation) {}
        });
        set.start();
    }

    /** Shuffles a new deck and deals it to the players and the stock. */
    private void dealCards() {
        // Game state is 1 while cards are dealt and 2 once dealing finishes. The open flags are
        // cleared before any card moves; canDiscard marks the new deal until the first discard.
        gameState = 1;
        dealing = true;
        canDiscard = true;
        bottomOpened = false;
        discardPending = false;
        // The seat in turn (the dealer's piece named it currentDealer) opens the round:
        // startRound's first startTurn reads it.
        int dealer = nextDealer;
        activeSeat = dealer;
        // The dealer rotates through 0, 1, 2 and wraps back to 0. The rotation runs the same way
        // with two players, so nextDealer can still become 2.
        if (dealer == 2) {
            nextDealer = 0;
        } else {
            nextDealer = dealer + 1;
        }
        // The names are copied into a new list before shuffling, so Card.DECK itself is not
        // reordered. The loop below assumes the deck holds at least 52 names.
        ArrayList names = new ArrayList<>(Arrays.asList(Card.DECK));
        Collections.shuffle(names);
        ArrayList deck = new ArrayList<>();
        for (int cardIndex = 0; cardIndex < 52; cardIndex++) {
            Card card = new Card(this);
            card.init((String) names.get(cardIndex), getCardSize()[1], getCardSize()[0]);
            deck.add(card);
        }
        ArrayList dealOrder = new ArrayList<>(deck);
        int players = playerCount;
        if (players == twoPlayers) {
            for (int cardIndex = 0; cardIndex < dealOrder.size(); cardIndex++) {
                Card card = (Card) dealOrder.get(cardIndex);
                // With two players, the first 5 cards go to seat 1 and the next 5 to seat 0. The
                // other 42 go to the stock: the last card (index 51) gets target -2, the rest get
                // -1, and only card 10, the first stock card, gets the true flag.
                if (cardIndex < 5) {
                    moveCardToPile(card, 1, false);
                } else if (cardIndex < 10) {
                    moveCardToPile(card, 0, false);
                } else {
                    moveCardToPile(card, cardIndex == 51 ? -2 : -1, cardIndex == 10);
                }
            }
        } else if (players == threePlayers) {
            for (int cardIndex = 0; cardIndex < dealOrder.size(); cardIndex++) {
                Card card = (Card) dealOrder.get(cardIndex);
                // With three players, the first 5 cards go to seat 2, then 5 to seat 0, then 5 to
                // seat 1. The remaining 37 cards go to the stock, with the last one marked -2 and
                // card 15 flagged as the first stock card.
                if (cardIndex < 5) {
                    moveCardToPile(card, 2, false);
                } else if (cardIndex < 10) {
                    moveCardToPile(card, 0, false);
                } else if (cardIndex < 15) {
                    moveCardToPile(card, 1, false);
                } else {
                    moveCardToPile(card, cardIndex == 51 ? -2 : -1, cardIndex == 15);
                }
            }
        }
        gameState = 2;
    }

    /**
     * This works like animateBonus but only handles action 1. There is no pulse and no shrink: the
     * label is hidden 500 ms after it arrives, and with three players the bonus for seat 2
     * follows.
     */
    private void animateAutoWin(int seat, int action) {
        bonusAnimating = true;
        int[] profileLocation = new int[2];
        int[] centerLocation = new int[2];
        // When the seat is not 0..2, moveX also stays null, like the other animators.
        ObjectAnimator moveX = null;
        ImageView view;
        int height;
        int width;
        if (1 == action) {
            playSound(SoundManager.autoWinSound);
            GamePreferences.setTonkAutoWin(true);
            view = (ImageView) findViewById(com.dorlario.cardsclub.R.id.tvAutoWinAction);
            height = BaseGameActivity.scaledHeight(32);
            width = height * 170 / 32;
            view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        } else {
            view = null;
            height = 0;
            width = 0;
        }
        playSound(0);
        findViewById(com.dorlario.cardsclub.R.id.centercoin).getLocationInWindow(centerLocation);
        ObjectAnimator moveY;
        ObjectAnimator scaleX;
        ObjectAnimator scaleY;
        if (seat == 0) {
            findViewById(com.dorlario.cardsclub.R.id.llUserProfileBottom).getLocationInWindow(profileLocation);
            Property property = View.X;
            float[] xValues = new float[2];
            int startX = profileLocation[0];
            int halfWidth = width / 2;
            xValues[0] = startX - halfWidth + BaseGameActivity.scaledWidth(120);
            xValues[1] = centerLocation[0] - halfWidth + BaseGameActivity.scaledWidth(10);
            moveX = ObjectAnimator.ofFloat(view, property, xValues);
            Property property1 = View.Y;
            float[] yValues = new float[2];
            int startY = profileLocation[1];
            int halfHeight = height / 2;
            yValues[0] = startY - halfHeight + BaseGameActivity.scaledHeight(30);
            yValues[1] = centerLocation[1] - halfHeight - BaseGameActivity.scaledHeight(18);
            moveY = ObjectAnimator.ofFloat(view, property1, yValues);
            scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{0.2F, 1.0F});
            scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{0.2F, 1.0F});
        } else if (seat == 2) {
            findViewById(com.dorlario.cardsclub.R.id.llUserProfileLeft).getLocationInWindow(profileLocation);
            Property property = View.X;
            float[] xValues = new float[2];
            int startX = profileLocation[0];
            int halfWidth = width / 2;
            xValues[0] = startX - halfWidth + BaseGameActivity.scaledWidth(50);
            xValues[1] = centerLocation[0] - halfWidth + BaseGameActivity.scaledWidth(10);
            moveX = ObjectAnimator.ofFloat(view, property, xValues);
            Property property1 = View.Y;
            float[] yValues = new float[2];
            int startY = profileLocation[1];
            int halfHeight = height / 2;
            yValues[0] = startY - halfHeight + BaseGameActivity.scaledHeight(30);
            yValues[1] = centerLocation[1] - halfHeight - BaseGameActivity.scaledHeight(18);
            moveY = ObjectAnimator.ofFloat(view, property1, yValues);
            scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{0.2F, 1.0F});
            scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{0.2F, 1.0F});
        } else if (seat == 1) {
            findViewById(com.dorlario.cardsclub.R.id.llUserProfileRight).getLocationInWindow(profileLocation);
            Property property = View.X;
            float[] xValues = new float[2];
            int startX = profileLocation[0];
            int halfWidth = width / 2;
            xValues[0] = startX - halfWidth + BaseGameActivity.scaledWidth(50);
            xValues[1] = centerLocation[0] - halfWidth + BaseGameActivity.scaledWidth(10);
            moveX = ObjectAnimator.ofFloat(view, property, xValues);
            Property property1 = View.Y;
            float[] yValues = new float[2];
            int startY = profileLocation[1];
            int halfHeight = height / 2;
            yValues[0] = startY - halfHeight + BaseGameActivity.scaledHeight(30);
            yValues[1] = centerLocation[1] - halfHeight - BaseGameActivity.scaledHeight(18);
            moveY = ObjectAnimator.ofFloat(view, property1, yValues);
            scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, new float[]{0.2F, 1.0F});
            scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, new float[]{0.2F, 1.0F});
        } else {
            moveY = null;
            scaleX = null;
            scaleY = null;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(moveX, moveY, scaleX, scaleY);
        set.setDuration(600L);
        // Any action other than 1 leaves the view null, so callers must pass action 1.
        view.setVisibility(View.VISIBLE);
        ImageView bonusView = view;
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ActivityHandler activeHandler = PlayingTonk.this.handler;
                // With no handler, the label is never hidden and no follow-up bonus is shown.
                if (activeHandler != null) {
                    activeHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            bonusView.setVisibility(View.INVISIBLE);
                            PlayingTonk tonk = PlayingTonk.this;
                            if (tonk.playerCount == tonk.threePlayers) {
                                tonk.animateBonus(2, 1);
                            }
                        }
                    }, 500L);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationStart(Animator animation) {}
        });
        set.start();
    }

    /**
     * The three seat pulse animators must already exist before this is called, because each one is
     * cancelled directly.
     */
    private void stopPulseAnimators() {
        bottomWinnerMarks.stopAnimation();
        rightWinnerMarks.stopAnimation();
        leftWinnerMarks.stopAnimation();
    }

    public static PlayingTonk getInstance() {
        return instance;
    }

    private void resetTable() {
        layoutTableCards();
        animateCardsToSeat(false, 1, 10, false);
        animateCardsToSeat(false, 2, 10, false);
        highlightMeldCards(Boolean.FALSE, null);
    }

    private void layoutTableCards() {
        float[] verticalYs = computeCardPositions(bottomHand.size(), false);
        float[] horizontalXs = computeCardPositions(bottomHand.size(), true);

        for (int j = 0; j < bottomHand.size(); j++) {
            final Card tempCard = bottomHand.get(j);
            tempCard.setVisibility(View.VISIBLE);
            tempCard.bringToFront();

            // Cards tagged YELLOW are highlighted; reset them
            if (tempCard.getTag() != null && tempCard.getTag().toString().contentEquals("YELLOW")) {
                tempCard.clearHighlight();
                tempCard.showFace();
            }
            int cardSize[] = getCardSize();
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) tempCard.getLayoutParams();
            flp.width = cardSize[0];
            flp.height = cardSize[1];
            tempCard.setScaleX(1f);
            tempCard.setScaleY(1f);

            ObjectAnimator card1X = ObjectAnimator.ofFloat(tempCard, "x", horizontalXs[j]).setDuration(100);
            ObjectAnimator card1Y = ObjectAnimator.ofFloat(tempCard, "y", verticalYs[j]).setDuration(100);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(card1X, card1Y);
            animatorSet.start();
            // The listener is added after start(). It still gets the end callback because these
            // animations run on later frames.
            animatorSet.addListener(new CardCountListener(this, j));
        }


    }

    private void pulseView(View targetView) {

        ObjectAnimator scaleAnimationX = ObjectAnimator.ofFloat(targetView, "scaleX", 1.0f, 1.2f);
        scaleAnimationX.setRepeatCount(1);
        scaleAnimationX.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator scaleAnimationY = ObjectAnimator.ofFloat(targetView, "scaleY", 1.0f, 1.2f);
        scaleAnimationY.setRepeatCount(1);
        scaleAnimationY.setRepeatMode(ValueAnimator.REVERSE);
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.playTogether(scaleAnimationX, scaleAnimationY);
        scaleAnimatorSet.setDuration(1000);
        scaleAnimatorSet.start();
    }

    /**
     * Height is scaledHeight(103) and width is 0.77 of the height. A 103 px height gives 79 px
     * width after the int cast.
     */
    public static int[] getCardSize() {

        int cardSize[] = new int[2];
        cardSize[1] = scaledHeight(103);
        float heightMultiplier = .77f;
        cardSize[0] = (int) (cardSize[1] * heightMultiplier);
        return cardSize;
    }

    /**
     * Repeatedly takes rank sequences out of a copy of the list. It returns true only if at least
     * one sequence was found. The caller's list is not changed.
     */
    private static boolean hasValidGroups(ArrayList<Card> cardslist) {
        ArrayList<Card> array = new ArrayList<>(cardslist);
        ArrayList<ArrayList<Card>> groups = new ArrayList<>();
        ArrayList<Card> group;
        while ((group = findRankSequence(array)) != null) {
            // Removing the found group makes each pass find a new group and lets the loop end.
            // This relies on findRankSequence returning null once no sequence is left.
            array.removeAll(group);
            groups.add(group);
        }
        return groups.size() > 0;
    }

    /**
     * Sets rank sorting, then starts the round after 400 ms with animationState 8. Without a
     * handler the round does not start.
     */
    private void setRankSort() {
        sortMode = SortKey.RANK;
        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    animationState = 8;
                    startRound();
                }
            }, 400);
        }
    }

    private void updateStackCounter() {

        // Taking click listeners off the stack cards stops them from being tapped while the
        // counter is shown.
        int stackCounter = stackCards.size();
        for (int i = 0; i < stackCounter; i++) {
            stackCards.get(i).setOnClickListener(null);
        }
        findViewById(R.id.tvBaseCardStackCounter).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvBaseCardStackCounter)).setText(stackCounter + "");
        findViewById(R.id.tvBaseCardStackCounter).bringToFront();
    }

    /**
     * gameMode is used here as the index of the card being moved, and index is its target slot.
     * The cards from index onward are raised in z-order at start and end so they overlap left to
     * right.
     */
    private void moveCardToSlot(final int index, int gameMode) {
        int bottomCounter = bottomHand.size();
        float[] horizontalXs = computeCardPositions(bottomCounter, true);
        float[] verticalYs = computeCardPositions(bottomCounter, false);
        FrameLayout moveCard = bottomHand.get(gameMode);
        ObjectAnimator moveCardX1 = ObjectAnimator.ofFloat(moveCard, "x", horizontalXs[index]);
        ObjectAnimator moveCardY1 = ObjectAnimator.ofFloat(moveCard, "y", verticalYs[index]);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(moveCardX1, moveCardY1);
        animSet.setDuration(100);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.start();
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                for (int k = index; k < bottomHand.size(); k++) {
                    bottomHand.get(k).bringToFront();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                for (int k = index; k < bottomHand.size(); k++) {
                    bottomHand.get(k).bringToFront();
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Whenever the played count ends in 1 (mod 10), it is pushed forward by a random 0 to 9. So
     * the count can jump past the fixed game number. The fixed game only counts in the thirtyOne
     * mode.
     */
    final boolean isFixedGame() {
        if (GamePreferences.getIntByKey(PrefKeys.tonkKey) % 10 == 1) {
            Random random = new Random();
            int gap = random.nextInt(10);
            GamePreferences.setIntByKey(PrefKeys.tonkKey, GamePreferences.getIntByKey(PrefKeys.tonkKey) + gap);
        }
        if (GamePreferences.getIntByKey(PrefKeys.tonkKey) == GamePreferences.getStaticWithTonk() && gameMode == IdRanges.thirtyOneId) {
            if (GameUtils.soundEnabled)
                Log.d("PlayingTonk", "getGameIsFix: ---------------------STATIC------------------------");
            return true;
        }
        return false;
    }

    /**
     * When baseCardView is null, a new GONE overlay is added to frmTemp on every call. The new
     * view is not stored in baseCardView.
     */
    private ImageView getOverlayView() {
        ImageView overlayView;
        if (baseCardView == null) {
            // No overlay view yet: create a hidden one inside frmTemp
            overlayView = new ImageView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            overlayView.setImageResource(R.color.black60Opacity);
            ((FrameLayout) findViewById(R.id.frmTemp)).addView(overlayView, params);
            overlayView.setVisibility(View.GONE);
        } else {
            overlayView = baseCardView;
        }
        return overlayView;
    }

    /**
     * At the mid ratio num is scaled by the low ratio, and at the high ratio by the mid ratio. At
     * the low ratio the result is always 0. Any other ratio scales num by the stored ratio itself.
     */
    final int scaleByRatio(int num) {
        if (GamePreferences.getSpeed() == GameUtils.ratioMid) {
            return (int) (num * GameUtils.ratioLow);
        } else if (GamePreferences.getSpeed() == GameUtils.ratioHigh) {
            return (int) (num * GameUtils.ratioMid);
        } else if (GamePreferences.getSpeed() == GameUtils.ratioLow) {
            return 0;
        } else {
            return (int) (num * GamePreferences.getSpeed());
        }
    }

    private void refreshBoard() {
        resetBoard();
        updateBoard();
    }

    // The spread groups lose their tap listeners until a turn gives them back.
    private void resetBoard() {
        board.clearClickListeners();
    }

    // Lays every seat's spreads out again from the cards they hold.
    private void updateBoard() {
        for (int seat = 0; seat < 3; seat++) {
            board.updateGroup(seat);
        }
    }

    private Card placeCardInStack(Card card, boolean isCardBack, boolean isBottomMove) {
        int[] cardSize = getCardSize();

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(cardSize[0], cardSize[1]);
        card.setLayoutParams(flp);
        card.setVisibility(View.INVISIBLE);

        card.showBack();


        final ImageView baseCardStack = findViewById(R.id.ivBaseCardStack);
        int[] realCenterXY = new int[2];
        baseCardStack.getLocationInWindow(realCenterXY);
        // Shifts the card up and left of the stack's window position by 23% of the stack's size,
        // divided by 1.36 for width and 1.41 for height. For a 100 px wide stack that is about 17
        // px. This lines up a card scaled to 0.77 with the stack image.
        realCenterXY[0] = (int) (realCenterXY[0] - ((baseCardStack.getWidth() * 0.23000002f) / 1.36));
        realCenterXY[1] = (int) (realCenterXY[1] - ((baseCardStack.getHeight() * 0.23000002f) / 1.41));

        card.setX(realCenterXY[0]);
        card.setY(realCenterXY[1]);
        // The 0.77 scale matches the size of the stack image. Callers that move the card to a hand
        // are expected to scale it back to 1.
        card.setScaleX(.77f);
        card.setScaleY(.77f);


        FrameLayout frameLayout = findViewById(R.id.frmTemp);
        frameLayout.addView(card, flp);
        card.bringToFront();
        return card;
    }

    private void dispatchMelds(ArrayList<Card> cards, int playerCount, MessageQueue stackCard, Card tempCard) {
        ArrayList<Card> cardslist = new ArrayList<Card>();
        cardslist.addAll(cards);

        ArrayList<MeldItem> groups = Card.findGroups(cardslist);
        MeldQueue meldQueue = new MeldQueue();
        boolean isDropCard = false;

        // Groups are dispatched when the player has not played yet, when there is more than one
        // group, or on a coin flip after the first play. Otherwise the queue stays empty and
        // MeldStep gets no groups.
        if ((new Random().nextBoolean() && hasPlayed) || (!hasPlayed) || groups.size() > 1) {
            for (MeldItem group : groups) {
                meldQueue.pushGroup(group);
                if (playerCount == 0) {
                    bottomBubbleCount += group.getCards().size();
                    // Bubble counters are capped at 5, whatever size the groups add up to.
                    if (bottomBubbleCount > 5) {
                        bottomBubbleCount = 5;
                    }
                    ((TextView) findViewById(R.id.bottom_bubble)).setText(bottomBubbleCount + "");
                    updateBubbleSelection(bottomBubbleCount, bottomButtons, true);
                } else if (playerCount == 1) {
                    // Only the last group's cards remain in discardedCards, because each loop pass
                    // clears the list before adding.
                    discardedCards.clear();
                    discardedCards.addAll(group.getCards());
                    cardsPerPlayer += discardedCards.size();
                    // With an empty right hand the bubble selection is reset to 0 and
                    // rightBubbleCount is left unchanged.
                    if (rightHand.size() > 0) {
                        gameOverFlag = true;
                        rightBubbleCount += group.getCards().size();
                        if (rightBubbleCount > 5) {
                            rightBubbleCount = 5;
                        }
                        ((TextView) findViewById(R.id.right_bubble)).setText(rightBubbleCount + "");
                        updateBubbleSelection(rightBubbleCount, rightButtons, false);
                    } else {
                        updateBubbleSelection(0, rightButtons, false);
                    }
                } else if (playerCount == 2) {
                    // Only the last group's cards remain in discardCards, because each loop pass
                    // clears the list before adding.
                    discardCards.clear();
                    discardCards.addAll(group.getCards());
                    dealerIndex += discardCards.size();
                    if (leftHand.size() > 0) {
                        isDrawn = true;
                        leftBubbleCount += group.getCards().size();
                        if (leftBubbleCount > 5) {
                            leftBubbleCount = 5;
                        }
                        ((TextView) findViewById(R.id.left_bubble)).setText(leftBubbleCount + "");
                        updateBubbleSelection(leftBubbleCount, extraButtons, false);

                    } else {
                        updateBubbleSelection(0, extraButtons, false);
                    }
                }
            }
            if (tempCard != null) {
                // Move the group holding tempCard to the front
                l:
                for (MeldItem meldItem : meldQueue.getGroups()) {
                    for (Card card : meldItem.getCards()) {
                        if (Card.isSame(tempCard, card)) {
                            meldQueue.getGroups().remove(meldItem);
                            // Only the matched card inside the moved group is shrunk to 0.7. The
                            // other cards keep their scale.
                            card.setScaleX(0.7f);
                            card.setScaleY(0.7f);
                            meldQueue.getGroups().add(0, meldItem);
                            // isDropCard is true only when tempCard matches a card in some group.
                            // Without a match it stays false.
                            isDropCard = true;
                            break l;
                        }
                    }
                }
            } else {
                isDropCard = false;
            }
        }
        MeldStep meldStep = new MeldStep(PlayingTonk.this, meldQueue, playerCount, stackCard, isDropCard);
        meldStep.dispatch();
    }

    private ImageView createDealCoin(final int seat) {
        int[] realCenterXY = new int[2];
        if (seat == 0) {
            View deckView = findViewById(R.id.ivbottomcoin);
            deckView.getLocationInWindow(realCenterXY);
        } else if (seat == 1) {
            View deckView = findViewById(R.id.ivrightcoin);
            deckView.getLocationInWindow(realCenterXY);
        } else if (seat == 2) {
            View deckView = findViewById(R.id.ivleftcoin);
            deckView.getLocationInWindow(realCenterXY);
        }

        float startX = realCenterXY[0];
        float startY = realCenterXY[1];

        ImageView coinImage = new ImageView(this);
        coinImage.setX(startX);
        coinImage.setY(startY);
        coinImage.setImageResource(R.drawable.coin_img);
        coinImage.setVisibility(View.VISIBLE);

        int cardHeight = scaledHeight(20);
        int cardWidth = cardHeight;
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        coinImage.setLayoutParams(flp);
        FrameLayout TEMP = (FrameLayout) findViewById(R.id.TEMP);
        TEMP.addView(coinImage, flp);
        return coinImage;
    }

    private ArrayList<Float> computeSpreadOffsets(int count) {
        ArrayList<Float> offsets = new ArrayList<Float>();
        float maxSpread = scaledWidth(550);

        // With an even count the offsets sit half a step either side of the centre, so no card
        // sits at 0. With 4 cards and step s the offsets are -1.5s, -0.5s, 0.5s, 1.5s.
        if (count % 2 == 0) {
            float baseOffset;
            if (count < 13) {
                baseOffset = scaledWidth(43);
            } else {
                // From 13 cards on, the step shrinks so the whole fan fits in scaledWidth(550).
                // For 13 cards the step is 550/14, about 39 scaled units.
                baseOffset = maxSpread / (count + 1);
            }

            // Each pass adds one offset at the end and its negative at the front, so the list
            // stays sorted from left to right.
            for (int i = 0; i < (count / 2); i++) {
                float off = (i * baseOffset) + baseOffset / 2;
                offsets.add(off);
                offsets.add(0, -off);
            }
        } else {
            float baseOffset;
            if (count < 13) {
                baseOffset = scaledWidth(43);
            } else {
                baseOffset = maxSpread / (count + 1);
            }
            offsets.add(0f);
            for (int i = 0; i < (count / 2); i++) {
                float off = (i + 1) * baseOffset;
                offsets.add(off);
                offsets.add(0, -off);
            }
        }

        return offsets;
    }

    private ImageView createPotCoin(final int seat) {
        int[] realCenterXY = new int[2];
        View deckView = findViewById(R.id.tvpot);
        deckView.getLocationInWindow(realCenterXY);

        float startX = realCenterXY[0];
        float startY = realCenterXY[1];

        ImageView coinImage = new ImageView(this);
        coinImage.setX(startX);
        coinImage.setY(startY);
        coinImage.setImageResource(R.drawable.coin_img);
        coinImage.setVisibility(View.VISIBLE);

        coinImage.bringToFront();

        int cardHeight = scaledHeight(20);
        int cardWidth = cardHeight;
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        coinImage.setLayoutParams(flp);
        FrameLayout TEMP = (FrameLayout) findViewById(R.id.TEMP);
        TEMP.addView(coinImage, flp);
        return coinImage;
    }

    /**
     * Same layout as computeSpreadOffsets, but with a step of scaledWidth(10) and a cap of
     * scaledWidth(70).
     */
    private ArrayList<Float> computeSmallSpreadOffsets(int count) {
        ArrayList<Float> offsets = new ArrayList<Float>();
        float maxSpread = scaledWidth(70);

        if (count % 2 == 0) {
            float baseOffset;
            if (count < 13) {
                baseOffset = scaledWidth(10);
            } else {
                baseOffset = maxSpread / (count + 1);
            }

            for (int i = 0; i < (count / 2); i++) {
                float off = (i * baseOffset) + baseOffset / 2;
                offsets.add(off);
                offsets.add(0, -off);
            }
        } else {
            float baseOffset;
            if (count < 13) {
                baseOffset = scaledWidth(10);
            } else {
                baseOffset = maxSpread / (count + 1);
            }
            offsets.add(0f);
            for (int i = 0; i < (count / 2); i++) {
                float off = (i + 1) * baseOffset;
                offsets.add(off);
                offsets.add(0, -off);
            }
        }

        return offsets;
    }

    private void fillDealCoins() {
        // Only the list is cleared. Coin views made earlier stay attached to the TEMP layout.
        coinViews.clear();

        // When currentSeat equals playerCount, coins are made for seats 0 to currentSeat-1. In
        // every other case only seats 0 and 1 get coins. cardHeight sets how many coins each seat
        // gets.
        if (currentSeat == playerCount) {
            for (int i = 0; i < currentSeat; i++) {
                for (int j = 0; j < cardHeight; j++) {
                    ImageView coinImageView = createDealCoin(i);
                    coinViews.add(coinImageView);
                }
            }

        } else {
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < cardHeight; j++) {
                    ImageView coinImageView = createDealCoin(i);
                    coinViews.add(coinImageView);
                }
            }
        }
    }

    /**
     * Like fillDealCoins, but every coin starts at the pot view whatever the seat.
     */
    private void fillPotCoins() {
        coinViews.clear();

        if (currentSeat == playerCount) {
            for (int i = 0; i < currentSeat; i++) {
                for (int j = 0; j < cardHeight; j++) {
                    ImageView coinImageView = createPotCoin(i);
                    coinViews.add(coinImageView);
                }
            }
        } else {
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < cardHeight; j++) {
                    ImageView coinImageView = createPotCoin(i);
                    coinViews.add(coinImageView);
                }
            }
        }


    }

    /**
     * The card first shrinks to zero width while dropping 30 px. It then widens to 0.32, which
     * gives a flip effect. The face is swapped in when the card is edge-on.
     */
    private void discardCard(final Card card, final boolean isFromBottom, final int selectCardId) {
        ObjectAnimator objectAnimatorScaleDiscardZ = ObjectAnimator.ofFloat(card, View.SCALE_X, 0f).setDuration(200);
        ObjectAnimator objectAnimatorScaleDiscardZPort = ObjectAnimator.ofFloat(card, View.SCALE_X, 0.32f).setDuration(200);
        ObjectAnimator objectAnimatorScaleDiscardY = ObjectAnimator.ofFloat(card, View.Y, card.getY() + 30).setDuration(200);
        card.bringToFront();
        card.setRotation(0);
        objectAnimatorScaleDiscardZ.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                if (handler != null) {
                    handler.postOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            card.showFace();
                        }
                    });
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        AnimatorSet animatorSetDiscard = new AnimatorSet();
        // before() makes the widening start only after the shrink ends. with() pairs the drop with
        // the shrink.
        animatorSetDiscard.play(objectAnimatorScaleDiscardZ).before(objectAnimatorScaleDiscardZPort);
        animatorSetDiscard.play(objectAnimatorScaleDiscardY).with(objectAnimatorScaleDiscardZ);
        animatorSetDiscard.start();
        animatorSetDiscard.addListener(new MoveAnimationEndListener(this, isFromBottom, card, selectCardId));
    }

    /**
     * Sorts the caller's list in place. Each adjacent equal-rank pair is added, so three cards of
     * one rank A, B, C give A, B, B, C. A card can appear more than once in the result.
     */
    private ArrayList<Card> getPairs(ArrayList<Card> tcards) {
        ArrayList<Card> finCard = new ArrayList<>();
        sortByRank(tcards);
        for (int c = 0; c < tcards.size() - 1; c++) {
            if (tcards.get(c + 1).getRank() == tcards.get(c).getRank()) {
                finCard.add(tcards.get(c));
                finCard.add(tcards.get(c + 1));
            }
        }
        return finCard;
    }

    /**
     * Sorts the caller's list in place. It collects adjacent same-suit cards that are one step
     * apart by temp rank or by rank. Because of the else-if, a pair that matches both ways is
     * added only once.
     */
    private ArrayList<Card> getConsecutiveRuns(ArrayList<Card> tcards) {
        ArrayList<Card> finCard = new ArrayList<>();
        sortByRank(tcards);
        for (int c = 0; c < tcards.size() - 1; c++) {
            if (tcards.get(c + 1).getTempRank() == tcards.get(c).getTempRank() + 1 && tcards.get(c + 1).getSuitInt() == tcards.get(c).getSuitInt()) {
                finCard.add(tcards.get(c));
                finCard.add(tcards.get(c + 1));
            } else if (tcards.get(c + 1).getRank() == tcards.get(c).getRank() + 1 && tcards.get(c + 1).getSuitInt() == tcards.get(c).getSuitInt()) {
                finCard.add(tcards.get(c));
                finCard.add(tcards.get(c + 1));
            }
        }
        return finCard;
    }

    /**
     * Collects adjacent cards two ranks apart, with no suit check. A pair matching by both rank
     * and temp rank is added twice.
     */
    private ArrayList<Card> getGapSequences(ArrayList<Card> tcards2) {
        ArrayList<Card> finCard = new ArrayList<>();
        sortByRank(tcards2);
        for (int c = 0; c < tcards2.size() - 1; c++) {
            if (tcards2.get(c + 1).getRank() == (tcards2.get(c).getRank() + 2)) {
                finCard.add(tcards2.get(c));
                finCard.add(tcards2.get(c + 1));
            }
            if (tcards2.get(c + 1).getTempRank() == (tcards2.get(c).getTempRank() + 2)) {
                finCard.add(tcards2.get(c));
                finCard.add(tcards2.get(c + 1));
            }
        }
        return finCard;
    }

    /**
     * Same as getConsecutiveRuns but with two separate checks. A pair one step apart by both rank
     * and temp rank is added twice.
     */
    private ArrayList<Card> getSequences(ArrayList<Card> tcards2) {
        ArrayList<Card> finCard = new ArrayList<>();
        sortByRank(tcards2);
        for (int c = 0; c < tcards2.size() - 1; c++) {
            // Check for sequences
            if (tcards2.get(c + 1).getRank() == (tcards2.get(c).getRank() + 1) && tcards2.get(c + 1).getSuitInt() == tcards2.get(c).getSuitInt()) {
                finCard.add(tcards2.get(c));
                finCard.add(tcards2.get(c + 1));
            }

            if (tcards2.get(c + 1).getTempRank() == (tcards2.get(c).getTempRank() + 1) && tcards2.get(c + 1).getSuitInt() == tcards2.get(c).getSuitInt()) {
                finCard.add(tcards2.get(c));
                finCard.add(tcards2.get(c + 1));
            }
        }
        return finCard;
    }

    /**
     * Queues the four steps 98, 100, 102 and 103 for playerIndex, each carrying the index under
     * "si". The queue is started only after all four are added, so they run in this order.
     */
    final void sendActionMessages(int playerIndex) {
        // A new queue replaces any earlier one on every call.
        selectedCard = new MessageQueue(context);

        JSONObject jo98 = new JSONObject();
        Message msg98 = null;
        try {
            jo98.put("si", playerIndex);
            msg98 = new Message();
            msg98.obj = jo98;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        msg98.what = 98;
        selectedCard.getMessages().add(msg98);

        JSONObject jo100 = new JSONObject();
        Message msg100 = null;
        try {
            jo100.put("si", playerIndex);
            msg100 = new Message();
            msg100.obj = jo100;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        msg100.what = 100;
        selectedCard.getMessages().add(msg100);

        JSONObject jo102 = new JSONObject();
        Message msg102 = null;
        try {
            jo102.put("si", playerIndex);
            msg102 = new Message();
            msg102.obj = jo102;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        msg102.what = 102;
        selectedCard.getMessages().add(msg102);

        JSONObject jo103 = new JSONObject();
        Message msg103 = null;
        try {
            jo103.put("si", playerIndex);
            msg103 = new Message();
            msg103.obj = jo103;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        msg103.what = 103;
        selectedCard.getMessages().add(msg103);

        // Starting before the adds would let the queue run without the later steps.
        selectedCard.process();
    }

    /**
     * Looks for a run of at least three cards of one suit with consecutive temp ranks. Suits are
     * tried in the order k, l, f, c, and the first run found is returned. Returns null if there is
     * none.
     */
    private ArrayList<Card> findPureSequence(ArrayList<Card> cards) {
        ArrayList<Card> cardsG = new ArrayList<>();
        ArrayList<Card> cardsNew = new ArrayList<>(cards);
        ArrayList<Card> cardsl = new ArrayList<>();
        ArrayList<Card> cardsk = new ArrayList<>();
        ArrayList<Card> cardsc = new ArrayList<>();
        ArrayList<Card> cardsf = new ArrayList<>();
        int previous = -1;
        String ustring = "";
        int count = 0;


        // Cards whose suit is not k, l, c or f are dropped here and never reach any run check.
        for (Card card : cardsNew) {
            if (card.getSuit().contentEquals("k")) {
                cardsk.add(card);
            } else if (card.getSuit().contentEquals("l")) {
                cardsl.add(card);
            } else if (card.getSuit().contentEquals("c")) {
                cardsc.add(card);
            } else if (card.getSuit().contentEquals("f")) {
                cardsf.add(card);
            }
        }
        // A suit is only checked when its queen, king and ace (ranks 12, 13, 1) sit at the ends of the list
        if (cardsk.size() >= 3 &&
                ((
                        (cardsk.get(0).getRank() == 12 && cardsk.get(cardsk.size() - 1).getRank() == 13 && cardsk.get(cardsk.size() - 2).getRank() == 1)
                                || (cardsk.get(0).getRank() == 12 && cardsk.get(cardsk.size() - 1).getRank() == 1 && cardsk.get(cardsk.size() - 2).getRank() == 13)
                                || (cardsk.get(0).getRank() == 13 && cardsk.get(cardsk.size() - 1).getRank() == 12 && cardsk.get(cardsk.size() - 2).getRank() == 1)
                                || (cardsk.get(0).getRank() == 13 && cardsk.get(cardsk.size() - 1).getRank() == 1 && cardsk.get(cardsk.size() - 2).getRank() == 12)
                                || (cardsk.get(0).getRank() == 1 && cardsk.get(cardsk.size() - 1).getRank() == 12 && cardsk.get(cardsk.size() - 2).getRank() == 13)
                                || (cardsk.get(0).getRank() == 1 && cardsk.get(cardsk.size() - 1).getRank() == 13 && cardsk.get(cardsk.size() - 2).getRank() == 12)))) {


            Collections.sort(cardsk, new Comparator<Card>() {
                @Override
                public int compare(Card c1, Card c2) {
                    return c1.getTempRank() >= c2.getTempRank() ? 1 : (c1.getTempRank() == c2.getTempRank() ? 0 : -1);
                }

            });

            // These resets run only in the k block. In the l, f and c blocks, previous, count,
            // ustring and cardsG keep whatever the earlier blocks left.
            previous = -1;
            count = 0;
            ustring = "";

            for (int c = 0; c < cardsk.size(); c++) {

                Card card = cardsk.get(c);
                if (previous == -1) {
                    previous = card.getTempRank();
                    count++;
                    ustring = card.getSuit();
                    cardsG.add(card);

                } else {
                    if (card.getSuit().contentEquals(ustring) && card.getTempRank() == (previous + 1)) {

                        previous = card.getTempRank();
                        count++;
                        cardsG.add(card);

                    } else {
                        if (count >= 3) {
                            return cardsG;
                        } else {
                            previous = card.getTempRank();
                            ustring = card.getSuit();
                            cardsG.clear();
                            cardsG.add(card);
                            count = 1;
                        }

                    }

                }
            }
            if (count >= 3) {
                return cardsG;
            }
        }
        if (cardsl.size() >= 3 &&
                ((
                        (cardsl.get(0).getRank() == 12 && cardsl.get(cardsl.size() - 1).getRank() == 13 && cardsl.get(cardsl.size() - 2).getRank() == 1)
                                || (cardsl.get(0).getRank() == 12 && cardsl.get(cardsl.size() - 1).getRank() == 1 && cardsl.get(cardsl.size() - 2).getRank() == 13)
                                || (cardsl.get(0).getRank() == 13 && cardsl.get(cardsl.size() - 1).getRank() == 12 && cardsl.get(cardsl.size() - 2).getRank() == 1)
                                || (cardsl.get(0).getRank() == 13 && cardsl.get(cardsl.size() - 1).getRank() == 1 && cardsl.get(cardsl.size() - 2).getRank() == 12)
                                || (cardsl.get(0).getRank() == 1 && cardsl.get(cardsl.size() - 1).getRank() == 12 && cardsl.get(cardsl.size() - 2).getRank() == 13)
                                || (cardsl.get(0).getRank() == 1 && cardsl.get(cardsl.size() - 1).getRank() == 13 && cardsl.get(cardsl.size() - 2).getRank() == 12)))) {

            Collections.sort(cardsl, new Comparator<Card>() {
                @Override
                public int compare(Card c1, Card c2) {
                    return c1.getTempRank() >= c2.getTempRank() ? 1 : (c1.getTempRank() == c2.getTempRank() ? 0 : -1);
                }
            });

            // When this block starts, previous may already hold the last k card. The first l card
            // then fails the suit match and starts a fresh run with count 1.
            for (int c = 0; c < cardsl.size(); c++) {
                Card card = cardsl.get(c);
                if (previous == -1) {
                    previous = card.getTempRank();
                    count++;
                    ustring = card.getSuit();
                    cardsG.add(card);
                } else {
                    if (card.getSuit().contentEquals(ustring) && card.getTempRank() == (previous + 1)) {
                        previous = card.getTempRank();
                        count++;
                        cardsG.add(card);
                    } else {
                        if (count >= 3) {
                            return cardsG;
                        } else {
                            count = 1;
                            previous = card.getTempRank();
                            ustring = card.getSuit();
                            cardsG.clear();
                            cardsG.add(card);
                        }
                    }
                }
            }
            if (count >= 3) {
                return cardsG;
            }
        }

        if (cardsf.size() >= 3 &&
                ((
                        (cardsf.get(0).getRank() == 12 && cardsf.get(cardsf.size() - 1).getRank() == 13 && cardsf.get(cardsf.size() - 2).getRank() == 1)
                                || (cardsf.get(0).getRank() == 12 && cardsf.get(cardsf.size() - 1).getRank() == 1 && cardsf.get(cardsf.size() - 2).getRank() == 13)
                                || (cardsf.get(0).getRank() == 13 && cardsf.get(cardsf.size() - 1).getRank() == 12 && cardsf.get(cardsf.size() - 2).getRank() == 1)
                                || (cardsf.get(0).getRank() == 13 && cardsf.get(cardsf.size() - 1).getRank() == 1 && cardsf.get(cardsf.size() - 2).getRank() == 12)
                                || (cardsf.get(0).getRank() == 1 && cardsf.get(cardsf.size() - 1).getRank() == 12 && cardsf.get(cardsf.size() - 2).getRank() == 13)
                                || (cardsf.get(0).getRank() == 1 && cardsf.get(cardsf.size() - 1).getRank() == 13 && cardsf.get(cardsf.size() - 2).getRank() == 12)))) {

            Collections.sort(cardsf, new Comparator<Card>() {
                @Override
                public int compare(Card c1, Card c2) {
                    return c1.getTempRank() >= c2.getTempRank() ? 1 : (c1.getTempRank() == c2.getTempRank() ? 0 : -1);
                }
            });

            for (int c = 0; c < cardsf.size(); c++) {
                Card card = cardsf.get(c);
                if (previous == -1) {
                    previous = card.getTempRank();
                    count++;
                    ustring = card.getSuit();
                    cardsG.add(card);
                    continue;
                } else {
                    if (card.getSuit().contentEquals(ustring) && card.getTempRank() == (previous + 1)) {
                        previous = card.getTempRank();
                        count++;
                        cardsG.add(card);
                        continue;
                    } else {
                        if (count >= 3) {
                            return cardsG;
                        } else {
                            count = 1;
                            previous = card.getTempRank();
                            ustring = card.getSuit();
                            cardsG.clear();
                            cardsG.add(card);
                            continue;
                        }
                    }
                }
            }
            if (count >= 3) {
                return cardsG;
            }
        }


        if (cardsc.size() >= 3 &&
                ((
                        (cardsc.get(0).getRank() == 12 && cardsc.get(cardsc.size() - 1).getRank() == 13 && cardsc.get(cardsc.size() - 2).getRank() == 1)
                                || (cardsc.get(0).getRank() == 12 && cardsc.get(cardsc.size() - 1).getRank() == 1 && cardsc.get(cardsc.size() - 2).getRank() == 13)
                                || (cardsc.get(0).getRank() == 13 && cardsc.get(cardsc.size() - 1).getRank() == 12 && cardsc.get(cardsc.size() - 2).getRank() == 1)
                                || (cardsc.get(0).getRank() == 13 && cardsc.get(cardsc.size() - 1).getRank() == 1 && cardsc.get(cardsc.size() - 2).getRank() == 12)
                                || (cardsc.get(0).getRank() == 1 && cardsc.get(cardsc.size() - 1).getRank() == 12 && cardsc.get(cardsc.size() - 2).getRank() == 13)
                                || (cardsc.get(0).getRank() == 1 && cardsc.get(cardsc.size() - 1).getRank() == 13 && cardsc.get(cardsc.size() - 2).getRank() == 12)))) {

            Collections.sort(cardsc, new Comparator<Card>() {
                @Override
                public int compare(Card c1, Card c2) {
                    return c1.getTempRank() >= c2.getTempRank() ? 1 : (c1.getTempRank() == c2.getTempRank() ? 0 : -1);
                }
            });

            for (int c = 0; c < cardsc.size(); c++) {
                Card card = cardsc.get(c);
                if (previous == -1) {
                    previous = card.getTempRank();
                    count++;
                    ustring = card.getSuit();
                    cardsG.add(card);
                    continue;
                } else {
                    if (card.getSuit().contentEquals(ustring) && card.getTempRank() == (previous + 1)) {
                        previous = card.getTempRank();
                        count++;
                        cardsG.add(card);
                        continue;
                    } else {
                        if (count >= 3) {
                            return cardsG;
                        } else {
                            count = 1;
                            previous = card.getTempRank();
                            ustring = card.getSuit();
                            cardsG.clear();
                            cardsG.add(card);
                            continue;
                        }
                    }
                }
            }
            if (count >= 3) {
                return cardsG;
            }
        }


        // This is reached only after each checked suit either ended below three or was skipped. It
        // also covers a run still counting from an earlier suit.
        if (count >= 3) {
            return cardsG;
        }

        return null;
    }

    /**
     * Scans the cards in the order given, without sorting. It returns the first run of at least
     * three same-suit cards with consecutive temp ranks, or null if there is none.
     */
    private ArrayList<Card> findSuitRun(ArrayList<Card> cards) {
        ArrayList<Card> cardsG = new ArrayList<>();
        ArrayList<Card> cardsNew = new ArrayList<>(cards);

        int previous = -1;
        String ustring = "";
        int count = 0;
        for (int c = 0; c < cards.size(); c++) {
            Card card = cards.get(c);
            if (previous == -1) {
                previous = card.getTempRank();
                count++;
                ustring = card.getSuit();
                cardsG.add(card);
                continue;
            } else {
                // Temp rank 14 may be followed by 2, so the run continues through the wrap. For
                // example, temp ranks 13, 14, 2 of one suit count as a run of three.
                if (card.getSuit().contentEquals(ustring) && (card.getTempRank() == (previous + 1) || (previous == 14 && card.getTempRank() == 2))) {
                    previous = card.getTempRank();
                    count++;
                    cardsG.add(card);
                    continue;
                } else {
                    // A break ends the search as soon as a run of three or more has been seen.
                    // Longer runs later in the list are not considered.
                    if (count >= 3) {
                        return cardsG;
                    } else {
                        count = 1;
                        previous = card.getTempRank();
                        ustring = card.getSuit();
                        cardsG.clear();
                        cardsG.add(card);
                        continue;
                    }
                }
            }
        }

        if (count >= 3) {
            return cardsG;
        }

        return null;
    }

    private void clearAdFrame() {
        // Nothing happens when no ad controller exists. Then the frame keeps its views and adFrame
        // is not cleared.
        if (adController != null) {
            adController.refreshNativeAd();

            // The frame is hidden and emptied after the refresh call, so no old ad view stays
            // attached.
            findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
            ((FrameLayout) findViewById(R.id.frmNA)).removeAllViews();

            adFrame = null;
        }
    }

    private View getCoinFrame(int position) {
        // Only position 2 maps to the left coin frame. Every other value, including invalid ones,
        // gets the right frame.
        if (position == 2) {
            return findViewById(R.id.frmleftnamecoins);
        } else {
            return findViewById(R.id.frmrightnamecoins);
        }
    }

    /**
     * Expects cards ordered by rank. Cards with the same rank as the previous one are skipped
     * without counting or being added. So ranks 4, 4, 5, 6 give a run of three: the first 4, then
     * 5, then 6.
     */
    private static ArrayList<Card> findRankSequence(ArrayList<Card> cards) {
        ArrayList<Card> cardsG = new ArrayList<>();
        Card previous = null;
        int count = 0;
        for (int c = 0; c < cards.size(); c++) {
            if (previous == null) {
                previous = cards.get(c);
                count++;
                cardsG.add(previous);
                continue;
            } else {
                if (cards.get(c).getRank() == previous.getRank()) {
                    continue;
                } else if ((previous.getRank() + 1) != cards.get(c).getRank()) {
                    // Any gap other than a repeat either returns a finished run or restarts
                    // counting from this card.
                    if (count >= 3) {
                        return cardsG;
                    } else {
                        count = 1;
                        previous = cards.get(c);
                        cardsG.clear();
                        cardsG.add(previous);
                        continue;
                    }
                } else {
                    previous = cards.get(c);
                    count++;
                    cardsG.add(previous);
                    continue;
                }
            }
        }
        if (count >= 3) {
            return cardsG;
        }
        return null;
    }

    // Regroups the hand by melds, best first, when the last card of the hand is part of one
    private void reorderHand() {
        Card tcard;
        tcard = bottomHand.get(bottomHand.size() - 1);

        ArrayList<Card> tcards = new ArrayList<>();
        tcards.addAll(bottomHand);

        ArrayList<Card> tcards2 = new ArrayList<>(tcards);
        // Melds are found on a copy, so bottomHand stays unchanged until it is known to be
        // rebuilt.
        ArrayList<MeldItem> mitems = Card.findMelds(tcards2);


        // Highest total points first, so the best meld leads the rebuilt hand.
        Collections.sort(mitems, new Comparator<MeldItem>() {
            @Override
            public int compare(MeldItem m1, MeldItem m2) {
                return m1.getTotalPoints() > m2.getTotalPoints() ? -1 : (m1.getTotalPoints() < m2.getTotalPoints() ? 1 : 0);
            }
        });

        boolean tcardFound = false;

        for (int t2 = 0; t2 < mitems.size(); t2++) {
            if (!tcardFound && mitems.get(t2).getCards().contains(tcard))
                tcardFound = true;
        }

        // If the last card is in no meld, the hand order is left as it was.
        if (!tcardFound)
            return;

        // Meld cards come first, in meld order. A card shared by two melds is added once per meld.
        bottomHand.clear();
        for (int c22 = 0; c22 < mitems.size(); c22++) {
            bottomHand.addAll(mitems.get(c22).getCards());
        }
        // Cards in no meld are then appended in their original order. The contains check keeps
        // meld cards from being added again.
        for (int c22 = 0; c22 < tcards.size(); c22++) {
            if (!bottomHand.contains(tcards.get(c22))) {
                bottomHand.add(tcards.get(c22));
            }
        }
    }

    /**
     * Matches by equals, not identity. Returns the first matching position, or -1 if the card is
     * not in bottomHand.
     */
    private int indexOfCard(Card tcard) {
        for (int i = 0; i < bottomHand.size(); i++) {
            Card c = bottomHand.get(i);
            if (c.equals(tcard)) {
                return i;
            }
        }

        return -1;
    }

    private void initRoundImage() {
        dealerIcon = createDealerIcon();
    }

    @SuppressLint("WrongViewCast")
    private void showKnockAnimation(int position) {
        playSound(SoundManager.knockSound);
        // Positions 0 to 2 set dealer to the knocking position and pass the stored value to the
        // score update. Any other position still plays the sound and the frames but changes no
        // score.
        if (position == 1) {
            dealer = 1;
            int value = GamePreferences.saveAndReturnInt(2);
            animateBonus(1, value);
        } else if (position == 2) {
            dealer = 2;
            int randomValue = GamePreferences.saveAndReturnInt(2);
            animateBonus(2, randomValue);
        } else if (position == 0) {
            dealer = 0;
            int randomValue = GamePreferences.saveAndReturnInt(2);
            animateBonus(0, randomValue);
        }

        // Margins are scaled from a 90-unit design height. For example, 150/90 of the height gives
        // 150 design units. The integer division rounds down, so with height 90 the bottom margin
        // is exactly 80.
        int height = BaseGameActivity.scaledSize(90);
        FrameLayout.LayoutParams lpRight = (FrameLayout.LayoutParams) findViewById(R.id.frmknock_bottom).getLayoutParams();
        // Branch order matters. The left-seat case for position 1 only sets the bottom margin and
        // wins over the later position-1 branch for the last seat. If neither position-1 branch
        // matches, the margins are left untouched.
        if (currentSeat == leftSeat && position == 1) {
            lpRight.bottomMargin = (height * 80) / 90;
        } else if (position == 2) {
            lpRight.rightMargin = (height * 150) / 90;
            lpRight.bottomMargin = (height * 80) / 90;
        } else if (position == 1 && currentSeat == playerCount) {
            lpRight.leftMargin = (height * 150) / 90;
            lpRight.bottomMargin = (height * 80) / 90;
        } else if (position == 0) {
            // Only the user's own knock (position 0) records the knocked flag and sets the
            // animating state.
            GamePreferences.setTonkKnock(true);
            animating = true;
            lpRight.leftMargin = lpRight.topMargin = (height * 30) / 90;
        }

        // Hammer frames: each step shows its frame and hides all the others
        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    // Each hammer step runs only if the counter holds this step's index and then
                    // advances it, so the frames play strictly in order. If one step is skipped,
                    // every later frame step does nothing.
                    if (dealerSeat == 0) {
                        findViewById(R.id.bottom_hammer1).setVisibility(View.VISIBLE);
                        // Hides every hammer frame except the current one, so the cardImages array
                        // must be indexed in the same order as the hammer frames.
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        // Advancing here lets the step at 190 ms see 1. The counter is never reset
                        // in this method, so a second knock only animates if it was set back to 0
                        // before.
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 50);
        }
        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (dealerSeat == 1) {
                        findViewById(R.id.bottom_hammer2).setVisibility(View.VISIBLE);
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 190);
        }

        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (dealerSeat == 2) {
                        findViewById(R.id.bottom_hammer3).setVisibility(View.VISIBLE);
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 330);
        }

        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (dealerSeat == 3) {
                        findViewById(R.id.bottom_hammer4).setVisibility(View.VISIBLE);
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 470);
        }

        // This is posted at 330 ms, the same delay as the third hammer frame, so the ring burst
        // starts alongside that frame. The glow fades in here, and the step at 550 ms fades it
        // back out.
        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.img_ring).setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(findViewById(R.id.img_ring), View.SCALE_X,
                            new float[]{.30f, 1f}).setDuration(700).start();
                    ObjectAnimator.ofFloat(findViewById(R.id.img_ring), View.SCALE_Y,
                            new float[]{.30f, 1f}).setDuration(700).start();
                    // Alpha goes 0 to 1 to 0 over 700 ms, so the ring peaks at about 350 ms and is
                    // invisible again when the scale reaches 1.
                    ObjectAnimator.ofFloat(findViewById(R.id.img_ring), View.ALPHA,
                            new float[]{0, 1, 0}).setDuration(700).start();
                    ObjectAnimator.ofFloat(findViewById(R.id.img_glow), View.ALPHA,
                            new float[]{0, 1}).setDuration(700).start();
                }
            }, 330);

        }
        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.img_ring1).setVisibility(View.VISIBLE);
                    findViewById(R.id.img_glow).setVisibility(View.VISIBLE);
                    ObjectAnimator.ofFloat(findViewById(R.id.img_ring1), View.SCALE_X,
                            new float[]{.30f, 1f}).setDuration(700).start();
                    ObjectAnimator.ofFloat(findViewById(R.id.img_ring1), View.SCALE_Y,
                            new float[]{.30f, 1f}).setDuration(700).start();
                    ObjectAnimator.ofFloat(findViewById(R.id.img_ring1), View.ALPHA,
                            new float[]{0, 1, 0}).setDuration(700).start();
                    ObjectAnimator.ofFloat(findViewById(R.id.img_glow), View.ALPHA,
                            new float[]{1, 0}).setDuration(700).start();
                }
            }, 550);
        }

        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (dealerSeat == 4) {
                        findViewById(R.id.bottom_hammer5).setVisibility(View.VISIBLE);
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 610);
        }

        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (dealerSeat == 5) {
                        findViewById(R.id.bottom_hammer6).setVisibility(View.VISIBLE);
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 750);
        }

        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (dealerSeat == 6) {
                        findViewById(R.id.bottom_hammer7).setVisibility(View.VISIBLE);
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 890);
        }

        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (dealerSeat == 7) {
                        findViewById(R.id.bottom_hammer8).setVisibility(View.VISIBLE);
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 1030);
        }

        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (dealerSeat == 8) {
                        findViewById(R.id.bottom_hammer9).setVisibility(View.VISIBLE);
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 1170);
        }

        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (dealerSeat == 9) {
                        findViewById(R.id.bottom_hammer10).setVisibility(View.VISIBLE);
                        for (int i = 0; i < cardImages.length; i++) {
                            if (i != dealerSeat) {
                                cardImages[i].setVisibility(View.GONE);
                            }
                        }
                        dealerSeat = dealerSeat + 1;
                    }
                }
            }, 1310);
        }
        // The final cleanup at 1440 ms runs after the last frame step at 1310 ms. It hides all
        // frames, rings and glow whether or not the counter reached the end.
        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < cardImages.length; i++) {
                        cardImages[i].setVisibility(View.GONE);
                    }
                    findViewById(R.id.img_ring).setVisibility(View.GONE);
                    findViewById(R.id.img_ring1).setVisibility(View.GONE);
                    findViewById(R.id.img_glow).setVisibility(View.GONE);
                    FrameLayout.LayoutParams lpRight = (FrameLayout.LayoutParams) findViewById(R.id.frmknock_bottom).getLayoutParams();
                    // Only the right, bottom and top margins are reset. A leftMargin set for seat
                    // 1 or position 0 stays in the layout params until something else changes it.
                    lpRight.rightMargin = 0;
                    lpRight.bottomMargin = 0;
                    lpRight.topMargin = 0;
                }
            }, 1440);
        }
    }

    final void hideFrmNA() {
        findViewById(R.id.frmNA).setVisibility(View.INVISIBLE);
    }

    /**
     * True if any of the three popups is currently on screen; a popup that was never created
     * counts as not showing.
     */
    private boolean isAnyDialogShowing() {
        if (firstDialog != null && firstDialog.isShowing()) {
            return true;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            return true;
        }
        return gameEngine != null && gameEngine.isShowing();
    }

    final void throwCardToTable() {
        // Always takes the first stacked card, so the stack must be non-empty. The card is removed
        // before the animation, so a second call cannot pick the same card.
        final Card card = stackCards.get(0);
        card.setOnClickListener(null);
        stackCards.remove(card);
        final int[] coords = new int[2];
        findViewById(R.id.ivBaseCardThrow).getLocationInWindow(coords);
        // Scaling to 0.77 shrinks the card around its centre, so the target is shifted by half the
        // lost size. For example, a 100-pixel-wide card loses 23 pixels, giving an offset of 11
        // after truncation.
        int wCut = (int) ((card.getWidth() - card.getWidth() * .77f) / 2);
        int hCut = (int) ((card.getHeight() - card.getHeight() * .77f) / 2);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(card, View.X, new float[]{coords[0] - wCut});
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(card, View.Y, new float[]{coords[1] - hCut});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(card, View.SCALE_X, new float[]{.77f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(card, View.SCALE_Y, new float[]{.77f});
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(xAnim, yAnim, scaleX, scaleY);
        animSet.setDuration(500);
        card.setVisibility(View.VISIBLE);
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The face is revealed at 250 ms, halfway through the 500 ms flight.
                if (handler != null) {
                    handler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            card.showFace();
                        }
                    }, 250);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The card joins the hand only when the animation ends; a cancelled animation
                // never adds it.
                handCards.add(card);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animSet.start();
    }

    final void assignRandomPlayers() {
        ArrayList<Integer> participants = new ArrayList<>();
        // One shuffled index list feeds both replacements. The right player uses entry 0 and the
        // left uses entry 1, so the two new players never share a name or avatar index. This needs
        // at least two entries.
        for (int i = 0; i < GameUtils.cardImageIds.length; i++) {
            participants.add(i);
        }
        Collections.shuffle(participants);

        // Opponents short of twice the stake are replaced with a fresh random player
        if (currentSeat == playerCount && leftPlayer.getCoins() < 2 * stake) {
            // New coins are stake × 10 × a value from 10 to 19, so between 100 and 190 stakes. For
            // example, a stake of 50 gives 5,000 to 9,500 coins.
            long baseCoins = stake * 10 * (new Random().nextInt(10) + 10);
            leftPlayer.setCoins(baseCoins);
            leftPlayer.setName(GameUtils.playerNames[participants.get(1)].toUpperCase());
            leftPlayer.setLevel(GameUtils.cardImageIds[participants.get(1)]);
            leftPlayer.setSource(2);
            ((MyImageView) findViewById(R.id.ivProfileLeft)).loadImage(bitmapResourceToBase64(leftPlayer.getLevel()), this);
            ((TextView) findViewById(R.id.tvLeftUsername)).setText(leftPlayer.getName());
            ((TextView) findViewById(R.id.tvLeftUsercoin)).setText(GameUtils.formatAmount(leftPlayer.getCoins(), false));
        }

        if (rightPlayer.getCoins() < 2 * stake) {
            long baseCoins = stake * 10 * (new Random().nextInt(10) + 10);
            rightPlayer.setCoins(baseCoins);
            rightPlayer.setName(GameUtils.playerNames[participants.get(0)].toUpperCase());
            rightPlayer.setLevel(GameUtils.cardImageIds[participants.get(0)]);
            rightPlayer.setSource(1);
            ((MyImageView) findViewById(R.id.ivProfileRight)).loadImage(bitmapResourceToBase64(rightPlayer.getLevel()), this);
            ((TextView) findViewById(R.id.tvRightUsername)).setText(rightPlayer.getName());
            ((TextView) findViewById(R.id.tvRightUsercoin)).setText(GameUtils.formatAmount(rightPlayer.getCoins(), false));
        }
    }

    final void updateBubbleSelection(int value, Button[] bubbles, boolean isPlayer) {
        // Shows a count on five bubbles: 5 or more fills all, 1 to 4 fills that many from the
        // left, and 0 or a negative value clears all. The bubbles array needs at least five
        // entries.
        if (value >= 5) {
            for (int i = 0; i < 5; i++) {
                bubbles[i].setBackground(getResources().getDrawable(R.drawable.bubble_select));
            }
        } else if (value > 0) {
            for (int i = 0; i < 5; i++) {
                bubbles[i].setBackground(getResources().getDrawable(R.drawable.bubble_deselect));
            }
            for (int i = 0; i < value; i++) {
                bubbles[i].setBackground(getResources().getDrawable(R.drawable.bubble_select));
            }
        } else {
            for (int i = 0; i < 5; i++) {
                bubbles[i].setBackground(getResources().getDrawable(R.drawable.bubble_deselect));
            }
        }

    }

    private void startCountdown() {
        dismissDialogs(false);
        resetFlags();
        // Both outcomes clear the card overlay first. The negative path only re-sorts by rank,
        // while the positive path marks the session connected before the game continues.
        new AdFlow(this, getCardSize()[1]).setNegativeListener(new BaseListener() {
            @Override
            public void onUpdate() {
                super.onUpdate();
                removeCardOverlay();
                setRankSort();
            }
        }).setPositiveListener(new BaseListener() {
            @Override
            public void onUpdate() {
                super.onUpdate();
                removeCardOverlay();
                isConnected = true;
                startRound();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void initGameHandler() {
        handler = new ActivityHandler(this, "GameHandler");
    }

    private void toggleCardSelection(View view, boolean isYellowAction) {
        Card card = (Card) view;
        boolean isDeselect = false;
        // A card already in the pile is treated as a deselect. The tint, tag and selection list
        // are cleared, and the scan stops at the first match.
        for (int i = 0; i < cardSorter.getCards4().size(); i++) {
            if (Card.isSameCard(cardSorter.getCards4().get(i), card)) {
                isDeselect = true;
                card.clearTint();
                card.setTag(null);
                highlightMeldCards(true, card);
                selectedCards.clear();
                break;
            }
        }
        if (isDeselect) {
            if (!isYellowAction) {
                // The pile type is recomputed from what remains while the deselected card is still
                // counted. An empty pile resets the type to 0.
                if (cardSorter.getCards4().size() == 0) {
                    cardSorter.setPileType(0);
                } else if (cardSorter.getCards4().size() == 1) {
                    // With one other card, a matching rank gives type 1. The same suit with an
                    // adjacent rank either way gives type 2. Anything else leaves the type
                    // unchanged.
                    int value1 = cardSorter.getCards4().get(0).getRank();
                    int value2 = card.getRank();
                    String suit1 = cardSorter.getCards4().get(0).getSuit();
                    String suit2 = card.getSuit();
                    if (value1 == value2) {
                        cardSorter.setPileType(1);
                    } else if (suit1.contentEquals(suit2)) {
                        if (value2 == (value1 - 1)) {
                            cardSorter.setPileType(2);
                        } else if (value2 == (value1 + 1)) {
                            cardSorter.setPileType(2);
                        }
                    }
                }
            }
            // In the yellow action the card is neither removed nor retinted, only unmarked.
            if (!isYellowAction) {
                cardSorter.removeCard(card, true);
            }
        } else {
            if (!isYellowAction) {
                // The YELLOW tag marks a card selected by a normal tap; yellow actions push the
                // card without tinting it.
                card.setTint(PorterDuff.Mode.MULTIPLY, Card.TintColor.Yellow);
                card.setTag("YELLOW");
            }
            cardSorter.pushCard(false, card);
        }
    }

    /**
     * Builds the two handlers for this screen. The "UserTurnHandler" one runs the opponent turn
     * steps. Each message carries a JSON object whose "si" field is the seat index: 1 for the
     * right seat and 2 for the left seat. Steps are told apart by msg.what: 98 checks the end of a
     * turn, 100 draws, 101 lays melds, 102 lays off cards and 103 discards.
     */
    @SuppressLint("HandlerLeak")
    private void createHandlers() {

        playingHandler = new PlayingTonkHandler(this, this, "PlayingHandler");

        context = new ActivityHandler(this, "UserTurnHandler") {
            @Override
            public void handleMessage(Message msg) {
                // Turn-end check. This runs before the queue moves on, so an empty hand ends the
                // round instead of letting the next step run.
                if (msg.what == 98) {
                    JSONObject jsonObject;
                    // If the JSON cannot be parsed, seatIndex stays -1 and none of the
                    // seat-specific checks below match.
                    int seatIndex = -1;

                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        seatIndex = jsonObject.getInt("si");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }

                    CardCenter.Choice findAllow = null;
                    Card thrownCard = null;
                    // The open pile can be empty. Then findAllow and thrownCard stay null, which
                    // makes the thirty-mode check below treat the pile as having no allowed
                    // placement.
                    if (handCards.size() > 0) {
                        findAllow = board.findAllowed(handCards.get(0));
                        thrownCard = handCards.get(0);
                    }
                    // currentSeat equal to playerCount marks the three-seat table; any other value
                    // uses the two-seat checks. Hands are tested bottom, then right, then left,
                    // and only the first empty hand found ends the round.
                    if (currentSeat == playerCount) {  //Three player zero cards
                        if (bottomHand.size() == 0) {
                            animateBonus(0, GamePreferences.saveAndReturnInt(3));
                            // Queued steps are dropped so that no further turn actions run after
                            // the round has been handed to endRound.
                            selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(0);
                            endRound(roundResult, false, 8797L);
                        } else if (rightHand.size() == 0) {
                            animateBonus(1, GamePreferences.saveAndReturnInt(3));
                            selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(1);
                            endRound(roundResult, false, 8806L);

                        } else if (leftHand.size() == 0) {
                            animateBonus(2, GamePreferences.saveAndReturnInt(3));
                            selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(2);
                            endRound(roundResult, false, 8815L);

                        }
                    } else { //Two Player zero cards
                        if (bottomHand.size() == 0) {
                            animateBonus(0, GamePreferences.saveAndReturnInt(3));
                            selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(0);
                            endRound(roundResult, false, 8826L);
                        } else if (rightHand.size() == 0) {
                            animateBonus(1, GamePreferences.saveAndReturnInt(3));
                            selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(1);
                            endRound(roundResult, false, 8835L);
                        }

                    }


                    // In thirty mode, when the top open card cannot be placed on the board, a bot
                    // seat may end the round here. This happens if its bubble count is zero, it
                    // has at least one card counted on the board, and it cannot use the thrown
                    // card. The return skips processNext, so the queue stops.
                    if (gameMode == IdRanges.thirtyId && findAllow == null) {
                        if (board.canPickUp(2) && seatIndex == 2 && (leftBubbleCount == 0 && board.countOf(2) >= 1) && !wouldFormMeld(leftHand, thrownCard)) {
                            decideRoundWinner(2);
                            return;
                        }
                        if (board.canPickUp(1) && seatIndex == 1 && (rightBubbleCount == 0 && board.countOf(1) >= 1) && !wouldFormMeld(rightHand, thrownCard)) {
                            decideRoundWinner(1);
                            return;
                        }
                        selectedCard.sendNext();
                    } else {
                        selectedCard.sendNext();
                    }
                }
                else if (msg.what == 101) {
                    JSONObject jsonObject = null;
                    int seatIndex = -1;
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        seatIndex = jsonObject.getInt("si");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (seatIndex == 1) {
                        dispatchMelds(rightHand, seatIndex, selectedCard, null);
                    } else if (seatIndex == 2) {
                        dispatchMelds(leftHand, seatIndex, selectedCard, null);
                    }
                }
                else if (msg.what == 100) {

                    JSONObject jsonObject = null;
                    int seatIndex = -1;
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        seatIndex = jsonObject.getInt("si");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // dArrayList stays null for any seat other than 1 or 2. The branches below
                    // assume one of those two seats.
                    ArrayList<Card> dArrayList = null;
                    if (seatIndex == 1) {
                        dArrayList = rightHand;
                    } else if (seatIndex == 2) {
                        dArrayList = leftHand;
                    }
                    if (handCards.size() > 0) {

                        Card card = handCards.get(0);
                        boolean discardAllow = false;

                        // With a single card in hand, the open card is taken only if its rank is
                        // strictly lower than that card. For example, an open 4 is taken against a
                        // held 9, but an open 9 is not taken against a held 4.
                        if (dArrayList != null && dArrayList.size() == 1) {
                            if (handCards.get(0).getRank() < dArrayList.get(0).getRank()) {
                                discardAllow = true;
                            } else {
                                discardAllow = false;
                            }
                        } else if (dArrayList != null && dArrayList.size() == 2) {
                            discardAllow = false;
                            for (int j = 0; j < dArrayList.size(); j++) {
                                if (dArrayList.get(0).getRank() == dArrayList.get(1).getRank()) {

                                    // For a held pair, the open card counts only if it is one rank
                                    // away from a held card and in the same suit.
                                    if ((handCards.get(0).getRank() == dArrayList.get(j).getRank() + 1 || handCards.get(0).getRank() == dArrayList.get(j).getRank() - 1) && handCards.get(0).getSuit().equals(dArrayList.get(j).getSuit())) {
                                        if (isValidMove(handCards.get(0), dArrayList.get(j), 1)) {
                                            discardAllow = true;
                                        } else {
                                            discardAllow = false;
                                        }
                                    }
                                } else if (handCards.get(0).getRank() == 1 && (dArrayList.get(0).getRank() == 12 && dArrayList.get(1).getRank() == 13) && dArrayList.get(0).getSuit().equals(dArrayList.get(1).getSuit())) {
                                    /** for reverse three cards check**/
                                    discardAllow = true;
                                } else if ((dArrayList.get(0).getRank() == dArrayList.get(1).getRank() + 1 || dArrayList.get(0).getRank() == dArrayList.get(1).getRank() - 1) && dArrayList.get(0).getSuit().equals(dArrayList.get(1).getSuit())) {

                                    // For a held same-suit run of two, an open card of equal rank
                                    // to a held card is first checked against the run itself. Only
                                    // if the run fails isValidMove is the open card tried as a
                                    // rank match, and a success stops the loop.
                                    if (handCards.get(0).getRank() == dArrayList.get(j).getRank()) {
                                        discardAllow = isValidMove(dArrayList.get(0), dArrayList.get(1), 1);
                                        if (!discardAllow) {
                                            if (isValidMove(handCards.get(0), dArrayList.get(j), 2)) {
                                                discardAllow = true;
                                                break;
                                            } else {
                                                discardAllow = false;
                                            }
                                        }
                                    } else {
                                        discardAllow = false;
                                    }
                                } else {
                                    // the two held cards are neither a pair nor a run
                                    if (handCards.get(0).getRank() == dArrayList.get(j).getRank()) {
                                        discardAllow = isValidMove(handCards.get(0), dArrayList.get(j), 2);
                                    } else if ((handCards.get(0).getRank() == dArrayList.get(j).getRank() + 1 || handCards.get(0).getRank() == dArrayList.get(j).getRank() - 1) && handCards.get(0).getSuit().equals(dArrayList.get(j).getSuit())) {
                                        discardAllow = isValidMove(handCards.get(0), dArrayList.get(j), 1);
                                    }
                                }
                            }
                        } else if (dArrayList != null && dArrayList.size() > 1) {
                            discardAllow = false;
                            for (int j = 0; j < dArrayList.size(); j++) {
                                if ((handCards.get(0).getTempRank() == (dArrayList.get(j).getTempRank() + 1) || handCards.get(0).getTempRank() == (dArrayList.get(j).getTempRank() - 1)) && handCards.get(0).getSuit().equals(dArrayList.get(j).getSuit())) {
                                    discardAllow = canTakeDiscard(dArrayList, true, false, false, card);
                                    if (discardAllow) {
                                        discardAllow = isValidMove(handCards.get(0), dArrayList.get(j), 0);
                                    }
                                } else if ((handCards.get(0).getTempRank() == (dArrayList.get(j).getTempRank() + 2) || handCards.get(0).getTempRank() == (dArrayList.get(j).getTempRank() - 2)) && handCards.get(0).getSuit().equals(dArrayList.get(j).getSuit())) {
                                    discardAllow = canTakeDiscard(dArrayList, false, false, true, card);
                                    if (discardAllow) {
                                        discardAllow = isValidMove(handCards.get(0), dArrayList.get(j), 0);
                                    }
                                } else if ((handCards.get(0).getRank() == (dArrayList.get(j).getRank() + 1) || handCards.get(0).getRank() == (dArrayList.get(j).getRank() - 1)) && handCards.get(0).getSuit().equals(dArrayList.get(j).getSuit())) {
                                    discardAllow = canTakeDiscard(dArrayList, true, false, false, card);
                                    if (discardAllow) {
                                        discardAllow = isValidMove(handCards.get(0), dArrayList.get(j), 1);
                                    }
                                } else if ((handCards.get(0).getRank() == (dArrayList.get(j).getRank() + 2) || handCards.get(0).getRank() == (dArrayList.get(j).getRank() - 2)) && handCards.get(0).getSuit().equals(dArrayList.get(j).getSuit())) {
                                    discardAllow = canTakeDiscard(dArrayList, false, false, true, card);
                                    if (discardAllow) {
                                        discardAllow = isValidMove(handCards.get(0), dArrayList.get(j), 1);
                                    }
                                } else if (handCards.get(0).getRank() == (dArrayList.get(j).getRank())) {
                                    discardAllow = canTakeDiscard(dArrayList, false, true, false, card);
                                    if (discardAllow) {
                                        discardAllow = isValidMove(handCards.get(0), dArrayList.get(j), 2);
                                    }
                                }
                            }
                        }

                        // Even an allowed pickup is cancelled if, once the open card is added,
                        // pickBestCardToThrow would choose that same card to throw. For example,
                        // if holding 5♥ 6♥ plus an open K♣ would throw the K♣ straight back, the
                        // K♣ is not taken.
                        if (discardAllow) {
                            ArrayList<Card> cArrayList = new ArrayList<>(dArrayList);
                            cArrayList.add(handCards.get(0));
                            Card complete = pickBestCardToThrow(cArrayList);
                            if (complete.equals(handCards.get(0)))
                                discardAllow = false;
                        }
                        // If the open card can be placed somewhere on the board, it is taken
                        // regardless of discardAllow or hasPlayed.
                        if (board.findAllowed(handCards.get(0)) != null) {
                            if (seatIndex == 1) {
                                dArrayList = rightHand;
                            } else if (seatIndex == 2) {
                                dArrayList = leftHand;
                            }

                            Card throwCard = handCards.get(0);
                            throwCard.setOnClickListener(null);
                            int[] cardSize = getCardSize();
                            // When this is the last open card, its size is reset and the
                            // empty-pile image is shown in place of the pile.
                            if (handCards.size() == 1) {
                                FrameLayout.LayoutParams ffParams = (FrameLayout.LayoutParams) throwCard.getLayoutParams();
                                ffParams.width = cardSize[0];
                                ffParams.height = cardSize[1];
                                ((ImageView) findViewById(R.id.ivBaseCardThrow)).setImageResource(R.drawable.img_dump_card);
                                findViewById(R.id.ivBaseCardThrow).setVisibility(View.VISIBLE);
                            }
                            handCards.remove(throwCard);
                            updateBaseStackView();

                            dArrayList.add(throwCard);
                            playSound(SoundManager.cardThrowSound);
                            animateCardsToSeat(false, seatIndex, 300, false);


                        } else if ((discardAllow || wouldFormMeld(dArrayList, card)) && !hasPlayed) {

                            if (seatIndex == 1) {
                                dArrayList = rightHand;
                            } else if (seatIndex == 2) {
                                dArrayList = leftHand;
                            }
                            Card throwCard = handCards.get(0);
                            throwCard.setOnClickListener(null);
                            int[] cardSize = getCardSize();
                            if (handCards.size() == 1) {
                                FrameLayout.LayoutParams ffParams = (FrameLayout.LayoutParams) throwCard.getLayoutParams();
                                ffParams.width = cardSize[0];
                                ffParams.height = cardSize[1];
                                ((ImageView) findViewById(R.id.ivBaseCardThrow)).setImageResource(R.drawable.img_dump_card);
                                findViewById(R.id.ivBaseCardThrow).setVisibility(View.VISIBLE);
                            }
                            handCards.remove(throwCard);
                            updateBaseStackView();

                            dArrayList.add(throwCard);

                            playSound(SoundManager.cardThrowSound);
                            animateCardsToSeat(false, seatIndex, 300, false);

                        } else if (stackCards.size() > 0) {

                            if (seatIndex == 1) {
                                dArrayList = rightHand;
                            } else if (seatIndex == 2) {
                                dArrayList = leftHand;
                            }
                            Card tCard = stackCards.get(0);
                            tCard.setOnClickListener(null);
                            int[] cardSize = getCardSize();
                            if (stackCards.size() == 1) {
                                FrameLayout.LayoutParams ffParams = (FrameLayout.LayoutParams) tCard.getLayoutParams();
                                ffParams.width = cardSize[0];
                                ffParams.height = cardSize[1];

                                ((ImageView) findViewById(R.id.ivBaseCardStack)).setImageResource(R.drawable.img_dump_card);
                            }
                            stackCards.remove(tCard);
                            updateBaseStackView();

                            dArrayList.add(tCard);

                            playSound(SoundManager.cardThrowSound);
                            animateTakeCards(seatIndex, dArrayList);

                        }

                    } else if (stackCards.size() > 0) {

                        Card tCard = stackCards.get(0);
                        tCard.setOnClickListener(null);
                        int[] cardSize = getCardSize();
                        if (stackCards.size() == 1) {
                            FrameLayout.LayoutParams ffParams = (FrameLayout.LayoutParams) tCard.getLayoutParams();
                            ffParams.width = cardSize[0];
                            ffParams.height = cardSize[1];
                            ((ImageView) findViewById(R.id.ivBaseCardStack)).setImageResource(R.drawable.img_dump_card);
                        }
                        stackCards.remove(tCard);
                        updateBaseStackView();

                        dArrayList.add(tCard);

                        playSound(SoundManager.cardThrowSound);
                        animateTakeCards(seatIndex, dArrayList);

                    }

                    // After 1200 ms a meld step (101) for the same seat is put at the front of the
                    // queue and started. This makes melding run straight after the draw animation,
                    // ahead of any steps already queued.
                    if (handler != null) {
                        final int seatValue = seatIndex;
                        handler.postDelayedOrQueue(new Runnable() {
                            public void run() {

                                Message message = new Message();
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("si", seatValue);
                                    message.obj = jsonObject;
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                                message.what = 101;
                                selectedCard.getMessages().add(0, message);
                                selectedCard.sendNext();

                            }
                        }, 1200L);

                    }


                }
                else if (msg.what == 102) {

                    ArrayList<Card> descards = null;
                    JSONObject jsonObject;
                    int seatIndex = -1;
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        seatIndex = jsonObject.getInt("si");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }

                    if (seatIndex == 1) {
                        descards = rightHand;
                    } else if (seatIndex == 2) {
                        descards = leftHand;
                    }

                    ActionQueue actionQueue = new ActionQueue();

                    ArrayList<Card> leftOverCards = new ArrayList<>();
                    // The runs are built from a copy of the hand, so removing cards from descards
                    // below does not disturb this list.
                    ArrayList<Card> consecutiveCards = getConsecutiveRuns(new ArrayList<>(descards));

                    // consecutive cards come in pairs: (card, partner or null)
                    for (int k = 0; k < consecutiveCards.size(); k = k + 2) {

                        // A null partner means the card has no run partner, so it is skipped in
                        // this pass. It can still be laid off by the single-card loop below.
                        if (consecutiveCards.get(k + 1) != null) {
                            Card c = consecutiveCards.get(k);
                            CardCenter.Choice findMatch = board.findMatch(consecutiveCards.get(k), consecutiveCards.get(k + 1));

                            if (findMatch != null) {
                                // A choice card of 0 means the partner is the card to place. The
                                // pair is swapped so that index k always holds the card being laid
                                // off.
                                if (findMatch.getCard() == 0) {
                                    Card temp = consecutiveCards.get(k);
                                    consecutiveCards.set(k, consecutiveCards.get(k + 1));
                                    consecutiveCards.set(k + 1, temp);
                                }

                                // The card is laid off only if its suit matches the first card of
                                // the target meld.
                                if (findMatch.getCode().getCards().get(0).getSuit().contentEquals(consecutiveCards.get(k).getSuit())) {

                                    // This loop runs once, so only the card at index k is laid off
                                    // from each pair.
                                    for (int l = 0; l < 1; l++) {

                                        int i2 = k + l;

                                        PendingAction pendingAction = new PendingAction(findMatch.getCode(), consecutiveCards.get(i2), findMatch.getCard());

                                        if ((GameUtils.soundEnabled)) {
                                            Log.d("PlayingTonk", "handleMessage: THROWINFRAME" + findMatch.getCode().getCards().toString() + consecutiveCards.get(i2));
                                        }
                                        actionQueue.getPending().add(pendingAction);
                                        descards.remove(consecutiveCards.get(i2));

                                        // Each laid-off card is recorded in its seat's list, and
                                        // that seat's counter goes up by one: cardsPerPlayer for
                                        // seat 1 and dealerIndex for seat 2.
                                        if (seatIndex == 1) {
                                            discardedCards.add(consecutiveCards.get(i2));
                                            cardsPerPlayer++;
                                        } else if (seatIndex == 2) {
                                            discardCards.add(consecutiveCards.get(i2));
                                            dealerIndex++;
                                        }

                                        // Bubble counts are capped at 5. Laying off on the
                                        // player's own meld raises only that player's bubble.
                                        // Laying off on another seat's meld raises both the meld
                                        // owner's bubble and the player's own. The two-seat branch
                                        // handles only seat 1, because no left seat exists there.
                                        if (currentSeat == playerCount) {
                                            if (seatIndex == 2 && findMatch.getCode().getSeatIndex() == 2) {
                                                // isExtraSelect marks that the left seat laid off
                                                // this turn, and isHintShown2 does the same for the
                                                // right seat. The discard step reads these flags to
                                                // skip the usual bubble decrement.
                                                isExtraSelect = true;
                                                if (++leftBubbleCount > 5) {
                                                    leftBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.left_bubble)).setText("" + leftBubbleCount);
                                                updateBubbleSelection(leftBubbleCount, extraButtons, false);

                                            }
                                            if (seatIndex == 1 && findMatch.getCode().getSeatIndex() == 1) {
                                                isHintShown2 = true;
                                                if (++rightBubbleCount > 5) {
                                                    rightBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                                updateBubbleSelection(rightBubbleCount, rightButtons, false);

                                            }
                                            if (findMatch.getCode().getSeatIndex() == 0 && seatIndex == 1) {
                                                isHintShown2 = true;
                                                if (++bottomBubbleCount > 5) {
                                                    bottomBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.bottom_bubble)).setText("" + bottomBubbleCount);
                                                updateBubbleSelection(bottomBubbleCount, bottomButtons, true);
                                                if (++rightBubbleCount > 5) {
                                                    rightBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                                updateBubbleSelection(rightBubbleCount, rightButtons, false);
                                            }
                                            if (findMatch.getCode().getSeatIndex() == 0 && seatIndex == 2) {
                                                isExtraSelect = true;
                                                if (++bottomBubbleCount > 5) {
                                                    bottomBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.bottom_bubble)).setText("" + bottomBubbleCount);
                                                updateBubbleSelection(bottomBubbleCount, bottomButtons, true);
                                                if (++leftBubbleCount > 5) {
                                                    leftBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.left_bubble)).setText("" + leftBubbleCount);
                                                updateBubbleSelection(leftBubbleCount, extraButtons, false);
                                            }
                                            if (findMatch.getCode().getSeatIndex() == 1 && seatIndex == 2) {
                                                isExtraSelect = true;
                                                if (++rightBubbleCount > 5) {
                                                    rightBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                                updateBubbleSelection(rightBubbleCount, rightButtons, false);

                                                if (++leftBubbleCount > 5) {
                                                    leftBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.left_bubble)).setText("" + leftBubbleCount);
                                                updateBubbleSelection(leftBubbleCount, extraButtons, false);
                                            }
                                            if (findMatch.getCode().getSeatIndex() == 2 && seatIndex == 1) {
                                                isHintShown2 = true;
                                                if (++leftBubbleCount > 5) {
                                                    leftBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.left_bubble)).setText("" + leftBubbleCount);
                                                updateBubbleSelection(leftBubbleCount, extraButtons, false);

                                                if (++rightBubbleCount > 5) {
                                                    rightBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                                updateBubbleSelection(rightBubbleCount, rightButtons, false);
                                            }
                                        } else {

                                            if (seatIndex == 1 && findMatch.getCode().getSeatIndex() == 1) {
                                                isHintShown2 = true;
                                                if (++rightBubbleCount > 5) {
                                                    rightBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                                updateBubbleSelection(rightBubbleCount, rightButtons, false);

                                            }
                                            if (findMatch.getCode().getSeatIndex() == 0 && seatIndex == 1) {
                                                isHintShown2 = true;
                                                if (++bottomBubbleCount > 5) {
                                                    bottomBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.bottom_bubble)).setText("" + bottomBubbleCount);
                                                updateBubbleSelection(bottomBubbleCount, bottomButtons, true);
                                                if (++rightBubbleCount > 5) {
                                                    rightBubbleCount = 5;
                                                }
                                                ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                                updateBubbleSelection(rightBubbleCount, rightButtons, false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Second pass: each card still in hand is tried alone against the board
                    // through findAllowed.
                    for (int i2 = 0; i2 < descards.size(); i2++) {
                        Card c = descards.get(i2);
                        CardCenter.Choice findAllowed = board.findAllowed(c);

                        if (findAllowed != null) {
                            PendingAction pendingAction = new PendingAction(findAllowed.getCode(), c, findAllowed.getCard());

                            if ((GameUtils.soundEnabled)) {
                                Log.d("PlayingTonk", "handleMessage:THROWINFRAME " + findAllowed.getCode().getCards().toString());
                            }
                            actionQueue.getPending().add(pendingAction);
                            if (seatIndex == 1) {
                                discardedCards.add(c);
                                cardsPerPlayer++;
                            } else if (seatIndex == 2) {
                                discardCards.add(c);
                                dealerIndex++;
                            }

                            if (currentSeat == playerCount) {
                                if (seatIndex == 2 && findAllowed.getCode().getSeatIndex() == 2) {
                                    isExtraSelect = true;
                                    if (++leftBubbleCount > 5) {
                                        leftBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.left_bubble)).setText("" + leftBubbleCount);
                                    updateBubbleSelection(leftBubbleCount, extraButtons, false);

                                }
                                if (seatIndex == 1 && findAllowed.getCode().getSeatIndex() == 1) {
                                    isHintShown2 = true;
                                    if (++rightBubbleCount > 5) {
                                        rightBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                    updateBubbleSelection(rightBubbleCount, rightButtons, false);

                                }
                                if (findAllowed.getCode().getSeatIndex() == 0 && seatIndex == 1) {
                                    isHintShown2 = true;
                                    if (++bottomBubbleCount > 5) {
                                        bottomBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.bottom_bubble)).setText("" + bottomBubbleCount);
                                    updateBubbleSelection(bottomBubbleCount, bottomButtons, true);
                                    if (++rightBubbleCount > 5) {
                                        rightBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                    updateBubbleSelection(rightBubbleCount, rightButtons, false);
                                }
                                if (findAllowed.getCode().getSeatIndex() == 0 && seatIndex == 2) {
                                    isExtraSelect = true;
                                    if (++bottomBubbleCount > 5) {
                                        bottomBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.bottom_bubble)).setText("" + bottomBubbleCount);
                                    updateBubbleSelection(bottomBubbleCount, bottomButtons, true);
                                    if (++leftBubbleCount > 5) {
                                        leftBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.left_bubble)).setText("" + leftBubbleCount);
                                    updateBubbleSelection(leftBubbleCount, extraButtons, false);
                                }
                                if (findAllowed.getCode().getSeatIndex() == 1 && seatIndex == 2) {
                                    isExtraSelect = true;
                                    if (++rightBubbleCount > 5) {
                                        rightBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                    updateBubbleSelection(rightBubbleCount, rightButtons, false);

                                    if (++leftBubbleCount > 5) {
                                        leftBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.left_bubble)).setText("" + leftBubbleCount);
                                    updateBubbleSelection(leftBubbleCount, extraButtons, false);
                                }
                                if (findAllowed.getCode().getSeatIndex() == 2 && seatIndex == 1) {
                                    isHintShown2 = true;
                                    if (++leftBubbleCount > 5) {
                                        leftBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.left_bubble)).setText("" + leftBubbleCount);
                                    updateBubbleSelection(leftBubbleCount, extraButtons, false);

                                    if (++rightBubbleCount > 5) {
                                        rightBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                    updateBubbleSelection(rightBubbleCount, rightButtons, false);
                                }
                            } else {
                                if (seatIndex == 1 && findAllowed.getCode().getSeatIndex() == 1) {
                                    isHintShown2 = true;
                                    if (++rightBubbleCount > 5) {
                                        rightBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                    updateBubbleSelection(rightBubbleCount, rightButtons, false);

                                }
                                if (findAllowed.getCode().getSeatIndex() == 0 && seatIndex == 1) {
                                    isHintShown2 = true;
                                    if (++bottomBubbleCount > 5) {
                                        bottomBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.bottom_bubble)).setText("" + bottomBubbleCount);
                                    updateBubbleSelection(bottomBubbleCount, bottomButtons, true);
                                    if (++rightBubbleCount > 5) {
                                        rightBubbleCount = 5;
                                    }
                                    ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                                    updateBubbleSelection(rightBubbleCount, rightButtons, false);
                                }
                            }
                        }
                    }

                    // The queued lay-offs are played by ActionStep. When there is nothing to lay
                    // off, the queue advances at once so the turn does not stall.
                    if (actionQueue.getPending().size() > 0) {
                        (new ActionStep(PlayingTonk.this, actionQueue, seatIndex, selectedCard)).dispatch();

                    } else {
                        selectedCard.sendNext();
                    }


                }
                else if (msg.what == 103) {
                    JSONObject jsonObject;
                    ArrayList<Card> descards = null;
                    int seatIndex = -1;
                    try {
                        jsonObject = new JSONObject(msg.obj.toString());
                        seatIndex = jsonObject.getInt("si");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }

                    if (seatIndex == 1) {

                        bubbleSelecting = false;

                        // An empty hand clears the seat's bubble display instead of decrementing
                        // it.
                        if (rightHand.size() == 0) {
                            updateBubbleSelection(0, rightButtons, false);
                        } else if (!isHintShown && !isHintShown2 && !bubbleSelecting) {
                            if (rightBubbleCount != 0) {
                                if (--rightBubbleCount > 5) {
                                    rightBubbleCount = 5;
                                }
                                ((TextView) findViewById(R.id.right_bubble)).setText("" + rightBubbleCount);
                            }
                            updateBubbleSelection(rightBubbleCount, rightButtons, false);
                        }

                        descards = rightHand;
                    } else if (seatIndex == 2) {


                        if (leftHand.size() == 0) {
                            updateBubbleSelection(0, extraButtons, false);
                        } else if (!isHintShown && !isExtraSelect && !isDrawn) {
                            if (leftBubbleCount != 0) {
                                if (--leftBubbleCount > 5) {
                                    leftBubbleCount = 5;
                                }
                                ((TextView) findViewById(R.id.left_bubble)).setText("" + leftBubbleCount);
                            }
                            updateBubbleSelection(leftBubbleCount, extraButtons, false);
                        }
                        descards = leftHand;
                    }
                    // descards is null when seatIndex is neither 1 nor 2, so only seats 1 and 2
                    // reach this step.
                    if (descards.size() != 0) {
                        Card discard = pickBestCardToThrow(descards);
                        if ((GameUtils.soundEnabled)) {
                            Log.d("PlayingTonk", "handleMessage:THROWTOOPENDECK" + discard);
                        }
                        descards.remove(discard);
                        // The discard is inserted at index 0 of the open pile, which is the card
                        // the draw step reads as the top card.
                        handCards.add(0, discard);
                        if (seatIndex == 1) {
                            discardedCards.add(discard);
                        } else if (seatIndex == 2) {
                            discardCards.add(discard);
                        }
                        isGinPossible = false;
                        // The turn passes to the next seat only while every hand still has cards.
                        // With three seats the order is 2 to 1 to 0 to 2; with two seats it
                        // alternates between 1 and 0. When the turn reaches seat 0, the user's
                        // draw flags are reset to false, because isGinPossible was just set to
                        // false.
                        if (currentSeat == playerCount) {
                            if (rightHand.size() != 0 && leftHand.size() != 0 && bottomHand.size() != 0) {
                                if (seatIndex == 0) {
                                    activeSeat = 2;
                                } else if (seatIndex == 1) {
                                    activeSeat = 0;
                                    chaseDone = isGinPossible;
                                    chaseFlag = isGinPossible;
                                    hasDrawn = isGinPossible;
                                    drawFlag = false;
                                } else if (seatIndex == 2) {
                                    activeSeat = 1;
                                }
                            }
                        } else if (rightHand.size() != 0 && bottomHand.size() != 0) {
                            if (seatIndex == 0) {
                                activeSeat = 1;
                            } else if (seatIndex == 1) {
                                activeSeat = 0;
                                chaseDone = isGinPossible;
                                chaseFlag = isGinPossible;
                                hasDrawn = isGinPossible;
                                drawFlag = false;
                            }
                        }
                        discardCard(discard, true, seatIndex);
                    } else if (!canDiscard) {
                        selectedCard.getMessages().clear();
                        animationState = 13;
                        roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                        roundResult.setWinnerSeat(dealerSeat2);
                        roundResult.setWinnerSeat(seatIndex);
                        endRound(roundResult, false, 9505L);
                    }
                }
            }
        };
    }

    final void refreshTable() {
        int tableId = IdRanges.thirtyId;
        // In the thirty mode the bottom player may knock on their own turn once no bubble is left.
        if (gameMode == tableId && activeSeat == 0 && bottomBubbleCount == 0) {
            findViewById(R.id.btn_knock).setVisibility(View.VISIBLE);
        }
    }

    private void moveCardToPile(final Card card, int seat, boolean fromTop) {
        int[] coords = new int[2];
        findViewById(R.id.ivBaseCardStack).getLocationInWindow(coords);
        double x = coords[0];
        double spacingX = (double) (findViewById(R.id.ivBaseCardStack).getWidth() * 0.23000002f);
        // Double.isNaN results are discarded here and below, so these calls have no effect on the
        // computed coordinates.
        Double.isNaN(spacingX);
        Double.isNaN(x);
        // The pile anchor is shifted up and left from the stack view's window position by a
        // fraction of its size. For example, a 200 px wide stack gives 200 × 0.23 / 1.36 ≈ 33.8,
        // so x moves left by 33 px after int truncation.
        coords[0] = (int) (x - spacingX / 1.36d);
        double y = coords[1];
        double spacingY = (double) (findViewById(R.id.ivBaseCardStack).getHeight() * 0.23000002f);
        Double.isNaN(spacingY);
        Double.isNaN(y);
        // Vertical uses divisor 1.41 instead of 1.36, so for equal width and height the upward
        // shift is slightly smaller than the leftward one.
        coords[1] = (int) (y - spacingY / 1.41d);

        // Seats -1 and -2 mean the card goes onto the stack rather than into a hand. Any other
        // seat is attached to frmTemp, hidden, and added to a hand only for 0, 1 or 2.
        if (seat != -1 && seat != -2) {
            int[] sizes = getCardSize();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(sizes[0], sizes[1]);
            if (seat == 0) {
                card.setX(coords[0]);
                card.setY(coords[1]);
                card.setScaleX(0.77f);
                card.setScaleY(0.77f);
                // Only the bottom seat's cards get the touch listener, so only those cards react
                // to drag or touch input.
                card.setOnTouchListener(cardTouchListener);
            } else if (seat == 1) {
                card.setX(coords[0]);
                card.setY(coords[1]);
                card.setScaleX(0.77f);
                card.setScaleY(0.77f);
            } else if (seat == 2) {
                card.setX(coords[0]);
                card.setY(coords[1]);
                card.setScaleX(0.77f);
                card.setScaleY(0.77f);
            }
            ((FrameLayout) findViewById(R.id.frmTemp)).addView(card, params);
            // Cards are added invisible at the pile position. They show later when
            // animateCardsToSeat sets them VISIBLE, so a card placed here stays hidden until that
            // runs.
            card.setVisibility(View.INVISIBLE);


            if (seat == 0) {
                bottomHand.add(card);
            } else if (seat == 1) {
                rightHand.add(card);
            } else if (seat == 2) {
                leftHand.add(card);
            }
        } else {
            // New stack cards are inserted at index 0, so the most recent card is always first in
            // stackCards. Seat -2 is passed on to placeCardInStack as a boolean.
            stackCards.add(0, placeCardInStack(card, fromTop, seat == -2));
        }
    }

    /**
     * Settles the round after a knock by comparing Card.countOf for each hand. The smallest count
     * wins. Ties and "caught" knocks set the double stake and bonus preferences. Only settleSeat 1
     * is handled separately; every other value falls into the left-seat branch.
     */
    private void decideRoundWinner(int settleSeat) {
        int bottomHandCount = Card.countOf(bottomHand);
        int rightHandCount = Card.countOf(rightHand);
        int leftHandCount = Card.countOf(leftHand);
        if (settleSeat == 1) {
            // When the current seat is the left seat, only the right and bottom hands are compared
            // and the left hand's count is ignored.
            if (currentSeat == leftSeat) {
                // The knocker wins outright here. The result is posted with a 200 ms delay so the
                // knock animation can play first; if handler is null the round is never ended in
                // this branch.
                if (rightHandCount < bottomHandCount) {
                    showKnockAnimation(settleSeat);
                    if (handler != null)
                        handler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (selectedCard != null)
                                    if (selectedCard.getMessages() != null)
                                        selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                                // The first setWinnerSeat call is immediately overwritten by the
                                // second, so the winner recorded is always the literal seat that
                                // follows.
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(1);
                                endRound(roundResult, false, 9678L);
                            }
                        }, 200);
                } else if (bottomHandCount <= rightHandCount) {
                    isDoubleStake = true;
                    GamePreferences.setTonkBottom(true);
                    showKnockAnimation(settleSeat);
                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(0);
                }
            } else {
                // Strict less-than on both sides means the knocker wins only with a unique lowest
                // count; any tie falls through to the branches below.
                if (rightHandCount < bottomHandCount && rightHandCount < leftHandCount) {
                    showKnockAnimation(settleSeat);
                    if (handler != null)
                        handler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                if (selectedCard != null)
                                    if (selectedCard.getMessages() != null)
                                        selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(1);
                                endRound(roundResult, false, 9710L);
                            }
                        }, 200);
                } else if (bottomHandCount <= rightHandCount && bottomHandCount < leftHandCount) {
                    isDoubleStake = true;
                    GamePreferences.setTonkBottom(true);
                    showKnockAnimation(settleSeat);
                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(0);
                } else if (leftHandCount < bottomHandCount && leftHandCount <= rightHandCount) {
                    isDoubleStake = true;
                    GamePreferences.setTonkBottom(true);
                    showKnockAnimation(settleSeat);
                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(2);
                } else if (bottomHandCount == leftHandCount && bottomHandCount == rightHandCount) {
                    chaseFlag = true;
                    isDoubleStake = true;
                    GamePreferences.setTonkBottom(true);
                    showKnockAnimation(settleSeat);
                    GamePreferences.setTonkKnock(false);
                    GamePreferences.setTonkAutoWinNew(true);
                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(0);
                    endRound(roundResult, false, 9746L);
                } else if (bottomHandCount == leftHandCount) {
                    chaseFlag = true;
                    showKnockAnimation(settleSeat);
                    GamePreferences.setTonkKnock(false);
                    animationState = 13;
                    GamePreferences.setTonkAutoWinNew(true);
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(0);
                    endRound(roundResult, false, 9757L);
                } else if (leftHandCount == rightHandCount) {
                    isDoubleStake = true;
                    GamePreferences.setTonkBottom(true);
                    discardPending = true;
                    showKnockAnimation(settleSeat);
                    GamePreferences.setTonkKnock(false);
                    GamePreferences.setTonkAutoWinNew(true);
                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(2);
                    endRound(roundResult, false, 9770L);
                } else if (bottomHandCount == rightHandCount) {
                    isRoundOver = true;
                    showKnockAnimation(settleSeat);
                    animationState = 13;
                    GamePreferences.setTonkKnock(false);
                    GamePreferences.setTonkAutoWinNew(true);
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(0);
                    endRound(roundResult, false, 9781L);
                }
            }
        } else {
            // Mirror of the right-knocker logic for the left seat as knocker: a unique lowest
            // count wins after a 200 ms delayed post.
            if (leftHandCount < bottomHandCount && leftHandCount < rightHandCount) {
                showKnockAnimation(settleSeat);
                if (handler != null)
                    handler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (selectedCard != null)
                                if (selectedCard.getMessages() != null)
                                    selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(2);
                            endRound(roundResult, false, 9802L);
                        }
                    }, 200);
            } else if (rightHandCount < bottomHandCount && rightHandCount <= leftHandCount) {
                isDoubleStake = true;
                GamePreferences.setTonkBottom(true);
                showKnockAnimation(settleSeat);
                animationState = 13;
                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                roundResult.setWinnerSeat(dealerSeat2);
                roundResult.setWinnerSeat(1);
            } else if (bottomHandCount < rightHandCount && bottomHandCount <= leftHandCount) {
                isDoubleStake = true;
                GamePreferences.setTonkBottom(true);
                showKnockAnimation(settleSeat);
                animationState = 13;
                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                roundResult.setWinnerSeat(dealerSeat2);
                roundResult.setWinnerSeat(0);
            } else if (bottomHandCount == leftHandCount && bottomHandCount == rightHandCount) {
                isRoundOver = true;
                isDoubleStake = true;
                GamePreferences.setTonkBottom(true);
                showKnockAnimation(settleSeat);
                GamePreferences.setTonkKnock(false);
                GamePreferences.setTonkAutoWinNew(true);
                animationState = 13;
                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                roundResult.setWinnerSeat(dealerSeat2);
                roundResult.setWinnerSeat(0);
                endRound(roundResult, false, 9838L);
            } else if (leftHandCount == rightHandCount) {
                isDoubleStake = true;
                GamePreferences.setTonkBottom(true);
                discardPending = true;
                showKnockAnimation(settleSeat);
                GamePreferences.setTonkKnock(false);
                GamePreferences.setTonkAutoWinNew(true);
                animationState = 13;
                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                roundResult.setWinnerSeat(dealerSeat2);
                roundResult.setWinnerSeat(1);
                endRound(roundResult, false, 9851L);
            } else if (bottomHandCount == leftHandCount) {
                isRoundOver = true;
                showKnockAnimation(settleSeat);
                animationState = 13;
                GamePreferences.setTonkKnock(false);
                GamePreferences.setTonkAutoWinNew(true);
                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                roundResult.setWinnerSeat(dealerSeat2);
                roundResult.setWinnerSeat(0);
                endRound(roundResult, false, 3862L);
            } else if (bottomHandCount == rightHandCount) {
                isRoundOver = true;
                showKnockAnimation(settleSeat);
                GamePreferences.setTonkKnock(false);
                animationState = 13;
                GamePreferences.setTonkAutoWinNew(true);
                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                roundResult.setWinnerSeat(dealerSeat2);
                roundResult.setWinnerSeat(0);
                endRound(roundResult, false, 9873L);
            }
        }

    }

    /**
     * Lifts the last card in cardsToMove and queues the move of the right or left hand. It throws,
     * and is caught below, when cardsToMove is empty, because get(size - 1) is -1.
     */
    public void animateTakeCards(final int seat, final ArrayList<Card> cardsToMove) {
        stopControllers();
        try {
            final int[] takeLocation = new int[2];
            ImageView cardImage = findViewById(R.id.ivBaseCardStack);
            cardImage.getLocationInWindow(takeLocation);

            // The last element is treated as the picked card; callers must append the taken card
            // before calling.
            Card lastCard = cardsToMove.get(cardsToMove.size() - 1);
            lastCard.bringToFront();

            // **Ensure handler exists before posting**
            if (handler != null) {
                handler.postOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        // Only seats 1 and 2 resolve to a hand in animateCardsToSeat; any other
                        // seat animates an empty list.
                        animateCardsToSeat(false, seat, 300, false);
                    }
                });
            }

            ObjectAnimator yAnim = ObjectAnimator.ofFloat(lastCard, View.Y, lastCard.getY() - 10).setDuration(100);

            lastCard.bringToFront();
            lastCard.setRotation(0);
            lastCard.showFace();

            final AnimatorSet finalAnimationSet = new AnimatorSet();
            finalAnimationSet.addListener(new PlayerBubbleAnimationListener(this, seat));
        } catch (Exception e) {
            e.printStackTrace();
            // Re-enables sorting after a failure so the sort button is not left stuck.
            findViewById(R.id.btnSort).setClickable(true);
        }
    }

    /**
     * Removes the bottom hand's last card from the sort selection and queues its move to the stack
     * or the discard pile.
     */
    public void animateThrowCard(final int endSeat, final boolean toTop, final boolean shiftTop) {
        stopControllers();
        try {
            // Sorting is blocked during the throw. On an empty bottom hand the early return below
            // leaves it unclickable.
            findViewById(R.id.btnSort).setClickable(false);
            if (bottomHand.size() <= 0) return;
            int[] returnCoords = new int[2];

            if (endSeat != -1) {
                if (toTop) {
                    findViewById(R.id.ivBaseCardStack).getLocationInWindow(returnCoords);
                } else {
                    findViewById(R.id.ivBaseCardThrow).getLocationInWindow(returnCoords);
                }
            }

            Card lastCard = bottomHand.get(bottomHand.size() - 1);
            lastCard.bringToFront();

            // A "YELLOW" tag marks a highlighted card; it is cleared so a thrown card does not
            // keep its highlight.
            if (lastCard.getTag() != null && lastCard.getTag().toString().contentEquals("YELLOW")) {
                lastCard.clearHighlight();
                lastCard.setTag(null);
            }

            cardSorter.removeCard(lastCard, Boolean.FALSE);

            // **Ensure handler exists before posting**
            if (handler != null) {
                handler.postOrQueue(new Runnable() {
                    @Override
                    public void run() {
                        animateCardsTo(endSeat, toTop, shiftTop, 200);
                    }
                });
            }

            ObjectAnimator yAnim = ObjectAnimator.ofFloat(lastCard, View.Y, lastCard.getY() - 10).setDuration(100);

            lastCard.bringToFront();
            lastCard.setRotation(0);

            final AnimatorSet finalAnimationSet = new AnimatorSet();
            finalAnimationSet.addListener(new RunAfterAnimationListener(this, endSeat, toTop, shiftTop));
        } catch (Exception e) {
            e.printStackTrace();
            findViewById(R.id.btnSort).setClickable(true);
        }
    }

    /**
     * Fans the right or left hand into small 0.32-scale positions beside that seat's coin frame.
     * For any other endSeat the target list is empty and nothing animates.
     */
    public void animateCardsToSeat(boolean showCards, int endSeat, int animDuration, boolean showPoints) {
        boolean showPointsLabel = showPoints;
        ArrayList<Card> targetHand = new ArrayList<>();
        if (endSeat == 1) {
            targetHand = rightHand;
        } else if (endSeat == 2) {
            targetHand = leftHand;
        }

        int handCount = targetHand.size();
        float[] xPositions = computeCardPositions(endSeat, targetHand, true, showPointsLabel);
        float[] yPositions = computeCardPositions(endSeat, targetHand, false, showPointsLabel);

        for (int i = 0; i < handCount; i++) {
            Card curCard = targetHand.get(i);

            // Rank 20 cards get their point value forced to 20 before display.
            if (curCard.getRank() == 20) curCard.setPoint(20);

            // Both arms of this conditional build the same animator, so showPoints does not change
            // the y movement.
            ObjectAnimator yAnim = showPointsLabel == true ? ObjectAnimator.ofFloat(curCard, View.Y, yPositions[i]) : ObjectAnimator.ofFloat(curCard, View.Y, yPositions[i]);
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(curCard, View.X, xPositions[i]);
            ObjectAnimator sxAnim = ObjectAnimator.ofFloat(curCard, View.SCALE_X, 0.32f);
            ObjectAnimator syAnim = ObjectAnimator.ofFloat(curCard, View.SCALE_Y, 0.32f);
            ObjectAnimator rotAnim = ObjectAnimator.ofFloat(curCard, View.ROTATION, 0);

            curCard.bringToFront();
            if (showCards == false) curCard.showBack();
            else curCard.showFace();

            curCard.clearHighlight();
            curCard.setTag(null);
            curCard.setVisibility(View.VISIBLE);

            AnimatorSet finalAnimationSet = new AnimatorSet();
            finalAnimationSet.playTogether(xAnim, yAnim, sxAnim, syAnim, rotAnim);
            finalAnimationSet.setDuration(animDuration);
            finalAnimationSet.start();
        }
    }

    public void hideLeftProfile() {
        if (currentSeat == leftSeat)
            findViewById(R.id.llUserProfileLeft).setVisibility(View.INVISIBLE);

    }

    /**
     * Comparator returns 1 whenever ranks are equal, because >= is tested first. That breaks the
     * comparator contract and Collections.sort may throw IllegalArgumentException on some inputs.
     */
    public void sortByRank(ArrayList<Card> currentHand) {
        Collections.sort(currentHand, new Comparator<Card>() {
            public int compare(Card cardA, Card cardB) {
                if (cardA.getRank() >= cardB.getRank()) {
                    return 1;
                } else if (cardA.getRank() == cardB.getRank()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    public void removeFromHand(Card targetCard) {
        bottomHand.remove(targetCard);
    }

    /**
     * Detaches every card view from its parent, then empties the list. A failure on one card is
     * logged and the loop continues with the next.
     */
    public void clearCardViews(ArrayList<Card> cards) {
        for (int j = 0; j < cards.size(); j++) {
            try {
                View child = cards.get(j);
                child.setVisibility(View.GONE);
                ViewGroup parent = (ViewGroup) child.getParent();
                if (parent != null)
                    parent.removeView(child);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cards.clear();
    }

    /**
     * Returns one coordinate per card. x spreads from the seat's coin frame minus 5 dp; y is the
     * same for every card, 1 dp above the frame.
     */
    public float[] computeCardPositions(int seat, ArrayList<Card> hand, boolean isXPosition, boolean showPoints) {
        int cardCount = hand.size();
        float[] positions = new float[cardCount];
        int[] seatCoords = new int[2];

        getCoinFrame(seat).getLocationInWindow(seatCoords);

        if (isXPosition == true) {
            // Positions are filled only up to the offset list's size, so any shorter list leaves
            // trailing entries at 0.
            ArrayList<Float> xDistribution = computeSmallSpreadOffsets(hand.size());
            for (int i = 0; i < xDistribution.size(); i++) {
                positions[i] = seatCoords[0] - toPx(5) + xDistribution.get(i);
            }

        } else {
            for (int i = 0; i < cardCount; i++) {
                positions[i] = seatCoords[1] - toPx(1);
            }
        }
        return positions;
    }

    void setClickListeners() {

        findViewById(R.id.ivProfileBottom).setOnClickListener(this);

        findViewById(R.id.linbottomcoins).setOnClickListener(this);

        findViewById(R.id.btnMenu).setOnClickListener(this);

        findViewById(R.id.btnMegicCoin).setOnClickListener(this);

        findViewById(R.id.ivTableImagePlaying).setOnClickListener(this);

        findViewById(R.id.btn_knock).setOnClickListener(this);

        findViewById(R.id.ivBaseCardThrow).setOnClickListener(this.listener);

        findViewById(R.id.btnSort).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Selections are cleared before the empty check, so pressing sort with no cards
                // still drops any selection.
                cardSorter.cards.clear();
                selectedCards.clear();
                if (bottomHand == null || bottomHand.size() == 0) return;
                // Disabled until the sort finishes, which prevents overlapping sorts from repeated
                // taps.
                findViewById(R.id.btnSort).setEnabled(false);
                toggleSortMode(Boolean.FALSE);
            }

        });

    }

    /**
     * Closes all open dialogs and the shop and profile screens. isFinishing guards each cancel so
     * no dialog is cancelled while the activity is being torn down.
     */
    void dismissDialogs(boolean stopTimer) {
        if (stopTimer)
            stopControllers();
        if (stopTimer) {
            hideBaseCardImages();
        }
        if (firstDialog != null && firstDialog.isShowing() && !isFinishing())
            firstDialog.cancel();
        if (alertDialog != null && alertDialog.isShowing() && !isFinishing())
            alertDialog.cancel();

        if (gameEngine != null && gameEngine.isShowing() && !isFinishing())
            gameEngine.cancel();
        if (CoinMarket.getInstance() != null)
            CoinMarket.getInstance().finish();
        if (UserProfile.getInstance() != null)
            UserProfile.getInstance().finish();

        if (menuDialog != null && menuDialog.isShowing() && !isFinishing())
            menuDialog.cancel();
    }

    public void hideKnockButton() {
        if (isGinPossible) {
            findViewById(R.id.btn_knock).setVisibility(View.GONE);
        }
    }

    /**
     * Only one notification runs at a time; while one is showing, further calls are dropped until
     * the slide-out ends and autoWinShown resets.
     */
    public void showNotification(String text) {
        if (!autoWinShown) {
            autoWinShown = true;

            final TextView autoWinText = (TextView) findViewById(R.id.tvNotify);
            autoWinText.setText(text);
            autoWinText.setTextColor(getResources().getColor(R.color.white));
            autoWinText.setVisibility(View.VISIBLE);
            final LinearLayout frame = (LinearLayout) findViewById(R.id.frmTable);
            frame.setVisibility(View.VISIBLE);
            // Setting y to -30 dp and then animating translationY to 0 slides the banner in. After
            // 1500 ms it slides back to -30 dp and is hidden.
            frame.setY(toPx(-30));
            ObjectAnimator translateY = ObjectAnimator.ofFloat(frame, View.TRANSLATION_Y, 0);
            AnimatorSet animSet = new AnimatorSet();
            animSet.play(translateY);
            animSet.setDuration(600);
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ObjectAnimator translateY = ObjectAnimator.ofFloat(frame, View.TRANSLATION_Y, toPx(-30));
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.play(translateY);
                    animSet.setStartDelay(1500);
                    animSet.setDuration(600);
                    animSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            frame.setVisibility(View.GONE);
                            autoWinShown = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    animSet.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animSet.start();
        }
    }

    public void resetFlags() {
        chaseDone = false;
        isHintShown2 = false;
        isCardsHidden = false;
        isKnockShown = false;
        canPick = false;
        animating2 = false;
        isPaused2 = false;
        hasMelded = false;
        // -1 marks that no deal is in progress.
        dealIndex = -1;
    }

    public void stopControllers() {
        bottomTurnAnim.hideTurnAnimation();
        discardHelper.hideTurnAnimation();
        deckHelper.hideTurnAnimation();
    }

    /**
     * Pending callbacks on all three handlers are removed and the handlers are nulled, so nothing
     * posted earlier runs after finish. Code that posts must check for null, as the methods above
     * do.
     */
    void cleanupAndFinish() {
        finish();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (this.context != null) {
            this.context.removeCallbacksAndMessages(null);
            this.context = null;
        }
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
            this.uiHandler = null;
        }

        // The magic coin countdown's remaining seconds are stored before it is cancelled, so the
        // timer can resume from that value.
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);

        if (this.gameEngine != null) {
            this.gameEngine.cancelCountdown();
            if (GameUtils.soundEnabled) {
                Log.d("__MegicCoin__", "startMagicCoinsTimer: CancleDialog1");
            }
        }
        this.isOpen = Boolean.FALSE;

        overridePendingTransition(0, R.anim.intoright);
    }

    public void deselectCard(Card card) {
        card.clearHighlight();
        card.setTag(null);
        card.setSelected(false);
        pendingCards.remove(card);
    }

    /**
     * Places a bobbing hint arrow over a hand: type 1 for the right hand, 2 for the left and 0 for
     * the bottom. Any other type does nothing. An arrow already shown for that hand is hidden and
     * replaced by a new view.
     */
    public void showHintArrow(int type) {

        int[] locationInWindow = new int[2];

        if (type == 1) {
            findViewById(R.id.llRightCards).getLocationInWindow(locationInWindow);
            if (rightHint != null) {
                rightHint.setVisibility(View.GONE);
                rightHint.clearAnimation();
                rightHint.setImageResource(0);
            }
            rightHint = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledWidth(50), scaledHeight(45));
            ((FrameLayout) findViewById(R.id.frmParent)).addView(rightHint, layoutParams);
            rightHint.setImageResource(R.drawable.hint_arrow);
            rightHint.setVisibility(View.VISIBLE);
            rightHint.setX(locationInWindow[0] + scaledWidth(15));
            rightHint.setY(locationInWindow[1] + scaledHeight(15));
            // The arrow moves between its position and 6 scaled units above the container's top.
            // It reverses every 700 ms and never stops by itself.
            ObjectAnimator anim = ObjectAnimator.ofFloat(rightHint, View.TRANSLATION_Y, locationInWindow[1] - scaledHeight(6));
            anim.setRepeatMode(ObjectAnimator.REVERSE);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setDuration(700);
            anim.start();
        } else if (type == 2) {
            findViewById(R.id.llLeftCards).getLocationInWindow(locationInWindow);
            if (bottomImageView != null) {
                bottomImageView.setVisibility(View.GONE);
                bottomImageView.clearAnimation();
                bottomImageView.setImageResource(0);
            }
            bottomImageView = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledWidth(50), scaledHeight(45));
            ((FrameLayout) findViewById(R.id.frmParent)).addView(bottomImageView, layoutParams);
            bottomImageView.setImageResource(R.drawable.hint_arrow);
            bottomImageView.setVisibility(View.VISIBLE);
            bottomImageView.setX(locationInWindow[0] + scaledWidth(15));
            bottomImageView.setY(locationInWindow[1] + scaledHeight(15));
            ObjectAnimator anim = ObjectAnimator.ofFloat(bottomImageView, View.TRANSLATION_Y, locationInWindow[1] - scaledHeight(6));
            anim.setRepeatMode(ObjectAnimator.REVERSE);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setDuration(700);
            anim.start();
        } else if (type == 0) {
            findViewById(R.id.llBottomCards).getLocationInWindow(locationInWindow);
            if (baseCardView2 != null) {
                baseCardView2.setVisibility(View.GONE);
                baseCardView2.clearAnimation();
                baseCardView2.setImageResource(0);
            }
            baseCardView2 = new ImageView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scaledWidth(50), scaledHeight(45));
            ((FrameLayout) findViewById(R.id.frmParent)).addView(baseCardView2, layoutParams);
            baseCardView2.setImageResource(R.drawable.hint_arrow);
            baseCardView2.setVisibility(View.VISIBLE);
            baseCardView2.setX(locationInWindow[0] + scaledWidth(15));
            // The bottom arrow is offset 12 scaled units down, where the side arrows use 15.
            baseCardView2.setY(locationInWindow[1] + scaledHeight(12));
            ObjectAnimator anim = ObjectAnimator.ofFloat(baseCardView2, View.TRANSLATION_Y, locationInWindow[1] - scaledHeight(6));
            anim.setRepeatMode(ObjectAnimator.REVERSE);
            anim.setRepeatCount(ObjectAnimator.INFINITE);
            anim.setDuration(700);
            anim.start();
        }
    }

    /**
     * Chooses the card to discard from the given cards. It sets aside cards that belong to runs,
     * near-runs and pairs, then prefers a loose card. If every card belongs to a group, it picks
     * from the group it values least.
     */
    public Card pickBestCardToThrow(ArrayList<Card> cards) {
        ArrayList<Card> delList = new ArrayList<>(cards);
        ArrayList<Card> threeConsecutiveCards = new ArrayList<>();
        ArrayList<Card> twoConsecutiveCards = new ArrayList<>();
        ArrayList<Card> pairCard = new ArrayList<>();
        // Orders cards by descending getSuitInt() so that cards of one suit are grouped before
        // bucketing.
        Collections.sort(delList, new Comparator<Card>() {
            public int compare(Card o1, Card o2) {
                if (o1.getSuitInt() > o2.getSuitInt()) {
                    return -1;
                }
                return o1.getSuitInt() < o2.getSuitInt() ? 1 : -1;
            }
        });
        ArrayList<Card> spadeCards1 = new ArrayList<>();
        ArrayList<Card> hartCards2 = new ArrayList<>();
        ArrayList<Card> clubCards2 = new ArrayList<>();
        ArrayList<Card> fSuitCards = new ArrayList<>();
        // Cards are bucketed by the suit letters "k", "l", "c" and "f". A card with any other suit
        // string lands in no bucket, so it never counts toward a run or near-run.
        for (Card c : delList) {
            if (c.getSuit().contentEquals("k")) {
                spadeCards1.add(c);
            } else if (c.getSuit().contentEquals("l")) {
                hartCards2.add(c);
            } else if (c.getSuit().contentEquals("c")) {
                clubCards2.add(c);
            } else if (c.getSuit().contentEquals("f")) {
                fSuitCards.add(c);
            }
        }
        if (GameUtils.soundEnabled) {
            Log.d("PlayingTonk", "getBestCardToThrow: " + cards.toString());
        }
        // A suit needs at least two cards before run and near-run detection is tried.
        if (spadeCards1.size() > 1) {
            threeConsecutiveCards.addAll(getSequences(spadeCards1));
            twoConsecutiveCards.addAll(getGapSequences(spadeCards1));
        }
        if (hartCards2.size() > 1) {
            threeConsecutiveCards.addAll(getSequences(hartCards2));
            twoConsecutiveCards.addAll(getGapSequences(hartCards2));
        }
        if (fSuitCards.size() > 1) {
            threeConsecutiveCards.addAll(getSequences(fSuitCards));
            twoConsecutiveCards.addAll(getGapSequences(fSuitCards));
        }
        if (clubCards2.size() > 1) {
            threeConsecutiveCards.addAll(getSequences(clubCards2));
            twoConsecutiveCards.addAll(getGapSequences(clubCards2));
        }
        sortByRank(delList);
        // After the rank sort, equal ranks sit next to each other, so each adjacent equal pair is
        // recorded. Three of a kind adds the middle card twice: three 7s give entries (0,1) and
        // (1,2), four in all. That is why pairCard.size() can reach 3 or more.
        for (int i = 0; i < delList.size() - 1; i++) {
            if (delList.get(i).getRank() == delList.get(i + 1).getRank()) {
                pairCard.add(delList.get(i));
                pairCard.add(delList.get(i + 1));
            }
        }
        // Removing run, near-run and pair members leaves only cards that belong to no group in
        // delList.
        if (threeConsecutiveCards.size() > 0) {
            for (int i2 = 0; i2 < threeConsecutiveCards.size(); i2 = i2 + 1) {
                if (Card.containsCard(delList, threeConsecutiveCards.get(i2))) {
                    delList.remove(threeConsecutiveCards.get(i2));
                }
            }
        }
        if (twoConsecutiveCards.size() > 0) {
            for (int i3 = 0; i3 < twoConsecutiveCards.size(); i3 = i3 + 1) {
                if (Card.containsCard(delList, twoConsecutiveCards.get(i3))) {
                    delList.remove(twoConsecutiveCards.get(i3));
                }
            }
        }
        if (pairCard.size() > 0) {
            for (int i4 = 0; i4 < pairCard.size(); i4 = i4 + 1) {
                if (Card.containsCard(delList, pairCard.get(i4))) {
                    delList.remove(pairCard.get(i4));
                }
            }
        }
        ArrayList<Card> overlapCards = new ArrayList<>();
        if (delList.size() > 0) {
            // This applies only when exactly two run cards exist and there are no pairs or
            // near-runs. A run card is added back as a candidate when a same-suit card one rank
            // away sits in handCards or in a meld on the board. It can be added once per match, so
            // it may appear several times.
            if (threeConsecutiveCards.size() == 2 && pairCard.size() == 0 && twoConsecutiveCards.size() == 0) {
                int i5 = 0;
                while (i5 < threeConsecutiveCards.size()) {
                    if (handCards.size() > 0) {
                        for (int i6 = 0; i6 < handCards.size(); i6++) {
                            if (handCards.get(i6).getRank() == threeConsecutiveCards.get(i5).getRank() + 1 ||
                                    handCards.get(i6).getRank() == threeConsecutiveCards.get(i5).getRank() - 1) {
                                if (handCards.get(i6).getSuit().equals(threeConsecutiveCards.get(i5).getSuit())) {
                                    delList.add(threeConsecutiveCards.get(i5));
                                }
                            }
                        }
                    }
                    if (board.secondGroup.size() > 0) {
                        for (int i7 = 0; i7 < board.secondGroup.size(); i7++) {
                            if (board.secondGroup.get(i7).getCards().get(i7).getRank() == threeConsecutiveCards.get(i5).getRank() + 1 ||
                                    board.secondGroup.get(i7).getCards().get(i7).getRank() == threeConsecutiveCards.get(i5).getRank() - 1) {
                                if (board.secondGroup.get(i7).getCards().get(i7).getSuit().equals(threeConsecutiveCards.get(i5).getSuit())) {
                                    delList.add(threeConsecutiveCards.get(i5));
                                }
                            }
                        }
                    }
                    if (board.thirdGroup.size() > 0) {
                        for (int i8 = 0; i8 < board.thirdGroup.size(); i8++) {
                            if (board.thirdGroup.get(i8).getCards().get(i8).getRank() == threeConsecutiveCards.get(i5).getRank() + 1 ||
                                    board.thirdGroup.get(i8).getCards().get(i8).getRank() == threeConsecutiveCards.get(i5).getRank() - 1) {
                                if (board.thirdGroup.get(i8).getCards().get(i8).getSuit().equals(threeConsecutiveCards.get(i5).getSuit())) {
                                    delList.add(threeConsecutiveCards.get(i5));
                                }
                            }
                        }
                    }
                    if (board.firstGroup.size() > 0) {
                        for (int i9 = 0; i9 < board.firstGroup.size(); i9++) {
                            if (board.firstGroup.get(i9).getCards().get(i9).getRank() == threeConsecutiveCards.get(i5).getRank() + 1 ||
                                    board.firstGroup.get(i9).getCards().get(i9).getRank() == threeConsecutiveCards.get(i5).getRank() - 1) {
                                if (board.firstGroup.get(i9).getCards().get(i9).getSuit().equals(threeConsecutiveCards.get(i5).getSuit())) {
                                    delList.add(threeConsecutiveCards.get(i5));
                                }
                            }
                        }
                    }
                    i5++;
                }
            }
            sortByRank(delList);
            // Before this player has played, the last card after sortByRank is thrown at once and
            // the group checks below are skipped.
            if (!hasPlayed) {
                return delList.get(delList.size() - 1);
            }
            // Once the player has played, groups are thrown from only when the run list is empty
            // or fails hasValidGroups. A triple, meaning three or more pair entries, is preferred
            // first.
            if (threeConsecutiveCards.size() <= 0 || !hasValidGroups(threeConsecutiveCards)) {
                if (pairCard.size() >= 3) {
                    return pairCard.get(0);
                } else if (threeConsecutiveCards.size() > 0) {
                    return threeConsecutiveCards.get(0);
                } else if (twoConsecutiveCards.size() > 0) {
                    return twoConsecutiveCards.get(0);
                } else if (pairCard.size() > 0) {
                    return pairCard.get(0);
                } else {
                    return delList.get(0);
                }
            } else {
                return threeConsecutiveCards.get(0);
            }
        } else if (delList.size() == 0) {
            if (twoConsecutiveCards.size() > 0 && threeConsecutiveCards.size() > 0 && pairCard.size() > 0) {
                ArrayList<Card> combinedCards = new ArrayList<>();
                ArrayList<Card> uniqueCards = new ArrayList<>();
                combinedCards.addAll(threeConsecutiveCards);
                combinedCards.addAll(pairCard);
                combinedCards.addAll(twoConsecutiveCards);
                for (int i10 = 0; i10 < combinedCards.size(); i10++) {
                    if (!Card.containsCard(uniqueCards, combinedCards.get(i10)))
                        uniqueCards.add(combinedCards.get(i10));
                }
                combinedCards.clear();
                if (uniqueCards.size() > 0)
                    return uniqueCards.get(uniqueCards.size() - 1);
            } else if (twoConsecutiveCards.size() > 0 && threeConsecutiveCards.size() > 0 && pairCard.size() == 0) {
                for (int i15 = 0; i15 < twoConsecutiveCards.size(); i15++) {
                    if (Card.containsCard(threeConsecutiveCards, twoConsecutiveCards.get(i15)))
                        overlapCards.add(twoConsecutiveCards.get(i15));
                }
                if (overlapCards.size() > 0) {
                    for (int i16 = 0; i16 < overlapCards.size(); i16++) {
                        if (Card.containsCard(twoConsecutiveCards, overlapCards.get(i16)))
                            twoConsecutiveCards.remove(overlapCards.get(i16));
                    }
                }
                if (twoConsecutiveCards.size() == 0) {
                    sortByRank(threeConsecutiveCards);
                    return threeConsecutiveCards.get(threeConsecutiveCards.size() - 1);
                } else if (twoConsecutiveCards.size() > 0) {
                    sortByRank(twoConsecutiveCards);
                    return twoConsecutiveCards.get(twoConsecutiveCards.size() - 1);
                }
            } else if (twoConsecutiveCards.size() > 0 && threeConsecutiveCards.size() == 0 && pairCard.size() > 0) {
                ArrayList<Card> uniquePairs = new ArrayList<>();
                for (int i13 = 0; i13 < pairCard.size(); i13++) {
                    if (!Card.containsCard(uniquePairs, pairCard.get(i13)))
                        uniquePairs.add(pairCard.get(i13));
                }
                if (uniquePairs.size() > 0) {
                    for (int i13 = 0; i13 < twoConsecutiveCards.size(); i13++) {
                        if (Card.containsCard(uniquePairs, twoConsecutiveCards.get(i13)))
                            overlapCards.add(twoConsecutiveCards.get(i13));
                    }
                }
                if (overlapCards.size() > 0) {
                    for (int i14 = 0; i14 < overlapCards.size(); i14++) {
                        if (Card.containsCard(twoConsecutiveCards, overlapCards.get(i14)))
                            twoConsecutiveCards.remove(overlapCards.get(i14));
                    }
                }
                if (twoConsecutiveCards.size() == 0) {
                    sortByRank(pairCard);
                    return pairCard.get(pairCard.size() - 1);
                } else if (twoConsecutiveCards.size() > 0) {
                    sortByRank(twoConsecutiveCards);
                    return twoConsecutiveCards.get(twoConsecutiveCards.size() - 1);
                }
            } else if (twoConsecutiveCards.size() == 0 && threeConsecutiveCards.size() > 0 && pairCard.size() > 0) {
                for (int i11 = 0; i11 < pairCard.size(); i11++) {
                    if (Card.containsCard(threeConsecutiveCards, pairCard.get(i11)))
                        overlapCards.add(pairCard.get(i11));
                }
                if (overlapCards.size() > 0) {
                    for (int i12 = 0; i12 < overlapCards.size(); i12++) {
                        if (Card.containsCard(pairCard, overlapCards.get(i12)))
                            pairCard.remove(overlapCards.get(i12));
                    }
                }
                if (pairCard.size() == 0) {
                    sortByRank(threeConsecutiveCards);
                    return threeConsecutiveCards.get(threeConsecutiveCards.size() - 1);
                } else if (pairCard.size() > 0) {
                    sortByRank(pairCard);
                    return pairCard.get(pairCard.size() - 1);
                }
            } else {
                if (twoConsecutiveCards.size() > 0) {
                    sortByRank(twoConsecutiveCards);
                    return twoConsecutiveCards.get(twoConsecutiveCards.size() - 1);
                } else if (pairCard.size() > 0) {
                    sortByRank(pairCard);
                    return pairCard.get(pairCard.size() - 1);
                } else if (threeConsecutiveCards.size() > 0) {
                    sortByRank(threeConsecutiveCards);
                    return threeConsecutiveCards.get(threeConsecutiveCards.size() - 1);
                }
            }
        }
        // This is reached when no group branch returned. The last card of delList is thrown.
        return delList.get(delList.size() - 1);
    }

    /**
     * Seat 0 is the bottom hand, 1 the right and 2 the left. The card is removed from that seat's
     * list before the hand is re-laid.
     */
    public void playCard(CardHand cardHandView, Card card, int index, int seat, Step gameStep) {
        (seat == 2 ? leftHand : seat == 1 ? rightHand : seat == 0 ? bottomHand : null).remove(card);
        animateCardsToSeat(false, seat, 100, false);
        if (seat == 0) {
            playSound(SoundManager.winnerHandSound);
            cardHandView.addCard(card, index, seat);
            new CardHand(board, PlayingTonk.this);
            // When the bottom hand becomes empty, seat 0 wins the round. If cardsMoved is exactly
            // 6, it gets the bonus flag and reward tier 5. Otherwise it gets tier 3.
            if (bottomHand.size() == 0) {
                if (PlayingTonk.this.cardsMoved == 6) {
                    GamePreferences.setTonkOut(true);
                    PlayingTonk.this.leadSeat = 0;
                    animateBonus(0, GamePreferences.saveAndReturnInt(5));
                } else {
                    GamePreferences.setTonkOut(false);
                    PlayingTonk.this.animateBonus(0, GamePreferences.saveAndReturnInt(3));
                }

                // The round end runs 200 ms later, so the play sound and card placement start
                // first. endRound is then given a 6450 ms delay.
                if (handler != null)
                    handler.postDelayedOrQueue(new Runnable() {
                        public void run() {

                            selectedCard.getMessages().clear();
                            selectedCard.getMessages().clear();

                            animationState = 13;
                            roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(0);
                            endRound(roundResult, false, 6450L);
                        }
                    }, 200L);
            }
            // For seat 0 the step completes here. For other seats the step is handed to
            // RoundStarter, which runs 400 ms after the discard.
            gameStep.process();
        } else {
            discardCard(card, false, -1);
            if (handler != null)
                handler.postDelayedOrQueue(new RoundStarter(PlayingTonk.this, cardHandView, card, index, seat, gameStep), 400);
        }

    }

    /**
     * Sorts the remaining cards, then moves all of them into a new list, so remainingCards is
     * always empty afterwards.
     */
    public void throwRemainingCards(Step gameStep, ArrayList<Card> remainingCards, int seatIndex, int winnerSeat) {
        Collections.sort(remainingCards);
        int count = remainingCards.size();
        ArrayList<Card> cardsToDiscard = new ArrayList<>();
        for (int j = 0; j < count; j++) {
            cardsToDiscard.add(remainingCards.get(0));
            remainingCards.remove(0);
        }
        for (Card discard : cardsToDiscard) {
            // cards tagged "DCT" only get their tag cleared instead of being discarded
            if (discard.getTag() == null || !discard.getTag().toString().contentEquals("DCT")) {
                discardCard(discard, false, -1);
            } else {
                discard.setTag(null);
            }
        }
        // The 400 ms delay lets the discards start before TonkRoundEndRunnable receives the same
        // cards, the seat and the winner.
        if (handler != null)
            handler.postDelayedOrQueue(new TonkRoundEndRunnable(this, cardsToDiscard, seatIndex, winnerSeat, gameStep), 400);
    }

    /**
     * Encodes a drawable resource as JPEG at quality 100. Flag 0 is Base64.DEFAULT, so the output
     * contains line breaks.
     */
    String bitmapResourceToBase64(int i) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        BitmapFactory.decodeResource(getResources(), i).compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
    }

    /**
     * Returns the index of the first meld containing the card, or -1 when no meld has it.
     */
    int findMeldIndex(ArrayList<MeldItem> list, Card card) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCards().contains(card)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The dealer icon starts invisible at the screen centre inside frmTemp. The caller positions
     * it and makes it visible.
     */
    public ImageView createDealerIcon() {
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(scaledHeight(20), scaledHeight(20)));
        imageView.setX(GamePreferences.getLandscapeWidth() / 2);
        imageView.setY(GamePreferences.getLandscapeHeight() / 2);
        imageView.setImageResource(R.drawable.icn_dealer);
        imageView.setVisibility(View.INVISIBLE);
        ((FrameLayout) findViewById(R.id.frmTemp)).addView(imageView);
        return imageView;
    }

    /**
     * Ends a round: freezes input, resets every hand, builds the ordered round slots for the score
     * card, records stats when isFinal is false, shows coin changes and then queues the delayed
     * payout, pot-coin and score-card steps. The three-seat path runs only when currentSeat equals
     * playerCount; any other value takes the two-seat path with the bottom and right hands only.
     */
    public void endRound(WinnerEvent event, boolean isFinal, long delay) {
        // Controllers stop and round state clears before anything else, so no queued turn can act
        // on hands that are reset below.
        stopControllers();
        resetFlags();
        // The stack, the sort button and the knock button are turned off so the user cannot draw,
        // sort or knock while the round closes.
        findViewById(R.id.ivBaseCardStack).setClickable(false);
        findViewById(R.id.btnSort).setEnabled(false);
        findViewById(R.id.btn_knock).setVisibility(View.GONE);


        // In a bonus round, cardsMoved equal to 6 sets the bonus flag, makes seat 0 the lead seat
        // and deals coins from the value 5; any other count clears the flag and uses 3.
        if (isBonusRound) {
            if (cardsMoved == 6) {
                GamePreferences.setTonkAutoWinNew(true);
                leadSeat = 0;
                animateBonus(0, GamePreferences.saveAndReturnInt(5));
            } else {
                GamePreferences.setTonkAutoWinNew(false);
                animateBonus(0, GamePreferences.saveAndReturnInt(3));
            }
        }
        // Only bottom cards carry click and touch listeners here, so only they are detached; every
        // hand loses its state and tag so no card keeps a reference into the closed round.
        for (Card card : bottomHand) {
            card.setOnClickListener(null);
            card.setOnTouchListener(null);
            card.resetState();
            card.setTag(null);
        }
        for (Card card : rightHand) {
            card.resetState();
            card.setTag(null);
        }
        for (Card card : leftHand) {
            card.resetState();
            card.setTag(null);
        }
        board.clearClickListeners();

        RoundInfo sw;
        int wi = -1;
        Score[] sr;

        // With three seats the round slots are filled in winner order; slot 1 always gets the
        // winner's RoundInfo, and later code reads the winner back from slot 1.
        if (currentSeat == playerCount) {
            RoundInfo Round2;
            RoundInfo Round1;
            RoundInfo Round3;
            int rPPC, rRPC, lPPC, lRPC;

            Round1 = new RoundInfo();
            Round2 = new RoundInfo();
            Round3 = new RoundInfo();

            // computeHandValues returns two numbers per hand; index 0 is passed as the first value
            // to configure and is used below to break ordering ties, index 1 is passed as the
            // second value.
            int[] AdditionalScoreArray = Card.computeHandValues(bottomHand);
            int PPC1 = AdditionalScoreArray[0];
            int RPC1 = AdditionalScoreArray[1];

            int[] AdditionalScoreArray1 = Card.computeHandValues(rightHand);
            int PPC2 = AdditionalScoreArray1[0];
            int RPC2 = AdditionalScoreArray1[1];

            int[] AdditionalScoreArray2 = Card.computeHandValues(leftHand);
            int PPC3 = AdditionalScoreArray2[0];
            int RPC3 = AdditionalScoreArray2[1];

            RoundInfo[] RoundArray = new RoundInfo[3];
            // Only ZERO_CARDS_OF_USER fills the slots. Any other event leaves every slot null, so
            // the null check below skips the score card and payout for that round.
            if (event == WinnerEvent.ZERO_CARDS_OF_USER) {
                Round1.configure(1005, bottomHand, PPC1, RPC1, 0, bottomCoinView.getCoins(), event.getWinnerSeat() == 0, bottomCoinView.getName(), 0);
                // The left seat's values come from PPC3 and RPC3, and the right seat's from PPC2
                // and RPC2, matching the hands each was computed from despite the r/l prefixes.
                rPPC = PPC3;
                rRPC = RPC3;
                Round3.configure(1005, leftHand, rPPC, rRPC, 2, leftPlayer.getCoins(), event.getWinnerSeat() == 2, leftPlayer.getName(), leftPlayer.getLevel());
                lPPC = PPC2;
                lRPC = RPC2;
                Round2.configure(1005, rightHand, lPPC, lRPC, 1, rightPlayer.getCoins(), event.getWinnerSeat() == 1, rightPlayer.getName(), rightPlayer.getLevel());

                // The fixed placement table applies only when none of bottomOpened, discardPending
                // or isRoundOver is set; otherwise arrangeSeats places the slots.
                if (!bottomOpened && !discardPending && !isRoundOver) {

                    // The winner's round always goes in the middle slot
                    switch (event.getWinnerSeat()) {
                        case 0:
                            // When the bottom seat wins, the dealer seat decides the outer slots
                            // first. With dealer 0, the lower left value goes to slot 0, and equal
                            // values place the right seat first.
                            if (dealer == 2) {
                                RoundArray[0] = Round2;
                                RoundArray[1] = Round1;
                                RoundArray[2] = Round3;
                            } else if (dealer == 1) {
                                RoundArray[0] = Round3;
                                RoundArray[1] = Round1;
                                RoundArray[2] = Round2;
                            } else if (PPC3 < PPC2) {
                                RoundArray[0] = Round3;
                                RoundArray[1] = Round1;
                                RoundArray[2] = Round2;
                            } else if (PPC3 > PPC2) {
                                RoundArray[0] = Round2;
                                RoundArray[1] = Round1;
                                RoundArray[2] = Round3;
                            } else {
                                RoundArray[0] = Round2;
                                RoundArray[1] = Round1;
                                RoundArray[2] = Round3;
                            }
                            break;
                        case 1:
                            sw = Round2;
                            // When the right seat wins, dealer 0 or 2 fixes the order. Otherwise
                            // the lower value between the left and bottom hands goes to slot 0,
                            // and a tie puts the bottom seat first.
                            if (dealer == 0) {
                                RoundArray[0] = Round3;
                                RoundArray[1] = sw;
                                RoundArray[2] = Round1;
                            } else if (dealer == 2) {
                                RoundArray[0] = Round1;
                                RoundArray[1] = sw;
                                RoundArray[2] = Round3;
                            } else if (PPC3 < PPC1) {
                                RoundArray[0] = Round3;
                                RoundArray[1] = sw;
                                RoundArray[2] = Round1;
                            } else if (PPC3 > PPC1) {
                                RoundArray[0] = Round1;
                                RoundArray[1] = sw;
                                RoundArray[2] = Round3;
                            } else {
                                RoundArray[0] = Round1;
                                RoundArray[1] = sw;
                                RoundArray[2] = Round3;
                            }
                            break;
                        case 2:
                            // When the left seat wins, dealer 0 or 1 fixes the order. Otherwise
                            // the lower value between the right and bottom hands goes to slot 0,
                            // and a tie puts the bottom seat first.
                            if (dealer == 0) {
                                RoundArray[0] = Round2;
                                RoundArray[1] = Round3;
                                RoundArray[2] = Round1;
                            } else if (dealer == 1) {
                                RoundArray[0] = Round1;
                                RoundArray[1] = Round3;
                                RoundArray[2] = Round2;
                            } else if (PPC2 < PPC1) {
                                RoundArray[0] = Round2;
                                RoundArray[1] = Round3;
                                RoundArray[2] = Round1;
                            } else if (PPC2 > PPC1) {
                                RoundArray[0] = Round1;
                                RoundArray[1] = Round3;
                                RoundArray[2] = Round2;
                            } else {
                                RoundArray[0] = Round1;
                                RoundArray[1] = Round3;
                                RoundArray[2] = Round2;
                            }
                            break;
                    }
                    // wi keeps the winning seat so the winner marks below can be chosen; it stays
                    // at -1 when the event is not ZERO_CARDS_OF_USER.
                    wi = event.getWinnerSeat();
                } else {
                    arrangeSeats(RoundArray, event.getWinnerSeat(), Round3, Round2, Round1);
                    wi = event.getWinnerSeat();
                }

            } else if (event == WinnerEvent.DRAW_AND_FIGHT) {
                // DRAW_AND_FIGHT ends the method here with a NullPointerException before any
                // marks, scores or payout.
                throw null;
            }

            // Flags are checked in this order, and only the first one that is set counts. All-tonk
            // marks all three seats, isRoundOver marks bottom and right, bottomOpened marks bottom
            // and left, and discardPending marks right and left. With none set, only seat wi is
            // marked.
            if (allPlayersTonk) {
                bottomWinnerMarks.startAnimation();
                rightWinnerMarks.startAnimation();
                leftWinnerMarks.startAnimation();
            } else if (isRoundOver) {
                bottomWinnerMarks.startAnimation();
                rightWinnerMarks.startAnimation();
            } else if (bottomOpened) {
                bottomWinnerMarks.startAnimation();
                leftWinnerMarks.startAnimation();
            } else if (discardPending) {
                rightWinnerMarks.startAnimation();
                leftWinnerMarks.startAnimation();
            } else {
                if (wi == 0) {
                    bottomWinnerMarks.startAnimation();
                } else if (wi == 1) {
                    rightWinnerMarks.startAnimation();

                } else if (wi == 2) {
                    leftWinnerMarks.startAnimation();

                }
            }


            // Any null slot means the ordering did not run for this event, and the whole score and
            // payout block is skipped.
            boolean sk = false;
            for (int i = 0; i < RoundArray.length; i++) {
                if (RoundArray[i] == null) {
                    sk = true;
                }
            }


            if (!sk) {
                // The event seat is read from slot 1, which holds the winner's RoundInfo.
                this.currentRound = new TableState(RoundArray);
                currentRound.setEventSeat(RoundArray[1].getKind());
                currentRound.setServerTime(stake);
                currentRound.setEvent(event);
                animateCardsToSeat(true, 2, 100, true);
                animateCardsToSeat(true, 1, 100, true);
                animateCardsTo(-1, false, false, 150);
                boolean isDrawRound = false;
                // A draw round requires that the previous winner, the previous dealCount and this
                // winner are all seat 0. In that case the winner is marked ready and dealCount is
                // set to -1 instead of the winner seat.
                if (cardOffset == currentRound.getRounds()[1].getKind() && dealCount == currentRound.getRounds()[1].getKind() && cardOffset == 0) {
                    currentRound.getRounds()[1].setReady(true);
                    isDrawRound = true;
                }
                this.dealCount = currentRound
                        .getRounds()[1].getKind();
                if (isDrawRound) {
                    dealCount = -1;
                }

                sr = calculateScores(currentRound);
                currentRound.setScores(sr);

                // s1, s2 and s3 are the seat kinds in slot order; s2 is the winner and decides
                // both the floating text and the pot direction.
                int s1 = currentRound.getRounds()[0].getKind();
                int s2 = currentRound.getRounds()[1].getKind();
                int s3 = currentRound.getRounds()[2].getKind();

                // animationState goes from 14 to 16 with nothing between the steps, so only the
                // final value 16 stays in effect.
                animationState = 14;
                if (!isFinal) {
                    ArrayList<RoundInfo> Roundlist = new ArrayList<>();
                    // The tonk counter rises when the bottom seat wins or any shared-win flag is
                    // set. The record then gets +0.3 for a draw round, +0.25 for
                    // ZERO_CARDS_OF_USER, otherwise +0.2. A loss adds only +0.1. None of this runs
                    // when isFinal is true.
                    if (s2 == 0 || allPlayersTonk || isRoundOver || bottomOpened) {
                        GamePreferences.setIntByKeyOffset(PrefKeys.tonkKey, GamePreferences.getIntByKeyOffset(PrefKeys.tonkKey) + 1);
                        if (isDrawRound) {
                            float c = GamePreferences.getFloatRecord() + 0.3f;
                            GamePreferences.setLevel(c);
                        } else {
                            if (event == WinnerEvent.ZERO_CARDS_OF_USER) {
                                float c = GamePreferences.getFloatRecord() + 0.25f;
                                GamePreferences.setLevel(c);
                            } else {
                                float c = GamePreferences.getFloatRecord() + 0.2f;
                                GamePreferences.setLevel(c);
                            }
                        }
                    } else {
                        float c = GamePreferences.getFloatRecord() + 0.1f;
                        GamePreferences.setLevel(c);
                    }

                }
                animationState = 15;

                animationState = 16;
                // The previous winner seat moves to dealerSeat2, and cardOffset takes this round's
                // winner; the draw check on the next round reads both.
                dealerSeat2 = cardOffset;
                cardOffset = currentRound.getRounds()[1].getKind();


                // roundResult must be non-null at this point, or setWinnerSeat throws. It is reset
                // to seat -1 and cleared so it cannot be read again.
                WinnerEvent winnerSeat = roundResult;

                winnerSeat.setWinnerSeat(-1);
                roundResult = null;
                // Split payouts are shown as 1.5 times the stake, or 2 times with double stake.
                // For a stake of 100 that gives 150, or (300 + 100) / 2 = 200. A single winner
                // gets 3 stakes, plus 1 from a caught knocker or plus 2 on a tonk out; for 100
                // that is 300, 400 or 500.
                if (allPlayersTonk) {
                    showCoinChangeFloating(stake, s1);
                    showCoinChangeFloating(stake, s2);
                    showCoinChangeFloating(stake, s3);
                } else if (isRoundOver) {
                    if (isDoubleStake) {
                        showCoinChangeFloating((stake * 3 + stake) / 2, 0);
                        showCoinChangeFloating((3 * stake + stake) / 2, 1);
                    } else {
                        showCoinChangeFloating(stake + (stake / 2), 0);
                        showCoinChangeFloating(stake + (stake / 2), 1);
                    }
                } else if (bottomOpened) {
                    if (isDoubleStake) {
                        showCoinChangeFloating((stake * 3 + stake) / 2, 0);
                        showCoinChangeFloating((3 * stake + stake) / 2, 2);
                    } else {
                        showCoinChangeFloating(stake + (stake / 2), 0);
                        showCoinChangeFloating(stake + (stake / 2), 2);
                    }
                } else if (discardPending) {
                    if (isDoubleStake) {
                        showCoinChangeFloating((stake * 3 + stake) / 2, 1);
                        showCoinChangeFloating((3 * stake + stake) / 2, 2);
                    } else {
                        showCoinChangeFloating(stake + (stake / 2), 1);
                        showCoinChangeFloating(stake + (stake / 2), 2);
                    }
                } else {
                    if (GamePreferences.isTonkBottom()) {
                        showCoinChangeFloating(3 * stake + stake, s2);

                    } else if (GamePreferences.isTonkOut()) {
                        showCoinChangeFloating(3 * stake + (2 * stake), s2);

                    } else {
                        showCoinChangeFloating(stake * 3, s2);

                    }
                }

                if (handler != null) {
                    // After 400 ms the stakes are charged. A caught knock charges the knocking
                    // seat (dealer) in every case. A tonk out, only for a single winner, charges
                    // the two seats other than leadSeat.
                    handler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {

                            if (allPlayersTonk || discardPending || bottomOpened || isRoundOver) {
                                if (GamePreferences.isTonkBottom()) {
                                    if (dealer == 0) {
                                        dispatchCoinChange(0, -stake);
                                    } else if (dealer == 2) {
                                        dispatchCoinChange(2, -stake);
                                    } else if (dealer == 1) {
                                        dispatchCoinChange(1, -stake);
                                    }
                                }
                            } else {

                                if (GamePreferences.isTonkBottom()) {
                                    if (dealer == 0) {
                                        dispatchCoinChange(0, -stake);
                                    } else if (dealer == 2) {
                                        dispatchCoinChange(2, -stake);
                                    } else if (dealer == 1) {
                                        dispatchCoinChange(1, -stake);
                                    }
                                } else if (GamePreferences.isTonkOut()) {
                                    if (leadSeat == 0) {
                                        dispatchCoinChange(1, -stake);
                                        dispatchCoinChange(2, -stake);
                                    } else if (leadSeat == 2) {
                                        dispatchCoinChange(1, -stake);
                                        dispatchCoinChange(0, -stake);
                                    } else if (leadSeat == 1) {
                                        dispatchCoinChange(0, -stake);
                                        dispatchCoinChange(2, -stake);
                                    }
                                }
                            }
                            playSound(SoundManager.gameWinSound);
                            // isBusy is cleared only after the charges have been made, so new
                            // input waits until the coins are settled.
                            isBusy = false;
                            clearAdFrame();
                            if (handler != null) {
                                // Pot coins fly 700 ms after the charge. The 15 coin views are
                                // used as 5 per seat for all-tonk, 7 and 8 for a two-way split,
                                // and all 15 to the winner s2 otherwise.
                                handler.postDelayedOrQueue(new Runnable() {
                                    public void run() {

                                        if (allPlayersTonk) {
                                            fillPotCoins();
                                            for (int i = 0; i < 5; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivbottomcoin), coinViews.get(i), i, 0);
                                            }
                                            for (int i = 5; i < 10; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivrightcoin), coinViews.get(i), i, 1);
                                            }
                                            for (int i = 10; i < 15; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivleftcoin), coinViews.get(i), i, 2);
                                            }
                                        } else if (isRoundOver) {
                                            fillPotCoins();
                                            for (int i = 0; i < 7; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivbottomcoin), coinViews.get(i), i, 0);
                                            }
                                            for (int i = 7; i < 15; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivrightcoin), coinViews.get(i), i, 1);
                                            }
                                        } else if (bottomOpened) {
                                            fillPotCoins();
                                            for (int i = 0; i < 7; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivbottomcoin), coinViews.get(i), i, 0);
                                            }
                                            for (int i = 7; i < 15; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivleftcoin), coinViews.get(i), i, 2);
                                            }
                                        } else if (discardPending) {
                                            fillPotCoins();
                                            for (int i = 0; i < 7; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivleftcoin), coinViews.get(i), i, 2);
                                            }
                                            for (int i = 7; i < 15; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivrightcoin), coinViews.get(i), i, 1);
                                            }
                                        } else {
                                            fillPotCoins();
                                            int wi = s2;
                                            if (wi == 0) {
                                                for (int i = 0; i < 15; i++) {
                                                    animateCardToPile((ImageView) findViewById(R.id.ivbottomcoin), coinViews.get(i), i, wi);
                                                }
                                            } else if (wi == 2) {
                                                for (int i = 0; i < 15; i++) {
                                                    animateCardToPile((ImageView) findViewById(R.id.ivleftcoin), coinViews.get(i), i, wi);
                                                }
                                            } else if (wi == 1) {
                                                for (int i = 0; i < 15; i++) {
                                                    animateCardToPile((ImageView) findViewById(R.id.ivrightcoin), coinViews.get(i), i, wi);
                                                }
                                            }
                                        }
                                    }
                                }, 700);
                            }

                            if (handler != null) {
                                // Dialogs close at 1200 ms, and again at 2000 ms just before the
                                // score card opens, so the card never stacks on an older dialog.
                                handler.postDelayedOrQueue(new Runnable() {
                                    public void run() {
                                        dismissDialogs(true);
                                    }
                                }, 1200);
                            }
                            if (handler != null) {
                                handler.postDelayedOrQueue(new Runnable() {
                                    public void run() {
                                        dismissDialogs(true);
                                        ScoreCardDialog sd = new ScoreCardDialog(PlayingTonk.this, currentRound);
                                        sd.setMagicCoinListener(new GameEventCallbacks() {
                                            @Override
                                            public void onStart() {
                                                super.onStart();
                                                gameEngine.showImmersive()
                                                        .setCloseListener(new BaseListener() {
                                                            @Override
                                                            public void onUpdate() {
                                                                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                                                            }
                                                        })
                                                        .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                                                            @Override
                                                            public void onClaim(int ect, boolean isDub) {
                                                                playSound(SoundManager.coinSound);
                                                                showFloatingText("+" + GameUtils.formatCompact(ect), ect, 0, true);
                                                                // The magic-coin claim count goes 0, 1, 2, 3 and
                                                                // then back to 0 on the next claim.
                                                                if (GamePreferences.getSetMagicIndex() == 3) {
                                                                    GamePreferences.setMagicIndex(0);
                                                                } else {
                                                                    GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);

                                                                }

                                                            }
                                                        });
                                            }
                                        });

                                    }
                                }, 2000);
                            }
                        }

                    }, 4 * 100);
                }


            }

        } else {
            // In the two-seat path the winner again goes to slot 1. The bottom hand is seat 0 and
            // the right hand is seat 1, and there is no dealer tiebreak.
            RoundInfo Round2;
            RoundInfo Round1;
            int PPC1, RPC1;
            int PPC2, RPC2;

            Round1 = new RoundInfo();
            Round2 = new RoundInfo();

            int[] AdditionalScoreArray = Card.computeHandValues(bottomHand);
            PPC1 = AdditionalScoreArray[0];
            RPC1 = AdditionalScoreArray[1];

            int[] AdditionalScoreArray1 = Card.computeHandValues(rightHand);
            PPC2 = AdditionalScoreArray1[0];
            RPC2 = AdditionalScoreArray1[1];

            RoundInfo[] sp = new RoundInfo[2];
            if (event == WinnerEvent.ZERO_CARDS_OF_USER) {
                Round1.configure(1005, bottomHand, PPC1, RPC1, 0, bottomCoinView.getCoins(), event.getWinnerSeat() == 0, bottomCoinView.getName(), 0);
                Round2.configure(1005, rightHand, PPC2, RPC2, 1, rightPlayer.getCoins(), event.getWinnerSeat() == 1, rightPlayer.getName(), rightPlayer.getLevel());

                // A winner seat other than 0 or 1 leaves both slots null, and the payout block
                // below is skipped.
                switch (event.getWinnerSeat()) {
                    case 0:
                    sp[0] = Round2;
                    sp[1] = Round1;
                    wi = 0;
                    break;
                    case 1:
                      sp[0] = Round1;
                      sp[1] = Round2;
                      wi = 1;
                    break;
                }
            } else if (event == WinnerEvent.DRAW_AND_FIGHT) {
                throw null;
            }
            if (allPlayersTonk) {
                rightWinnerMarks.startAnimation();
                bottomWinnerMarks.startAnimation();
              } else {
                if (wi == 0) {
                    bottomWinnerMarks.startAnimation();
                } else if (wi == 1) {
                    rightWinnerMarks.startAnimation();
                }
              }

            boolean sk = false;
            for (int i = 0; i < sp.length; i++) {
                if (sp[i] == null) {
                    sk = true;
                }
            }

            if (!sk) {
                this.currentRound = new TableState(sp);
                currentRound.setEventSeat(sp[1].getKind());
                currentRound.setServerTime(stake);
                currentRound.setEvent(event);
                animateCardsToSeat(true, 1, 100, true);
                animateCardsTo(-1, false, false, 150);
                boolean drawRound = false;
                // Here dealCount is overwritten with the winner before the check, so its second
                // condition always holds. A draw round only needs the previous winner (cardOffset)
                // to equal this winner, for any seat.
                this.dealCount = currentRound.getRounds()[1].getKind();
                if (cardOffset == currentRound.getRounds()[1].getKind() && dealCount == currentRound.getRounds()[1].getKind()) {
                    currentRound.getRounds()[1].setReady(true);
                    drawRound = true;
                }
                if (drawRound) {
                    dealCount = -1;
                }

                sr = calculateScores(currentRound);
                currentRound.setScores(sr);

                int s1 = currentRound.getRounds()[0].getKind();
                int s2 = currentRound.getRounds()[1].getKind();
                animationState = 14;
                if (!isFinal) {
                    // In this path, a loss is only +0.1. The bottom seat winning or all-tonk
                    // raises the tonk counter and adds the same +0.3, +0.25 or +0.2 as the
                    // three-seat path.
                    if (s2 != 0 && !allPlayersTonk) {
                        float c = GamePreferences.getFloatRecord() + 0.1f;
                         GamePreferences.setLevel(c);

                      } else {
                        GamePreferences.setIntByKeyOffset(PrefKeys.tonkKey, GamePreferences.getIntByKeyOffset(PrefKeys.tonkKey) + 1);
                        if (drawRound) {
                            float c = GamePreferences.getFloatRecord() + 0.3f;
                            GamePreferences.setLevel(c);

                        } else {
                            if (event == WinnerEvent.ZERO_CARDS_OF_USER) {
                                float c = GamePreferences.getFloatRecord() + 0.25f;
                                GamePreferences.setLevel(c);
                            } else {
                                float c = GamePreferences.getFloatRecord() + 0.2f;
                                GamePreferences.setLevel(c);
                            }
                        }
                    }
                    // A caught knock takes the stake from the bottom coin view directly here, outside
                    // the delayed charge below.
                    if (GamePreferences.isTonkBottom()) {
                        bottomCoinView.setCoins(bottomCoinView.getCoins() - stake);
                    }
                }
                animationState = 15;

                animationState = 16;
                dealerSeat2 = cardOffset;
                cardOffset = currentRound.getRounds()[1].getKind();


                // The menu is disabled only in the two-seat path, to block leaving during the
                // payout sequence.
                findViewById(R.id.btnMenu).setEnabled(false);
                // The floating amount is one stake per seat for all-tonk. Otherwise it is the
                // winner's score total from sr[1], plus one stake on a caught knock or a tonk out.
                if (allPlayersTonk) {
                    showCoinChangeFloating(stake, s2);
                    showCoinChangeFloating(stake, s1);
                } else if (GamePreferences.isTonkBottom() || GamePreferences.isTonkOut()) {
                    showCoinChangeFloating(sr[1].getTotal() + stake, s2);
                } else
                    showCoinChangeFloating(sr[1].getTotal(), s2);

                WinnerEvent winnerSeat = roundResult;

                winnerSeat.setWinnerSeat(-1);
                roundResult = null;

                if (handler != null) {
                    handler.postDelayedOrQueue(new Runnable() {
                        public void run() {
                            // Two-seat charges are skipped for all-tonk. A caught knock charges the
                            // knocking seat (dealer), a tonk out the seat that is not leadSeat.
                            if (!allPlayersTonk) {
                                if (GamePreferences.isTonkBottom()) {
                                    if (dealer == 0) {
                                        dispatchCoinChange(0, -stake);

                                    } else if (dealer == 1) {
                                        dispatchCoinChange(1, -stake);
                                    }
                                } else if (GamePreferences.isTonkOut()) {
                                    if (leadSeat == 0) {
                                        dispatchCoinChange(1, -stake);
                                    } else if (leadSeat == 1) {
                                        dispatchCoinChange(0, -stake);

                                    }

                                }
                            }
                            playSound(SoundManager.gameWinSound);
                            if (handler != null) {
                                handler.postDelayedOrQueue(new Runnable() {
                                    public void run() {

                                        // For all-tonk the same first 5 coin views are animated
                                        // twice, once from each seat, and all go to s2. A single
                                        // winner gets the first 10 coin views.
                                        if (allPlayersTonk) {
                                            fillPotCoins();
                                            for (int i = 0; i < 5; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivbottomcoin), coinViews.get(i), i, s2);
                                            }
                                            for (int i = 0; i < 5; i++) {
                                                animateCardToPile((ImageView) findViewById(R.id.ivrightcoin), coinViews.get(i), i, s2);
                                            }
                                        } else {
                                            fillPotCoins();
                                            int wi = s2;
                                            if (wi == 0) {
                                                for (int i = 0; i < 10; i++) {
                                                    animateCardToPile((ImageView) findViewById(R.id.ivbottomcoin), coinViews.get(i), i, wi);
                                                }
                                            } else if (wi == 1) {
                                                for (int i = 0; i < 10; i++) {
                                                    animateCardToPile((ImageView) findViewById(R.id.ivrightcoin), coinViews.get(i), i, wi);
                                                }
                                            }
                                        }
                                    }
                                }, 500);
                            }
                            if (handler != null) {
                                handler.postDelayedOrQueue(new Runnable() {
                                    public void run() {
                                        dismissDialogs(true);
                                    }
                                }, 1200);
                            }
                            if (handler != null) {
                                // The score card opens after 4500 ms here, later than in the
                                // three-seat path, and dialogs are dismissed first.
                                handler.postDelayedOrQueue(new Runnable() {
                                    public void run() {
                                        dismissDialogs(true);
                                        ScoreCardDialog sd = new ScoreCardDialog(PlayingTonk.this, currentRound);
                                        sd.setMagicCoinListener(new GameEventCallbacks() {
                                            @Override
                                            public void onStart() {
                                                super.onStart();
                                                gameEngine.showImmersive()
                                                        .setCloseListener(new BaseListener() {
                                                            @Override
                                                            public void onUpdate() {
                                                                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                                                            }
                                                        })
                                                        .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                                                            @Override
                                                            public void onClaim(int ect, boolean isDub) {
                                                                playSound(SoundManager.coinSound);
                                                                showFloatingText("+" + GameUtils.formatCompact(ect), ect, 0, true);
                                                                if (GamePreferences.getSetMagicIndex() == 3) {
                                                                    GamePreferences.setMagicIndex(0);
                                                                } else {
                                                                    GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);

                                                                }

                                                            }
                                                        });
                                            }
                                        });
                                    }
                                }, 4500);
                            }
                        }

                    }, 4 * 100);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks within 800 ms of the last accepted click are dropped, so a double tap cannot
        // start two melds, knocks or dialogs.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
        lastClickTime = SystemClock.elapsedRealtime();

        // The table tap plays no click sound, because it starts a meld attempt and plays its own
        // sound on success.
        if (view.getId() != R.id.ivTableImagePlaying)

            playSound(utility.SoundManager.buttonClickSound);

        if (view.getId() == R.id.ivProfileBottom || view.getId() == R.id.linbottomcoins) {

            Intent i = new Intent(PlayingTonk.this, UserProfile.class);
            i.putExtra("isplaying", true);
            startActivity(i);
            overridePendingTransition(R.anim.outfromleft,R.anim.intoright);
        }


        if (view.getId() == R.id.btnMegicCoin) {

            if (isAnyDialogShowing()) return;
             gameEngine = new MagicCoinPopup(this, true);
            gameEngine.showImmersive().
                    setCloseListener(new BaseListener() {

                        @Override
                        public void onUpdate() {
                            GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                        }
                    }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                        @Override
                        public void onClaim(int amount, boolean watchedAd) {

                            playSound(SoundManager.coinSound);
                            animateScoreFloat(0, amount, false, true);


                            {
                                // The high score is saved as the current coins plus the claim; the
                                // coin balance itself is updated through animateScoreFloat.
                                GamePreferences.setChips(GamePreferences.getChips() + amount);
                            }

                            // The magic coin index cycles through 0 to 3 and wraps back to 0 after
                            // 3.
                            if (GamePreferences.getSetMagicIndex() == 3)
                                GamePreferences.setMagicIndex(0);
                            else
                                GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                        }
                    });

        }

        if (view.getId() == R.id.btnMenu) {

            if (isAnyDialogShowing()) return;

            firstDialog = new TableMenuDialog(this).setCloseAction(new GameEventCallbacks() {

                @Override
                public void onStart() {

                    super.onStart();
                }
            })
                    .setHelpAction(new GameEventCallbacks() {

                        @Override
                        public void onStart() {

                            super.onStart();

                            menuDialog = new HelpDialog(PlayingTonk.this,
                                    GameUtils.tonkTitle, false)
                                    .setCloseListener(new GameEventCallbacks() {
                                        @Override
                                        public void onStart() {

                                            super.onStart();
                                        }
                                    });
                        }
                    })
                    .setTableChangeAction(new GameEventCallbacks() {

                        @Override
                        public void onStart() {

                            super.onStart();
                            updateBackground();
                        }
                    })
                    .setLeaveTableAction(new GameEventCallbacks() {

                        @Override
                        public void onStart() {

                            super.onStart();
                            // Busy is cleared while the leave prompt is open and set again only
                            // when the player chooses to keep playing.
                            isBusy = false;
                            alertDialog = new
                                    MessagePopup(PlayingTonk.this)
                                    .setTitle("alert")
                                    .setMessage(getResources()
                                            .getString(R.string.txt_leave_desc))
                                    .setOkButton("Keep playing",
                                            new GameEventCallbacks() {

                                                @Override
                                                public void onStart() {
                                                    isBusy = true;
                                                }
                                            }).setCancelButton("exit", new GameEventCallbacks() {

                                        @Override
                                        public void onStart() {
                                            // The remaining magic coin seconds are saved before
                                            // leaving so the countdown can resume from the same
                                            // point.
                                            GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                                            HomeScreen.showRewardOnResume = true;
                                            cleanupAndFinish();
                                        }
                                    });
                        }
                    });
        }



        if (view.getId() == R.id.ivTableImagePlaying) {

            if (highlightActive && drawFlag && !isGinPossible)
                showNotification("it's not your turn.");

            if (Card.isRunMeld(cardSorter.getCards4()) ||
                    Card.isGroupMeld(cardSorter.getCards4())) {

                // A meld needs at least three cards even if the run or group check passes with
                // fewer.
                if (cardSorter.getCards4().size() >= 3) {
                    hasMelded = true;
                    cardSorter.setPileType(bottomMeldCount);

                    // The extra selected card is taken from handCards and counted as the draw, so
                    // the meld can go ahead without a separate draw.
                    if (isExtraSelect) {
                        hasDrawn = true;
                        Card card = handCards.get(0);
                        handCards.remove(card);
                        chaseFlag = true;
                        isExtraSelect = false;
                    }

                    // Melding is allowed only after a draw this turn; otherwise a message asks the
                    // player to take a card first.
                    if (hasDrawn) {
                        playSound(utility.SoundManager.winnerHandSound);
                        hideBaseCardImages();
                        for (Card card4 : cardSorter.getCards4()) {
                            if (card4 != null) {
                                card4.setOnTouchListener(null);
                                card4.bringToFront();
                                card4.resetCard();
                                card4.setTag(null);
                                bottomHand.remove(card4);
                            }
                        }

                        // Pile type 2 is sorted before the copy is made, so the laid-down meld
                        // shows the cards in order.
                        if (cardSorter.getPileType() == 2)

                            Collections.sort(cardSorter.getCards4());

                        // A separate list is passed to CardHand because selectedCards is refilled
                        // from it and cardSorter's list is reused for the next selection.
                        ArrayList<Card> bottomMieldList = new ArrayList<>();
                        bottomMieldList.addAll(cardSorter.getCards4());

                        new CardHand(board, this, bottomMieldList,
                                0, cardSorter.getPileType());

                        // The bubble count is capped at 5 so the label and updateBubbleSelection
                        // never receive more than five entries.
                        bottomBubbleCount += bottomMieldList.size();
                        if (bottomBubbleCount > 5)
                            bottomBubbleCount = 5;
                        ((TextView) findViewById(R.id.bottom_bubble)).setText("" + bottomBubbleCount);
                        updateBubbleSelection(bottomBubbleCount, bottomButtons, true);

                        if (bottomBubbleCount > 0 && gameMode == IdRanges.thirtyOneId)
                            findViewById(R.id.btn_knock).setVisibility(View.GONE);
                        else if (bottomBubbleCount == 0 && isGinPossible)
                            findViewById(R.id.btn_knock).setVisibility(View.VISIBLE);
                        cardSorter.setPileType(0);
                        cardSorter.clearHighlights();
                        selectedCards.clear();
                        selectedCards.addAll(bottomMieldList);
                        cardsMoved += selectedCards.size();

                        // If cards remain, the hand is laid out again after a short delay; an
                        // empty hand ends the round instead.
                        if (bottomHand.size() != 0) {
                            if (handler != null) {

                                handler.postDelayedOrQueue(new Runnable() {

                                    @Override
                                    public void run() {
                                        animateCardsTo(cardWidth, false, false, 150);
                                    }
                                }, 500);
                            }
                        } else {

                            // Six cards melded in total from the bottom hand earns the larger
                            // award and makes the bottom player lead next; any other count earns
                            // the smaller award and clears the full-hand bonus.
                            if (cardsMoved == 6) {

                                animateBonus(0, GamePreferences.saveAndReturnInt(5));
                                leadSeat = 0;
                                GamePreferences.setTonkOut(true);
                            } else {

                                animateBonus(0, GamePreferences.saveAndReturnInt(3));

                                GamePreferences.setTonkOut(false);
                            }

                            if (handler != null) {

                                handler.postDelayedOrQueue(new Runnable() {

                                    @Override
                                    public void run() {
                                        animationState = 13;
                                        // ZERO_CARDS_OF_USER is an enum constant shared by every
                                        // round, so setting its winner seat changes state that
                                        // outlives this round; each path sets the seat again
                                        // before use.
                                        roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                                        // The first setWinnerSeat call is overwritten at once by
                                        // the second, so the recorded winner here is always seat
                                        // 0, the bottom player, who emptied the hand by melding.
                                        roundResult.setWinnerSeat(dealerSeat2);
                                        roundResult.setWinnerSeat(0);

                                        if (handler != null) {

                                            handler.postDelayedOrQueue(new Runnable() {

                                                @Override
                                                public void run() {
                                                    endRound(roundResult, false, 1586L);
                                                }
                                            }, 500);
                                        }
                                    }
                                }, 200);
                            }
                        }
                        discardPile.clear();

                    } else
                        showNotification(getApplicationContext().getResources()
                                .getString(R.string.not_take_card_first));

                    if (handCards.size() <= 0)
                        findViewById(R.id.ivBaseCardThrow).setVisibility(View.VISIBLE);
                }
            }

            else if (cardSorter.getCards4().size() >= 3 &&
                    !Card.isRunMeld(cardSorter.getCards4()) &&
                    !Card.isGroupMeld(cardSorter.getCards4()))
                showNotification("Invalid Meld");

        }

        else if (view.getId() == R.id.btn_knock) {

            // The knock button is hidden and the table disabled at once, so a second knock cannot
            // start while the result is pending.
            findViewById(R.id.btn_knock).setVisibility(View.GONE);
            setViewEnabled(findViewById(R.id.frmParentLayout), false);

            if (roundResult != null)
                roundResult = null;

            findViewById(R.id.btnSort).setVisibility(View.VISIBLE);
           int bottomScore = Card.sumPoints(bottomHand),
                    rightScore = Card.sumPoints(rightHand),
                    leftScore = Card.sumPoints(leftHand);

            // A knock with an empty bottom hand pays the same base award as melding out, and seat
            // 0 wins without any score comparison.
            if (bottomHand.size() == 0) {

               animateBonus(0, GamePreferences.saveAndReturnInt(3));

                if (handler != null) {

                    handler.postDelayedOrQueue(new Runnable() {

                        @Override
                        public void run() {

                            if (selectedCard != null && selectedCard.getMessages() != null)
                                selectedCard.getMessages().clear();
                            animationState = 13;
                            roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                            roundResult.setWinnerSeat(dealerSeat2);
                            roundResult.setWinnerSeat(0);
                            endRound(roundResult, false, 1641L);
                        }
                    }, 200);
                }
            }
            else if (currentSeat == leftSeat) {
                // When the current seat is the left seat, only the right player's score is
                // compared. A tie goes to the right player, seat 1, with a doubled stake.
                if (bottomScore < rightScore) {
                  showKnockAnimation(0);

                    if (handler != null) {

                        handler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {

                                if (selectedCard != null && selectedCard.getMessages() != null)
                                    selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(0);
                                endRound(roundResult, false, 1666L);
                            }
                        }, 200);
                    }
                }
                else if (rightScore <= bottomScore) {
                    isDoubleStake = true;
                    GamePreferences.setTonkBottom(true);
                    showKnockAnimation(0);

                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    // Unlike the branch above, this path does not call endRound; the round result
                    // is only stored here with seat 1 as winner and the stake flagged as doubled.
                    roundResult.setWinnerSeat(1);
                }

            } else {
                // The checks below run in order, so the first matching case wins. The bottom
                // player wins only with a strictly lower score than both opponents; for example,
                // bottom 10, right 10, left 15 falls through to the bottomScore == rightScore
                // case.
                if (bottomScore < rightScore &&
                        bottomScore < leftScore) {
                    showKnockAnimation(0);

                    if (handler != null) {

                        handler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {

                                if (selectedCard != null && selectedCard.getMessages() != null)
                                    selectedCard.getMessages().clear();
                                animationState = 13;
                                roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                                roundResult.setWinnerSeat(dealerSeat2);
                                roundResult.setWinnerSeat(0);
                                endRound(roundResult, false, 1698l);
                            }
                        }, 200);
                    }
                }
                else if (rightScore <= bottomScore &&
                        rightScore < leftScore) {
                    isDoubleStake = true;
                    GamePreferences.setTonkBottom(true);
                    showKnockAnimation(0);

                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    // No endRound call follows on this path either; the result with seat 1 as
                    // winner is left for whatever reads roundResult afterwards.
                    roundResult.setWinnerSeat(1);
                }
                else if (leftScore < rightScore &&
                        leftScore <= bottomScore) {
                    isDoubleStake = true;
                    GamePreferences.setTonkBottom(true);
                    showKnockAnimation(0);

                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    // Seat 2 is the left player, who holds the strictly lowest score against the
                    // right player and ties or beats the bottom player; the round is not ended
                    // here.
                    roundResult.setWinnerSeat(2);
                }
                else if (bottomScore == leftScore && bottomScore == rightScore) {

                    discardPending = true;
                    isDoubleStake = true;
                    GamePreferences.setTonkBottom(true);
                    showKnockAnimation(0);

                    GamePreferences.setTonkKnock(false);

                    GamePreferences.setTonkAutoWinNew(true);

                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(1);
                    endRound(roundResult, false, 1734l);
                }
                else if (leftScore == rightScore) {
                    isDoubleStake = true;
                    GamePreferences.setTonkBottom(true);

                    discardPending = true;
                    showKnockAnimation(0);

                    GamePreferences.setTonkKnock(false);

                    GamePreferences.setTonkAutoWinNew(true);

                    animationState = 13;
                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(1);
                    endRound(roundResult, false, 1747l);
                } else if (bottomScore == rightScore) {
                    isRoundOver = true;
                    showKnockAnimation(0);

                    animationState = 13;

                    GamePreferences.setTonkKnock(false);
                    GamePreferences.setTonkAutoWinNew(true);

                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(1);
                    endRound(roundResult, false, 1758L);
                } else if (bottomScore == leftScore) {
                    bottomOpened = true;
                    showKnockAnimation(0);

                    GamePreferences.setTonkKnock(false);

                    animationState = 13;

                    GamePreferences.setTonkAutoWinNew(true);

                    roundResult = WinnerEvent.ZERO_CARDS_OF_USER;
                    roundResult.setWinnerSeat(dealerSeat2);
                    roundResult.setWinnerSeat(1);
                    endRound(roundResult, false, 1769L);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // On API 26 and above the custom transparent style is applied; on API 19 and 20 the
        // platform translucent fullscreen theme is used instead. The theme must be set before
        // super.onCreate to take effect.
        if (Build.VERSION.SDK_INT >= 26)
            getTheme().applyStyle(R.style.Transparent11, true);
        else {

            if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20)
                getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);

        // When initialisation is skipped, no layout or handlers are created, and onResume returns
        // early for the same reason.
        if (shouldSkipInit()) return;

        setContentView(R.layout.activity_playing_tonk);

        adController = new EvdaNex.NativeAdLoader(this);

        isConnected = false;

        (new Handler()).post(new Runnable() {

            @Override
            public void run() {
                int[] windowOrigin = new int[2];
                int[] screenOrigin = new int[2];
                getWindow().getDecorView().getLocationInWindow(windowOrigin);
                getWindow().getDecorView().getLocationOnScreen(screenOrigin);
                windowOffsetX = windowOrigin[0] - screenOrigin[0];
            }
        });

        gameMode = getIntent().getIntExtra("GameType", IdRanges.thirtyId);
        stake = getIntent().getLongExtra("betValue", 0);

        currentSeat = playerCount;

        instance = this;
        if (GamePreferences.getPlTomTime() != 0)
            GamePreferences.setPlTom(GameUtils.getFutureTimeSeconds(GamePreferences.getPlTomTime()));

        gameEngine = new MagicCoinPopup(this, true);
        board = new CardCenter(this);
        // cardCounts must already be a two-element array here, because getLocationInWindow writes
        // into it.
        findViewById(R.id.frmTable).getLocationInWindow(cardCounts);

        bindViews();
        applyLayoutSizes();
        setClickListeners();
        createHandlers();
        initGameHandler();
        updateBaseCardImage();
        initRoundImage();

        SoundManager.getInstance(getApplicationContext());
        setupPlayers(false);

        HomeScreen.pendingWinAmount = 0L;
        gameStartTime = 0L;
        GamePreferences.setTonk(false);
        GamePreferences.setTonkKnock(false);
        GamePreferences.setTonkAutoWin(false);
        GamePreferences.setTonkAutoWinNew(false);
        GamePreferences.setTonkOut(false);
        GamePreferences.setTonkBottom(false);

        // Picks the dealer among seats 0 to currentSeat-1; currentSeat was set to playerCount just
        // above, so with the default of 3 this is 0, 1 or 2. nextInt throws if currentSeat is
        // zero, so playerCount must stay positive.
        dealerSeat2 = new Random().nextInt(currentSeat);

        // Half of the starts show an ad first; either way the coins are collected one second later
        // through the handler.
        if (new Random().nextBoolean()) {

            getAdHelper(this).showAd(new EvdaNex.AdCallback() {

                @Override
                public void onAdClosed(boolean rewardEarned) {

                    super.onAdClosed(rewardEarned);
                    if (handler != null) {

                        handler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                collectCoins();
                            }
                        }, 1000L);
                    }
                }
            });
        } else {

            if (handler != null) {

                handler.postDelayedOrQueue(new Runnable() {

                    @Override
                    public void run() {
                        collectCoins();
                    }
                }, 1000L);
            }
        }

        new AnimationHelper( this,
                ((LottieAnimationView) findViewById(R.id.btnMegicCoin)))
                .playAnimation( "lottie/anim_magic_coin/anim_magic_coin.json",
                        "lottie/anim_magic_coin/images");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The handlers are paused so that delayed round steps do not run while the activity is in
        // the background.
        if (handler != null) handler.pause();
        if (playingHandler != null) playingHandler.pause();
        if (context != null) context.pause();
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The magic coin countdown is restarted on return and cancelled in onStop, so it runs only
        // while the activity is visible.
        if ( gameEngine != null) {
            gameEngine.startCountdown();
            if (GameUtils.isDebug) Log.d("__MegicCoin__","startMagicCoinsTimer: START3" );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (shouldSkipInit()) return;

        isResumed = true;

        SoundManager.getInstance(this).pauseBgMusic();

        instance = this;

        // Handlers are resumed only when isOpen is false. playingHandler and context are not
        // null-checked here, unlike in onPause.
        if (!isOpen.booleanValue()) {
            if (handler != null) handler.resume();
            playingHandler.resume();
            context.resume();
        }

        resetFlags();

        // Values of animationState above 8 mean the round reached its end stage, for example 13
        // set on a win, so the table is reset after a short delay.
        if (animationState > 8) {

            handler.postDelayedOrQueue(new Runnable() {

                @Override
                public void run() {

                    if (baseCardView != null)
                        showBaseCardOnTop();
                    resetTable();
                }
            }, 400);
        }

        if (bottomCoinView != null) {

            bottomCoinView.setCoins(GamePreferences.getChips());
            ((TextView) findViewById(R.id.tvBottomUsercoin))
                    .setText(GameUtils.formatCompact(GamePreferences.getChips()));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        isAnimating2 = false;
        if ( gameEngine != null) {
            gameEngine.cancelCountdown();
            if (GameUtils.isDebug) Log.d("__MegicCoin__","startMagicCoinsTimer: CancleDialog3" );
        }
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (GameUtils.isDebug) Log.d("PlayingTonk", "__MegicCoin__  Timer " + MagicCoinPopup.remainingSeconds);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // immersive sticky full screen, hiding status and navigation bars
        if (Build.VERSION.SDK_INT >= 19 && hasFocus)
            getWindow().getDecorView().setSystemUiVisibility(5894);

        if (hasFocus)
           hideFrmNA();
        else
            clearAdFrame();
    }

    public void bindViews() {
        bottomTurnAnim = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn0));
        deckHelper = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn1));
        discardHelper = new TurnAnimationController(this, (LottieAnimationView) findViewById(R.id.ivTurn3));
        bottomWinnerMarks = new utility.PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivBottomWinner1),
                (ImageView) findViewById(R.id.ivBottomWinner2));
        leftWinnerMarks = new utility.PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivLeftWinner1),
                (ImageView) findViewById(R.id.ivLeftWinner2));
        rightWinnerMarks = new utility.PulseFadeAnimator(this, (ImageView) findViewById(R.id.ivRightWinner1),
                (ImageView) findViewById(R.id.ivRightWinner2));
        cardImages[0] = (ImageView) findViewById(R.id.bottom_hammer1);
        cardImages[1] = (ImageView) findViewById(R.id.bottom_hammer2);
        cardImages[2] = (ImageView) findViewById(R.id.bottom_hammer3);
        cardImages[3] = (ImageView) findViewById(R.id.bottom_hammer4);
        cardImages[4] = (ImageView) findViewById(R.id.bottom_hammer5);
        cardImages[5] = (ImageView) findViewById(R.id.bottom_hammer6);
        cardImages[6] = (ImageView) findViewById(R.id.bottom_hammer7);
        cardImages[7] = (ImageView) findViewById(R.id.bottom_hammer8);
        cardImages[8] = (ImageView) findViewById(R.id.bottom_hammer9);
        cardImages[9] = (ImageView) findViewById(R.id.bottom_hammer10);
        bottomButtons[0] = (Button) findViewById(R.id.bbbl_1);
        bottomButtons[1] = (Button) findViewById(R.id.bbbl_2);
        bottomButtons[2] = (Button) findViewById(R.id.bbbl_3);
        bottomButtons[3] = (Button) findViewById(R.id.bbbl_4);
        bottomButtons[4] = (Button) findViewById(R.id.bbbl_5);
        rightButtons[0] = (Button) findViewById(R.id.rbbl_1);
        rightButtons[1] = (Button) findViewById(R.id.rbbl_2);
        rightButtons[2] = (Button) findViewById(R.id.rbbl_3);
        rightButtons[3] = (Button) findViewById(R.id.rbbl_4);
        rightButtons[4] = (Button) findViewById(R.id.rbbl_5);
        extraButtons[0] = (Button) findViewById(R.id.lbbl_1);
        extraButtons[1] = (Button) findViewById(R.id.lbbl_2);
        extraButtons[2] = (Button) findViewById(R.id.lbbl_3);
        extraButtons[3] = (Button) findViewById(R.id.lbbl_4);
        extraButtons[4] = (Button) findViewById(R.id.lbbl_5);

        // This mode shows no bubble counters
        if (gameMode == IdRanges.thirtyOneId) {
            for (int i = 0; i < bottomButtons.length; i++) {
                bottomButtons[i].setVisibility(View.GONE);
                extraButtons[i].setVisibility(View.GONE);
                rightButtons[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true when the first card of handCards, added to the given cards, would land in a
     * pair, a same-suit sequence or a gap sequence. The flags first and last and the card argument
     * are not read here.
     */
    public boolean canTakeDiscard(ArrayList<cardtable.Card> cards, boolean first, boolean checkPairs, boolean last, cardtable.Card card) {
        ArrayList<cardtable.Card> aL1 = new ArrayList<>(cards);
        // Callers must keep handCards non-empty, since its first card is the one being tested and
        // get(0) throws on an empty list.
        aL1.add(handCards.get(0));
        ArrayList<cardtable.Card> aL2 = new ArrayList<>();
        ArrayList<cardtable.Card> aL3 = new ArrayList<>();
        ArrayList<cardtable.Card> aL4 = new ArrayList<>();
        // Sorting by rank first lets the per-suit lists below keep rank order for the sequence
        // checks.
        sortByRank(aL1);
        ArrayList<cardtable.Card> aL5 = new ArrayList<>();
        ArrayList<cardtable.Card> aL6 = new ArrayList<>();
        ArrayList<cardtable.Card> aL7 = new ArrayList<>();
        ArrayList<cardtable.Card> aL8 = new ArrayList<>();

        for (cardtable.Card c2 : aL1) {
            if (c2.getSuit().contentEquals("k")) {
                aL5.add(c2);
            } else if (c2.getSuit().contentEquals("l")) {
                aL6.add(c2);
            } else if (c2.getSuit().contentEquals("c")) {
                aL7.add(c2);
            } else if (c2.getSuit().contentEquals("f")) {
                aL8.add(c2);
            }
        }
        aL4.addAll(getPairs(aL1));

        // A suit needs at least two cards before a sequence can be sought in it.
        if (aL5.size() > 1) {
            aL2.addAll(getSequences(aL5));
            aL3.addAll(getGapSequences(aL5));
        }
        if (aL6.size() > 1) {
            aL2.addAll(getSequences(aL6));
            aL3.addAll(getGapSequences(aL6));
        }
        if (aL8.size() > 1) {
            aL2.addAll(getSequences(aL8));
            aL3.addAll(getGapSequences(aL8));
        }
        if (aL7.size() > 1) {
            aL2.addAll(getSequences(aL7));
            aL3.addAll(getGapSequences(aL7));
        }

        // Returns true when the last sequence found ends on rank 13 and the tested card is a rank
        // 1 of the same suit, so an ace can close a run after the king.
        if (!(aL2.size() <= 0 || aL2.get(aL2.size() - 1).getRank() != 13 || handCards.get(0).getRank() != 1 || !aL2.get(aL2.size() - 1).getSuit().equals(handCards.get(0).getSuit()))) {
            return true;
        }

        // With exactly one pair and checkPairs set, the pair is refused when two or more cards of
        // that rank are already counted in handCards and on the board's groups.
        if (aL4.size() == 2 && checkPairs) {
            int c3 = 0;

            if (handCards.size() > 0) {
                for (int i0 = 0; i0 < handCards.size(); i0++) {
                    if (handCards.get(i0).getRank() == aL4.get(0).getRank()) {
                        c3++;
                    }
                }
            }
            if (board.thirdGroup.size() > 0) {
                for (int i0 = 0; i0 < board.thirdGroup.size(); i0++) {
                    // Only the card at position i0 of group i0 is compared, so group i0 must hold
                    // more than i0 cards or get throws.
                    if (board.thirdGroup.get(i0).getCards().get(i0).getRank() == aL4.get(0).getRank()) {
                        c3++;
                    }
                }
            }
            if (board.secondGroup.size() > 0) {
                for (int i0 = 0; i0 < board.secondGroup.size(); i0++) {
                    if (board.secondGroup.get(i0).getCards().get(i0).getRank() == aL4.get(0).getRank()) {
                        c3++;
                    }
                }
            }
            if (board.firstGroup.size() > 0) {
                for (int i0 = 0; i0 < board.firstGroup.size(); i0++) {
                    if (board.firstGroup.get(i0).getCards().get(i0).getRank() == aL4.get(0).getRank()) {
                        c3++;
                    }
                }
            }

            // With two or more of that rank already out, the pair cannot grow into a set, so the
            // discard is refused.
            if (c3 >= 2) {
                return false;
            }
        }

        // The result depends only on the tested card's membership; the loop body gives the same
        // answer on every pass.
        for (int i0 = 0; i0 < aL1.size(); i0++) {
            if (aL4.contains(handCards.get(0))) {
                return true;
            } else if (aL2.contains(handCards.get(0))) {
                return true;
            } else if (aL3.contains(handCards.get(0))) {
                return true;
            }
        }
        // Also reached when aL1 is empty, but that cannot happen since the tested card is always
        // added.
        return false;
    }

    /**
     * Returns X positions when p2 is true and Y positions otherwise, measured from the window
     * location of the ivMyCard7 view.
     */
    public float[] computeCardPositions(int cardCount, boolean p2) {
        float[] fArr = new float[cardCount];
        int[] iArr = new int[2];
        findViewById(R.id.ivMyCard7).getLocationInWindow(iArr);

        if (p2) {
            // Assumes computeSpreadOffsets returns no more than cardCount offsets, or fArr
            // overflows; for fewer, the tail stays 0.
            ArrayList<Float> fArr2 = computeSpreadOffsets(cardCount);
            for (int i = 0; i < fArr2.size(); i++) {
                // X is the anchor's left edge plus the spread offset, minus one scaled card width.
                fArr[i] = iArr[0] + fArr2.get(i) - getScaledWidth(1);
            }
        } else {
            for (int i = 0; i < cardCount; i++) {
                // Every card shares the anchor's top edge, so the hand lies on one row.
                fArr[i] = iArr[1];
            }
        }
        return fArr;
    }

    /**
     * Starts a turn for playerID. It clears the per-turn state and then posts a message with what
     * 1 and {"si": seat} to playingHandler.
     */
    public void startTurn(int playerID) {
        resetFlags();
        highlightActive = false;
        activeSeat = playerID;
        discardPile.clear();
        cardSorter.clearHighlights();
        cardDelay = getScaledSize(100);

        // Each seat's selection list is kept only while that seat is active: 0 keeps
        // selectedCards, 1 keeps discardedCards, 2 keeps discardCards.
        if (activeSeat != 0) {
            selectedCards.clear();
        }
        if (activeSeat != 1) {
            discardedCards.clear();
        }
        if (activeSeat != 2) {
            discardCards.clear();
        }

        // With no handler, no turn message is sent and the turn does not move on.
        if (handler != null) {
            handler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    JSONObject jSONObject = new JSONObject();
                    try {
                        jSONObject.put("si", activeSeat);
                        Message obtain = new Message();
                        obtain.obj = jSONObject;
                        obtain.what = 1;
                        playingHandler.sendOrQueue(obtain);
                    }  catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0);
        }
    }
    public void updateBaseCardImage() {
        ((ImageView) findViewById(R.id.ivBaseCardStack)).setImageResource(bunchDrawables[GamePreferences.getBlindCardBkg()]);
    }

    /**
     * Plays the bottom player's pending cards onto every board group that accepts them, updates
     * the bubble counters and, when the hand is empty, scores and ends the round.
     */
    public void settleRound() {
        hideBaseCardImages();
        highlightActive = false;
        playSound(utility.SoundManager.buttonClickSound);

        Iterator<cardtable.CardHand> it = board.allCards().iterator();
        while (it.hasNext()) {
            cardtable.CardHand cardGrp = it.next();

            for (int i0 = 0; i0 < cardGrp.getCards().size(); i0++) {
                cardGrp.getCards().get(i0).clearHighlight();
            }

            // The pile is emptied into the first group that accepts it; later groups then see an
            // empty pile.
            if (cardGrp.isValidPlay(cardSorter.getCards4())) {
                while (cardSorter.cards.size() > 0) {
                    cardtable.Card c0 = cardSorter.cards.get(0);

                    // A card exactly one rank below the group's first card goes to the front and
                    // anything else goes to the end, so a run keeps its order.
                    if (c0.getRank() < cardGrp.getCards().get(0).getRank() && c0.getRank() == cardGrp.getCards().get(0).getRank() - 1) {
                        cardGrp.addCard(c0, 0, 0);
                    } else {
                        cardGrp.addCard(c0, cardGrp.getCards().size() - 1 + 1, 0);
                    }

                    cardsMoved++;
                    ArrayList<cardtable.Card> aL0 = new ArrayList<>();
                    aL0.add(c0);
                    for (cardtable.Card c2 : aL0) {
                        c2.setOnTouchListener(null);
                        c2.clearSelection();
                        c2.setTag(null);
                    }
                    bottomHand.remove(c0);
                    findViewById(R.id.btn_knock).setVisibility(View.GONE);
                    cardSorter.removeCard(c0, true);
                }

                // Each counter is capped at 5 to match the five bubble buttons per seat.
                bottomBubbleCount++;
                if (bottomBubbleCount > 5) bottomBubbleCount = 5;
                ((TextView) findViewById(R.id.bottom_bubble)).setText(bottomBubbleCount+"");
                updateBubbleSelection(bottomBubbleCount, bottomButtons, true);

                // The knock button shows again only in the thirty mode and only while the bottom
                // counter is zero. Because the counter was just raised, the else branch is reached
                // only if that counter wraps back to 0.
                if (bottomBubbleCount != 0 || gameMode != IdRanges.thirtyId) {
                    findViewById(R.id.btn_knock).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.btn_knock).setVisibility(View.VISIBLE);
                    refreshTable();
                }
                if (cardGrp.getSeatIndex() == 2) {
                    leftBubbleCount++;
                    if (leftBubbleCount > 5) leftBubbleCount = 5;
                    ((TextView) findViewById(R.id.left_bubble)).setText(leftBubbleCount+"");
                    updateBubbleSelection(leftBubbleCount, extraButtons, false);
                } else if (cardGrp.getSeatIndex() == 1) {
                    rightBubbleCount++;
                    if(rightBubbleCount > 5) rightBubbleCount = 5;
                    ((TextView) findViewById(R.id.right_bubble)).setText(rightBubbleCount+"");
                    updateBubbleSelection(rightBubbleCount, rightButtons, false);
                }
            }
        }
        if (bottomHand.size() == 0) {
            // Six cards moved in one hand counts as a perfect win, scored with saveAndReturnInt(5)
            // instead of saveAndReturnInt(3).
            if (cardsMoved == 6) {
                GamePreferences.setTonkOut(true);
                leadSeat = 0;
                animateBonus(0, GamePreferences.saveAndReturnInt(5));
            } else {
                GamePreferences.setTonkOut(false);
                animateBonus(0, GamePreferences.saveAndReturnInt(3));
            }
            if (handler != null) {
                // The 200 ms delay lets the last card animations run before endRound is called
                // with the ZERO_CARDS_OF_USER result for seat 0.
                handler.postDelayedOrQueue(new Runnable() {
                    public void run() {
                        if (selectedCard != null) selectedCard.getMessages().clear();
                        if (selectedCard != null) selectedCard.getMessages().clear();
                        animationState = 13;
                        roundResult =  WinnerEvent.ZERO_CARDS_OF_USER;
                        roundResult.setWinnerSeat(0);
                        endRound(roundResult, false, 950);
                    }
                }, 200);
            }
        }
        // Clearing the pile and selection before re-laying the hand ensures no card stays marked
        // as pending.
        isPaused2 = true;
        cardSorter.clearHighlights();
        selectedCards.clear();
        animateCardsTo(cardWidth, false, false, 150);
    }

    /**
     * Moves each bottom card to its slot with scale 1 and rotation 0 over delay milliseconds. Only
     * the last card's set gets a DealAnimationListener, so the follow-up runs once.
     */
    public void animateCardsTo(int xVal, boolean flag, boolean flag2, int delay) {
        computeWindowOffset();
        try {
            int c0 = bottomHand.size();
            // An empty hand returns before any animation is made, so the listener never fires.
            if (c0 <= 0) return;

            float[] fArr = computeCardPositions(c0, true);
            float[] fArr2 = computeCardPositions(c0, false);
            int[] iArr = new int[2];

            if (xVal != -1)
                (flag ? (ImageView) findViewById(R.id.ivBaseCardStack)
                        : (ImageView) findViewById(R.id.ivBaseCardThrow)).getLocationInWindow(iArr);

            for (int i = 0; i < bottomHand.size(); i++) {
            }
            if (!flag2) highlightMeldCards(Boolean.FALSE, null);

            for (int i0 = 0; i0 < bottomHand.size(); i0++) {

                cardtable.Card c1 = bottomHand.get(i0);
                c1.bringToFront();

                // A "YELLOW" tag marks a selected card. It is cleared so that no card is still
                // selected once the cards are re-laid.
                if (c1.getTag() != null && c1.getTag().toString().contentEquals("YELLOW")) {
                    c1.clearSelection();
                    c1.setTag(null);
                }
                cardSorter.removeCard(c1, false);

                ObjectAnimator xObjAnim = ObjectAnimator.ofFloat(c1, View.X, fArr[i0]).setDuration(delay);
                ObjectAnimator yObjAnim = ObjectAnimator.ofFloat(c1, View.Y, fArr2[i0]).setDuration(delay);
                ObjectAnimator sxObjAnim = ObjectAnimator.ofFloat(c1, View.SCALE_X, 1.0f).setDuration(delay);
                ObjectAnimator syObjAnim = ObjectAnimator.ofFloat(c1, View.SCALE_Y, 1.0f).setDuration(delay);
                ObjectAnimator rotationObjAnim = ObjectAnimator.ofFloat(c1, View.ROTATION, 0.0f).setDuration(delay);

                AnimatorSet objSet = new AnimatorSet();
                objSet.playTogether(xObjAnim, yObjAnim, sxObjAnim, syObjAnim, rotationObjAnim);
                objSet.start();

                // The listener is added after start(). This still works because the set has not
                // finished within the same frame.
                if (i0 == bottomHand.size() - 1) {
                    objSet.addListener(new DealAnimationListener(this, flag2, xVal, flag));
                }
            }
        } catch (Exception e0) {
            e0.printStackTrace();
        }
    }

    /**
     * Like animateCardsTo, but with a fixed 200 ms and a CardLayoutAnimationListener; when flag is
     * true it also takes the touch listeners off the cards.
     */
    public void animateCardsHome(final int xVal, boolean flag) {
        computeWindowOffset();
        try {
            int c0 = bottomHand.size();
            if (c0 <= 0) return;

            float[] fArr = computeCardPositions(c0, true);
            float[] fArr2 = computeCardPositions(c0, false);

            int[] iArr = new int[2];
            if (xVal != -1)
                (flag ? (ImageView) findViewById(R.id.ivBaseCardStack)
                        : (ImageView) findViewById(R.id.ivBaseCardThrow)).getLocationInWindow(iArr);

            for (int i0 = 0; i0 < bottomHand.size(); i0++) {
                if (flag) {
                    bottomHand.get(i0).setOnTouchListener(null);
                }
            }
            highlightMeldCards(Boolean.FALSE, null);

            for (int i0 = 0; i0 < bottomHand.size(); i0++) {
                final cardtable.Card c1 = bottomHand.get(i0);

                c1.bringToFront();
                if (c1.getTag() != null && c1.getTag().toString().contentEquals("YELLOW")) {
                    c1.clearSelection();
                    c1.setTag(null);
                }
                cardSorter.removeCard(c1, false);

                ObjectAnimator xObjAnim = ObjectAnimator.ofFloat(c1, View.X, fArr[i0]).setDuration(200);
                ObjectAnimator yObjAnim = ObjectAnimator.ofFloat(c1, View.Y, fArr2[i0]).setDuration(200);
                ObjectAnimator sxAnim = ObjectAnimator.ofFloat(c1, View.SCALE_X, 1.0f).setDuration(200);
                ObjectAnimator syAnim = ObjectAnimator.ofFloat(c1, View.SCALE_Y, 1.0f).setDuration(200);
                ObjectAnimator rotatAnim = ObjectAnimator.ofFloat(c1, View.ROTATION, 0.0f).setDuration(200);

                AnimatorSet aSet = new AnimatorSet();
                aSet.playTogether(xObjAnim, yObjAnim, sxAnim, syAnim, rotatAnim);
                aSet.start();

                if (i0 == bottomHand.size() - 1) {
                    aSet.addListener(new CardLayoutAnimationListener(this, flag, c1, xVal));
                }
            }
        } catch (Exception e0) {
            e0.printStackTrace();
        }
    }

    /**
     * Cards the bottom player has chosen to lay off, newest first. Each change re-checks which
     * board groups could take them.
     */
    public class DiscardPile {
        private int pileType = 0;
        private final ArrayList<cardtable.Card> cards = new ArrayList<>();

        private void pushCard(boolean flag, cardtable.Card c0) {
            // Inserting at index 0 keeps the newest card first.
            cards.add(0, c0);

            // Highlights are looked up only after a draw, and only when the caller does not pass
            // flag as true.
            if (hasDrawn && !flag) {
                highlightMatches();
            }
        }

        @SuppressLint("WrongViewCast")
        private void highlightMatches() {
            int flag = cardSorter.getPileType();
            hideBaseCardImages();

            boolean highlightDone = false;
            ArrayList<cardtable.CardHand> aL0 = board.allCards();
            Iterator<cardtable.CardHand> it = aL0.iterator();

            while (it.hasNext()) {
                cardtable.CardHand gropuCards = it.next();
                for (int j = 0; j < gropuCards.getCards().size(); j++) {
                    gropuCards.getCards().get(j).clearHighlight();
                }
                // Pile types 0, 1 and 2 match every group; any other type matches only groups of
                // the same card type.
                if (gropuCards.getCardType() == flag || flag == 0 || flag == 1 || flag == 2) {
                    if (gropuCards.isValidPlay(cardSorter.getCards4())) {
                        if (cardtable.Card
                                .isSameRankSet(cardSorter.getCards4())
                                || cardtable.Card
                                .isSuitRun(cardSorter.getCards4())) {
                            drawFlag = true;
                            if (!chaseDone
                                    &&  chaseFlag) {
                            }
                        }

                        highlightActive = true;
                        cardPositions = new int[2];
                        gropuCards.getLocationInWindow(cardPositions);

                        if (utility.GameUtils.soundEnabled) {
                            Log.d("PlayingTonk", "HighLightFrames: " + gropuCards.getSeatIndex());
                        }
                        showHintArrow(gropuCards.getSeatIndex());
                        highlightDone = true;
                    } else if (!highlightDone) {
                        highlightActive = false;
                    }
                }
            }
        }

        /**
         * Removes a card and resets all group highlights. After a draw it re-highlights only when
         * cards remain and flag is true.
         */
        private void removeCard(cardtable.Card c0, Boolean flag) {
            if (cards != null)
                cards.remove(c0);

            hideBaseCardImages();
            ArrayList<cardtable.CardHand> aL0 = board.allCards();
            Iterator<cardtable.CardHand> it = aL0.iterator();

            while (it.hasNext()) {
                cardtable.CardHand c1 = it.next();
                c1.setBackgroundResource(0);
                for (int j = 0; j < c1.getCards().size(); j++) {
                    c1.getCards().get(j).clearHighlight();
                }
            }

            if (hasDrawn) {
                if (cards.size() <= 0 || !flag) {
                    highlightActive = false;
                    hideBaseCardImages();
                } else {
                    highlightMatches();
                }
            }
        }

        public void clearHighlights() {
            ArrayList<cardtable.CardHand> aL0 = board.allCards();
            Iterator<cardtable.CardHand> it = aL0.iterator();

            while (it.hasNext()) {
                it.next().setBackgroundResource(0);
            }

            // Clearing the pile also drops any pending lay-off.
            cards.clear();
        }

        /**
         * Returns the live list, not a copy, so callers see later pushes and removals.
         */
        public ArrayList<cardtable.Card> getCards4() {
            return cards;
        }

        public int getPileType() {
            return pileType;
        }

        public void setPileType(int pileType) {
            this.pileType = pileType;
        }

        private DiscardPile() {}
    }
}
