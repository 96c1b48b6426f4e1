package com.dorlario.cardsclub;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.HashMap;

import cards4.GameState;
import cards4.PlayingCardView;
import model.widget.BoardWidget;

import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.PrefKeys;
import utility.SoundManager;

/**
 * Solitaire gameplay activity.
 * <p>
 * Handles card touches, dragging and dropping cards onto the foundations and tableau columns,
 * and the undo button.
 * </p>
 */
public class SolitairePlaying extends BaseGameActivity implements View.OnClickListener {
    /**
     * These static fields are shared by every instance. autoCompleting and autoMoving are also
     * read and written by the undo and card touch listeners.
     */
    public static ActivityHandler sharedHandler;
    public static int CARD_WIDTH;
    /**
     * This initializer also assigns CARD_WIDTH as scaledSize(49), and the height keeps a 49:76
     * width-to-height ratio. For example, a width of 98 gives 98 * 76 / 49 = 152. Integer division
     * truncates, so a width of 100 gives 155, not 155.1. CARD_WIDTH has no initializer of its own,
     * so this assignment is the value it holds.
     */
    public static int CARD_HEIGHT = (SolitairePlaying.CARD_WIDTH = BaseGameActivity.scaledSize(49)) * 76 / 49;
    public static boolean autoCompleting = false;
    public static boolean autoMoving = false;
    long betAmount;
    Vibrator vibrator;
    BoardWidget boardWidget;
    int moveCount;
    ImageView bunchImage;
    ActivityHandler gameHandler;
    ActivityHandler autoCompleteHandler;
    ImageView foundationOne;
    ImageView foundationTwo;
    ImageView foundationThree;
    ImageView foundationFour;
    ImageView stockImage;
    private int cardGap;
    LinearLayout topRow;
    LinearLayout bottomRow;
    ImageView blindCard1;
    ImageView blindCard2;
    ImageView baseSlot;
    ImageView blindCard4;
    ImageView blindCard5;
    ImageView blindCard6;
    ImageView blindCard7;
    private boolean animationsRunning = false;
    private boolean isPaused = false;
    private boolean frozen = false;
    int hintIndex = 0;
    boolean isFinished = false;
    private boolean isAutoMoving = false;
    private boolean dragging = false;
    private long timeoutMillis = 10000L;
    ArrayList<GameState> moveHistory = new ArrayList<>();
    HashMap<PileType, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    HashMap<Column, ArrayList<PlayingCardView>> tableauPiles = new HashMap<>();
    boolean canAutoMove = false;
    boolean canHint = false;
    private boolean animationOn = false;
    boolean isFirstRound = true;
    boolean isFlipping = false;
    boolean cardsLocked = false;
    boolean adPaused = false;
    private final int animationDelay;
    private final int animationStep;
    long animDuration;
    long lastMoveTime;
    boolean dealing;
    int animationDelay2;
    int wasteSlotIndex;
    ArrayList<PlayingCardView> animatingCards;
    private long lastTapTime;
    ArrayList<PlayingCardView> pendingCards;
    int undoCount;
    ArrayList<Long> moveTimes;
    boolean dealStarted;
    ArrayList<PlayingCardView> deckCards;
    int deckIndex;
    private int displayScaleX;
    private int animationDelay3;
    private boolean autoCompleting2;
    private final View.OnTouchListener stockTouchListener;
    private boolean busy;
    boolean autoCompleteAllowed;
    private ImageView highlightView;
    private ArrayList<PlayingCardView> dragCards;
    String logTag;
    final View.OnTouchListener cardTouchListener;
    boolean canMove;
    int gameMode;
    long elapsedTime;
    boolean autoCompleteStarted;
    float creditRate;
    Path animPath;
    int pathIndex;

    /**
     * Enumeration of the seven tableau columns.
     */
    public enum Column {
        ONE,
        TWO,
        THREE,
        FOUR,
        FIVE,
        SIX,
        SEVEN
    }

    /**
     * Identifies the four foundation piles.
     */
    public enum PileType {
        ONE,
        TWO,
        THREE,
        FOUR
    }

