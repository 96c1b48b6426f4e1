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
import java.util.Locale;

import cards4.GameState;
import cards4.PlayingCardView;

import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.GamePreferences;
import utility.PrefKeys;
import utility.SoundManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.PathMeasure;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import org.json.JSONException;
import org.json.JSONObject;
import utility.DebugConfig;
import cards4.ReplayFile;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;
import app.ui.MagicCoinPopup;
import app.dialogs.PausePopup;
import android.os.Handler;
import app.ui.BaseListener;
import app.dialogs.ScorecardPopup;
import utility.ParticleEmitter;
import android.util.TypedValue;
import android.view.Gravity;
import com.google.android.gms.ads.AdSize;
import utility.MyTitleTextView;
import utility.TextViewOutline;
import android.os.CountDownTimer;
import utility.AnimationEndCallback;
import cards4.ChangeListener;
import app.dialogs.NoMoreMovesDialog;
import app.dialogs.SettingsDialog;
import java.util.Collections;
import java.util.Comparator;
import java.util.Arrays;
import java.util.Random;
import org.json.JSONArray;
import utility.IdRanges;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import java.util.Iterator;
import android.text.Html;
import android.text.Spannable;
import android.widget.Toast;
import utility.AppConfig;
import utility.ToastHelper;
import android.content.Context;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import app.dialogs.HowToPlayDialog;

/**
 * Solitaire gameplay activity.
 * <p>
 * Handles card touches, dragging and dropping cards onto the foundations and tableau columns,
 * and the undo button.
 * </p>
 * <p>
 * Game screen for Solitaire. Pile contents live in the stock, waste, foundation and tableau lists,
 * and the card views are moved and animated to match them.
 * Solitaire play screen: moves cards between waste, tableau and four foundation piles, scores
 * moves, and locks the board while an automatic finish plays out.
 * Game screen for solitaire: tracks the stock, waste, four foundations and seven tableau columns
 * as lists of card views, keyed by the Column and FoundationPile enums.
 * Game screen for solitaire: owns the stock, waste, foundation and tableau piles as lists of card
 * views, and gates every board tap behind the debounce and lock flags below.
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
    long betAmount;
    Vibrator vibrator;
    int moveCount;
    ImageView bunchImage;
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
    int hintIndex = 0;
    boolean isFinished = false;
    private boolean isAutoMoving = false;
    private boolean dragging = false;
    private long timeoutMillis = 10000L;
    ArrayList<GameState> moveHistory = new ArrayList<>();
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
                                    setBoardInteractive(true);
                                    return true;
                                } catch (Exception e) {
                                    error = e;
                                }
                            } else {
                                try {
                                    setBoardInteractive(true);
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
                                // board is busy. autoCompleting stays true until release or
                                // cancel, so card touches are refused meanwhile. The button is
                                // tinted while pressed.
                                if (!SolitairePlaying.autoMoving && !busy) {
                                    SoundManager.getInstance(SolitairePlaying.this).playSound(SoundManager.solitaireBtnClickSound);
                                    setBoardInteractive(false);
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
                        setBoardInteractive(true);
                        moveHistory = new ArrayList<>();
                        undoButton.clearColorFilter();
                        return true;
                    }
                }
                // The footer is hidden or the game is finished, paused or busy. The view state is
                // restored and false is returned so the touch is not consumed.
                setBoardInteractive(true);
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
                            setBoardInteractive(true);
                            // A hold that passed the 150 ms mark while dragging is disabled is
                            // treated as neither a drag nor a tap, so only the touch flags are
                            // cleared.
                            if (adPaused && !GamePreferences.isCardDrag()) {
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
                                    FoundationPile foundationPile = findFoundationPile(playingCardView);
                                    if (foundationPile != null) {
                                        if (playingCardView.getRank() != -1) {
                                            boolean moved = false;
                                            for (Column column : Column.values()) {
                                                if (tableauPiles.get(column) != null && matchesAlternateColor(tableauPiles.get(column), playingCardView)) {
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
                                                rearrangeCardsAnimated(150, dragCards, highlightView, false, false, 5909);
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
                                            if (hasSameSuitPrev(foundations.get(FoundationPile.ONE), playingCardView)) {
                                                animateCardToFoundation(FoundationPile.ONE, playingCardView, highlightView, dragCards, 0, new GameEventCallbacks() {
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
                                            if (hasSameSuitPrev(foundations.get(FoundationPile.TWO), playingCardView)) {
                                                animateCardToFoundation(FoundationPile.TWO, playingCardView, highlightView, dragCards, 1, new GameEventCallbacks() {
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
                                            if (hasSameSuitPrev(foundations.get(FoundationPile.THREE), playingCardView)) {
                                                animateCardToFoundation(FoundationPile.THREE, playingCardView, highlightView, dragCards, 2, new GameEventCallbacks() {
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
                                            if (hasSameSuitPrev(foundations.get(FoundationPile.FOUR), playingCardView)) {
                                                animateCardToFoundation(FoundationPile.FOUR, playingCardView, highlightView, dragCards, 3, new GameEventCallbacks() {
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
                                        if (columnOneRect.intersect(cardLeft, cardTop, cardRight, cardBottom) && matchesAlternateColor(tableauPiles.get(Column.ONE), playingCardView)) {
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
                                                        SolitairePlaying.this.rearrangeCards(150, SolitairePlaying.this.dragCards, SolitairePlaying.this.highlightView, true, true, 5960, false);
                                                    }
                                                }
                                            });
                                        } else if (columnTwoRect.intersect(cardLeft, cardTop, cardRight, cardBottom) && matchesAlternateColor(tableauPiles.get(Column.TWO), playingCardView)) {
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
                                                        SolitairePlaying.this.rearrangeCards(150, SolitairePlaying.this.dragCards, SolitairePlaying.this.highlightView, true, true, 5974, false);
                                                    }
                                                }
                                            });
                                        } else if (columnThreeRect.intersect(cardLeft, cardTop, cardRight, cardBottom) && matchesAlternateColor(tableauPiles.get(Column.THREE), playingCardView)) {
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
                                                        SolitairePlaying.this.rearrangeCards(150, SolitairePlaying.this.dragCards, SolitairePlaying.this.highlightView, true, true, 5988, false);
                                                    }
                                                }
                                            });
                                        } else if (columnFourRect.intersect(cardLeft, cardTop, cardRight, cardBottom) && matchesAlternateColor(tableauPiles.get(Column.FOUR), playingCardView)) {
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
                                                        SolitairePlaying.this.rearrangeCards(150, SolitairePlaying.this.dragCards, SolitairePlaying.this.highlightView, true, true, 6002, false);
                                                    }
                                                }
                                            });
                                        } else if (columnFiveRect.intersect(cardLeft, cardTop, cardRight, cardBottom) && matchesAlternateColor(tableauPiles.get(Column.FIVE), playingCardView)) {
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
                                                        SolitairePlaying.this.rearrangeCards(150, SolitairePlaying.this.dragCards, SolitairePlaying.this.highlightView, true, true, 6016, false);
                                                    }
                                                }
                                            });
                                        } else if (columnSixRect.intersect(cardLeft, cardTop, cardRight, cardBottom) && matchesAlternateColor(tableauPiles.get(Column.SIX), playingCardView)) {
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
                                                        SolitairePlaying.this.rearrangeCards(150, SolitairePlaying.this.dragCards, SolitairePlaying.this.highlightView, true, true, 6030, false);
                                                    }
                                                }
                                            });
                                        } else if (columnSevenRect.intersect(cardLeft, cardTop, cardRight, cardBottom) && matchesAlternateColor(tableauPiles.get(Column.SEVEN), playingCardView)) {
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
                                                        SolitairePlaying.this.rearrangeCards(150, SolitairePlaying.this.dragCards, SolitairePlaying.this.highlightView, true, true, 6044, false);
                                                    }
                                                }
                                            });
                                        } else {
                                            // No target accepted the drop. A card from a waste
                                            // pile triggers arrangeTableau; any other card
                                            // animates back to where it came from.
                                            if (dragCards != null) {
                                                if (!topMatchesSuit(dragCards, playingCardView)) {
                                                    rearrangeCardsAnimated(150, dragCards, highlightView, false, false, 6050);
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
                                                    rearrangeCardsAnimated(150, dragCards, highlightView, false, false, 6062);
                                                }
                                            }
                                        }
                                    }
                                } else if (GamePreferences.isTapToMove()) {
                                    if (GameUtils.soundEnabled) {
                                        Log.d(logTag, "cardTap : ");
                                    }
                                    handleInvalidMove(playingCardView);
                                    if (!isFlipping) {
                                        FoundationPile foundationPile = findFoundationPile(playingCardView);
                                        if (foundationPile != null) {
                                            if (playingCardView.getRank() != -1) {
                                                for (Column column : Column.values()) {
                                                    if (tableauPiles.get(column) != null && matchesAlternateColor(tableauPiles.get(column), playingCardView)) {
                                                        if (GameUtils.soundEnabled) {
                                                            Log.d(logTag, "onTouch: single card top");
                                                        }
                                                        // A tapped foundation card moves to the first
                                                        // column, in ONE..SEVEN order, that accepts it.
                                                        moveFromPileToFoundation(playingCardView, tableauPiles.get(column), getColumnView(column), foundationPile);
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
                                                    rearrangeCardsAnimated(150, dragCards, highlightView, false, false, 6090);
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
                                            rearrangeCardsAnimated(150, dragCards, highlightView, false, false, 6112);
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
                                                    SolitairePlaying.this.rearrangeCardsAnimated(150, SolitairePlaying.this.dragCards, SolitairePlaying.this.highlightView, true, true, 6123);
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
                                                    SolitairePlaying.this.rearrangeCardsAnimated(150, openPile, pileColumn, true, true, 6138);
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
                        setBoardInteractive(false);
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
                        // betAmount from both HomeScreen.pendingWinAmount and the saved coin total. If
                        // canHint is false on a later touch, the round restarts without another
                        // charge.
                        boolean roundStarted = canAutoMove;
                        if (!roundStarted) {
                            startAutoMove();
                            canAutoMove = true;
                            canHint = true;
                            markGameStarted();
                            String playedKey = PrefKeys.solitaireKey;
                            GamePreferences.setIntByKey(playedKey, GamePreferences.getIntByKey(playedKey) + 1);
                            HomeScreen.pendingWinAmount -= betAmount;
                            GamePreferences.setChips(GamePreferences.getChips() - betAmount);
                            updateBetAndBalanceLabels();
                        } else if (roundStarted && !canHint) {
                            startAutoMove();
                            canAutoMove = true;
                            canHint = true;
                            markGameStarted();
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
                        if (!GamePreferences.isCardDrag()) {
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
        // No code reads these two; the constructor only has to give the finals a value.
        this.GAP = 0;
        this.BOARD_PADDING = 0;
    }
    ArrayList<CardGroup> hintData = new ArrayList<>();
    PlayingCardView draggedCard = null;
    ArrayList<FrameLayout> columnFrames;
    ArrayList<PlayingCardView> highlightedCards;
    ArrayList<AnimatorSet> animationSets;
    int moveCount2, elapsedTicks;
    long startTime = 0;
    boolean gameStarted = false;
    private boolean paused = false;
    private boolean flagG = false;
    boolean canUndo;
    boolean animationsStopped;
    ArrayList<CardGroup> autoMoves = new ArrayList<>();
    private boolean autoCompleteDisabled = false;
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    ActivityHandler animationHelper;
    AnimatorSet glowAnimatorSet;
    SettingsDialog lastCard;

    private void clearAnimations() {
        if (glowAnimatorSet != null) {
            findViewById(R.id.btn_pause_highlighting).setVisibility(View.INVISIBLE);
            glowAnimatorSet.cancel();
        }
        if (highlightedCards != null && highlightedCards.size() > 0) {
            for (int z = 0; z < highlightedCards.size(); z++) {
                highlightedCards.get(z).stopGlow();
                if (z == highlightedCards.size() - 1) {
                    highlightedCards.clear();
                    break;
                }
            }
        }
        if (animationSets != null && animationSets.size() > 0) {
            for (int z = 0; z < animationSets.size(); z++) {
                if (animationSets.get(z) != null) {
                    animationSets.get(z).cancel();
                }
            }
        }
        if (columnFrames != null && columnFrames.size() > 0) {
            for (int z = 0; z < columnFrames.size(); z++) {
                if (columnFrames.get(z) != null) {
                    columnFrames.get(z).setVisibility(View.INVISIBLE);
                    if (columnFrames.get(z).getParent() != null) {
                        ((ViewGroup) columnFrames.get(z).getParent()).removeView(columnFrames.get(z));
                    }
                }
            }
        }
    }
    private void animateCardAlongPath(final PlayingCardView card, long time, final AnimationEndCallback callbacks) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(4000);
        valueAnimator.setRepeatCount(0);
        // The start delay comes from moveTimes, which staggers the cards along the same path. Each
        // card takes a fixed 4000 ms once its delay has passed.
        valueAnimator.setStartDelay(time);
        valueAnimator.start();
        valueAnimator.setInterpolator(new LinearInterpolator());
        final PathMeasure pathMeasure = new PathMeasure(animPath, false);

        // Use an array to store the position for reuse
        final float[] position = new float[2];
        final float[] tan = new float[2];
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Completion fires only when the card at index 0 finishes. That is the last card
                // scheduled by the recursion, so the callback runs once for the whole sequence.
                if (card == deckCards.get(0)) {
                    if (callbacks != null) {
                        callbacks.onComplete();
                    }
                }
            }
        });

        // Update the UI based on the animation progress
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);

                float animatedFraction = animation.getAnimatedFraction();
                float length = pathMeasure.getLength();
                // Progress is a linear fraction of the full path length. At a fraction of 0.25 on
                // a 400 px path, the card sits 100 px along it.
                float posDistance = length * animatedFraction;

                // Reuse the position array for calculating the new position
                pathMeasure.getPosTan(posDistance, position, tan);

                // The card is raised on every frame so that cards launched later do not hide it.
                // Scale 0.8 and full alpha are reapplied each frame, in case another step has
                // changed them.
                card.bringToFront();
                card.setVisibility(View.VISIBLE);
                card.setX(position[0]);
                card.setY(position[1]);
                card.setScaleX(0.8f);
                card.setScaleY(0.8f);
                card.setAlpha(1.0f);
            }
        });

        // Each call schedules one card, then recurses for the next index down, so every card's
        // animator is created up front with its own start delay. moveCount2 and moveTimes are
        // consumed here, so both must be set up before the first call. With moveCount2 at 2 and
        // three delays queued, cards 1 and 0 follow card 2, and recursion stops once the count
        // goes negative.
        moveCount2--;
        moveTimes.remove(0);
        if (moveCount2 >= 0)
            animateCardAlongPath(deckCards.get(moveCount2), moveTimes.get(0), callbacks);
    }
    /**
     * The branch order decides the undo record. A foundation move wins, then a move with a target
     * index, then a draw with no card. After those come an explicit "O" move type, a card found in
     * a waste pile, and a multi-card move (canUndo, recording pendingCards). A single tableau card
     * is the fallback. Reordering these changes which source tag a card is stored under.
     */
    private void recordMove(PlayingCardView pileCard, String moveType, boolean revealedCard, boolean isOnFoundation,
                            boolean hasTarget, int targetCarddIndex, Column deckPile) {
        if (isOnFoundation) {
            ArrayList<PlayingCardView> states = new ArrayList<>();
            states.add(pileCard);
            moveHistory.add(new GameState(-1, states, "F", moveType, revealedCard, deckIndex, false, -1, null));
        } else if (hasTarget) {
            ArrayList<PlayingCardView> states = new ArrayList<>();
            states.add(pileCard);
            moveHistory.add(new GameState(-1, states, "F", moveType, revealedCard, deckIndex, true, targetCarddIndex, deckPile));
        } else if (pileCard == null) {
            moveHistory.add(new GameState(-1, null, "D", moveType, revealedCard, deckIndex, false, -1, null));
        } else if (moveType.equals("O")) {
            ArrayList<PlayingCardView> states = new ArrayList<>();
            states.add(pileCard);
            moveHistory.add(new GameState(-1, states, "D", moveType, revealedCard, deckIndex, false, -1, null));
        } else if (findWastePileOf(pileCard) != null) {
            ArrayList<PlayingCardView> states = new ArrayList<>();
            states.add(pileCard);
            moveHistory.add(new GameState(-1, states, "O", moveType, revealedCard, deckIndex, false, -1, null));
        } else if (canUndo) {
            // With canUndo set, the whole pendingCards list is recorded instead of pileCard alone,
            // so pendingCards must hold the moved stack at this point.
            moveHistory.add(new GameState(findTableauIndexOf(pileCard), pendingCards, "B", moveType, revealedCard, deckIndex, false, -1, null));
        } else {
            ArrayList<PlayingCardView> states = new ArrayList<>();
            states.add(pileCard);
            moveHistory.add(new GameState(findTableauIndexOf(pileCard), states, "B", moveType, revealedCard, deckIndex, false, -1, null));
        }
    }
    private void animateCardsToTarget(final ArrayList<PlayingCardView> cardGroup, boolean isFoundationCandidate) {
        boolean cardsGrouped = false;
        float[] originPosition = new float[2];
        float[] targetPosition = new float[2];
        // The origin is always the top (last) card of the group, even when the whole group moves.
        originPosition[0] = cardGroup.get(cardGroup.size() - 1).getX();
        originPosition[1] = cardGroup.get(cardGroup.size() - 1).getY();
        if (isFoundationCandidate) {
            // The first foundation with no entry in the map becomes the target. If none is empty,
            // targetPosition stays at 0,0 before centring.
            for (FoundationPile pile : FoundationPile.values()) {
                if (foundations.get(pile) == null) {
                    if (pile == FoundationPile.ONE) {
                        targetPosition[0] = foundationOne.getX();
                        targetPosition[1] = foundationOne.getY();
                        break;
                    } else if (pile == FoundationPile.TWO) {
                        targetPosition[0] = foundationTwo.getX();
                        targetPosition[1] = foundationTwo.getY();
                        break;
                    } else if (pile == FoundationPile.THREE) {
                        targetPosition[0] = foundationThree.getX();
                        targetPosition[1] = foundationThree.getY();
                        break;
                    } else if (pile == FoundationPile.FOUR) {
                        targetPosition[0] = foundationFour.getX();
                        targetPosition[1] = foundationFour.getY();
                        break;
                    }
                }
            }
            // The card is centred inside the slot image. A 70 px slot with cardWidth 49 adds (70 -
            // 49) / 2 = 10 px, with integer division. foundationOne's size is used for every slot,
            // so all slots are assumed to share its size.
            targetPosition[0] = targetPosition[0] + ((foundationOne.getWidth() - cardWidth) / 2);
            targetPosition[1] = targetPosition[1] + ((foundationOne.getHeight() - cardHeight) / 2);
        } else {
            ImageView target = findEmptyTableauTarget(cardGroup.get(cardGroup.size() - 1));
            if (target != null) {
                targetPosition[0] = target.getX();
                targetPosition[1] = target.getY();
            } else if (cardGroup.get(0).getRank() == 13 && (findEmptyColumn() != null)) {
                targetPosition[0] = getColumnView(findEmptyTableau()).getX();
                targetPosition[1] = getColumnView(findEmptyTableau()).getY();
                cardsGrouped = true;
            }
            // The same centring offset is added even when no target was found, so the card then
            // animates near the origin of the layout.
            targetPosition[0] = targetPosition[0] + ((foundationOne.getWidth() - cardWidth) / 2);
            targetPosition[1] = targetPosition[1] + ((foundationOne.getHeight() - cardHeight) / 2);
        }
        if (!cardsGrouped) {
            draggedCard = placeCardAt(cardGroup.get(cardGroup.size() - 1), originPosition, false);
            draggedCard.showFrontGlow();
            // When animations are stopped, the copied card is hidden at once and no animator is
            // started. The hint chain therefore ends here without calling resetBoard.
            if(animationsStopped && draggedCard != null) {
                draggedCard.clearAnimation();
                draggedCard.setVisibility(View.INVISIBLE);
            } else if (draggedCard != null) {
                draggedCard.bringToFront();
                AnimatorSet animationSet = new AnimatorSet();
                animationSet.playTogether(
                        ObjectAnimator.ofFloat(draggedCard, View.X, targetPosition[0]),
                        ObjectAnimator.ofFloat(draggedCard, View.Y, targetPosition[1])
                );
                animationSet.setDuration(animDuration);
                animationSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if(!animationsStopped) {
                            if (draggedCard != null) {
                                draggedCard.clearAnimation();
                                draggedCard.setVisibility(View.INVISIBLE);
                            }
                            // Each finished animation consumes the current hint. The next hint is
                            // shown with an incremented undoCount, and when no hints remain the
                            // board is reset instead.
                            if (hintData.size() > 0)
                                hintData.remove(0);
                            if (hintData.size() > 0 && !animationsStopped) {
                                undoCount++;
                                showHint(hintData.get(0), undoCount);
                            } else
                                resetBoard(false);
                        }
                    }
                });
                animationSet.start();
            }
        } else {
            animatingCards = new ArrayList<>();
            int cardOffset = 0;
            if (cardGroup.size() > 0) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    cardOffset = computeCardSpacing(cardGroup);
                } else {
                    cardOffset = computeCardSpacing2(cardGroup);
                }
            }
            for (int i = 0; i < cardGroup.size(); i++) {
                originPosition[0] = cardGroup.get(i).getX();
                originPosition[1] = cardGroup.get(i).getY();

                // Cards after the first are stacked downward by cardOffset. Both orientations add
                // it the same way, and only the offset calculation differs between them.
                if (cardGroup.size() > 0 && i > 0) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        targetPosition[1] = targetPosition[1] + cardOffset;
                    } else {
                        targetPosition[1] = targetPosition[1] + cardOffset;
                    }
                }
                PlayingCardView card = placeCardAt(cardGroup.get(i), originPosition, false);
                // Only the first card of the stack gets the top style, and every card after it
                // gets the following style, the last one included.
                if (cardGroup.size() == 1) {
                    card.showFrontGlow();
                } else if (i == 0) {
                    card.showFrontGlowEdges(true, false);
                } else if (i == cardGroup.size() - 1) {
                    card.showFrontGlowEdges(false, true);
                } else {
                    card.showFrontGlowEdges(false, true);
                }
                draggedCard = card;
                animatingCards.add(card);
                if (animationsStopped && draggedCard != null) {
                    draggedCard.clearAnimation();
                    draggedCard.setVisibility(View.INVISIBLE);
                } else if (draggedCard != null) {
                    draggedCard.bringToFront();
                    AnimatorSet animationSet = new AnimatorSet();
                    animationSet.playTogether(
                            ObjectAnimator.ofFloat(draggedCard, View.X, targetPosition[0]),
                            ObjectAnimator.ofFloat(draggedCard, View.Y, targetPosition[1])
                    );
                    animationSet.setDuration(animDuration);
                    int finalI = i;
                    animationSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if(!animationsStopped) {
                                if (card != null) {
                                    card.setVisibility(View.INVISIBLE);
                                }
                                // Every animating copy is removed from its parent when any single
                                // card finishes. animatingCards is then replaced, so the ends of
                                // later cards find an empty list.
                                for (int z = 0; z < animatingCards.size(); z++) {
                                    if (animatingCards.get(z) != null) {
                                        animatingCards.get(z).setVisibility(View.INVISIBLE);
                                        if (animatingCards.get(z).getParent() != null) {
                                            ((ViewGroup) animatingCards.get(z).getParent()).removeView(animatingCards.get(z));
                                        }
                                    }
                                }
                                animatingCards = new ArrayList<>();
                                if (draggedCard != null) {
                                    draggedCard.clearAnimation();
                                    draggedCard.setVisibility(View.INVISIBLE);
                                }
                                // Only the end of the last card advances the hint queue, so the
                                // next hint runs once per group, after lastMoveTime.
                                if (finalI == cardGroup.size() - 1) {
                                    if (hintData.size() > 0)
                                        hintData.remove(0);
                                    if (hintData.size() > 0 && !animationsStopped) {
                                        undoCount++;
                                        if (gameHandler != null)
                                            gameHandler.runDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The queue is checked again inside the delayed
                                                    // runnable, because it may have been emptied during
                                                    // the delay.
                                                    if (hintData.size() > 0)
                                                        showHint(hintData.get(0), undoCount);
                                                }
                                            }, lastMoveTime);
                                    } else
                                        resetBoard(false);
                                }
                            }

                        }
                    });
                    animationSet.start();
                }
            }
        }
    }

    private void tryAutoComplete(int check) {
        // Auto-complete is scheduled only while the game has started, is not finished, animations
        // are running and flagG is clear. In every other case the main frame is simply re-enabled.
        if (GamePreferences.getBooleanByKey(PrefKeys.isAutoCompleteKey) && !flagG && !isFinished && animationsRunning && gameStarted) {
            gameHandler.runDelayed(new Runnable() {
                @Override
                public void run() {
                    enableBoard();
                }
            }, 200);
        } else {
            setViewEnabled(findViewById(R.id.frmMain), true);
        }
    }

    /**
     * The record is always stored as a draw ("D") with no revealed card. The two branches differ
     * only in whether the list is null.
     */
    private void addFinalRecord(ArrayList<PlayingCardView> pileCards, String moveType) {
        if (DebugConfig.isDebug) {
            Log.d("QUICK_PLAY", "AddToFinalArrayOfData -- 3337 ");
        }
        if (pileCards != null) {
            moveHistory.add(new GameState(-1, pileCards,
                    "D", moveType, false,
                    deckIndex, false, -1, null));
        } else {
            moveHistory.add(new GameState(-1, null,
                    "D", moveType, false,
                    deckIndex, false, -1, null));
        }
    }
    private void animateSequenceToPile(ArrayList<PlayingCardView> sequence, PlayingCardView deckCard,
                                       ImageView pileBase) {
        // Cards are collected from the first face-up card whose id matches deckCard up to the top
        // of its pile. Face-down cards are skipped, and an empty list results if no match exists.
        ArrayList<PlayingCardView> tableauPile = findPileContaining(deckCard, true);
        ArrayList<PlayingCardView> cardsToMove = new ArrayList<>();

        if (tableauPile != null) {
            for (int i = 0; i < tableauPile.size(); i++) {
                if (tableauPile.get(i).getisOpen()) {
                    if (cardsToMove.size() == 0) {
                        if (tableauPile.get(i).toCode().equals(deckCard.toCode())) {
                            cardsToMove.add(tableauPile.get(i));
                        }
                    } else
                        cardsToMove.add(tableauPile.get(i));
                }
            }
        }

        float[] originPosition = new float[2];
        float[] targetPosition = new float[2];
        float[] baseLocation = new float[2];
        // A non-empty destination places the moving cards below its top card. An empty destination
        // centres them in pileBase instead. If both are absent, the target stays at 0,0.
        if (sequence.size() > 0) {
            targetPosition[0] = sequence.get(sequence.size() - 1).getX();
            targetPosition[1] = sequence.get(sequence.size() - 1).getY();
        } else if (pileBase != null) {
            baseLocation[0] = pileBase.getX();
            baseLocation[1] = pileBase.getY();
            targetPosition[0] = baseLocation[0] + (pileBase.getWidth() - cardWidth) / 2;
            targetPosition[1] = baseLocation[1] + (pileBase.getHeight() - cardHeight) / 2;
        }

        animatingCards = new ArrayList<>();
        int cardOffset = 0;
        // The spacing is computed from the destination sequence, not from the cards being moved.
        // With an empty destination the offset stays 0, so the moved cards overlap.
        if (sequence.size() > 0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                cardOffset = computeCardSpacing(sequence);
            } else {
                cardOffset = computeCardSpacing2(sequence);
            }
        }
        for (int i = 0; i < cardsToMove.size(); i++) {
            originPosition[0] = cardsToMove.get(i).getX();
            originPosition[1] = cardsToMove.get(i).getY();
            if (sequence.size() > 0) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    targetPosition[1] = targetPosition[1] + cardOffset;
                } else {
                    targetPosition[1] = targetPosition[1] + cardOffset;
                }
            }

            PlayingCardView card = placeCardAt(cardsToMove.get(i), originPosition, false);
            if (cardsToMove.size() == 1) {
                card.showFrontGlow();
            } else if (i == 0) {
                card.showFrontGlowEdges(true, false);
            } else if (i == cardsToMove.size() - 1) {
                card.showFrontGlowEdges(false, true);
            } else {
                card.showFrontGlowEdges(false, true);
            }
            draggedCard = card;
            animatingCards.add(card);
            if (animationsStopped && draggedCard != null) {
                draggedCard.clearAnimation();
                draggedCard.setVisibility(View.INVISIBLE);
            } else if (draggedCard != null) {
                draggedCard.bringToFront();
                AnimatorSet animationSet = new AnimatorSet();
                animationSet.playTogether(
                        ObjectAnimator.ofFloat(draggedCard, View.X, targetPosition[0]),
                        ObjectAnimator.ofFloat(draggedCard, View.Y, targetPosition[1])
                );
                animationSet.setDuration(animDuration);
                int finalI = i;
                animationSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (!animationsStopped) {
                            if (card != null) {
                                card.setVisibility(View.INVISIBLE);
                            }
                            for (int z = 0; z < animatingCards.size(); z++) {
                                if (animatingCards.get(z) != null) {
                                    animatingCards.get(z).setVisibility(View.INVISIBLE);
                                    if (animatingCards.get(z).getParent() != null) {
                                        ((ViewGroup) animatingCards.get(z).getParent()).removeView(animatingCards.get(z));
                                    }
                                }
                            }
                            animatingCards = new ArrayList<>();
                            if (draggedCard != null) {
                                draggedCard.clearAnimation();
                                draggedCard.setVisibility(View.INVISIBLE);
                            }
                            if (finalI == cardsToMove.size() - 1) {
                                if (hintData.size() > 0)
                                    hintData.remove(0);
                                if (hintData.size() > 0 && !animationsStopped) {
                                    undoCount++;
                                    if (gameHandler != null)
                                        gameHandler.runDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (hintData.size() > 0)
                                                    showHint(hintData.get(0), undoCount);
                                            }
                                        }, lastMoveTime);
                                } else
                                    resetBoard(false);
                            }
                        }

                    }
                });
                animationSet.start();
            }
        }
    }

    /**
     * Any earlier replay is cleared before saving. If JSON building fails, the cleared file is
     * left without new data.
     */
    private void saveGame() {
        ReplayFile.deleteReplay(this);
        JSONObject gameData = new JSONObject();
        try {
            gameData.put(ReplayFile.distributeCardsKey, ReplayFile.listToJsonArray(deckCodes));
            ReplayFile.saveReplay(this, gameData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Auto-moves found on the board are played first. When there are none and canAutoMove is set,
     * one stock card is drawn and the search repeats after 150 ms. This loop continues until a
     * move is found or canAutoMove becomes false.
     */
    private void runAutoMoves() {
        findAutoMoves();
        if (autoMoves.size() > 0) {
            moveFirstPileCard();
        } else if(canAutoMove) {
            drawStock(150);
            if (gameHandler != null)
                gameHandler.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runAutoMoves();
                    }
                }, 150);
        }
    }

    /**
     * Only the top card's id is compared; the suit is not checked. The column must be non-empty,
     * or the index becomes -1 and throws.
     */
    private boolean topMatchesSuit(ArrayList<PlayingCardView> column, PlayingCardView card) {
        if (column.get(column.size() - 1).toCode().equals(card.toCode())) {
            return true;
        }
        return false;
    }

    private void findAutoMoves() {
        autoMoves.clear();
        for (Column column2 : Column.values()) {
            // Aces (rank 1) on top of a column are queued for the foundations, one entry for each
            // column.
            if (tableauPiles.get(column2) != null && tableauPiles.get(column2).size() > 0 &&
                    tableauPiles.get(column2).get(tableauPiles.get(column2).size() - 1).getRank() == 1) {
                autoMoves.add(new CardGroup(null, tableauPiles.get(column2), true, null));
            }
        }
        // Only the top stock card is checked, so the loop adds at most one entry. With an empty
        // stock the loop body never runs.
        for (int z = 0; z < stockCards.size(); z++) {
            if (stockCards.get(stockCards.size() - 1).getRank() == 1) {
                autoMoves.add(new CardGroup(null, stockCards, true, null));
                break;
            }
        }
        // At most one playable tableau top card is queued, the first in column order, while the
        // stock top card is checked separately.
        for (Column column2 : Column.values()) {
            if (tableauPiles.get(column2) != null && tableauPiles.get(column2).size() > 0 &&
                    canPlaceOnFoundation(tableauPiles.get(column2).get(tableauPiles.get(column2).size() - 1))) {
                autoMoves.add(new CardGroup(null, tableauPiles.get(column2), false, null));
                break;
            }
        }

        if (stockCards.size() > 0 && canPlaceOnFoundation(stockCards.get(stockCards.size() - 1))) {
            autoMoves.add(new CardGroup(null, stockCards, false, null));
        }
    }

    /* misc and data types */
    int trickRound;

    /* objects */
    MagicCoinPopup actionHelper;
    PausePopup dealDialog;
    AdView adView;
    int minutes;
    int seconds;
    int hintCount;

    /* views */
    ImageView stockView;
    ImageView wasteSlot3;
    private boolean resultShown = false;
    boolean boardLocked = false;
    int dealCount = 0;
    ArrayList<CardGroup> wastePiles = new ArrayList<>();
    ArrayList<CardGroup> foundationPiles = new ArrayList<>();
    ArrayList<PlayingCardView> cardList3 = new ArrayList<>();
    boolean isFirstGame = true;
    int cardCount;
    /**
     * Card touch listener.
     */
    final View.OnTouchListener cardTouchListener;
    int currentRound;

    private void moveFirstPileCard() {
        if (wastePiles.get(0).getCards() != null
                && wastePiles.get(0).getCards().size() > 0) {
            // Only the top card of the first waste pile is ever considered.
            PlayingCardView cs = (PlayingCardView) wastePiles.get(0).getCards().get(wastePiles.get(0).getCards().size() - 1);
            if (canPlaceOnFoundation(cs)) {
                // Once the card starts moving, the first pile is dropped after the same 150 ms the
                // animation takes. Recursion then continues with whatever pile becomes index 0,
                // and runAutoMoves takes over once all piles are used up.
                moveSingleCard(cs, 150, null);
                ActivityHandler handler = gameHandler;
                // When no handler exists the chain stops here and the first pile is never removed.
                if (handler != null) {
                    handler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            wastePiles.remove(0);
                            if (wastePiles.size() > 0) {
                                moveFirstPileCard();
                            } else {
                                runAutoMoves();
                            }
                        }
                    }, 150L);
                }
            }
        }
    }

    /**
     * Moves a card from a foundation back onto a column.
     *
     * @param foundation the foundation from which the card is taken.
     */
    private void moveFromPileToFoundation(PlayingCardView card, ArrayList<PlayingCardView> pendingPile, ImageView cardImage, SolitairePlaying.FoundationPile foundation) {
        incrementMoves();
        boolean cardFound = false;
        for (int i = 0; i < pendingPile.size(); i++) {
            if (pendingPile.get(i).toCode().equals(card.toCode())) {
                cardFound = true;
                break;
            }
        }
        // Handing off to rearrangeTableau(false) only happens when the card is already present in
        // pendingPile, unless that pile is empty and the card is a king. In every other case the
        // foundation card is taken back onto a column.
        if (cardFound && (pendingPile.size() != 0 || !isKing(card)))
            rearrangeTableau(false);
        else {
            // The undo record is written before the card leaves the foundation, which means it
            // captures the state the board had prior to the move.
            recordMove(card, "B", true, true, false, -1, null);
            // When a card is pulled back off a foundation, the 10 points awarded for placing it
            // there are removed again. The clamp keeps the score at zero or above; for example, 5
            // - 10 becomes 0, not -5.
            score -= 10;
            if (score < 0) score = 0;
            ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
            removeFromFoundation(foundation, card);
            // Rank 13 stands for a king. A king can only start an empty column, while any other
            // card goes onto the column that holds pendingPile.
            if (card.getRank() == 13) {
                addToColumn(findEmptyTableau(), card, null);
            } else {
                addToColumn(findTableauFor(pendingPile, null), card, null);
            }
            rearrangeCardsAnimated(150, pendingPile, cardImage, true, false, 8327);
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.linSetting).setOnClickListener(this);
        findViewById(R.id.linMagicCoin).setOnClickListener(this);
        findViewById(R.id.linPlay).setOnClickListener(this);
        findViewById(R.id.linHint).setOnClickListener(this);
        findViewById(R.id.tvAutoComplete).setOnClickListener(this);
        stockView.setOnClickListener(this);
        bottomRow.setOnTouchListener(stockTouchListener);

        BaseGameActivity.enableDisableView(findViewById(R.id.frmMain), false);
    }

    /**
     * Move card to foundation
     *
     * @param foundation  foundation
     * @param card        card to be moved to foundation pile
     * @param cardImage   image view used when the pending pile is laid out again
     * @param pendingPile pile in which card lies
     * @param delay       delay for animation
     * @param callback    callback instance
     */
    private void animateCardToFoundation(FoundationPile foundation, PlayingCardView card, ImageView cardImage, ArrayList<PlayingCardView> pendingPile, int delay, GameEventCallbacks callback) {
        incrementMoves();

        // Rank 1 stands for an ace. An ace always goes onto a foundation; any other card goes
        // there only when tryMoveToFoundation accepts it.
        if (card.getRank() == 1 || moveNextToFoundation(card, delay, callback)) {
            addToFoundation(card);
            float[] coords = new float[2];
            // This loop finds the foundation whose bottom card has the same suit as the moved card
            // and aims the animation at that slot. If nothing matches, coords stays at 0,0.
            for (FoundationPile pile : FoundationPile.values()) {
                if (foundations.get(pile) != null) {
                    if (foundations.get(pile).size() > 0) {
                        if (foundations.get(pile).get(0).getSuit().contentEquals(card.getSuit())) {
                            if (pile == FoundationPile.ONE) {

                                int[] location = new int[2];
                                foundationOne.getLocationInWindow(location);
                                showParticleEffect(location, foundationOne.getWidth(), foundationOne.getHeight(), foundations.get(pile).get(0), callback);
                                coords[0] = foundationOne.getX();
                                coords[1] = foundationOne.getY();
                            } else if (pile == FoundationPile.TWO) {
                                int[] location = new int[2];
                                foundationTwo.getLocationInWindow(location);
                                showParticleEffect(location, foundationTwo.getWidth(), foundationTwo.getHeight(), foundations.get(pile).get(0), callback);
                                coords[0] = foundationTwo.getX();
                                coords[1] = foundationTwo.getY();
                            } else if (pile == FoundationPile.THREE) {
                                int[] location = new int[2];
                                foundationThree.getLocationInWindow(location);
                                showParticleEffect(location, foundationThree.getWidth(), foundationThree.getHeight(), foundations.get(pile).get(0), callback);
                                coords[0] = foundationThree.getX();
                                coords[1] = foundationThree.getY();
                            } else if (pile == FoundationPile.FOUR) {
                                int[] location = new int[2];
                                foundationFour.getLocationInWindow(location);
                                showParticleEffect(location, foundationFour.getWidth(), foundationFour.getHeight(), foundations.get(pile).get(0), callback);
                                coords[0] = foundationFour.getX();
                                coords[1] = foundationFour.getY();
                            }
                            break;
                        }
                    }
                }
            }
            card.bringToFront();
            AnimatorSet animSet = new AnimatorSet();

            animSet.playTogether(
                    ObjectAnimator.ofFloat(card, View.X, new float[]{coords[0]}),
                    ObjectAnimator.ofFloat(card, View.Y, new float[]{coords[1]})
            );

            animSet.setDuration(100);
            addScore(10);
            animSet.start();
            // The flag records whether the card sitting directly below the moved one was face up.
            // Undo uses it to decide whether to turn that card face down again. The loop starts at
            // index 1 because a card at the bottom of the pile has nothing beneath it.
            boolean wasFaceUp = false;
            for (int i = 1; i < pendingPile.size(); i++) {
                if (pendingPile.get(i).toCode().equals(card.toCode())) {
                    if (pendingPile.get(i - 1).getisOpen()) {
                        wasFaceUp = true;
                    }
                    break;
                }
            }
            // When the card comes from a waste pile, deckIndex is decremented so it stays aligned
            // with the shortened stock.
            if (findWastePileOf(card) != null)
                deckIndex --;

            // Recording happens before the card is taken out of its pile, while both the source
            // and the card underneath can still be found.
            recordMove(card, "F", wasFaceUp, false, false, -1, null);
            boolean inWaste = false;

            /*Remove the card from pending pile.*/
            if (findWastePileOf(card) != null) {
                stockCards.remove(card);
                inWaste = true;
            } else {
                // This removes the top card of the pending pile from its column. It assumes the
                // moved card is that top card.
                removeFromTableau(findTableauFor(null, pendingPile.get(pendingPile.size() - 1)), pendingPile.get(pendingPile.size() - 1), null);
            }
            boolean isFlipNeeded = false;
            boolean finalInWaste = inWaste;

            // For a column source, any card left exposed face down is flagged as open straight
            // away. That lets later checks see it as open before the flip animation has finished.
            if (!finalInWaste && pendingPile.size() > 0 && !pendingPile.get(pendingPile.size() - 1).getisOpen()) {
                isFlipNeeded = true;
                pendingPile.get(pendingPile.size() - 1).setIsOpen(true);
            }
            boolean finalIsFlipNeeded = isFlipNeeded;

            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The board is unlocked only once the card has arrived at the foundation, so
                    // no second move can begin in the middle of the animation.
                    setBoardInteractive(true);
                    if (finalInWaste) {
                        animateTableau(150);
                    } else {
                        rearrangeCardsAnimated(150, pendingPile, cardImage, false, false, 8566);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                }
            });

            // Every branch below either starts a flip, which reports through the callback itself,
            // or calls onEnabledChanged(false) directly, so the callback is told exactly once.
            if (pendingPile.size() > 0) {
                if (finalInWaste) {
                    pendingPile.get(pendingPile.size() - 1).showFront();
                    pendingPile.get(pendingPile.size() - 1).setIsOpen(true);
                    pendingPile.get(pendingPile.size() - 1).setOnTouchListener(cardTouchListener);
                    if (callback != null) {
                        callback.onEnabledChanged(false);
                    }
                } else {
                    if (finalIsFlipNeeded) {
                        animateFlip(pendingPile.get(pendingPile.size() - 1), false, 150, callback);
                    } else {
                        if (callback != null) {
                            callback.onEnabledChanged(false);
                        }
                    }
                }
            } else {
                if (callback != null) {
                    callback.onEnabledChanged(false);
                }
            }
            checkAutoComplete();
            // Both auto-complete checks run after each foundation move, because the board may now
            // contain no hidden cards.
            checkAutoComplete2();
        } else {
            // When the move is refused, the cards are laid back out only if adPaused is set.
            if (adPaused) {
                if (findWastePileOf(card) != null) animateTableau(150);
                else
                    rearrangeCardsAnimated(150, pendingPile, cardImage, false, false, 7116);
            }
        }
    }

    private void updateBetAndBalanceLabels() {
        ((TextView) findViewById(R.id.ss_tv_bet_value)).setText(GameUtils.formatAmount(betAmount, false));
        ((TextView) findViewById(R.id.ss_tv_you_have_value)).setText(GameUtils.formatAmount(GamePreferences.getChips(), false));
    }

    /**
     * Move card to column if card can be placed to column. It moves card and other cards from its above
     *
     * @param targetPile      target column on which card is to be moved
     * @param card            card to be moved to target column
     * @param targetPileCards cards of the target column
     * @param sourcePile      wastePile, column or foundation from which card is being moved
     * @param cardImage       image view used when the source pile is laid out again
     * @param targetCardView  imageview of card on which card is to be placed
     * @param callback        callback instance
     */
    private void moveCardBetweenPiles(Column targetPile, PlayingCardView card, ArrayList<PlayingCardView> targetPileCards, ArrayList<PlayingCardView> sourcePile, ImageView cardImage, ImageView targetCardView, GameEventCallbacks callback) {
        incrementMoves();

        boolean cardFound = false;
        for (int i = 0; i < targetPileCards.size(); i++) {
            if (targetPileCards.get(i).toCode().equals(card.toCode())) {
                cardFound = true;
                break;
            }
        }
        // The move goes ahead when the card is not already in the target pile, or when the target
        // is empty and the card is a king.
        if (!cardFound || (targetPileCards.size() == 0 && isKing(card))) {
            boolean wasFaceUp = false;

            for (int i = 1; i < sourcePile.size(); i++) {
                if (sourcePile.get(i).toCode().equals(card.toCode())) {
                    if (sourcePile.get(i - 1).getisOpen()) {
                        wasFaceUp = true;
                    }
                    break;
                }
            }
            // Moving a card out of the waste pile shortens the stock, so deckIndex moves back by
            // one.
            if (findWastePileOf(card) != null)
                deckIndex --;

            recordMove(card, "B", wasFaceUp, false, false, -1, null);
            // While isFlipping is set, the whole pendingCards stack is moved and then removed from
            // the source. Otherwise only the single card is moved.
            if (isFlipping) {
                // A king with no target column is sent to the first empty column.
                if (card.getRank() == 13) {
                    moveFromTableau(findTableauFor(sourcePile, null), targetPile != null ? targetPile : findEmptyTableau(), null, pendingCards);
                } else
                    moveFromTableau(findTableauFor(sourcePile, null), findTableauFor(targetPileCards, null), null, pendingCards);
            } else {
                if (card.getRank() == 13) {
                    moveFromTableau(findTableauFor(sourcePile, null), targetPile != null ? targetPile : findEmptyTableau(), card, null);
                } else {
                    moveFromTableau(findTableauFor(sourcePile, null), findTableauFor(targetPileCards, null), card, null);
                }
            }
            /*Indicates that the dragged card is from waste pile.*/
            boolean inWaste = false;

            // A card taken from the waste pile is removed from stockCards, and the waste display
            // is rebuilt. No tableau flip follows in that case.
            if (findWastePileOf(card) != null) {
                stockCards.remove(card);
                animateTableau(150);
                rearrangeCardsAnimated(150, targetPileCards, targetCardView, true, true, 7168);
                inWaste = true;
            } else {
                if (isFlipping) {
                    sourcePile.removeAll(pendingCards);
                } else {
                    sourcePile.remove(card);
                }
                rearrangeCardsAnimated(150, targetPileCards, targetCardView, true, false, 7175);
            }
            boolean isFlipNeeded = false;
            // A face-down card uncovered in the source column is marked open before its flip
            // animation runs.
            if (!inWaste && sourcePile.size() > 0 && !sourcePile.get(sourcePile.size() - 1).getisOpen()) {
                isFlipNeeded = true;
                sourcePile.get(sourcePile.size() - 1).setIsOpen(true);
            }
            boolean finalInWaste = inWaste;
            boolean finalIsFlipNeeded = isFlipNeeded;

            if (sourcePile.size() > 0) {
                if (finalInWaste) {
                    sourcePile.get(sourcePile.size() - 1).showFront();
                    sourcePile.get(sourcePile.size() - 1).setIsOpen(true);
                    sourcePile.get(sourcePile.size() - 1).setOnTouchListener(cardTouchListener);
                    if (callback != null) {
                        callback.onEnabledChanged(false);
                    }
                } else {
                    if (finalIsFlipNeeded) {
                        animateFlip(sourcePile.get(sourcePile.size() - 1), false, 150, callback);
                    } else {
                        if (callback != null) {
                            callback.onEnabledChanged(false);
                        }
                    }
                }
            } else {
                if (callback != null) {
                    callback.onEnabledChanged(false);
                }
            }
            checkAutoComplete();
        } else {
            if (adPaused) {
                if (findWastePileOf(card) != null) animateTableau(150);
                else
                    rearrangeCardsAnimated(150, sourcePile, cardImage, false, false, 7214);
            }
        }
    }

    private void resetGame() {
        // A new deal is not possible when the bet exceeds the coins held. The player is sent out
        // of the game instead.
        if (betAmount > GamePreferences.getChips()) {
            HomeScreen.showAdOnResume = true;
            leaveGame();
            return;
        }
        animationsRunning = false;
        ((ViewGroup) findViewById(R.id.frmParticalAnimation)).removeAllViews();
        isPaused = false;

        currentRound = 0;
        findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);

        clearAnimations();

        isFinished = false;
        canMove = false;
        gameMode = 1;
        boardLocked = false;
        resultShown = false;

        stopAutoCompleteHandler();
        stopHintHandler();
        autoCompleteAllowed = false;
        busy = false;
        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
        updateBetAndBalanceLabels();
        moveHistory = new ArrayList<>();
        // Each card view is taken out of its parent and hidden before its list is swapped for a
        // new one. Without this step, views from the previous deal would stay on screen.
        for (int i = 0; i < stockCards.size(); i++) {
            ViewGroup vg = (ViewGroup) stockCards.get(i).getParent();
            if (vg != null) {
                vg.removeView(stockCards.get(i));
            }
            stockCards.get(i).setVisibility(View.INVISIBLE);
        }
        stockCards = new ArrayList<>();
        for (int i = 0; i < wasteCards.size(); i++) {
            ViewGroup vg = (ViewGroup) wasteCards.get(i).getParent();
            if (vg != null) {
                vg.removeView(wasteCards.get(i));
            }
            wasteCards.get(i).setVisibility(View.INVISIBLE);
        }
        wasteCards = new ArrayList<>();
        for (int i = 0; i < cardList3.size(); i++) {
            ViewGroup vg = (ViewGroup) cardList3.get(i).getParent();
            if (vg != null) {
                vg.removeView(cardList3.get(i));
            }
            cardList3.get(i).setVisibility(View.INVISIBLE);
        }
        cardList3 = new ArrayList<>();
        stockView.setImageResource(0);
        moveCount = 0;
        ((TextView) findViewById(R.id.tvMovesValue)).setText("" + moveCount);
        score = 0;
        ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
        for (FoundationPile pile : FoundationPile.values()) {
            if (foundations.get(pile) != null) {
                for (int j = 0; j < foundations.get(pile).size(); j++) {
                    ViewGroup vg = (ViewGroup) foundations.get(pile).get(j).getParent();
                    if (vg != null) {
                        vg.removeView(foundations.get(pile).get(j));
                    }
                    foundations.get(pile).get(j).setVisibility(View.INVISIBLE);
                }
            }
        }
        // The maps are cleared and then replaced. Any other reference to the old map is left
        // holding an empty map.
        foundations.clear();
        foundations = new HashMap<>();
        for (Column column : Column.values()) {
            if (tableauPiles.get(column) != null) {
                for (int i = 0; i < tableauPiles.get(column).size(); i++) {
                    ViewGroup vg = (ViewGroup) tableauPiles.get(column).get(i).getParent();
                    if (vg != null) {
                        vg.removeView(tableauPiles.get(column).get(i));
                    }
                    tableauPiles.get(column).get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
        tableauPiles.clear();
        tableauPiles = new HashMap<>();
        // Waste and foundation pile views hold card views of their own. These are detached
        // separately from the main card lists.
        for (int i = 0; i < wastePiles.size(); i++) {
            if (wastePiles.get(i).getCard2() != null) {
                ViewGroup vg = (ViewGroup) wastePiles.get(i).getCard2().getParent();
                if (vg != null)
                    vg.removeView(wastePiles.get(i).getCard2());
                wastePiles.get(i).getCard2().setVisibility(View.GONE);
            }

            if (wastePiles.get(i).getCards() != null) {
                for (int j = 0; j < wastePiles.get(i).getCards().size(); j++) {
                    ViewGroup vg = (ViewGroup) ((PlayingCardView) wastePiles.get(i).getCards().get(j)).getParent();
                    if (vg != null)
                        vg.removeView((View) wastePiles.get(i).getCards().get(j));
                    ((PlayingCardView) wastePiles.get(i).getCards().get(j)).setVisibility(View.GONE);
                }
            }

        }

        for (int i = 0; i < foundationPiles.size(); i++) {
            if (foundationPiles.get(i).getCard2() != null) {
                ViewGroup vg = (ViewGroup) foundationPiles.get(i).getCard2().getParent();
                if (vg != null)
                    vg.removeView(foundationPiles.get(i).getCard2());
                foundationPiles.get(i).getCard2().setVisibility(View.GONE);
            }

            if (foundationPiles.get(i).getCards() != null) {
                for (int j = 0; j < foundationPiles.get(i).getCards().size(); j++) {
                    ViewGroup vg = (ViewGroup) ((PlayingCardView) foundationPiles.get(i).getCards().get(j)).getParent();
                    if (vg != null)
                        vg.removeView((View) foundationPiles.get(i).getCards().get(j));
                    ((PlayingCardView) foundationPiles.get(i).getCards().get(j)).setVisibility(View.GONE);
                }
            }

        }

        wastePiles.clear();
        wastePiles = new ArrayList<>();
        foundationPiles.clear();
        foundationPiles = new ArrayList<>();
        autoMoving = false;
        autoCompleting = false;
        canAutoMove = false;
        canHint = false;
        autoCompleteDisabled = false;
        // Listeners and enabled states are restored because auto-complete and end-of-game may have
        // switched them off. The main frame itself stays disabled until something enables it
        // again.
        bottomRow.setOnTouchListener(stockTouchListener);
        topRow.setOnClickListener(this);
        autoCompleteDisabled = false;
        findViewById(R.id.linPlay).setEnabled(true);
        bottomRow.setEnabled(true);
        topRow.setEnabled(true);
        if (GameUtils.soundEnabled) {
            Log.d(logTag, "enableDisableView false 1285");
        }
        BaseGameActivity.enableDisableView(findViewById(R.id.frmMain), false);
    }

    /**
     * This returns true only when every column's bottom card is open and auto-complete is switched
     * on in preferences. In automatic mode, the game finishes itself only if canAutoMove and
     * canHint are both set. In manual mode, the button is shown instead.
     */
    private boolean checkAutoComplete() {
        if (!autoCompleteDisabled) {
            for (Column column : Column.values()) {
                if (tableauPiles.get(column) != null) {
                    if (tableauPiles.get(column).size() > 0) {
                        // Checking the bottom card of each column is enough, because if the lowest
                        // card is open then nothing above it can still be hidden.
                        if (!tableauPiles.get(column).get(0).getisOpen()) {
                            findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
                            return false;
                        }
                    }
                }
            }
            if (GameUtils.soundEnabled) {
                Log.d("AUTO_COMPLETE", "CheckForAutoComplete: " + GamePreferences.isQuickPlay());
            }
            if (GamePreferences.getBooleanByKey(PrefKeys.isAutoCompleteKey)) {
                if (GamePreferences.isQuickPlay() && canAutoMove && canHint) {
                    lockBoardForAutoComplete();
                    findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
                    if (GameUtils.soundEnabled) {
                        Log.d("AUTO_COMPLETE", "GONE 10450 : ");
                    }
                } else if (!GamePreferences.isQuickPlay()) {
                    findViewById(R.id.tvAutoComplete).setVisibility(View.VISIBLE);
                    if (GameUtils.soundEnabled) {
                        Log.d("AUTO_COMPLETE", "VISIBLE 10453: ");
                    }
                }
                updateStatusLabels();
                // isPaused is set whether or not auto-complete is enabled, as long as no column
                // still holds a hidden card.
                isPaused = true;
                return true;
            } else {
                updateStatusLabels();
                isPaused = true;
            }
        }
        return false;
    }

    private void incrementMoves() {
        moveCount++;
        ((TextView) findViewById(R.id.tvMovesValue)).setText("" + moveCount);
    }

    /**
     * Sets the notch size at run time.
     */
    private void updateNotchWidth() {
        int[] location2 = new int[2];
        int[] location = new int[2];
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(location2);
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(location);
        // Subtracting the window offset from the screen offset gives the horizontal inset of the
        // content area, such as a side notch. For example, a screen x of 80 with a window x of 0
        // gives 80.
        hintIndex = (location[0] - location2[0]);
        if (GameUtils.soundEnabled) {
            Log.d("notch_size", "setNotch: " + hintIndex);
        }
    }

    /**
     * Moves a stack of cards to another column
     *
     * @param delay        delay of animation in mills
     * @param cardToMove   multiple pending pile to be moved
     * @param dropPile     column where pile is to moved
     * @param mPendingPile pile from which the stack is taken
     * @param cardImage    image view used when the source pile is laid out again
     * @param dropImage    image view of the card on which the pending pile is to be put
     * @param callback     callback instance
     */
    private void moveCardStackToPile(int delay, ArrayList<PlayingCardView> cardToMove, ArrayList<PlayingCardView> dropPile, ArrayList<PlayingCardView> mPendingPile, ImageView cardImage, ImageView dropImage, GameEventCallbacks callback) {
        incrementMoves();
        boolean cardFound = false;
        for (int i = 0; i < dropPile.size(); i++) {
            if (dropPile.get(i).toCode().equals(cardToMove.get(0).toCode())) {
                cardFound = true;
                break;
            }
        }
        // The stack's lowest card decides legality. A stack starting with a king may only go into
        // an empty column.
        if (!cardFound || (dropPile.size() == 0 && isKing(cardToMove.get(0)))) {
            boolean wasFaceUp = false;

            for (int i = 1; i < mPendingPile.size(); i++) {
                // The face-up check compares against pendingCards.get(0) rather than
                // cardToMove.get(0), so it depends on those two matching.
                if (mPendingPile.get(i).toCode().equals(pendingCards.get(0).toCode())) {
                    if (mPendingPile.get(i - 1).getisOpen()) {
                        wasFaceUp = true;
                    }
                    break;
                }
            }
            recordMove(cardToMove.get(0), "B", wasFaceUp, false, false, -1, null);
            if (cardToMove.get(0).getRank() == 13) {
                // A stack headed by a king is sent to an empty column, and the requested dropPile
                // is ignored.
                moveFromTableau(findTableauFor(mPendingPile, null), findEmptyTableau(), null, cardToMove);
            } else
                moveFromTableau(findTableauFor(mPendingPile, null), findTableauFor(dropPile, null), null, cardToMove);
            rearrangeCardsAnimated(delay, dropPile, dropImage, true, false, 6275);
            boolean isFlipNeeded = false;
            if (mPendingPile.size() > 0 && !mPendingPile.get(mPendingPile.size() - 1).getisOpen()) {
                isFlipNeeded = true;
                mPendingPile.get(mPendingPile.size() - 1).setIsOpen(true);
            }

            if (mPendingPile.size() > 0) {

                if (isFlipNeeded) {
                    animateFlip(mPendingPile.get(mPendingPile.size() - 1), false, delay, callback);
                } else {
                    if (callback != null) {
                        callback.onEnabledChanged(false);
                    }
                }
                // The new top card of the source pile gets the card touch listener again so that
                // it can be dragged.
                mPendingPile.get(mPendingPile.size() - 1).setOnTouchListener(cardTouchListener);
            } else {
                if (callback != null) {
                    callback.onEnabledChanged(false);
                }
            }
            checkAutoComplete();
        } else {
            if (GameUtils.soundEnabled) {
                Log.d("DEV_TAG", "CheckForPossibleMoveForMultipleCards 7610: ");
            }
            // When the move is refused, the source pile is laid out again, which returns the
            // dragged stack to its place.
            rearrangeCardsAnimated(delay, mPendingPile, cardImage, false, false, 6303);
        }
    }

    private void updateNotchHeight() {
        int location2[] = new int[2];
        int location[] = new int[2];
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(location2);
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(location);
        // This is the vertical counterpart of updateNotchWidth: the screen y minus the window y
        // gives the top inset. Both methods write into hintIndex, so the one called last wins.
        hintIndex = (location[1] - location2[1]);
        if (GameUtils.soundEnabled) {
            Log.d("notch_size", "setNotch: " + hintIndex);
        }

    }
    private boolean cycleParticleSounds = false;
    boolean isGroupMove = false;
    int particleIndex;
    ScorecardPopup gameEndFlow;
    private boolean hasDealt = false;
    Handler handler = new Handler();

    /**
     * One key per foundation slot, used to index foundations.
     * Declaration order matters because the layout maps ONE to FOUR onto ivAce1 to ivAce4 in turn.
     */
    public enum FoundationPile {
        ONE, TWO, THREE, FOUR
    }

    /**
     * Moves a card, or the pending group when isGroupMove is set, onto a tableau column. A move is
     * counted before any check, so a rejected move still adds to the move count.
     */
    private void moveCardToTableau(final Column column, final int pos,final  PlayingCardView card, final ArrayList<PlayingCardView> toColumn,
                                   final ArrayList<PlayingCardView> fromColumn, ImageView startView, ImageView destinationView, final GameEventCallbacks listener) {
        incrementMoves();

        // Scans the destination for a card with the same code as the card being moved.
        boolean isNotStarInFoundation = true;
        for (int i = 0; i < toColumn.size(); i++) {
            if (toColumn.get(i).toCode().equals(card.toCode())) {
                isNotStarInFoundation = false;
                break;
            }
        }

        // On a match, the move only continues when the destination is empty and the card is a
        // king. Otherwise the card is animated back, but only while isFlipping is set, and the
        // method returns before anything is recorded.
        if (!isNotStarInFoundation && (toColumn.size() != 0 || !isKing(card))) {
            // Invalid move: send the card back where it came from
            if (isFlipping) {
                if (findWastePileOf(card) != null) {
                    this.animateTableau(pos);
                } else {
                    this.rearrangeCardsAnimated(pos, fromColumn, startView, false, false,6935);
                }
            }
            return;
        }
        // The card counts as open when the card directly below it in the source is open. The loop
        // starts at 1 because a card at index 0 has nothing below it, so it stays false.
        boolean isCardOpen = false;
        for (int i = 1; i < fromColumn.size(); i++) {
            if (fromColumn.get(i).toCode().equals(card.toCode())){
                if (fromColumn.get(i - 1).getisOpen()) {
                    isCardOpen = true;
                }
                break;
            }
        }
        // Cards taken from the waste lower deckIndex, so the next waste card shown stays in step
        // with the waste list.
        if (findWastePileOf(card) != null) {
            this.deckIndex--;
        }

        // The move is recorded before any list changes, so it captures the board as it was.
        recordMove(card, "B", isCardOpen, false, false, -1, null);
        // A king goes to the given column, or to the first empty column when column is null. Any
        // other card goes to the column that owns toColumn. In group mode the whole pendingCards
        // run moves and the single card is passed as null.
        if (this.isGroupMove) {
            if (card.getRank() == 13){
                this.moveFromTableau(this.findTableauFor(fromColumn, null), column == null ? this.findEmptyTableau() : column, null, this.pendingCards);
            } else {
                this.moveFromTableau(this.findTableauFor(fromColumn, null), this.findTableauFor(toColumn, null), null, this.pendingCards);
            }
        } else {
            if (card.getRank() == 13) {
                this.moveFromTableau(this.findTableauFor(fromColumn, null), column == null ? this.findEmptyTableau() : column, card, null);
            } else {
                this.moveFromTableau(this.findTableauFor(fromColumn, null), this.findTableauFor(toColumn, null), card, null);
            }
        }
        // The card is removed from the list it came from. The flag chosen here controls how the
        // newly exposed card is revealed below.
        final boolean isCardFromWaste;
        if (this.findWastePileOf(card) != null) {
            this.stockCards.remove(card);
            this.animateTableau(pos);
            this.rearrangeCardsAnimated(pos, toColumn, destinationView, true, true,6880);
            isCardFromWaste = true;
        } else {
            if (this.isGroupMove) {
                // A group move removes every pending card, not just the one that was dragged.
                fromColumn.removeAll(this.pendingCards);
            } else {
                fromColumn.remove(card);
            }
            this.rearrangeCardsAnimated(pos, toColumn, destinationView, true, false,6887);
            isCardFromWaste = false;
        }
        // Input is turned back on after pos milliseconds, the same time given to the animations
        // above.
        if (gameHandler != null) {
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    setBoardInteractive(true);
                }
            }, pos);
        }
        // When a tableau move leaves a face-down card on top of the source, that card is marked
        // open here. It is then flipped with an animation instead of being shown at once.
        boolean isTriggerForFlip = false;
        if (!isCardFromWaste && fromColumn.size() > 0 && !fromColumn.get(fromColumn.size() - 1).getisOpen()) {
            fromColumn.get(fromColumn.size() - 1).setIsOpen(true);
            isTriggerForFlip = true;
        }
        if (fromColumn.size() > 0) {
            // For a waste move the exposed card is shown face up at once and made draggable again.
            if (isCardFromWaste) {
                fromColumn.get(fromColumn.size() - 1).showFront();
                fromColumn.get(fromColumn.size() - 1).setIsOpen(true);
                fromColumn.get(fromColumn.size() - 1).setOnTouchListener(cardTouchListener);
                // Every path that does not flip a card reports onEnabledChanged(false) itself. A
                // flip hands the listener to animateFlip instead.
                if (listener != null) {
                    listener.onEnabledChanged(false);
                }
            } else if (isTriggerForFlip) {
                this.animateFlip(fromColumn.get(fromColumn.size() - 1), false, pos, listener);
            } else if (listener != null) {
                listener.onEnabledChanged(false);
            }
        } else if (listener != null) {
            listener.onEnabledChanged(false);
        }
        // Runs after every completed move so auto-complete can start once the board allows it.
        checkAutoComplete();
    }

    /**
     * Saves the results of a won game. A stored best time or best move count of 0 means no record
     * yet, so the first win always sets it.
     */
    private void saveGameStats() {
        creditRate = 0.15f;
        elapsedTime = GamePreferences.getTime();
        String str = PrefKeys.solitaireKey;

        // Increments the solitaire games counter under its preference key.
        GamePreferences.setIntByKeyOffset(str, GamePreferences.getIntByKeyOffset(str) + 1);

        if (GamePreferences.getBestScore() < score)
            GamePreferences.setBestScore(score);
        if (GamePreferences.getBestTime() == 0 || GamePreferences.getBestTime() > elapsedTime) {
            GamePreferences.setBestTime(elapsedTime);
        }
        if (GamePreferences.getBestMove() == 0 || GamePreferences.getBestMove() > moveCount) {
            GamePreferences.setBestMove(moveCount);
        }
        // Adds a fixed credit of 0.15 to the stored float record for each win.
        GamePreferences.setLevel(GamePreferences.getLevel()+creditRate);
    }


    /**
     * Takes a card off a foundation and back onto the tableau. This costs 10 points, and the score
     * never drops below 0; for example, a score of 6 becomes 0.
     */
    private void moveCardToFoundation(PlayingCardView card, ArrayList<PlayingCardView> list, ImageView image,
                                      FoundationPile pile) {
        incrementMoves();
        boolean isNotStarInFoundization = true;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).toCode().equals(card.toCode())) {
                isNotStarInFoundization = false;
                break;
            }
        }

        // Proceeds when no card in the list has the same code, or the list is empty and the card
        // is a king. Otherwise only the tableau is laid out again.
        if (isNotStarInFoundization || (list.size() == 0 && this.isKing(card))) {
            recordMove(card, "B", true, true, false, -1, null);
            int minus = 10;
            score -= minus;
            if (score < 0) {
                score = 0;
            }
            ((TextView)this.findViewById(R.id.tvScoreValue)).setText(score+"");
            this.removeFromFoundation(pile, card);
            // A king can only go to an empty column. Any other card goes to the column that owns
            // the list.
            if (card.getRank() == 13) {
                this.addToColumn(this.findEmptyTableau(), card, null);
            } else {
                this.addToColumn(this.findTableauFor(list, null), card, null);
            }
            this.rearrangeCardsAnimated(150, list, image, true, false,8358);
        } else {
            rearrangeTableau(false);
        }
    }

    /**
     * Win path. It credits twice the bet, then opens the scorecard with its coin, leave and
     * new-game actions.
     */
    private void finishGame() {
        HomeScreen.pendingWinAmount += betAmount * 2L;
        GamePreferences.setChips(GamePreferences.getChips()+betAmount*2);
        updateBetAndBalanceLabels();

        findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);
        clearAnimations();
        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
        this.gameEndFlow = new ScorecardPopup(this, score, moveCount, elapsedTime, betAmount*2,GameUtils.solitaireTitle)
                .setMagicCoinListener(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        actionHelper.showImmersive().setCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                // Saves the countdown left on the magic coin popup so it continues
                                // next time.
                                GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                                // The board is reset and the timer restarted only when canAutoMove
                                // is set.
                                if (canAutoMove) {

                                    resetBoard(true);
                                    startTimer();
                                    setInputEnabled(true);
                                }
                            }
                        }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                            @Override
                            public void onClaim(int claimedAmount, boolean isVideo) {
                                resetBoard(true);
                                startTimer();
                                setInputEnabled(true);

                                SoundManager.getInstance(SolitairePlaying.this).playSound(SoundManager.coinSound);
                                GamePreferences.setChips(GamePreferences.getChips()+claimedAmount);
                                updateBetAndBalanceLabels();

                                // The magic coin claim counter runs 0, 1, 2, 3 and then wraps back
                                // to 0.
                                if (GamePreferences.getSetMagicIndex() == 3)
                                    GamePreferences.setMagicIndex(0);
                                else
                                    GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex()+1);
                            }
                        });
                    }
                })
                .setLeaveListener(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        // The exit is delayed 200 ms, so the popup's own onStart work can finish
                        // first.
                        if (gameHandler != null) {
                            gameHandler.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    HomeScreen.showWinLossOnResume=true;
                                    leaveGame();
                                }
                            }, 200);
                        }
                    }
                })
                .setNewGameListener(new GameEventCallbacks() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        // A new game needs at least the bet amount in coins. Without it the screen
                        // closes and raises the notEnoughCoins flag.
                        if (GamePreferences.getChips() < betAmount) {
                            HomeScreen.showAdOnResume = true;
                            leaveGame();
                        } else
                            GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                                @Override
                                public void onComplete(boolean shouldExecute) {
                                    super.onComplete(shouldExecute);
                                    // The ad callback may arrive off the UI thread, so the board
                                    // reset runs through runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            if (gameHandler != null) {
                                                gameHandler.postDelayedOrQueue(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        isFirstGame = true;
                                                        resetTimer();
                                                        score = 0;
                                                        stopAutoCompleteHandler();
                                                        ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                                                        resetGame();
                                                        lockBoard(false);
                                                    }
                                                }, 500);
                                            }
                                        }
                                    });

                                }
                            });
                    }
                });
    }

    /**
     * Rebuilds the hint list. First it adds every column whose top card is an ace (rank 1), marked
     * face up. Then it adds only the first column whose top card can go to a foundation, and
     * returns there.
     */
    private void buildHints() {
        foundationPiles.clear();
        for (Column column : Column.values()) {
            if (this.tableauPiles.get(column) != null
                    && this.tableauPiles.get(column).size() > 0
                    && this.tableauPiles.get(column).get(this.tableauPiles.get(column).size() - 1).getRank() == 1) {
                foundationPiles.add(new CardGroup(null, this.tableauPiles.get(column), true, null));
            }
        }

        for (Column column : Column.values()) {
            if (this.tableauPiles.get(column) != null && this.tableauPiles.get(column).size() > 0
                    && canPlaceOnFoundation(this.tableauPiles.get(column).get(this.tableauPiles.get(column).size() - 1))) {
                foundationPiles.add(new CardGroup(null, this.tableauPiles.get(column), false, null));
                return;
            }
        }
    }

    /**
     * Sends a card to a foundation. An ace flies to the foundation whose bottom card has the same
     * suit and adds 10 points. Any other card is sent only if tryMoveToFoundation accepts it.
     */
    private void animateCardMove(final int duration,final PlayingCardView card,final ArrayList<PlayingCardView> list2,final ImageView image2,final ImageView image3, int pos, GameEventCallbacks listener) {
        this.incrementMoves();
        if (card.getRank() == 1) {
            // Once the stock is empty, each foundation move restarts the timer with a 350 ms
            // delay.
            if (stockCards.size() == 0) {
                timerDelay = 350L;
                timerStartTime = SystemClock.elapsedRealtime();
            }
            if (GameUtils.soundEnabled)
                Log.d("CheckForCardMoveToFinal", "card.getRank() == 1");
            // The target stays at (0, 0) if no foundation's bottom card matches the suit.
            float[] coordinates = new float[2];
            // Only the first foundation with a matching suit is used, because of the break below.
            for (final FoundationPile foundationPile : FoundationPile.values()) {
                if (this.foundations.get(foundationPile) != null && this.foundations.get(foundationPile).size() > 0) {
                    if (this.foundations.get(foundationPile).get(0).getSuit().contentEquals(card.getSuit())) {
                        if (foundationPile == FoundationPile.ONE) {
                            int[] location = new int[2];
                            foundationOne.getLocationInWindow(location);
                            showParticleEffect(location, foundationOne.getWidth(), foundationOne.getHeight(), card, listener);
                            coordinates[0] = foundationOne.getX();
                            coordinates[1] = foundationOne.getY();
                        } else if (foundationPile == FoundationPile.TWO) {
                            int[] location = new int[2];
                            foundationTwo.getLocationInWindow(location);
                            showParticleEffect(location, foundationTwo.getWidth(), foundationTwo.getHeight(),  card, listener);
                            coordinates[0] = foundationTwo.getX();
                            coordinates[1] = foundationTwo.getY();
                        } else if (foundationPile == FoundationPile.THREE) {
                            int[] location = new int[2];
                            foundationThree.getLocationInWindow(location);
                            showParticleEffect(location, foundationThree.getWidth(), foundationThree.getHeight(), card, listener);
                            coordinates[0] = foundationThree.getX();
                            coordinates[1] = foundationThree.getY();
                        } else if (foundationPile == FoundationPile.FOUR) {
                            int[] location = new int[2];
                            foundationFour.getLocationInWindow(location);
                            showParticleEffect(location, foundationFour.getWidth(), foundationFour.getHeight(), card, listener);
                            coordinates[0] = foundationFour.getX();
                            coordinates[1] = foundationFour.getY();
                        }
                        break;
                    }
                }
            }
            // The card is raised above sibling views so it is not hidden behind other cards during
            // the flight.
            card.bringToFront();
            ObjectAnimator translateX = ObjectAnimator.ofFloat(card, View.X, coordinates[0]);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(card, View.Y, coordinates[1]);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translateX, translateY);
            animatorSet.setDuration(duration);
            animatorSet.setInterpolator(new LinearInterpolator());
            addScore(10);
            animatorSet.start();
            boolean isCardOpen = false;
            for (int i = 1; i < list2.size(); i++) {
                if (list2.get(i).toCode().equals(card.toCode())) {
                    if (list2.get(i - 1).getisOpen()) {
                        isCardOpen = true;
                    }
                    break;
                }
            }

            // Worked out before the card leaves the waste. Once it is removed, findWastePileOf can
            // no longer tell where it came from.
            final boolean isCardMoveLocal = (findWastePileOf(card) != null);
            if (isCardMoveLocal) {
                deckIndex--;
            }
            recordMove(card, "F", isCardOpen, false, false, -1, null);
            final boolean isCardMove;
            if (findWastePileOf(card) != null) {
                this.stockCards.remove(card);
                isCardMove = true;
            } else {
                // For a tableau source, the top card of list2 is removed through the column that
                // holds it.
                this.removeFromTableau(this.findTableauFor(null, list2.get(list2.size() - 1)), list2.get(list2.size() - 1), null);
                isCardMove = false;
            }

            boolean isTriggerForFlip = false;
            if (!isCardMoveLocal && list2.size() > 0 && !list2.get(list2.size() - 1).getisOpen()) {
                list2.get(list2.size() - 1).setIsOpen(true);
                isTriggerForFlip = true;
            }

            // The card is laid out in its new pile only after the flight ends. A waste source
            // re-lays the waste, and a tableau source re-lays that column.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animator) {
                    super.onAnimationEnd(animator);

                    setBoardInteractive(true);
                    if (isCardMove) {
                        animateTableau(duration);
                    } else {
                        rearrangeCards(duration, list2, image3,false, false,6524, false);
                    }
                }

                @Override
                public void onAnimationStart(final Animator animator) {
                    super.onAnimationStart(animator);
                }
            });

            if (list2.size() > 0) {
                if (isCardMoveLocal) {
                    list2.get(list2.size() - 1).showFront();
                    list2.get(list2.size() - 1).setIsOpen(true);
                    list2.get(list2.size() - 1).setOnTouchListener(cardTouchListener);
                    if (listener != null) {
                        listener.onEnabledChanged(false);
                    }
                } else if (isTriggerForFlip) {
                    this.animateFlip(list2.get(list2.size() - 1), false, duration, listener);
                } else if (listener != null) {
                    listener.onEnabledChanged(false);
                }
            } else if (listener != null) {
                listener.onEnabledChanged(false);
            }
            this.checkAutoComplete();
            // The game-over check follows every card placed on a foundation.
            checkAutoComplete2();
        } else if (this.moveNextToFoundation(card, pos, listener)) {
            if (stockCards.size() == 0) {
                timerDelay = 350L;
                timerStartTime = SystemClock.elapsedRealtime();
            }
            if (GameUtils.soundEnabled)
                Log.d("CheckForCardMoveToFinal", "CheckForValidMoveFinal(card, pos, listener)");
            float[] coordinates = new float[2];
            coordinates[0] = image2.getX();
            coordinates[1] = image2.getY();
            card.bringToFront();
            ObjectAnimator translateX = ObjectAnimator.ofFloat(card, View.X, coordinates[0]);
            ObjectAnimator translateY = ObjectAnimator.ofFloat(card, View.Y, coordinates[1]);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translateX, translateY);
            animatorSet.setDuration(duration);
            animatorSet.setInterpolator(new LinearInterpolator());
            addScore(10);
            animatorSet.start();
            // This branch adds two end listeners, so setBoardInteractive(true) is called twice
            // when the animation ends.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    setBoardInteractive(true);

                }
            });

            boolean isCardOpen = false;
            for (int i = 1; i < list2.size(); i++) {
                if (list2.get(i).toCode().equals(card.toCode())) {
                    if (list2.get(i - 1).getisOpen()) {
                        isCardOpen = true;
                    }
                    break;
                }
            }
            recordMove(card, "F", isCardOpen, false, false, -1, null);

            final boolean isCardMove;
            if (this.findWastePileOf(card) != null) {
                this.stockCards.remove(card);
                isCardMove = true;
                this.deckIndex--;
            } else {
                this.removeFromTableau(this.findTableauFor(null, list2.get(list2.size() - 1)), list2.get(list2.size() - 1), null);
                isCardMove = false;
            }
    
            boolean isTriggerForFlip = false;
            if (!isCardMove && list2.size() > 0 && !list2.get(list2.size() - 1).getisOpen()) {
                list2.get(list2.size() - 1).setIsOpen(true);
                isTriggerForFlip = true;
            }

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animator) {
                    super.onAnimationEnd(animator);
                    setBoardInteractive(true);

                    if (isCardMove) {
                        animateTableau(duration);
                    } else {
                        rearrangeCards(duration, list2, image3,false, false,8566, false);
                    }
                }

                @Override
                public void onAnimationStart(final Animator animator) {
                    super.onAnimationStart(animator);
                }
            });
			
			if (list2.size() > 0) {
                if (isCardMove) {
                    list2.get(list2.size() - 1).showFront();
                    list2.get(list2.size() - 1).setIsOpen(true);
                    list2.get(list2.size() - 1).setOnTouchListener(cardTouchListener);
                    if (listener != null) {
                        listener.onEnabledChanged(false);
                    }
                } else if (isTriggerForFlip) {
                    this.animateFlip(list2.get(list2.size() - 1), false, duration, listener);
                } else if (listener != null) {
                    listener.onEnabledChanged(false);
                }
            } else if (listener != null) {
                listener.onEnabledChanged(false);
            }
            this.checkAutoComplete();
            checkAutoComplete2();
        } else if (isFlipping) {
            this.rearrangeCardsAnimated(duration, list2, image3, false, false,6661);
        }
    }
	
	
	/**
	 * Plays the next foundation placement sound and emits particles centred on the foundation
	 * slot.
	 */
	private void showParticleEffect(int[] location, int width, int height, PlayingCardView card, AnimationEndCallback listener) {

        if (card != null) {
            if (GameUtils.soundEnabled)
                Log.d("ParticalAnimation", "ParticalAnimation: " + this.particleIndex);
            // particleIndex picks the sound, from 0 to 12 inclusive.
            SoundManager.getInstance(this).playSound(SoundManager.solitairePlaceSoundIds[this.particleIndex]);
            clearParticles();
            // After the last placement sound, either wrap around or keep repeating the last one
            if (this.particleIndex == 12) {
                this.particleIndex = this.cycleParticleSounds ? 0 : 12;
            } else {
                this.particleIndex++;
            }
        }

        setInputEnabled(true);

        // When the input lock preference is on, the whole main frame is disabled while a listener
        // is waiting for the move to finish.
        if (listener != null && GamePreferences.isInputLockEnabled()) {
            if (GameUtils.soundEnabled)
                Log.d(logTag, "enableDisableView false 11365");
            BaseGameActivity.enableDisableView(findViewById(R.id.frmMain), false);
        }

        // Each particle keeps a 16:19 ratio. For example, a scaled size of 32 gives a height of
        // 38. The start point is offset by half of these so the particle is centred on the slot.
        int size = getScaled(16);
        int yspeed = size * 19 / 16;
        int width3 = size;
        int height3 = yspeed;
        ParticleEmitter emitter = new ParticleEmitter(this, (ViewGroup) this.findViewById(R.id.frmParticalAnimation), location[0] + (width / 2 - width3 / 2), location[1] + (height / 2 - height3 / 2), width, height, 10);
        // Particles are drawn in the suit of the placed card. This dereferences card, so card must
        // not be null here even though the sound step allows null.
        emitter.play(card.getSuit());
    }


    /**
     * The handler is shared statically, and every deferred layout step goes through it.
     */
    public static ActivityHandler gameHandler;
    /**
     * These are static and computed once when the class loads, so every instance and every later
     * layout pass use the same card size. They are not recomputed on configuration change.
     */
    public static int cardWidth = getScaledSize(49);
    /**
     * The height is kept at the 49:76 card-art ratio. Integer division truncates, so if
     * getScaledSize(49) were 98 the height would be 98 * 76 / 49 = 152, and odd widths can round
     * down by a pixel.
     */
    public static int cardHeight = cardWidth * 76 / 49;
    ArrayList<PlayingCardView> cardPile;
    PlayingCardView selectedCard;
    private boolean stateFlag = false;
    /**
     * Waste cards are all positioned on the stock slot during layout. An empty list leaves nothing
     * to move.
     */
    public ArrayList<PlayingCardView> wasteCards = new ArrayList<>();
    /**
     * Each foundation maps to the card views stacked on it. A key may be absent, and the layout
     * treats an absent key as an empty pile.
     */
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();

    /**
     * This sizes the header, footer, banner space and text from the scaled unit. Both the main
     * frame and its "Empty" twin get identical margins so that the two overlay exactly. The top
     * margin leaves room for the header, and the bottom margin equals the banner ad height.
     */
    private void setUpLayout() {
        ((FrameLayout.LayoutParams) findViewById(R.id.frmInnerMain).getLayoutParams()).height = -1;
        ((FrameLayout.LayoutParams) findViewById(R.id.frmInnerMain).getLayoutParams()).width = -1;
        ((FrameLayout.LayoutParams) findViewById(R.id.frmInnerMain).getLayoutParams()).topMargin = getScaledSize(65);
        ((FrameLayout.LayoutParams) findViewById(R.id.frmInnerMain).getLayoutParams()).bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        ((FrameLayout.LayoutParams) findViewById(R.id.frmInnerMainEmpty).getLayoutParams()).height = -1;
        ((FrameLayout.LayoutParams) findViewById(R.id.frmInnerMainEmpty).getLayoutParams()).width = -1;
        ((FrameLayout.LayoutParams) findViewById(R.id.frmInnerMainEmpty).getLayoutParams()).topMargin = getScaledSize(65);
        ((FrameLayout.LayoutParams) findViewById(R.id.frmInnerMainEmpty).getLayoutParams()).bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        // adapt inner cards
        if (gameHandler != null) {
            // Layout work that needs real sizes runs through the handler after a 50 ms delay so
            // that frmInnerMain has been measured. Reading getWidth or getHeight here directly
            // would give 0 before the first layout pass, and every position below would collapse
            // onto the left or top edge. When gameHandler is null none of the card slots are
            // placed at all, while the header, footer and ad sizes further down are still applied.
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {

                    // W and H are sampled once, so a later size change is not reflected until
                    // setUpLayout runs again.
                    int H = findViewById(R.id.frmInnerMain).getHeight();
                    int W = findViewById(R.id.frmInnerMain).getWidth();


                    // This only logs the measured size when the debug flag is on. The tag text
                    // does not control anything.
                    if (GameUtils.IS_DEBUG_B) {
                        Log.d("HEIGHT_WIDTH", "setUpLayout_LeftHanded_Portrait: " + findViewById(R.id.frmInnerMain).getHeight() + " , "
                                + findViewById(R.id.frmInnerMain).getWidth());
                    }

                    ((FrameLayout.LayoutParams) findViewById(R.id.frmPathAnimView).getLayoutParams()).width = GamePreferences.getPortraitWidth();
                    ((FrameLayout.LayoutParams) findViewById(R.id.frmPathAnimView).getLayoutParams()).topMargin = (int) ((float) cardHeight * 2.5f);
                    ((FrameLayout.LayoutParams) findViewById(R.id.frmPathAnimView).getLayoutParams()).bottomMargin = getScaledSize(85);

                    ((FrameLayout.LayoutParams) findViewById(R.id.frmCardArrange).getLayoutParams()).width = GamePreferences.getPortraitWidth();
                    ((FrameLayout.LayoutParams) findViewById(R.id.frmCardArrange).getLayoutParams()).topMargin = (int) ((float) cardHeight * 1.38f);
                    ((FrameLayout.LayoutParams) findViewById(R.id.frmCardArrange).getLayoutParams()).bottomMargin = getScaledSize(85);


                    ((FrameLayout.LayoutParams) findViewById(R.id.ivAce1).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivAce1).getLayoutParams()).height = cardHeight;
                    // Column centres sit at fractions 0.08, 0.22, ... 0.92 of the width, 0.14
                    // apart, and half a card width is subtracted to centre each slot. For W = 720
                    // and cardWidth = 98 this gives 0.50 * 720 - 49 = 311 px. The four foundations
                    // reuse the centres of tableau columns four to seven.
                    findViewById(R.id.ivAce1).setX(((W * 0.50f) - (cardWidth / 2f)));
                    findViewById(R.id.ivAce1).setY(H * 0.02f);

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivAce2).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivAce2).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivAce2).setX(((W * 0.64f) - (cardWidth / 2f)));
                    findViewById(R.id.ivAce2).setY(H * 0.02f);

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivAce3).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivAce3).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivAce3).setX(((W * 0.78f) - (cardWidth / 2f)));
                    findViewById(R.id.ivAce3).setY(H * 0.02f);

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivAce4).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivAce4).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivAce4).setX(((W * 0.92f) - (cardWidth / 2f)));
                    findViewById(R.id.ivAce4).setY(H * 0.02f);
                    // gameHandler is static and may be cleared while the outer runnable waits, so
                    // it is checked again before each nested post.
                    if (gameHandler != null) {
                        // This is posted 20 ms after the ace placeholders are moved, and it reads
                        // their X and Y back with getX and getY. Running it before the setX and
                        // setY calls above would snap the foundation cards to the placeholders'
                        // old positions.
                        gameHandler.postDelayedOrQueue(new Runnable() {
                            @Override
                            public void run() {
                                // Every card in one foundation gets the same X and Y, so a pile is
                                // drawn as a single stack with only its last-added view visible on
                                // top. ONE to FOUR map in order to ivAce1 to ivAce4. Adding a
                                // constant to FoundationPile without a matching branch leaves that
                                // pile's cards where they were.
                                for (FoundationPile f : FoundationPile.values()) {
                                    // A pile that has never been put in the map returns null and
                                    // is skipped, so foundations may hold fewer than four entries.
                                    if (foundations.get(f) != null) {
                                        for (int i = 0; i < foundations.get(f).size(); i++) {
                                            if (f == FoundationPile.ONE) {
                                                foundations.get(f).get(i).setX(findViewById(R.id.ivAce1).getX());
                                                foundations.get(f).get(i).setY(findViewById(R.id.ivAce1).getY());
                                            } else if (f == FoundationPile.TWO) {
                                                foundations.get(f).get(i).setX(findViewById(R.id.ivAce2).getX());
                                                foundations.get(f).get(i).setY(findViewById(R.id.ivAce2).getY());
                                            } else if (f == FoundationPile.THREE) {
                                                foundations.get(f).get(i).setX(findViewById(R.id.ivAce3).getX());
                                                foundations.get(f).get(i).setY(findViewById(R.id.ivAce3).getY());
                                            } else if (f == FoundationPile.FOUR) {
                                                foundations.get(f).get(i).setX(findViewById(R.id.ivAce4).getX());
                                                foundations.get(f).get(i).setY(findViewById(R.id.ivAce4).getY());
                                            }
                                        }
                                    }
                                }
                                // These calls come after the foundation cards have been moved, so
                                // they work with the new slot positions. Passing false is kept as
                                // the code has it.
                                arrangeTableau(false, false);
                                rearrangeTableau(false);
                            }
                        }, 20);
                    }

                    ((FrameLayout.LayoutParams) findViewById(R.id.iv_bunch).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.iv_bunch).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.iv_bunch).setX(((W * 0.08f) - (cardWidth / 2f)));
                    findViewById(R.id.iv_bunch).setY(H * 0.02f);
                    if (gameHandler != null) {
                        // The 100 ms delay is longer than the 20 ms foundation pass and this
                        // runnable reads iv_bunch's position, so it has to run after iv_bunch is
                        // moved just above. All waste cards are stacked exactly on the stock slot.
                        // bringToFront then puts the stock image over them, so tapping that spot
                        // reaches the stock view and not the top waste card.
                        gameHandler.postDelayedOrQueue(new Runnable() {

                            @Override
                            public void run() {
                                // The cards are moved in list order, but since they all share one
                                // position the order only affects which view was last touched.
                                for (int i = 0; i < wasteCards.size(); i++) {
                                    wasteCards.get(i).setX(findViewById(R.id.iv_bunch).getX());
                                    wasteCards.get(i).setY(findViewById(R.id.iv_bunch).getY());
                                }
                                // Tableau cards are arranged only after the waste cards are moved,
                                // and the stock image is raised last so it stays above them.
                                arrangeTableau(false, true);
                                findViewById(R.id.iv_bunch).bringToFront();
                            }
                        }, 100);
                    }

                    ((FrameLayout.LayoutParams) findViewById(R.id.iv_open_1).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.iv_open_1).getLayoutParams()).height = cardHeight;
                    // The three open waste slots are 0.07 apart, half the column step, so the
                    // fanned cards overlap. Their first and last centres match the second and
                    // third columns.
                    findViewById(R.id.iv_open_1).setX(((W * 0.22f) - (cardWidth / 2f)));
                    findViewById(R.id.iv_open_1).setY(H * 0.02f);


                    ((FrameLayout.LayoutParams) findViewById(R.id.iv_open_2).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.iv_open_2).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.iv_open_2).setX(((W * 0.29f) - (cardWidth / 2f)));
                    findViewById(R.id.iv_open_2).setY(H * 0.02f);


                    ((FrameLayout.LayoutParams) findViewById(R.id.iv_open_3).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.iv_open_3).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.iv_open_3).setX(((W * 0.36f) - (cardWidth / 2f)));
                    findViewById(R.id.iv_open_3).setY(H * 0.02f);

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard1).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard1).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivBlindCard1).setX(((W * 0.08f) - (cardWidth / 2f)));
                    // The tableau row starts 1.2 card heights below the top row. That leaves a gap
                    // of 0.2 card between a top-row card and the first tableau card in the same
                    // column.
                    findViewById(R.id.ivBlindCard1).setY(H * 0.02f + (1.2f * cardHeight));

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard2).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard2).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivBlindCard2).setX(((W * 0.22f) - (cardWidth / 2f)));
                    findViewById(R.id.ivBlindCard2).setY(H * 0.02f + (1.2f * cardHeight));

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard3).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard3).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivBlindCard3).setX(((W * 0.36f) - (cardWidth / 2f)));
                    findViewById(R.id.ivBlindCard3).setY(H * 0.02f + (1.2f * cardHeight));

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard4).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard4).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivBlindCard4).setX(((W * 0.50f) - (cardWidth / 2f)));
                    findViewById(R.id.ivBlindCard4).setY(H * 0.02f + (1.2f * cardHeight));

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard5).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard5).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivBlindCard5).setX(((W * 0.64f) - (cardWidth / 2f)));
                    findViewById(R.id.ivBlindCard5).setY(H * 0.02f + (1.2f * cardHeight));

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard6).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard6).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivBlindCard6).setX(((W * 0.78f) - (cardWidth / 2f)));
                    findViewById(R.id.ivBlindCard6).setY(H * 0.02f + (1.2f * cardHeight));

                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard7).getLayoutParams()).width = cardWidth;
                    ((FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard7).getLayoutParams()).height = cardHeight;
                    findViewById(R.id.ivBlindCard7).setX(((W * 0.92f) - (cardWidth / 2f)));
                    findViewById(R.id.ivBlindCard7).setY(H * 0.02f + (1.2f * cardHeight));

                    ((LinearLayout.LayoutParams) findViewById(R.id.tvAutoComplete).getLayoutParams()).width = getScaledSize(189);
                    ((LinearLayout.LayoutParams) findViewById(R.id.tvAutoComplete).getLayoutParams()).height = getScaledSize(189) * 50 / 189;
                    ((LinearLayout.LayoutParams) findViewById(R.id.tvAutoComplete).getLayoutParams()).bottomMargin = getScaledSize(189) * 5 / 189;
                }
            }, 50);
        }

        ((FrameLayout.LayoutParams) findViewById(R.id.linBannerAd).getLayoutParams()).height = AdSize.BANNER.getHeightInPixels(getApplicationContext());
        ((FrameLayout.LayoutParams) findViewById(R.id.linBannerAdEmpty).getLayoutParams()).height = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        ((FrameLayout.LayoutParams) findViewById(R.id.linPlayingValue).getLayoutParams()).width = getScaledSize(385);
        ((FrameLayout.LayoutParams) findViewById(R.id.linPlayingValue).getLayoutParams()).height = getScaledSize(385) * 60 / 385;
        ((FrameLayout.LayoutParams) findViewById(R.id.linPlayingValue).getLayoutParams()).topMargin = getScaledSize(5);
        ((FrameLayout.LayoutParams) findViewById(R.id.linPlayingValue).getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        ((FrameLayout.LayoutParams) findViewById(R.id.linPlayingValueEmpty).getLayoutParams()).width = getScaledSize(385);
        ((FrameLayout.LayoutParams) findViewById(R.id.linPlayingValueEmpty).getLayoutParams()).height = getScaledSize(385) * 60 / 385;
        ((FrameLayout.LayoutParams) findViewById(R.id.linPlayingValueEmpty).getLayoutParams()).topMargin = getScaledSize(5);
        ((FrameLayout.LayoutParams) findViewById(R.id.linPlayingValueEmpty).getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader1).getLayoutParams()).width = getScaledSize(1);
        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader1).getLayoutParams()).height = getScaledSize(1) * 45;
        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader2).getLayoutParams()).width = getScaledSize(1);
        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader2).getLayoutParams()).height = getScaledSize(1) * 45;

        ((MyTitleTextView) findViewById(R.id.tvScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(25));
        ((MyTitleTextView) findViewById(R.id.tvScore)).setTypeface(GamePreferences.getInstance().boldFont);

        ((MyTitleTextView) findViewById(R.id.tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(25));
        ((MyTitleTextView) findViewById(R.id.tvTime)).setTypeface(GamePreferences.getInstance().boldFont);

        ((MyTitleTextView) findViewById(R.id.tvMoves)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(25));
        ((MyTitleTextView) findViewById(R.id.tvMoves)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvScoreValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(22));
        ((TextView) findViewById(R.id.tvScoreValue)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(22));
        ((TextView) findViewById(R.id.tvTimeValue)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.tvMovesValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(22));
        ((TextView) findViewById(R.id.tvMovesValue)).setTypeface(GamePreferences.getInstance().boldFont);

        ((FrameLayout.LayoutParams) findViewById(R.id.linFooterMainOuter).getLayoutParams()).width = getScaledSize(385);
        ((FrameLayout.LayoutParams) findViewById(R.id.linFooterMainOuter).getLayoutParams()).height = getScaledSize(385) * 70 / 385;
        ((FrameLayout.LayoutParams) findViewById(R.id.linFooterMainOuter).getLayoutParams()).bottomMargin = getScaledSize(385) * 10 / 385;

        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter1).getLayoutParams()).width = getScaledSize(1);
        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter1).getLayoutParams()).height = getScaledSize(1) * 35;

        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter2).getLayoutParams()).width = getScaledSize(1);
        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter2).getLayoutParams()).height = getScaledSize(1) * 35;

        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter3).getLayoutParams()).width = getScaledSize(1);
        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter3).getLayoutParams()).height = getScaledSize(1) * 35;


        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter4).getLayoutParams()).width = getScaledSize(1);
        ((LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter4).getLayoutParams()).height = getScaledSize(1) * 35;

        ((LinearLayout.LayoutParams) findViewById(R.id.btnSetting).getLayoutParams()).width = getScaledSize(38);
        ((LinearLayout.LayoutParams) findViewById(R.id.btnSetting).getLayoutParams()).height = getScaledSize(38) * 40 / 38;

        ((TextView) findViewById(R.id.tvSetting)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(15));
        ((TextView) findViewById(R.id.tvSetting)).setTypeface(GamePreferences.getInstance().boldFont);

        ((LinearLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams()).width = getScaledSize(38);
        ((LinearLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams()).height = getScaledSize(38) * 40 / 38;

        ((TextView) findViewById(R.id.tvMagicCoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(15));
        ((TextView) findViewById(R.id.tvMagicCoin)).setTypeface(GamePreferences.getInstance().boldFont);

        ((LinearLayout.LayoutParams) findViewById(R.id.btnPlay).getLayoutParams()).width = getScaledSize(38);
        ((LinearLayout.LayoutParams) findViewById(R.id.btnPlay).getLayoutParams()).height = getScaledSize(38) * 40 / 38;

        ((TextView) findViewById(R.id.tvPlay)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(15));
        ((TextView) findViewById(R.id.tvPlay)).setTypeface(GamePreferences.getInstance().boldFont);

        ((LinearLayout.LayoutParams) findViewById(R.id.btnHint).getLayoutParams()).width = getScaledSize(38);
        ((LinearLayout.LayoutParams) findViewById(R.id.btnHint).getLayoutParams()).height = getScaledSize(38) * 40 / 38;

        ((TextView) findViewById(R.id.tvHint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(15));
        ((TextView) findViewById(R.id.tvHint)).setTypeface(GamePreferences.getInstance().boldFont);

        ((LinearLayout.LayoutParams) findViewById(R.id.btnUndo).getLayoutParams()).width = getScaledSize(38);
        ((LinearLayout.LayoutParams) findViewById(R.id.btnUndo).getLayoutParams()).height = getScaledSize(38) * 40 / 38;

        ((TextView) findViewById(R.id.tvUndo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(15));
        ((TextView) findViewById(R.id.tvUndo)).setTypeface(GamePreferences.getInstance().boldFont);

        ((FrameLayout.LayoutParams) findViewById(R.id.linNotification).getLayoutParams()).width = GamePreferences.getPortraitWidth() - 60;
        ((FrameLayout.LayoutParams) findViewById(R.id.linNotification).getLayoutParams()).bottomMargin = getScaledSize(120);


        ((TextView) findViewById(R.id.tvNotification)).setPadding(0, getScaledSize(5), 0, getScaledSize(5));
        ((TextView) findViewById(R.id.tvNotification)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(15));
        ((TextView) findViewById(R.id.tvNotification)).setTypeface(GamePreferences.getInstance().boldFont);

        // Both header copies are made visible here, whatever state they were left in earlier.
        findViewById(R.id.linPlayingValue).setVisibility(View.VISIBLE);
        findViewById(R.id.linPlayingValueEmpty).setVisibility(View.VISIBLE);

        ((TextViewOutline) findViewById(R.id.tvGameName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(40));
        ((TextViewOutline) findViewById(R.id.tvGameName)).setTypeface(GamePreferences.getInstance().digitalFont);

        ((FrameLayout.LayoutParams) findViewById(R.id.ss_linCenter).getLayoutParams()).bottomMargin = getScaledSize(85) + AdSize.BANNER.getHeightInPixels(getApplicationContext());

        ((LinearLayout.LayoutParams) findViewById(R.id.ss_frm_coin_bg).getLayoutParams()).width = getScaledSize(385);
        ((LinearLayout.LayoutParams) findViewById(R.id.ss_frm_coin_bg).getLayoutParams()).height = getScaledSize(385) * 25 / 385;

        ((FrameLayout.LayoutParams) findViewById(R.id.ss_iv_separator).getLayoutParams()).width = getScaledSize(1);
        ((FrameLayout.LayoutParams) findViewById(R.id.ss_lin_bet_value).getLayoutParams()).width = getScaledSize(192);

        ((TextView) findViewById(R.id.ss_tv_bet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(15));
        ((TextView) findViewById(R.id.ss_tv_bet)).setTypeface(GamePreferences.getInstance().boldFont);

        ((LinearLayout.LayoutParams) findViewById(R.id.ss_iv_bet_value).getLayoutParams()).height = getScaledSize(14);
        ((LinearLayout.LayoutParams) findViewById(R.id.ss_iv_bet_value).getLayoutParams()).width = getScaledSize(14);
        ((LinearLayout.LayoutParams) findViewById(R.id.ss_iv_bet_value).getLayoutParams()).leftMargin = getScaledSize(14) * 3 / 14;

        ((TextView) findViewById(R.id.ss_tv_bet_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(18));
        ((TextView) findViewById(R.id.ss_tv_bet_value)).setTypeface(GamePreferences.getInstance().boldFont);


        ((FrameLayout.LayoutParams) findViewById(R.id.ss_lin_you_have).getLayoutParams()).width = getScaledSize(192);

        ((TextView) findViewById(R.id.ss_tv_you_have)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(15));
        ((TextView) findViewById(R.id.ss_tv_you_have)).setTypeface(GamePreferences.getInstance().boldFont);

        ((LinearLayout.LayoutParams) findViewById(R.id.ss_iv_you_have).getLayoutParams()).height = getScaledSize(14);
        ((LinearLayout.LayoutParams) findViewById(R.id.ss_iv_you_have).getLayoutParams()).width = getScaledSize(14);
        ((LinearLayout.LayoutParams) findViewById(R.id.ss_iv_you_have).getLayoutParams()).leftMargin = getScaledSize(14) * 3 / 14;

        ((TextView) findViewById(R.id.ss_tv_you_have_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledSize(18));
        ((TextView) findViewById(R.id.ss_tv_you_have_value)).setTypeface(GamePreferences.getInstance().boldFont);
    }
    CountDownTimer timer;

    /**
     * Moves a card to a foundation. deckDealIndex is used as the animation duration in
     * milliseconds. An ace goes to the pile whose first card shares its suit, and any other card
     * goes through tryMoveToFoundation. The callback is fired exactly once on every path that
     * moves a card, either directly or through animateFlip.
     */
    private void moveCard(PlayingCardView cardToMove, ArrayList<PlayingCardView> tableauCards, ImageView sourceViewForBack, ImageView destinationViewForBack, int x1, int deckDealIndex, AnimationEndCallback callback) {
        boolean wasOpen = false;
        // Counted before anything is checked, so a call that fails to place a card still adds a
        // move.
        incrementMoves();
        if (cardToMove.getRank() == 1) {
            float[] coords = new float[2];
            FoundationPile[] values = FoundationPile.values();
            int length = values.length;
            // If no pile holds the suit, coords stays at 0,0 and the card animates to the top left
            // corner of its parent.
            int pileIndex = 0;
            // Find the foundation pile that already holds this suit
            while (true) {
                if (pileIndex >= length) {
                    break;
                }
                FoundationPile pile = values[pileIndex];
                if (foundations.get(pile) != null && foundations.get(pile).size() > 0 && foundations.get(pile).get(0).getSuit().contentEquals(cardToMove.getSuit())) {
                    if (pile == FoundationPile.ONE) {
                        int[] locationinwindow = new int[2];
                        foundationOne.getLocationInWindow(locationinwindow);
                        showParticleEffect(locationinwindow, foundationOne.getWidth(), foundationOne.getHeight(), cardToMove, callback);
                        coords[0] = foundationOne.getX();
                        coords[1] = foundationOne.getY();
                    } else if (pile == FoundationPile.TWO) {
                        int[] locationinwindow2 = new int[2];
                        foundationTwo.getLocationInWindow(locationinwindow2);
                        showParticleEffect(locationinwindow2, foundationTwo.getWidth(), foundationTwo.getHeight(), cardToMove, callback);
                        coords[0] = foundationTwo.getX();
                        coords[1] = foundationTwo.getY();
                    } else if (pile == FoundationPile.THREE) {
                        int[] locationinwindow3 = new int[2];
                        foundationThree.getLocationInWindow(locationinwindow3);
                        showParticleEffect(locationinwindow3, foundationThree.getWidth(), foundationThree.getHeight(), cardToMove, callback);
                        coords[0] = foundationThree.getX();
                        coords[1] = foundationThree.getY();
                    } else if (pile == FoundationPile.FOUR) {
                        int[] locationinwindow4 = new int[2];
                        foundationFour.getLocationInWindow(locationinwindow4);
                        showParticleEffect(locationinwindow4, foundationFour.getWidth(), foundationFour.getHeight(), cardToMove, callback);
                        coords[0] = foundationFour.getX();
                        coords[1] = foundationFour.getY();
                    }
                    break;
                } else {
                    pileIndex++;
                }
            }
            cardToMove.bringToFront();
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(cardToMove, View.X, coords[0]), ObjectAnimator.ofFloat(cardToMove, View.Y, coords[1]));
            animatorSet.setDuration(deckDealIndex);
            animatorSet.start();
            addScore(10);
            // The card lying under the moved one decides whether it was open
            int index = 1;
            while (true) {
                if (index >= tableauCards.size()) {
                    break;
                } else if (tableauCards.get(index).toCode().equals(cardToMove.toCode())) {
                    wasOpen = tableauCards.get(index - 1).getisOpen();
                    break;
                } else {
                    index++;
                }
            }
            boolean fromWastePile = false;
            boolean removedFromStock = false;
            // The same membership check is repeated after recordMove. The removal from the stock
            // waits until the move has been recorded, while the card still sits in its waste pile.
            if (findWastePileOf(cardToMove) != null) {
                cardToMove.showFront();
                deckIndex--;
                fromWastePile = true;
            }
            // recordMove runs before the card leaves its source, so whatever it stores still
            // reflects the source pile.
            recordMove(cardToMove, "F", wasOpen, false, false, -1, null);
            if (findWastePileOf(cardToMove) != null) {
                stockCards.remove(cardToMove);
                removedFromStock = true;
            } else {
                // Assumes tableauCards is not empty and that its last card is the one being moved.
                // An empty list throws here.
                removeFromTableau(findTableauFor(null, tableauCards.get(tableauCards.size() - 1)), tableauCards.get(tableauCards.size() - 1), null);
            }
            boolean flipNewTop = false;
            // A face-down card exposed on the tableau is marked open now, and its flip is animated
            // further down.
            if (!fromWastePile && tableauCards.size() > 0 && !tableauCards.get(tableauCards.size() - 1).getisOpen()) {
                tableauCards.get(tableauCards.size() - 1).setIsOpen(true);
                flipNewTop = true;
            }
            // The tableau is re-laid only when the card actually came from the stock.
            if (removedFromStock) {
                animateTableau(deckDealIndex);
            }
            if (tableauCards.size() > 0) {
                // For a waste-pile move there is no flip animation. The top card is shown face up
                // and made touchable at once, and the callback fires immediately.
                if (fromWastePile) {
                    tableauCards.get(tableauCards.size() - 1).showFront();
                    tableauCards.get(tableauCards.size() - 1).setIsOpen(true);
                    tableauCards.get(tableauCards.size() - 1).setOnTouchListener(cardTouchListener);
                    if (callback != null) {
                        callback.onAnimationEnd(false);
                    }
                } else if (flipNewTop) {
                    animateFlip(tableauCards.get(tableauCards.size() - 1), false, deckDealIndex, callback);
                } else if (callback != null) {
                    callback.onAnimationEnd(false);
                }
            } else if (callback != null) {
                callback.onAnimationEnd(false);
            }
            // Checked only after the piles have been updated, so it sees the position after the
            // move.
            checkAutoComplete();
            return;
        }
        // Non-ace path. Here the waste removal happens after recordMove, unlike the ace path,
        // where deckIndex is decremented first.
        if (moveNextToFoundation(cardToMove, x1, callback)) {
            // The card lying under the moved one decides whether it was open
            int index = 1;
            while (true) {
                if (index >= tableauCards.size()) {
                    break;
                } else if (tableauCards.get(index).toCode().equals(cardToMove.toCode())) {
                    wasOpen = tableauCards.get(index - 1).getisOpen();
                    break;
                } else {
                    index++;
                }
            }
            boolean fromWastePile = false;
            recordMove(cardToMove, "F", wasOpen, false, false, -1, null);
            if (findWastePileOf(cardToMove) != null) {
                cardToMove.showFront();
                stockCards.remove(cardToMove);
                deckIndex--;
                animateTableau(deckDealIndex);
                fromWastePile = true;
            } else {
                removeFromTableau(findTableauFor(null, tableauCards.get(tableauCards.size() - 1)), tableauCards.get(tableauCards.size() - 1), null);
            }
            boolean flipNewTop = false;
            if (!fromWastePile && tableauCards.size() > 0 && !tableauCards.get(tableauCards.size() - 1).getisOpen()) {
                tableauCards.get(tableauCards.size() - 1).setIsOpen(true);
                flipNewTop = true;
            }
            // The card animates back toward sourceViewForBack, not toward a foundation view. Any
            // placement onto a foundation is left to tryMoveToFoundation.
            float[] coords = {sourceViewForBack.getX(), sourceViewForBack.getY()};
            cardToMove.bringToFront();
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(cardToMove, View.X, coords[0]), ObjectAnimator.ofFloat(cardToMove, View.Y, coords[1]));
            animatorSet.setDuration(deckDealIndex);
            animatorSet.setInterpolator(new LinearInterpolator());
            addScore(10);
            // Runs before the animation starts and before the new top card is flipped.
            checkAutoComplete();
            animatorSet.start();
            if (tableauCards.size() > 0) {
                if (fromWastePile) {
                    tableauCards.get(tableauCards.size() - 1).showFront();
                    tableauCards.get(tableauCards.size() - 1).setIsOpen(true);
                    tableauCards.get(tableauCards.size() - 1).setOnTouchListener(cardTouchListener);
                    if (callback != null) {
                        callback.onAnimationEnd(false);
                        return;
                    }
                    return;
                } else if (flipNewTop) {
                    animateFlip(tableauCards.get(tableauCards.size() - 1), false, deckDealIndex, callback);
                    return;
                } else if (callback != null) {
                    callback.onAnimationEnd(false);
                    return;
                } else {
                    return;
                }
            } else if (callback != null) {
                callback.onAnimationEnd(false);
                return;
            } else {
                return;
            }
        } else if (adPaused) {
            rearrangeCardsAnimated(deckDealIndex, tableauCards, destinationViewForBack, false, false, 2359);
        }
    }

    /**
     * Begins the automatic finish. The autoCompleting guard makes repeat calls do nothing until it
     * is reset elsewhere.
     */
    private void lockBoardForAutoComplete() {
        if (autoCompleting) {
            return;
        }
        if (GameUtils.soundEnabled) {
            Log.d(logTag, "enableDisableView false 10239");
        }
        // Touch on the whole frame is disabled, and inputLocked is set, before runAutoMoves
        // starts, so the player cannot move cards during the automatic moves.
        BaseGameActivity.enableDisableView(findViewById(R.id.frmMain), false);
        inputLocked = true;
        currentRound = 0;
        hideNotification();
        autoCompleting = true;
        adPaused = false;
        busy = false;
        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
        stopAutoCompleteHandler();
        bottomRow.setEnabled(false);
        topRow.setEnabled(false);
        // Both flags are cleared so the auto-complete prompt is not offered again during this
        // game.
        autoCompleteDisabled = true;
        autoCompleteAllowed = false;
        runAutoMoves();
    }

    /**
     * Static, so the value is shared by every instance of this screen and outlives the activity.
     */
    public static boolean autoMoving = false;
    private boolean inputLocked = false;
    ImageView placeImage;
    /////////////////////// variables ///////////////////////
    long starttime = 0L;

    private void setUpLayout2() {

        FrameLayout.LayoutParams frmInnerMain_params = (FrameLayout.LayoutParams) findViewById(R.id.frmInnerMain).getLayoutParams();
        frmInnerMain_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        frmInnerMain_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        frmInnerMain_params.topMargin = BaseGameActivity.scale(65);
        // The bottom margin equals the banner ad height, so the play area ends above the ad strip.
        // The Empty twin below gets the same margins so that the two frames overlap exactly.
        frmInnerMain_params.bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        FrameLayout.LayoutParams frmInnerMainEmpty_params = (FrameLayout.LayoutParams) findViewById(R.id.frmInnerMainEmpty).getLayoutParams();
        frmInnerMainEmpty_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        frmInnerMainEmpty_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        frmInnerMainEmpty_params.topMargin = BaseGameActivity.scale(65);
        frmInnerMainEmpty_params.bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        if (gameHandler != null) {
            // Positions are read from frmInnerMain's measured size, which is 0 until a layout pass
            // has run. The 50 ms delay gives the margins set above a chance to take effect first.
            // If gameHandler is null, none of the card slots are placed.
            gameHandler.runDelayed(new Runnable() {
                @Override
                public void run() {

                    int Height = findViewById(R.id.frmInnerMain).getHeight();
                    int Width = findViewById(R.id.frmInnerMain).getWidth();
                    if (GameUtils.debugMode)
                        Log.d("HEIGHT_WIDTH", "setUpLayout_RightHanded_Portrait: " + findViewById(R.id.frmInnerMain).getHeight() + " , " + findViewById(R.id.frmInnerMain).getWidth());

                    FrameLayout.LayoutParams frmPathAnimView_Params = (FrameLayout.LayoutParams) findViewById(R.id.frmPathAnimView).getLayoutParams();
                    frmPathAnimView_Params.width = GamePreferences.getPortraitWidth();
                    // The animation frame starts 2.5 card heights from the top. This clears the
                    // top row plus the first part of the tableau.
                    frmPathAnimView_Params.topMargin = (int) (cardHeight * 2.5f);
                    frmPathAnimView_Params.bottomMargin = BaseGameActivity.scale(85);

                    FrameLayout.LayoutParams frmCardArrange_Params = (FrameLayout.LayoutParams) findViewById(R.id.frmCardArrange).getLayoutParams();
                    frmCardArrange_Params.width = GamePreferences.getPortraitWidth();
                    // The arrange frame starts 1.38 card heights down, just under the blind-card
                    // row, which sits at 1.2 card heights.
                    frmCardArrange_Params.topMargin = (int) (cardHeight * 1.38f);
                    frmCardArrange_Params.bottomMargin = BaseGameActivity.scale(85);

                    //ivAce1
                    FrameLayout.LayoutParams ivAce1_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivAce1).getLayoutParams();
                    ivAce1_Params.width = cardWidth;
                    ivAce1_Params.height = cardHeight;
                    // Each slot's X is a fraction of the inner frame width, minus half a card, so
                    // the fraction marks the card's centre. For example, with a width of 1000 px
                    // and a cardWidth of 98, 0.08 * 1000 - 49 = 31 px.
                    findViewById(R.id.ivAce1).setX((Width * .08f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivAce1).setY((Height * .02f));

                    //ivAce2
                    FrameLayout.LayoutParams ivAce2_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivAce2).getLayoutParams();
                    ivAce2_Params.width = cardWidth;
                    ivAce2_Params.height = cardHeight;
                    findViewById(R.id.ivAce2).setX((Width * .22f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivAce2).setY((Height * .02f));

                    // ivAce3
                    FrameLayout.LayoutParams ivAce3_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivAce3).getLayoutParams();
                    ivAce3_Params.width = cardWidth;
                    ivAce3_Params.height = cardHeight;
                    findViewById(R.id.ivAce3).setX((Width * .36f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivAce3).setY((Height * .02f));

                    //ivAce4
                    FrameLayout.LayoutParams ivAce4_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivAce4).getLayoutParams();
                    ivAce4_Params.width = cardWidth;
                    ivAce4_Params.height = cardHeight;
                    findViewById(R.id.ivAce4).setX((Width * .5f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivAce4).setY((Height * .02f));


                    if (gameHandler != null) {
                        // This runs 20 ms after the slot positions are set, so each foundation
                        // card snaps onto the current X/Y of its ace slot. Every card in a pile
                        // gets the same position, stacking them exactly on top of one another.
                        gameHandler.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (FoundationPile key : FoundationPile.values()) {
                                    // A pile with no list in the map is skipped. An empty list
                                    // does nothing.
                                    if (foundations.get(key) != null) {
                                        for (int i = 0; i < foundations.get(key).size(); i++) {
                                            if (key == FoundationPile.ONE) {
                                                foundations.get(key).get(i).setX(findViewById(R.id.ivAce1).getX());
                                                foundations.get(key).get(i).setY(findViewById(R.id.ivAce1).getY());
                                            } else if (key == FoundationPile.TWO) {
                                                foundations.get(key).get(i).setX(findViewById(R.id.ivAce2).getX());
                                                foundations.get(key).get(i).setY(findViewById(R.id.ivAce2).getY());
                                            } else if (key == FoundationPile.THREE) {
                                                foundations.get(key).get(i).setX(findViewById(R.id.ivAce3).getX());
                                                foundations.get(key).get(i).setY(findViewById(R.id.ivAce3).getY());
                                            } else if (key == FoundationPile.FOUR) {
                                                foundations.get(key).get(i).setX(findViewById(R.id.ivAce4).getX());
                                                foundations.get(key).get(i).setY(findViewById(R.id.ivAce4).getY());
                                            }
                                        }
                                    }
                                }
                                // Refreshes visible cards and the tableau only after the
                                // foundation cards have moved. The false argument is passed
                                // through as given.
                                arrangeTableau(false, false);
                                rearrangeTableau(false);
                            }
                        }, 20L);
                    }

                    //iv_bunch
                    FrameLayout.LayoutParams iv_bunch_Params = (FrameLayout.LayoutParams) findViewById(R.id.iv_bunch).getLayoutParams();
                    iv_bunch_Params.width = cardWidth;
                    iv_bunch_Params.height = cardHeight;
                    // The stock slot is centred at 92% of the width, the same column as
                    // ivBlindCard7.
                    findViewById(R.id.iv_bunch).setX((Width * .92f) - (cardWidth / 2.0f));
                    findViewById(R.id.iv_bunch).setY((Height * .02f));
                    if (gameHandler != null) {
                        // The 100 ms delay makes this run after the 20 ms foundation pass. Waste
                        // cards are stacked on the iv_bunch slot, then the tableau is arranged,
                        // then iv_bunch is raised so the stock image sits above the cards moved
                        // here.
                        gameHandler.runDelayed(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < wasteCards.size(); i++) {
                                    wasteCards.get(i).setX(findViewById(R.id.iv_bunch).getX());
                                    wasteCards.get(i).setY(findViewById(R.id.iv_bunch).getY());
                                }
                                arrangeTableau(false, true);
                                findViewById(R.id.iv_bunch).bringToFront();
                            }
                        }, 100L);
                    }

                    //iv_open_1
                    FrameLayout.LayoutParams iv_open_1_Params = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_1).getLayoutParams();
                    iv_open_1_Params.width = cardWidth;
                    iv_open_1_Params.height = cardHeight;
                    // The three open-card slots are centred at 64%, 71% and 78% of the width. They
                    // step by 7% so each one partly overlaps the next, unlike the 14% steps
                    // between foundation columns.
                    findViewById(R.id.iv_open_1).setX((Width * .64f) - (cardWidth / 2.0f));
                    findViewById(R.id.iv_open_1).setY((Height * .02f));


                    //iv_open_2
                    FrameLayout.LayoutParams iv_open_2_Params = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_2).getLayoutParams();
                    iv_open_2_Params.width = cardWidth;
                    iv_open_2_Params.height = cardHeight;
                    findViewById(R.id.iv_open_2).setX((Width * .71f) - (cardWidth / 2.0f));
                    findViewById(R.id.iv_open_2).setY((Height * .02f));

                    //iv_open_3
                    FrameLayout.LayoutParams iv_open_3_Params = (FrameLayout.LayoutParams) findViewById(R.id.iv_open_3).getLayoutParams();
                    iv_open_3_Params.width = cardWidth;
                    iv_open_3_Params.height = cardHeight;
                    findViewById(R.id.iv_open_3).setX((Width * .78f) - (cardWidth / 2.0f));
                    findViewById(R.id.iv_open_3).setY((Height * .02f));

                    //ivBlindCard1
                    FrameLayout.LayoutParams ivBlindCard1_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard1).getLayoutParams();
                    ivBlindCard1_Params.width = cardWidth;
                    ivBlindCard1_Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard1).setX((Width * .08f) - (cardWidth / 2.0f));
                    // Tableau slots sit 1.2 card heights below the top row, which leaves a gap of
                    // 0.2 card height between the two rows. Their columns reuse the foundation and
                    // open-slot X fractions: 0.08, 0.22, 0.36, 0.5, 0.64, 0.78 and 0.92.
                    findViewById(R.id.ivBlindCard1).setY((Height * .02f) + (cardHeight * 1.2f));

                    //ivBlindCard2
                    FrameLayout.LayoutParams ivBlindCard2_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard2).getLayoutParams();
                    ivBlindCard2_Params.width = cardWidth;
                    ivBlindCard2_Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard2).setX((Width * .22f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard2).setY((Height * .02f) + (cardHeight * 1.2f));

                    //ivBlindCard3
                    FrameLayout.LayoutParams ivBlindCard3_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard3).getLayoutParams();
                    ivBlindCard3_Params.width = cardWidth;
                    ivBlindCard3_Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard3).setX((Width * .36f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard3).setY((Height * .02f) + (cardHeight * 1.2f));

                    //ivBlindCard4
                    FrameLayout.LayoutParams ivBlindCard4_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard4).getLayoutParams();
                    ivBlindCard4_Params.width = cardWidth;
                    ivBlindCard4_Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard4).setX((Width * .5f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard4).setY((Height * .02f) + (cardHeight * 1.2f));


                    //ivBlindCard5
                    FrameLayout.LayoutParams ivBlindCard5_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard5).getLayoutParams();
                    ivBlindCard5_Params.width = cardWidth;
                    ivBlindCard5_Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard5).setX((Width * .64f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard5).setY((Height * .02f) + (cardHeight * 1.2f));

                    //ivBlindCard6
                    FrameLayout.LayoutParams ivBlindCard6_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard6).getLayoutParams();
                    ivBlindCard6_Params.width = cardWidth;
                    ivBlindCard6_Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard6).setX((Width * .78f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard6).setY((Height * .02f) + (cardHeight * 1.2f));

                    //ivBlindCard7
                    FrameLayout.LayoutParams ivBlindCard7_Params = (FrameLayout.LayoutParams) findViewById(R.id.ivBlindCard7).getLayoutParams();
                    ivBlindCard7_Params.width = cardWidth;
                    ivBlindCard7_Params.height = cardHeight;
                    findViewById(R.id.ivBlindCard7).setX((Width * .92f) - (cardWidth / 2.0f));
                    findViewById(R.id.ivBlindCard7).setY((Height * .02f) + (cardHeight * 1.2f));

                    //tvAutoComplete
                    int tvAutoCompleteWidth = scale(189);
                    LinearLayout.LayoutParams tvAutoComplete_params = (LinearLayout.LayoutParams) findViewById(R.id.tvAutoComplete).getLayoutParams();
                    tvAutoComplete_params.width = tvAutoCompleteWidth;
                    // Keeps the 189:50 aspect ratio at any scale. For example, with a width of 378
                    // px the height is 378 * 50 / 189 = 100 px and the bottom margin is 10 px.
                    tvAutoComplete_params.height = (tvAutoCompleteWidth * 50) / 189;
                    tvAutoComplete_params.bottomMargin = (tvAutoCompleteWidth * 5) / 189;


                }
            }, 50L);
        }

        ////////////////////////// frmAd //////////////////////////
        FrameLayout.LayoutParams linBannerAd_params = (FrameLayout.LayoutParams) findViewById(R.id.linBannerAd).getLayoutParams();
        // The banner containers are sized to AdSize.BANNER, matching the bottom margins used for
        // the play frames.
        linBannerAd_params.height = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        FrameLayout.LayoutParams linBannerAdEmpty_params = (FrameLayout.LayoutParams) findViewById(R.id.linBannerAdEmpty).getLayoutParams();
        linBannerAdEmpty_params.height = AdSize.BANNER.getHeightInPixels(getApplicationContext());


        ////////////////////////// Playing //////////////////////////
        int PlayingRoyalValueWidth = scale(385);
        FrameLayout.LayoutParams linPlayingValue = (FrameLayout.LayoutParams) findViewById(R.id.linPlayingValue).getLayoutParams();
        linPlayingValue.width = PlayingRoyalValueWidth;
        // The header bar keeps a 385:60 ratio. For example, with a width of 770 px the height is
        // 770 * 60 / 385 = 120 px.
        linPlayingValue.height = (PlayingRoyalValueWidth * 60) / 385;
        linPlayingValue.topMargin = scale(5);
        linPlayingValue.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        FrameLayout.LayoutParams linPlayingValueEmpty = (FrameLayout.LayoutParams) findViewById(R.id.linPlayingValueEmpty).getLayoutParams();
        linPlayingValueEmpty.width = PlayingRoyalValueWidth;
        linPlayingValueEmpty.height = (PlayingRoyalValueWidth * 60) / 385;
        linPlayingValueEmpty.topMargin = scale(5);
        linPlayingValueEmpty.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;


        //ivSeparatorHeader1
        int ivSeparatorHeaderWidth1 = scale(1);
        LinearLayout.LayoutParams ivSeparatorHeader1_Params = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader1).getLayoutParams();
        ivSeparatorHeader1_Params.width = ivSeparatorHeaderWidth1;
        // Separators are 1 scaled unit wide and 45 units tall, so a width of 2 px gives a height
        // of 90 px.
        ivSeparatorHeader1_Params.height = ivSeparatorHeaderWidth1 * 45;

        //ivSeparatorHeader2
        int ivSeparatorHeaderWidth2 = scale(1);
        LinearLayout.LayoutParams ivSeparatorHeader2_Params = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorHeader2).getLayoutParams();
        ivSeparatorHeader2_Params.width = ivSeparatorHeaderWidth2;
        ivSeparatorHeader2_Params.height = ivSeparatorHeaderWidth2 * 45;

        //Title
        int title_text_size = scale(25);
        ((MyTitleTextView) findViewById(R.id.tvScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX, title_text_size);
        ((MyTitleTextView) findViewById(R.id.tvScore)).setTypeface(GamePreferences.getInstance().boldFont);
        ((MyTitleTextView) findViewById(R.id.tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, title_text_size);
        ((MyTitleTextView) findViewById(R.id.tvTime)).setTypeface(GamePreferences.getInstance().boldFont);
        ((MyTitleTextView) findViewById(R.id.tvMoves)).setTextSize(TypedValue.COMPLEX_UNIT_PX, title_text_size);
        ((MyTitleTextView) findViewById(R.id.tvMoves)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvScoreValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(22));
        ((TextView) findViewById(R.id.tvScoreValue)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(22));
        ((TextView) findViewById(R.id.tvTimeValue)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextView) findViewById(R.id.tvMovesValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(22));
        ((TextView) findViewById(R.id.tvMovesValue)).setTypeface(GamePreferences.getInstance().boldFont);

        ////////////////////////// Footer //////////////////////////

        int linFooter_width = scale(385);
        FrameLayout.LayoutParams linFooterMainOuter_Params = (FrameLayout.LayoutParams) findViewById(R.id.linFooterMainOuter).getLayoutParams();
        linFooterMainOuter_Params.width = linFooter_width;
        // The footer keeps a 385:70 ratio with a bottom margin of 10/385 of its width. For
        // example, with a width of 385 px the height is 70 px and the margin is 10 px.
        linFooterMainOuter_Params.height = (linFooter_width * 70) / 385;
        linFooterMainOuter_Params.bottomMargin = (linFooter_width * 10) / 385;


        //ivSeparatorFooter1
        int ivSeparatorFooterWidth1 = scale(1);
        LinearLayout.LayoutParams ivSeparatorFooter1_Params = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter1).getLayoutParams();
        ivSeparatorFooter1_Params.width = ivSeparatorFooterWidth1;
        ivSeparatorFooter1_Params.height = ivSeparatorFooterWidth1 * 35;

        //ivSeparatorFooter2
        int ivSeparatorFooterWidth2 = scale(1);
        LinearLayout.LayoutParams ivSeparatorFooter2_Params = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter2).getLayoutParams();
        ivSeparatorFooter2_Params.width = ivSeparatorFooterWidth2;
        ivSeparatorFooter2_Params.height = ivSeparatorFooterWidth2 * 35;

        //ivSeparatorFooter3
        int ivSeparatorFooterWidth3 = scale(1);
        LinearLayout.LayoutParams ivSeparatorFooter3_params = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter3).getLayoutParams();
        ivSeparatorFooter3_params.width = ivSeparatorFooterWidth3;
        ivSeparatorFooter3_params.height = ivSeparatorFooterWidth3 * 35;

        //ivSeparatorFooter4
        int ivSeparatorFooterWidth4 = scale(1);
        LinearLayout.LayoutParams ivSeparatorFooter4_params = (LinearLayout.LayoutParams) findViewById(R.id.ivSeparatorFooter4).getLayoutParams();
        ivSeparatorFooter4_params.width = ivSeparatorFooterWidth4;
        ivSeparatorFooter4_params.height = ivSeparatorFooterWidth4 * 35;

        //settings
        int settingWidth = scale(38);
        LinearLayout.LayoutParams btnSetting_params = (LinearLayout.LayoutParams) findViewById(R.id.btnSetting).getLayoutParams();
        btnSetting_params.width = settingWidth;
        // Each footer button is 38:40. For example, with a width of 76 px the height is 76 * 40 /
        // 38 = 80 px.
        btnSetting_params.height = (settingWidth * 40) / 38;

        //settingsTextView
        int settings_ts = scale(15);
        ((TextView) findViewById(R.id.tvSetting)).setTextSize(TypedValue.COMPLEX_UNIT_PX, settings_ts);
        ((TextView) findViewById(R.id.tvSetting)).setTypeface(GamePreferences.getInstance().boldFont);

        //magic coin
        int magicCoinWidth = scale(38);
        LinearLayout.LayoutParams btnMagicCoin_params = (LinearLayout.LayoutParams) findViewById(R.id.btnMagicCoin).getLayoutParams();
        btnMagicCoin_params.width = magicCoinWidth;
        btnMagicCoin_params.height = (magicCoinWidth * 40) / 38;

        //magic coin TextView
        int magic_coin_ts = scale(15);
        ((TextView) findViewById(R.id.tvMagicCoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, magic_coin_ts);
        ((TextView) findViewById(R.id.tvMagicCoin)).setTypeface(GamePreferences.getInstance().boldFont);

        //play
        int playWidth = scale(38);
        LinearLayout.LayoutParams btnPlay_params = (LinearLayout.LayoutParams) findViewById(R.id.btnPlay).getLayoutParams();
        btnPlay_params.width = playWidth;
        btnPlay_params.height = (playWidth * 40) / 38;

        //play textview
        int setPlay_ts = scale(15);
        ((TextView) findViewById(R.id.tvPlay)).setTextSize(TypedValue.COMPLEX_UNIT_PX, setPlay_ts);
        ((TextView) findViewById(R.id.tvPlay)).setTypeface(GamePreferences.getInstance().boldFont);

        //Hint
        int hintWidth = scale(38);
        LinearLayout.LayoutParams btnHint_params = (LinearLayout.LayoutParams) findViewById(R.id.btnHint).getLayoutParams();
        btnHint_params.width = hintWidth;
        btnHint_params.height = (hintWidth * 40) / 38;

        //hint textview
        int set_hint_ts = scale(15);
        ((TextView) findViewById(R.id.tvHint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, set_hint_ts);
        ((TextView) findViewById(R.id.tvHint)).setTypeface(GamePreferences.getInstance().boldFont);


        //undo
        int undoWidth = scale(38);
        LinearLayout.LayoutParams btnUndo_params = (LinearLayout.LayoutParams) findViewById(R.id.btnUndo).getLayoutParams();
        btnUndo_params.width = undoWidth;
        btnUndo_params.height = (undoWidth * 40) / 38;

        //undo textview
        int set_undo_ts = scale(15);
        ((TextView) findViewById(R.id.tvUndo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, set_undo_ts);
        ((TextView) findViewById(R.id.tvUndo)).setTypeface(GamePreferences.getInstance().boldFont);


        FrameLayout.LayoutParams linNotification_params = (FrameLayout.LayoutParams) findViewById(R.id.linNotification).getLayoutParams();
        // Unlike the other sizes here, the 60 is subtracted in raw pixels and is not passed
        // through scale().
        linNotification_params.width = GamePreferences.getPortraitWidth() - 60;
        linNotification_params.bottomMargin = scale(120);

        //text
        ((TextView) findViewById(R.id.tvNotification)).setPadding(0, scale(5), 0, scale(5));
        ((TextView) findViewById(R.id.tvNotification)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(15));
        ((TextView) findViewById(R.id.tvNotification)).setTypeface(GamePreferences.getInstance().boldFont);

        //////////////////////// Coin ////////////////////////////////

        ((TextViewOutline) findViewById(R.id.tvGameName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(40));
        ((TextViewOutline) findViewById(R.id.tvGameName)).setTypeface(GamePreferences.getInstance().digitalFont);
        // Lifts the centre panel above both the 85-unit footer area and the banner ad.
        int frmCenter_height = scale(85) + AdSize.BANNER.getHeightInPixels(getApplicationContext());
        FrameLayout.LayoutParams ss_linCenter_Params = (FrameLayout.LayoutParams) findViewById(R.id.ss_linCenter).getLayoutParams();
        ss_linCenter_Params.bottomMargin = frmCenter_height;

        int ss_linCoin_width = scale(385);
        LinearLayout.LayoutParams ss_frm_coin_bg_Params = (LinearLayout.LayoutParams) findViewById(R.id.ss_frm_coin_bg).getLayoutParams();
        ss_frm_coin_bg_Params.width = ss_linCoin_width;
        // The coin background keeps a 385:25 ratio; with a width of 385 px the height is 25 px.
        ss_frm_coin_bg_Params.height = (ss_linCoin_width * 25) / 385;

        int ss_iv_separator_width = scale(1);
        FrameLayout.LayoutParams ss_iv_separator_Params = (FrameLayout.LayoutParams) findViewById(R.id.ss_iv_separator).getLayoutParams();
        ss_iv_separator_Params.width = ss_iv_separator_width;

        int ss_linBetValue_width = scale(192);
        FrameLayout.LayoutParams ss_lin_bet_value_Params = (FrameLayout.LayoutParams) findViewById(R.id.ss_lin_bet_value).getLayoutParams();
        // The bet and "you have" halves are each 192 units wide, which fits both halves plus the
        // 1-unit separator inside the 385-unit coin bar.
        ss_lin_bet_value_Params.width = ss_linBetValue_width;

        ((TextView) findViewById(R.id.ss_tv_bet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(15));
        ((TextView) findViewById(R.id.ss_tv_bet)).setTypeface(GamePreferences.getInstance().boldFont);

        int ss_iv_betValue_height = scale(14);
        LinearLayout.LayoutParams ss_iv_bet_value_Params = (LinearLayout.LayoutParams) findViewById(R.id.ss_iv_bet_value).getLayoutParams();
        ss_iv_bet_value_Params.height = ss_iv_betValue_height;
        ss_iv_bet_value_Params.width = ss_iv_betValue_height;
        // The margin is 3/14 of the icon size; a 28 px icon gets a 6 px left margin.
        ss_iv_bet_value_Params.leftMargin = (ss_iv_betValue_height * 3) / 14;

        ((TextView) findViewById(R.id.ss_tv_bet_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(18));
        ((TextView) findViewById(R.id.ss_tv_bet_value)).setTypeface(GamePreferences.getInstance().boldFont);


        int ss_you_have_width = scale(192);
        FrameLayout.LayoutParams ss_you_have_Params = (FrameLayout.LayoutParams) findViewById(R.id.ss_lin_you_have).getLayoutParams();
        ss_you_have_Params.width = ss_you_have_width;


        ((TextView) findViewById(R.id.ss_tv_you_have)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(15));
        ((TextView) findViewById(R.id.ss_tv_you_have)).setTypeface(GamePreferences.getInstance().boldFont);

        int ss_iv_you_have_height = scale(14);
        LinearLayout.LayoutParams iv_you_have_Params = (LinearLayout.LayoutParams) findViewById(R.id.ss_iv_you_have).getLayoutParams();
        iv_you_have_Params.height = ss_iv_you_have_height;
        iv_you_have_Params.width = ss_iv_you_have_height;
        iv_you_have_Params.leftMargin = (ss_iv_you_have_height * 3) / 14;


        ((TextView) findViewById(R.id.ss_tv_you_have_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(18));
        ((TextView) findViewById(R.id.ss_tv_you_have_value)).setTypeface(GamePreferences.getInstance().boldFont);


    }
    NoMoreMovesDialog cardAnimator;
    ScorecardPopup scorecardPopup;
    int counterValue;
    ImageView wasteSlot2;
    ImageView wasteSlot1;
    private boolean isStarted = false;
    private boolean isHintVisible = false;
    boolean isDialogShown = false;
    private boolean isAutoFinishing = false;
    private boolean isRestarting = false;
    ArrayList<CardGroup> hints = new ArrayList<>();
    private long lastActionTime;

    private boolean isKing(PlayingCardView card) {
        if (card.getRank() == 13) {
            return true;
        } else {
            return false;
        }
    }

    // Deals one card from the stock, or turns the dealt cards back over when the stock is empty.
    private void drawStock(int time) {
        // Here wasteCards is the face-down pile still to deal and stockCards the face-up dealt
        // cards, so a size above zero means there is a card left to deal.
        if (wasteCards.size() > 0) {
            incrementMoves();
            canUndo = true;
            float startingX = 0, startingY = 0, startingX1 = 0, startingY1 = 0, startingX2 = 0, startingY2 = 0;
            // The slot chosen depends on how many cards are already face up: zero, one or two go
            // to the first, second or third slot, three or more make the whole fan shift.
            if (stockCards.size() == 0) {
                startingX = wasteSlot1.getX();
                startingY = wasteSlot1.getY();
            } else if (stockCards.size() == 1) {
                startingX = wasteSlot2.getX();
                startingY = wasteSlot2.getY();
            } else if (stockCards.size() == 2) {
                startingX = wasteSlot3.getX();
                startingY = wasteSlot3.getY();
            } else {
                startingX = wasteSlot1.getX();
                startingY = wasteSlot1.getY();
                startingX1 = wasteSlot2.getX();
                startingY1 = wasteSlot2.getY();
                startingX2 = wasteSlot3.getX();
                startingY2 = wasteSlot3.getY();
            }
            AnimatorSet animatorSet = new AnimatorSet();
            // With three or more dealt cards, the two newest face-up cards slide one slot left and
            // the new card takes the third slot, so the fan always shows the last three.
            if (stockCards.size() > 2) {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.X, startingX),
                        ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.Y, startingY),
                        ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.X, startingX1),
                        ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.Y, startingY1),
                        ObjectAnimator.ofFloat(wasteCards.get(0), View.X, startingX2),
                        ObjectAnimator.ofFloat(wasteCards.get(0), View.Y, startingY2)
                );
            } else {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(wasteCards.get(0), View.X, startingX),
                        ObjectAnimator.ofFloat(wasteCards.get(0), View.Y, startingY)
                );
            }
            wasteCards.get(0).bringToFront();
            wasteCards.get(0).showFront();
            wasteCards.get(0).setIsOpen(true);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(time);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    busy = false;
                    if (stockCards.size() > 0) {
                        stockCards.get(stockCards.size() - 1).setOnTouchListener(cardTouchListener);
                    }
                    animationsRunning = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // When the card being dealt is the last face-down one, the stock image shows
                    // the empty base.
                    if (wasteCards.size() == 1) {
                        stockView.setImageResource(R.drawable.iv_bunch_base);
                    }
                    // The move is recorded before the card changes lists, so undo sees its place
                    // as it was before the deal.
                    recordMove(wasteCards.get(0), "O", false, false, false, -1, null);
                    stockCards.add(wasteCards.get(0));
                    wasteCards.remove(0);
                    // Every dealt card loses its touch listener while the deal runs;
                    // onAnimationEnd gives it back only to the top face-up card.
                    for (int i1 = 0; i1 < stockCards.size(); i1++) {
                        stockCards.get(i1).setOnTouchListener(null);
                    }
                }
            });
            animatorSet.start();

        } else {
            canUndo = true;
            final float startingXs = stockView.getX();
            final float startingYs = stockView.getY();
            // In relaxed scoring every third reset costs 20 points, so three resets cost 20 in
            // all; otherwise each reset costs 100.
            if (GamePreferences.isThreeCardForCurrentGame()) {
                dealCount++;
                if (dealCount == 3) {
                    score -= 20;
                    dealCount = 0;
                }
            } else {
                score -= 100;
            }
            // The score never goes below zero after a reset penalty.
            if (score < 0) {
                score = 0;
            }
            ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
            // The reset is recorded once, before any card moves, so undo can restore the whole
            // face-up pile as one step.
            recordMove(null, "D", false, false, false, -1, null);
            for (int i1 = 0; i1 < stockCards.size(); i1++) {
                final int index = i1;

                ObjectAnimator cardX = ObjectAnimator.ofFloat(stockCards.get(index), View.X, startingXs);
                ObjectAnimator cardY = ObjectAnimator.ofFloat(stockCards.get(index), View.Y, startingYs);
                // Each card is turned face down and closed before it returns to the stock
                // position.
                stockCards.get(index).showBack();
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        cardX, cardY
                );
                animatorSet.setDuration(100);
                stockCards.get(index).setIsOpen(false);
                clearBusy();
                // The busy flag is cleared when the animation is queued, not when it ends, so the
                // next tap is accepted during the 100 ms return.
                busy = false;

                stockCards.get(index).setOnTouchListener(null);
                wasteCards.add(stockCards.get(index));
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Only the listener for the last card clears the list, so the reset
                        // happens once; the size is read at end time, after every card was queued
                        // into wasteCards.
                        if (index == stockCards.size() - 1) {
                            // The list is replaced rather than cleared; the same cards were
                            // already appended to wasteCards in dealing order.
                            stockCards = new ArrayList<>();
                            stockView.setImageResource(0);
                            stockView.setVisibility(View.VISIBLE);
                            animationsRunning = false;
                        }
                    }
                });
                animatorSet.start();
            }

        }
    }

    private void finishMove() {
        if (!isPaused) {
            // When the game is not paused and a notification is shown, the move ends here without
            // clearing hints or showing a new hint.
            if (findViewById(R.id.tvNotification).getVisibility() == View.VISIBLE) {
                return;
            }
        }
        hints.clear();
        // A new list replaces the cleared one, so any reference still held to the old list keeps
        // no hints.
        hints = new ArrayList<>();
        canUndo = false;
        showAutoHint();
    }

    private void checkPossibleMove(final int time, final PlayingCardView card, final GameEventCallbacks callback) {
        boolean validPileFound = false;
        ArrayList<PlayingCardView> currentPile = findPileContaining(card, true);
        ImageView currentHolder = null;
        if (currentPile != null) {
            currentHolder = findColumnContaining(currentPile);
        }
        final ImageView p = currentHolder;
        // An ace always goes to the first foundation view; addToFoundation runs before the
        // animation starts.
        if (card.getRank() == 1) {
            card.setOnTouchListener(null);
            setBoardInteractive(false);
            if (GameUtils.soundEnabled) {
                Log.d("CheckForPossibleMove", "card.getRank() == 1");
            }
            addToFoundation(card);
            animateCardMove(time, card, currentPile, foundationOne, p, 0, callback);

        } else {
            if (GameUtils.soundEnabled) {
                Log.d("CheckForPossibleMove", "card.getRank() != 1");
            }
            addToFoundation(card);
            // For any other rank the foundation is tried first, then each tableau column in Column
            // order, and the first valid column is used.
            ImageView foundationHolder = findFoundationWithSameRank(card);
            if (foundationHolder != null) {
                card.setOnTouchListener(null);
                setBoardInteractive(false);
                if (GameUtils.soundEnabled) {
                    Log.d("CheckForPossibleMove", "imageView != null");
                }
                animateCardMove(time, card, currentPile, foundationHolder, p, -1, callback);
            } else {
                if (GameUtils.soundEnabled) {
                    Log.d("CheckForPossibleMove", "imageView == null");
                }
                for (Column column : Column.values()) {
                    if (tableauPiles.get(column) != null && matchesAlternateColor(tableauPiles.get(column), card)) {
                        card.setOnTouchListener(null);
                        setBoardInteractive(false);
                        if (GameUtils.soundEnabled) {
                            Log.d("CheckForPossibleMove", "CheckForValidMove(FinalArrayOfSeven.get(type), card)");
                        }
                        moveCardToTableau(null, time, card, tableauPiles.get(column), currentPile, p, getColumnView(column), null);
                        validPileFound = true;
                        break;
                    }
                }

                // When no column accepts the card and adPaused is set, a card from the waste pile
                // animates the tableau; any other card goes back to its pile.
                if (!validPileFound && adPaused) {
                    if (GameUtils.soundEnabled) {
                        Log.d("CheckForPossibleMove", "isCardMove");
                    }
                    if (findWastePileOf(card) != null) {
                        animateTableau(time);
                        return;
                    }
                    rearrangeCardsAnimated(time, currentPile, p, false, false, 6381);
                }

            }
        }
    }

    /**
     * Deals up to three cards from the stock, or turns the dealt cards back over when the stock is empty.
     */
    private void drawStockThree(int time) {
        if (wasteCards.size() > 0) {
            incrementMoves();
            canUndo = true;
            ArrayList<PlayingCardView> dealCardList = new ArrayList<>();
            float startingX = 0, startingY = 0, startingX1 = 0, startingY1 = 0, startingX2 = 0, startingY2 = 0;
            startingX = wasteSlot1.getX();
            startingY = wasteSlot1.getY();
            startingX1 = wasteSlot2.getX();
            startingY1 = wasteSlot2.getY();
            startingX2 = wasteSlot3.getX();
            startingY2 = wasteSlot3.getY();
            ObjectAnimator cardX, cardY;
            // Three or more cards left to deal: they are dealt as a group of three to the three
            // waste slots.
            if (wasteCards.size() > 2) {

                // Cards already face up all move to the first slot so the new three cover them.
                for (int i1 = 0; i1 < stockCards.size(); i1++) {
                    cardX = ObjectAnimator.ofFloat(stockCards.get(i1), View.X, startingX);
                    cardY = ObjectAnimator.ofFloat(stockCards.get(i1), View.Y, startingY);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(
                            cardX, cardY
                    );
                    animatorSet.setDuration(time);
                    animatorSet.start();
                }
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(wasteCards.get(0), View.X, startingX),
                        ObjectAnimator.ofFloat(wasteCards.get(0), View.Y, startingY),
                        ObjectAnimator.ofFloat(wasteCards.get(1), View.X, startingX1),
                        ObjectAnimator.ofFloat(wasteCards.get(1), View.Y, startingY1),
                        ObjectAnimator.ofFloat(wasteCards.get(2), View.X, startingX2),
                        ObjectAnimator.ofFloat(wasteCards.get(2), View.Y, startingY2)
                );
                wasteCards.get(0).showFront();
                wasteCards.get(0).bringToFront();
                wasteCards.get(1).showFront();
                wasteCards.get(1).bringToFront();
                wasteCards.get(2).showFront();
                wasteCards.get(2).bringToFront();
                // When the three just dealt were the last face-down cards, the stock image shows
                // the empty base.
                if (wasteCards.size() <= 3) {
                    stockView.setImageResource(R.drawable.iv_bunch_base);
                }
                dealCardList.add(wasteCards.get(0));
                dealCardList.add(wasteCards.get(1));
                dealCardList.add(wasteCards.get(2));
                // The three cards are recorded as one move so a single undo returns all of them.
                addFinalRecord(dealCardList, "O");
                stockCards.add(wasteCards.get(0));
                stockCards.add(wasteCards.get(1));
                stockCards.add(wasteCards.get(2));
                // Index 0 is removed three times because each removal shifts the next card down to
                // index 0.
                wasteCards.remove(0);
                wasteCards.remove(0);
                wasteCards.remove(0);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(time);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        deckIndex = 3;
                        if (stockCards.size() > 0) {
                            stockCards.get(stockCards.size() - 1).setOnTouchListener(cardTouchListener);
                        }
                        busy = false;
                        animationsRunning = false;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        for (int i1 = 0; i1 < stockCards.size(); i1++) {
                            stockCards.get(i1).setIsOpen(true);
                            stockCards.get(i1).setOnTouchListener(null);
                        }
                    }
                });
                animatorSet.start();
            } else if (wasteCards.size() == 2) {
                for (int i1 = 0; i1 < stockCards.size(); i1++) {
                    cardX = ObjectAnimator.ofFloat(stockCards.get(i1), View.X, startingX);
                    cardY = ObjectAnimator.ofFloat(stockCards.get(i1), View.Y, startingY);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(
                            cardX, cardY
                    );
                    animatorSet.setDuration(time);
                    animatorSet.start();
                }
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(wasteCards.get(0), View.X, startingX1),
                        ObjectAnimator.ofFloat(wasteCards.get(0), View.Y, startingY1),
                        ObjectAnimator.ofFloat(wasteCards.get(1), View.X, startingX2),
                        ObjectAnimator.ofFloat(wasteCards.get(1), View.Y, startingY2)
                );
                wasteCards.get(0).showFront();
                wasteCards.get(0).bringToFront();
                wasteCards.get(1).showFront();
                wasteCards.get(1).bringToFront();
                if (wasteCards.size() <= 3) {
                    stockView.setImageResource(R.drawable.iv_bunch_base);
                }
                dealCardList.add(wasteCards.get(0));
                dealCardList.add(wasteCards.get(1));
                addFinalRecord(dealCardList, "O");
                stockCards.add(wasteCards.get(0));
                stockCards.add(wasteCards.get(1));
                wasteCards.remove(0);
                wasteCards.remove(0);
                animatorSet.setInterpolator(new LinearInterpolator());
                animatorSet.setDuration(time);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        deckIndex = 3;
                        stockCards.get(stockCards.size() - 1).setOnTouchListener(cardTouchListener);
                        busy = false;
                        animationsRunning = false;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        for (int i1 = 0; i1 < stockCards.size(); i1++) {
                            stockCards.get(i1).setIsOpen(true);
                            stockCards.get(i1).setOnTouchListener(null);
                        }
                    }
                });
                animatorSet.start();
            } else {
                // A single remaining card uses the one-card deal with a fixed 150 ms duration.
                drawStock(150);
            }
        } else {
            canUndo = true;
            final float startingXs = stockView.getX();
            final float startingYs = stockView.getY();
            // The full reset is recorded as one move before the cards go back face down.
            addFinalRecord(null, "D");
            for (int i1 = 0; i1 < stockCards.size(); i1++) {
                final int index = i1;
                ObjectAnimator cardX = ObjectAnimator.ofFloat(stockCards.get(index), View.X, startingXs);
                ObjectAnimator cardY = ObjectAnimator.ofFloat(stockCards.get(index), View.Y, startingYs);
                stockCards.get(index).showBack();
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(
                        cardX, cardY
                );
                animatorSet.setDuration(100);
                stockCards.get(index).setIsOpen(false);
                clearBusy();
                busy = false;
                stockCards.get(index).setOnTouchListener(null);
                wasteCards.add(stockCards.get(index));
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (index == stockCards.size() - 1) {
                            stockCards = new ArrayList<>();
                            deckIndex = 3;
                            stockView.setImageResource(0);
                            stockView.setVisibility(View.VISIBLE);
                            animationsRunning = false;
                        }
                    }
                });
                animatorSet.start();
            }

        }
    }

    private void moveSingleCard(final PlayingCardView view, final int time, final AnimationEndCallback callback) {
        ArrayList<PlayingCardView> currentPile = findPileContaining(view, true);
        ImageView currentHolder = null;
        if (currentPile != null) {
            currentHolder = findColumnContaining(currentPile);
        }
        final ImageView v = currentHolder;
        // An ace always targets the first foundation view; other ranks target the foundation found
        // for that card, which may be null.
        if (view.getRank() == 1) {
            addToFoundation(view);
            moveCard(view, currentPile, foundationOne, v, 0, time, callback);
        } else {
            addToFoundation(view);
            moveCard(view, currentPile, findFoundationWithSameRank(view), v, -1, time, callback);
        }
    }

    private void undoMove() {
        if (moveHistory.size() > 0) {
            hideNotification();
            // The first undo of a game charges the bet again and adds one to the saved count for
            // this mode; later undos only refresh the undo state.
            if (!canAutoMove) {
                startAutoMove();
                canAutoMove = true;
                canHint = true;
                markGameStarted();
                GamePreferences.setIntByKey(PrefKeys.solitaireKey, GamePreferences.getIntByKey(PrefKeys.solitaireKey) + 1);
                HomeScreen.pendingWinAmount -= betAmount;
                GamePreferences.setChips((GamePreferences.getChips() - betAmount));
                updateBetAndBalanceLabels();
            } else if (canAutoMove && !canHint) {
                startAutoMove();
                canAutoMove = true;
                canHint = true;
                markGameStarted();
            }
            // autoMoving stays set until the undo callback ends, so other moves wait while it
            // runs.
            autoMoving = true;
            dispatchMove(new ChangeListener() {
                @Override
                public void onChange() {
                    // The history entry is removed only after the undo has been applied in the
                    // callback.
                    moveHistory.remove(moveHistory.size() - 1);
                    if (wasteCards.size() != 0) {
                        incrementMoves();
                    }
                    if (wasteCards.size() > 0) {
                        stockView.setImageResource(0);
                        stockView.setVisibility(View.VISIBLE);
                    }
                    // During auto-complete each undo starts the next one until the history is
                    // empty; on an exception the history is cleared and the controls are turned
                    // back on.
                    if (autoCompleting) {
                        try {
                            undoMove();
                        } catch (Exception e) {
                            e.printStackTrace();
                            autoMoving = false;
                            autoCompleting = false;
                            setInputEnabled(true);
                            moveHistory = new ArrayList<>();
                            if (highlightView != null) {
                                highlightView.clearColorFilter();
                            }
                        }
                    } else {
                        autoMoving = false;
                    }
                    checkAutoComplete();
                }
            });
        } else {
            autoMoving = false;
        }
    }

    private void startHighlightPulse(boolean repeat) {
        findViewById(R.id.btn_pause_highlighting).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_pause_highlighting).setAlpha(0.0f);
        // The alpha goes 0 to 0.8 and back to 0 in 400 ms, making one full pulse per run.
        ObjectAnimator highlightFadeIn = ObjectAnimator.ofFloat(findViewById(R.id.btn_pause_highlighting), View.ALPHA, 0.0f, 0.8f, 0.0f);
        glowAnimatorSet = new AnimatorSet();
        glowAnimatorSet.playTogether(highlightFadeIn);
        glowAnimatorSet.setDuration(400);
        glowAnimatorSet.setInterpolator(new LinearInterpolator());
        glowAnimatorSet.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Unless it was cancelled, the pulse runs again after an 800 ms pause each time it
                // ends; cancelling the set stops the loop.
                if (!cancelled && repeat) {
                    animation.setStartDelay(800);
                    animation.start();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cancelled = false;
            }
        });
        glowAnimatorSet.start();
    }

    private void checkMultiCardMove(final int time, final ArrayList<PlayingCardView> multipleCardPile, final GameEventCallbacks callback) {
        // A null or empty stack is ignored.
        if (multipleCardPile == null || multipleCardPile.size() == 0) {
            return;
        }
        boolean validPileFound = false;
        ArrayList<PlayingCardView> currentPile = findPileContaining(multipleCardPile.get(0), true);
        ImageView currentHolder = null;
        if (currentPile != null) {
            currentHolder = findColumnContaining(currentPile);
        }
        final ImageView validTargetHolder = currentHolder;

        for (Column column : Column.values()) {
            // Only the bottom card of the stack is checked against each column; the whole stack
            // moves to the first column that accepts it.
            if (tableauPiles.get(column) != null && matchesAlternateColor(tableauPiles.get(column), multipleCardPile.get(0))) {
                moveCardStackToPile(time, multipleCardPile, tableauPiles.get(column), currentPile, validTargetHolder, getColumnView(column), callback);
                validPileFound = true;
                break;
            }
        }

        if (!validPileFound && adPaused) {
            if (GameUtils.soundEnabled) {
                Log.d("ORLAN", "CheckForPossibleMoveForMultipleCards 7636: ");
            }
            rearrangeCardsAnimated(time, currentPile, validTargetHolder, false, false, 6329);
        }
    }
    int cardCount2;
    int soundCounter;
    private boolean soundResetDisabled = false;
    private boolean autoMoveCancelled = false;


    private void moveWasteToFoundation() {
        // Only the top card of the first entry in foundationPiles is tried; if it cannot go to a
        // foundation, the main frame is re-enabled instead.
        if (foundationPiles.get(0).getCards() != null && foundationPiles.get(0).getCards().size() > 0) {
            PlayingCardView cardToFm = (PlayingCardView) foundationPiles.get(0).getCards().get(foundationPiles.get(0).getCards().size() - 1);

            if (canPlaceOnFoundation(cardToFm)) {
                stopAutoCompleteHandler();
                adPaused = false;
                // Flags are cleared before the move starts so the completion callback can chain
                // into tryAutoComplete with a clean state.
                busy = false;
                moveSingleCard(cardToFm, 150, new AnimationEndCallback() {
                    @Override
                    public void onComplete(boolean isCancel) {
                        super.onFinished();
                        tryAutoComplete(150);
                    }
                });
                if (gameHandler != null) {
                    gameHandler.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            if (foundationPiles.size() > 0) {
                                // The removal of the first waste card is scheduled 150 ms later to
                                // match the move animation length; if gameHandler is null the card
                                // stays in foundationPiles.
                                foundationPiles.remove(0);
                            }
                        }
                    }, 150L);
                }
            } else {


                if (utility.GameUtils.showMessageLog) Log.d(logTag,"enableDisableView true 3844");
                enableDisableView(findViewById(R.id.frmMain), true);
            }
        } else {


            if (utility.GameUtils.showMessageLog) Log.d(logTag,"enableDisableView true 3851");
            enableDisableView(findViewById(R.id.frmMain), true);
        }


    }

    private void startScoreTimer() {
        timer = new CountDownTimer(10000L, 1000L) {
            @Override
            public void onTick(long l) {
                // Any auto-move activity, running or cancelled, stops this countdown; otherwise
                // the remaining milliseconds are kept in animDuration2.
                if (isAutoMoving || autoMoveCancelled) {
                    this.cancel();
                } else {
                    animDuration2 = l;
                }
            }

            @Override
            public void onFinish() {

                // Every full 10-second period without interruption costs 2 points, clamped so the
                // score never goes below 0, then the timer restarts itself, so it repeats until
                // cancelled.
                score = score - 2;
                if (score < 0) {
                    score = 0;
                }
                ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
                startScoreTimer();

            }
        }.start();
    }

    private boolean matchesAlternateColor(ArrayList<PlayingCardView> pile, PlayingCardView card) {
        ArrayList<String> allowedCardTypes = new ArrayList<>();

        boolean validC = false;
        // Hearts and diamonds are one colour, clubs and spades the other; a card may be placed
        // only on the opposite colour.
        if (card.getSuit().equals("h") || card.getSuit().equals("d")) {
            allowedCardTypes.add("c");
            allowedCardTypes.add("s");
        } else {
            allowedCardTypes.add("h");
            allowedCardTypes.add("d");
        }

        if (pile.size() > 0) {
            // The pile's top card must be exactly one rank higher, e.g. a red 6 goes on a black 7.
            if (pile.get(pile.size() - 1).getRank() == card.getRank() + 1 && allowedCardTypes.contains(pile.get(pile.size() - 1).getSuit())) {
                validC = true;
            } else {
                validC = false;
            }
        } else {
            // An empty tableau pile accepts only a king, rank 13.
            if (card.getRank() == 13) {
                validC = true;
            } else {
                validC = false;
            }
        }
        return validC;
    }

    public static void sortDescendingByNumber(ArrayList<String> list) {
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Entries are split on "_" and ordered by the integer after the first underscore,
                // largest first, e.g. "x_12" sorts before "x_3".
                String[] parts1 = o1.split("_");
                String[] parts2 = o2.split("_");

                // Compare the numbers in descending order
                int number1 = Integer.parseInt(parts1[1]);
                int number2 = Integer.parseInt(parts2[1]);

                // Ties return -1 rather than 0, so the comparator is inconsistent for equal
                // numbers; each entry must contain "_" followed by an integer in its second part,
                // or split/parseInt throws.
                if (number1 >= number2) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
    }

    private void startNewGame() {

        // The timer and score reset first, and the handlers are stopped before resetGame, so no
        // pending auto-complete or hint runs against the new deal.
        loadBannerAd();
        isFirstGame = true;

        resetTimer();

        score = 0;
        stopAutoCompleteHandler();
        stopHintHandler();
        ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
        resetGame();
        lockBoard(false);
    }

    private boolean hasSameSuitPrev(ArrayList<PlayingCardView> pile, PlayingCardView card) {

        boolean validC = false;
        if (pile != null) {

            if (pile.size() > 0) {
                for (int i = 0; i < pile.size(); i++) {

                    // Any card anywhere in the pile, not just the top, satisfies the rule if it
                    // has the same suit and rank one lower.
                    if (pile.get(i).getSuit().contentEquals(card.getSuit()) && pile.get(i).getRank() == card.getRank() - 1) {
                        validC = true;
                        break;
                    } else {
                        validC = false;
                    }
                }
            } else {

                // Both an empty and a null pile accept only an ace, rank 1.
                if (card.getRank() == 1) {
                    validC = true;
                } else {
                    validC = false;
                }
            }

        } else {
            if (card.getRank() == 1) {
                validC = true;
            } else {
                validC = false;
            }
        }
        return validC;
    }

    private void layoutTableau(boolean animate) {
        layoutTableauAnimated(animate, null);
    }

    private void stopAutoMoving() {
        // Setting isAutoMoving makes the score timer cancel itself on its next tick, in addition
        // to removing the pending runnable.
        isAutoMoving = true;
        handler.removeCallbacks(timerRunnable);


    }

    /**
     * The game clock that startAutoMove posts and stopAutoMoving removes: each run adds a second
     * to startTime (in milliseconds), shows it as mm:ss, stores it as the saved time that
     * saveGameStats reads on a win, and posts itself again a second later.
     */
    final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            startTime += 1000L;
            minutes = (int) (startTime / 60000L);
            seconds = (int) (startTime / 1000L % 60L);
            ((TextView) findViewById(R.id.tvTimeValue)).setText(String.format(Locale.US, "%02d:%02d", minutes, seconds));
            GamePreferences.setTime(startTime);
            handler.postDelayed(this, 1000L);
        }
    };
    // Set when a foundation move is made with the stock empty.
    long timerDelay;
    long timerStartTime;
    // Raised on every resume.
    boolean pendingRefresh;

    /**
     * Starts the round's score countdown and the idle hint once the first move or undo is made;
     * the clock itself is started by startAutoMove just before.
     */
    private void markGameStarted() {
        startScoreTimer();
        startAutoHint(true);
    }

    /**
     * Cancels the score countdown; startTimer resumes it from the time left in animDuration2.
     */
    private void stopTimer() {
        if (timer != null) timer.cancel();
    }

    /**
     * Turns touch on or off for the whole table, the footer buttons included.
     */
    private void setInputEnabled(boolean enabled) {
        BaseGameActivity.enableDisableView(findViewById(R.id.frmMain), enabled);
    }

    /**
     * The slot view of the first column, in enum order, whose top card takes the card by the
     * tableau rule (one rank higher, opposite colour); null when none does.
     */
    private ImageView findEmptyTableauTarget(PlayingCardView card) {
        for (Column column : Column.values()) {
            ArrayList<PlayingCardView> pile = tableauPiles.get(column);
            if (pile != null && pile.size() > 0 && matchesAlternateColor(pile, card)) {
                return getColumnView(column);
            }
        }
        return null;
    }

    private boolean hasFoundationPrev(PlayingCardView card) {
        for (FoundationPile pile : FoundationPile.values()) {
            if (foundations.get(pile) != null && foundations.get(pile).size() > 0) {
                for (int i = 0; i < foundations.get(pile).size(); i++) {
                    // Every foundation is scanned for a same-suit card one rank lower, so
                    // ownership of a suit by a particular pile is not assumed.
                    if (foundations.get(pile).get(i).getSuit().contentEquals(card.getSuit())  && foundations.get(pile).get(i).getRank() == card.getRank() - 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    private void layoutTableauAnimated(boolean animate, AnimationEndCallback callback) {
        for (Column column : Column.values()) {
            if (tableauPiles.get(column) != null && tableauPiles.get(column).size() > 0) {

                float y = 0;


                int cardSpacing = 0;
                if (tableauPiles.get(column).size() > 0) {
                    // Landscape and portrait use different spacing calculations for face-up cards.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        cardSpacing = computeCardSpacing(tableauPiles.get(column));

                    } else {
                        cardSpacing = computeCardSpacing2(tableauPiles.get(column));
                    }
                }


                for (int i = 0; i < tableauPiles.get(column).size(); i++) {



                    float[] loc = new float[2];
                    ImageView colView = getColumnView(column);

                    loc[0] = colView.getX();
                    loc[1] = colView.getY();




                    if (i == 0) {
                        y = loc[1];
                        // With i equal to 0 this adds nothing; the first card sits exactly at the
                        // column view's top.
                        y = y + (dp(8) * i);

                    } else {

                        // open cards are fanned wider than face-down ones
                        if (tableauPiles.get(column).get(i - 1).getisOpen()) {
                            y = y + cardSpacing;

                        } else {
                            y = y + dp(8);
                        }
                    }

                    tableauPiles.get(column).get(i).bringToFront();


                    // The card is centred horizontally inside its column placeholder; a card wider
                    // than the column gets a negative offset and shifts left.
                    float x = loc[0] + (colView.getWidth() - tableauPiles.get(column).get(i).getWidth()) / 2;

                    ObjectAnimator animX = ObjectAnimator.ofFloat(tableauPiles.get(column).get(i), View.X, x);
                    ObjectAnimator animY = ObjectAnimator.ofFloat(tableauPiles.get(column).get(i), View.Y, y);
                    tableauPiles.get(column).get(i).bringToFront();


                    if (tableauPiles.get(column).get(i).getisOpen()) {

                        tableauPiles.get(column).get(i).showFront();
                    } else {

                        tableauPiles.get(column).get(i).showBack();
                    }
                    AnimatorSet animSetXY = new AnimatorSet();
                    animSetXY.playTogether(animX, animY);


                    if (animate) {
                        animSetXY.setDuration(150);
                    } else {
                        animSetXY.setDuration(0);
                    }
                    int finalI = i;
                    animSetXY.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Only the last card of column SEVEN fires the callback, so a layout
                            // pass reports completion once, after the final column has settled;
                            // earlier columns may still be animating if their sets run longer.
                            if (column == Column.SEVEN && finalI == tableauPiles.get(column).size() - 1) {
                                if (callback != null) {
                                    callback.onComplete(false);
                                }
                            }
                        }
                    });
                    animSetXY.start();
                    // Touch listeners are only reassigned while isFirstGame is set; otherwise
                    // cards keep whatever listener they already had.
                    if (isFirstGame) {
                        if (tableauPiles.get(column).get(i).getisOpen()) {


                            tableauPiles.get(column).get(i).setOnTouchListener(cardTouchListener);
                        } else {
                            clearBusy();

                            tableauPiles.get(column).get(i).setOnTouchListener(null);
                        }
                    }
                }
            } else {


                // An empty column SEVEN has no card animation to end on, so the callback is fired
                // directly here or it would never be called.
                if (column == Column.SEVEN && callback != null) {
                    callback.onComplete(false);
                }
            }
        }
    }

    private void resetTimer() {
        startTime = 0;
        cardCount2 = 0;
        minutes = 0;
        moveCount = 0;
        ((TextView) findViewById(R.id.tvTimeValue)).setText("00:00");
        // The saved elapsed time is cleared along with the on-screen clock so a reset game does
        // not resume an old time.
        GamePreferences.setTime(0L);

    }

    /**
     * Looks for a foundation card whose code matches cardToMove, starting at index 1 so the bottom
     * card is skipped; on a match the particle effect plays over that foundation and true is
     * returned.
     */
    private boolean moveToSameCodeFoundation(PlayingCardView cardToMove, int basePile, AnimationEndCallback callback) {
        // when set, only the foundation matching basePile is searched
        if (adPaused) {
            // With adPaused set, foundation index basePile 0..3 maps to ONE..FOUR and only that
            // one is checked; any other basePile finds nothing.
            for (FoundationPile foundationPile : FoundationPile.values()) {
                if (foundations.get(foundationPile) != null) {
                    if (basePile == 0 && foundationPile == FoundationPile.ONE) {
                        if (foundations.get(foundationPile).size() > 1) {
                            for (int i = 1; i < foundations.get(foundationPile).size(); i++) {
                                if (foundations.get(foundationPile).get(i).toCode().contentEquals(cardToMove.toCode())) {
                                    int[] loc = new int[2];
                                    foundationOne.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationOne.getWidth(), foundationOne.getHeight(), (foundations.get(foundationPile).get(i)), callback);
                                    return true;
                                }
                            }
                        }
                    } else if (basePile == 1 && foundationPile == FoundationPile.TWO) {
                        if (foundations.get(foundationPile).size() > 1) {
                            for (int i = 1; i < foundations.get(foundationPile).size(); i++) {
                                if (foundations.get(foundationPile).get(i).toCode().contentEquals(cardToMove.toCode())) {
                                    int[] loc = new int[2];
                                    foundationTwo.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationTwo.getWidth(), foundationTwo.getHeight(), (foundations.get(foundationPile).get(i)), callback);
                                    return true;
                                }
                            }
                        }
                    } else if (basePile == 2 && foundationPile == FoundationPile.THREE) {
                        if (foundations.get(foundationPile).size() > 1) {
                            for (int i = 1; i < foundations.get(foundationPile).size(); i++) {
                                if (foundations.get(foundationPile).get(i).toCode().contentEquals(cardToMove.toCode())) {
                                    int[] loc = new int[2];
                                    foundationThree.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationThree.getWidth(), foundationThree.getHeight(), (foundations.get(foundationPile).get(i)), callback);
                                    return true;
                                }
                            }
                        }
                    } else if (basePile == 3 && foundationPile == FoundationPile.FOUR) {
                        if (foundations.get(foundationPile).size() > 1) {
                            for (int i = 1; i < foundations.get(foundationPile).size(); i++) {
                                if (foundations.get(foundationPile).get(i).toCode().contentEquals(cardToMove.toCode())) {
                                    int[] loc = new int[2];
                                    foundationFour.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationFour.getWidth(), foundationFour.getHeight(), (foundations.get(foundationPile).get(i)), callback);
                                    return true;
                                }
                            }
                        }
                    }
                }

            }
        } else {
            // Without adPaused all four foundations are searched in enum order and the first match
            // wins.
            for (FoundationPile foundationPile : FoundationPile.values()) {
                if (foundations.get(foundationPile) != null) {
                    if (foundations.get(foundationPile).size() > 1) {
                        for (int i = 1; i < foundations.get(foundationPile).size(); i++) {
                            if (foundations.get(foundationPile).get(i).toCode().contentEquals(cardToMove.toCode())) {
                                if (foundationPile == FoundationPile.ONE) {
                                    int[] loc = new int[2];
                                    foundationOne.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationOne.getWidth(), foundationOne.getHeight(), (foundations.get(foundationPile).get(i)), callback);
                                } else if (foundationPile == FoundationPile.TWO) {
                                    int[] loc = new int[2];
                                    foundationTwo.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationTwo.getWidth(), foundationTwo.getHeight(), (foundations.get(foundationPile).get(i)), callback);
                                } else if (foundationPile == FoundationPile.THREE) {
                                    int[] loc = new int[2];
                                    foundationThree.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationThree.getWidth(), foundationThree.getHeight(), (foundations.get(foundationPile).get(i)), callback);
                                } else if (foundationPile == FoundationPile.FOUR) {
                                    int[] loc = new int[2];
                                    foundationFour.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationFour.getWidth(), foundationFour.getHeight(), (foundations.get(foundationPile).get(i)), callback);
                                }

                                // True is returned even if the foundation enum gains a value with
                                // no matching view branch, in which case no effect is shown.
                                return true;
                            }
                        }
                    }
                }

            }
        }
        return false;
    }

    /**
     * Lays out pile under imageView over 150 ms; touch handling and changeListener are applied
     * only once the last card's animation ends, so changeListener must be non-null.
     */
    private void animateColumnThen(ArrayList<PlayingCardView> pile, ImageView imageView, boolean setTouch, ChangeListener changeListener) {


        int cardSpacing = 0;
        if (pile.size() > 0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                cardSpacing = computeCardSpacing(pile);

            } else {
                cardSpacing = computeCardSpacing2(pile);
            }
        }
        float x = 0;
        float y = 0;
        for (int i = 0; i < pile.size(); i++) {
            float[] loc = {imageView.getX(), imageView.getY()};

            if (i == 0) {
                y = loc[1];
            } else {
                if (pile.get(i - 1).getisOpen()) {
                    y = y + cardSpacing;
                } else {
                    y = y + dp(8);
                }
            }
            x = loc[0] + (imageView.getWidth() - pile.get(i).getWidth()) / 2;

            ObjectAnimator animX = ObjectAnimator.ofFloat(pile.get(i), View.X, x);
            ObjectAnimator animY = ObjectAnimator.ofFloat(pile.get(i), View.Y, y);
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.playTogether(animX, animY);
            animSetXY.setDuration(150);
            int finalI = i;
            animSetXY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Each card is raised as its own animation starts, so later cards end up on
                    // top of earlier ones.
                    pile.get(finalI).bringToFront();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // An empty pile starts no animations, so changeListener is never called for
                    // it.
                    if (finalI == pile.size() - 1) {
                        if (setTouch) {

                            if (pile.get(finalI).getisOpen()) {
                                pile.get(finalI).setOnTouchListener(cardTouchListener);
                            } else {
                                clearBusy();

                                pile.get(finalI).setOnTouchListener(null);
                            }
                        }
                        changeListener.onChange();
                    }
                }
            });
            animSetXY.start();
        }
    }

    private void startAutoMove() {
        // A finished or paused game never schedules the auto-move runnable.
        if (isFinished || isPaused) return;
        isAutoMoving = false;
        autoMoveCancelled = false;
        // The flags are cleared before posting so the score timer is not cancelled by a stale
        // auto-move state.
        handler.postDelayed(timerRunnable, 60L);
    }

    /**
     * Returns true when some foundation already holds a same-suit card one rank lower, or when the
     * card is an ace and at least one foundation is empty or missing.
     */
    private boolean canPlaceOnFoundation(PlayingCardView card) {
        boolean validC = false;

        for (FoundationPile pile : FoundationPile.values()) {
            if (foundations.get(pile) != null) {
                if (foundations.get(pile).size() > 0) {

                    for (int i = 0; i < foundations.get(pile).size(); i++) {
                        if (foundations.get(pile).get(i).getSuit().contentEquals(card.getSuit()) && foundations.get(pile).get(i).getRank() == card.getRank() - 1) {
                            return true;
                        } else {
                            validC = false;
                        }
                    }
                } else {
                    // The break leaves the enum loop on the first empty foundation, so later
                    // foundations are not checked for a follow-on card; this only matters for
                    // aces.
                    if (card.getRank() == 1) {
                        validC = true;
                        break;
                    } else {
                        validC = false;
                    }
                }
            } else {
                if (card.getRank() == 1) {
                    validC = true;
                    break;
                } else {
                    validC = false;
                }
            }
        }
        return validC;
    }


    private void rearrangeCardsAnimated(final int animLen, final ArrayList<PlayingCardView> pile, final ImageView imageView, final boolean setTouch, final boolean addScore, final int yFinal) {
        rearrangeCards(animLen, pile, imageView, setTouch, addScore, yFinal, true);
    }

    /**
     * Does nothing unless auto-move or hint is enabled; on a finished game both handlers are
     * stopped instead.
     */
    private void startAutoHint(boolean isMove) {
        if (utility.GameUtils.showMessageLog) {
            Log.d("timerStartAutoHint", "timerStartAutoHint: ");
        }
        if (!canAutoMove && !canHint) return;

        if (isFinished) {
            stopAutoCompleteHandler();
            stopHintHandler();
            return;
        }
        stopAutoCompleteHandler();
        if (isMove) {
            // Any earlier handler was stopped just above, so only one finishMove is pending,
            // firing after 10 seconds.
            autoCompleteHandler = new ActivityHandler(this, "autoHintHandler");
            autoCompleteHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    finishMove();

                }
            }, 10000L);
        }
    }

    /**
     * Finds the same-suit foundation card one rank below fmcard and plays the particle effect over
     * that foundation; unlike moveToSameCodeFoundation the search starts at index 0.
     */
    private boolean moveNextToFoundation(final PlayingCardView fmcard, final int basePile, AnimationEndCallback callback) {

        // when set, only the foundation matching basePile is searched
        if (adPaused) {
            for (FoundationPile pile : FoundationPile.values()) {
                if (foundations.get(pile) != null) {
                    if (basePile == 0 && pile == FoundationPile.ONE) {
                        if (foundations.get(pile).size() > 0) {
                            for (int i = 0; i < foundations.get(pile).size(); i++) {
                                if (foundations.get(pile).get(i).getRank() == fmcard.getRank() - 1 && foundations.get(pile).get(i).getSuit().equals(fmcard.getSuit())) {
                                    int[] loc = new int[2];
                                    foundationOne.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationOne.getWidth(), foundationOne.getHeight(), foundations.get(pile).get(i), callback);
                                    return true;
                                }
                            }
                        }
                    } else if (basePile == 1 && pile == FoundationPile.TWO) {
                        if (foundations.get(pile).size() > 0) {
                            for (int i = 0; i < foundations.get(pile).size(); i++) {
                                if (foundations.get(pile).get(i).getRank() == fmcard.getRank() - 1 && foundations.get(pile).get(i).getSuit().equals(fmcard.getSuit())) {
                                    int[] loc = new int[2];
                                    foundationTwo.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationTwo.getWidth(), foundationTwo.getHeight(), foundations.get(pile).get(i), callback);
                                    return true;
                                }
                            }
                        }
                    } else if (basePile == 2 && pile == FoundationPile.THREE) {
                        if (foundations.get(pile).size() > 0) {
                            for (int i = 0; i < foundations.get(pile).size(); i++) {
                                if (foundations.get(pile).get(i).getRank() == fmcard.getRank() - 1 && foundations.get(pile).get(i).getSuit().equals(fmcard.getSuit())) {
                                    int[] loc = new int[2];
                                    foundationThree.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationThree.getWidth(), foundationThree.getHeight(), foundations.get(pile).get(i), callback);
                                    return true;
                                }
                            }
                        }
                    } else if (basePile == 3 && pile == FoundationPile.FOUR) {
                        if (foundations.get(pile).size() > 0) {
                            for (int i = 0; i < foundations.get(pile).size(); i++) {
                                if (foundations.get(pile).get(i).getRank() == fmcard.getRank() - 1 && foundations.get(pile).get(i).getSuit().equals(fmcard.getSuit())) {
                                    int[] loc = new int[2];
                                    foundationFour.getLocationInWindow(loc);
                                    showParticleEffect(loc, foundationFour.getWidth(), foundationFour.getHeight(), foundations.get(pile).get(i), callback);
                                    return true;
                                }
                            }
                        }
                    }
                }

            }
        } else {
            for (FoundationPile pile : FoundationPile.values()) {
                if (foundations.get(pile) != null && foundations.get(pile).size() > 0) {
                    for (int i = 0; i < foundations.get(pile).size(); i++) {
                        if (foundations.get(pile).get(i).getRank() == fmcard.getRank() - 1 && foundations.get(pile).get(i).getSuit().equals(fmcard.getSuit())) {
                            if (pile == FoundationPile.ONE) {
                                int[] loc = new int[2];
                                foundationOne.getLocationInWindow(loc);
                                showParticleEffect(loc, foundationOne.getWidth(), foundationOne.getHeight(), foundations.get(pile).get(i), callback);
                            } else if (pile == FoundationPile.TWO) {
                                int[] loc = new int[2];
                                foundationTwo.getLocationInWindow(loc);
                                showParticleEffect(loc, foundationTwo.getWidth(), foundationTwo.getHeight(), foundations.get(pile).get(i), callback);
                            } else if (pile == FoundationPile.THREE) {
                                int[] loc = new int[2];
                                foundationThree.getLocationInWindow(loc);
                                showParticleEffect(loc, foundationThree.getWidth(), foundationThree.getHeight(), foundations.get(pile).get(i), callback);
                            } else if (pile == FoundationPile.FOUR) {
                                int[] loc = new int[2];
                                foundationFour.getLocationInWindow(loc);
                                showParticleEffect(loc, foundationFour.getWidth(), foundationFour.getHeight(), foundations.get(pile).get(i), callback);
                            }
                            return true;
                        }
                    }
                }

            }
        }

        return false;
    }

    /**
     * Cards are laid out from the placeholder's top edge; yFinal is only logged and does not
     * affect positions.
     */
    private void rearrangeCards(final int animLen, final ArrayList<PlayingCardView> pile, final ImageView imageView, final boolean setTouch, final boolean addScore, final int yFinal, boolean isAddStartAnim) {
        if (utility.GameUtils.showMessageLog)
            Log.d("DEV_DEMO", "ReArrangeCardNew : " + yFinal);


        int cardSpacing = 0;
        if (pile.size() > 0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                cardSpacing = computeCardSpacing(pile);
            } else {
                cardSpacing = computeCardSpacing2(pile);
            }
        }
        if (utility.GameUtils.showMessageLog)
            Log.d("DEV_DEMO", "ReArrangeCardNew 7427: " + cardSpacing);
        float x = 0;
        float y = 0;


        for (int i = 0; i < pile.size(); i++) {
            float[] loc = {imageView.getX(), imageView.getY()};

            if (i == 0) {
                y = loc[1];
            } else {
                if (pile.get(i - 1).getisOpen()) {
                    y = y + cardSpacing;
                } else {
                    y = y + dp(8);
                }
            }
            x = loc[0] + (imageView.getWidth() - pile.get(i).getWidth()) / 2;

            // Raising each card in order keeps the stacking order matching the pile order; callers
            // passing false leave z-order unchanged.
            if (isAddStartAnim) pile.get(i).bringToFront();
            ObjectAnimator animX = ObjectAnimator.ofFloat(pile.get(i), View.X, x);
            ObjectAnimator animY = ObjectAnimator.ofFloat(pile.get(i), View.Y, y);
            AnimatorSet animSetXY = new AnimatorSet();
            animSetXY.playTogether(animX, animY);
            animSetXY.setDuration(animLen);
            int finalI = i;
            animSetXY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (addScore) {
                        // The 5 points are added once per call, when the last card's animation
                        // ends; an empty pile adds nothing.
                        if (finalI == pile.size() - 1) {
                            addScore(5);
                        }
                    }
                }
            });
            animSetXY.start();
            // Touch listeners are set immediately, not after the animation, so cards are touchable
            // while still moving.
            if (setTouch) {

                if (pile.get(i).getisOpen()) {
                    pile.get(i).setOnTouchListener(cardTouchListener);
                } else {

                    clearBusy();
                    pile.get(i).setOnTouchListener(null);
                }
            }
        }
    }

    private void resetSoundCounter() {
        // When resets are disabled the hint handler is still stopped, but no new reset is
        // scheduled.
        if (soundResetDisabled) {
            stopHintHandler();
            return;
        }
        stopHintHandler();
        animationHelper = new ActivityHandler(this, "soundResetHandler");
        animationHelper.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {

                // soundCounter goes back to 0 seven seconds after the last call, since each call
                // stops and replaces the previous handler.
                soundCounter = 0;
            }
        }, 7000L);
    }
    private ArrayList<String> deckCodes;
    ActivityHandler hintHandler;
    ImageView imgPointer;
    ImageView tileDeckCards;
    private boolean isLocked = false;
    ArrayList<PlayingCardView> selectedCards;
    int winAmt;

    /**
     * True if the top card of any tableau column is one rank higher than the card and of the
     * opposite colour (hearts and diamonds against clubs and spades). Empty columns never match.
     */
    private boolean canMoveToTableau(PlayingCardView card) {
        ArrayList<String> oppositeColors = new ArrayList<>();
        if (card.getSuit().equals("h") || card.getSuit().equals("d")) {
            oppositeColors.add("c");
            oppositeColors.add("s");
        } else {
            oppositeColors.add("h");
            oppositeColors.add("d");
        }

        for (Column col : Column.values()) {
            ArrayList<PlayingCardView> pile = tableauPiles.get(col);
            if (pile != null && pile.size() > 0) {
                PlayingCardView top = pile.get(pile.size() - 1);
                if (oppositeColors.contains(top.getSuit()) && top.getRank() - 1 == card.getRank()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves stock cards into the three waste slots: the last card goes to slot 3, the one before
     * it to slot 2, and all earlier cards stack on slot 1. With two cards, slots 2 and 1 are used.
     * The listener fires when the last card's animation ends, or at once if the stock is empty.
     */
    private void animateCardsToPiles(ChangeListener listener) {

        for (int i = 0; i < stockCards.size(); i++) {
            float targetX, targetY;
            float[] array = new float[2];
            if (stockCards.size() > 2) {
                if (i == (stockCards.size() - 1)) {
                    targetX = wasteSlot3.getX();
                    targetY = wasteSlot3.getY();
                    array[0] = targetX;
                    array[1] = targetY;
                } else if (i == (stockCards.size() - 2)) {
                    targetX = wasteSlot2.getX();
                    targetY = wasteSlot2.getY();
                    array[0] = targetX;
                    array[1] = targetY;
                } else {
                    targetX = wasteSlot1.getX();
                    targetY = wasteSlot1.getY();
                    array[0] = targetX;
                    array[1] = targetY;
                }

            } else if (stockCards.size() == 2) {
                if (i == (stockCards.size() - 1)) {
                    targetX = wasteSlot2.getX();
                    targetY = wasteSlot2.getY();
                    array[0] = targetX;
                    array[1] = targetY;

                } else if (i == (stockCards.size() - 2)) {
                    targetX = wasteSlot1.getX();
                    targetY = wasteSlot1.getY();
                    array[0] = targetX;
                    array[1] = targetY;
                }
            } else {
                targetX = wasteSlot1.getX();
                targetY = wasteSlot1.getY();
                array[0] = targetX;
                array[1] = targetY;
            }


            ObjectAnimator xAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.X, array[0]);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.Y, array[1]);

            // Combine into an AnimatorSet
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(xAnim, yAnim);
            animatorSet.setDuration(100); // duration in ms

            int finalI = i;
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Index is compared against the list size at the time the animation ends, so a
                    // stock that shrinks meanwhile can make the listener fire never or early.
                    if (finalI == (stockCards.size() - 1)) {
                        listener.onChange();

                    }
                }
            });

            // Start animation
            animatorSet.start();

        }

        if (stockCards.size() == 0) {
            listener.onChange();
        }


    }

    private void stopAutoCompleteHandler() {
        hideNotification();
        if (autoCompleteHandler != null) {
            // Paused and cleared before being dropped, so no queued callback runs after
            // auto-complete stops.
            autoCompleteHandler.pause();
            autoCompleteHandler.removeCallbacksAndMessages(null);
            autoCompleteHandler = null;
        }
    }

    /**
     * Same matching rule as canMoveToTableau but returns the column. Falls back to Column.ONE when
     * nothing matches, so callers should check canMoveToTableau first.
     */
    private Column findTableauPile(PlayingCardView card) {
        ArrayList<String> oppositeColors = new ArrayList<>();
        if (card.getSuit().equals("h") || card.getSuit().equals("d")) {
            oppositeColors.add("c");
            oppositeColors.add("s");
        } else {
            oppositeColors.add("h");
            oppositeColors.add("d");
        }

        for (Column col : Column.values()) {

            ArrayList<PlayingCardView> pile = tableauPiles.get(col);
            if (pile != null && pile.size() > 0) {
                PlayingCardView top = pile.get(pile.size() - 1);
                if (oppositeColors.contains(top.getSuit()) && top.getRank() - 1 == card.getRank()) {
                    return col;
                }
            }
        }
        return Column.ONE;
    }

    /**
     * Snaps or animates stock cards to the waste slots using the same slot rule as
     * animateCardsToPiles, and refreshes each card's face from its open flag. Both mode branches
     * are currently identical.
     */
    private void arrangeTableau(boolean animate, boolean isReturnAnim) {
        if (!GamePreferences.isThreeCard()) {
            for (int i = 0; i < stockCards.size(); i++) {
                float targetX, targetY;
                float[] array = new float[2];
                if (stockCards.size() > 2) {
                    if (i == (stockCards.size() - 1)) {
                        targetX = wasteSlot3.getX();
                        targetY = wasteSlot3.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    } else if (i == (stockCards.size() - 2)) {
                        targetX = wasteSlot2.getX();
                        targetY = wasteSlot2.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    } else {
                        targetX = wasteSlot1.getX();
                        targetY = wasteSlot1.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    }

                } else if (stockCards.size() == 2) {
                    if (i == (stockCards.size() - 1)) {
                        targetX = wasteSlot2.getX();
                        targetY = wasteSlot2.getY();
                        array[0] = targetX;
                        array[1] = targetY;

                    } else if (i == (stockCards.size() - 2)) {
                        targetX = wasteSlot1.getX();
                        targetY = wasteSlot1.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    }
                } else {
                    targetX = wasteSlot1.getX();
                    targetY = wasteSlot1.getY();
                    array[0] = targetX;
                    array[1] = targetY;
                }


                ObjectAnimator xAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.X, array[0]);
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.Y, array[1]);

                if (stockCards.get(i).getisOpen()) {
                    stockCards.get(i).showFront();
                } else {
                    stockCards.get(i).showBack();
                }

                // Combine into an AnimatorSet
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(xAnim, yAnim);
                if (animate) {
                    animatorSet.setDuration(150); // duration in ms
                } else {
                    animatorSet.setDuration(0);
                }

                int finalI = i;
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (finalI == (stockCards.size() - 1)) {
                        }
                    }
                });

                animatorSet.start();

            }
        } else {

            for (int i = 0; i < stockCards.size(); i++) {
                float targetX, targetY;
                float[] array = new float[2];
                if (stockCards.size() > 2) {
                    if (i == (stockCards.size() - 1)) {
                        targetX = wasteSlot3.getX();
                        targetY = wasteSlot3.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    } else if (i == (stockCards.size() - 2)) {
                        targetX = wasteSlot2.getX();
                        targetY = wasteSlot2.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    } else {
                        targetX = wasteSlot1.getX();
                        targetY = wasteSlot1.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    }

                } else if (stockCards.size() == 2) {
                    if (i == (stockCards.size() - 1)) {
                        targetX = wasteSlot2.getX();
                        targetY = wasteSlot2.getY();
                        array[0] = targetX;
                        array[1] = targetY;

                    } else if (i == (stockCards.size() - 2)) {
                        targetX = wasteSlot1.getX();
                        targetY = wasteSlot1.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    }
                } else {
                    targetX = wasteSlot1.getX();
                    targetY = wasteSlot1.getY();
                    array[0] = targetX;
                    array[1] = targetY;
                }


                ObjectAnimator xAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.X, array[0]);
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.Y, array[1]);

                if (stockCards.get(i).getisOpen()) {
                    stockCards.get(i).showFront();
                } else {
                    stockCards.get(i).showBack();
                }

                // Combine into an AnimatorSet
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(xAnim, yAnim);
                if (animate) {
                    animatorSet.setDuration(150); // duration in ms

                } else {
                    animatorSet.setDuration(0);
                }

                int finalI = i;
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (finalI == (stockCards.size() - 1)) {
                        }
                    }
                });

                animatorSet.start();
            }

        }
    }

    private void stopHintHandler() {
        if (hintHandler != null) {
            hintHandler.pause();
            hintHandler.removeCallbacksAndMessages(null);
            hintHandler = null;
        }
    }

    private void checkAutoComplete2() {

        int foundationCount = 0;
        for (FoundationPile pile : FoundationPile.values()) {
            if (foundations.get(pile) != null)
                foundationCount += foundations.get(pile).size();
        }

        if (foundationCount == 52) {
            // Runs only when all four foundation lists together hold exactly 52 cards, the whole
            // deck. Missing foundation lists count as zero.
            stopAutoMoving();

            // The flag is cleared before startAutoComplete, which guards itself with isFinished,
            // so calling this twice plays the finish sequence only once.
            autoCompleteDisabled = false;
            startAutoComplete();
        }
    }

    /**
     * Same layout as arrangeTableau with a caller-chosen duration and no end listener.
     */
    private void animateTableau(int timer) {

        if (!GamePreferences.isThreeCard()) {
            for (int i = 0; i < stockCards.size(); i++) {
                float targetX, targetY;
                float[] array = new float[2];
                if (stockCards.size() > 2) {
                    if (i == (stockCards.size() - 1)) {
                        targetX = wasteSlot3.getX();
                        targetY = wasteSlot3.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    } else if (i == (stockCards.size() - 2)) {
                        targetX = wasteSlot2.getX();
                        targetY = wasteSlot2.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    } else {
                        targetX = wasteSlot1.getX();
                        targetY = wasteSlot1.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    }

                } else if (stockCards.size() == 2) {
                    if (i == (stockCards.size() - 1)) {
                        targetX = wasteSlot2.getX();
                        targetY = wasteSlot2.getY();
                        array[0] = targetX;
                        array[1] = targetY;

                    } else if (i == (stockCards.size() - 2)) {
                        targetX = wasteSlot1.getX();
                        targetY = wasteSlot1.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    }
                } else {
                    targetX = wasteSlot1.getX();
                    targetY = wasteSlot1.getY();
                    array[0] = targetX;
                    array[1] = targetY;
                }


                ObjectAnimator xAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.X, array[0]);
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.Y, array[1]);

                if (stockCards.get(i).getisOpen()) {
                    stockCards.get(i).showFront();
                } else {
                    stockCards.get(i).showBack();
                }
                // Combine into an AnimatorSet
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(xAnim, yAnim);
                animatorSet.setDuration(timer); // duration in ms

                animatorSet.start();
            }
        } else {

            for (int i = 0; i < stockCards.size(); i++) {
                float targetX, targetY;
                float[] array = new float[2];
                if (stockCards.size() > 2) {
                    if (i == (stockCards.size() - 1)) {
                        targetX = wasteSlot3.getX();
                        targetY = wasteSlot3.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    } else if (i == (stockCards.size() - 2)) {
                        targetX = wasteSlot2.getX();
                        targetY = wasteSlot2.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    } else {
                        targetX = wasteSlot1.getX();
                        targetY = wasteSlot1.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    }

                } else if (stockCards.size() == 2) {
                    if (i == (stockCards.size() - 1)) {
                        targetX = wasteSlot2.getX();
                        targetY = wasteSlot2.getY();
                        array[0] = targetX;
                        array[1] = targetY;

                    } else if (i == (stockCards.size() - 2)) {
                        targetX = wasteSlot1.getX();
                        targetY = wasteSlot1.getY();
                        array[0] = targetX;
                        array[1] = targetY;
                    }
                } else {
                    targetX = wasteSlot1.getX();
                    targetY = wasteSlot1.getY();
                    array[0] = targetX;
                    array[1] = targetY;
                }


                ObjectAnimator xAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.X, array[0]);
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(stockCards.get(i), View.Y, array[1]);

                if (stockCards.get(i).getisOpen()) {
                    stockCards.get(i).showFront();
                } else {
                    stockCards.get(i).showBack();
                }

                // Combine into an AnimatorSet
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(xAnim, yAnim);
                animatorSet.setDuration(timer); // duration in ms

                animatorSet.start();
            }

        }


    }

    private void dealCards(boolean isUndo) {

        if (GamePreferences.isThreeCard()) {
            GamePreferences.setThreeCardForCurrentGame(true);
        } else {
            GamePreferences.setThreeCardForCurrentGame(false);
        }


        // Shuffles whatever codes are present before either branch below. On undo the list is
        // replaced from the replay file anyway, so this shuffle only matters when no replay is
        // found.
        Collections.shuffle(deckCodes);

        if (!isUndo) {
            if (GamePreferences.getIntByKey(PrefKeys.solitaireKey) < 3) {

                ArrayList<String> newDeck = createDeck();
                deckCodes = new ArrayList<>();
                deckCodes.addAll(newDeck);
            } else {
                // Past the first three counted games, a fresh layered deck is built only when
                // elapsedTicks equals this id. Otherwise the existing codes are shuffled again.
                if (elapsedTicks == IdRanges.twentyFourId) {
                    ArrayList<String> newDeck = createDeck();
                    deckCodes = new ArrayList<>();
                    deckCodes.addAll(newDeck);
                } else {
                    Collections.shuffle(deckCodes);
                }
            }
        }

        if (isUndo) {

            ArrayList<String> cardsList = new ArrayList<>();
            JSONObject json = ReplayFile.loadReplay(this);

            if (json != null) {


                try {
                    JSONArray jsonCardsList = json.getJSONArray(ReplayFile.distributeCardsKey);
                    cardsList = ReplayFile.jsonArrayToList(jsonCardsList);


                    for (String s : cardsList) {
                        // String.replaceAll returns a new string and the result is discarded, so
                        // the codes in cardsList keep any "_false" suffix.
                        s.replaceAll("_false", "");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only replaced when a replay was loaded. If the JSON parse fails, cardsList stays
                // empty and the deck becomes empty.
                deckCodes = new ArrayList<>();
                deckCodes.addAll(cardsList);
            }

        }
        // Saves before the card views are created, so the saved deal order matches deckCodes as it
        // stands here.
        saveGame();

        for (int i = 0; i < deckCodes.size(); i++) {

            cardList3.add(createStockCard(deckCodes.get(i)));
            // A fresh copy on each pass; after the loop wasteCards holds every created card, in
            // the same order as cardList3.
            wasteCards = new ArrayList<>(cardList3);
        }


        if (gameHandler != null) {

            // The deal itself runs later through the handler queue. If gameHandler is null, cards
            // are created but never dealt.
            gameHandler.postDelayedOrQueue(new DealCards(this), 200);
        }
    }

    private void startAutoComplete() {

        // Controls are disabled before the isFinished guard, so they are disabled even on a
        // repeated call.
        findViewById(R.id.linSetting).setEnabled(false);
        findViewById(R.id.linMagicCoin).setEnabled(false);
        findViewById(R.id.linPlay).setEnabled(false);
        findViewById(R.id.linHint).setEnabled(false);
        findViewById(R.id.linUndo).setEnabled(false);

        // Guards against re-entry: the finish sequence and its delayed post run once per game
        // until isFinished is reset elsewhere.
        if (isFinished) return;
        isFinished = true;

        stopAutoCompleteHandler();
        stopHintHandler();

        autoCompleteAllowed = false;
        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);

        if (gameHandler != null) {
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {

                    findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);

                    dealCards(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();

                            refreshBoard();
                        }
                    });
                }
            }, 800);
        }


    }

    /**
     * Compares by card code rather than identity, so it finds a card even through a different view
     * instance. Returns null when no foundation holds it.
     */
    private FoundationPile findFoundationPile(PlayingCardView card) {
        for (FoundationPile pile : FoundationPile.values()) {
            if (foundations.get(pile) != null)
                for (int i = 0; i < foundations.get(pile).size(); i++) {
                    if (foundations.get(pile).get(i).toCode().equals(card.toCode())) {
                        return pile;
                    }
                }
        }

        return null;
    }

    private void rearrangeTableau(boolean isReturnAnim) {
        animateFoundations(isReturnAnim, true);
    }

    private void computeCardSize() {
        // Divides the screen height into seven equal columns after 40 px of margin. For example,
        // 720 gives (720 - 40) / 7 = 97.1 → width 97 and height floor(97.1 / 0.6447) = 150. If the
        // getter returns an int, the division truncates before the float is stored.
        float columnWidth = (GamePreferences.getPortraitWidth() - 40) / 7;
        int W = (int) Math.floor(columnWidth);
        int H = (int) Math.floor(columnWidth / cardAspectRatio);
        cardWidth = W;
        cardHeight = H;
    }

    // Deals the suits in rank order into groups of 1 to 7 cards, then 24 shuffled cards
    private ArrayList<String> createDeck() {


        ArrayList<String> cardsList = new ArrayList<>(Arrays.asList(PlayingCardView.cardCodes));

        ArrayList<String> spadesList = new ArrayList<>();
        ArrayList<String> heartList = new ArrayList<>();
        ArrayList<String> clubsList = new ArrayList<>();
        ArrayList<String> diamondsList = new ArrayList<>();
        ArrayList<String> singleCardList = new ArrayList<>();
        ArrayList<String> finalCardsList = new ArrayList<>();

        ArrayList<String> emptyCardsPile = new ArrayList<>(cardsList);

        // Codes are expected in "suit_rank" form. Any prefix other than s, h, c or d is dropped
        // from the deal.
        for (int i = 0; i < emptyCardsPile.size(); i++) {

            String[] strArray = emptyCardsPile.get(i).split("_");

            if (strArray[0].equals("s")) {
                spadesList.add(emptyCardsPile.get(i));
            } else if (strArray[0].equals("h")) {
                heartList.add(emptyCardsPile.get(i));
            } else if (strArray[0].equals("c")) {
                clubsList.add(emptyCardsPile.get(i));
            } else if (strArray[0].equals("d")) {
                diamondsList.add(emptyCardsPile.get(i));
            }

        }

        sortDescendingByNumber(spadesList);
        sortDescendingByNumber(heartList);
        sortDescendingByNumber(diamondsList);
        sortDescendingByNumber(clubsList);

        ArrayList<ArrayList<String>> deckPiles = new ArrayList<>();

        deckPiles.add(spadesList);
        deckPiles.add(heartList);
        deckPiles.add(diamondsList);
        deckPiles.add(clubsList);


        ArrayList<String> cardList1 = new ArrayList<>();   // 1
        ArrayList<String> cardList2 = new ArrayList<>();   // 2
        ArrayList<String> cardList3 = new ArrayList<>();   // 3
        ArrayList<String> cardList4 = new ArrayList<>();   // 4
        ArrayList<String> cardList5 = new ArrayList<>();   // 5
        ArrayList<String> cardList6 = new ArrayList<>();   // 6
        ArrayList<String> cardList7 = new ArrayList<>();   // 7
        ArrayList<String> cardList8 = new ArrayList<>();   // 24

        int randomNum = 0;
        boolean cardPlaced = false;
        for (int i = 0; i < 52; i++) {

            boolean randomNumBack = false;
            cardPlaced = false;
            // Keeps redrawing a suit until it hits one that still has cards, so the loop spins
            // longer as suits run out.
            while (!randomNumBack) {

                randomNum = new Random().nextInt(4);


                for (int j = 0; j < deckPiles.size(); j++) {

                    if (deckPiles.get(j).size() > 0) {

                        if (j == randomNum) {

                            String cardCode = deckPiles.get(j).get(0);

                            while (!cardPlaced) {

                                int cardListNum = 0;
                                cardListNum = new Random().nextInt(8);

                                if (cardListNum == 0) {
                                    if (cardList1.size() < 1) {
                                        deckPiles.get(j).remove(0);
                                        cardList1.add(cardCode);
                                        cardPlaced = true;
                                        // continue re-checks cardPlaced, leaving the inner loop
                                        // once a card is placed.
                                        continue;
                                    }
                                }
                                if (cardListNum == 1) {
                                    if (cardList2.size() < 2) {
                                        deckPiles.get(j).remove(0);
                                        cardList2.add(cardCode);
                                        cardPlaced = true;
                                        continue;
                                    }

                                }

                                if (cardListNum == 2) {
                                    if (cardList3.size() < 3) {
                                        deckPiles.get(j).remove(0);
                                        cardList3.add(cardCode);
                                        cardPlaced = true;
                                        continue;
                                    }


                                }

                                if (cardListNum == 3) {
                                    if (cardList4.size() < 4) {
                                        deckPiles.get(j).remove(0);
                                        cardList4.add(cardCode);
                                        cardPlaced = true;
                                        continue;
                                    }

                                }

                                if (cardListNum == 4) {
                                    if (cardList5.size() < 5) {
                                        deckPiles.get(j).remove(0);
                                        cardList5.add(cardCode);
                                        cardPlaced = true;
                                        continue;
                                    }

                                }

                                if (cardListNum == 5) {
                                    if (cardList6.size() < 6) {
                                        deckPiles.get(j).remove(0);
                                        cardList6.add(cardCode);
                                        cardPlaced = true;
                                        continue;
                                    }

                                }

                                if (cardListNum == 6) {
                                    if (cardList7.size() < 7) {
                                        deckPiles.get(j).remove(0);
                                        cardList7.add(cardCode);
                                        cardPlaced = true;
                                        continue;
                                    }

                                }
                                if (cardListNum == 7) {
                                    if (cardList8.size() < 24) {
                                        deckPiles.get(j).remove(0);
                                        cardList8.add(cardCode);
                                        cardPlaced = true;
                                        continue;
                                    }

                                }
                            }
                            randomNumBack = true;
                            break;


                        }


                    }

                }
            }
        }


        // Only the 24-card stock group is shuffled; the seven tableau groups keep the
        // rank-ascending order they were filled in.
        Collections.shuffle(cardList8);


        // Output order is the 1..7 tableau groups followed by the stock, which the dealing code
        // relies on for positions.
        finalCardsList.addAll(cardList1);
        finalCardsList.addAll(cardList2);
        finalCardsList.addAll(cardList3);
        finalCardsList.addAll(cardList4);
        finalCardsList.addAll(cardList5);
        finalCardsList.addAll(cardList6);
        finalCardsList.addAll(cardList7);
        finalCardsList.addAll(cardList8);

        return finalCardsList;
    }

    private void resetBoard(boolean b) {

        gameStarted = false;
        undoCount = 0;
        animationDelay2 = 0;
        hintData.clear();

        // A fresh list replaces the cleared one, so any outside reference to the old list keeps an
        // empty list.
        hintData = new ArrayList<>();

        if (b)
            canUndo = true;

        else
            canUndo = false;

        if (bunchImage != null) {
            if (bunchImage.getAnimation() != null) {
                bunchImage.clearAnimation();
                bunchImage.setVisibility(View.INVISIBLE);
            }
        }

        if (draggedCard != null) {
            draggedCard.clearAnimation();
            draggedCard.setVisibility(View.INVISIBLE);
        }
        draggedCard = null;

        // Animated cards are hidden and detached from their parent before the list is replaced, so
        // no stray views remain on screen.
        for (int i = 0; i < animatingCards.size(); i++) {
            if (animatingCards.get(i) != null) {
                animatingCards.get(i).setVisibility(View.INVISIBLE);
                if (animatingCards.get(i).getParent() != null)
                    ((ViewGroup) animatingCards.get(i).getParent()).removeView(animatingCards.get(i));
            }
        }


        animatingCards = new ArrayList<>();

        findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);

        clearAnimations();


        topRow.setEnabled(true);
    }
    private boolean isStopped = false;
    /**
     * Remaining countdown in milliseconds; onTick writes the time left back here, so a restarted
     * timer resumes from where the last one stopped instead of from the full 10000.
     */
    private long animDuration2 = 10000;

    /**
     * Moves every foundation card onto its ace slot view. Each card gets its own 100 ms animation,
     * or 0 ms when isAnimate is false, and each card's face or back is re-applied from its open
     * state.
     */
    private void animateFoundations(final boolean isAnimate,
                                    final boolean isBringToFront) {
        for (FoundationPile f : FoundationPile.values()) {
            if (foundations.get(f) != null && foundations.get(f).size() > 0) {

                float finalX[] = new float[2];
                if (f == FoundationPile.ONE) {
                    finalX[0] = findViewById(R.id.ivAce1).getX();
                    finalX[1] = findViewById(R.id.ivAce1).getY();
                } else if (f == FoundationPile.TWO) {
                    finalX[0] = findViewById(R.id.ivAce2).getX();
                    finalX[1] = findViewById(R.id.ivAce2).getY();
                } else if (f == FoundationPile.THREE) {
                    finalX[0] = findViewById(R.id.ivAce3).getX();
                    finalX[1] = findViewById(R.id.ivAce3).getY();
                } else if (f == FoundationPile.FOUR) {
                    finalX[0] = findViewById(R.id.ivAce4).getX();
                    finalX[1] = findViewById(R.id.ivAce4).getY();
                }

                for (int i = 0; i < foundations.get(f).size(); i++) {

                    ObjectAnimator xAnim = ObjectAnimator.ofFloat(
                            foundations.get(f).get(i), View.X, finalX[0]);
                    ObjectAnimator yAnim = ObjectAnimator.ofFloat(
                            foundations.get(f).get(i), View.Y, finalX[1]);
                    // Cards are brought to front in list order, so the last card in each
                    // foundation ends up on top.
                    if (isBringToFront)
                        foundations.get(f).get(i).bringToFront();
                    if (foundations.get(f).get(i).getisOpen())
                        foundations.get(f).get(i).showFront();
                    else
                        foundations.get(f).get(i).showBack();
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(xAnim, yAnim);
                    if (isAnimate) {
                        set.setDuration(100);
                    } else {
                        set.setDuration(0);
                    }
                    set.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    });
                    set.start();
                }
            }
        }
    }

    /**
     * The build*Path methods fill animPath inside frmPathAnimView, shrunk by one card width and
     * half a card height so a card following the path stays inside the view. In landscape,
     * coordinates are offset by the view's window position; in portrait they are shifted down by
     * 2.2 card heights instead.
     */
    private void buildDiamondPath() {

        int width = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = findViewById(R.id.frmPathAnimView).getHeight()
                - (cardHeight / 2);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int pos[] = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(pos);
            animPath.reset();
            // The arrow shape has a half-thickness of width/2.5/2 and a tip reach of width/2.5.
            // For example, a width of 500 gives a reach of 200 and a shaft half-height of 100
            // around the centre.
            animPath.moveTo(pos[0] + width / 2f - width / 2.5f, pos[1]
                    + height / 2f - width / 2.5f / 2f);
            animPath.lineTo(pos[0] + width / 2f, pos[1] + height / 2f
                    - width / 2.5f / 2f);
            animPath.lineTo(pos[0] + width / 2f, pos[1] + height / 2f
                    - width / 2.5f);
            animPath.lineTo(pos[0] + width / 2f + width / 2.5f, pos[1] + height
                    / 2f);
            animPath.lineTo(pos[0] + width / 2f, pos[1] + height / 2f + width
                    / 2.5f);
            animPath.lineTo(pos[0] + width / 2f, pos[1] + height / 2f
                    + width / 2.5f / 2f);
            animPath.lineTo(pos[0] + width / 2f - width / 2.5f, pos[1]
                    + height / 2f + width / 2.5f / 2f);
            animPath.close();
        } else {
            float h = cardHeight * 2.2f;
            animPath.reset();
            animPath.moveTo(width / 2f - width / 2.5f, height / 2f
                    - width / 2.5f / 2f + h);
            animPath.lineTo(width / 2f, height / 2f - width / 2.5f / 2f + h);
            animPath.lineTo(width / 2f, height / 2f - width / 2.5f + h);
            animPath.lineTo(width / 2f + width / 2.5f, height / 2f + h);
            animPath.lineTo(width / 2f, height / 2f + width / 2.5f + h);
            animPath.lineTo(width / 2f, height / 2f + width / 2.5f / 2f + h);
            animPath.lineTo(width / 2f - width / 2.5f, height / 2f
                    + width / 2.5f / 2f + h);
            animPath.close();
        }
    }

    private void handleInvalidMove(PlayingCardView card) {


        boolean isMoveValid = false;
        // With pending cards (a dragged run), only tableau targets are checked; a run is never
        // tested against the foundations.
        if (pendingCards.size() > 0) {
            for (Column column : Column.values()) {
                if (tableauPiles.get(column) != null) {
                    if (matchesAlternateColor(tableauPiles.get(column), card)) {
                        isMoveValid = true;
                        break;
                    }
                }
            }
        } else {
            // An ace that is not yet on any foundation is always a valid move, because it can
            // start an empty foundation.
            if (card.getRank() == 1) {
                if (!isUniqueInFoundation(card)) {
                    for (Column column : Column.values()) {
                        if (tableauPiles.get(column) != null) {
                            if (matchesAlternateColor(tableauPiles.get(column), card)) {
                                isMoveValid = true;
                                break;
                            }
                        }
                    }
                    // isUniqueInFoundation returned false a few lines above, so this condition
                    // never holds for an ace; only the tableau check can make it valid here.
                    if (canPlaceOnFoundation(card) && isUniqueInFoundation(card)) {
                        isMoveValid = true;
                    }
                } else {
                    isMoveValid = true;
                }
            } else {
                for (Column column : Column.values()) {
                    if (tableauPiles.get(column) != null) {
                        if (matchesAlternateColor(tableauPiles.get(column), card)) {
                            isMoveValid = true;
                            break;
                        }
                    }
                }
                if (canPlaceOnFoundation(card) && isUniqueInFoundation(card)) {
                    isMoveValid = true;
                }
            }
        }

        // Shake, sound and vibration happen only when the wrong-move feedback setting is on; with
        // it off, an invalid move is silent and the click sound is not played either.
        if (!isMoveValid && GamePreferences.isCardShake()) {
            SoundManager.getInstance(this).playSound(
                    SoundManager.solitaireShakeSound);
            // cardsLocked is set here but not cleared in this method, so whatever unlocks the
            // cards must run once the shake animation ends.
            cardsLocked = true;
            // While a run is being moved, every card in it shakes and the phone vibrates once per
            // card; otherwise only the touched card shakes.
            if (isFlipping) {
                for (int i = 0; i < pendingCards.size(); i++) {
                    if (GamePreferences.isVibration()) {
                        vibrator.vibrate(50);
                    }
                    Animation bounceAnimation = AnimationUtils
                            .loadAnimation(this,
                                    R.anim.wrongcardpress);
                    pendingCards.get(i).startAnimation(bounceAnimation);
                }
            } else {
                if (GamePreferences.isVibration()) {
                    vibrator.vibrate(50);
                }
                Animation bounceAnimation = AnimationUtils.loadAnimation(
                        this, R.anim.wrongcardpress);
                card.startAnimation(bounceAnimation);
            }
        } else {
            SoundManager.getInstance(this).playSound(
                    SoundManager.solitaireCardClickSound);
        }

    }

    private void buildCirclePath() {

        int width = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = findViewById(R.id.frmPathAnimView).getHeight()
                - (cardHeight / 2);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int pos[] = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(pos);
            animPath.reset();
            // The circle radius is width/2.5. For example, a width of 500 gives a radius of 200
            // around the centre.
            animPath.addCircle(pos[0] + width / 2f, pos[1] + height / 2f,
                    width / 2.5f, Path.Direction.CW);
            animPath.close();
        } else {
            float h = cardHeight * 2.2f;
            animPath.reset();
            animPath.addCircle(width / 2f, height / 2f + h, width / 2.5f,
                    Path.Direction.CW);
            animPath.close();

        }
    }

    /**
     * Returns false if any foundation already holds a card with the same suit and rank, which
     * keeps a card from being counted twice.
     */
    private boolean isUniqueInFoundation(PlayingCardView card2) {
        for (FoundationPile f : FoundationPile.values()) {
            if (foundations.get(f) != null && foundations.get(f).size() > 0) {
                for (int i = 0; i < foundations.get(f).size(); i++) {
                    if (foundations.get(f).get(i).getSuit()
                            .contentEquals(card2.getSuit())
                            && foundations.get(f).get(i).getRank() == card2
                            .getRank()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void buildRhombusPath() {
        int width = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = findViewById(R.id.frmPathAnimView).getHeight()
                - (cardHeight / 2);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int pos[] = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(pos);
            animPath.reset();
            // The rhombus spans the whole reduced area, with corners at the midpoint of each edge.
            animPath.moveTo(pos[0] + width / 2f, pos[1] + 0);
            animPath.lineTo(pos[0] + width, pos[1] + height / 2f);
            animPath.lineTo(pos[0] + width / 2f, pos[1] + height);
            animPath.lineTo(pos[0] + 0, pos[1] + height / 2f);
            animPath.lineTo(pos[0] + width / 2f, pos[1] + 0);
            animPath.close();
        } else {
            float h = cardHeight * 2.2f;
            animPath.reset();
            animPath.moveTo(width / 2f, 0 + h);
            animPath.lineTo(width, height / 2f + h);
            animPath.lineTo(width / 2f, height + h);
            animPath.lineTo(0, height / 2f + h);
            animPath.lineTo(width / 2f, 0 + h);
            animPath.close();
        }
    }

    /**
     * Removes at most one matching card from each foundation. Removing an ace also drops that
     * foundation's key, so the pile counts as empty and get() returns null for it.
     */
    private void removeFromFoundation(PlayingCardView card2) {
        for (FoundationPile f : FoundationPile.values()) {
            if (foundations.get(f) != null) {
                for (int i = 0; i < foundations.get(f).size(); i++) {
                    if (PlayingCardView.sameCard(foundations.get(f).get(i),
                            card2)) {
                        foundations.get(f).remove(i);
                        if (card2.getRank() == 1) {
                            foundations.remove(f);
                        }
                        break;
                    }
                }
            }
        }
    }

    private void refreshBoard() {
        startAutoComplete2();
    }

    private void buildHeartPath() {
        int width = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = findViewById(R.id.frmPathAnimView).getHeight()
                - (cardHeight / 2);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int pos[] = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(pos);
            animPath.reset();
            // Two cubic curves meet at the top notch (height/5) and at the bottom point (4/5 of
            // the height) to form a heart.
            animPath.moveTo(pos[0] + width / 2f, pos[1] + height / 5f);
            animPath.cubicTo(pos[0] + width * 9f / 10f, pos[1] + 0, pos[0]
                            + width * 10f / 10f, pos[1] + height * 2f / 5f,
                    pos[0] + width / 2f, pos[1] + height * 4f / 5f);
            animPath.cubicTo(pos[0] + 0, pos[1] + height * 2f / 5f, pos[0]
                            + width * 1f / 10f, pos[1] + 0, pos[0] + width / 2f,
                    pos[1] + height / 5f);
            animPath.close();
        } else {
            float h = cardHeight * 2.2f;
            animPath.reset();
            animPath.moveTo(width / 2f, height / 5f + h);
            animPath.cubicTo(width * 9f / 10f, 0 + h, width * 10f / 10f,
                    height * 2f / 5f + h, width / 2f, height * 4f / 5f + h);
            animPath.cubicTo(0, height * 2f / 5f + h, width * 1f / 10f, 0 + h,
                    width / 2f, height / 5f + h);
            animPath.close();
        }
    }

    /**
     * Like removeFromFoundation, but first appends the matched card to the given list. Removing an
     * ace drops the foundation entry altogether.
     */
    private void moveFromFoundation(PlayingCardView card2,
                                    ArrayList<PlayingCardView> cards) {
        for (FoundationPile f : FoundationPile.values()) {
            if (foundations.get(f) != null) {
                for (int i = 0; i < foundations.get(f).size(); i++) {
                    if (PlayingCardView.sameCard(foundations.get(f).get(i),
                            card2)) {
                        cards.add(foundations.get(f)
                                .get(i));
                        foundations.get(f).remove(i);
                        if (card2.getRank() == 1) {
                            foundations.remove(f);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Picks one of two layout setups according to the layout preference.
     */
    private void refreshMode() {
        if (GamePreferences.isLeftHanded()) {
            setUpLayout();
        } else {
            setUpLayout2();
        }
    }

    private void buildHexagonPath() {

        int width = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = findViewById(R.id.frmPathAnimView).getHeight()
                - (cardHeight / 2);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int pos[] = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(pos);
            animPath.reset();
            double x = 0, y = 0;
            // Six vertices are placed 60 degrees apart. Both axes use width/2 as the radius, so
            // the hexagon is regular and may extend past the area vertically when the height is
            // less than the width.
            for (int i = 0; i < 6; i++) {
                x = (width / 2.0) + ((width / 2.0) * Math.cos(Math.toRadians(i * 60)));
                y = (height / 2.0) + ((width / 2.0) * Math.sin(Math.toRadians(i * 60)));
                if (i == 0)
                    animPath.moveTo((float) x + pos[0], (float) y + pos[1]);
                else
                    animPath.lineTo((float) x + pos[0], (float) y + pos[1]);
            }
            animPath.close();
        } else {
            float h = cardHeight * 2.2f;
            animPath.reset();
            double x = 0, y = 0;
            for (int i = 0; i < 6; i++) {
                x = (width / 2.0) + ((width / 2.0) * Math.cos(Math.toRadians(i * 60)));
                y = (height / 2.0) + ((width / 2.0) * Math.sin(Math.toRadians(i * 60)));
                if (i == 0)
                    animPath.moveTo((float) x, (float) y + h);
                else
                    animPath.lineTo((float) x, (float) y + h);
            }
            animPath.close();

        }
    }

    private void startTimer() {
        if (!isFinished && !isPaused) {
            // Ticks once per second; does nothing when the game is finished or paused, and each
            // call replaces the previous timer reference without cancelling it.
            timer = new CountDownTimer(animDuration2, 1000) {

                public void onTick(long millisUntilFinished) {
                    // A running auto-move or a stop request cancels the countdown on its next
                    // tick, leaving animDuration2 at the last value it recorded.
                    if (isAutoMoving || isStopped) {
                        cancel();
                    } else {
                        animDuration2 = millisUntilFinished;
                    }
                }

                public void onFinish() {
                    // Each expiry costs 2 points, and the score is held at 0 rather than going
                    // negative.
                    score = score - 2;
                    if (score < 0)
                        score = 0;
                    ((TextView) findViewById(R.id.tvScoreValue))
                            .setText(score + "");
                    cancel();
                    // The score label is updated before onTimerFinished runs, so that handler sees
                    // the reduced score.
                    startScoreTimer();
                }
            }.start();
        }
    }

    /**
     * If auto-complete takes over, the board is left disabled. Otherwise hints are rebuilt, and
     * any foundation-bound moves found start auto-complete before the main view is re-enabled.
     */
    private void enableBoard() {
        if (checkAutoComplete())
            return;
        buildHints();
        if (foundationPiles.size() > 0) {
            startAutoComplete();
        } else {
            if (GameUtils.soundEnabled)
                Log.d(logTag, "enableDisableView true 3787");
            enableDisableView(findViewById(R.id.frmMain), true);
        }
    }

    private void buildOctagonPath() {
        int width = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = findViewById(R.id.frmPathAnimView).getHeight()
                - (cardHeight / 2);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int pos[] = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(pos);
            animPath.reset();
            double x = 0, y = 0;
            // Eight vertices are placed 45 degrees apart, with the same width-based radius on both
            // axes as the hexagon.
            for (int i = 0; i < 8; i++) {
                x = (width / 2.0)
                        + ((width / 2.0) * Math.cos(Math.toRadians(i * 45)));
                y = (height / 2.0)
                        + ((width / 2.0) * Math.sin(Math.toRadians(i * 45)));
                if (i == 0)
                    animPath.moveTo((float) x + pos[0], (float) y + pos[1]);
                else
                    animPath.lineTo((float) x + pos[0], (float) y + pos[1]);
            }
            animPath.close();
        } else {
            float h = cardHeight * 2.2f;
            animPath.reset();
            double x = 0, y = 0;
            for (int i = 0; i < 8; i++) {
                x = (width / 2.0)
                        + ((width / 2.0) * Math.cos(Math.toRadians(i * 45)));
                y = (height / 2.0)
                        + ((width / 2.0) * Math.sin(Math.toRadians(i * 45)));
                if (i == 0)
                    animPath.moveTo((float) x, (float) y + h);
                else
                    animPath.lineTo((float) x, (float) y + h);
            }
            animPath.close();

        }
    }

    /**
     * No lower bound is applied here, unlike the timer penalty, so a negative n can drive the
     * score below zero.
     */
    private void addScore(int n) {
        score = score + n;
        ((TextView) findViewById(R.id.tvScoreValue)).setText(score + "");
    }

    /**
     * Enabling toggles only the stock view and the foundation cards' touch listener; tableau and
     * waste cards are not touched here.
     */
    private void setBoardInteractive(boolean b) {
        stockView.setEnabled(b);
        for (FoundationPile f : FoundationPile.values()) {
            if (foundations.get(f) != null && foundations.get(f).size() > 0) {
                for (PlayingCardView card : foundations.get(f)) {
                    card.setOnTouchListener(b ? cardTouchListener : null);
                }
            }
        }
    }
    private boolean isDealing = false;
    boolean isBusy = false;

    /**
     * The flip for callers that wait for onAnimationEnd: the end of the flip, which the flip
     * reports as input enabled again, reaches them as onAnimationEnd(false).
     */
    private void animateFlip(PlayingCardView playingCardView, boolean z, int i, final AnimationEndCallback callback) {
        animateFlip(playingCardView, z, i, new GameEventCallbacks() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                if (callback != null) callback.onAnimationEnd(false);
            }
        });
    }

    /**
     * Shows the current score and move count.
     */
    private void updateStatusLabels() {
        ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
        ((TextView) findViewById(R.id.tvMovesValue)).setText("" + moveCount);
    }

    /**
     * Removes the particles of the last placement before a new burst starts.
     */
    private void clearParticles() {
        ((ViewGroup) findViewById(R.id.frmParticalAnimation)).removeAllViews();
    }

    /**
     * Flips in two halves: the card first scales to zero width and then back to full width. Each
     * half takes half of i milliseconds, so i = 300 gives 150 ms per half. Each flip also adds 5
     * points to the score.
     */
    private void animateFlip(final PlayingCardView playingCardView, final boolean z, int i, final GameEventCallbacks gameEventCallbacks) {
        float x = playingCardView.getX();
        float y = playingCardView.getY();
        final ObjectAnimator duration = ObjectAnimator.ofFloat(playingCardView, View.SCALE_X, new float[]{0.0f}).setDuration((long) (((float) i) / 2.0f));
        final ObjectAnimator duration2 = ObjectAnimator.ofFloat(playingCardView, View.SCALE_X, new float[]{1.0f}).setDuration((long) (((float) i) / 2.0f));
        addScore(5);
        // The view is prepared before the shrink starts, so the face change happens while the card
        // is edge-on.
        playingCardView.ensureViews();
        duration.start();
        // the listener runs the second half of the flip once the card is scaled down
        duration.addListener(new FlipAnimListener(this, z, playingCardView, duration2, gameEventCallbacks));
    }

    private void showAlertDialog(String str, String str2, String str3) {
        AlertDialog create = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog)).setTitle(str).setCancelable(false).setMessage(str2).setIcon(R.drawable.iv_alert_icon).setPositiveButton(str3, null).create();
        // Showing a dialog after the activity begins finishing would fail, so the check is made
        // first.
        if (!isFinishing() && !create.isShowing()) {
            // While the flag is set, showing the dialog does not take focus, and the activity's
            // system UI visibility (such as immersive mode) is copied onto the dialog. The flag is
            // cleared afterwards so the button can be pressed.
            create.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            create.show();
            create.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
            create.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.in_updownanim, 0);
        }
    }

    private void buildArcPath() {
        // The drawable area is reduced by one card width and half a card height, so a card moving
        // along the path stays inside the view.
        int width = this.findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = this.findViewById(R.id.frmPathAnimView).getHeight() - (cardHeight / 2);
        // Orientation 2 is landscape. There the path is offset by the view's position in the
        // window. In portrait it is instead pushed down by 2.2 card heights, below the top row.
        if (this.getResources().getConfiguration().orientation == 2) {
            int[] iArr = new int[2];
            this.findViewById(R.id.frmPathAnimView).getLocationInWindow(iArr);
            this.animPath.reset();
            float f2 = ((float) height) / 4.0f;
            // The arc runs from -180 to 0 degrees, the upper half of an ellipse spanning the full
            // width. Its top sits a quarter of the height down.
            this.animPath.addArc(new RectF(0.0f + (float) iArr[0], f2 + (float) iArr[1], ((float) (width + iArr[0])), ((float) (height + iArr[1])) + f2), -180.0f, 180.0f);
            this.animPath.close();
            return;
        }
        float f = ((float) cardHeight) * 2.2f;
        this.animPath.reset();
        float f3 = (float) height;
        float f4 = f3 / 4.0f;
        this.animPath.addArc(new RectF(0.0f, f4 + f, (float) width, f3 + f + f4), -180.0f, 180.0f);
        this.animPath.close();
    }

    private void buildCrossPath() {
        int width = this.findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = this.findViewById(R.id.frmPathAnimView).getHeight() - (cardHeight / 2);
        if (this.getResources().getConfiguration().orientation == 2) {
            int[] iArr = new int[2];
            this.findViewById(R.id.frmPathAnimView).getLocationInWindow(iArr);
            this.animPath.reset();
            float f = ((float) width) / 2.0f;
            float f2 = ((float) height) / 2.0f;
            float f3 = ((float) width) / 4.0f;
            // Builds a plus-sign outline of twelve corners around the centre. The arm half-width
            // is a quarter of the width, so a 400-pixel-wide area gives arms 100 pixels from the
            // centre and ends 200 pixels out.
            this.animPath.moveTo((f - f3) + ((float) iArr[0]), (f2 - (f3 * 2.0f)) + ((float) iArr[1]));
            this.animPath.lineTo((f + f3) + ((float) iArr[0]), (f2 - (f3 * 2.0f)) + ((float) iArr[1]));
            this.animPath.lineTo((f + f3) + ((float) iArr[0]), (f2 - f3) + ((float) iArr[1]));
            this.animPath.lineTo((f + (f3 * 2.0f)) + ((float) iArr[0]), (f2 - f3) + ((float) iArr[1]));
            this.animPath.lineTo((f + (f3 * 2.0f)) + ((float) iArr[0]), (f2 + f3) + ((float) iArr[1]));
            this.animPath.lineTo((f + f3) + ((float) iArr[0]), (f2 + f3) + ((float) iArr[1]));
            this.animPath.lineTo((f + f3) + ((float) iArr[0]), (f2 + (f3 * 2.0f)) + ((float) iArr[1]));
            this.animPath.lineTo((f - f3) + ((float) iArr[0]), (f2 + (f3 * 2.0f)) + ((float) iArr[1]));
            this.animPath.lineTo((f - f3) + ((float) iArr[0]), (f2 + f3) + ((float) iArr[1]));
            this.animPath.lineTo((f - (f3 * 2.0f)) + ((float) iArr[0]), (f2 + f3) + ((float) iArr[1]));
            this.animPath.lineTo((f - (f3 * 2.0f)) + ((float) iArr[0]), (f2 - f3) + ((float) iArr[1]));
            this.animPath.lineTo((f - f3) + ((float) iArr[0]), (f2 - f3) + ((float) iArr[1]));
            this.animPath.close();
            return;
        }
        float f4 = ((float) cardHeight) * 2.2f;
        this.animPath.reset();
        float f5 = ((float) width) / 2.0f;
        float f6 = ((float) height) / 2.0f;
        float f7 = ((float) width) / 4.0f;
        this.animPath.moveTo(f5 - f7, (f6 - (f7 * 2.0f)) + f4);
        this.animPath.lineTo(f5 + f7, (f6 - (f7 * 2.0f)) + f4);
        this.animPath.lineTo(f5 + f7, (f6 - f7) + f4);
        this.animPath.lineTo(f5 + (f7 * 2.0f), (f6 - f7) + f4);
        this.animPath.lineTo(f5 + (f7 * 2.0f), f6 + f7 + f4);
        this.animPath.lineTo(f5 + f7, f6 + f7 + f4);
        this.animPath.lineTo(f5 + f7, (f7 * 2.0f) + f6 + f4);
        this.animPath.lineTo(f5 - f7, (f7 * 2.0f) + f6 + f4);
        this.animPath.lineTo(f5 - f7, f6 + f7 + f4);
        this.animPath.lineTo(f5 - (f7 * 2.0f), f6 + f7 + f4);
        this.animPath.lineTo(f5 - (f7 * 2.0f), (f6 - f7) + f4);
        this.animPath.lineTo(f5 - f7, (f6 - f7) + f4);
        this.animPath.close();
    }

    private void buildPentagonPath() {
        int width = this.findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int height = this.findViewById(R.id.frmPathAnimView).getHeight() - (cardHeight / 2);
        if (this.getResources().getConfiguration().orientation == 2) {
            int[] iArr = new int[2];
            this.findViewById(R.id.frmPathAnimView).getLocationInWindow(iArr);
            this.animPath.reset();
            float f = ((float) width) / 2.0f;
            float f2 = ((float) height) / 2.0f;
            int i4 = 0;
            while (i4 < 5) {
                // Places five vertices 72 degrees apart on a circle whose radius is half the
                // width, centred horizontally. Because the radius depends on width, a tall view
                // can cause the shape to extend past the height.
                double radians = Math.toRadians((double) (i4 * 72));
                double d = (double) f;
                double cos = Math.cos(radians);
                float f3 = (float) ((cos * d) + d);
                float f4 = (float) (Math.sin(radians) * d + (double) f2);
                if (i4 == 0) {
                    this.animPath.moveTo(f3 + ((float) iArr[0]), f4 + ((float) iArr[1]));
                } else {
                    this.animPath.lineTo(f3 + ((float) iArr[0]), f4 + ((float) iArr[1]));
                }
                i4++;
            }
            this.animPath.close();
            return;
        }
        float f5 = ((float) cardHeight) * 2.2f;
        this.animPath.reset();
        float f6 = ((float) width) / 2.0f;
        float f7 = ((float) height) / 2.0f;
        int i5 = 0;
        while (i5 < 5) {
            double radians2 = Math.toRadians((double) (i5 * 72));
            double d3 = (double) f6;
            double cos2 = Math.cos(radians2);
            double sin2 = Math.sin(radians2);
            float f8 = (float) ((cos2 * d3) + d3);
            float f9 = (float) (((double) f7) + (d3 * sin2));
            if (i5 == 0) {
                this.animPath.moveTo(f8, f9 + f5);
            } else {
                this.animPath.lineTo(f8, f9 + f5);
            }
            i5++;
        }
        this.animPath.close();
    }

    private void findHints() {
        // aces on top of a tableau pile
        for (Column column : Arrays.asList(Column.values())) {
            if (this.tableauPiles.get(column) != null && this.tableauPiles.get(column).size() > 0 && this.tableauPiles.get(column).get(this.tableauPiles.get(column).size() - 1).getRank() == 1) {
                this.hintData.add(new CardGroup((PlayingCardView) null, this.tableauPiles.get(column), true, (ImageView) null));
            }
        }
        int i = 0;
        while (i < this.stockCards.size()) {
            // Only the top stock card is checked. Once an ace hint is added, the index is pushed
            // past the end, so at most one hint comes from this loop.
            if (this.stockCards.get(this.stockCards.size() - 1).getRank() == 1) {
                this.hintData.add(new CardGroup((PlayingCardView) null, this.stockCards, true, (ImageView) null));
                i = this.stockCards.size();
            }
            i++;
        }
        Iterator it2 = Arrays.asList(Column.values()).iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            Column column2 = (Column) it2.next();
            // Only the first tableau pile whose top card fits a foundation is added. The break
            // then stops the scan of the remaining columns.
            if (this.tableauPiles.get(column2) != null && this.tableauPiles.get(column2).size() > 0 && canPlaceOnFoundation(this.tableauPiles.get(column2).get(this.tableauPiles.get(column2).size() - 1))) {
                this.hintData.add(new CardGroup((PlayingCardView) null, this.tableauPiles.get(column2), false, (ImageView) null));
                break;
            }
        }
        if (this.stockCards.size() > 0 && canPlaceOnFoundation(this.stockCards.get(this.stockCards.size() - 1))) {
            this.hintData.add(new CardGroup((PlayingCardView) null, this.stockCards, false, (ImageView) null));
        }
        // open tableau cards that can be moved onto another pile
        for (Column column3 : Arrays.asList(Column.values())) {
            if (this.tableauPiles.get(column3) != null) {
                for (int i2 = 0; i2 < this.tableauPiles.get(column3).size(); i2++) {
                    PlayingCardView playingCardView = this.tableauPiles.get(column3).get(i2);
                    PlayingCardView playingCardView2 = null;
                    // When the card below is open, this card is only hinted if that lower card
                    // could go to a foundation. Otherwise the move would just shift a run between
                    // open cards.
                    if (i2 > 0 && this.tableauPiles.get(column3).get(i2 - 1).getisOpen()) {
                        playingCardView2 = this.tableauPiles.get(column3).get(i2 - 1);
                    }
                    if (playingCardView2 != null) {
                        if (findFoundationAcceptingCard(playingCardView2) != null) {
                            for (Column column4 : Arrays.asList(Column.values())) {
                                if (this.tableauPiles.get(column4) != null) {
                                    for (int i3 = 0; i3 < this.tableauPiles.get(column4).size(); i3++) {
                                        // The i3 != i2 test compares a position in another pile
                                        // with a position in this pile. It does not exclude the
                                        // source pile, and the break only ends the i3 loop, so one
                                        // card can add several hints, one for each column that
                                        // accepts it.
                                        if (i3 != i2 && this.tableauPiles.get(column4).size() > 0 && matchesAlternateColor(this.tableauPiles.get(column4), playingCardView)) {
                                            this.hintData.add(new CardGroup(playingCardView, this.tableauPiles.get(column4), false, (ImageView) null));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (playingCardView.getisOpen()) {
                        for (Column column5 : Arrays.asList(Column.values())) {
                            if (this.tableauPiles.get(column5) != null) {
                                for (int i4 = 0; i4 < this.tableauPiles.get(column5).size(); i4++) {
                                    if (i4 != i2 && this.tableauPiles.get(column5).size() > 0 && matchesAlternateColor(this.tableauPiles.get(column5), playingCardView)) {
                                        this.hintData.add(new CardGroup(playingCardView, this.tableauPiles.get(column5), false, (ImageView) null));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        for (Column column6 : Arrays.asList(Column.values())) {
            if (this.tableauPiles.get(column6) != null && this.tableauPiles.get(column6).size() > 0) {
                for (int i10 = 0; i10 < this.stockCards.size(); i10++) {
                    // Each pass reads the same top stock card. The inner loop therefore adds at
                    // most one hint per column, and does so only when the stock is not empty.
                    PlayingCardView playingCardView3 = this.stockCards.get(this.stockCards.size() - 1);
                    if (playingCardView3.getisOpen() && matchesAlternateColor(this.tableauPiles.get(column6), playingCardView3)) {
                        this.hintData.add(new CardGroup(playingCardView3, this.tableauPiles.get(column6), false, (ImageView) null));
                        break;
                    }
                }
            }
        }
        // kings that are not at the bottom of their pile, when an empty column exists
        if (findEmptyTableau() != null) {
            for (Column column7 : Arrays.asList(Column.values())) {
                ArrayList arrayList = new ArrayList();
                if (this.tableauPiles.get(column7) != null && this.tableauPiles.get(column7).size() > 0) {
                    for (int i5 = 0; i5 < this.tableauPiles.get(column7).size(); i5++) {
                        // Once an open king above index 0 is found, every card after it is
                        // collected, so the hint moves the king together with the run on top of
                        // it. A king already at index 0 is never picked, since moving it to an
                        // empty column gains nothing.
                        if (arrayList.size() > 0 && i5 > 0) {
                            arrayList.add(this.tableauPiles.get(column7).get(i5));
                        } else if (this.tableauPiles.get(column7).get(i5).getRank() == 13 && this.tableauPiles.get(column7).get(i5).getisOpen() && i5 > 0) {
                            arrayList.add(this.tableauPiles.get(column7).get(i5));
                        }
                    }
                }
                if (arrayList.size() > 0) {
                    this.hintData.add(new CardGroup((PlayingCardView) null, arrayList, false, findColumnContaining(arrayList)));
                }
            }
        }
        if (this.stockCards.size() > 0 && this.stockCards.get(this.stockCards.size() - 1).getRank() == 13) {
            Iterator it3 = Arrays.asList(Column.values()).iterator();
            while (true) {
                if (!it3.hasNext()) {
                    break;
                }
                Column column8 = (Column) it3.next();
                // A king on top of the stock is suggested for the first empty column. The column
                // image is passed so the animation knows its target.
                if (this.tableauPiles.get(column8) != null && this.tableauPiles.get(column8).size() == 0) {
                    this.hintData.add(new CardGroup(this.stockCards.get(this.stockCards.size() - 1), this.tableauPiles.get(column8), false, getColumnView(column8)));
                    break;
                }
            }
        }
        // in draw-three mode only every third card and the last one are reachable
        boolean z;
        int i6 = 0;
        while (true) {
            if (i6 >= this.stockCards.size()) {
                z = false;
                break;
            }
            PlayingCardView playingCardView4 = this.stockCards.get(i6);
            // In draw-three mode a stock index counts only when (i + 1) is a multiple of three or
            // it is the last card. With seven cards, indexes 2, 5 and 6 are tested. In draw-one
            // mode every card is tested.
            if (GamePreferences.isThreeCardForCurrentGame() ? (i6 + 1) % 3 == 0 || i6 == this.stockCards.size() - 1 : true) {
                if (canPlaceOnFoundation(playingCardView4)) {
                    z = true;
                    break;
                }
            }
            i6++;
        }
        if (!z) {
            int i7 = 0;
            while (true) {
                if (i7 >= this.wasteCards.size()) {
                    break;
                }
                PlayingCardView playingCardView5 = this.wasteCards.get(i7);
                if (GamePreferences.isThreeCardForCurrentGame() ? (i7 + 1) % 3 == 0 || i7 == this.wasteCards.size() - 1 : true) {
                    if (canPlaceOnFoundation(playingCardView5)) {
                        z = true;
                        break;
                    }
                }
                i7++;
            }
        }
        if (!z) {
            // The outer loop has no label, so a break in the inner column loop ends only that
            // loop. Later stock cards are still scanned after z is set, although the result stays
            // true.
            for (int i8 = 0; i8 < this.stockCards.size(); i8++) {
                PlayingCardView playingCardView6 = this.stockCards.get(i8);
                if (GamePreferences.isThreeCardForCurrentGame() ? (i8 + 1) % 3 == 0 || i8 == this.stockCards.size() - 1 : true) {
                    for (Column column9 : Arrays.asList(Column.values())) {
                        if (this.tableauPiles.get(column9) != null && matchesAlternateColor(this.tableauPiles.get(column9), playingCardView6)) {
                            z = true;
                            break;
                        }
                    }
                }
            }
        }
        if (!z) {
            int i9 = 0;
            while (true) {
                if (i9 >= this.wasteCards.size()) {
                    break;
                }
                PlayingCardView playingCardView7 = this.wasteCards.get(i9);
                if (GamePreferences.isThreeCardForCurrentGame() ? (i9 + 1) % 3 == 0 || i9 == this.wasteCards.size() - 1 : true) {
                    for (Column column10 : Arrays.asList(Column.values())) {
                        if (this.tableauPiles.get(column10) != null && matchesAlternateColor(this.tableauPiles.get(column10), playingCardView7)) {
                            z = true;
                            break;
                        }
                    }
                }
                i9++;
            }
        }
        // no other move: suggest taking a card back from a foundation
        if (!z) {
            for (FoundationPile foundationPile : Arrays.asList(FoundationPile.values())) {
                if (this.foundations.get(foundationPile) != null && this.foundations.get(foundationPile).size() > 0) {
                    PlayingCardView playingCardView8 = this.foundations.get(foundationPile).get(this.foundations.get(foundationPile).size() - 1);
                    if (canMoveToTableau(playingCardView8) && playingCardView8.getRank() != 1) {
                        Column findTableauPile = findTableauPile(playingCardView8);
                        ArrayList arrayList2 = new ArrayList();
                        if (playingCardView8.getSuit().equals("h") || playingCardView8.getSuit().equals("d")) {
                            arrayList2.add("c");
                            arrayList2.add("s");
                        } else {
                            arrayList2.add("h");
                            arrayList2.add("d");
                        }
                        // The label lets the first matching column end the whole search for this
                        // foundation card, so each foundation adds at most one hint.
                        columnSearch:
                        for (Column column11 : Arrays.asList(Column.values())) {
                            // The pile that would receive the foundation card is skipped, so the
                            // lower-ranked card must come from a different column.
                            if (!(column11 == findTableauPile || this.tableauPiles.get(column11) == null || this.tableauPiles.get(column11).size() <= 0)) {
                                for (int size2 = this.tableauPiles.get(column11).size() - 1; size2 >= 0; size2--) {
                                    if (this.tableauPiles.get(column11).get(size2).getisOpen() && arrayList2.contains(this.tableauPiles.get(column11).get(size2).getSuit()) && this.tableauPiles.get(column11).get(size2).getRank() == playingCardView8.getRank() - 1) {
                                        // A match at index 0 or directly above a face-down card
                                        // counts. A match sitting on another open card does not
                                        // produce a hint from this column.
                                        if (size2 != 0) {
                                            if (!this.tableauPiles.get(column11).get(size2 - 1).getisOpen()) {
                                                this.hintData.add(new CardGroup(playingCardView8, this.tableauPiles.get(findTableauPile), false, getColumnView(findTableauPile)));
                                                break columnSearch;
                                            }
                                        } else {
                                            this.hintData.add(new CardGroup(playingCardView8, this.tableauPiles.get(findTableauPile), false, getColumnView(findTableauPile)));
                                            break columnSearch;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void showHint(CardGroup cardGroup, int i) {
        // This handles the demo hint. When undo is allowed, the notification is hidden and running
        // animations are cleared instead of showing a hint.
        if (!this.canUndo) {
            this.gameStarted = true;
            SoundManager.getInstance(this).playSound(SoundManager.msg1Sound);
            SpannableString spannableString = new SpannableString("Move " + i + "");
            // Spans start after "Move " (5 characters) and " of " (4 characters), so only the
            // numbers are coloured. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
            spannableString.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.score_yellow)), 5, spannableString.length(), 33);
            SpannableString spannableString2 = new SpannableString(" of " + this.animationDelay2 + "");
            spannableString2.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.score_yellow)), 4, spannableString2.length(), 33);
            ((TextView) this.findViewById(R.id.tvNotification)).setText((CharSequence) TextUtils.concat(new CharSequence[]{spannableString, spannableString2}), TextView.BufferType.SPANNABLE);
            this.findViewById(R.id.tvNotification).setVisibility(View.VISIBLE);
            this.findViewById(R.id.tvNotification).setAlpha(1.0f);
            // A hint without a single card moves a whole group to its target. A hint with a card
            // moves that card's sequence onto the given pile, using the image as the destination.
            if (cardGroup.getCard2() == null) {
                if (GameUtils.soundEnabled) {
                    Log.d("DEMO_HINT", "Hint");
                }
                this.animateCardsToTarget(cardGroup.getCards(), cardGroup.isFaceUp());
            } else {
                if (GameUtils.soundEnabled) {
                    Log.d("DEMO_HINT", "Hint1");
                }
                this.animateSequenceToPile(cardGroup.getCards(), cardGroup.getCard2(), cardGroup.getImage());
            }
        } else {
            this.gameStarted = false;
            this.findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);
            this.clearAnimations();
        }
    }
    private boolean hasStarted = false;

    /**
     * Shows one hint. When findHints yields nothing, it falls back to checking whether the stock
     * or waste can still produce a playable card. If nothing is found anywhere, the hint glow is
     * cleared instead.
     */
    private void showAutoHint() {
        clearAnimations();
        columnFrames = new ArrayList<>();
        animationSets = new ArrayList<>();
        highlightedCards = new ArrayList<>();
        findHints();
        // Both counters are reset before each hint pass. animationDelay2 ends up holding the
        // number of hints found.
        this.undoCount = 0;
        this.animationDelay2 = 0;
        int hintSize = this.hintData.size();
        this.animationDelay2 = hintSize;
        // With no direct move available, the search goes in a fixed order: stock cards playable to
        // a foundation, then waste cards to a foundation, then stock cards onto a tableau pile,
        // then waste cards onto a tableau pile. Each later pass runs only while playableCard is
        // still -1.
        if (hintSize <= 0) {
            int playableCard = -1;
            // In draw-three mode only every third card and the last one are checked
            for (int i = 0; i < this.stockCards.size(); i++) {
                PlayingCardView cards = this.stockCards.get(i);
                boolean canCheck = false;
                if (GamePreferences.isThreeCardForCurrentGame()) {
                    // Indices 2, 5, 8… are the cards that reach the top of a three-card draw. For
                    // a stock of 7, indices 2, 5 and 6 are checked.
                    if ((i + 1) % 3 == 0) {
                        canCheck = true;
                    }
                    // The last card is always reachable, even when the pile size is not a multiple
                    // of three.
                    if (i == this.stockCards.size() - 1) {
                        canCheck = true;
                    }
                } else {
                    canCheck = true;
                }
                if (canCheck && canPlaceOnFoundation(cards)) {
                    playableCard = i;
                    break;
                }
            }
            if (playableCard == -1) {
                for (int i = 0; i < this.wasteCards.size(); i++) {
                    PlayingCardView cards = this.wasteCards.get(i);
                    boolean canCheck = false;
                    if (GamePreferences.isThreeCardForCurrentGame()) {
                        if ((i + 1) % 3 == 0) {
                            canCheck = true;
                        }
                        if (i == this.wasteCards.size() - 1) {
                            canCheck = true;
                        }
                    } else {
                        canCheck = true;
                    }
                    if (canCheck && canPlaceOnFoundation(cards)) {
                        playableCard = i;
                        break;
                    }
                }
            }
            if (playableCard == -1) {
                for (int j2 = 0; j2 < this.stockCards.size(); j2++) {
                    PlayingCardView cards2 = this.stockCards.get(j2);
                    boolean canCheck2 = false;
                    if (GamePreferences.isThreeCardForCurrentGame()) {
                        if ((j2 + 1) % 3 == 0) {
                            canCheck2 = true;
                        }
                        if (j2 == this.stockCards.size() - 1) {
                            canCheck2 = true;
                        }
                    } else {
                        canCheck2 = true;
                    }
                    if (canCheck2) {
                        for (Column piles : Column.values()) {
                            if (this.tableauPiles.get(piles) != null && matchesAlternateColor(this.tableauPiles.get(piles), cards2)) {
                                playableCard = j2;
                                // This break leaves only the column loop. The outer loop keeps
                                // scanning, so playableCard ends up as the last matching index,
                                // not the first.
                                break;
                            }
                        }
                        continue;
                    }
                }
            }
            if (playableCard == -1) {
                for (int j3 = 0; j3 < this.wasteCards.size(); j3++) {
                    PlayingCardView cards3 = this.wasteCards.get(j3);
                    boolean canCheck3 = false;
                    if (GamePreferences.isThreeCardForCurrentGame()) {
                        if ((j3 + 1) % 3 == 0) {
                            canCheck3 = true;
                        }
                        if (j3 == this.wasteCards.size() - 1) {
                            canCheck3 = true;
                        }
                    } else {
                        canCheck3 = true;
                    }
                    if (canCheck3) {
                        for (Column piles2 : Column.values()) {
                            if (this.tableauPiles.get(piles2) != null && matchesAlternateColor(this.tableauPiles.get(piles2), cards3)) {
                                playableCard = j3;
                                break;
                            }
                        }
                        continue;
                    }
                }
            }
            // The hint does not point at the found card itself. If the waste has cards, the player
            // is told to draw a new card and waste index 0 glows; otherwise the recycle message is
            // shown.
            if (playableCard != -1) {
                if (GameUtils.soundEnabled) {
                    Log.d("getAutoHint", "getAutoHint: " + this.wasteCards);
                }
                if (this.wasteCards.size() > 0) {
                    showHint(this.wasteCards.get(0));
                    this.wasteCards.get(0).startGlow();
                    this.highlightedCards.add(this.wasteCards.get(0));
                    ((TextView) findViewById(R.id.tvNotification)).setText(Html.fromHtml(getResources().getString(R.string.draw_new_card)));
                } else {
                    showHintGlow();
                    ((TextView) findViewById(R.id.tvNotification)).setText(getResources().getString(R.string.recycle_cards));
                }
                showNotification();
                return;
            }
            // No move exists anywhere: the notification is hidden and the pulse highlight is
            // started with true.
            findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);
            clearAnimations();
            startHighlightPulse(true);
            return;
        } else if (GamePreferences.isAutoHints()) {
            if (GameUtils.soundEnabled) Log.d("getAutoHint", "HintDataSize > 0");
            this.undoCount++;
            // A null getCard2 means the hint names only a list of cards. Its last card is the one
            // moved and is described as going to the foundation or the tableau.
            if (this.hintData.get(0).getCard2() == null) {
                if (GameUtils.soundEnabled) {
                    Log.d("getAutoHint", "HintData.get(0).getCard() == null");
                    Log.d("getAutoHint", "getCardArray() -- " + this.hintData.get(0).getCards().toString());
                    Log.d("getAutoHint", "getIsCardOfAce() -- " + this.hintData.get(0).isFaceUp());
                }
                PlayingCardView lastCard = this.hintData.get(0).getCards().get(this.hintData.get(0).getCards().size() - 1);
                showHint(lastCard);
                lastCard.startGlow();
                this.highlightedCards.add(lastCard);
                String text = getResources().getString(R.string.move_the) + " ";
                String text2 = text + rankName(this.hintData.get(0).getCards().get(this.hintData.get(0).getCards().size() - 1));
                String text3 = " " + getResources().getString(R.string.to_the) + " ";
                // Because of && precedence, the target reads "foundation" when isFaceUp is true or
                // the last card's rank is not 13. Only a non-face-up hint whose last card has rank
                // 13 reads "tableau".
                String text4 = text3 + (this.hintData.get(0).isFaceUp() || this.hintData.get(0).getCards() != null && this.hintData.get(0).getCards().size() > 0 && this.hintData.get(0).getCards().get(this.hintData.get(0).getCards().size() - 1).getRank() != 13 ? getResources().getString(R.string.foundation) : getResources().getString(R.string.tableau));
                Spannable spannable = new SpannableString(text2);
                // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE (1 | 32 priority bit). Only the rank name,
                // after the leading "move the " text, is coloured.
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), text.length(), text2.length(), 33);

                Spannable spannable3 = new SpannableString(text4);
                // The colour starts after text3, so only the destination word is highlighted and
                // the " to the " connector is not.
                spannable3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), text3.length(), text4.length(), 33);

                ((TextView) findViewById(R.id.tvNotification)).setText(TextUtils.concat(spannable, spannable3), TextView.BufferType.SPANNABLE);
                showNotification();
            } else {
                if (GameUtils.soundEnabled) {
                    Log.d("getAutoHint", "HintData.get(0).getCard() != null");
                    Log.d("getAutoHint", "getCard() -- " + this.hintData.get(0).getCard2().toString());
                    Log.d("getAutoHint", "getCardArray() -- " + this.hintData.get(0).getCards().toString());
                }
                // A non-null getCard2 is the card being moved. Its source pile is scanned so that
                // it and every open card stacked after it glow together as one run.
                PlayingCardView selectedCard = this.hintData.get(0).getCard2();
                ArrayList<PlayingCardView> sourcePile = findPileContaining(selectedCard, true);
                ArrayList<PlayingCardView> SourceArrayFinal = new ArrayList<>();
                if (sourcePile != null) {
                    for (int i2 = 0; i2 < sourcePile.size(); i2++) {
                        if (sourcePile.get(i2).getisOpen()) {
                            if (SourceArrayFinal.size() == 0) {
                                // Collection starts only at the open card whose code matches the
                                // hinted card. Open cards before it in the pile are skipped.
                                if (sourcePile.get(i2).toCode().equals(selectedCard.toCode())) {
                                    SourceArrayFinal.add(sourcePile.get(i2));
                                }
                            } else {
                                SourceArrayFinal.add(sourcePile.get(i2));
                            }
                        }
                    }
                }
                if (SourceArrayFinal.size() > 0) {
                    if (GameUtils.soundEnabled) Log.d("getAutoHint", "SourceArrayFinal: " + SourceArrayFinal.toString());
                    for (int i3 = 0; i3 < SourceArrayFinal.size(); i3++) {
                        // Only the last card of the run gets showHint, but every card in the run
                        // glows and is tracked in highlightedCards for clearing.
                        if (i3 == SourceArrayFinal.size() - 1) {
                            showHint(SourceArrayFinal.get(i3));
                        }
                        SourceArrayFinal.get(i3).startGlow();
                        this.highlightedCards.add(SourceArrayFinal.get(i3));
                    }
                }
                String text5 = getResources().getString(R.string.move_the) + " ";
                String text6 = text5 + rankName(this.hintData.get(0).getCard2());
                String text7 = " " + getResources().getString(R.string.to_the) + " ";
                // An empty or null target list means an empty tableau column, so the word
                // "tableau" is shown instead of a target card's rank.
                String text8 = text7 + (this.hintData.get(0).getCards() == null || this.hintData.get(0).getCards().size() <= 0 ? getResources().getString(R.string.tableau) : rankName(this.hintData.get(0).getCards().get(this.hintData.get(0).getCards().size() - 1)));
                Spannable spannable4 = new SpannableString(text6);
                spannable4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), text5.length(), text6.length(), 33);

                Spannable spannable6 = new SpannableString(text8);
                spannable6.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), text7.length(), text8.length(), 33);

                ((TextView) findViewById(R.id.tvNotification)).setText(TextUtils.concat(spannable4, spannable6), TextView.BufferType.SPANNABLE);
                showNotification();
            }
        }
    }

    /**
     * Builds three closed loops on animPath, laid out in fractions of the free area. The area is
     * the animation frame minus one card width and half a card height, so a card following the
     * path stays inside the frame.
     */
    private void buildStarPath() {
        int PathHeight;
        int PathWidth = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        PathHeight = findViewById(R.id.frmPathAnimView).getHeight() - cardHeight / 2;
        // In landscape the path uses window coordinates and is offset by the frame's window
        // location. In portrait it uses local coordinates shifted down by 2.2 card heights.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int[] location = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(location);
            // reset is needed before drawing because animPath is reused between animations.
            // Without it, new loops would pile onto the old ones.
            this.animPath.reset();
            this.animPath.moveTo((((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) * 0.9f) + ((float) location[1]));
            this.animPath.lineTo((((float) PathWidth) / 2.0f) + ((float) location[0]), ((((float) PathHeight) * 5.0f) / 8.0f) + ((float) location[1]));
            this.animPath.cubicTo((((float) PathWidth) / 2.0f) + ((float) location[0]), ((((float) PathHeight) * 7.0f) / 8.0f) + ((float) location[1]), (((float) PathWidth) / 6.0f) + ((float) location[0]), ((((float) PathHeight) * 7.0f) / 8.0f) + ((float) location[1]), (((float) PathWidth) / 6.0f) + ((float) location[0]), (((float) PathHeight) / 2.0f) + ((float) location[1]));
            this.animPath.cubicTo((((float) PathWidth) / 6.0f) + ((float) location[0]), (((float) PathHeight) / 4.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) / 4.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) / 8.0f) + ((float) location[1]));
            this.animPath.cubicTo((((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) / 4.0f) + ((float) location[1]), ((((float) PathWidth) * 5.0f) / 6.0f) + ((float) location[0]), (((float) PathHeight) / 4.0f) + ((float) location[1]), ((((float) PathWidth) * 5.0f) / 6.0f) + ((float) location[0]), (((float) PathHeight) / 2.0f) + ((float) location[1]));
            this.animPath.cubicTo(((((float) PathWidth) * 5.0f) / 6.0f) + ((float) location[0]), ((((float) PathHeight) * 7.0f) / 8.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), ((((float) PathHeight) * 7.0f) / 8.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), ((((float) PathHeight) * 5.0f) / 8.0f) + ((float) location[1]));
            this.animPath.close();
            this.animPath.moveTo((((float) PathWidth) / 2.0f) + ((float) location[0]), ((((float) PathHeight) * 5.0f) / 8.0f) + ((float) location[1]));
            this.animPath.cubicTo((((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) / 2.0f) + ((float) location[1]), (((float) PathWidth) / 4.0f) + ((float) location[0]), (((float) PathHeight) / 2.0f) + ((float) location[1]), (((float) PathWidth) / 4.0f) + ((float) location[0]), ((((float) PathHeight) * 3.0f) / 8.0f) + ((float) location[1]));
            this.animPath.cubicTo((((float) PathWidth) / 4.0f) + ((float) location[0]), (((float) PathHeight) / 4.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) / 4.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) / 8.0f) + ((float) location[1]));
            this.animPath.cubicTo((((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) / 4.0f) + ((float) location[1]), ((((float) PathWidth) * 3.0f) / 4.0f) + ((float) location[0]), (((float) PathHeight) / 4.0f) + ((float) location[1]), ((((float) PathWidth) * 3.0f) / 4.0f) + ((float) location[0]), ((((float) PathHeight) * 3.0f) / 8.0f) + ((float) location[1]));
            this.animPath.cubicTo(((((float) PathWidth) * 3.0f) / 4.0f) + ((float) location[0]), (((float) PathHeight) / 2.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) / 2.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), ((((float) PathHeight) * 5.0f) / 8.0f) + ((float) location[1]));
            this.animPath.close();
            this.animPath.moveTo((((float) PathWidth) / 2.0f) + ((float) location[0]), ((((float) PathHeight) * 3.0f) / 4.0f) + ((float) location[1]));
            this.animPath.cubicTo(((((float) PathWidth) * 3.0f) / 4.0f) + ((float) location[0]), ((((float) PathHeight) * 3.0f) / 4.0f) + ((float) location[1]), ((((float) PathWidth) * 7.0f) / 8.0f) + ((float) location[0]), (((float) PathHeight) / 2.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), (((float) PathHeight) / 2.0f) + ((float) location[1]));
            this.animPath.cubicTo((((float) PathWidth) / 8.0f) + ((float) location[0]), (((float) PathHeight) / 2.0f) + ((float) location[1]), (((float) PathWidth) / 4.0f) + ((float) location[0]), ((((float) PathHeight) * 3.0f) / 4.0f) + ((float) location[1]), (((float) PathWidth) / 2.0f) + ((float) location[0]), ((((float) PathHeight) * 3.0f) / 4.0f) + ((float) location[1]));
            this.animPath.close();
            return;
        }
        // The 2.2 × cardHeight offset moves the figure below the top card rows. For example,
        // cardHeight 152 gives an offset of 334.4.
        float extraHeight = ((float) cardHeight) * 2.2f;
        this.animPath.reset();
        this.animPath.moveTo(((float) PathWidth) / 2.0f, (((float) PathHeight) * 0.9f) + extraHeight);
        this.animPath.lineTo(((float) PathWidth) / 2.0f, ((((float) PathHeight) * 5.0f) / 8.0f) + extraHeight);
        this.animPath.cubicTo(((float) PathWidth) / 2.0f, ((((float) PathHeight) * 7.0f) / 8.0f) + extraHeight, ((float) PathWidth) / 6.0f, ((((float) PathHeight) * 7.0f) / 8.0f) + extraHeight, ((float) PathWidth) / 6.0f, (((float) PathHeight) / 2.0f) + extraHeight);
        this.animPath.cubicTo(((float) PathWidth) / 6.0f, (((float) PathHeight) / 4.0f) + extraHeight, ((float) PathWidth) / 2.0f, (((float) PathHeight) / 4.0f) + extraHeight, ((float) PathWidth) / 2.0f, (((float) PathHeight) / 8.0f) + extraHeight);
        this.animPath.cubicTo(((float) PathWidth) / 2.0f, (((float) PathHeight) / 4.0f) + extraHeight, ((((float) PathWidth) * 5.0f) / 6.0f) + 0.0f, (((float) PathHeight) / 4.0f) + extraHeight, ((((float) PathWidth) * 5.0f) / 6.0f) + 0.0f, (((float) PathHeight) / 2.0f) + extraHeight);
        this.animPath.cubicTo(((((float) PathWidth) * 5.0f) / 6.0f) + 0.0f, ((((float) PathHeight) * 7.0f) / 8.0f) + extraHeight, ((float) PathWidth) / 2.0f, ((((float) PathHeight) * 7.0f) / 8.0f) + extraHeight, ((float) PathWidth) / 2.0f, ((((float) PathHeight) * 5.0f) / 8.0f) + extraHeight);
        this.animPath.close();
        this.animPath.moveTo(((float) PathWidth) / 2.0f, ((((float) PathHeight) * 5.0f) / 8.0f) + extraHeight);
        this.animPath.cubicTo(((float) PathWidth) / 2.0f, (((float) PathHeight) / 2.0f) + extraHeight, ((float) PathWidth) / 4.0f, (((float) PathHeight) / 2.0f) + extraHeight, ((float) PathWidth) / 4.0f, ((((float) PathHeight) * 3.0f) / 8.0f) + extraHeight);
        this.animPath.cubicTo(((float) PathWidth) / 4.0f, (((float) PathHeight) / 4.0f) + extraHeight, ((float) PathWidth) / 2.0f, (((float) PathHeight) / 4.0f) + extraHeight, ((float) PathWidth) / 2.0f, (((float) PathHeight) / 8.0f) + extraHeight);
        this.animPath.cubicTo(((float) PathWidth) / 2.0f, (((float) PathHeight) / 4.0f) + extraHeight, ((((float) PathWidth) * 3.0f) / 4.0f) + 0.0f, (((float) PathHeight) / 4.0f) + extraHeight, ((((float) PathWidth) * 3.0f) / 4.0f) + 0.0f, ((((float) PathHeight) * 3.0f) / 8.0f) + extraHeight);
        this.animPath.cubicTo(((((float) PathWidth) * 3.0f) / 4.0f) + 0.0f, (((float) PathHeight) / 2.0f) + extraHeight, ((float) PathWidth) / 2.0f, (((float) PathHeight) / 2.0f) + extraHeight, ((float) PathWidth) / 2.0f, ((((float) PathHeight) * 5.0f) / 8.0f) + extraHeight);
        this.animPath.close();
        this.animPath.moveTo(((float) PathWidth) / 2.0f, ((((float) PathHeight) * 3.0f) / 4.0f) + extraHeight);
        this.animPath.cubicTo(((((float) PathWidth) * 3.0f) / 4.0f) + 0.0f, ((((float) PathHeight) * 3.0f) / 4.0f) + extraHeight, ((((float) PathWidth) * 7.0f) / 8.0f) + 0.0f, (((float) PathHeight) / 2.0f) + extraHeight, ((float) PathWidth) / 2.0f, (((float) PathHeight) / 2.0f) + extraHeight);
        this.animPath.cubicTo(((float) PathWidth) / 8.0f, (((float) PathHeight) / 2.0f) + extraHeight, ((float) PathWidth) / 4.0f, ((((float) PathHeight) * 3.0f) / 4.0f) + extraHeight, ((float) PathWidth) / 2.0f, ((((float) PathHeight) * 3.0f) / 4.0f) + extraHeight);
        this.animPath.close();
    }

    private void startAutoComplete2() {
        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
        // The guard makes finishGame run only once even if auto-complete is triggered again. The
        // button is hidden on every call.
        if (!this.autoCompleteStarted) {
            autoCompleteStarted = true;
            finishGame();
        }
    }

    /**
     * Draws a five-pointed star as ten points, alternating between an outer radius of centerX and
     * an inner radius of centerX / 2. The outer points sit at 36°, 108°, 180°, 252° and 324°.
     */
    private void buildPentagonPath2() {
        int PathHeight;
        int PathWidth = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        PathHeight = findViewById(R.id.frmPathAnimView).getHeight() - cardHeight / 2;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int[] location = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(location);
            this.animPath.reset();
            float centerX2 = ((float) PathWidth) / 2.0f;
            float centerY2 = ((float) PathHeight) / 2.0f;
            float innerRadius2 = centerX2 / 2.0f;
            for (int i3 = 0; i3 < 5; i3++) {
                double angle = Math.toRadians((i3 * 72) + 36);
                double d2 = (double) centerX2;
                double cos = Math.cos(angle);
                Double.isNaN(d2);
                Double.isNaN(d2);
                // The outer y also uses centerX (d2) as the radius, so the star stays regular
                // rather than stretching to the frame's height.
                float x2 = (float) (d2 + (cos * d2));
                double d3 = (double) centerY2;
                double sin = Math.sin(angle);
                Double.isNaN(d2);
                Double.isNaN(d3);
                float y2 = (float) (d3 + (sin * d2));
                double d22 = (double) innerRadius2;
                // 0.6283185307179586 rad is 36°, which places each inner point halfway between two
                // neighbouring outer points.
                double d3_2 = 0.6283185307179586d + angle;
                double cos2 = Math.cos(d3_2);
                Double.isNaN(d22);
                Double.isNaN(d2);
                float innerX = (float) (d2 + (cos2 * d22));
                double d5 = (double) innerRadius2;
                double sin2 = Math.sin(d3_2);
                Double.isNaN(d5);
                Double.isNaN(d3);
                float innerY = (float) (d3 + (d5 * sin2));
                // The first outer point starts the subpath. Every later point is joined with
                // lineTo, and close() connects the last inner point back to the start.
                if (i3 == 0) {
                    this.animPath.moveTo(((float) location[0]) + x2, ((float) location[1]) + y2);
                } else {
                    this.animPath.lineTo(((float) location[0]) + x2, ((float) location[1]) + y2);
                }
                this.animPath.lineTo(((float) location[0]) + innerX, ((float) location[1]) + innerY);
            }
            this.animPath.close();
            return;
        }
        float extraHeight2 = ((float) cardHeight) * 2.2f;
        this.animPath.reset();
        float centerX = ((float) PathWidth) / 2.0f;
        float centerY = ((float) PathHeight) / 2.0f;
        float innerRadius = centerX / 2.0f;
        for (int i2 = 0; i2 < 5; i2++) {
            double angle2 = Math.toRadians((i2 * 72) + 36);
            double d6 = (double) centerX;
            double cos3 = Math.cos(angle2);
            Double.isNaN(d6);
            Double.isNaN(d6);
            float x3 = (float) (d6 + (cos3 * d6));
            double d7 = (double) centerY;
            double sin3 = Math.sin(angle2);
            Double.isNaN(d6);
            Double.isNaN(d7);
            float y3 = (float) (d7 + (sin3 * d6));
            double d8 = (double) innerRadius;
            double d9 = 0.6283185307179586d + angle2;
            double cos4 = Math.cos(d9);
            Double.isNaN(d8);
            Double.isNaN(d6);
            float innerX2 = (float) (d6 + (cos4 * d8));
            double d11 = (double) innerRadius;
            double sin4 = Math.sin(d9);
            Double.isNaN(d11);
            Double.isNaN(d7);
            float innerY2 = (float) (d7 + (d11 * sin4));
            if (i2 == 0) {
                this.animPath.moveTo(x3 + 0.0f, y3 + extraHeight2);
            } else {
                this.animPath.lineTo(x3 + 0.0f, y3 + extraHeight2);
            }
            this.animPath.lineTo(innerX2 + 0.0f, innerY2 + extraHeight2);
        }
        this.animPath.close();
    }

    /**
     * Reverses the latest recorded move back into the tableau column named by getMoves, where 1 to
     * 7 stand for ONE to SEVEN. The history entry is only read here, not removed.
     */
    private void undoMove(ChangeListener cardAnim) {
        ArrayList<PlayingCardView> moveCards = this.moveHistory.get(this.moveHistory.size() - 1).getCards();
        ArrayList<PlayingCardView> pileCardList = new ArrayList<>();
        int i = 0;
        // Matching tableau cards are collected in the order of the recorded cards, so the moved
        // run is put back in its original order.
        while (i < moveCards.size()) {
            for (Column piles : Column.values()) {
                if (!(this.tableauPiles.get(piles) == null || this.tableauPiles.get(piles).size() <= 0)) {
                    int j = 0;
                    while (j < this.tableauPiles.get(piles).size()) {
                        if (PlayingCardView.sameCard(this.tableauPiles.get(piles).get(j), moveCards.get(i))) {
                            pileCardList.add(this.tableauPiles.get(piles).get(j));
                        }
                        j++;
                    }
                }
            }
            i++;
        }
        for (int i2 = 0; i2 < pileCardList.size(); i2++) {
            Column column = null;
            if (this.moveHistory.get(this.moveHistory.size() - 1).getMoves() == 1) {
                column = Column.ONE;
            } else if (this.moveHistory.get(this.moveHistory.size() - 1).getMoves() == 2) {
                column = Column.TWO;
            } else if (this.moveHistory.get(this.moveHistory.size() - 1).getMoves() == 3) {
                column = Column.THREE;
            } else if (this.moveHistory.get(this.moveHistory.size() - 1).getMoves() == 4) {
                column = Column.FOUR;
            } else if (this.moveHistory.get(this.moveHistory.size() - 1).getMoves() == 5) {
                column = Column.FIVE;
            } else if (this.moveHistory.get(this.moveHistory.size() - 1).getMoves() == 6) {
                column = Column.SIX;
            } else if (this.moveHistory.get(this.moveHistory.size() - 1).getMoves() == 7) {
                column = Column.SEVEN;
            }
            removeFromTableau(findTableauFor(null, pileCardList.get(i2)), pileCardList.get(i2), null);
            // Only for the first card, and only when the target column has cards and getCanUndo is
            // false: the column's top card is turned face down again. The 7-point reveal bonus is
            // then taken back, with the score floored at 0.
            if (!(i2 != 0 || this.tableauPiles.get(column) == null || this.tableauPiles.get(column).size() <= 0 || this.moveHistory.get(this.moveHistory.size() - 1).getCanUndo())) {
                this.tableauPiles.get(column).get(this.tableauPiles.get(column).size() - 1).showBack();
                this.tableauPiles.get(column).get(this.tableauPiles.get(column).size() - 1).setIsOpen(false);
                score -= 7;
                if (score < 0) {
                    score = 0;
                }
                ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
            }
            // The card is removed from wherever it currently sits before being appended to the
            // column. Otherwise the same view would belong to two piles at once.
            addToColumn(column, pileCardList.get(i2), null);
            animateColumnThen(this.tableauPiles.get(column), getColumnView(column), true, cardAnim);
        }
    }
    private boolean dialogOpen = false;


    int cardcount;


    /**
     * Returns the first column, in enum order, whose pile exists and has no cards, or null if
     * every pile holds cards.
     */
    private Column findEmptyColumn() {
        for (Column column : Column.values()) {
            if (tableauPiles.get(column) != null && tableauPiles.get(column).size() == 0) {
                return column;
            }
        }
        return null;
    }


    private void autoMoveToFoundation(final ChangeListener listener) {
        // The undo costs 12 points, plus 7 more when a card turned face up is flipped back. The
        // total is clamped at zero below, so with a score of 10 both penalties give 0, not -9.
        score -= 12;
        Column columnToDraw = null;
        // The move count in the newest history entry picks the tableau column to restore, 1 to ONE
        // through 7 to SEVEN. Any other value leaves columnToDraw null, and the later lookups and
        // addToColumn then get a null column.
        if (moveHistory.get(moveHistory.size() - 1).getMoves() == 1) {
            columnToDraw = Column.ONE;
        } else if (moveHistory.get(moveHistory.size() - 1).getMoves() == 2) {
            columnToDraw = Column.TWO;
        } else if (moveHistory.get(moveHistory.size() - 1).getMoves() == 3) {
            columnToDraw = Column.THREE;
        } else if (moveHistory.get(moveHistory.size() - 1).getMoves() == 4) {
            columnToDraw = Column.FOUR;
        } else if (moveHistory.get(moveHistory.size() - 1).getMoves() == 5) {
            columnToDraw = Column.FIVE;
        } else if (moveHistory.get(moveHistory.size() - 1).getMoves() == 6) {
            columnToDraw = Column.SIX;
        } else if (moveHistory.get(moveHistory.size() - 1).getMoves() == 7) {
            columnToDraw = Column.SEVEN;
        }

        ArrayList<PlayingCardView> tempfoundation = new ArrayList<>();
        // moveHistory must not be empty here, because get(size - 1) would throw. The first card of
        // the entry is pulled off the foundation into a scratch list, and it is put back on the
        // column only if that list ended up non-empty.
        moveFromFoundation((PlayingCardView) moveHistory.get(moveHistory.size() - 1).getCards().get(0), tempfoundation);
        if (tableauPiles.get(columnToDraw) != null && tableauPiles.get(columnToDraw).size() > 0) {
            // If the history entry is not marked undoable, the column's top card was revealed by
            // that move, so it is turned face down again before the undone card comes back onto
            // it.
            if (!moveHistory.get(moveHistory.size() - 1).getCanUndo()) {
                tableauPiles.get(columnToDraw).get(tableauPiles.get(columnToDraw).size() - 1).showBack();
                tableauPiles.get(columnToDraw).get(tableauPiles.get(columnToDraw).size() - 1).setIsOpen(false);
                score -= 7;
            }

        }

        if (score < 0) {
            score = 0;
        }

        ((TextView) findViewById(R.id.tvScoreValue)).setText(score + "");
        if (tempfoundation.size() > 0) {

            addToColumn(columnToDraw, tempfoundation.get(0), null);
        }




        // Relays out the restored column and hands the listener on to showCard, so the caller is
        // notified only after that step.
        animateColumnThen(tableauPiles.get(columnToDraw), getColumnView(columnToDraw), true, listener);
    }




    private void moveWasteBack(final ChangeListener changeListener) {
        final int size = stockCards.size();
        if (size > 0) {
            float[] stockPosition = new float[2];
            stockPosition[0] = stockView.getX();
            stockPosition[1] = stockView.getY();
            ObjectAnimator x1 = ObjectAnimator.ofFloat(stockCards.get(size - 1), View.X, stockPosition[0]);
            ObjectAnimator y1 = ObjectAnimator.ofFloat(stockCards.get(size - 1), View.Y, stockPosition[1]);
            AnimatorSet animSet2 = new AnimatorSet();
            // With four or more cards, the card that goes back to the stock is the top one, at
            // size - 1. The three below it slide into waste slots one to three, with size - 4 at
            // slot one. Fewer cards fill fewer slots, and a single card only moves to the stock.
            if (size > 3) {
                float[] f1 = new float[2];
                float[] f2 = new float[2];
                float[] f3 = new float[2];
                float slot1X = wasteSlot1.getX();
                float slot1Y = wasteSlot1.getY();
                f1[0] = slot1X;


                f1[1] = slot1Y;
                f2[0] = wasteSlot2.getX();
                f2[1] = wasteSlot2.getY();
                f3[0] = wasteSlot3.getX();
                f3[1] = wasteSlot3.getY();
                animSet2.playTogether(x1, y1,
                        ObjectAnimator.ofFloat(stockCards.get(size - 4), View.X, f1[0]),
                        ObjectAnimator.ofFloat(stockCards.get(size - 4), View.Y, f1[1]),
                        ObjectAnimator.ofFloat(stockCards.get(size - 3), View.X, f2[0]),
                        ObjectAnimator.ofFloat(stockCards.get(size - 3), View.Y, f2[1]),
                        ObjectAnimator.ofFloat(stockCards.get(size - 2), View.X, f3[0]),
                        ObjectAnimator.ofFloat(stockCards.get(size - 2), View.Y, f3[1]));
            } else if (size == 3) {
                float[] slot1Position = new float[2];
                float[] slot2Position = new float[2];
                slot1Position[0] = wasteSlot1.getX();
                slot1Position[1] = wasteSlot1.getY();
                slot2Position[0] = wasteSlot2.getX();
                slot2Position[1] = wasteSlot2.getY();
                animSet2.playTogether(x1, y1,
                        ObjectAnimator.ofFloat(stockCards.get(size - 3), View.X, slot1Position[0]),
                        ObjectAnimator.ofFloat(stockCards.get(size - 3), View.Y, slot1Position[1]),
                        ObjectAnimator.ofFloat(stockCards.get(size - 2), View.X, slot2Position[0]),
                        ObjectAnimator.ofFloat(stockCards.get(size - 2), View.Y, slot2Position[1]));
            } else if (size == 2) {
                float[] slot1Position = new float[2];
                slot1Position[0] = wasteSlot1.getX();
                slot1Position[1] = wasteSlot1.getY();
                animSet2.playTogether(x1, y1,
                        ObjectAnimator.ofFloat(stockCards.get(size - 2), View.X, slot1Position[0]),
                        ObjectAnimator.ofFloat(stockCards.get(size - 2), View.Y, slot1Position[1]));
            } else {
                animSet2.playTogether(x1, y1);
            }
            animSet2.setDuration(150L);
            animSet2.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The stock image is cleared only when the waste is empty before this card
                    // goes back onto it.
                    if (wasteCards.size() == 0) {
                        stockView.setImageResource(0);
                    }
                    // Runs only after the slide finishes, so the card leaves stockCards and enters
                    // wasteCards at index 0 together; the size captured before the animation is
                    // still the index of the moved card, as nothing else in this method changes
                    // stockCards in between.
                    wasteCards.add(0, stockCards.get(size - 1));
                    stockCards.remove(size - 1);

                    for (int j = 0; j < stockCards.size(); j++) {
                        clearBusy();
                        stockCards.get(j).setOnTouchListener(null);
                    }
                    // Only the new top of stockCards gets the card touch listener; every other
                    // stock card and every waste card was just stripped of it, so exactly one card
                    // stays draggable.
                    if (stockCards.size() - 1 >= 0)
                        stockCards.get(stockCards.size() - 1).setOnTouchListener(cardTouchListener);

                    for (int j = 0; j < wasteCards.size(); j++) {
                        wasteCards.get(j).setIsOpen(false);
                        clearBusy();
                        wasteCards.get(j).setOnTouchListener(null);
                    }
                    changeListener.onChange();


                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    // The top card is raised above its neighbours and turned face down before it
                    // moves, and it loses its touch listener, so it cannot be dragged during the
                    // 150 ms slide.
                    stockCards.get(size - 1).bringToFront();
                    stockCards.get(size - 1).showBack();
                    stockCards.get(size - 1).setIsOpen(false);
                    stockCards.get(size - 1).setOnTouchListener(null);
                }
            });
            animSet2.start();
        } else
            autoMoving = false;
    }




    /**
     * Returns the view of the first column whose pile holds every card in targetCards, or null if
     * none does. Empty piles are skipped, so an empty targetCards list never matches an empty
     * column.
     */
    private ImageView findColumnContaining(ArrayList<PlayingCardView> targetCards) {
        for (Column column : Column.values()) {
            if (tableauPiles.get(column) != null && tableauPiles.get(column).size() > 0 && tableauPiles.get(column).containsAll(targetCards)) {
                return getColumnView(column);
            }
        }
        return null;
    }



    /**
     * Plays the first stored hint if there is one. Otherwise it scans the stock and waste for any
     * card that could go to a foundation or onto a tableau pile, and then either animates a stock
     * hint, ends a repeated demo quietly, opens the no-moves dialog, or shows a toast.
     */
    private void showHint(final boolean isAgainDemo) {
        clearAnimations();

        undoCount = 0;
        animationDelay2 = 0;
        animationDelay2 = hintData.size();


        if (animationDelay2 > 0) {
            if (AppConfig.isDebug) {
                Log.d("DEMO_HINT", "HintDataSize > 0");
            }
            undoCount += 1;
            showHint(hintData.get(0), undoCount);
        } else {
            if (AppConfig.isDebug) {
                Log.d("DEMO_HINT", "(HintDataSize > 0)else part");
            }

            // In draw-three mode only every third card and the last one are checked
            boolean Flag = false;
            for (int i = 0; i < stockCards.size(); i++) {
                PlayingCardView wc1 = stockCards.get(i);

                // In draw-three mode only every third card (indexes 2, 5, 8, ...) and the last
                // card can become the waste top, so with 7 cards the indexes checked are 2, 5 and
                // 6. In draw-one mode every card is checked.
                if ((GamePreferences.isThreeCardForCurrentGame() ? ((i + 1) % 3 == 0) || i == stockCards.size() - 1 : true) && canPlaceOnFoundation(wc1)) {
                    Flag = true;
                    break;
                }
            }

            if (!Flag) {
                for (int i = 0; i < wasteCards.size(); i++) {
                    PlayingCardView wc1 = wasteCards.get(i);

                    if ((GamePreferences.isThreeCardForCurrentGame() ?((i + 1) % 3 == 0) || i == wasteCards.size() - 1 : true) && canPlaceOnFoundation(wc1)) {
                        Flag = true;
                        break;
                    }
                }

            }

            if (!Flag) {
                for (int indexStockcards = 0; indexStockcards < stockCards.size(); indexStockcards++) {
                    PlayingCardView wc1 = stockCards.get(indexStockcards);
                    boolean isGoodFullCard = GamePreferences.isThreeCardForCurrentGame() ? ((indexStockcards + 1) % 3 == 0) || indexStockcards == stockCards.size() - 1: true;
                    if (!isGoodFullCard)
                        continue;
                    for (Column column : Column.values()) {
                        if (tableauPiles.get(column) != null && matchesAlternateColor(tableauPiles.get(column), wc1)) {
                            Flag = true;
                            break;
                        }

                    }
                }
            }

            if (!Flag) {
                for (int indexWastecards = 0; indexWastecards < wasteCards.size(); indexWastecards++) {
                    PlayingCardView wc1 = wasteCards.get(indexWastecards);
                    boolean isGoodFullCard = GamePreferences.isThreeCardForCurrentGame() ? ((indexWastecards + 1) % 3 == 0) || indexWastecards == wasteCards.size() - 1 : true;
                    if (!isGoodFullCard)
                        continue;
                    for (Column column : Column.values()) {
                        if (tableauPiles.get(column) != null && matchesAlternateColor(tableauPiles.get(column), wc1)) {
                            Flag = true;
                            break;
                        }

                    }
                }
            }

            if (Flag) {
                if (AppConfig.isDebug) {
                    Log.d("DEMO_HINT", "Flag");
                }
                animateHintMove();
            } else {
                if (AppConfig.isDebug) {
                    Log.d("DEMO_HINT", "(Flag) else");
                }

                // On a repeated demo, finding no move only re-enables the top row and shows no
                // dialog or toast.
                if(isAgainDemo){
                    topRow.setEnabled(true);
                    return;
                } if (GamePreferences.isGameOverPrompts()) {
                    // The board, the auto-complete handler and the timer are all stopped while the
                    // dialog is open; going back restores all three.
                    setViewTreeEnabled(findViewById(R.id.frmMain), false);
                    stopAutoCompleteHandler();
                    stopTimer();
                    cardAnimator = new NoMoreMovesDialog(SolitairePlaying.this).setOnNewGameListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                                @Override
                                public void onAdComplete(boolean status) {
                                    super.onAdComplete(status);
                                    isFirstGame = true;
                                    resetTimer();
                                    score = 0;
                                    ((TextView) findViewById(R.id.tvScoreValue)).setText("0");
                                    resetGame();
                                    lockBoard(false);
                                }
                            });
                        }
                    }).setOnGoBackListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            setViewTreeEnabled(findViewById(R.id.frmMain), true);
                            topRow.setEnabled(true);
                            resetBoard(true);
                            startTimer();
                            setInputEnabled(true);

                        }
                    });

                    return;



                }     topRow.setEnabled(true);
                ArrayList<String> noMoreMoves = new ArrayList<>();
                noMoreMoves.add(SolitairePlaying.this.getResources().getString(R.string.no_more_move));
                new ToastHelper(SolitairePlaying.this, noMoreMoves, null);
                return;
            }

        }


    }

    private void leaveGame() {
        if (adView != null)
            adView.pause();
        // The handler is paused, cleared of all pending messages and then nulled, so no queued
        // game step runs after the activity finishes.
        if (gameHandler != null) {
            gameHandler.pause();
            gameHandler.removeCallbacksAndMessages(null);
            gameHandler = null;
        }
        stopAutoCompleteHandler();
        // The remaining coin-popup seconds are saved before the popup stops, so the countdown can
        // pick up from that value later.
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (actionHelper != null) actionHelper.cancelCountdown();
        finish();
        overridePendingTransition(R.anim.fadeout, R.anim.fadein);
    }

    // Triangle path inside frmPathAnimView
    private void updateHintPath() {
        // The triangle is inset by one card width and half a card height, so a card following the
        // path stays inside frmPathAnimView. In landscape the window offset of the frame is added,
        // and in portrait the triangle starts 2.2 card heights down.
        int actualMaxMargin = findViewById(R.id.frmPathAnimView).getWidth() - cardWidth;
        int actualMaxHeight = findViewById(R.id.frmPathAnimView).getHeight() - cardHeight / 2;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int[] location = new int[2];
            findViewById(R.id.frmPathAnimView).getLocationInWindow(location);
            animPath.reset();
            animPath.moveTo(actualMaxMargin / 2f + location[0], location[1]);
            animPath.lineTo(location[0], actualMaxHeight + location[1]);
            animPath.lineTo(actualMaxMargin + location[0], actualMaxHeight + location[1]);
            animPath.close();
        } else {
            float extraTopHeight = cardHeight * 2.2f;
            animPath.reset();
            animPath.moveTo(actualMaxMargin / 2f, extraTopHeight);
            animPath.lineTo(0, extraTopHeight + actualMaxHeight);
            animPath.lineTo(actualMaxMargin, extraTopHeight + actualMaxHeight);
            animPath.close();
        }
    }

    /**
     * Shows a hint for drawing from the stock. With waste cards present, the first waste card
     * flies from the stock to the waste slot chosen by the stock size, and then hides. With only
     * stock cards present, a glow pulses over the stock pile and is removed afterwards.
     */
    private void animateHintMove() {
        gameStarted = true;
        if (wasteCards.size() > 0) {
            SoundManager.getInstance(SolitairePlaying.this).playSound(SoundManager.solitaireHintSound);
            float[] startPosition = new float[2];
            float[] targetPosition = new float[2];
            startPosition[0] = stockView.getX();
            startPosition[1] = stockView.getY();
            // The hint card is placed at the stock position and glows. It is not moved between
            // piles, and it only becomes invisible when the animation ends.
            selectedCard = placeCardAt(wasteCards.get(0), startPosition, true);

            selectedCard.showBackGlow();
            // The target slot follows the number of stock cards, so the hinted card lands where a
            // real draw would put it: slot one if the stock is empty, slot two if it holds one
            // card, otherwise slot three.
            if (stockCards.size() == 0) {
                targetPosition[0] = wasteSlot1.getX();
                targetPosition[1] = wasteSlot1.getY();
            } else if (stockCards.size() == 1) {
                targetPosition[0] = wasteSlot2.getX();
                targetPosition[1] = wasteSlot2.getY();
            } else {
                targetPosition[0] = wasteSlot3.getX();
                targetPosition[1] = wasteSlot3.getY();
            }

            selectedCard.bringToFront();
            AnimatorSet animSet2 = new AnimatorSet();
            animSet2.playTogether(ObjectAnimator.ofFloat(selectedCard,
                            View.X, targetPosition[0]),
                    ObjectAnimator.ofFloat(selectedCard,
                            View.Y, targetPosition[1]));
            animSet2.setDuration(animDuration);
            animSet2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    selectedCard.setVisibility(View.INVISIBLE);
                    topRow.setEnabled(true);
                    gameStarted = false;
                }
            });
            animSet2.start();
        } else if (wasteCards.size() == 0 && stockCards.size() > 0) {

            SoundManager.getInstance(SolitairePlaying.this).playSound(SoundManager.solitaireHintSound);

            bunchImage = new ImageView(SolitairePlaying.this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            bunchImage.setLayoutParams(params);
            bunchImage.setImageResource(R.drawable.iv_glow);
            bunchImage.setX(stockView.getX());
            bunchImage.setY(stockView.getY());
            bunchImage.setScaleX(1.25f);
            bunchImage.setScaleY(1.25f);

            FrameLayout frmInnerMain = (FrameLayout) findViewById(R.id.frmInnerMain);
            // The glow is inserted at index 0 and then raised to the front, so it draws above the
            // stock view. It is scaled to 1.25 so that it spills past the card edges.
            frmInnerMain.addView(bunchImage, 0, params);
            bunchImage.bringToFront();


            // The glow fades in from half to full opacity over one second, then fades out over
            // half a second, so the whole pulse lasts 1.5 seconds.
            ObjectAnimator step1 = ObjectAnimator.ofFloat(bunchImage, View.ALPHA, 0.5f, 1f)
                    .setDuration(1000);
            final ObjectAnimator step2 = ObjectAnimator.ofFloat(bunchImage, View.ALPHA, 1f, 0f)
                    .setDuration(500);

            AnimatorSet set = new AnimatorSet();
            set.playSequentially(step1, step2); // Play one after the other
            set.setInterpolator(new LinearInterpolator());

            // The listener is attached after start(). The start callback may therefore be missed,
            // but the end callback still fires, and it removes the glow from its parent and
            // re-enables the top row.
            set.start();

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    bunchImage.clearAnimation();
                    bunchImage.setVisibility(View.INVISIBLE);
                    if (bunchImage.getParent() != null) {
                        ((ViewGroup) bunchImage.getParent()).removeView(bunchImage);
                    }
                    gameStarted = false;
                    topRow.setEnabled(true);
                    canUndo = false;

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    bunchImage.setVisibility(View.VISIBLE);
                }
            });

        } else{
            Toast.makeText(getApplicationContext(),"No UseFull Move Detected!___", Toast.LENGTH_LONG).show();

        }
    }
    private int storedValue;

    /**
     * Animates the cards recorded in the newest history entry from the stock back to the stock
     * position. It then deals the top stock cards into the waste slots and calls
     * animateCardsToPiles once the animation ends.
     */
    private void animateWasteToStock(ChangeListener listener) {
        // The newest moveHistory entry decides which cards move, so moveHistory must not be empty
        // here.
        ArrayList<PlayingCardView> expectedCardViews = moveHistory.get(moveHistory.size() - 1).getCards();


        // Cards are matched by identity with isSameCard rather than by reference, so the live
        // views in stockCards are the ones that get animated.
        ArrayList<PlayingCardView> pilesFoundTemp = new ArrayList<>();
        for (int i = 0; i < expectedCardViews.size(); i++)
            for (int j = 0; j < stockCards.size(); j++)
                if (PlayingCardView.sameCard(stockCards.get(j), expectedCardViews.get(i)))
                    pilesFoundTemp.add(stockCards.get(j));

        float stock[] = new float[]{stockView.getX(), stockView.getY()};
        float originalSlot[];
        float card1X[], card1Y[];
        float card2X[], card2Y[];
        ObjectAnimator animateCard1X = null;
        ObjectAnimator animateCard1Y = null;
        ObjectAnimator animateCard2X = null;
        ObjectAnimator animateCard2Y = null;
        ObjectAnimator animateCard3X = null;
        ObjectAnimator animateCard3Y = null;

        // Only 3, 2 or any other count are told apart. The final branch reads index 0, so at least
        // one recorded card must be found in stockCards.
        if (pilesFoundTemp.size() == 3) {
            // Each card is turned face down and loses its touch listener before moving, so it
            // cannot be dragged while it sits back in the stock.
            pilesFoundTemp.get(0).showBack();
            pilesFoundTemp.get(0).setIsOpen(false);
            clearBusy();
            pilesFoundTemp.get(0).setOnTouchListener(null);
            pilesFoundTemp.get(1).showBack();
            pilesFoundTemp.get(1).setIsOpen(false);
            clearBusy();
            pilesFoundTemp.get(1).setOnTouchListener(null);
            pilesFoundTemp.get(2).showBack();
            pilesFoundTemp.get(2).setIsOpen(false);
            clearBusy();
            pilesFoundTemp.get(2).setOnTouchListener(null);

            animateCard1X = ObjectAnimator.ofFloat(pilesFoundTemp.get(0), View.X, stock[0]);
            animateCard1Y = ObjectAnimator.ofFloat(pilesFoundTemp.get(0), View.Y, stock[1]);
            animateCard2X = ObjectAnimator.ofFloat(pilesFoundTemp.get(1), View.X, stock[0]);
            animateCard2Y = ObjectAnimator.ofFloat(pilesFoundTemp.get(1), View.Y, stock[1]);
            animateCard3X = ObjectAnimator.ofFloat(pilesFoundTemp.get(2), View.X, stock[0]);
            animateCard3Y = ObjectAnimator.ofFloat(pilesFoundTemp.get(2), View.Y, stock[1]);


        } else if (pilesFoundTemp.size() == 2) {
            pilesFoundTemp.get(0).showBack();
            pilesFoundTemp.get(0).setIsOpen(false);
            clearBusy();
            pilesFoundTemp.get(0).setOnTouchListener(null);
            pilesFoundTemp.get(1).showBack();
            pilesFoundTemp.get(1).setIsOpen(false);
            clearBusy();
            pilesFoundTemp.get(1).setOnTouchListener(null);

            animateCard1X = ObjectAnimator.ofFloat(pilesFoundTemp.get(0), View.X, stock[0]);
            animateCard1Y = ObjectAnimator.ofFloat(pilesFoundTemp.get(0), View.Y, stock[1]);
            animateCard2X = ObjectAnimator.ofFloat(pilesFoundTemp.get(1), View.X, stock[0]);
            animateCard2Y = ObjectAnimator.ofFloat(pilesFoundTemp.get(1), View.Y, stock[1]);

        } else {
            pilesFoundTemp.get(0).showBack();
            pilesFoundTemp.get(0).setIsOpen(false);
            clearBusy();
            pilesFoundTemp.get(0).setOnTouchListener(null);

            animateCard1X = ObjectAnimator.ofFloat(pilesFoundTemp.get(0), View.X, stock[0]);
            animateCard1Y = ObjectAnimator.ofFloat(pilesFoundTemp.get(0), View.Y, stock[1]);

        }

        // The moved cards go to the front of wasteCards, keeping the order they had in stockCards.
        wasteCards.addAll(0, pilesFoundTemp);
        stockCards.removeAll(pilesFoundTemp);

        AnimatorSet animatorSet = new AnimatorSet();
        // The stored score of the newest entry is used as the number of stock cards to deal into
        // the waste slots (3, 2 or 1). Each branch reads that many cards from the end of
        // stockCards, so the stock must hold at least that many.
        if (moveHistory.get(moveHistory.size() - 1).getScore() == 3 && stockCards.size() > 0) {

            originalSlot = new float[2];
            card1X = new float[2];
            card1Y = new float[2];
            card2X = new float[2];
            card2Y = new float[2];

            originalSlot[0] = wasteSlot1.getX();
            originalSlot[1] = wasteSlot1.getY();
            card1X[0] = wasteSlot2.getX();
            card1Y[1] = wasteSlot2.getY();
            card2X[0] = wasteSlot3.getX();
            card2Y[1] = wasteSlot3.getY();


            // The third card from the end goes to wasteSlot1, the second to wasteSlot2 and the
            // last to wasteSlot3, so the top stock card lands in the last slot.
            ObjectAnimator animateToWasteCard1X = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 3), View.X, originalSlot[0]);
            ObjectAnimator animateToWasteCard1Y = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 3), View.Y, originalSlot[1]);
            ObjectAnimator animateToWasteCard2X = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.X, card1X[0]);
            ObjectAnimator animateToWasteCard2Y = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.Y, card1Y[1]);
            ObjectAnimator animateToWasteCard3X = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.X, card2X[0]);
            ObjectAnimator animateToWasteCard3Y = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.Y, card2Y[1]);

            if (pilesFoundTemp.size() == 3) {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateCard2X, animateCard2Y, animateCard3X, animateCard3Y,
                        animateToWasteCard1X, animateToWasteCard1Y, animateToWasteCard2X, animateToWasteCard2Y, animateToWasteCard3X, animateToWasteCard3Y);
            } else if (pilesFoundTemp.size() == 2) {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateCard2X, animateCard2Y,
                        animateToWasteCard1X, animateToWasteCard1Y, animateToWasteCard2X, animateToWasteCard2Y,
                        animateToWasteCard3X, animateToWasteCard3Y);
            } else {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateToWasteCard1X, animateToWasteCard1Y, animateToWasteCard2X, animateToWasteCard2Y,
                        animateToWasteCard3X, animateToWasteCard3Y);
            }
        } else if (moveHistory.get(moveHistory.size() - 1).getScore() == 2 && stockCards.size() > 0) {

            originalSlot = new float[2];
            card1X = new float[2];
            card1Y = new float[2];

            originalSlot[0] = wasteSlot1.getX();
            originalSlot[1] = wasteSlot1.getY();
            card1X[0] = wasteSlot2.getX();
            card1Y[1] = wasteSlot2.getY();

            ObjectAnimator animateToWasteCard1X = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.X, originalSlot[0]);
            ObjectAnimator animateToWasteCard1Y = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.Y, originalSlot[1]);
            ObjectAnimator animateToWasteCard2X = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.X, card1X[0]);
            ObjectAnimator animateToWasteCard2Y = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.Y, card1Y[1]);

            if (pilesFoundTemp.size() == 3) {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateCard2X, animateCard2Y, animateCard3X, animateCard3Y,
                        animateToWasteCard1X, animateToWasteCard1Y, animateToWasteCard2X, animateToWasteCard2Y);
            } else if (pilesFoundTemp.size() == 2) {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateCard2X, animateCard2Y,
                        animateToWasteCard1X, animateToWasteCard1Y, animateToWasteCard2X, animateToWasteCard2Y);
            } else {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateToWasteCard1X, animateToWasteCard1Y, animateToWasteCard2X, animateToWasteCard2Y);
            }
        } else if (moveHistory.get(moveHistory.size() - 1).getScore() == 1 && stockCards.size() > 0) {

            originalSlot = new float[2];

            originalSlot[0] = wasteSlot1.getX();
            originalSlot[1] = wasteSlot1.getY();

            ObjectAnimator animateToWasteCard1X = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.X, originalSlot[0]);
            ObjectAnimator animateToWasteCard1Y = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.Y, originalSlot[1]);

            if (pilesFoundTemp.size() == 3) {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateCard2X, animateCard2Y, animateCard3X, animateCard3Y,
                        animateToWasteCard1X, animateToWasteCard1Y
                );
            } else if (pilesFoundTemp.size() == 2) {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateCard2X, animateCard2Y,
                        animateToWasteCard1X, animateToWasteCard1Y);
            } else {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateToWasteCard1X, animateToWasteCard1Y);
            }

        } else {

            if (pilesFoundTemp.size() == 3) {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateCard2X, animateCard2Y, animateCard3X, animateCard3Y
                );
            } else if (pilesFoundTemp.size() == 2) {
                animatorSet.playTogether(animateCard1X, animateCard1Y, animateCard2X, animateCard2Y);
            } else {
                animatorSet.playTogether(animateCard1X, animateCard1Y);
            }
        }
        // All the moves play together in 150 ms. Piles are only laid out again after they finish,
        // so positions read in animateCardsToPiles are final.
        animatorSet.setDuration(150);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animateCardsToPiles(listener);
            }
        });
        animatorSet.start();


    }

    /**
     * Maps a column to its slot view. Returns null for a null column.
     */
    private ImageView getColumnView(Column column) {
        ImageView view = null;
        if (column == Column.ONE)
            view = blindCard1;
        else if (column == Column.TWO)
            view = blindCard2;
        else if (column == Column.THREE)
            view = baseSlot;

        else if (column == Column.FOUR)
            view = blindCard4;

        else if (column == Column.FIVE)
            view = blindCard5;

        else if (column == Column.SIX)
            view = blindCard6;

        else if (column == Column.SEVEN)
            view = blindCard7;
        return view;
    }

    /**
     * Finds the foundation whose first card has the same suit as card and whose top card has the
     * same rank as card. Once card has been added, that is the pile now topped by card. Empty or
     * missing piles are skipped, and null is returned when none match.
     */
    private ImageView findFoundationWithSameRank(PlayingCardView card) {
        for (FoundationPile pile : FoundationPile.values())
            if (foundations.get(pile) != null)
                if (foundations.get(pile).size() > 0)
                    if (foundations.get(pile).get(0).getSuit().contentEquals(card.getSuit())
                            && foundations.get(pile).get(foundations.get(pile).size() - 1).getRank() == card.getRank()) {
                        if (pile == FoundationPile.ONE)
                            return foundationOne;
                        else if (pile == FoundationPile.TWO)
                            return foundationTwo;
                        else if (pile == FoundationPile.THREE)
                            return foundationThree;
                        else if (pile == FoundationPile.FOUR)
                            return foundationFour;
                    }


        return null;
    }

    /**
     * Moves the card recorded in the newest history entry from the tableau to its foundation. The
     * listener runs only after the animation, and only if a matching foundation is found.
     */
    private void moveToFoundation(ChangeListener listener) {

        PlayingCardView card;
        ArrayList<PlayingCardView> expectedCardViews = moveHistory.get(moveHistory.size() - 1).getCards();
        ArrayList<PlayingCardView> pilesFoundTemp = new ArrayList<>();
        // Searches every column for the recorded cards; only the first match is moved.
        for (int i = 0; i < expectedCardViews.size(); i++)
            for (Column column : Column.values())
                if (tableauPiles.get(column) != null)
                    if (tableauPiles.get(column).size() > 0)
                        for (int j = 0; j < tableauPiles.get(column).size(); j++)
                            if (PlayingCardView.sameCard(tableauPiles.get(column).get(j), expectedCardViews.get(i)))
                                pilesFoundTemp.add(tableauPiles.get(column).get(j));

        ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
        // Throws if the recorded card is in no column.
        card = pilesFoundTemp.get(0);

        // The card must be added before the search below, because findFoundationWithSameRank
        // matches the card now on top.
        addToFoundation(card);
        // Adds 8 points. The score label was refreshed just above, so it still shows the value
        // from before this increase.
        score += 8;

        ImageView foundation = findFoundationWithSameRank(card);
        if (foundation != null) {
            removeFromTableau(findTableauFor(null, card), card, null);
            float foundatinoPosition[] = new float[]{foundation.getX(), foundation.getY()};
            // Brought to the front so the card stays above other views while it slides.
            card.bringToFront();
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animateXY = ObjectAnimator.ofFloat(card, View.X, foundatinoPosition[0]);

            ObjectAnimator animateYY = ObjectAnimator.ofFloat(card, View.Y, foundatinoPosition[1]);
            animatorSet.playTogether(animateXY, animateYY
            );
            animatorSet.setDuration(150);


            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    listener.onChange();

                }
            });
            animatorSet.start();
        }

    }


    /**
     * Returns a 1-based index (ONE to 1 through SEVEN to 7), or 0 for null.
     */
    private int getColumnIndex(Column pile) {

        int columnIndex = 0;
        if (pile == Column.ONE)
            columnIndex = 1;
        else if (pile == Column.TWO)
            columnIndex = 2;
        else if (pile == Column.THREE)
            columnIndex = 3;
        else if (pile == Column.FOUR)
            columnIndex = 4;
        else if (pile == Column.FIVE)
            columnIndex = 5;
        else if (pile == Column.SIX)
            columnIndex = 6;
        else if (pile == Column.SEVEN)
            columnIndex = 7;
        return columnIndex;
    }

    /**
     * Finds a foundation the card can be played on: same suit as the pile's first card, and rank
     * exactly one above its top card. For example, a top card of rank 4 accepts rank 5. Empty
     * piles are never returned, so this never places a first card.
     */
    private ImageView findFoundationAcceptingCard(PlayingCardView card) {
        for (FoundationPile pile : FoundationPile.values())
            if (foundations.get(pile) != null)
                if (foundations.get(pile).size() > 0)
                    if (foundations.get(pile).get(0).getSuit().contentEquals(card.getSuit())
                            && foundations.get(pile).get(foundations.get(pile).size() - 1).getRank() == card.getRank() - 1) {
                        if (pile == FoundationPile.ONE)
                            return foundationOne;
                        else if (pile == FoundationPile.TWO)
                            return foundationTwo;
                        else if (pile == FoundationPile.THREE)
                            return foundationThree;
                        else if (pile == FoundationPile.FOUR)
                            return foundationFour;
                    }


        return null;
    }

    /**
     * Reverses a move onto a foundation. The recorded card goes back into its column at the stored
     * index, and then the column is laid out again.
     */
    private void undoFoundationMove(ChangeListener listener) {

        PlayingCardView card;
        ArrayList<PlayingCardView> expectedCardViews = moveHistory.get(moveHistory.size() - 1).getCards();
        ArrayList<PlayingCardView> pilesFoundTemp = new ArrayList<>();
        for (int i = 0; i < expectedCardViews.size(); i++)
            for (Column column : Column.values())
                if (tableauPiles.get(column) != null)
                    if (tableauPiles.get(column).size() > 0)
                        for (int j = 0; j < tableauPiles.get(column).size(); j++)
                            if (PlayingCardView.sameCard(tableauPiles.get(column).get(j), expectedCardViews.get(i)))
                                pilesFoundTemp.add(tableauPiles.get(column).get(j));
        // Subtracts 12 points, clamped so the score never drops below zero. For example, 5 - 12
        // becomes 0.
        score -= 12;
        if (score < 0)
            score = 0;
        ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
        card = pilesFoundTemp.get(0);

        Column column = moveHistory.get(moveHistory.size() - 1).getLastMove();
        int index = moveHistory.get(moveHistory.size() - 1).getSelectedIndex();
        // The stored column and index from the newest history entry decide where the card returns.
        // The index must be within 0..size of that column.
        tableauPiles.get(column).add(index, card);
        removeFromFoundation(card);
        // The flip is two 75 ms halves. The card's scale X shrinks to 0, the back is shown while
        // it is edge-on, and then it grows back to 1, so the face change is never visible.
        ObjectAnimator animatorFlipCardHalf = ObjectAnimator.ofFloat(card, View.SCALE_X, 0f).setDuration(75);
        ObjectAnimator animatorFlipCardFull = ObjectAnimator.ofFloat(card, View.SCALE_X, 1f).setDuration(75);

        float cardX = card.getX();
        float cardY = card.getY();

        // Marked closed before the animation so the layout below counts it as a face-down card.
        card.setIsOpen(false);
        animatorFlipCardHalf.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                card.showBack();
                animatorFlipCardFull.start();

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });

        animatorFlipCardHalf.start();
        animateColumnThen(tableauPiles.get(column), getColumnView(column), true, listener);
    }


    /**
     * Returns the vertical gap between stacked cards in a pile. Face-down cards count as a third
     * of a face-up card. The list must not be empty, because its first and last cards are read.
     */
    private int computeCardSpacing(ArrayList<PlayingCardView> cards) {
        int face_up_cards = 0, face_down_cards = 0;
        for (int i = 0; i < cards.size(); i++)
            if (cards.get(i).getisOpen())
                face_up_cards++;
            else
                face_down_cards++;
        // The gap is capped at 35% of cardHeight. For example, a cardHeight of 152 gives a
        // MAX_SPACE of 53.
        int MAX_SPACE = (int) (cardHeight * 0.35F);
        float usableHeight = GamePreferences.getLandscapeHeight() - cardHeight * 0.7f;
        // face-down cards take a third of the spacing of face-up ones
        float usedHeight = MAX_SPACE * (face_up_cards + (face_down_cards / 3.0f));
        RectF rectF = new RectF(0, 0, GamePreferences.getLandscapeWidth(), (GamePreferences.getLandscapeHeight()));
        updateNotchHeight();
        float spacing = MAX_SPACE;
        // shrink the spacing when the pile would run off the screen
        if (!rectF.contains((int) (cards.get(cards.size() - 1).getX() - hintIndex),
                (int) (cards.get(0).getY() + usedHeight) + // top of the pile plus height used
                        cardHeight
        )) {

            // The usable height is divided by the weighted card count, rounded up. For example, 3
            // face-up and 2 face-down cards weigh 3.67, which rounds up to 4 slots. The result is
            // never allowed above MAX_SPACE.
            spacing = (float) (usableHeight / Math.ceil(face_up_cards + (face_down_cards / 3.0f)));
            if (spacing >= MAX_SPACE)
                spacing = MAX_SPACE;
        }
        if (spacing > MAX_SPACE)
            spacing = MAX_SPACE;
        return (int) spacing;
    }

    /**
     * Returns the live list holding card, matched by toCode, so changes to the result change the
     * pile itself. Tableau columns are searched first. The stock and foundations are searched only
     * when includereserve is true, and for foundations only the top card is compared. Returns null
     * when nothing matches.
     */
    private ArrayList<PlayingCardView> findPileContaining(PlayingCardView card, boolean includereserve) {
        for (Column column : Column.values())
            if (tableauPiles.get(column) != null)
                for (int j = 0; j < tableauPiles.get(column).size(); j++)
                    if (tableauPiles.get(column).get(j).toCode().equals(card.toCode()))
                        return tableauPiles.get(column);

        if (includereserve) {

            for (int j = 0; j < stockCards.size(); j++)
                if (stockCards.get(j).toCode().equals(card.toCode()))
                    return stockCards;


            for (FoundationPile foundationPile : FoundationPile.values())
                if (foundations.get(foundationPile) != null)
                    if (foundations.get(foundationPile).size() > 0)
                        if (foundations.get(foundationPile).get(foundations.get(foundationPile).size() - 1).toCode().equals(card.toCode()))
                            return foundations.get(foundationPile);

        }


        return null;
    }

    /**
     * Returns tableau cards that match the cards of the latest history entry to the waste side,
     * costing 7 points with the score floored at 0. Requires a non-empty moveHistory.
     */
    private void moveTableauMatchesToWaste(final ChangeListener listener) {
        score = score - 7;
        if (score < 0) {
            score = 0;
        }
        ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
        GameState gs = moveHistory.get(moveHistory.size() - 1);
        ArrayList<PlayingCardView> card = gs.getCards();

        ArrayList<PlayingCardView> matchCards = new ArrayList<>();
        // Every tableau card matching any recorded card is collected, so a recorded card matching
        // several tableau cards adds all of them.
        for (int j = 0; j < card.size(); j++) {
            for (Column c : Column.values()) {
                if (tableauPiles.get(c) != null && tableauPiles.get(c).size() > 0) {
                    for (int i = 0; i < tableauPiles.get(c).size(); i++) {
                        if (PlayingCardView.sameCard(tableauPiles.get(c).get(i), card.get(j))) {
                            matchCards.add(tableauPiles.get(c).get(i));
                        }
                    }
                }
            }
        }

        for (int i = 0; i < matchCards.size(); i++) {
            float mX = 0, mY = 0;

            float arr[] = null;
            // Waste slot is chosen by how many cards are already showing: the first three fill
            // slots 1 to 3 in order.
            if (stockCards.size() == 0) {
                mX = wasteSlot1.getX();
                mY = wasteSlot1.getY();

            } else if (stockCards.size() == 1) {
                mX = wasteSlot2.getX();
                mY = wasteSlot2.getY();

            } else if (stockCards.size() == 2) {
                mX = wasteSlot3.getX();
                mY = wasteSlot3.getY();

            } else {

                //Three or more: shift the last two cards left to make room

                float arr1[] = null;

                float arr2[] = null;

                arr1 = new float[]{wasteSlot1.getX(), wasteSlot1.getY()};

                arr2 = new float[]{wasteSlot2.getX(), wasteSlot2.getY()};

                ObjectAnimator moveX1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.X, arr1[0]);
                ObjectAnimator moveY1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.Y, arr1[1]);

                ObjectAnimator moveX2 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.X, arr2[0]);
                ObjectAnimator moveY2 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.Y, arr2[1]);

                AnimatorSet set1 = new AnimatorSet();
                set1.playTogether(moveX1, moveY1, moveX2, moveY2);
                set1.setDuration(150);
                set1.start();


                arr = new float[]{wasteSlot3.getX(), wasteSlot3.getY()};
                mX = arr[0];
                mY = arr[1];
            }

            ObjectAnimator moveX = ObjectAnimator.ofFloat(matchCards.get(i), View.X, mX);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(matchCards.get(i), View.Y, mY);


            matchCards.get(i).bringToFront();
            AnimatorSet set = new AnimatorSet();
            set.playTogether(moveX, moveY);

            set.setDuration(150);
            // The card is moved into the waste list and out of its column before the animation
            // runs, so the end listener sees the updated list.
            stockCards.add(matchCards.get(i));
            removeFromTableau(findTableauFor(null, matchCards.get(i)), matchCards.get(i), null);

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only the top waste card keeps the touch listener; every card beneath it is
                    // opened but cannot be dragged.
                    for (int j = 0; j < stockCards.size(); j++) {
                        clearBusy();
                        stockCards.get(j).setOnTouchListener(null);
                        if (j == stockCards.size() - 1)

                        {

                            stockCards.get(j).setIsOpen(true);
                            stockCards.get(j).setOnTouchListener(cardTouchListener);

                        } else {
                            stockCards.get(j).setIsOpen(true);
                        }
                    }
                    listener.onChange();
                }
            });

            set.start();

        }

    }

    // Vertical spacing between stacked cards, shrunk when the column would run past the play area
    private int computeCardSpacing2(ArrayList<PlayingCardView> mCards) {
        int open_cards = 0;
        int closed_cards = 0;
        for (int i = 0; i < mCards.size(); i++) {
            if (mCards.get(i).getisOpen())
                open_cards++;
            else
                closed_cards++;
        }
        // Usable column height: the portrait reference height minus a scaled 65 px top band and
        // one banner ad height.
        int mTableauHeight = (GamePreferences.getPortraitHeight() - (scaledSize(65) + AdSize.BANNER.getHeightInPixels(getApplicationContext()))) - 0;
        // Largest gap between stacked cards: 35% of the card height, which keeps each card's top
        // band visible.
        int max_spacing = (int) (SolitairePlaying.cardHeight * 0.35f);
        int min_spacing = max_spacing;
        float mOptimalSpacing = ((float) ((0.85f) * mTableauHeight));
        float cur_spacing = max_spacing;
        RectF mMainFrame = new RectF(findViewById(R.id.frmCardArrange).getX(),
                findViewById(R.id.frmCardArrange).getY(),
                (int) findViewById(R.id.frmCardArrange).getX() + GamePreferences.getPortraitWidth(), (int) findViewById(R.id.frmCardArrange).getY() + GamePreferences.getPortraitHeight() - (scaledSize(65) + AdSize.BANNER.getHeightInPixels(getApplicationContext())));
        updateNotchHeight();
        // A face-down card counts as 1/3.5 of a slot, since closed cards overlap more tightly than
        // open ones; e.g. 4 open and 7 closed give 4 + 2 = 6 slots.
        float cardSlots = open_cards + ((float) closed_cards / 3.5F);
        // Tests whether the bottom of the last card, laid out at the current spacing from the
        // first card's top, still falls inside the play frame; only then is spacing kept at its
        // maximum.
        if (!mMainFrame.contains((int) mCards.get(mCards.size() - 1).getX(),
                (int) ((mCards.get(0).getY() - hintIndex) + (cardSlots - 1f) * cur_spacing) + SolitairePlaying.cardHeight)) {
            // Spreads 85% of the usable height over the rounded-up slot count; e.g. 850 px over 6
            // slots gives about 141 px, which is then capped to the maximum.
            cur_spacing = (float) ((double) mOptimalSpacing / Math.ceil(cardSlots));
            if (cur_spacing >= (float) (max_spacing))
                cur_spacing = (float) (max_spacing);
        }
        // min_spacing equals max_spacing here, so the result never exceeds 35% of the card height.
        return (int) (cur_spacing > min_spacing ? min_spacing : cur_spacing);
    }

    /**
     * Looks a card up by its code in the visible waste list; returns null when it is not there.
     */
    private ArrayList<PlayingCardView> findWastePileOf(PlayingCardView card) {

        for (int i = 0; i < stockCards.size(); i++) {
            if (stockCards.get(i).toCode().equals(card.toCode()))
                return stockCards;
        }
        return null;
    }

    /**
     * Turns up to three stock cards into the waste fan. When the waiting pile is empty and only
     * recycled cards remain, they are first moved back. With nothing left to deal it only clears
     * autoMoving.
     */
    private void dealStockToWaste(final ChangeListener listener) {
        if (wasteCards.size() > 0) {
            if (stockCards.size() == 0) {
                // Recycled cards keep their order so the deal sequence repeats.
                for (int i = 0; i < wasteCards.size(); i++) {
                    stockCards.add(wasteCards.get(i));
                }
                wasteCards.clear();
                wasteCards = new ArrayList<>();
                // The list was just replaced, so this always holds and the stock face is always
                // reset to its base image.
                if (wasteCards.size() == 0) {
                    stockView.setVisibility(View.VISIBLE);
                    stockView.setImageResource(R.drawable.iv_bunch_base);
                }
            }
            // Three or more cards: the last three fan across slots 1 to 3 and everything below
            // them is stacked hidden under slot 1.
            if (stockCards.size() >= 3) {

                float mX = 0, mY = 0, mY1 = 0, mX1 = 0, mX2 = 0, mY2 = 0;
                final float arr[] = new float[]{wasteSlot1.getX(), wasteSlot1.getY()};

                float arr1[] = new float[]{wasteSlot2.getX(), wasteSlot2.getY()};

                float arr2[] = new float[]{wasteSlot3.getX(), wasteSlot3.getY()};

                mX = arr[0];
                mY = arr[1];
                mX1 = arr1[0];
                mY1 = arr1[1];

                mX2 = arr2[0];
                mY2 = arr2[1];

                ObjectAnimator moveX = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 3), View.X, mX);
                ObjectAnimator moveY = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 3), View.Y, mY);

                ObjectAnimator moveX1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.X, mX1);
                ObjectAnimator moveY1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.Y, mY1);

                ObjectAnimator moveX2 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.X, mX2);
                ObjectAnimator moveY2 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.Y, mY2);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(moveX, moveY, moveX1, moveY1, moveX2, moveY2);
                set.setDuration(150);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        for (int i = 0; i < stockCards.size(); i++) {
                            stockCards.get(i).setVisibility(View.VISIBLE);
                            stockCards.get(i).setIsOpen(true);
                            clearBusy();
                            stockCards.get(i).setOnTouchListener(null);
                            if (i == stockCards.size() - 1) {
                                stockCards.get(i).setOnTouchListener(cardTouchListener);
                            }
                        }
                        listener.onChange();


                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);


                        // Cards below the top three are placed at slot 1 and hidden, so only three
                        // waste cards stay visible.
                        for (int i = 0; i < stockCards.size() - 3; i++) {
                            stockCards.get(i).setX(arr[0]);
                            stockCards.get(i).setY(arr[1]);
                            stockCards.get(i).showFront();
                            stockCards.get(i).setVisibility(View.INVISIBLE);

                        }

                        stockCards.get(stockCards.size() - 3).showFront();
                        stockCards.get(stockCards.size() - 2).showFront();
                        stockCards.get(stockCards.size() - 1).showFront();
                        // Raising every card in list order leaves the last, playable card on top
                        // of the z-order.
                        for (int i = 0; i < stockCards.size(); i++) {
                            stockCards.get(i).bringToFront();
                        }

                    }
                });
                set.start();

            } else if (stockCards.size() == 2) {
                float mX1 = 0, mY1 = 0, mX2 = 0, mY2 = 0;
                float arr1[] = null;

                float arr2[] = null;

                arr1 = new float[]{wasteSlot1.getX(), wasteSlot1.getY()};

                arr2 = new float[]{wasteSlot2.getX(), wasteSlot2.getY()};

                mX1 = arr1[0];
                mY1 = arr1[1];

                mX2 = arr2[0];
                mY2 = arr2[1];

                ObjectAnimator moveX1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.X, mX1);
                ObjectAnimator moveY1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.Y, mY1);

                ObjectAnimator moveX2 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.X, mX2);
                ObjectAnimator moveY2 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.Y, mY2);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(moveX1, moveY1, moveX2, moveY2);
                set.setDuration(150);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        for (int i = 0; i < stockCards.size(); i++) {
                            stockCards.get(i).setIsOpen(true);
                            clearBusy();

                            stockCards.get(i).setOnTouchListener(null);
                            if (i == stockCards.size() - 1) {
                                stockCards.get(i).setOnTouchListener(cardTouchListener);
                            }
                        }
                        listener.onChange();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        stockCards.get(stockCards.size() - 2).showFront();
                        stockCards.get(stockCards.size() - 1).showFront();
                    }
                });
                set.start();

            } else if (stockCards.size() == 1) {
                float mX1 = 0, mY1 = 0;
                float arr1[] = null;
                arr1 = new float[]{wasteSlot1.getX(), wasteSlot1.getY()};
                mX1 = arr1[0];
                mY1 = arr1[1];
                ObjectAnimator moveX1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.X, mX1);
                ObjectAnimator moveY1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.Y, mY1);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(moveX1, moveY1);
                set.setDuration(150);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        for (int i = 0; i < stockCards.size(); i++) {
                            stockCards.get(i).setIsOpen(true);
                            clearBusy();
                            stockCards.get(i).setOnTouchListener(null);
                            if (i == stockCards.size() - 1) {
                                stockCards.get(i).setOnTouchListener(cardTouchListener);
                            }
                        }
                        listener.onChange();
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        stockCards.get(stockCards.size() - 1).showFront();
                    }
                });
                set.start();

            }
        } else {
            autoMoving = false;
        }
    }

    /**
     * Returns the column index holding a card with the same code, or 0 when no column has it, so a
     * card found nowhere cannot be told from one found at index 0.
     */
    private int findTableauIndexOf(PlayingCardView card) {
        for (Column c : Column.values()) {
            if (tableauPiles.get(c) != null) {
                for (int i = 0; i < tableauPiles.get(c).size(); i++) {
                    if (tableauPiles.get(c).get(i).toCode().equals(card.toCode())) {
                        return getColumnIndex(c);
                    }
                }

            }
        }
        return 0;
    }

    /**
     * Returns foundation cards that match the latest history entry to the waste side, costing 12
     * points with the score floored at 0. Requires a non-empty moveHistory.
     */
    private void moveFoundationMatchesToWaste(final ChangeListener listener) {
        score = score - 12;
        if (score < 0) {
            score = 0;
        }
        GameState gs = moveHistory.get(moveHistory.size() - 1);
        ArrayList<PlayingCardView> card = gs.getCards();
        ArrayList<PlayingCardView> matchCards = new ArrayList<>();
        for (int j = 0; j < card.size(); j++) {
            for (FoundationPile pile : FoundationPile.values()) {
                if (foundations.get(pile) != null && foundations.get(pile).size() > 0) {
                    for (int i = 0; i < foundations.get(pile).size(); i++) {
                        if (PlayingCardView.sameCard(foundations.get(pile).get(i), card.get(j))) {
                            matchCards.add(foundations.get(pile).get(i));
                        }
                    }
                }
            }
        }

        ((TextView) findViewById(R.id.tvScoreValue)).setText("" + score);
        // This loop runs once per recorded card and indexes matchCards with the same counter, so
        // both lists must have equal length or the lookup goes out of range.
        for (int i = 0; i < card.size(); i++) {
            float mX = 0, mY = 0;
            float arr[] = null;
            if (stockCards.size() == 0) {
                mX = wasteSlot1.getX();
                mY = wasteSlot1.getY();

            } else if (stockCards.size() == 1) {
                mX = wasteSlot2.getX();
                mY = wasteSlot2.getY();

            } else if (stockCards.size() == 2) {
                mX = wasteSlot3.getX();
                mY = wasteSlot3.getY();

            } else {

                float arr1[] = null;

                float arr2[] = null;

                arr1 = new float[]{wasteSlot1.getX(), wasteSlot1.getY()};

                arr2 = new float[]{wasteSlot2.getX(), wasteSlot2.getY()};

                ObjectAnimator moveX1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.X, arr1[0]);
                ObjectAnimator moveY1 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 2), View.Y, arr1[1]);

                ObjectAnimator moveX2 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.X, arr2[0]);
                ObjectAnimator moveY2 = ObjectAnimator.ofFloat(stockCards.get(stockCards.size() - 1), View.Y, arr2[1]);

                AnimatorSet set1 = new AnimatorSet();
                set1.playTogether(moveX1, moveY1, moveX2, moveY2);
                set1.setDuration(150);
                set1.start();

                arr = new float[]{wasteSlot3.getX(), wasteSlot3.getY()};
                mX = arr[0];
                mY = arr[1];
            }

            ObjectAnimator moveX = ObjectAnimator.ofFloat(matchCards.get(i), View.X, mX);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(matchCards.get(i), View.Y, mY);


            matchCards.get(i).bringToFront();
            AnimatorSet set = new AnimatorSet();
            set.playTogether(moveX, moveY);

            set.setDuration(150);
            stockCards.add(matchCards.get(i));
            // The card leaves its foundation as soon as it joins the waste list, before its move
            // is drawn.
            removeFromFoundation(matchCards.get(i));

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    for (int j = 0; j < stockCards.size(); j++) {
                        clearBusy();
                        stockCards.get(j).setOnTouchListener(null);
                        if (j == stockCards.size() - 1) {

                            stockCards.get(j).setIsOpen(true);
                            stockCards.get(j).setOnTouchListener(cardTouchListener);

                        } else {
                            stockCards.get(j).setIsOpen(true);
                        }
                    }
                    listener.onChange();

                }
            });
            set.start();


        }

    }

    private void initCardNames() {
        deckCodes = new ArrayList<>(Arrays.asList(PlayingCardView.cardCodes));
    }

    /**
     * Shows a bouncing arrow under the hinted card, or under the stock when card is null. It does
     * nothing when hints are turned off.
     */
    private void showHint(PlayingCardView card) {
        if(!GamePreferences.isAutoHints())
        {
            return;
        }
        int TABLEAU_WIDTH = scaledSize(49);
        int CARD_HEIGHT = (cardWidth * 74) / 49;

        final FrameLayout forTabCard = new FrameLayout(this);
        forTabCard.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
        forTabCard.setX(card == null ? stockView.getX() : card.getX());
        forTabCard.setY(card == null ? stockView.getY() : card.getY());
        forTabCard.setClipChildren(false);
        forTabCard.setClipToPadding(false);
        final ImageView scroller = new ImageView(this);
        // Arrow width is cardWidth scaled by 33/49; its height uses a 0.6286 width-to-height
        // ratio, so a 33 px arrow is about 52 px tall.
        int imgViewWidth = (cardWidth * scaledSize(33)) / TABLEAU_WIDTH;
        scroller.setLayoutParams(new FrameLayout.LayoutParams(imgViewWidth, (int) ((double) imgViewWidth / 0.6286),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        scroller.setImageResource(R.drawable.iv_arrow_auto_hints);
        scroller.setVisibility(View.INVISIBLE);
        forTabCard.addView(scroller);
        forTabCard.setVisibility(View.VISIBLE);


        ((FrameLayout)findViewById(R.id.frmInnerMainEmpty)).addView(forTabCard);

        final AnimatorSet scrollerSet = new AnimatorSet();
        scroller.setVisibility(View.VISIBLE);
        // The arrow moves from 5 to 20 px below the card and back, once a second, repeating until
        // the set is cancelled.
        ObjectAnimator moveY11 = ObjectAnimator.ofFloat(scroller, View.Y,cardHeight + scaledSize(5) , cardHeight + scaledSize(20) ,cardHeight + scaledSize(5));
        moveY11.setDuration(1000);
        moveY11.setRepeatCount(ValueAnimator.INFINITE);
        moveY11.setRepeatMode(ValueAnimator.RESTART);
        scrollerSet.playTogether(moveY11);
        scrollerSet.setInterpolator(new LinearInterpolator());
        scrollerSet.start();


        // The frame and its animator are kept in these lists so the hint can be found and removed
        // later.
        columnFrames.add(forTabCard);
        animationSets.add(scrollerSet);

    }
    boolean redealPending = false;
    boolean hintShown;

    // Picks the handler for the most recent history entry
    private void dispatchMove(ChangeListener onResult) {
        // The first two checks run before the general chain: in draw-three mode an "O" entry
        // animates the waste back to the stock and then still falls through to the checks below,
        // while a "D" entry deals and returns so the general "D" branch cannot deal a second time.
        if (GamePreferences.isThreeCardForCurrentGame()
                && moveHistory.get(moveHistory.size() - 1).getGameId().equals("O")) {
            animateWasteToStock(onResult);
        }
        if (GamePreferences.isThreeCardForCurrentGame()
                && moveHistory.get(moveHistory.size() - 1).getGameId().equals("D")) {
            dealStockToWaste(onResult);
            return;
        }
        // The remaining branches match the last entry's name together with its game id, so the
        // order matters only where both could match; the final branch keys on name "F" plus the
        // won flag and is reached only when no earlier pair matched. Every branch reads the last
        // entry, so the history must not be empty.
        if (moveHistory.get(moveHistory.size() - 1).getGameId().equals("D"))
            dealStockToWaste(onResult);
        else if (!GamePreferences.isThreeCardForCurrentGame()
                && moveHistory.get(moveHistory.size() - 1).getGameId().equals("O"))
            moveWasteBack(onResult);
        else if (
                moveHistory.get(moveHistory.size() - 1).getName().equals("O")
                        && moveHistory.get(moveHistory.size() - 1).getGameId().equals("B")
        ) {
            moveTableauMatchesToWaste(onResult);
        } else if (
                moveHistory.get(moveHistory.size() - 1).getName().equals("B")
                        && moveHistory.get(moveHistory.size() - 1).getGameId().equals("B")
        ) {
            undoMove(onResult);
        } else if (
                moveHistory.get(moveHistory.size() - 1).getName().equals("B")
                        && moveHistory.get(moveHistory.size() - 1).getGameId().equals("F")
        ) {
            autoMoveToFoundation(onResult);
        } else if (
                moveHistory.get(moveHistory.size() - 1).getName().equals("O")
                        && moveHistory.get(moveHistory.size() - 1).getGameId().equals("F")
        ) {
            moveFoundationMatchesToWaste(onResult);
        } else if (
                moveHistory.get(moveHistory.size() - 1).getName().equals("F")
                        && moveHistory.get(moveHistory.size() - 1).getGameId().equals("B")
        ) {
            moveToFoundation(onResult);
        } else if (
                moveHistory.get(moveHistory.size() - 1).getName().equals("F")
                        && moveHistory.get(moveHistory.size() - 1).getWon()
        ) {
            undoFoundationMove(onResult);
        }
    }

    private void findViews() {
        adView = findViewById(R.id.adBanner);
        adView.setTag(false);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        stockView = findViewById(R.id.iv_bunch);
        wasteSlot3 = findViewById(R.id.iv_open_3);
        wasteSlot2 = findViewById(R.id.iv_open_2);
        wasteSlot1 = findViewById(R.id.iv_open_1);
        foundationOne = findViewById(R.id.ivAce1);
        foundationTwo = findViewById(R.id.ivAce2);
        foundationThree = findViewById(R.id.ivAce3);
        foundationFour = findViewById(R.id.ivAce4);

        topRow = findViewById(R.id.linHint);
        bottomRow = findViewById(R.id.linUndo);
        blindCard1 = findViewById(R.id.ivBlindCard1);
        blindCard2 = findViewById(R.id.ivBlindCard2);
        baseSlot = findViewById(R.id.ivBlindCard3);
        blindCard4 = findViewById(R.id.ivBlindCard4);
        blindCard5 = findViewById(R.id.ivBlindCard5);
        blindCard6 = findViewById(R.id.ivBlindCard6);
        blindCard7 = findViewById(R.id.ivBlindCard7);
    }

    private void showHintGlow() {
        int s4 = scaledSize(49);
        int i = cardWidth * 74 / 49;

        FrameLayout glowContainer = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
        glowContainer.setLayoutParams(params);
        glowContainer.setX(stockView.getX());
        glowContainer.setY(stockView.getY());
        glowContainer.setClipChildren(false);
        glowContainer.setClipToPadding(false);

        ImageView glowImage = new ImageView(this);
        FrameLayout.LayoutParams glowParams = new FrameLayout.LayoutParams(cardWidth, cardHeight, Gravity.CENTER);
        glowImage.setLayoutParams(glowParams);
        glowImage.setImageResource(R.drawable.iv_glow);
        glowImage.setScaleX(1.25f);
        glowImage.setScaleY(1.25f);
        glowImage.setVisibility(View.INVISIBLE);
        glowContainer.addView(glowImage);

        ImageView autoHintArrow = new ImageView(this);
        // Arrow width is 33/49 of the card width; height is width divided by 0.6286, so a 33-pixel
        // arrow is about 52 pixels tall.
        int arrowWidth = cardWidth * scaledSize(33) / s4;
        FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(
                arrowWidth, (int) (arrowWidth / 0.6286), Gravity.TOP | Gravity.CENTER_HORIZONTAL
        );
        autoHintArrow.setLayoutParams(arrowParams);
        autoHintArrow.setImageResource(R.drawable.iv_arrow_auto_hints);
        autoHintArrow.setVisibility(View.INVISIBLE);
        glowContainer.addView(autoHintArrow);

        glowContainer.setVisibility(View.VISIBLE);

        ((FrameLayout) findViewById(R.id.frmInnerMainEmpty)).addView(glowContainer);

        AnimatorSet glowAnimation = new AnimatorSet();
        if (GamePreferences.isEmphasizedAutoHints()) {
            glowImage.setVisibility(View.VISIBLE);
            autoHintArrow.setVisibility(View.VISIBLE);

            // Alpha runs 0.5 to 1 to 0.5 so each one-second restart begins where the last one
            // ended, giving a seamless pulse.
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(glowImage, View.ALPHA, 0.5f, 1f, 0.5f);
            fadeIn.setDuration(1000);
            fadeIn.setRepeatCount(ValueAnimator.INFINITE);
            fadeIn.setRepeatMode(ValueAnimator.RESTART);

            // The arrow bobs from just below the card down 20 scaled units and back once per
            // second, forever.
            ObjectAnimator moveDown = ObjectAnimator.ofFloat(autoHintArrow, View.Y, cardHeight, cardHeight + scaledSize(20), cardHeight);
            moveDown.setDuration(1000);
            moveDown.setRepeatCount(ValueAnimator.INFINITE);
            moveDown.setRepeatMode(ValueAnimator.RESTART);

            glowAnimation.playTogether(fadeIn, moveDown);
        } else {
            glowImage.setVisibility(View.VISIBLE);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(glowImage, View.ALPHA, 0.5f, 1f, 0.5f);
            fadeIn.setDuration(1000);
            fadeIn.setRepeatCount(ValueAnimator.INFINITE);
            fadeIn.setRepeatMode(ValueAnimator.RESTART);

            glowAnimation.playTogether(fadeIn);
        }
        glowAnimation.setInterpolator(new LinearInterpolator());
        glowAnimation.start();

        // The container and its animation are recorded so they can be cleared later; both lists
        // must be initialised before this runs.
        columnFrames.add(glowContainer);
        animationSets.add(glowAnimation);
    }

    private void initGameHandler() {
        gameHandler = new ActivityHandler(this, "GameHandler");
    }

    /**
     * Resets timers, helpers and auto-complete state before dealing; when the deal animation is
     * skipped the callback fires at once and nothing below runs.
     */
    private void dealCards(AnimationEndCallback callback) {
        SolitairePlaying.this.findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);
        clearAnimations();

        autoCompleteStarted = false;
        stopAutoCompleteHandler();
        stopHintHandler();
        stopTimer();
        saveGameStats();
        autoCompleting2 = false;
        findViewById(R.id.tvAutoComplete).setVisibility(View.GONE);
        SoundManager.getInstance(this).playSound(SoundManager.solitaireWinSound);
        if (!GamePreferences.isWinAnim()) {
            if (callback != null)
                callback.onComplete();
            return;
        }

        dealing = true;
        // Delays are 120 ms apart, so the 52nd card starts 6120 ms in. The list is appended to on
        // every call, so earlier entries remain at the front.
        for (int i = 0; i < 52; i++) {
            moveTimes.add((long) (120 * i));
        }

        findViewById(R.id.frmCenterCards1).setScaleX(1);
        findViewById(R.id.frmCenterCards1).setScaleY(1);
        findViewById(R.id.frmCenterCards1).setVisibility(View.VISIBLE);

        // The 52 card views are built only once and reused on later deals.
        if (deckCards == null || deckCards.size() == 0) {
            deckCards = new ArrayList<>();
            for (int i = 0; i < 52; i++) {
                PlayingCardView frontImage = new PlayingCardView(SolitairePlaying.this);
                frontImage.bindCode(PlayingCardView.cardCodes[i], cardHeight, cardWidth);
                frontImage.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
                ((FrameLayout) findViewById(R.id.frmCenterCards1)).addView(frontImage);
                deckCards.add(frontImage);
            }
        }
        // Animation starts from the last card in the shuffled deck.
        moveCount2 = deckCards.size() - 1;

        ((FrameLayout) findViewById(R.id.frmCenterCards1)).bringToFront();
        for (int i = 0; i < deckCards.size(); i++) {
            deckCards.get(i).showFront();
            deckCards.get(i).setVisibility(View.INVISIBLE);
        }
        Collections.shuffle(deckCards);

        // Picks one of twelve path shapes uniformly; values 0 to 11 each map to exactly one
        // builder.
        int randomAnimType = new Random().nextInt(12);
        if (randomAnimType == 0) {
            buildRhombusPath();
        } else if (randomAnimType == 1) {
            buildHeartPath();
        } else if (randomAnimType == 2) {
            buildStarPath();
        } else if (randomAnimType == 3) {
            buildCirclePath();
        } else if (randomAnimType == 4) {
            buildArcPath();
        } else if (randomAnimType == 5) {
            updateHintPath();
        } else if (randomAnimType == 6) {
            buildPentagonPath2();
        } else if (randomAnimType == 7) {
            buildPentagonPath();
        } else if (randomAnimType == 8) {
            buildHexagonPath();
        } else if (randomAnimType == 9) {
            buildOctagonPath();
        } else if (randomAnimType == 10) {
            buildDiamondPath();
        } else if (randomAnimType == 11) {
            buildCrossPath();
        }
        animateCardAlongPath(deckCards.get(moveCount2), moveTimes.get(0), new AnimationEndCallback() {
            @Override
            public void onComplete() {
                super.onComplete();
            }
        });

        // Scale overshoots to 1.2 then collapses to 0 over 1.5 seconds, hiding the centre pile.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(findViewById(R.id.frmCenterCards1), View.SCALE_X, 1f, 1.2f, 0);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(findViewById(R.id.frmCenterCards1), View.SCALE_Y, 1f, 1.2f, 0);

        AnimatorSet bounceAnim = new AnimatorSet();
        bounceAnim.playTogether(scaleXAnim, scaleYAnim);
        bounceAnim.setDuration(1500);
        bounceAnim.setInterpolator(new LinearInterpolator());
        if (gameHandler != null) {
            // The collapse and the callback are scheduled 5 seconds later; with no handler the
            // callback is never called.
            gameHandler.postDelayedOrQueue(new ClearCenterTask(this, bounceAnim, callback), 5000);
        }
    }

    /**
     * Closes open dialogs and disables the menu buttons before starting, so no input reaches the
     * board while the game is set up.
     */
    private void lockBoard(boolean deal) {
        if (dealDialog != null && dealDialog.isShowing())
            dealDialog.dismiss();
        if (cardAnimator != null && cardAnimator.isShowing())
            cardAnimator.dismiss();

        findViewById(R.id.linSetting).setEnabled(false);
        findViewById(R.id.linMagicCoin).setEnabled(false);
        findViewById(R.id.linPlay).setEnabled(false);
        findViewById(R.id.linHint).setEnabled(false);
        findViewById(R.id.linUndo).setEnabled(false);

        boardLocked = true;
        isFinished = false;

        if (gameHandler != null) {
            // Starting is deferred by 100 ms; without a handler the game is not started.
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    dealCards(deal);
                }
            }, 100);
        }
    }

    final void clearBusy() {
        busy = false;
    }

    public void addToFoundation(final PlayingCardView card) {
        // An ace opens the first pile with no entry in the map; if all four piles already exist,
        // the ace is dropped without error.
        if (card.getRank() == 1) {
            for (FoundationPile pile : FoundationPile.values()) {
                if (!foundations.containsKey(pile)) {
                    ArrayList<PlayingCardView> cardList1 = new ArrayList<PlayingCardView>() {
                        {
                            add(card);
                        }
                    };

                    foundations.put(pile, cardList1);
                    break;
                }
            }
        } else {
            // A non-ace goes on the first pile whose top card is one rank lower and of the same
            // suit; if no pile matches, the card is silently not added.
            for (FoundationPile pile : FoundationPile.values()) {
                if (
                        foundations.containsKey(pile)
                                && (foundations.get(pile).get(foundations.get(pile).size() - 1).getRank() + 1
                                == card.getRank()
                        )
                ) {
                    if (
                            foundations.get(pile).get(foundations.get(pile).size() - 1)
                                    .getSuit().contentEquals(card.getSuit())
                    ) {
                        foundations.get(pile).add(card);
                        break;
                    }
                }
            }
        }
    }

    public void moveFromTableau(
            Column fromColumn,
            Column toColumn,
            PlayingCardView card, ArrayList<PlayingCardView> cardList
    ) {

        // Removal is skipped for a missing or empty source column, but the cards are still added
        // to the target column afterwards.
        if (
                tableauPiles.get(fromColumn) != null
                        && tableauPiles.get(fromColumn).size() > 0
        ) {
            // A single card takes precedence over the list; the list is used only when the card is
            // null.
            if (card != null) {
                tableauPiles.get(fromColumn).remove(card);
            } else if (cardList != null) {
                for (int i = 0; i < cardList.size(); i++) {
                    tableauPiles.get(fromColumn).remove(cardList.get(i));
                }
            }
        }

        addToColumn(toColumn, card, cardList);
    }

    public void destroyAd() {
        // The tag records whether a banner is loaded; it must be a Boolean, which findViews sets
        // to false.
        if (adView != null && (boolean) adView.getTag()) {
            adView.pause();
            adView.setVisibility(View.INVISIBLE);
            adView.destroy();
            adView.setTag(false);
        }
    }

    public void resumeAd() {
        // When ads should not show the banner is destroyed; otherwise a loaded banner is resumed
        // and a missing one is loaded.
        if (GamePreferences.isPurchased()) {
            if (adView != null)
                adView.destroy();
        } else {
            if (adView != null && (boolean) adView.getTag()) {
                adView.resume();
                adView.setVisibility(View.VISIBLE);
            } else {
                loadBannerAd();
            }
        }
    }

    public void showNotification() {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(
                SolitairePlaying.this.findViewById(R.id.tvNotification),
                View.ALPHA, 0f, 1f
        );
        alphaAnim.setDuration(700);
        alphaAnim.setInterpolator(new LinearInterpolator());
        // The view is made visible only once the fade starts, so it does not flash at full alpha
        // first.
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                SolitairePlaying.this.findViewById(R.id.tvNotification).setVisibility(View.VISIBLE);
            }
        });
        alphaAnim.start();
    }

    /**
     * Ranks 1, 11, 12 and 13 map to localised names; every other rank is shown as its number.
     */
    public String rankName(PlayingCardView topCard) {
        if (topCard.getRank() == 1) {
            return getResources().getString(R.string.ace);
        } else if (topCard.getRank() == 11) {
            return getResources().getString(R.string.jack);
        } else if (topCard.getRank() == 12) {
            return getResources().getString(R.string.queen);
        } else if (topCard.getRank() == 13) {
            return getResources().getString(R.string.king);
        } else {
            return topCard.getRank() + "";
        }
    }

    public void removeFromTableau(Column column, PlayingCardView topCard, ArrayList<PlayingCardView> cardList2) {
        if (
                tableauPiles.get(column) != null
                        && tableauPiles.get(column).size() > 0
        ) {
            // As in moveFromTableau, the single card wins over the list, and a null card with a
            // null list removes nothing.
            if (topCard != null) {
                tableauPiles.get(column).remove(topCard);
            } else if (cardList2 != null) {
                tableauPiles.get(column).removeAll(cardList2);
            }
        }
    }

    public void removeFromFoundation(FoundationPile foundationPile, PlayingCardView movingCard) {
        // A missing or empty pile is left untouched, so removing from it is a no-op.
        if (
                foundations.get(foundationPile) != null
                        && foundations.get(foundationPile).size() > 0
        ) {

            foundations.get(foundationPile).remove(movingCard);

            // Removing an ace deletes the pile's entry entirely, so addToFoundation treats that
            // pile as free for the next ace.
            if (movingCard.getRank() == 1)
                foundations.remove(foundationPile);
        }
    }

    /**
     * Returns the first column containing a card that matches the bottom card of the dragged run,
     * or the single card when the run is null or empty; columns are scanned in enum order ONE to
     * SEVEN and null means no match.
     */
    public Column findTableauFor(ArrayList<PlayingCardView> draggedCards, PlayingCardView card) {
        for (Column column : Column.values()) {
            if (tableauPiles.get(column) != null) {
                for (int i = 0; i < tableauPiles.get(column).size(); i++) {
                    if (
                            draggedCards != null
                                    && draggedCards.size() > 0
                    ) {
                        if (
                                PlayingCardView.sameCard(
                                        tableauPiles.get(column).get(i),
                                        draggedCards.get(draggedCards.size() - 1)
                                )
                        ) {
                            return column;
                        }
                    } else {
                        if (PlayingCardView.sameCard(tableauPiles.get(column).get(i), card)) {
                            return column;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * A column counts as empty when it has no map entry or an empty list; returns null when all
     * seven hold cards.
     */
    public Column findEmptyTableau() {
        for (Column column : Column.values()) {
            if (
                    tableauPiles.get(column) == null
                            || tableauPiles.get(column).size() == 0
            ) {
                return column;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Width divided by height used when sizing from screen height; 49/76 is about 0.6447, matching
     * the default size above.
     */
    public static float cardAspectRatio = 0.6447F;
    /**
     * Static, so the score survives across instances of this activity and must be reset by hand on
     * every new or replayed deal.
     */
    public static int score = 0;
    private final int GAP;
    private final int BOARD_PADDING;
    ImageView blindCard0;
    private boolean pendingUndo = false;

    @Override
    public void onClick(View view) {
        // While card animations run, every tap is dropped, including menu buttons, so no dialog
        // can open over a half-finished move.
        if (animationsRunning) return;

        if (view.getId() == R.id.linSetting) {
            // Debounce — ignore taps within 800 ms of the last one.
            if (SystemClock.elapsedRealtime() - lastTapTime < 800L) return;
            lastTapTime = SystemClock.elapsedRealtime();

            // A second settings dialog is never stacked on one that is still showing.
            if (lastCard != null && lastCard.isShowing()) return;

            resetBoard(true);
            SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);

            // Stop the timers while settings is open.
            stopAutoMoving();
            stopTimer();
            stopAutoCompleteHandler();

            lastCard = new SettingsDialog(this).setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    // Timers restart only when the game had already started and hints were active;
                    // before the first move the clock stays stopped.
                    if (canAutoMove && canHint) {
                        startAutoMove();
                        startScoreTimer();
                        startAutoHint(true);
                    }

                }
            }).setHowToPlayListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    super.onUpdate();
                    new HowToPlayDialog(SolitairePlaying.this).setOnCloseListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            if (canAutoMove && canHint) {
                                startAutoMove();
                                startScoreTimer();
                                startAutoHint(true);
                            }
                        }
                    });

                }
            }).setLeftHandModeListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    refreshMode();
                }
            }).setTapToMoveListener(new BaseListener() {
                @Override
                public void setActive(boolean isActive) {
                    super.setActive(isActive);
                    // At least one input method must stay on: turning tap-to-move off while
                    // dragging is also off shows an alert and forces tap-to-move back on.
                    if (!isActive) {
                        boolean canDrag = GamePreferences.isCardDrag();
                        if (!canDrag) {
                            showAlertDialog(getResources().getString(R.string.oops), getResources().getString(R.string.either_tap_to_move), getResources().getString(R.string.ok));
                            isActive = true;
                        }
                    }
                    GamePreferences.setTapToMoveEnabled(isActive);
                }
            }).setCardDragListener(new BaseListener() {
                @Override
                public void setActive(boolean isActive) {
                    super.setActive(isActive);
                    // Mirror of the tap-to-move rule: dragging cannot be switched off while
                    // tap-to-move is off.
                    if (!isActive) {
                        boolean canTap = GamePreferences.isTapToMoveEnabled();
                        if (!canTap) {
                            showAlertDialog(getResources().getString(R.string.oops), getResources().getString(R.string.either_tap_to_move), getResources().getString(R.string.ok));
                            isActive = true;
                        }
                    }
                    GamePreferences.setCardDrag(isActive);
                }
            }).setAutoCompleteListener(new BaseListener() {
                        @Override
                        public void setActive(boolean isActive) {
                            super.setActive(isActive);

                            // Turning auto-complete off hides its button at once; turning it on
                            // re-checks whether the board already qualifies.
                            if (!isActive) {
                                TextView noCard = findViewById(R.id.tvAutoComplete);
                                noCard.setVisibility(View.GONE);

                                if (GameUtils.soundEnabled) {
                                    Log.d("AUTO_COMPLETE", "GONE 3202 : ");
                                }
                            } else {
                                checkAutoComplete();
                            }
                        }
                    })
                    .setQuickPlayListener(new BaseListener() {
                        @Override
                        public void setActive(boolean isActive) {
                            super.setActive(isActive);
                            // Quick play and the auto-complete button are exclusive here: enabling
                            // quick play hides the button, disabling it re-checks the board.
                            if (isActive) {
                                TextView noCard = findViewById(R.id.tvAutoComplete);
                                noCard.setVisibility(View.GONE);

                                if (GameUtils.soundEnabled) {
                                    Log.d("AUTO_COMPLETE", "GONE 3213 : ");
                                }
                            } else {
                                checkAutoComplete();
                            }
                        }
                    });
        } else if (view.getId() == R.id.linPlay) {
            if (SystemClock.elapsedRealtime() - lastTapTime < 800L)
                return;
            lastTapTime = SystemClock.elapsedRealtime();

            if (dealDialog != null && dealDialog.isShowing()) return;
            resetBoard(true);
            SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);

            stopAutoMoving();
            stopTimer();
            stopAutoCompleteHandler();

            // With no saved replay the pause dialog offers only a random deal and leave; with one
            // it also offers replaying the same deal.
            if (ReplayFile.loadReplay(this) == null) {


                dealDialog = new PausePopup(this).setCloseListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        if (canAutoMove && canHint) {
                            startAutoMove();
                            startScoreTimer();
                            startAutoHint(true);
                        }
                    }
                }).setRandomDealListener(betAmount, getResources().getString(R.string.random_deal), new BaseListener() {
                    @Override
                    public void onUpdate() {


                        isFirstGame = true;

                        // Reset timer & score
                        resetTimer();
                        score = 0;

                        stopAutoMoving();
                        TextView textView = findViewById(R.id.tvScoreValue);
                        textView.setText("0");
                        // A new random deal resets the game type to the default id, while the
                        // replay path below keeps the current one.
                        elapsedTicks = IdRanges.twentyThreeId;

                        resetGame();

                        dealCards(false);
                    }
                }).setLeaveListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        // Guards against starting a second exit while the activity is already
                        // finishing.
                        if (!SolitairePlaying.this.isFinishing()) {
                            HomeScreen.showWinLossOnResume = true;
                            leaveGame();
                        }

                    }
                });


            } else {
                dealDialog = new PausePopup(this).setCloseListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        if (canAutoMove && canHint) {
                            startAutoMove();
                            startScoreTimer();
                            startAutoHint(true);
                        }
                    }
                }).setRandomDealListener(betAmount, getResources().getString(R.string.random_deal), new BaseListener() {
                    @Override
                    public void onUpdate() {
                        isFirstGame = true;

                        // Reset timer & score
                        resetTimer();
                        score = 0;

                        stopAutoMoving();
                        TextView textView = findViewById(R.id.tvScoreValue);
                        textView.setText("0");
                        elapsedTicks = IdRanges.twentyThreeId;

                        resetGame();

                        dealCards(false);
                    }
                }).setReplayListener(betAmount, new BaseListener() {
                    @Override
                    public void onUpdate() {

                        isFirstGame = true;

                        // Reset timer & score
                        resetTimer();
                        score = 0;

                        TextView textView = findViewById(R.id.tvScoreValue);
                        textView.setText("0");

                        stopAutoMoving();
                        resetGame();

                        // Replay the same deal
                        dealCards(true);
                    }
                }).setLeaveListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        if (!SolitairePlaying.this.isFinishing()) {
                            HomeScreen.showWinLossOnResume = true;
                            leaveGame();
                        }

                    }
                });
            }
        } else if (view.getId() == R.id.linMagicCoin) {
            if (SystemClock.elapsedRealtime() - lastTapTime < 800L) return;
            lastTapTime = SystemClock.elapsedRealtime();
            resetBoard(true);
            SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);

            stopAutoMoving();
            stopTimer();
            stopAutoCompleteHandler();

            actionHelper.showImmersive().setCloseListener(new BaseListener() {
                @Override
                public void onUpdate() {
                    GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                    // Unlike the other dialogs, only canAutoMove is checked here before restarting
                    // timers.
                    if (canAutoMove) {
                        startAutoMove();
                        startScoreTimer();
                        startAutoHint(true);
                    }
                }
            }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                @Override
                public void onClaim(int coins, boolean isMaxAds) {
                    startAutoMove();
                    startScoreTimer();
                    startAutoHint(true);
                    SolitairePlaying.this.playSound(SoundManager.coinSound);

                    GamePreferences.setChips(GamePreferences.getChips() + coins);
                    updateBetAndBalanceLabels();

                    // Advance the magic coin slot, cycling back to 0 after the last slot.
                    if (GamePreferences.getSetMagicIndex() == 3) {
                        GamePreferences.setMagicIndex(0);
                    } else {
                        GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                    }
                }
            });
        }
        // -----------------------------------------------------------------------
        // TOP ROW
        // -----------------------------------------------------------------------
        else if (view == topRow) {
            // Top-row taps count only while the footer is visible and no game end, start flag or
            // auto-complete is in progress.
            if (findViewById(R.id.linFooter).getVisibility() != View.VISIBLE) return;
            if (isFinished || gameStarted || autoCompleting) return;
            if (!autoCompleteAllowed) return;
            if (SystemClock.elapsedRealtime() - lastTapTime < 800L) return;
            lastTapTime = SystemClock.elapsedRealtime();
            // Repeats the earlier isFinished check after the debounce; harmless but redundant.
            if (isFinished) return;

            SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);
            clearAnimations();


            // First real move of a deal: starts the clock, counts a played game and charges the
            // bet exactly once, because canAutoMove stays true afterwards.
            if (!canAutoMove) {
                startAutoMove();

                canAutoMove = true;
                canHint = true;
                markGameStarted();

                GamePreferences.setIntByKey(PrefKeys.solitaireKey, GamePreferences.getIntByKey(PrefKeys.solitaireKey) + 1);
                HomeScreen.pendingWinAmount = HomeScreen.pendingWinAmount - betAmount;
                GamePreferences.setChips(GamePreferences.getChips() - betAmount);
                updateBetAndBalanceLabels();
            } else if (canAutoMove && !canHint) {
                startAutoMove();
                canAutoMove = true;
                canHint = true;
                markGameStarted();
            }


            topRow.setEnabled(false);
            hintData.clear();
            // hintData is replaced with a new list after clearing, so any holder of the old list
            // keeps an empty one.
            hintData = new ArrayList<>();
            findHints();
            canUndo = false;
            showHint(false);
            startAutoHint(true);


        }

        // -----------------------------------------------------------------------
        // STOCK  — tap to draw cards
        // -----------------------------------------------------------------------
        else if (view == stockView) {
            // Stock taps use their own timestamp and delay; clickDelay is zeroed after the first
            // accepted tap, so only that first tap is throttled by its value.
            if (SystemClock.elapsedRealtime() - lastActionTime < timeoutMillis) return;
            lastActionTime = SystemClock.elapsedRealtime();
            timeoutMillis = 0;
            // Drawing is blocked during auto-moves, while a previous draw is still busy, or when
            // board input is not allowed.
            if (autoMoving || busy || !autoCompleteAllowed) return;
            // Nothing to draw from?
            if (wasteCards.size() == 0 && stockCards.size() == 0) return;

            SoundManager.getInstance(this).playSound(SoundManager.solitaireCardClickSound);

            resetBoard(true);
            hideNotification();

            // Same first-move rule as the top row: the bet is deducted only on the first action of
            // a deal.
            if (!canAutoMove) {
                startAutoMove();

                canAutoMove = true;
                canHint = true;
                markGameStarted();

                GamePreferences.setIntByKey(PrefKeys.solitaireKey, GamePreferences.getIntByKey(PrefKeys.solitaireKey) + 1);
                HomeScreen.pendingWinAmount = HomeScreen.pendingWinAmount - betAmount;


                GamePreferences.setChips(GamePreferences.getChips() - betAmount);
                updateBetAndBalanceLabels();
            } else if (canAutoMove && !canHint) {
                startAutoMove();
                canAutoMove = true;
                canHint = true;
                markGameStarted();
            }

            startAutoHint(true);

            // busy blocks further stock taps until the draw finishes; the empty-pile branch
            // below must clear it or the stock stays locked.
            busy = true;

            // If both piles are empty, unfreeze immediately.
            if (stockCards.size() == 0 && wasteCards.size() == 0) {
                busy = false;

            } else {
                // Draw-three mode flips up to three cards per tap; both paths animate with 150 as
                // their argument.
                if (GamePreferences.isThreeCardForCurrentGame()) {
                    drawStockThree(150);
                } else {
                    drawStock(150);
                }
            }
        }

        else if (view == findViewById(R.id.tvAutoComplete)) {
            if (autoCompleting) return;
            if (SystemClock.elapsedRealtime() - lastTapTime < 800L) return;
            lastTapTime = SystemClock.elapsedRealtime();

            resetBoard(true);
            SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);
            startAutoComplete();

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView for it to take
        // effect; API 19 and 20 get the platform translucent fullscreen theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }

        super.onCreate(savedInstanceState);
        // Setup is skipped entirely when the base class says so, leaving fields such as
        // actionHelper unset for that path.
        if (shouldSkipSetup()) return;
        setContentView(R.layout.activity_solitaire);

        elapsedTicks = getIntent().getIntExtra("GameType", IdRanges.twentyThreeId);
        betAmount = getIntent().getLongExtra("betValue", 0L);
        // coinChange is zeroed per game so the home screen sees only this session's net coin
        // change.
        HomeScreen.pendingWinAmount = 0L;
        setViewTreeEnabled(findViewById(R.id.frmMain), false);
        updateBetAndBalanceLabels();
        // Any replay from an earlier session is deleted, so the replay option appears only after a
        // deal in this session is saved.
        ReplayFile.deleteReplay(this);
        findViews();

        computeCardSize();

        // Board setup is deferred 200 ms so the layout and computed card size are in place before
        // views are found and cards dealt.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                initGameHandler();
                initCardNames();
                findViews();
                bindClickListeners();
                refreshMode();

                // About half the time an ad is requested first and the game is initialised from
                // its callback; otherwise it starts at once. Either way initializeGameState runs
                // once per path.
                if (new Random().nextBoolean()) {
                    getAdHelper(SolitairePlaying.this).requestAd(new EvdaNex.AdCallback() {
                        @Override
                        public void setActive(boolean isActive) {
                            super.setActive(isActive);
                            startNewGame();
                        }
                    });
                } else {
                    startNewGame();
                }
            }
        }, 200);

        if (GamePreferences.getPlTomTime() != 0)
            GamePreferences.setPlTom(GameUtils.getFutureTimeSeconds(GamePreferences.getPlTomTime()));
        actionHelper = new MagicCoinPopup(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (GameUtils.soundEnabled) {
            Log.d("TAG__LIFECYCLE", "onDestroy: ");
        }

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        // Clears every notification this app posted, not only those from this screen.
        notificationManager.cancelAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (GameUtils.soundEnabled) {
            Log.d("TAG__LIFECYCLE", "onPause: ");
        }

        stopAutoMoving();
        stopTimer();
        stopAutoCompleteHandler();
        // The banner is destroyed, not just paused, and its tag set to false so later code treats
        // it as not loaded.
        if (adView != null) {
            adView.pause();
            adView.setVisibility(View.INVISIBLE);
            adView.destroy();
            adView.setTag(false);
        }

        // Saves the countdown so the magic coin timer continues correctly after returning.
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (actionHelper != null) actionHelper.startCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldSkipSetup()) return;
        busy = false;
        pendingRefresh = true;

        SoundManager.getInstance(this).pauseBgMusic();

        // Timers resume only for a started, unfinished game with hints enabled.
        if (canAutoMove && canHint && !isFinished) {
            startAutoMove();
            startScoreTimer();
            startAutoHint(true);
        }
        if (gameHandler != null && !boardLocked && !isFinished) {
            // Card width is a seventh of the stored height value minus 40 px, for the seven
            // tableau columns; with 720 that gives (720-40)/7 = 97.1, so width 97 and height
            // floor(97.14/0.6447) = 150.
            final float sw = ((float) GamePreferences.getPortraitWidth() - 40) / 7;
            final int w = (int) Math.floor(sw);
            final int h = (int) Math.floor(sw / cardAspectRatio);
            cardWidth = w;
            cardHeight = h;

            // Layout refresh waits 700 ms, or is queued, so the new card size is applied after the
            // window has settled.
            gameHandler.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    refreshMode();

                }
            }, 700);

        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.fadeout, R.anim.fadein);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (GameUtils.soundEnabled) {
            Log.d("TAG__LIFECYCLE", "onStop: ");
        }
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (actionHelper != null) {
            actionHelper.cancelCountdown();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The ad is shown only while this window has focus and is torn down whenever a dialog or
        // another app takes focus.
        if (hasFocus)
            resumeAd();
        else
            destroyAd();
    }

    public void hideNotification() {
        // Re-enables the top row, which the top-row tap disables until the notification is
        // dismissed.
        if (topRow != null) topRow.setEnabled(true);

        clearAnimations();
        // Fades the notification out over 500 ms, then makes it INVISIBLE so it keeps its layout
        // space but takes no taps.
        ObjectAnimator animator = ObjectAnimator.ofFloat(findViewById(R.id.tvNotification), View.ALPHA, 1f, 0.0f);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                findViewById(R.id.tvNotification).setVisibility(View.INVISIBLE);
            }
        });
        animator.start();


    }

    /**
     * Builds a new face-up copy of srcCard at arr[0], arr[1] and inserts it at index 0, behind
     * existing children. It also becomes selectedCard; on an exception the partly set view is
     * still returned.
     */
    public PlayingCardView placeCardAt(PlayingCardView srcCard, float[] arr, boolean isSet) {
        selectedCard = new PlayingCardView(this);
        try {
            selectedCard.bindCode(srcCard.toCode(), cardHeight, cardWidth);
            selectedCard.bringToFront();
            if (isSet) {
                selectedCard.setX(arr[0]);
                selectedCard.setY(arr[1]);
            } else {
                selectedCard.setX(arr[0]);
                selectedCard.setY(arr[1]);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            selectedCard.setLayoutParams(params);
            FrameLayout frmInnerMain = findViewById(R.id.frmInnerMain);
            frmInnerMain.addView(selectedCard, 0, params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return selectedCard;
    }

    void loadBannerAd() {
        if (!isFinishing() && !GamePreferences.isPurchased()) {
            // Loading stops quietly if the banner view was never created.
            if (adView == null) return;
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // The view tag stores whether a banner is loaded; focus handlers read it to
                    // decide between resume and destroy.
                    adView.setTag(false);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setTag(true);
                    if (hasWindowFocus()) {
                        resumeAd();
                    } else {
                        destroyAd();
                    }
                }
            });
        }
    }

    // Adds a single card or a list of cards to the given tableau column.
    public void addToColumn(Column column, PlayingCardView card, ArrayList<PlayingCardView> cards) {
        // On a column's first use the given list itself becomes the pile, so later changes to that
        // list change the pile; later adds copy cards in one by one. A single card wins when both
        // arguments are given.
        if (!tableauPiles.containsKey(column)) {
            if (card != null) {
                ArrayList<PlayingCardView> pile = new ArrayList<>();
                pile.add(card);
                tableauPiles.put(column, pile);
            } else if (cards != null) {
                tableauPiles.put(column, cards);
            }
        } else if (card != null) {
            tableauPiles.get(column).add(card);
        } else if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                tableauPiles.get(column).add(cards.get(i));
            }
        }
    }

    // Creates a face-down card placed on the stock pile.
    public PlayingCardView createStockCard(String cardName) {
        // Returns the card even if setup threw, so the caller may get a view that was never added
        // to the board.
        PlayingCardView card = new PlayingCardView(this);
        try {
            card.bindCode(cardName, cardHeight, cardWidth);
            card.showBack();
            card.setX(stockView.getX());
            card.setY(stockView.getY());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            card.setLayoutParams(params);
            FrameLayout frmInnerMain = findViewById(R.id.frmInnerMain);
            // Index 0 places each new stock card beneath earlier ones in drawing order.
            frmInnerMain.addView(card, 0, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return card;
    }

    // Swallows clicks on views that should not react to taps.
    public void DoNotClick(View view) {}

    /**
     * Holds a card, a list of cards, a face-up flag and an ImageView together.
     * Describes a move by its source pile (cards), a single card and an optional image. The faceUp
     * flag is set to true for ace-to-foundation moves in findAutoMoves. buildHints fills it with
     * only the list and the flag, leaving the card and the image null.
     */
    public class CardGroup {
        private boolean faceUp = false;
        private PlayingCardView card;
        private ArrayList<PlayingCardView> cards;
        private ImageView image;

        /**
         * Fields are stored as given; the list is not copied, so later changes to it show through
         * getCards.
         */
        public CardGroup(PlayingCardView c, ArrayList<PlayingCardView> cs, boolean f, ImageView i) {
            card = c;
            cards = cs;
            faceUp = f;
            image = i;
        }

        public PlayingCardView getCard2() {
            return card;
        }

        public ArrayList<PlayingCardView> getCards() {
            return cards;
        }

        public ImageView getImage() {
            return image;
        }

        public boolean isFaceUp() {
            return faceUp;
        }
    }
}