    public SolitairePlaying() {
        this.animationDelay = 8;
        this.animationStep = 8;
        this.animDuration = 650L;
        this.lastMoveTime = 0L;
        this.dealing = false;
        this.animationDelay2 = 0;
        this.wasteSlotIndex = 0;
        this.animatingCards = new ArrayList<>();
        this.lastTapTime = 0L;
        this.pendingCards = new ArrayList<>();
        this.undoCount = 0;
        this.moveTimes = new ArrayList<>();
        this.dealStarted = false;
        this.deckCards = null;
        this.deckIndex = 0;
        this.displayScaleX = 1;
        this.animationDelay3 = 1;
        this.autoCompleting2 = false;
        // Touch handling for the undo button
        this.stockTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ImageView undoButton = (ImageView) findViewById(R.id.btnUndo);
                if (findViewById(R.id.linFooter).getVisibility() == View.VISIBLE) {
                    if (!isFinished && !isPaused && !busy && !animationsRunning) {
                        int actionMasked = motionEvent.getActionMasked();
                        Exception error;
                        // Only DOWN, UP and CANCEL are acted on. Every other action is consumed
                        // and changes nothing.
                        if (actionMasked != MotionEvent.ACTION_DOWN) {
                            if (actionMasked != MotionEvent.ACTION_UP) {
                                if (actionMasked != MotionEvent.ACTION_CANCEL) {
                                    return true;
                                }
                                try {
                                    undoButton.clearColorFilter();
                                    SolitairePlaying.autoMoving = false;
                                    SolitairePlaying.autoCompleting = false;
                                    showOrHideView(true);
                                    return true;
                                } catch (Exception e) {
                                    error = e;
                                }
                            } else {
                                try {
                                    showOrHideView(true);
                                    undoButton.clearColorFilter();
                                    SolitairePlaying.autoCompleting = false;
                                    return true;
                                } catch (Exception e) {
                                    error = e;
                                }
                            }
                        } else {
                            try {
                                // A press performs one undo, unless an auto-move is running or the
                                // board is frozen. autoCompleting stays true until release or
                                // cancel, so card touches are refused meanwhile. The button is
                                // tinted while pressed.
                                if (!SolitairePlaying.autoMoving && !frozen) {
                                    SoundManager.getInstance(SolitairePlaying.this).playSound(SoundManager.clickSound);
                                    showOrHideView(false);
                                    resetBoard(true);
                                    SolitairePlaying.autoCompleting = true;
                                    hideNotification();
                                    undoMove();
                                    undoButton.setColorFilter(getResources().getColor(R.color.clickBtnTransparent), PorterDuff.Mode.SRC_ATOP);
                                    return true;
                                }
                                return true;
                            } catch (Exception e) {
                                error = e;
                            }
                        }
                        // Any exception in the handlers above empties moveHistory, so no earlier
                        // move can be undone afterwards. The flags and button tint are also reset.
                        error.printStackTrace();
                        SolitairePlaying.autoMoving = false;
                        SolitairePlaying.autoCompleting = false;
                        showOrHideView(true);
                        moveHistory = new ArrayList<>();
                        undoButton.clearColorFilter();
                        return true;
                    }
                }
                // The footer is hidden or the game is finished, paused or busy. The view state is
                // restored and false is returned so the touch is not consumed.
                showOrHideView(true);
                undoButton.clearColorFilter();
                SolitairePlaying.autoCompleting = false;
                return false;
            }
        };
        this.busy = false;
        this.autoCompleteAllowed = false;
        this.highlightView = null;
        this.dragCards = new ArrayList<>();
        this.logTag = "TOUCH_LISTENER";
        // Drag and tap handling for the cards
        this.cardTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final PlayingCardView playingCardView = (PlayingCardView) view;
                if (GameUtils.soundEnabled) {
                    Log.d(logTag, "onTouch: " + playingCardView + " - " + !autoCompleteAllowed + " - " + SolitairePlaying.autoCompleting + " - " + !playingCardView.getisOpen() + " - " + SolitairePlaying.autoMoving + "-" + animationsRunning);
                }
                // Touches are handled only while autoCompleteAllowed is set, no auto-complete or
                // auto-move is running and the card is face up. Otherwise false is returned and
                // the event is not consumed.
                if (autoCompleteAllowed && !SolitairePlaying.autoCompleting && playingCardView.getisOpen() && !SolitairePlaying.autoMoving) {
                    float cardLeft;
                    float cardTop;
                    float cardRight;
                    float cardY;
                    int cardHeight;
                    float touchY;
                    float touchX;
                    // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. The raw touch point is
                    // shifted by hintIndex along X in landscape, and along Y in portrait together
                    // with an extra scaledSize(60). updateNotchWidth/Height run first so hintIndex
                    // is current.
                    if (getResources().getConfiguration().orientation == 2) {
                        updateNotchWidth();
                        touchX = motionEvent.getRawX() - hintIndex;
                        touchY = motionEvent.getRawY();
                        cardLeft = playingCardView.getX();
                        cardTop = playingCardView.getY();
                        cardRight = playingCardView.getX() + CARD_WIDTH;
                        cardY = playingCardView.getY();
                        cardHeight = CARD_HEIGHT;
                    } else {
                        updateNotchHeight();
                        touchX = motionEvent.getRawX();
                        touchY = motionEvent.getRawY() - hintIndex - BaseGameActivity.scaledSize(60);
                        cardLeft = playingCardView.getX();
                        cardTop = playingCardView.getY();
                        cardRight = playingCardView.getX() + CARD_WIDTH;
                        cardY = playingCardView.getY();
                        cardHeight = CARD_HEIGHT;
                    }
                    float cardBottom = cardY + cardHeight;
                    // Each drop target is one card-sized rectangle at its slot view.
                    // RectF.intersect shrinks the rectangle in place to the overlap when it
                    // returns true, so any later test on the same rectangle sees only that
                    // overlap.
                    RectF foundationOneRect = new RectF(foundationOne.getX(), foundationOne.getY(), ((int) foundationOne.getX()) + CARD_WIDTH, ((int) foundationOne.getY()) + CARD_HEIGHT);
                    RectF foundationTwoRect = new RectF(foundationTwo.getX(), foundationTwo.getY(), ((int) foundationTwo.getX()) + CARD_WIDTH, ((int) foundationTwo.getY()) + CARD_HEIGHT);
                    RectF foundationThreeRect = new RectF(foundationThree.getX(), foundationThree.getY(), ((int) foundationThree.getX()) + CARD_WIDTH, ((int) foundationThree.getY()) + CARD_HEIGHT);
                    RectF foundationFourRect = new RectF(foundationFour.getX(), foundationFour.getY(), ((int) foundationFour.getX()) + CARD_WIDTH, ((int) foundationFour.getY()) + CARD_HEIGHT);
                    RectF columnOneRect = new RectF(blindCard1.getX(), blindCard1.getY(), ((int) blindCard1.getX()) + CARD_WIDTH, ((int) blindCard1.getY()) + CARD_HEIGHT);
                    RectF columnTwoRect = new RectF(blindCard2.getX(), blindCard2.getY(), ((int) blindCard2.getX()) + CARD_WIDTH, ((int) blindCard2.getY()) + CARD_HEIGHT);
                    RectF columnThreeRect = new RectF(baseSlot.getX(), baseSlot.getY(), ((int) baseSlot.getX()) + CARD_WIDTH, ((int) baseSlot.getY()) + CARD_HEIGHT);
                    RectF columnFourRect = new RectF(blindCard4.getX(), blindCard4.getY(), ((int) blindCard4.getX()) + CARD_WIDTH, ((int) blindCard4.getY()) + CARD_HEIGHT);
                    RectF columnFiveRect = new RectF(blindCard5.getX(), blindCard5.getY(), ((int) blindCard5.getX()) + CARD_WIDTH, ((int) blindCard5.getY()) + CARD_HEIGHT);
                    RectF columnSixRect = new RectF(blindCard6.getX(), blindCard6.getY(), ((int) blindCard6.getX()) + CARD_WIDTH, ((int) blindCard6.getY()) + CARD_HEIGHT);
                    RectF columnSevenRect = new RectF(blindCard7.getX(), blindCard7.getY(), ((int) blindCard7.getX()) + CARD_WIDTH, ((int) blindCard7.getY()) + CARD_HEIGHT);
                    // A non-empty column's drop area spans from its first to its last card
                    if (tableauPiles.get(Column.ONE) != null && tableauPiles.get(Column.ONE).size() > 0) {
                        PlayingCardView firstCard = tableauPiles.get(Column.ONE).get(0);
                        PlayingCardView lastCard = tableauPiles.get(Column.ONE).get(tableauPiles.get(Column.ONE).size() - 1);
                        columnOneRect = new RectF(firstCard.getX(), firstCard.getY(), ((int) firstCard.getX()) + CARD_WIDTH, ((int) lastCard.getY()) + CARD_HEIGHT);
                    }
                    if (tableauPiles.get(Column.TWO) != null && tableauPiles.get(Column.TWO).size() > 0) {
                        PlayingCardView firstCard = tableauPiles.get(Column.TWO).get(0);
                        PlayingCardView lastCard = tableauPiles.get(Column.TWO).get(tableauPiles.get(Column.TWO).size() - 1);
                        columnTwoRect = new RectF(firstCard.getX(), firstCard.getY(), ((int) firstCard.getX()) + CARD_WIDTH, ((int) lastCard.getY()) + CARD_HEIGHT);
                    }
                    if (tableauPiles.get(Column.THREE) != null && tableauPiles.get(Column.THREE).size() > 0) {
                        PlayingCardView firstCard = tableauPiles.get(Column.THREE).get(0);
                        PlayingCardView lastCard = tableauPiles.get(Column.THREE).get(tableauPiles.get(Column.THREE).size() - 1);
                        columnThreeRect = new RectF(firstCard.getX(), firstCard.getY(), ((int) firstCard.getX()) + CARD_WIDTH, ((int) lastCard.getY()) + CARD_HEIGHT);
                    }
                    if (tableauPiles.get(Column.FOUR) != null && tableauPiles.get(Column.FOUR).size() > 0) {
                        PlayingCardView firstCard = tableauPiles.get(Column.FOUR).get(0);
                        PlayingCardView lastCard = tableauPiles.get(Column.FOUR).get(tableauPiles.get(Column.FOUR).size() - 1);
                        columnFourRect = new RectF(firstCard.getX(), firstCard.getY(), ((int) firstCard.getX()) + CARD_WIDTH, ((int) lastCard.getY()) + CARD_HEIGHT);
                    }
                    if (tableauPiles.get(Column.FIVE) != null && tableauPiles.get(Column.FIVE).size() > 0) {
                        PlayingCardView firstCard = tableauPiles.get(Column.FIVE).get(0);
                        PlayingCardView lastCard = tableauPiles.get(Column.FIVE).get(tableauPiles.get(Column.FIVE).size() - 1);
                        columnFiveRect = new RectF(firstCard.getX(), firstCard.getY(), ((int) firstCard.getX()) + CARD_WIDTH, ((int) lastCard.getY()) + CARD_HEIGHT);
                    }
                    if (tableauPiles.get(Column.SIX) != null && tableauPiles.get(Column.SIX).size() > 0) {
                        PlayingCardView firstCard = tableauPiles.get(Column.SIX).get(0);
                        PlayingCardView lastCard = tableauPiles.get(Column.SIX).get(tableauPiles.get(Column.SIX).size() - 1);
                        columnSixRect = new RectF(firstCard.getX(), firstCard.getY(), ((int) firstCard.getX()) + CARD_WIDTH, ((int) lastCard.getY()) + CARD_HEIGHT);
                    }
                    if (tableauPiles.get(Column.SEVEN) != null && tableauPiles.get(Column.SEVEN).size() > 0) {
                        PlayingCardView firstCard = tableauPiles.get(Column.SEVEN).get(0);
                        PlayingCardView lastCard = tableauPiles.get(Column.SEVEN).get(tableauPiles.get(Column.SEVEN).size() - 1);
                        columnSevenRect = new RectF(firstCard.getX(), firstCard.getY(), ((int) firstCard.getX()) + CARD_WIDTH, ((int) lastCard.getY()) + CARD_HEIGHT);
                    }
                    int actionMasked = motionEvent.getActionMasked();
                    if (actionMasked != MotionEvent.ACTION_DOWN) {
                        if (actionMasked == MotionEvent.ACTION_UP) {
                            if (GameUtils.soundEnabled) {
                                Log.d(logTag, "ACTION_UP : ");
                            }
                            showOrHideView(true);
                            // A hold that passed the 150 ms mark while dragging is disabled is
                            // treated as neither a drag nor a tap, so only the touch flags are
                            // cleared.
                            if (adPaused && !GamePreferences.isDragEnabled()) {
                                if (GameUtils.soundEnabled) {
                                    Log.d(logTag, "isCardMove: ");
                                }
                                busy = false;
                                animationsRunning = false;
                                return true;
                            }
                            if (!cardsLocked) {
                                if (adPaused) {
                                    if (GameUtils.soundEnabled) {
                                        Log.d(logTag, "isCardMove : ");
                                    }
                                    // A non-null pile means the card was dragged off a foundation.
                                    // A card with rank -1 is always returned to the foundations.
                                    // Otherwise the first column, in ONE..SEVEN order, that both
                                    // accepts the card and overlaps it receives it.
                                    PileType foundationPile = findFoundationPile(playingCardView);
                                    if (foundationPile != null) {
                                        if (playingCardView.getRank() != -1) {
                                            boolean moved = false;
                                            for (Column column : Column.values()) {
                                                if (tableauPiles.get(column) != null && canStackOnPile(tableauPiles.get(column), playingCardView)) {
                                                    if (column == Column.ONE && columnOneRect.intersect(cardLeft, cardTop, cardRight, cardBottom)) {
                                                        moveFromPileToFoundation(playingCardView, tableauPiles.get(column), getColumnView(column), foundationPile);
                                                    } else if (column == Column.TWO && columnTwoRect.intersect(cardLeft, cardTop, cardRight, cardBottom)) {
                                                        moveFromPileToFoundation(playingCardView, tableauPiles.get(column), getColumnView(column), foundationPile);
                                                    } else if (column == Column.THREE && columnThreeRect.intersect(cardLeft, cardTop, cardRight, cardBottom)) {
                                                        moveFromPileToFoundation(playingCardView, tableauPiles.get(column), getColumnView(column), foundationPile);
                                                    } else if (column == Column.FOUR && columnFourRect.intersect(cardLeft, cardTop, cardRight, cardBottom)) {
                                                        moveFromPileToFoundation(playingCardView, tableauPiles.get(column), getColumnView(column), foundationPile);
                                                    } else if (column == Column.FIVE && columnFiveRect.intersect(cardLeft, cardTop, cardRight, cardBottom)) {
                                                        moveFromPileToFoundation(playingCardView, tableauPiles.get(column), getColumnView(column), foundationPile);
                                                    } else if (column == Column.SIX && columnSixRect.intersect(cardLeft, cardTop, cardRight, cardBottom)) {
                                                        moveFromPileToFoundation(playingCardView, tableauPiles.get(column), getColumnView(column), foundationPile);
                                                    } else if (column == Column.SEVEN && columnSevenRect.intersect(cardLeft, cardTop, cardRight, cardBottom)) {
                                                        moveFromPileToFoundation(playingCardView, tableauPiles.get(column), getColumnView(column), foundationPile);
                                                    } else {
                                                        continue;
                                                    }
                                                    moved = true;
                                                    break;
                                                }
                                            }
                                            // No column took the foundation card, so the
                                            // foundations are redrawn and the card goes back to
                                            // its pile.
                                            if (!moved) {
                                                animateFoundations(true, false);
                                            }
                                        } else {
                                            animateFoundations(true, false);
                                        }
                                    } else {
                                        if (pendingCards.size() > 0) {
                                            ArrayList<PlayingCardView> selectedCards = pendingCards;
                                            // When a stack is being moved, cardBottom is pushed to
                                            // the bottom of its last card, so the hit test covers
                                            // the whole stack and not just the touched card.
                                            cardBottom = selectedCards.get(selectedCards.size() - 1).getY() + CARD_HEIGHT;
                                        }
                                        // Only a single card, with no pending stack, is tested
                                        // against the foundations. If it overlaps one but fails
                                        // topMatchesSuit, it is sent back and the touch ends.
                                        if (pendingCards.size() <= 0 && ((foundationOneRect.intersect(cardLeft, cardTop, cardRight, cardBottom)
                                                || foundationTwoRect.intersect(cardLeft, cardTop, cardRight, cardBottom)
                                                || (foundationThreeRect.intersect(cardLeft, cardTop, cardRight, cardBottom) || foundationFourRect.intersect(cardLeft, cardTop, cardRight, cardBottom)))
                                                && dragCards != null)) {
                                            if (!topMatchesSuit(dragCards, playingCardView)) {
                                                animateCardsBack(150, dragCards, highlightView, false, false, 5909);
                                                busy = false;
                                                animationsRunning = false;
                                                return false;
                                            }
                                        }
                                        if (dragCards == null) {
                                            animationsRunning = false;
                                            busy = false;
                                            return false;
                                        }
                                        playingCardView.bringToFront();
                                        // Foundations are tried in order ONE..FOUR and the first
                                        // that overlaps and accepts the card wins. The index 0..3
                                        // passed along matches that order. After the move,
                                        // tryAutoComplete runs.
                                        if (foundationOneRect.intersect(cardLeft, cardTop, cardRight, cardBottom)) {
                                            if (canAddToFoundation(foundations.get(PileType.ONE), playingCardView)) {
                                                animateCardToFoundation(PileType.ONE, playingCardView, highlightView, dragCards, 0, new GameEventCallbacks() {
                                                    @Override
                                                    public void onEnabledChanged(boolean enabled) {
                                                        super.onStart();
                                                        SolitairePlaying.this.tryAutoComplete(150);
                                                    }
                                                });
                                                busy = false;
                                                animationsRunning = false;
                                                return false;
                                            }
                                        }
                                        if (foundationTwoRect.intersect(cardLeft, cardTop, cardRight, cardBottom)) {
                                            if (canAddToFoundation(foundations.get(PileType.TWO), playingCardView)) {
                                                animateCardToFoundation(PileType.TWO, playingCardView, highlightView, dragCards, 1, new GameEventCallbacks() {
                                                    @Override
                                                    public void onEnabledChanged(boolean enabled) {
                                                        super.onStart();
                                                        SolitairePlaying.this.tryAutoComplete(150);
                                                    }
                                                });
                                                busy = false;
                                                animationsRunning = false;
                                                return false;
                                            }
                                        }
                                        if (foundationThreeRect.intersect(cardLeft, cardTop, cardRight, cardBottom)) {
                                            if (canAddToFoundation(foundations.get(PileType.THREE), playingCardView)) {
                                                animateCardToFoundation(PileType.THREE, playingCardView, highlightView, dragCards, 2, new GameEventCallbacks() {
                                                    @Override
                                                    public void onEnabledChanged(boolean enabled) {
                                                        super.onStart();
                                                        SolitairePlaying.this.tryAutoComplete(150);
                                                    }
                                                });
                                                busy = false;
                                                animationsRunning = false;
                                                return false;
                                            }
                                        }
                                        if (foundationFourRect.intersect(cardLeft, cardTop, cardRight, cardBottom)) {
                                            if (canAddToFoundation(foundations.get(PileType.FOUR), playingCardView)) {
                                                animateCardToFoundation(PileType.FOUR, playingCardView, highlightView, dragCards, 3, new GameEventCallbacks() {
                                                    @Override
                                                    public void onEnabledChanged(boolean enabled) {
                                                        super.onStart();
                                                        SolitairePlaying.this.tryAutoComplete(150);
                                                    }
                                                });
                                                busy = false;
                                                animationsRunning = false;
                                                return false;
                                            }
                                        }
                                        // Columns are tried in order ONE..SEVEN, and a column is
                                        // chosen only if it overlaps and canStackOnPile accepts
                                        // the card. The callback redraws the tableau when the card
                                        // came from a waste pile and returns the remaining source
                                        // cards to their column.
                                        if (columnOneRect.intersect(cardLeft, cardTop, cardRight, cardBottom) && canStackOnPile(tableauPiles.get(Column.ONE), playingCardView)) {
                                            moveCardBetweenPiles(Column.ONE, playingCardView, tableauPiles.get(Column.ONE), dragCards, highlightView, blindCard1, new GameEventCallbacks() {
                                                @Override
                                                public void onEnabledChanged(boolean enabled) {
                                                    super.onEnabledChanged(enabled);
                                                    if (GameUtils.soundEnabled) {
                                                        Log.d(SolitairePlaying.this.logTag, "onEnd: " + String.valueOf(SolitairePlaying.this.dragCards) + " - " + String.valueOf(SolitairePlaying.this.highlightView));
                                                    }
                                                    if (SolitairePlaying.this.findWastePileOf(playingCardView) != null) {
                                                        SolitairePlaying.this.animateTableau(150);
                                                    }
                                                    if (SolitairePlaying.this.highlightView != null) {
                                                        SolitairePlaying.this.animateCardsToPile(150, SolitairePlaying.this.dragCards, SolitairePlaying.this.highlightView, true, true, 5960, false);
                                                    }
                                                }
                                            });
                                        } else if (columnTwoRect.intersect(cardLeft, cardTop, cardRight, cardBottom) && canStackOnPile(tableauPiles.get(Column.TWO), playingCardView)) {
                                            moveCardBetweenPiles(Column.TWO, playingCardView, tableauPiles.get(Column.TWO), dragCards, highlightView, blindCard2, new GameEventCallbacks() {
                                                @Override
                                                public void onEnabledChanged(boolean enabled) {
                                                    super.onEnabledChanged(enabled);
                                                    if (GameUtils.soundEnabled) {
                                                        Log.d(SolitairePlaying.this.logTag, "onEnd: " + String.valueOf(SolitairePlaying.this.dragCards) + " - " + String.valueOf(SolitairePlaying.this.highlightView));
                                                    }
                                                    if (SolitairePlaying.this.findWastePileOf(playingCardView) != null) {
                                                        SolitairePlaying.this.animateTableau(150);
                                                    }
                                                    if (SolitairePlaying.this.highlightView != null) {
                                                        SolitairePlaying.this.animateCardsToPile(150, SolitairePlaying.this.dragCards, SolitairePlaying.this.highlightView, true, true, 5974, false);
                                                    }
                                                }
                                            });
                                        } else if (columnThreeRect.intersect(cardLeft, cardTop, cardRight, cardBottom) && canStackOnPile(tableauPiles.get(Column.THREE), playingCardView)) {
                                            moveCardBetweenPiles(Column.THREE, playingCardView, tableauPiles.get(Column.THREE), dragCards, highlightView, baseSlot, new GameEventCallbacks() {
                                                @Override
                                                public void onEnabledChanged(boolean enabled) {
                                                    super.onEnabledChanged(enabled);
                                                    if (GameUtils.soundEnabled) {
                                                        Log.d(SolitairePlaying.this.logTag, "onEnd: " + String.valueOf(SolitairePlaying.this.dragCards) + " - " + String.valueOf(SolitairePlaying.this.highlightView));
                                                    }
                                                    if (SolitairePlaying.this.findWastePileOf(playingCardView) != null) {
                                                        SolitairePlaying.this.animateTableau(150);
                                                    }
                                                    if (SolitairePlaying.this.highlightView != null) {
                                                        SolitairePlaying.this.animateCardsToPile(150, SolitairePlaying.this.dragCards, SolitairePlaying.this.highlightView, true, true, 5988, false);
                                                    }
                                                }
                                            });
                                        } else if (columnFourRect.intersect(cardLeft, cardTop, cardRight, cardBottom) && canStackOnPile(tableauPiles.get(Column.FOUR), playingCardView)) {
                                            moveCardBetweenPiles(Column.FOUR, playingCardView, tableauPiles.get(Column.FOUR), dragCards, highlightView, blindCard4, new GameEventCallbacks() {
                                                @Override
                                                public void onEnabledChanged(boolean enabled) {
                                                    super.onEnabledChanged(enabled);
                                                    if (GameUtils.soundEnabled) {
                                                        Log.d(SolitairePlaying.this.logTag, "onEnd: " + String.valueOf(SolitairePlaying.this.dragCards) + " - " + String.valueOf(SolitairePlaying.this.highlightView));
                                                    }
                                                    if (SolitairePlaying.this.findWastePileOf(playingCardView) != null) {
                                                        SolitairePlaying.this.animateTableau(150);
                                                    }
                                                    if (SolitairePlaying.this.highlightView != null) {
                                                        SolitairePlaying.this.animateCardsToPile(150, SolitairePlaying.this.dragCards, SolitairePlaying.this.highlightView, true, true, 6002, false);
                                                    }
                                                }
                                            });
                                        } else if (columnFiveRect.intersect(cardLeft, cardTop, cardRight, cardBottom) && canStackOnPile(tableauPiles.get(Column.FIVE), playingCardView)) {
                                            moveCardBetweenPiles(Column.FIVE, playingCardView, tableauPiles.get(Column.FIVE), dragCards, highlightView, blindCard5, new GameEventCallbacks() {
                                                @Override
                                                public void onEnabledChanged(boolean enabled) {
                                                    super.onEnabledChanged(enabled);
                                                    if (GameUtils.soundEnabled) {
                                                        Log.d(SolitairePlaying.this.logTag, "onEnd: " + String.valueOf(SolitairePlaying.this.dragCards) + " - " + String.valueOf(SolitairePlaying.this.highlightView));
                                                    }
                                                    if (SolitairePlaying.this.findWastePileOf(playingCardView) != null) {
                                                        SolitairePlaying.this.animateTableau(150);
                                                    }
                                                    if (SolitairePlaying.this.highlightView != null) {
                                                        SolitairePlaying.this.animateCardsToPile(150, SolitairePlaying.this.dragCards, SolitairePlaying.this.highlightView, true, true, 6016, false);
                                                    }
                                                }
                                            });
                                        } else if (columnSixRect.intersect(cardLeft, cardTop, cardRight, cardBottom) && canStackOnPile(tableauPiles.get(Column.SIX), playingCardView)) {
                                            moveCardBetweenPiles(Column.SIX, playingCardView, tableauPiles.get(Column.SIX), dragCards, highlightView, blindCard6, new GameEventCallbacks() {
                                                @Override
                                                public void onEnabledChanged(boolean enabled) {
                                                    super.onEnabledChanged(enabled);
                                                    if (GameUtils.soundEnabled) {
                                                        Log.d(SolitairePlaying.this.logTag, "onEnd: " + String.valueOf(SolitairePlaying.this.dragCards) + " - " + String.valueOf(SolitairePlaying.this.highlightView));
                                                    }
                                                    if (SolitairePlaying.this.findWastePileOf(playingCardView) != null) {
                                                        SolitairePlaying.this.animateTableau(150);
                                                    }
                                                    if (SolitairePlaying.this.highlightView != null) {
                                                        SolitairePlaying.this.animateCardsToPile(150, SolitairePlaying.this.dragCards, SolitairePlaying.this.highlightView, true, true, 6030, false);
                                                    }
                                                }
                                            });
                                        } else if (columnSevenRect.intersect(cardLeft, cardTop, cardRight, cardBottom) && canStackOnPile(tableauPiles.get(Column.SEVEN), playingCardView)) {
                                            moveCardBetweenPiles(Column.SEVEN, playingCardView, tableauPiles.get(Column.SEVEN), dragCards, highlightView, blindCard7, new GameEventCallbacks() {
                                                @Override
                                                public void onEnabledChanged(boolean enabled) {
                                                    super.onEnabledChanged(enabled);
                                                    if (GameUtils.soundEnabled) {
                                                        Log.d(SolitairePlaying.this.logTag, "onEnd: " + String.valueOf(SolitairePlaying.this.dragCards) + " - " + String.valueOf(SolitairePlaying.this.highlightView));
                                                    }
                                                    if (SolitairePlaying.this.findWastePileOf(playingCardView) != null) {
                                                        SolitairePlaying.this.animateTableau(150);
                                                    }
                                                    if (SolitairePlaying.this.highlightView != null) {
                                                        SolitairePlaying.this.animateCardsToPile(150, SolitairePlaying.this.dragCards, SolitairePlaying.this.highlightView, true, true, 6044, false);
                                                    }
                                                }
                                            });
                                        } else {
                                            // No target accepted the drop. A card from a waste
                                            // pile triggers arrangeTableau; any other card
                                            // animates back to where it came from.
                                            if (dragCards != null) {
                                                if (!topMatchesSuit(dragCards, playingCardView)) {
                                                    animateCardsBack(150, dragCards, highlightView, false, false, 6050);
                                                    busy = false;
                                                    animationsRunning = false;
                                                    return false;
                                                }
                                            }
                                            if (dragCards == null) {
                                                busy = false;
                                                animationsRunning = false;
                                                return false;
                                            }
                                            if (adPaused) {
                                                if (findWastePileOf(playingCardView) != null) {
                                                    arrangeTableau(true, true);
                                                } else {
                                                    animateCardsBack(150, dragCards, highlightView, false, false, 6062);
                                                }
                                            }
                                        }
                                    }
                                } else if (GamePreferences.isTapMoveEnabled()) {
                                    if (GameUtils.soundEnabled) {
                                        Log.d(logTag, "cardTap : ");
                                    }
                                    handleInvalidMove(playingCardView);
                                    if (!isFlipping) {
                                        PileType foundationPile = findFoundationPile(playingCardView);
                                        if (foundationPile != null) {
                                            if (playingCardView.getRank() != -1) {
                                                for (Column column : Column.values()) {
                                                    if (tableauPiles.get(column) != null && canStackOnPile(tableauPiles.get(column), playingCardView)) {
                                                        if (GameUtils.soundEnabled) {
                                                            Log.d(logTag, "onTouch: single card top");
                                                        }
                                                        // A tapped foundation card moves to the first
                                                        // column, in ONE..SEVEN order, that accepts it.
                                                        moveFoundationCardToColumn(playingCardView, tableauPiles.get(column), getColumnView(column), foundationPile);
                                                        break;
                                                    }
                                                }
                                            } else {
                                                // Tapping a foundation card with rank -1 rearranges
                                                // the tableau instead of moving the card.
                                                rearrangeTableau(true);
                                            }
                                        } else {
                                            if (dragCards != null) {
                                                if (!topMatchesSuit(dragCards, playingCardView)) {
                                                    animateCardsBack(150, dragCards, highlightView, false, false, 6090);
                                                    busy = false;
                                                    animationsRunning = false;
                                                    return false;
                                                }
                                            }
                                            if (dragCards == null) {
                                                busy = false;
                                                animationsRunning = false;
                                                return false;
                                            }
                                            if (GameUtils.soundEnabled) {
                                                Log.d(logTag, "onTouch single card: ");
                                            }
                                            checkPossibleMove(150, playingCardView, new GameEventCallbacks() {
                                                @Override
                                                public void onEnabledChanged(boolean enabled) {
                                                    super.onStart();
                                                    SolitairePlaying.this.tryAutoComplete(150);
                                                }
                                            });
                                        }
                                    } else {
                                        // A stack tap needs the cards collected on ACTION_DOWN.
                                        // With none collected, the drag cards are sent back.
                                        ArrayList<PlayingCardView> selectedCards = pendingCards;
                                        if (selectedCards == null || selectedCards.size() == 0) {
                                            animateCardsBack(150, dragCards, highlightView, false, false, 6112);
                                            busy = false;
                                            animationsRunning = false;
                                            return false;
                                        }
                                        if (GameUtils.soundEnabled) {
                                            Log.d(logTag, "onTouch: multi card");
                                        }
                                        checkMultiCardMove(150, pendingCards, new GameEventCallbacks() {
                                            @Override
                                            public void onEnabledChanged(boolean enabled) {
                                                super.onEnabledChanged(enabled);
                                                if (GameUtils.soundEnabled) {
                                                    Log.d(SolitairePlaying.this.logTag, "onEnd: " + String.valueOf(SolitairePlaying.this.dragCards) + " - " + String.valueOf(SolitairePlaying.this.highlightView));
                                                }
                                                if (SolitairePlaying.this.highlightView != null && SolitairePlaying.this.dragCards != null) {
                                                    SolitairePlaying.this.animateCardsBack(150, SolitairePlaying.this.dragCards, SolitairePlaying.this.highlightView, true, true, 6123);
                                                }
                                                new ArrayList<>();
                                                ArrayList<PlayingCardView> openPile = SolitairePlaying.this.findPileContaining(playingCardView, true);
                                                ImageView pileColumn = openPile != null ? SolitairePlaying.this.findColumnContaining(openPile) : null;
                                                if (GameUtils.soundEnabled) {
                                                    Log.d(SolitairePlaying.this.logTag, "onEnd: " + openPile + " - " + pileColumn);
                                                }
                                                if (SolitairePlaying.this.findWastePileOf(playingCardView) != null) {
                                                    SolitairePlaying.this.animateTableau(150);
                                                }
                                                if (pileColumn != null) {
                                                    SolitairePlaying.this.animateCardsBack(150, openPile, pileColumn, true, true, 6138);
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    busy = false;
                                    animationsRunning = false;
                                }
                            }
                            // Every ACTION_UP ends here or earlier with busy and animationsRunning
                            // cleared, so the next ACTION_DOWN is not refused.
                            busy = false;
                            animationsRunning = false;
                            return false;
                        }
                        // ACTION_MOVE falls through to the drag code below. CANCEL and OUTSIDE
                        // clear the touch flags, and any other action is ignored without being
                        // consumed.
                        if (actionMasked != MotionEvent.ACTION_MOVE) {
                            if (actionMasked != MotionEvent.ACTION_CANCEL) {
                                if (actionMasked == MotionEvent.ACTION_OUTSIDE) {
                                    busy = false;
                                    animationsRunning = false;
                                }
                            } else {
                                busy = false;
                                animationsRunning = false;
                            }
                            return false;
                        }
                    } else {
                        if (GameUtils.soundEnabled) {
                            Log.d(logTag, "ACTION_DOWN: " + playingCardView);
                        }
                        showOrHideView(false);
                        // While an auto-move runs, the touch is consumed but no drag state is set
                        // up.
                        if (SolitairePlaying.autoMoving) {
                            return true;
                        }
                        // These flags stay set from this point until UP, CANCEL or OUTSIDE clears
                        // them, which stops a second pointer from starting another drag.
                        if (busy || animationsRunning) {
                            return false;
                        }
                        animationsRunning = true;
                        hideNotification();
                        dragCards = new ArrayList<>();
                        dragCards = findPileContaining(playingCardView, true);
                        if (dragCards != null) {
                            highlightView = findColumnContaining(dragCards);
                        }
                        ArrayList<PlayingCardView> pileCards = findPileContaining(playingCardView, false);
                        if (pileCards != null && pileCards.size() >= 2) {
                            if (getResources().getConfiguration().orientation == 2) {
                                // cardGap is the vertical distance between the last two cards of
                                // the pile. It is only updated when the pile has at least two
                                // cards, so otherwise the previous value is reused when fanning a
                                // drag.
                                cardGap = (int) (pileCards.get(pileCards.size() - 1).getY() - pileCards.get(pileCards.size() - 2).getY());
                            } else {
                                cardGap = (int) (pileCards.get(pileCards.size() - 1).getY() - pileCards.get(pileCards.size() - 2).getY());
                            }
                        }
                        busy = true;
                        cardsLocked = false;
                        // The first touch of a round, while canAutoMove is false, starts the round
                        // and charges for it. It increments the stored play count and subtracts
                        // betAmount from both HomeScreen.coinBalance and the saved coin total. If
                        // canHint is false on a later touch, the round restarts without another
                        // charge.
                        boolean roundStarted = canAutoMove;
                        if (!roundStarted) {
                            prepareRound();
                            canAutoMove = true;
                            canHint = true;
                            beginRound();
                            String playedKey = PrefKeys.solitaireKey;
                            GamePreferences.setInt(playedKey, GamePreferences.getInt(playedKey) + 1);
                            HomeScreen.coinBalance -= betAmount;
                            GamePreferences.setCoins(GamePreferences.getCoins() - betAmount);
                            updateBetAndBalanceLabels();
                        } else if (roundStarted && !canHint) {
                            prepareRound();
                            canAutoMove = true;
                            canHint = true;
                            beginRound();
                        }
                        resetBoard(true);
                        isFlipping = false;
                        adPaused = false;
                        pendingCards = new ArrayList<>();
                        ArrayList<PlayingCardView> fullPile = findPileContaining(playingCardView, false);
                        // Touching a card that is not the last one in its pile selects a stack.
                        // pendingCards collects every face-up card from the touched card to the
                        // end of the pile. Cards are compared by toCode(), not by identity.
                        if (fullPile != null && !fullPile.get(fullPile.size() - 1).toCode().equals(playingCardView.toCode())) {
                            isFlipping = true;
                            int startIndex = 0;
                            while (true) {
                                // A startIndex of -1 means the touched card was not found in the
                                // pile, so nothing is collected and pendingCards stays empty.
                                if (startIndex >= fullPile.size()) {
                                    startIndex = -1;
                                    break;
                                }
                                if (fullPile.get(startIndex).toCode().equals(playingCardView.toCode())) {
                                    break;
                                }
                                startIndex++;
                            }
                            if (startIndex != -1) {
                                for (; startIndex < fullPile.size(); startIndex++) {
                                    if (fullPile.get(startIndex).getisOpen()) {
                                        pendingCards.add(fullPile.get(startIndex));
                                    }
                                }
                            }
                        }
                        // While the auto-complete label is visible, the rows and play area are
                        // enabled again for this touch.
                        if (findViewById(R.id.tvAutoComplete).getVisibility() == View.VISIBLE) {
                            bottomRow.setEnabled(true);
                            findViewById(R.id.linPlay).setEnabled(true);
                            topRow.setEnabled(true);
                        }
                        lastTapTime = SystemClock.elapsedRealtime();
                    }
                    // Dragging starts once the touch has been held for 150 ms
                    if (SystemClock.elapsedRealtime() - lastTapTime >= 150L) {
                        adPaused = true;
                        if (!GamePreferences.isDragEnabled()) {
                            animationsRunning = false;
                            return false;
                        }
                        if (!cardsLocked) {
                            ArrayList<PlayingCardView> pile = findPileContaining(playingCardView, false);
                            if (pile != null) {
                                if (!pile.get(pile.size() - 1).toCode().equals(playingCardView.toCode())) {
                                    isFlipping = true;
                                    int startIndex = 0;
                                    while (true) {
                                        if (startIndex >= pile.size()) {
                                            startIndex = -1;
                                            break;
                                        }
                                        if (pile.get(startIndex).toCode().equals(playingCardView.toCode())) {
                                            break;
                                        }
                                        startIndex++;
                                    }
                                    if (startIndex != -1) {
                                        for (int index = startIndex; index < pile.size(); index++) {
                                            if (pile.get(index).getisOpen()) {
                                                pile.get(index).bringToFront();
                                                pile.get(index).setX(touchX - view.getWidth() / 2.0F);
                                                if (getResources().getConfiguration().orientation == 2) {
                                                    // The dragged stack fans out below the touch point.
                                                    // Each card sits (index - startIndex) * cardGap
                                                    // lower than the first, so with cardGap 30 the third
                                                    // card is 60 px below the first. Landscape lifts the
                                                    // stack by 0.3 of a card height and portrait by 0.6.
                                                    pile.get(index).setY(touchY - view.getHeight() * 0.3F + (index > startIndex ? (index - startIndex) * cardGap : 0));
                                                } else {
                                                    pile.get(index).setY(touchY - view.getHeight() * 0.6F + (index > startIndex ? (index - startIndex) * cardGap : 0));
                                                }
                                            }
                                        }
                                    }
                                    // Returning here keeps the single-card placement below from
                                    // moving only the touched view after the stack has been
                                    // positioned.
                                    return true;
                                }
                                isFlipping = false;
                                if (playingCardView.getisOpen()) {
                                    view.bringToFront();
                                    view.setX(touchX - view.getWidth() / 2.0F);
                                    if (getResources().getConfiguration().orientation == 2) {
                                        // A single card is lifted higher than a stack: 0.6 of its
                                        // height in landscape and 0.9 in portrait.
                                        view.setY(touchY - view.getHeight() * 0.6F);
                                    } else {
                                        view.setY(touchY - view.getHeight() * 0.9F);
                                    }
                                }
                            } else {
                                isFlipping = false;
                                if (playingCardView.getisOpen()) {
                                    view.bringToFront();
                                    view.setX(touchX - view.getWidth() / 2.0F);
                                    if (getResources().getConfiguration().orientation == 2) {
                                        view.setY(touchY - view.getHeight() * 0.6F);
                                    } else {
                                        view.setY(touchY - view.getHeight() * 0.9F);
                                    }
                                }
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        };
        this.canMove = false;
        this.gameMode = 1;
        this.elapsedTime = 0L;
        this.autoCompleteStarted = false;
        this.creditRate = 0.0F;
        this.animPath = new Path();
        this.pathIndex = 0;
    }
}
