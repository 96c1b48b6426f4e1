package com.dorlario.cardsclub;
import android.animation.AnimatorSet;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;

import app.util.ActivityHandler;

import java.util.ArrayList;

import app.ui.MagicCoinPopup;
import app.solitaire.SolitaireCardView;
import app.solitaire.MeldPair;
import app.solitaire.PyramidSnapshot;
import pyramid.help.SettingsDialog;

import app.dialogs.ScorecardPopup;

import utility.GamePreferences;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import app.dialogs.NoMoreMovesDialog;
import java.util.List;
import utility.PrefKeys;
import utility.SoundManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.view.animation.LinearInterpolator;
import app.solitaire.CardPile;
import app.solitaire.PyramidLinks;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;
import app.ui.BaseListener;
import utility.ActionCallback;
import utility.GameEventCallbacks;
import utility.GameUtils;
import utility.TextViewOutline;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import com.google.android.gms.ads.AdSize;
import android.widget.FrameLayout;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;
import utility.ToastHelper;
import android.view.ViewGroup;
import app.dialogs.PausePopup;
import android.animation.ValueAnimator;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.os.Build;
import org.json.JSONException;
import org.json.JSONObject;
import app.solitaire.ReplayStorage;
import android.util.TypedValue;
import android.view.Gravity;
import utility.MyTitleTextView;
import android.os.Bundle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import app.ui.MessagePopup;
import utility.IdRanges;

/**
 * Activity for a game of Pyramid Solitaire. Cards are matched by touch, either by dragging one
 * onto another or by tapping, and the class handles the stock, waste and pyramid piles.
 * Pyramid Solitaire screen. The pyramid holds 28 cards in rows of 1 to 7, and the stock holds the
 * other 24.
 * Pyramid solitaire screen. Cards live in several lists at once: pyramidCards, exposedCards,
 * wasteCards, stockCards, and pyramidCards2, which is indexed by slot so it can hold nulls.
 * Lays out the pyramid solitaire screen. Every size is a design value passed through
 * BaseGameActivity scaling, and most heights are derived from a width so each element keeps its
 * drawn aspect ratio.
 */
// Pyramid solitaire game screen: card animations for flying cards to the piles, moving pile cards
// back into place, and revealing cards under removed pairs.
public class SolitairePyramidPlaying extends BaseGameActivity implements View.OnClickListener {
    private boolean awaitingAd = false;
    private int bestTime;
    int cardCount;
    /**
     * Width over height of a card, so a card 100 px tall is about 65 px wide.
     */
    private float cardAspectRatio = 0.649f; // Default ratio
    /**
     * Each entry records the card that moved, where it went, and the type strings of both ends.
     * Undo reads entries back from moveHistory.
     * One recorded move: the first card with its pile tag, plus an optional second card and tag.
     * Here these are hint candidates filled by collectHints, where an empty destTag with a null
     * destination means a single king.
     */
    public class CardMove {
        private SolitaireCardView firstCard;
        private SolitaireCardView destination;
        private String firstType;
        private String destTag;

        public CardMove(SolitaireCardView Card, SolitaireCardView second, String firstType, String secondType) {
            this.firstCard = Card;
            this.destination = second;
            this.firstType = firstType;
            this.destTag = secondType;
        }

        public SolitaireCardView getFirstCard() {
            return this.firstCard;
        }

        public String getFirstType() {
            return this.firstType;
        }

        public SolitaireCardView getDestination() {
            return this.destination;
        }

        public String getDestTag() {
            return this.destTag;
        }
    }

    // ui
    private int cardSpacing;
    SolitaireCardView currentCard;
    // game state
    private int score;
    private ImageView stockView;
    private ImageView wasteView;
    private ImageView stockEmptyView;
    private ImageView wasteEmptyView;
    private int cardSpacing2Default = 10;
    private boolean drawAnimating = false;
    private boolean drawLocked = false;

    boolean isInputEnabled = true;
    /**
     * cardHeight, cardSpacing, cardWidth and frameInnerWidth are read but never assigned in
     * layoutGameScreen, so they must already hold final pixel sizes when it runs. If they are
     * still zero, every card collapses to 0x0 at margin 0.
     */
    private int cardHeight;
    AnimatorSet glowAnimator;
    /**
     * This is the horizontal gap between neighbouring pyramid cards, used only for X positions. It
     * is a raw 10, not scaled, unlike the vertical cardSpacing.
     */
    private int cardSpacing2 = 10; //px
    AnimatorSet highlightAnimator;
    ArrayList<SolitaireCardView> highlightedCards;
    // Card dimensions
    private int cardWidth;
    CountDownTimer countDownTimer;
    long betAmount;
    private boolean adInProgress = false;
    MagicCoinPopup coinManager;
    /**
     * Each array is iterated without a null check, so all seven must be filled before layout; an
     * empty array simply positions nothing.
     */
    private ImageView[] pileViews;
    private ImageView[] handViews;
    private ImageView[] foundationViews;
    private boolean isAnimating = false;
    private boolean isAnimating2 = false;
    private boolean isPaused = false;
    AdView adBanner;
    private boolean gameEnding = false;
    private ImageView[] iSlotViews;
    private ImageView[] faceViews;
    private ImageView[] kSlotViews;
    int moveCount;
    // Card data
    // card lists
    private ArrayList<String> cardCodes;
    /**
     * Drawn cards. As with the stock, the last element is the top and the only playable one.
     */
    private ArrayList<SolitaireCardView> wasteCards;
    public static ActivityHandler delayedRunner;
    /**
     * Cards still to be drawn. The last element is the top card, the only one that can be paired.
     */
    private ArrayList<SolitaireCardView> stockCards;
    /**
     * Pyramid cards indexed by slot, aligned with slotViews. A removed card leaves null so the
     * indices never shift.
     */
    private ArrayList<SolitaireCardView> pyramidCards;
    private ArrayList<SolitaireCardView> exposedCards;
    private ArrayList<SolitaireCardView> pyramidCards2;
    /**
     * Every removal, in order. Each entry has one or two cards and their source codes (P, D, O, or
     * empty for a lone card).
     */
    private ArrayList<MeldPair> moveHistory2;
    private ImageView[] slotViews; // ImageView for each pyramid slot
    private ImageView[] cardSlotViews;
    private ImageView[][] pyramidRows;
    private ArrayList<PyramidSnapshot> cardLinks;
    private LinearLayout boardLayout;
    private LinearLayout bottomRowLayout;
    int hours;
    app.dialogs.NoMoreMovesDialog engine;
    app.dialogs.PausePopup gameDialog;
    boolean isDragging = false;

    ScorecardPopup adRequestHolder;

    private long pauseOffset = 0;
    int cardsDealt2;
    SettingsDialog cardHelper;
    private SolitaireCardView lastCard = null;

    int drawsLeft; // stock runs left
    private boolean isHintShown; // Track whether the hint is shown
    int hintCount;
    int undoCount;
    ArrayList<CardMove> moveHistory = new ArrayList<>();
    boolean autoHintEnabled = false;
    // Ticks once a second: stores the elapsed time and shows it as [hh:]mm:ss
    public Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // moveCount, cardCount and hours hold seconds, minutes and hours here, whatever their
            // names say. Every value comes from the running elapsedTime, so a skipped tick does
            // not drift the display.
            SolitairePyramidPlaying Common = SolitairePyramidPlaying.this;
            Common.elapsedTime += 1000;
            Common.moveCount = (int) (SolitairePyramidPlaying.this.elapsedTime / 1000);
            // Minutes and hours must be taken from the full totals before the modulo lines below
            // cut them down. Moving the `%= 60` steps earlier would leave hours stuck at zero. For
            // example, 3,725,000 ms gives 3725 s and 62 min, so the clock shows 1 h, 2 min and 5 s
            // as "01:02:05".
            Common.cardCount = SolitairePyramidPlaying.this.moveCount / 60;
            Common.hours = SolitairePyramidPlaying.this.cardCount / 60;
            Common.cardCount %= 60;
            Common.moveCount %= 60;
            // The time is saved on every tick, so a stored game resumes from at most one second
            // behind.
            GamePreferences.setTime(SolitairePyramidPlaying.this.elapsedTime);
            // Below one hour the hours field is dropped, so 62 s shows as "01:02".
            if (SolitairePyramidPlaying.this.hours == 0) {
                ((TextView) SolitairePyramidPlaying.this.findViewById(R.id.ps_tvTimeValue)).setText(String.format("%02d", new Object[]{Integer.valueOf(SolitairePyramidPlaying.this.cardCount)}) + ":" + String.format("%02d", new Object[]{Integer.valueOf(SolitairePyramidPlaying.this.moveCount)}));
                // The task schedules its own next run. It keeps ticking until it is removed from
                // the handler, and posting it twice would double the clock speed.
                SolitairePyramidPlaying.this.handler.postDelayed(this, 1000);
                return;
            }
            ((TextView) SolitairePyramidPlaying.this.findViewById(R.id.ps_tvTimeValue)).setText(String.format("%02d", new Object[]{Integer.valueOf(SolitairePyramidPlaying.this.hours)}) + ":" + String.format("%02d", new Object[]{Integer.valueOf(SolitairePyramidPlaying.this.cardCount)}) + ":" + String.format("%02d", new Object[]{Integer.valueOf(SolitairePyramidPlaying.this.moveCount)}));
            SolitairePyramidPlaying.this.handler.postDelayed(this, 1000);
        }
    };
    long elapsedTime = 0;
    /**
     * This handler binds to the thread that builds the activity. That is the UI thread, so
     * timerTask can touch views directly.
     */
    Handler handler = new Handler();
    // Buzzes a wrong pair when vibration is on
    Vibrator vibrator;
    private boolean isPaused2 = false;
    private boolean gameOver = false;
    int currentLevel;
    long startTime;
    private long remainingTime;
    ActivityHandler hintHandler;
    ActivityHandler autoHintTimer;
    int[] levelSteps;
    boolean isHintShown2;
    boolean isBusy;

    long animDuration = 650;
    {
        this.drawsLeft = 5;
        this.hintCount = 0;
        this.undoCount = 0;
        this.startTime = 0;
        this.remainingTime = 10000;
        // The three step values stay in ascending order. currentLevel starts at 0, the first of
        // them.
        this.levelSteps = new int[]{1, 3, 5};
        this.currentLevel = 0;
        this.isBusy = false;
        this.isHintShown2 = false;
    }
    private boolean isFinished = false;
    private boolean isResuming = false;
    int roundCount, cardsDealt;
    private ImageView clickDeckView;
    private ImageView[] extraSlotViews, spareSlotViews;
    private boolean isClickLocked = false;
    /**
     * Handles every touch on a card. DOWN starts a gesture and locks out others. MOVE drags the
     * card and highlights one partner card under it in lastCard. UP either pairs the card with
     * lastCard (after a drag) or with findMatchingCard (after a tap), or sends the card back with
     * moveTableauCards, moveStockCards or moveWasteCards. Nearly every UP path clears
     * isFinished and isClickLocked before returning, so the next gesture can start.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            SolitaireCardView cardView = (SolitaireCardView) view;
            // While a draw or another card animation is running, touches are refused. Returning
            // false here does not consume the DOWN, so this view gets no MOVE or UP for the
            // gesture.
            if (drawAnimating || isAnimating2) {
                return false;
            }

            // Only face-up cards react, and only while the game is not paused. A face-down card or
            // a paused game drops to the final return false.
            if (cardView.getisOpen() && !isPaused) {

                measureNotchHeight();

                float touchX = event.getRawX();
                // Raw Y is screen-relative. It is shifted up by currentLevel and by 60 dp so it
                // lines up with the coordinate space of the card views' getX/getY.
                // measureNotchHeight runs just before this, presumably to set currentLevel, so the
                // value is fresh on every event.
                float touchY = event.getRawY() - currentLevel - dpToPx(60);

                // These bounds and centres come from the card's position before this event's
                // setX/setY below. On a MOVE, overlap is therefore tested against where the card
                // was drawn at the previous event.
                float tableau_draggingRectLeft = cardView.getX();
                float tableau_draggingRectTop = cardView.getY();
                float tableau_draggingRectRight = cardView.getX() + cardWidth;
                float tableau_draggingRectBottom = cardView.getY() + cardHeight;

                float tableau_draggingRectCenterX = cardView.getX() + cardWidth / 2;
                float tableau_draggingRectCenterY = cardView.getY() + cardHeight / 2;

                // The rects are rebuilt on every event, one per slot view and in the same index
                // order as pyramidCards2. This matters because RectF.intersect overwrites the rect
                // it is called on; fresh rects keep that change from building up across events.
                List<RectF> slotRects = new ArrayList<>();
                for (int i = 0; i < slotViews.length; i++) {
                    ImageView slot = slotViews[i];
                    RectF rect = new RectF(slot.getX(), slot.getY(), (int) slot.getX() + cardWidth, (int) slot.getY() + cardHeight);
                    slotRects.add(rect);
                }

                RectF wasteRect = new RectF(wasteView.getX(), wasteView.getY(), (int) wasteView.getX() + cardWidth, (int) wasteView.getY() + cardHeight);
                RectF stockRect = new RectF(stockView.getX(), stockView.getY(), (int) stockView.getX() + cardWidth, (int) stockView.getY() + cardHeight);

                switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN:

                        if (isPaused) {
                            return true;
                        }

                        // isFinished and isClickLocked act together as a one-gesture lock. A
                        // second finger or card cannot start while one gesture is still being
                        // handled or animated.
                        if (isFinished || isClickLocked) {
                            return false;
                        }

                        // Both flags stay set until an UP, CANCEL or OUTSIDE branch clears them. A
                        // path that returns without clearing them would leave every card refusing
                        // touches.
                        isClickLocked = true;
                        isFinished = true;
                        isDragging = false;

                        // This runs once per game, on the first card touch. It starts the hint
                        // check and the penalty timer, counts one pyramid game played in
                        // preferences, and takes the bet from the coins and the stored score.
                        // autoHintEnabled is then true, so later touches skip it.
                        if (!autoHintEnabled) {

                            scheduleNextCheck();

                            autoHintEnabled = true;
                            startPenaltyTimer();
                            int intByKey = GamePreferences.getIntByKey(PrefKeys.pyramidSolitaireKey);
                            GamePreferences.setIntByKey(PrefKeys.pyramidSolitaireKey, intByKey + 1);
                            // The bet is taken here and not when the screen opens, so a game only
                            // costs coins once the player actually touches a card.
                            HomeScreen.pendingWinAmount -= betAmount;
                            GamePreferences.setChips(GamePreferences.getChips() - (betAmount));
                            updateBetAndMoney();
                        }

                        hideNotification();
                        // resetBoard(true) and hideNotification run on every DOWN, not only the
                        // first one.
                        resetBoard(true);

                        // This is the DOWN time. MOVE uses it to tell a tap from a drag, so it
                        // must be set before any MOVE arrives.
                        pauseOffset = SystemClock.elapsedRealtime();
                        break;

                    case MotionEvent.ACTION_MOVE:

                        // a touch held for less than 150 ms is not treated as a drag yet
                        if (SystemClock.elapsedRealtime() - pauseOffset < 150) {
                            return true;
                        }

                        // isDragging is set once the 150 ms threshold has passed, even when
                        // dragging is turned off. UP then takes the drag-disabled exit rather than
                        // the tap path.
                        isDragging = true;

                        // With dragging turned off, the lock is released here but isFinished stays
                        // true until UP. Returning false does not move the card.
                        if (!GamePreferences.isCardDragPs()) {
                            isClickLocked = false;
                            return false;
                        }

                        if (cardView.getisOpen()) {
                            view.bringToFront();
                            // The card is centred horizontally on the finger, and placed so the
                            // finger sits near its bottom edge (0.9 of its height). With a 200 px
                            // tall card and the finger at y = 800, the top goes to 620.
                            view.setX(touchX - ((float) view.getWidth() / 2));
                            view.setY(touchY - ((float) view.getHeight() * 0.9F));

                            List<Integer> selectedSlots = new ArrayList<>();
                            for (int i = 0; i < slotRects.size(); i++) {
                                // Indices in pyramidCards2 match slotViews. A null entry is a slot
                                // whose card has already been removed.
                                if (pyramidCards2.get(i) == null) {
                                    continue;
                                }

                                RectF slotRectF = slotRects.get(i);
                                // The dragged card itself and face-down pyramid cards can never be
                                // a drop target.
                                if (pyramidCards2.get(i).equals(view) || !pyramidCards2.get(i).getisOpen()) {
                                    continue;
                                }

                                // At most two overlapping slots are collected, in slot index
                                // order, so selectedSlots.get(0) is always the lower index.
                                if (slotRectF.intersect(tableau_draggingRectLeft, tableau_draggingRectTop, tableau_draggingRectRight, tableau_draggingRectBottom)) {
                                    selectedSlots.add(i);
                                    if (selectedSlots.size() == 2) {
                                        break;
                                    }
                                }
                            }

                            boolean stockSelected = false;
                            // stockSelected is driven by the stock view's rect, but the card it
                            // later highlights is the top of wasteCards. It needs a non-empty
                            // waste pile whose top card is not the one being dragged.
                            if (!wasteCards.isEmpty() && !view.equals(wasteCards.get(wasteCards.size() - 1)) && stockRect.intersect(tableau_draggingRectLeft, tableau_draggingRectTop, tableau_draggingRectRight, tableau_draggingRectBottom)) {
                                stockSelected = true;
                            }

                            boolean wasteSelected = false;
                            // In the same way, wasteSelected is driven by the waste view's rect
                            // and later highlights the top of stockCards. It needs a non-empty
                            // stock pile whose top card is not the dragged one.
                            if (!stockCards.isEmpty() && !view.equals(stockCards.get(stockCards.size() - 1)) && wasteRect.intersect(tableau_draggingRectLeft, tableau_draggingRectTop, tableau_draggingRectRight, tableau_draggingRectBottom)) {
                                wasteSelected = true;
                            }

                            // The drop target is chosen in this order: pyramid slots first, then
                            // the pile rects, then nothing. Each branch leaves exactly one card
                            // highlighted in lastCard, or none.
                            if (selectedSlots.size() > 0) {
                                if (selectedSlots.size() == 1) {

                                    if (stockSelected) {
                                        float stockCentreY = stockView.getY() + (cardHeight / 2F);
                                        float closestSlotCentreY = slotViews[selectedSlots.get(0)].getY() + (cardHeight / 2F);
                                        // When a pile rect and exactly one slot both overlap, the
                                        // nearer one wins by vertical centre distance only. If
                                        // both distances are equal, the pyramid slot is chosen.
                                        if (Math.abs(tableau_draggingRectCenterY - stockCentreY) < Math.abs(tableau_draggingRectCenterY - closestSlotCentreY)) {
                                            if (lastCard != null) {
                                                // If the chosen card is already lastCard, nothing is
                                                // redrawn. Otherwise the old highlight is cleared
                                                // with refreshCard before the new card is
                                                // highlighted, so at most one card is ever
                                                // highlighted.
                                                if (wasteCards.get(wasteCards.size() - 1).equals(lastCard)) {
                                                    return true;
                                                }

                                                lastCard.refreshCard();
                                                lastCard = wasteCards.get(wasteCards.size() - 1);
                                                lastCard.showHighlight();
                                            } else {
                                                lastCard = wasteCards.get(wasteCards.size() - 1);
                                                lastCard.showHighlight();
                                            }
                                            return true;
                                        } else {
                                            if (lastCard != null) {
                                                if (pyramidCards2.get(selectedSlots.get(0)).equals(lastCard)) {
                                                    return true;
                                                }

                                                lastCard.refreshCard();
                                                lastCard = pyramidCards2.get(selectedSlots.get(0));
                                                lastCard.showHighlight();
                                            } else {
                                                lastCard = pyramidCards2.get(selectedSlots.get(0));
                                                lastCard.showHighlight();
                                            }
                                            return true;
                                        }
                                    }

                                    if (wasteSelected) {
                                        float wasteCentreY = wasteView.getY() + (cardHeight / 2F);
                                        float closestSlotCentreY = slotViews[selectedSlots.get(0)].getY() + (cardHeight / 2F);
                                        if (Math.abs(tableau_draggingRectCenterY - wasteCentreY) < Math.abs(tableau_draggingRectCenterY - closestSlotCentreY)) {
                                            if (lastCard != null) {
                                                if (stockCards.get(stockCards.size() - 1).equals(lastCard)) {
                                                    return true;
                                                }

                                                lastCard.refreshCard();
                                                lastCard = stockCards.get(stockCards.size() - 1);
                                                lastCard.showHighlight();
                                            } else {
                                                lastCard = stockCards.get(stockCards.size() - 1);
                                                lastCard.showHighlight();
                                            }
                                            return true;
                                        } else {
                                            if (lastCard != null) {
                                                if (pyramidCards2.get(selectedSlots.get(0)).equals(lastCard)) {
                                                    return true;
                                                }

                                                lastCard.refreshCard();
                                                lastCard = pyramidCards2.get(selectedSlots.get(0));
                                                lastCard.showHighlight();
                                            } else {
                                                lastCard = pyramidCards2.get(selectedSlots.get(0));
                                                lastCard.showHighlight();
                                            }
                                            return true;
                                        }
                                    }

                                    if (lastCard != null) {
                                        if (pyramidCards2.get(selectedSlots.get(0)).equals(lastCard)) {
                                            return true;
                                        }

                                        lastCard.refreshCard();
                                        lastCard = pyramidCards2.get(selectedSlots.get(0));
                                        lastCard.showHighlight();
                                    } else {
                                        lastCard = pyramidCards2.get(selectedSlots.get(0));
                                        lastCard.showHighlight();
                                    }
                                    return true;
                                }

                                // When two slots overlap, the pile check (vertical distance,
                                // against the first slot) comes first. After that, the two slots
                                // are compared by horizontal centre distance.
                                if (selectedSlots.size() == 2) {

                                    if (stockSelected) {
                                        float stockCentreY = stockView.getY() + (cardHeight / 2F);
                                        float closestSlotCentreY = slotViews[selectedSlots.get(0)].getY() + (cardHeight / 2F);
                                        if (Math.abs(tableau_draggingRectCenterY - stockCentreY) < Math.abs(tableau_draggingRectCenterY - closestSlotCentreY)) {
                                            if (lastCard != null) {
                                                if (wasteCards.get(wasteCards.size() - 1).equals(lastCard)) {
                                                    return true;
                                                }

                                                lastCard.refreshCard();
                                                lastCard = wasteCards.get(wasteCards.size() - 1);
                                                lastCard.showHighlight();
                                            } else {
                                                lastCard = wasteCards.get(wasteCards.size() - 1);
                                                lastCard.showHighlight();
                                            }
                                            return true;
                                        } else {
                                            float leftCardX = slotViews[selectedSlots.get(0)].getX() + (cardWidth / 2F);
                                            float rightCardX = slotViews[selectedSlots.get(1)].getX() + (cardWidth / 2F);
                                            // The second slot (the higher index) wins only when it
                                            // is strictly closer. A tie goes to the first slot.
                                            // For example, with the dragged centre at x = 150 and
                                            // slot centres at 100 and 210, the distances are 50
                                            // and 60, so slot get(0) is chosen.
                                            if (Math.abs(tableau_draggingRectCenterX - leftCardX) > Math.abs(tableau_draggingRectCenterX - rightCardX)) {
                                                if (lastCard != null) {
                                                    if (pyramidCards2.get(selectedSlots.get(1)).equals(lastCard)) {
                                                        return true;
                                                    }

                                                    lastCard.refreshCard();
                                                    lastCard = pyramidCards2.get(selectedSlots.get(1));
                                                    lastCard.showHighlight();
                                                } else {
                                                    lastCard = pyramidCards2.get(selectedSlots.get(1));
                                                    lastCard.showHighlight();
                                                }
                                                return true;
                                            }

                                            if (lastCard != null) {
                                                if (pyramidCards2.get(selectedSlots.get(0)).equals(lastCard)) {
                                                    return true;
                                                }

                                                lastCard.refreshCard();
                                                lastCard = pyramidCards2.get(selectedSlots.get(0));
                                                lastCard.showHighlight();
                                            } else {
                                                lastCard = pyramidCards2.get(selectedSlots.get(0));
                                                lastCard.showHighlight();
                                            }
                                            return true;
                                        }
                                    }

                                    if (wasteSelected) {
                                        float wasteCentreY = wasteView.getY() + (cardHeight / 2F);
                                        float closestSlotCentreY = slotViews[selectedSlots.get(0)].getY() + (cardHeight / 2F);
                                        if (Math.abs(tableau_draggingRectCenterY - wasteCentreY) < Math.abs(tableau_draggingRectCenterY - closestSlotCentreY)) {
                                            if (lastCard != null) {
                                                if (stockCards.get(stockCards.size() - 1).equals(lastCard)) {
                                                    return true;
                                                }

                                                lastCard.refreshCard();
                                                lastCard = stockCards.get(stockCards.size() - 1);
                                                lastCard.showHighlight();
                                            } else {
                                                lastCard = stockCards.get(stockCards.size() - 1);
                                                lastCard.showHighlight();
                                            }
                                            return true;
                                        } else {
                                            float leftCardX = slotViews[selectedSlots.get(0)].getX() + (cardWidth / 2F);
                                            float rightCardX = slotViews[selectedSlots.get(1)].getX() + (cardWidth / 2F);
                                            if (Math.abs(tableau_draggingRectCenterX - leftCardX) > Math.abs(tableau_draggingRectCenterX - rightCardX)) {
                                                if (lastCard != null) {
                                                    if (pyramidCards2.get(selectedSlots.get(1)).equals(lastCard)) {
                                                        return true;
                                                    }

                                                    lastCard.refreshCard();
                                                    lastCard = pyramidCards2.get(selectedSlots.get(1));
                                                    lastCard.showHighlight();
                                                } else {
                                                    lastCard = pyramidCards2.get(selectedSlots.get(1));
                                                    lastCard.showHighlight();
                                                }
                                                return true;
                                            }

                                            if (lastCard != null) {
                                                if (pyramidCards2.get(selectedSlots.get(0)).equals(lastCard)) {
                                                    return true;
                                                }

                                                lastCard.refreshCard();
                                                lastCard = pyramidCards2.get(selectedSlots.get(0));
                                                lastCard.showHighlight();
                                            } else {
                                                lastCard = pyramidCards2.get(selectedSlots.get(0));
                                                lastCard.showHighlight();
                                            }
                                            return true;
                                        }
                                    }

                                    float leftCardX = slotViews[selectedSlots.get(0)].getX() + (cardWidth / 2F);
                                    float rightCardX = slotViews[selectedSlots.get(1)].getX() + (cardWidth / 2F);
                                    if (Math.abs(tableau_draggingRectCenterX - leftCardX) > Math.abs(tableau_draggingRectCenterX - rightCardX)) {
                                        if (lastCard != null) {
                                            if (pyramidCards2.get(selectedSlots.get(1)).equals(lastCard)) {
                                                return true;
                                            }

                                            lastCard.refreshCard();
                                            lastCard = pyramidCards2.get(selectedSlots.get(1));
                                            lastCard.showHighlight();
                                        } else {
                                            lastCard = pyramidCards2.get(selectedSlots.get(1));
                                            lastCard.showHighlight();
                                        }
                                        return true;
                                    }

                                    if (lastCard != null) {
                                        if (pyramidCards2.get(selectedSlots.get(0)).equals(lastCard)) {
                                            return true;
                                        }

                                        lastCard.refreshCard();
                                        lastCard = pyramidCards2.get(selectedSlots.get(0));
                                        lastCard.showHighlight();
                                    } else {
                                        lastCard = pyramidCards2.get(selectedSlots.get(0));
                                        lastCard.showHighlight();
                                    }
                                    return true;
                                }

                                // This is only reached when more than two slots were collected,
                                // which the break at two prevents. It keeps the event consumed and
                                // leaves the highlight as it is.
                                return true;
                            }

                            if (stockSelected) {
                                if (lastCard != null) {
                                    if (wasteCards.get(wasteCards.size() - 1).equals(lastCard)) {
                                        return true;
                                    }

                                    lastCard.refreshCard();
                                    lastCard = wasteCards.get(wasteCards.size() - 1);
                                    lastCard.showHighlight();
                                } else {
                                    lastCard = wasteCards.get(wasteCards.size() - 1);
                                    lastCard.showHighlight();
                                }
                                return true;
                            }

                            if (wasteSelected) {
                                if (lastCard != null) {
                                    if (stockCards.get(stockCards.size() - 1).equals(lastCard)) {
                                        return true;
                                    }

                                    lastCard.refreshCard();
                                    lastCard = stockCards.get(stockCards.size() - 1);
                                    lastCard.showHighlight();
                                } else {
                                    lastCard = stockCards.get(stockCards.size() - 1);
                                    lastCard.showHighlight();
                                }
                                return true;
                            }

                            // When nothing lies under the card, any earlier highlight is cleared,
                            // so a release over empty space pairs with nothing.
                            if (lastCard != null) {
                                lastCard.refreshCard();
                                lastCard = null;
                            }
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        // restartAutoHint runs first on every UP, before the drag or tap paths look
                        // at the card.
                        restartAutoHint(true);

                        // With dragging turned off, a held touch counts as neither a drag nor a
                        // tap. The lock is released and nothing moves.
                        if (isDragging && !GamePreferences.isCardDragPs()) {
                            isFinished = false;
                            isClickLocked = false;
                            return true;
                        }

                        // A drag with a highlighted partner tries to pair the two cards. A drag
                        // without one, or a tap, takes the other branches.
                        if (isDragging) {
                            if (lastCard != null) {
                                // After a successful match, lastCard is cleared before any return.
                                // Both cards lose their touch listener so they cannot be grabbed
                                // while flying off. They are added to pyramidCards and
                                // exposedCards before the source pile is checked.
                                if (isMatchingPair(cardView, lastCard)) {
                                    lastCard.refreshCard();
                                    SolitaireCardView lastCard2 = lastCard;
                                    lastCard = null;
                                    cardView.setOnTouchListener(null);
                                    lastCard2.setOnTouchListener(null);
                                    pyramidCards.add(cardView);
                                    exposedCards.add(lastCard2);
                                    // A card index of -1 means the card is not in the pyramid, so
                                    // it is on the stock or waste pile. The pair of sources picks
                                    // both the MeldPair codes and the animation: P for pyramid, D
                                    // for stockCards, O for wasteCards.
                                    if (cardView.getCardIndex() != -1 && lastCard2.getCardIndex() != -1) {
                                        // Setting the slots to null keeps the list length and the
                                        // slot indices fixed. This lets later index lookups and
                                        // the slotViews pairing stay aligned.
                                        pyramidCards2.set(cardView.getCardIndex(), null);
                                        pyramidCards2.set(lastCard2.getCardIndex(), null);
                                        moveHistory2.add(new MeldPair(cardView, lastCard2, "P", "P"));
                                        incrementMoveCount();
                                        addScore(20);
                                        restoreCardToSlot(cardView, lastCard2);
                                        isFinished = false;
                                        isClickLocked = false;
                                        return false;
                                    }

                                    // A pile card is only paired when it is still the top of its
                                    // list. If it is not, the code falls through to the shared
                                    // exit at the end without changing any pile.
                                    if (cardView.getCardIndex() != -1 && lastCard2.getCardIndex() == -1) {
                                        if (!stockCards.isEmpty() && lastCard2.equals(stockCards.get(stockCards.size() - 1))) {
                                            pyramidCards2.set(cardView.getCardIndex(), null);
                                            moveHistory2.add(new MeldPair(cardView, lastCard2, "P", "D"));
                                            incrementMoveCount();
                                            addScore(20);
                                            // The card is removed from its pile list before the
                                            // animation starts. updateDrawButtons follows so the
                                            // draw controls reflect the new stock size.
                                            stockCards.remove(lastCard2);
                                            updateDrawButtons();
                                            returnCardToStock(cardView, lastCard2);
                                            isFinished = false;
                                            isClickLocked = false;
                                            return false;
                                        }

                                        if (!wasteCards.isEmpty() && lastCard2.equals(wasteCards.get(wasteCards.size() - 1))) {
                                            pyramidCards2.set(cardView.getCardIndex(), null);
                                            moveHistory2.add(new MeldPair(cardView, lastCard2, "P", "O"));
                                            incrementMoveCount();
                                            addScore(20);
                                            wasteCards.remove(lastCard2);
                                            returnCardToWaste(cardView, lastCard2);
                                            isFinished = false;
                                            isClickLocked = false;
                                            return false;
                                        }
                                    } else if (cardView.getCardIndex() == -1 && lastCard2.getCardIndex() != -1) {
                                        if (!stockCards.isEmpty() && cardView.equals(stockCards.get(stockCards.size() - 1))) {
                                            pyramidCards2.set(lastCard2.getCardIndex(), null);
                                            moveHistory2.add(new MeldPair(cardView, lastCard2, "D", "P"));
                                            incrementMoveCount();
                                            addScore(20);
                                            stockCards.remove(cardView);
                                            updateDrawButtons();
                                            moveCardToPyramidSlot(cardView, lastCard2);
                                            isFinished = false;
                                            isClickLocked = false;
                                            return false;
                                        }

                                        if (!wasteCards.isEmpty() && cardView.equals(wasteCards.get(wasteCards.size() - 1))) {
                                            pyramidCards2.set(lastCard2.getCardIndex(), null);
                                            moveHistory2.add(new MeldPair(cardView, lastCard2, "O", "P"));
                                            incrementMoveCount();
                                            addScore(20);
                                            wasteCards.remove(cardView);
                                            returnCardToSlot(cardView, lastCard2);
                                            isFinished = false;
                                            isClickLocked = false;
                                            return false;
                                        }
                                    } else if (cardView.getCardIndex() == -1 && lastCard2.getCardIndex() == -1) {
                                        // This applies when both cards come from piles. It runs
                                        // only when both piles are non-empty, and the dragged card
                                        // must be the top of one of them. The partner is removed
                                        // by identity and is not checked against the other pile's
                                        // top.
                                        if (!stockCards.isEmpty() && !wasteCards.isEmpty()) {
                                            SolitaireCardView stockCard = stockCards.get(stockCards.size() - 1);
                                            SolitaireCardView wasteCard = wasteCards.get(wasteCards.size() - 1);
                                            if (cardView.equals(stockCard)) {
                                                moveHistory2.add(new MeldPair(cardView, lastCard2, "D", "O"));
                                                incrementMoveCount();
                                                addScore(20);
                                                stockCards.remove(cardView);
                                                wasteCards.remove(lastCard2);
                                                updateDrawButtons();
                                                moveCardToWaste(cardView, lastCard2);
                                                isFinished = false;
                                                isClickLocked = false;
                                                return false;
                                            }

                                            if (cardView.equals(wasteCard)) {
                                                moveHistory2.add(new MeldPair(cardView, lastCard2, "O", "D"));
                                                incrementMoveCount();
                                                addScore(20);
                                                wasteCards.remove(cardView);
                                                stockCards.remove(lastCard2);
                                                updateDrawButtons();
                                                moveCardToStock(cardView, lastCard2);
                                                isFinished = false;
                                                isClickLocked = false;
                                                return false;
                                            }
                                        }
                                    }
                                    // This is reached when isMatchingPair accepted the cards but
                                    // no source rule applied. Both cards have already lost their
                                    // touch listeners and been added to pyramidCards and
                                    // exposedCards, and yet no pile or slot has changed.
                                    isFinished = false;
                                    isClickLocked = false;
                                    return false;
                                }

                                // This handles a highlighted partner that does not match. The
                                // shake sound, vibration and wrongcardpress animation all play
                                // only when sound is on; vibration also needs its own setting. In
                                // either case the highlight is cleared and the dragged card is
                                // sent back to where it came from.
                                if (GamePreferences.isSoundOn()) {

                                    lastCard.refreshCard();
                                    SoundManager.getInstance(SolitairePyramidPlaying.this).playSound(SoundManager.solitaireShakeSound);

                                    if (GamePreferences.isVibration()) {
                                        vibrator.vibrate(50L);
                                    }

                                    Animation anim = AnimationUtils.loadAnimation(SolitairePyramidPlaying.this, R.anim.wrongcardpress);
                                    lastCard.startAnimation(anim);
                                    lastCard = null;

                                    // The origin is looked up in this order: open pyramid cards,
                                    // then the top of stockCards, then the top of wasteCards. The
                                    // first match decides which return animation runs.
                                    for (SolitaireCardView slotView : pyramidCards2) {
                                        if (slotView != null && slotView.getisOpen()) {
                                            if (slotView.equals(cardView)) {
                                                moveTableauCards(false);
                                                isFinished = false;
                                                isClickLocked = false;
                                                return false;
                                            }
                                        }
                                    }

                                    if (!stockCards.isEmpty() && stockCards.get(stockCards.size() - 1).equals(cardView)) {
                                        moveStockCards(false);
                                        isFinished = false;
                                        isClickLocked = false;
                                        return false;
                                    }

                                    if (!wasteCards.isEmpty() && wasteCards.get(wasteCards.size() - 1).equals(cardView)) {
                                        moveWasteCards(false);
                                        isFinished = false;
                                        isClickLocked = false;
                                        return false;
                                    }
                                } else {

                                    lastCard.refreshCard();
                                    lastCard = null;

                                    for (SolitaireCardView slotView : pyramidCards2) {
                                        if (slotView != null && slotView.getisOpen()) {
                                            if (slotView.equals(cardView)) {
                                                moveTableauCards(false);
                                                isFinished = false;
                                                isClickLocked = false;
                                                return false;
                                            }
                                        }
                                    }

                                    if (!stockCards.isEmpty() && stockCards.get(stockCards.size() - 1).equals(cardView)) {
                                        moveStockCards(false);
                                        isFinished = false;
                                        isClickLocked = false;
                                        return false;
                                    }

                                    if (!wasteCards.isEmpty() && wasteCards.get(wasteCards.size() - 1).equals(cardView)) {
                                        moveWasteCards(false);
                                        isFinished = false;
                                        isClickLocked = false;
                                        return false;
                                    }
                                }
                            } else {
                                // This is a drag released over no target. The card simply returns
                                // to its origin using the same lookup order.
                                for (SolitaireCardView slotView : pyramidCards2) {
                                    if (slotView != null && slotView.getisOpen()) {
                                        if (slotView.equals(cardView)) {
                                            moveTableauCards(false);
                                            isFinished = false;
                                            isClickLocked = false;
                                            return false;
                                        }
                                    }
                                }

                                if (!stockCards.isEmpty() && stockCards.get(stockCards.size() - 1).equals(cardView)) {
                                    moveStockCards(false);
                                    isFinished = false;
                                    isClickLocked = false;
                                    return false;
                                }

                                if (!wasteCards.isEmpty() && wasteCards.get(wasteCards.size() - 1).equals(cardView)) {
                                    moveWasteCards(false);
                                    isFinished = false;
                                    isClickLocked = false;
                                    return false;
                                }
                            }
                        } else {

                            // This is a tap (released before the 150 ms drag threshold). It acts
                            // only when tap-to-move is enabled, and then pairs or removes the card
                            // automatically.
                            if (GamePreferences.isTapToMoveEnabled()) {

                                // A null result means no move is available and gives only the
                                // wrong-card feedback. A result equal to the tapped card itself
                                // means that card is removed alone, as handled below.
                                SolitaireCardView pairCard = findMatchingCard(cardView);

                                if (pairCard != null) {

                                    // A different partner is handled the same way as a successful
                                    // drag match: the same source rules, MeldPair codes, scoring
                                    // of 20 and animations.
                                    if (!cardView.equals(pairCard)) {
                                        cardView.setOnTouchListener(null);
                                        pairCard.setOnTouchListener(null);
                                        pyramidCards.add(cardView);
                                        exposedCards.add(pairCard);
                                        if (cardView.getCardIndex() != -1 && pairCard.getCardIndex() != -1) {
                                            pyramidCards2.set(cardView.getCardIndex(), null);
                                            pyramidCards2.set(pairCard.getCardIndex(), null);
                                            moveHistory2.add(new MeldPair(cardView, pairCard, "P", "P"));
                                            incrementMoveCount();
                                            addScore(20);
                                            restoreCardToSlot(cardView, pairCard);
                                            isFinished = false;
                                            isClickLocked = false;
                                            return false;
                                        }

                                        if (cardView.getCardIndex() != -1 && pairCard.getCardIndex() == -1) {
                                            if (!stockCards.isEmpty() && pairCard.equals(stockCards.get(stockCards.size() - 1))) {
                                                pyramidCards2.set(cardView.getCardIndex(), null);
                                                moveHistory2.add(new MeldPair(cardView, pairCard, "P", "D"));
                                                incrementMoveCount();
                                                addScore(20);
                                                stockCards.remove(pairCard);
                                                updateDrawButtons();
                                                returnCardToStock(cardView, pairCard);
                                                isFinished = false;
                                                isClickLocked = false;
                                                return false;
                                            }

                                            if (!wasteCards.isEmpty() && pairCard.equals(wasteCards.get(wasteCards.size() - 1))) {
                                                pyramidCards2.set(cardView.getCardIndex(), null);
                                                moveHistory2.add(new MeldPair(cardView, pairCard, "P", "O"));
                                                incrementMoveCount();
                                                addScore(20);
                                                wasteCards.remove(pairCard);
                                                returnCardToWaste(cardView, pairCard);
                                                isFinished = false;
                                                isClickLocked = false;
                                                return false;
                                            }
                                        } else if (cardView.getCardIndex() == -1 && pairCard.getCardIndex() != -1) {
                                            if (!stockCards.isEmpty() && cardView.equals(stockCards.get(stockCards.size() - 1))) {
                                                pyramidCards2.set(pairCard.getCardIndex(), null);
                                                moveHistory2.add(new MeldPair(cardView, pairCard, "D", "P"));
                                                incrementMoveCount();
                                                addScore(20);
                                                stockCards.remove(cardView);
                                                updateDrawButtons();
                                                moveCardToPyramidSlot(cardView, pairCard);
                                                isFinished = false;
                                                isClickLocked = false;
                                                return false;
                                            }

                                            if (!wasteCards.isEmpty() && cardView.equals(wasteCards.get(wasteCards.size() - 1))) {
                                                pyramidCards2.set(pairCard.getCardIndex(), null);
                                                moveHistory2.add(new MeldPair(cardView, pairCard, "O", "P"));
                                                incrementMoveCount();
                                                addScore(20);
                                                wasteCards.remove(cardView);
                                                returnCardToSlot(cardView, pairCard);
                                                isFinished = false;
                                                isClickLocked = false;
                                                return false;
                                            }
                                        } else if (cardView.getCardIndex() == -1 && pairCard.getCardIndex() == -1) {
                                            if (!stockCards.isEmpty() && !wasteCards.isEmpty()) {
                                                SolitaireCardView stockCard = stockCards.get(stockCards.size() - 1);
                                                SolitaireCardView wasteCard = wasteCards.get(wasteCards.size() - 1);
                                                if (cardView.equals(stockCard)) {
                                                    moveHistory2.add(new MeldPair(cardView, pairCard, "D", "O"));
                                                    incrementMoveCount();
                                                    addScore(20);
                                                    stockCards.remove(cardView);
                                                    wasteCards.remove(pairCard);
                                                    updateDrawButtons();
                                                    moveCardToWaste(cardView, pairCard);
                                                    isFinished = false;
                                                    isClickLocked = false;
                                                    return false;
                                                }

                                                if (cardView.equals(wasteCard)) {
                                                    moveHistory2.add(new MeldPair(cardView, pairCard, "O", "D"));
                                                    incrementMoveCount();
                                                    addScore(20);
                                                    wasteCards.remove(cardView);
                                                    stockCards.remove(pairCard);
                                                    updateDrawButtons();
                                                    moveCardToStock(cardView, pairCard);
                                                    isFinished = false;
                                                    isClickLocked = false;
                                                    return false;
                                                }
                                            }
                                        }
                                        isFinished = false;
                                        isClickLocked = false;
                                        return false;
                                    }

                                    // This is a single card removed on its own. The history entry
                                    // has a null partner and an empty second code, and the card is
                                    // recorded only in pyramidCards.
                                    cardView.setOnTouchListener(null);

                                    if (cardView.getCardIndex() != -1) {
                                        pyramidCards2.set(cardView.getCardIndex(), null);
                                        moveHistory2.add(new MeldPair(cardView, null, "P", ""));
                                        incrementMoveCount();
                                        addScore(20);
                                        pyramidCards.add(cardView);
                                        playParticleEffect();
                                        flyCardToClickDeckAndReveal(cardView);
                                        isFinished = false;
                                        isClickLocked = false;
                                        return false;
                                    }

                                    // A lone stock or waste card can only be removed while it is
                                    // the top of its pile. If it is not, the tap ends at the
                                    // shared exit with its touch listener already cleared.
                                    if (!stockCards.isEmpty() && cardView.equals(stockCards.get(stockCards.size() - 1))) {
                                        moveHistory2.add(new MeldPair(cardView, null, "D", ""));
                                        incrementMoveCount();
                                        addScore(20);
                                        pyramidCards.add(cardView);
                                        stockCards.remove(cardView);
                                        updateDrawButtons();
                                        playParticleEffect();
                                        flyCardToLeftHolder(cardView);
                                        isFinished = false;
                                        isClickLocked = false;
                                        return false;
                                    }

                                    if (!wasteCards.isEmpty() && cardView.equals(wasteCards.get(wasteCards.size() - 1))) {
                                        moveHistory2.add(new MeldPair(cardView, null, "O", ""));
                                        incrementMoveCount();
                                        addScore(20);
                                        pyramidCards.add(cardView);
                                        wasteCards.remove(cardView);
                                        playParticleEffect();
                                        flyCardToClickDeck(cardView);
                                        isFinished = false;
                                        isClickLocked = false;
                                        return false;
                                    }
                                } else {
                                    // A failed tap gives feedback only when sound is enabled. The
                                    // card stays where it is.
                                    if (GamePreferences.isSoundOn()) {
                                        SoundManager.getInstance(SolitairePyramidPlaying.this).playSound(SoundManager.solitaireShakeSound);

                                        if (GamePreferences.isVibration()) {
                                            vibrator.vibrate(50L);
                                        }

                                        Animation anim = AnimationUtils.loadAnimation(SolitairePyramidPlaying.this, R.anim.wrongcardpress);
                                        cardView.startAnimation(anim);
                                    }

                                }
                            }
                        }
                        // This is the shared exit for UP paths that did not return earlier,
                        // including a tap with tap-to-move turned off. It always releases the
                        // gesture lock.
                        isFinished = false;
                        isClickLocked = false;
                        return false;

                    // A cancelled or outside gesture only releases the lock. A card moved by an
                    // unfinished drag is left where it is, and any highlight on lastCard remains.
                    case MotionEvent.ACTION_CANCEL:
                        isFinished = false;
                        isClickLocked = false;
                        return false;
                    case MotionEvent.ACTION_OUTSIDE:
                        isFinished = false;
                        isClickLocked = false;
                        return false;
                    default:
                        return false;
                }
                // Reached after DOWN, and after a MOVE that is past the threshold on a card that
                // is no longer open. Returning true keeps receiving the rest of the gesture.
                return true;

            }
            return false;
        }
    };

    //----------------------------ANIMATION---------------------------------
    // animation
	Path animPath = new Path();
	int animFrame = 0;

	// Arrow pointing right, centred in the path animation view
	private void buildArrowPath()
	{
		// The width is cut by one card so that a card following the path stays inside the view.
		int w = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardW;
		int h = findViewById(R.id.ps_frmPathAnimView).getHeight();

		float pathHeight = cardH * 1.0f;

		animPath.reset();
		float centerX = w / 2f;
		// The vertical centre leaves out two card heights, and the path is then shifted down by
		// one card height.
		float centerY = (h - (cardH * 2)) / 2f;
		// With w = 500 the arrow half-length is 200, so the shaft is 200 tall and the head 400
		// tall.
		float arrowSize = w / 2.5f;

		animPath.moveTo(centerX - arrowSize, centerY - (arrowSize / 2) + pathHeight);
		animPath.lineTo(centerX, centerY - (arrowSize / 2) + pathHeight);
		animPath.lineTo(centerX, centerY - arrowSize + pathHeight); // Notch top
		animPath.lineTo(centerX + arrowSize, centerY + pathHeight);
		animPath.lineTo(centerX, centerY + arrowSize + pathHeight); // Notch bottom
		animPath.lineTo(centerX, centerY + (arrowSize / 2) + pathHeight);
		animPath.lineTo(centerX - arrowSize, centerY + (arrowSize / 2) + pathHeight);
		animPath.close();
	}

	private void buildCirclePath()
	{
		int w = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardW;
		int h = findViewById(R.id.ps_frmPathAnimView).getHeight();

		animPath.reset();
		// Uses the same centre and radius rules as the arrow path, so every shape sits in the same
		// area.
		animPath.addCircle(w / 2f, (h - (cardH * 2)) / 2f + cardH * 1.0f, w / 2.5f, Path.Direction.CW);
		animPath.close();
	}

	// Diamond spanning the full width of the path animation view
	private void buildDiamondPath()
	{
		int w = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardW;
		int h = findViewById(R.id.ps_frmPathAnimView).getHeight();

		float pathHeight = cardH * 1.0f;

		animPath.reset();
		float centerX = w / 2f;
		float top = pathHeight + 0.0f;
		animPath.moveTo(centerX, top);
		float areaHeight = h - (cardH * 2);
		float middleY = areaHeight / 2f + pathHeight;
		// The diamond's side points touch x = 0 and x = w, and its top and bottom points lie one
		// card height below the top of the view and one card height above the bottom.
		animPath.lineTo(w, middleY);
		animPath.lineTo(centerX, areaHeight + pathHeight);
		animPath.lineTo(0.0f, middleY);
		animPath.lineTo(centerX, top);
		animPath.close();
	}
	private int cardW, cardH;
	private int screenWidth;

	
	private final View.OnTouchListener undoTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageView btn = (ImageView) findViewById(R.id.ps_btnUndo);

			// While any lock is on, or there is nothing to undo, the touch is turned down and the
			// button and hint go back to their idle state.
			if(!isInputEnabled  ||  isFinished
			|| isClickLocked
			|| gameEnding
			|| adInProgress
			|| isAnimating
			|| (moveHistory2!=null&&moveHistory2.size()==0) ) {
				btn.clearColorFilter();
				restartAutoHint(true);
				isAnimating2=false;
				return false;
			}
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				try {
					// Returning true here still takes the gesture, so ACTION_UP reaches this
					// listener and clears the highlight.
					if(adInProgress || isPaused) return true;
					SoundManager.getInstance(SolitairePyramidPlaying.this).playSound(SoundManager.solitaireBtnClickSound);
					restartAutoHint(false);
					// The board is reset before the undo, so it starts from a still state.
					resetBoard(true);
					isAnimating2=true;
					hideNotification();
					undoLastMove();
					btn.setColorFilter(getResources().getColor(R.color.clickBtnTransparent), PorterDuff.Mode.SRC_ATOP);
				} catch (Exception e) {
					e.printStackTrace();
					btn.clearColorFilter();
					restartAutoHint(true);
					isAnimating2=false;
					isPaused=false;
				}
				break;
			case MotionEvent.ACTION_UP:
				try {
					restartAutoHint(true);
					btn.clearColorFilter();
					isAnimating2=false;
				} catch (Exception e) {
					e.printStackTrace();
					btn.clearColorFilter();
					restartAutoHint(true);
					isAnimating2=false;
					isPaused=false;
				}

				break;
			case MotionEvent.ACTION_CANCEL:
				try {
					restartAutoHint(true);
					btn.clearColorFilter();
					isAnimating2=false;
					// A cancelled gesture also clears the pause flag, the same as the error path.
					isPaused=false;
				} catch (Exception e) {
					e.printStackTrace();
					btn.clearColorFilter();
					restartAutoHint(true);
					isAnimating2=false;
					isPaused=false;
				}
				break;
			default:
				break;
			}
			return true;
		}
	};

	ArrayList<SolitaireCardView> dealCards = null;
	ArrayList<Long> dealDelays = new ArrayList<Long>();

	int currentCardIndex = 0;
	boolean isDealt=false;

	int hintCount2=0;

	long currentTime=0L;

	private ArrayList<SolitaireCardView> removedCards;
	private ArrayList<SolitaireCardView> removedPartnerCards;
	ScorecardPopup players;

	int rowCount;

	// Closes every open pyramid card that the given card covers again
	private void closeCoveredCards(SolitaireCardView card) {
		// The covered list comes from the snapshot stored for this card's slot index at deal time.
		for (int i = 0; i < cardLinks.get(card.getCardIndex()).getTableau().size(); i++) {
			int linkedIndex = cardLinks.get(card.getCardIndex()).getTableau().get(i);
			// Only cards that are still in the pyramid and open are closed, so a slot that is
			// already closed or removed costs no points.
			if (pyramidCards2.get(linkedIndex) != null && pyramidCards2.get(linkedIndex).getisOpen()) {
				pyramidCards2.get(linkedIndex).setIsOpen(false);
				pyramidCards2.get(linkedIndex).refreshCard();
				pyramidCards2.get(linkedIndex).setOnTouchListener(null);
				// Each card closed again takes 10 points; restoring a card that covers two open
				// cards costs 20 on top of the pair's 20.
				addScore(-10);
			}
		}
	}

	// Puts a pyramid card back in its slot and its partner back on the stock
	private void restoreStockPair(final SolitaireCardView card, final SolitaireCardView partner, final CardPile callback) {
		// Undoing a pair always takes 20 points, before any points lost for closing covered cards.
		addScore(-20);
		pyramidCards.remove(card);
		exposedCards.remove(partner);
		// Putting the card back at its own index re-fills the slot that was emptied when the pair
		// was removed.
		pyramidCards2.set(card.getCardIndex(), card);
		card.setIsOpen(true);
		partner.setIsOpen(true);
		card.bringToFront();
		partner.bringToFront();
		card.setRotation(0.0f);
		partner.setRotation(0.0f);
		ObjectAnimator cardX = ObjectAnimator.ofFloat(card, View.X, slotViews[card.getCardIndex()].getX());
		ObjectAnimator cardY = ObjectAnimator.ofFloat(card, View.Y, slotViews[card.getCardIndex()].getY());
		ObjectAnimator partnerX = ObjectAnimator.ofFloat(partner, View.X, stockView.getX());
		ObjectAnimator partnerY = ObjectAnimator.ofFloat(partner, View.Y, stockView.getY());
		AnimatorSet set = new AnimatorSet();
		set.playTogether(cardX, cardY, partnerX, partnerY);
		set.setDuration(300L);
		set.setInterpolator(new LinearInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Touch is given back to both cards only once they have landed, so they can't be
				// dragged mid-flight.
				card.setOnTouchListener(touchListener);
				partner.setOnTouchListener(touchListener);
				if (callback != null) {
					callback.onComplete();
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// Covered cards are closed at the start of the move, so nothing under the restored
				// card stays playable while it slides back.
				closeCoveredCards(card);
				if (stockCards.size() > 0) {
					// The old stock top is flipped face down so the returned partner becomes the
					// only open stock card.
					final SolitaireCardView stockTop = stockCards.get(stockCards.size() - 1);
					stockTop.setOnTouchListener(null);
					partner.setIsOpen(true);
					// A 90-degree turn hides the face at the edge-on point, where the back is
					// swapped in before turning back to 0.
					ObjectAnimator flipOut = ObjectAnimator.ofFloat(stockTop, View.ROTATION_Y, 0.0f, -90.0f);
					flipOut.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator flipAnimation) {
							super.onAnimationEnd(flipAnimation);
							stockTop.setIsOpen(false);
							stockTop.showBlindCard();
						}

						@Override
						public void onAnimationStart(Animator flipAnimation) {
							super.onAnimationStart(flipAnimation);
							stockTop.bringToFront();
							partner.bringToFront();
						}
					});
					ObjectAnimator flipIn = ObjectAnimator.ofFloat(stockTop, View.ROTATION_Y, 90.0f, 0.0f);
					AnimatorSet flipSet = new AnimatorSet();
					flipSet.playSequentially(flipOut, flipIn);
					flipSet.setDuration(150L);
					flipSet.setInterpolator(new LinearInterpolator());
					flipSet.start();
				}
				// The partner is added after the old top is read, so it becomes the new top of the
				// stock.
				stockCards.add(partner);
				updateDrawButtons();
			}
		});
		set.start();
	}

	private void dealPyramidCards() {
		ArrayList<SolitaireCardView> dealtCards = new ArrayList<>();
		ArrayList<AnimatorSet> dealAnimators = new ArrayList<>();
		int i = 0;
		for (int slot = 0; slot < slotViews.length; slot++) {
			if (slot == 0) {
				playSoundEffect(SoundManager.cardDistributeSound);
			}
			// Deals from the end of the stock, so the stock must hold at least as many cards as
			// there are slots.
			SolitaireCardView card = stockCards.remove(stockCards.size() - 1);
			pyramidCards2.add(card);
			dealtCards.add(card);
			// The cover links are stored by slot, so cardLinks lines up with pyramidCards2 only
			// when both start empty before the deal.
			cardLinks.add(new PyramidSnapshot(PyramidLinks.coveredBy.get(slot), PyramidLinks.covers.get(slot), slot));
			card.setCardIndex(slot);
			float[] target = {slotViews[slot].getX(), slotViews[slot].getY()};
			ObjectAnimator moveX = ObjectAnimator.ofFloat(card, View.X, target[0]);
			ObjectAnimator moveY = ObjectAnimator.ofFloat(card, View.Y, target[1]);
			AnimatorSet set = new AnimatorSet();
			set.playTogether(moveX, moveY);
			set.setDuration(200L);
			set.setInterpolator(new LinearInterpolator());
			dealAnimators.add(set);
		}
		if (dealAnimators.size() > 0) {
			// Picks the second-to-last deal animation, so it needs at least two slots; with
			// exactly one slot the index becomes -1 and this throws. The deal sound stops as that
			// card lands.
			dealAnimators.get(dealAnimators.size() - 2).addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					SoundManager.getInstance(SolitairePyramidPlaying.this).stopSound();
				}
			});
			// The waste top is revealed only after the last dealt card has finished moving.
			dealAnimators.get(dealAnimators.size() - 1).addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					revealWasteTop();
				}
			});
			for (; i < dealAnimators.size(); i++) {
				// Staggers the deal by 50 ms per slot; for example, slot 10 starts after 500 ms,
				// so cards land one after another in slot order.
				dealAnimators.get(i).setStartDelay(i * 50);
				dealAnimators.get(i).addListener(new PyramidStackBringFrontListener(this, dealtCards, i));
				dealAnimators.get(i).start();
			}
		}
	}

	// Puts a pyramid card back in its slot and its partner back on the waste pile
	private void restoreWastePair(final SolitaireCardView card, final SolitaireCardView partner, final CardPile callback) {
		addScore(-20);
		pyramidCards.remove(card);
		exposedCards.remove(partner);
		pyramidCards2.set(card.getCardIndex(), card);
		card.setIsOpen(true);
		partner.setIsOpen(true);
		card.bringToFront();
		partner.bringToFront();
		card.setRotation(0.0f);
		partner.setRotation(0.0f);
		ObjectAnimator cardX = ObjectAnimator.ofFloat(card, View.X, slotViews[card.getCardIndex()].getX());
		ObjectAnimator cardY = ObjectAnimator.ofFloat(card, View.Y, slotViews[card.getCardIndex()].getY());
		ObjectAnimator partnerX = ObjectAnimator.ofFloat(partner, View.X, wasteView.getX());
		ObjectAnimator partnerY = ObjectAnimator.ofFloat(partner, View.Y, wasteView.getY());
		AnimatorSet set = new AnimatorSet();
		set.playTogether(cardX, cardY, partnerX, partnerY);
		set.setDuration(300L);
		set.setInterpolator(new LinearInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				card.setOnTouchListener(touchListener);
				partner.setOnTouchListener(touchListener);
				if (callback != null) {
					callback.onComplete();
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				closeCoveredCards(card);
				// The old waste top stays open but loses touch, so only the returned partner on
				// top of it can be played.
				if (wasteCards.size() > 0) {
					SolitaireCardView wasteTop = wasteCards.get(wasteCards.size() - 1);
					wasteTop.setIsOpen(true);
					wasteTop.refreshCard();
					wasteTop.bringToFront();
					wasteTop.setOnTouchListener(null);
				}
				partner.bringToFront();
				// Adding the partner last makes it the top of the waste pile.
				wasteCards.add(partner);
			}
		});
		set.start();
	}

	/**
	 * Makes the pause highlight blink; with repeat set, it keeps blinking until the animator is
	 * cancelled.
	 */
	private void highlightPauseButton(final boolean repeat) {
		findViewById(R.id.ps_btn_pause_highlighting).setVisibility(View.VISIBLE);
		findViewById(R.id.ps_btn_pause_highlighting).setAlpha(0.0f);
		ObjectAnimator fade = ObjectAnimator.ofFloat(findViewById(R.id.ps_btn_pause_highlighting),
				View.ALPHA, 0.0f, 0.8f, 0.0f);
		highlightAnimator = new AnimatorSet();
		highlightAnimator.playTogether(fade);
		highlightAnimator.setDuration(400L);
		highlightAnimator.setInterpolator(new LinearInterpolator());
		highlightAnimator.addListener(new AnimatorListenerAdapter() {
			// The flag is reset at each start, so a cancel stops only the cycle it happened in.
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Blink again after a pause until cancelled
				if (!cancelled && repeat) {
					// Each new blink waits 800 ms after the last one ends, making one cycle last
					// about 1.2 s.
					animation.setStartDelay(800L);
					animation.start();
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				cancelled = false;
			}
		});
		highlightAnimator.start();
	}

	// Puts both cards of a pyramid pair back into their slots
	private void restorePyramidPair(final SolitaireCardView card, final SolitaireCardView partner, final CardPile callback) {
		addScore(-20);
		pyramidCards.remove(card);
		exposedCards.remove(partner);
		pyramidCards2.set(card.getCardIndex(), card);
		// Both cards go back to their own slots, so both must still hold the index they had when
		// dealt.
		pyramidCards2.set(partner.getCardIndex(), partner);
		card.setIsOpen(true);
		partner.setIsOpen(true);
		card.bringToFront();
		partner.bringToFront();
		card.setRotation(0.0f);
		partner.setRotation(0.0f);
		ObjectAnimator cardX = ObjectAnimator.ofFloat(card, View.X, slotViews[card.getCardIndex()].getX());
		ObjectAnimator cardY = ObjectAnimator.ofFloat(card, View.Y, slotViews[card.getCardIndex()].getY());
		ObjectAnimator partnerX = ObjectAnimator.ofFloat(partner, View.X, slotViews[partner.getCardIndex()].getX());
		ObjectAnimator partnerY = ObjectAnimator.ofFloat(partner, View.Y, slotViews[partner.getCardIndex()].getY());
		AnimatorSet set = new AnimatorSet();
		set.playTogether(cardX, cardY, partnerX, partnerY);
		set.setDuration(300L);
		set.setInterpolator(new LinearInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				card.setOnTouchListener(touchListener);
				partner.setOnTouchListener(touchListener);
				if (callback != null) {
					callback.onComplete();
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// Both restored cards close whatever they cover again, each adding its own point
				// loss.
				closeCoveredCards(card);
				closeCoveredCards(partner);
			}
		});
		set.start();
	}

    long timeTaken = 0;
    private ArrayList<SolitaireCardView> openedCards;
    private ArrayList<PyramidSnapshot> snapshots;

    private void updateDrawButtons() {
        // Cleared first so that every branch that does not offer the ad leaves the flag false.
        awaitingAd = false;
        if (stockCards.size() > 0) {
            ((ImageView) findViewById(R.id.ps_iv_draw_view)).setImageResource(R.drawable.click_ps_btn_blue_enable);
            findViewById(R.id.ps_btn_draw).setEnabled(true);
          
            // Always true here, since the outer branch already requires a non-empty stock, so the
            // recycle arrow stays hidden and the label reads draw; the else branch never runs from
            // this path.
            if (stockCards.size() > 0) {
                findViewById(R.id.ps_iv_recycle).setVisibility(View.GONE);
                ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setText(getResources().getString(R.string.draw));
            } else {
                findViewById(R.id.ps_iv_recycle).setVisibility(View.VISIBLE);
                ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setText(getResources().getString(R.string.recycle));
            }
        } else {
            // With the stock empty, the waste pile is tappable while draws remain; at zero draws
            // it is re-enabled below only when the ad route is offered.
            if (stockCards.size() == 0 && drawsLeft != 0)
                wasteView.setEnabled(true);
            else wasteView.setEnabled(false);

            // Once drawsLeft reaches zero, recycling is gated on a connection and a loaded ad;
            // awaitingAd is the flag that tells the draw handler the next press must go through
            // the rewarded ad.
            if (drawsLeft == 0) {
                // No draws left: recycling is offered only behind a loaded rewarded ad
                if (stockCards.size() == 0 && wasteCards.size() == 0 || drawLocked || !GamePreferences.isNetworkConnected(this)
                        || !GamePreferences.getInstance().getAppOpenManager().isAdLoaded())
                {
                    ((ImageView) findViewById(R.id.ps_iv_draw_view)).setImageResource(R.drawable.ps_btn_blue_draw_disable);
                    findViewById(R.id.ps_btn_draw).setEnabled(false);
                    findViewById(R.id.ps_iv_recycle).setVisibility(View.GONE);
                    ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setText(getResources().getString(R.string.draw));
                    ((ImageView)findViewById(R.id.ps_iv_card_close_deck)).setImageResource(2131231540);

                } else {
                    awaitingAd = true;
                    wasteView.setEnabled(true);

                    ((ImageView) findViewById(R.id.ps_iv_draw_view)).setImageResource(R.drawable.click_ps_btn_purple_enable);
                    findViewById(R.id.ps_btn_draw).setEnabled(true);
                    findViewById(R.id.ps_iv_recycle).setVisibility(View.GONE);
                    ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setText(getResources().getString(R.string.recycle));
                    ((ImageView)findViewById(R.id.ps_iv_card_close_deck)).setImageResource(R.drawable.iv_bunch_base_recycle_watch_ad);

                }
            } else { 
                // An empty waste with an empty stock leaves nothing to draw or recycle, so the
                // button is disabled.
                if (wasteCards.size() == 0) {
                    ((ImageView) findViewById(R.id.ps_iv_draw_view)).setImageResource(R.drawable.ps_btn_blue_draw_disable);
                    findViewById(R.id.ps_btn_draw).setEnabled(false);
                    findViewById(R.id.ps_iv_recycle).setVisibility(View.GONE);
                    ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setText(getResources().getString(R.string.draw));
                } else {
                    ((ImageView) findViewById(R.id.ps_iv_draw_view)).setImageResource(R.drawable.click_ps_btn_blue_enable);
                    findViewById(R.id.ps_btn_draw).setEnabled(true);
                   
                    // The stock is always empty in this branch, so the button shows the recycle
                    // arrow and label.
                    if (stockCards.size() > 0) {
                        findViewById(R.id.ps_iv_recycle).setVisibility(View.GONE);
                        ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setText(getResources().getString(R.string.draw));
                    } else {
                        findViewById(R.id.ps_iv_recycle).setVisibility(View.VISIBLE);
                        ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setText(getResources().getString(R.string.recycle));
                    }
                }
            }
        }
    }

    // Takes two points off the score every ten seconds
    private void startPenaltyTimer() {
        // One ten-second window ticking each second; onFinish restarts it, so the penalty repeats
        // until paused or over.
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long milis) {
                // Pausing or ending the game cancels the timer from its own tick; remainingTime
                // keeps the last tick value, in milliseconds.
                if (isPaused2 || gameOver)
                    cancel();
                else
                    remainingTime = milis;
            }

            @Override
            public void onFinish() {
                // Score is clamped at zero, so a score of 1 drops to 0, not -1.
                score = score - 2;
                if (score < 0)
                    score = 0;
                ((TextView) findViewById(R.id.ps_tvScoreValue)).setText("" + score);
                // Chains a new timer for the next ten seconds; each timer lives for one window
                // only.
                startPenaltyTimer();
            }
        }.start();
    }

    private void resetGame() {
        loadBannerAd();
        ((TextView) findViewById(R.id.ps_tvScoreValue)).setText("0");
        
        resetGame2();
        resetTimer();
        cancelAutoHint();
        cancelHintTimer();
        dismissDialogAndContinue(false);
    }
    
    private void buildCurvePath() {
        // Path coordinates are kept one card width inside the frame so a card drawn at any point
        // stays on screen.
        int totalW = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardWidth;
        int totalH = findViewById(R.id.ps_frmPathAnimView).getHeight() ;
        float padding = cardHeight*1f;
        // One card height of margin is removed top and bottom, and added back as the y offset of
        // every point.
        totalH -= (padding * 2);

        animPath.reset();

        float startX = totalW / 2f;
        float startY = padding + totalH / 5f;

        animPath.moveTo(startX, startY);
        // Two cubic curves form a loop from the start point around to four fifths of the height
        // and back, for example totalH 500 and padding 100 give a start at y 200 and a bottom at y
        // 500.
        animPath.cubicTo((9f * totalW) / 10f, padding + 0f, totalW, padding + (2f * totalH) / 5f, startX, padding + (4f * totalH) / 5f);
        animPath.cubicTo(0f, padding + (2f * totalH) / 5f, (1f * totalW) / 10f, padding + 0f, startX, startY);

        animPath.close();
    }

    private void buildHexagonPath() {
        int w = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardWidth;
        int h = findViewById(R.id.ps_frmPathAnimView).getHeight() ;
        float padding = cardHeight*1f;
        h -= (padding * 2);
        animPath.reset();
        int sides = 6;
        // Radius is half the usable width, so the polygon spans it exactly; on a frame shorter
        // than it is wide, the points can run past the vertical margin.
        float radius = w / 2f;
        float cx = w / 2f;
        float cy = h / 2f;
        for (int i = 0; i < sides; i++) {
            // Vertices every 60 degrees starting at the right; Android's y axis points down, so
            // angles advance clockwise on screen.
            double angle = Math.toRadians(i * 60);
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            if (i == 0)
                animPath.moveTo(x, y + padding);
            else
                animPath.lineTo(x, y + padding);
        }
        animPath.close();
    }

    private void buildOctagonPath() {
        int w = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardWidth;
        int h = findViewById(R.id.ps_frmPathAnimView).getHeight() ;
        float padding = cardHeight*1f;
        h -= (padding * 2);
        animPath.reset();
        int sides = 8;
        float radius = w / 2f;
        float cx = w / 2f;
        float cy = h / 2f;

        for (int i = 0; i < sides; i++) {
            // Vertices every 45 degrees for eight sides, shifted down by the same padding as the
            // hexagon.
            double angle = Math.toRadians(i * 45);
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));

            if (i == 0)
                animPath.moveTo(x, y + padding);
            else
                animPath.lineTo(x, y + padding);
        }
        animPath.close();
    }

    // Shakes every open pyramid card that would pair with the selected one to 13
    private void shakeInvalidPairs(SolitaireCardView selectedCard) {
        
        if (!GamePreferences.isCardShakePs()) return;
        
        boolean hasInvalid = false;
        for (SolitaireCardView card : pyramidCards2) {
            // Removed slots are null and face-down cards are skipped, so only open cards can
            // shake.
            if (card == null || !card.getisOpen()) continue;
            // Ranks summing to 13 mark the pairs that are shaken; the flag below plays the shake
            // sound once, not once per card.
            if ((card.getRank() + selectedCard.getRank()) == 13) {
                hasInvalid = true;
                if (GamePreferences.isVibration()) vibrator.vibrate(50L);
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.wrongcardpress);
                card.startAnimation(anim);
            }
        }
        if (hasInvalid)
            SoundManager.getInstance(this).playSound(SoundManager.solitaireShakeSound);
    }

    // Dispatches on the source and target tags of the last recorded move
    private void revertMove(CardPile currentMove) {
            // An empty history does nothing. The last MeldPair's title and subtitle tags name
            // source and target, and the checks run in order, so the first match wins.
            if (moveHistory2.size() > 0) {
                SolitaireCardView top
                        = moveHistory2.get(moveHistory2.size() - 1).getMain();
                SolitaireCardView bottom = moveHistory2.get(moveHistory2.size() - 1).getSideA();
                SolitaireCardView third = moveHistory2.get(moveHistory2.size() - 1).getSideB();
                String topTag = moveHistory2.get(moveHistory2.size() - 1).getTitle();
                String bottomTag = moveHistory2.get(moveHistory2.size() - 1).getSubtitle();
                // The first two tag checks do not test the main card; every later branch requires
                // it to be null and uses the two side cards instead.
                if (topTag.equals("D1") && bottomTag.equals("O1")) {

                    animateCardToWaste(top, currentMove);
                } else if (topTag.equals("O1") && bottomTag.equals("D1")) {

                    recycleStock(currentMove);
                } else if (top == null && topTag.equals("P") && bottomTag.equals("P")) {

                    restorePyramidPair(bottom, third,currentMove);
                } else if (top == null && topTag.equals("P") && bottomTag.equals("D")) {

                    restoreStockPair(bottom, third,currentMove);
                } else if (top == null && topTag.equals("P") && bottomTag.equals("O")) {
                    restoreWastePair(bottom, third,currentMove);
                } else if (top == null && topTag.equals("D") && bottomTag.equals("P")) {

                    moveTwoCardsToFoundation(bottom, third,currentMove);
                } else if (top == null && topTag.equals("O") && bottomTag.equals("P")) {

                    animateMoveToTableau(bottom, third,currentMove);
                } else if (top == null && topTag.equals("D") && bottomTag.equals("O")) {

                    removePair(bottom, third,currentMove);
                } else if (top == null && topTag.equals("O") && bottomTag.equals("D")) {

                    moveCardPairToPiles(bottom, third,currentMove);
                } else if (top == null && topTag.equals("P") && bottomTag.equals("")) {

                    moveCardToTableauSlot(bottom,currentMove);
                } else if (top == null && topTag.equals("D") && bottomTag.equals("")) {

                    moveToWaste(bottom,currentMove);
                } else if (top == null && topTag.equals("O") && bottomTag.equals("")) {

                    moveCardToWaste(bottom,currentMove);
                }
            }
    }

    private void showConfirmDialog(String msg, String btnTxt, final ActionCallback callback) {
        AlertDialog alretD = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog))
                .setTitle(btnTxt.toUpperCase())
                .setCancelable(false)
                .setMessage(msg.toUpperCase())
                .setIcon(R.drawable.ad_icon_interstitial)
                .setPositiveButton(getResources().getString(R.string.hsWatchVideo), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        SoundManager.getInstance(SolitairePyramidPlaying.this).playSound(SoundManager.buttonClickSound);
                        GamePreferences.getInstance().getAppOpenManager().showRewardedAd(new EvdaNex.AdCallback() {

                            @Override
                            public void onAdDismissed() {
                                super.onAdDismissed();
                                adInProgress = false;
                            }

                            @Override
                            public void onRewardEarned() {
                                super.onRewardEarned();
                                if (callback != null)
                                    callback.onComplete();
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        adInProgress = false;
                        SoundManager.getInstance(SolitairePyramidPlaying.this).playSound(SoundManager.buttonClickSound);
                        dialog.dismiss();
                    }
                }).create();


        // Shown only while the activity is alive, since showing a dialog on a finishing activity
        // fails.
        if (!isFinishing() && !alretD.isShowing()) {


            // The window is shown non-focusable so it copies the activity's system UI flags before
            // taking focus; focus is then restored by clearing the flag.
            alretD.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);


            alretD.show();

            alretD.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());

            alretD.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.in_updownanim, 0);
        }
    }
    
    int recycleCount=0;

    private void onGameFinished() {
        // isBusy makes the scorecard popup build once per finished game, even if the finish path
        // runs twice.
        if (isBusy) return;
        isBusy = true;
        // The popup is handed twice the bet amount.
        players = new ScorecardPopup(SolitairePyramidPlaying.this, score, bestTime, currentTime, betAmount*2L, GameUtils.pyramidTitle).setMagicCoinListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                coinManager.showImmersive().setCloseListener(new BaseListener() {
                    @Override
                    public void onUpdate() {
                        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                        
                        if (autoHintEnabled) {
                            scheduleNextCheck();
                            startIdleTimer();
                            restartAutoHint(true);
                        }
                    }
                }).setClaimListener(new MagicCoinPopup.ClaimCallback() {
                    @Override
                    public void onClaim(int coinsEarned, boolean isXReward) {
                        
                        scheduleNextCheck();
                        startIdleTimer();
                        restartAutoHint(true);
                        
                        playSound(SoundManager.coinSound);
                        GamePreferences.setChips(GamePreferences.getChips() + coinsEarned);
                        
                        updateBetAndMoney();
                        // The cycle index runs 0 to 3 and wraps to 0 after each claim.
                        if (GamePreferences.getSetMagicIndex() == 3)
                            GamePreferences.setMagicIndex(0);
                        else
                            GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                    }
                });
            }
        }).setLeaveListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                if (delayedRunner != null)
                    delayedRunner.postDelayedOrQueue(new Runnable() {
                        @Override
                        public void run() {
                            HomeScreen.showWinLossOnResume = true;
                            exitGame();
                        }
                    }, 200);
            }
        }).setNewGameListener(new GameEventCallbacks() {
            @Override
            public void onStart() {
                super.onStart();
                // Starting a new game needs at least the bet in coins; otherwise the screen exits
                // with the not-enough-coins flag set.
                if (GamePreferences.getChips() < betAmount)
                {
                    HomeScreen.showAdOnResume=true;exitGame();
                }
                else
                {
                    GamePreferences.getInstance().getAppOpenManager().showInterstitialAd(new EvdaNex.AdCallback() {
                        @Override
                        public void onAdResult(boolean success) {
                            super.onAdResult(success);
                            // The ad result may arrive off the UI thread, so the reset is moved
                            // back to it before being posted with a delay.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A null delayedRunner skips the reset entirely, and the same
                                    // holds for leaving and for ending the game.
                                    if (delayedRunner != null)
                                        delayedRunner.postDelayedOrQueue(new Runnable() {
                                            @Override
                                            public void run() {
                                                resetTimer();
                                                score = 0;
                                                cancelAutoHint();
                                                cancelHintTimer();
                                                resetGame2();
                                                bottomRowLayout.setEnabled(false);
                                                dismissDialogAndContinue(false);
                                            }
                                        }, 500);
                                }
                            });
                        }
                    });

                }

            }
        });
    }

    private void stopTimers() {
        isPaused2 = true;
        handler.removeCallbacks(timerTask);
    }
    private void endGame() {
        // gameEnding blocks a second end sequence; it is set only after the UI is hidden, and all
        // on the same thread.
        if (gameEnding) return;   
        stopTimers();
        cancelAutoHint();
        cancelHintTimer();
        bottomRowLayout.setEnabled(false);
        findViewById(R.id.ps_btn_draw).setVisibility(View.INVISIBLE);
        findViewById(R.id.ps_iv_center_arrow).setVisibility(View.INVISIBLE);
        wasteView.setVisibility(View.INVISIBLE);
        findViewById(R.id.ps_tv_stock_run_counter).setVisibility(View.INVISIBLE);
        stockView.setVisibility(View.INVISIBLE);
        gameEnding = true;
        if (delayedRunner != null) {
            // The short delay lets the last move finish showing before the final deal and
            // scorecard.
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    dealNewGame(new GameEventCallbacks() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            onGameFinished();
                        }
                    });
                }
            }, 800);
        }
    }

    /**
     * Counts filled entries; an empty array gives 0.
     */
    private int countNonNull(String[] cards) {
        int count = 0;
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != null) {
                count++;
            }
        }
        return count;
    }
    private void resetTimer() {
        elapsedTime = 0;
        // Move, card and recycle counters are reset along with the clock and the saved time.
        moveCount=0;cardCount=0;recycleCount=0;
        ((TextView) findViewById(R.id.ps_tvTimeValue)).setText("00:00");
        GamePreferences.setTime(0);
    }
    private int frameInnerWidth;
    private boolean hintActive; // currently showing hint

    /**
     * Settles pyramid slots in passes, each using the ranks from parseCardIndex. A pair settles
     * when its two ranks sum to 13, and a single card settles when its rank is 13. Slots with a
     * null code are skipped throughout. The cardStates entries are updated in place.
     */
    private void processCardMatches(String tag, ArrayList<String> spareCards, ArrayList<String> matchedCards, String[] pyramidCodes, int[] cardStates, int START, int PAIRED, int SETTLE) {
        // This loop starts at the last index and stops at 1, so every i - 1 stays in range. It
        // checks each neighbouring pair once, from the end of the array toward the front.
        for (int i = pyramidCodes.length - 1; i > 0; i--) {
            if (pyramidCodes[i] != null && pyramidCodes[i - 1] != null && cardStates[i] == START && cardStates[i - 1] == START) {
                if (parseCardIndex(pyramidCodes[i]) + parseCardIndex(pyramidCodes[i - 1]) == 13) {
                    cardStates[i] = SETTLE;
                    cardStates[i - 1] = SETTLE;
                }
            } else if (pyramidCodes[i] != null && cardStates[i] == START && parseCardIndex(pyramidCodes[i]) == 13) {
                cardStates[i] = SETTLE;
            } else if (pyramidCodes[i - 1] != null && cardStates[i - 1] == START && parseCardIndex(pyramidCodes[i - 1]) == 13) {
                cardStates[i - 1] = SETTLE;
            }
        }

        // This pass tries every pair of slots. It runs i over all slots but j only up to length -
        // 2, so the last slot is only ever the i side. When i == j, a rank-13 card settles through
        // the first else-branch, because its own rank sums to 26.
        for (int i = pyramidCodes.length - 1; i >= 0; i--) {
            if (pyramidCodes[i] != null) {
                for (int j = pyramidCodes.length - 2; j >= 0; j--) {
                    if (pyramidCodes[j] != null) {
                        if (cardStates[i] == START && cardStates[j] == START) {
                            if (parseCardIndex(pyramidCodes[i]) + parseCardIndex(pyramidCodes[j]) == 13) {
                                cardStates[i] = SETTLE;
                                cardStates[j] = SETTLE;
                            }
                        } else if (cardStates[i] == START && parseCardIndex(pyramidCodes[i]) == 13) {
                            cardStates[i] = SETTLE;
                        } else if (cardStates[j] == START && parseCardIndex(pyramidCodes[j]) == 13) {
                            cardStates[j] = SETTLE;
                        }
                    }
                }
            }
        }

        // A settled slot frees its uncovered slot only when the linked partner is also settled and
        // the uncovered slot is still PAIRED. The freed slot goes back to START and is dealt into
        // again. cardLinks must have an entry for every index in pyramidCodes.
        for (int i = pyramidCodes.length - 1; i >= 0; i--) {
            if (pyramidCodes[i] != null) {
                if (cardStates[i] == SETTLE) {
                    for (int j = 0; j < cardLinks.get(i).getStock().size(); j++) {
                        int partner = (Integer) cardLinks.get(i).getStock().get(j);
                        int uncovered = (Integer) cardLinks.get(i).getTableau().get(j);
                        if (cardStates[partner] == SETTLE && cardStates[uncovered] == PAIRED) {
                            cardStates[uncovered] = START;
                            dealFromPyramidSlots(tag, spareCards, pyramidCodes, cardStates, START, PAIRED, SETTLE, uncovered, matchedCards);
                        }
                    }
                }
            }
        }

        // Settle at most one free card with a spare card of the missing rank
        outer:
        for (int i = pyramidCodes.length - 1; i >= 0; i--) {
            if (pyramidCodes[i] != null && cardStates[i] == START) {
                // This is the rank still needed to reach 13. For example, a card of rank 4 needs a
                // spare of rank 9. A rank-13 card gives 0 and is skipped, since it settles on its
                // own.
                int cardRank = 13 - parseCardIndex(pyramidCodes[i]);
                if (cardRank != 0) {
                    if (GameUtils.soundEnabled)
                        Log.d(tag, "cardRank ---> " + cardRank);
                    String foundCard = "";
                    for (int k = 0; k < spareCards.size(); k++) {
                        if (cardRank == parseCardIndex(spareCards.get(k))) {
                            // Only the first spare of the needed rank is taken. It is removed so
                            // the same spare cannot be used twice.
                            foundCard = spareCards.remove(k);
                            break;
                        }
                    }

                    // An empty foundCard means no spare matched. The match is also refused once
                    // matchedCards already holds 24 cards.
                    if (!foundCard.equals("") && matchedCards.size() < 24) {
                        if (GameUtils.soundEnabled)
                            Log.d(tag, "true " + foundCard);
                        matchedCards.add(foundCard);
                        cardStates[i] = SETTLE;
                        // Leaves both loops, so each call uses at most one spare card.
                        break outer;
                    }
                }
            }
        }

        // This repeats the uncover pass, because the spare match above may have settled a slot
        // that now frees the card it covers.
        for (int i = pyramidCodes.length - 1; i >= 0; i--) {
            if (pyramidCodes[i] != null) {
                if (cardStates[i] == SETTLE) {
                    for (int j = 0; j < cardLinks.get(i).getStock().size(); j++) {
                        int partner = (Integer) cardLinks.get(i).getStock().get(j);
                        int uncovered = (Integer) cardLinks.get(i).getTableau().get(j);
                        if (cardStates[partner] == SETTLE && cardStates[uncovered] == PAIRED) {
                            cardStates[uncovered] = START;
                            dealFromPyramidSlots(tag, spareCards, pyramidCodes, cardStates, START, PAIRED, SETTLE, uncovered, matchedCards);
                        }
                    }
                }
            }
        }
    }

    private boolean isMatchingPair(SolitaireCardView selectedCardView, SolitaireCardView clickedCards) {
        return clickedCards.getRank() + selectedCardView.getRank() == 13;
    }

    /**
     * Looks for a card that pairs with the selection to 13. It checks the open pyramid cards from
     * last to first, then the top of stock, then the top of waste. A rank-13 card pairs with
     * itself. The method returns null when nothing matches.
     */
    private SolitaireCardView findMatchingCard(SolitaireCardView selectedCardView) {
        if (selectedCardView.getRank() == 13)
            return selectedCardView;

        for (int i = pyramidCards2.size() - 1; i >= 0; i--) {
            SolitaireCardView cardView = pyramidCards2.get(i);
            // The selected card itself is excluded, so it is never matched with itself here.
            if (cardView != null && !cardView.equals(selectedCardView) && cardView.getisOpen() && cardView.getRank() + selectedCardView.getRank() == 13) {
                return cardView;
            }
        }
        if (stockCards.size() > 0) {
            // The top card is only paired when it is not the selection itself.
            if (!selectedCardView.equals(stockCards.get(stockCards.size() - 1))) {
                if (selectedCardView.getRank() + stockCards.get(stockCards.size() - 1).getRank() == 13) {
                    return stockCards.get(stockCards.size() - 1);
                }
            }
        }
        if (wasteCards.size() > 0) {
            if (!selectedCardView.equals(wasteCards.get(wasteCards.size() - 1))) {
                if (selectedCardView.getRank() + wasteCards.get(wasteCards.size() - 1).getRank() == 13) {
                    return wasteCards.get(wasteCards.size() - 1);
                }
            }
        }
        return null;
    }

    /**
     * Returns without doing anything while autoHintEnabled is false. Otherwise both timers are
     * always cancelled first, so only one delayed task exists at a time. While the game is ending,
     * no new timer is set.
     */
    private void startAutoHint(boolean resetTimer, boolean clearUI) {
        if (GameUtils.soundEnabled)
            Log.d("timerStartAutoHint", "timerStartAutoHint: ");
        if (!autoHintEnabled) {
            return;
        }
        if (gameEnding) {
            cancelAutoHintTimer(clearUI);
            cancelHintTimer();
            return;
        }
        cancelAutoHintTimer(clearUI);
        cancelHintTimer();
        if (resetTimer) {
            // The posted task runs restartGame after 10 seconds. It runs only if nothing cancels
            // it first.
            autoHintTimer = new ActivityHandler(SolitairePyramidPlaying.this, "autoHintHandler");
            autoHintTimer.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    restartGame();
                }
            }, 10000L);
        }
    }

    private void restartAutoHint(boolean clearUI) {
        startAutoHint(true, clearUI);
    }

    private void cancelAutoHint() {
        cancelAutoHintTimer(true);
    }

    private void cancelAutoHintTimer(boolean clearUI) {
        if (clearUI)
            hideNotification();
        // The handler is paused, cleared of pending tasks and set to null. This lets later checks
        // against null show that no timer is running.
        if (autoHintTimer != null) {
            autoHintTimer.pause();
            autoHintTimer.removeCallbacksAndMessages(null);
            autoHintTimer = null;
        }
    }

    /**
     * Rebuilds the hint from scratch. It clears the old highlights and then fills moveHistory
     * through collectHints. If there is a move, the first move is shown; otherwise the code checks
     * whether drawing could help.
     */
    private void updateHintNotification() {
        clearHighlights();
        highlightedCards = new ArrayList<>();

        boolean threeDrawSolutionExist = false;

        collectHints();

        hintCount = 0;
        undoCount = 0;
        // The count is set to the number of moves collected, which replaces the 0 set on the line
        // above.
        undoCount = moveHistory.size();

        if (undoCount > 0) { //Available immediate move
            // With hints turned off in preferences, the method returns here, after the old
            // highlights are cleared and before anything new is shown.
            if (!GamePreferences.isAutoHintsPs()) {
                return;
            }
            hintCount++;
            // Only the first collected move is shown. A null destination means the first card
            // clears alone, such as a rank-13 card.
            SolitaireCardView nxtCardView1 = moveHistory.get(0).getFirstCard();
            SolitaireCardView nxtCardView2 = moveHistory.get(0).getDestination();

            if (nxtCardView1 != null) {
                nxtCardView1.startGlow();
                highlightedCards.add(nxtCardView1);
            }
            if (nxtCardView2 != null) {
                nxtCardView2.startGlow();
                highlightedCards.add(nxtCardView2);
            }

            Spanned span = null;

            if (nxtCardView1 != null && nxtCardView2 != null) {
                String str1 = getResources().getString(R.string.match_the) + " ";
                String part1 = str1 + getCardRankName(nxtCardView1.getRank());
                String str2 = " " + getResources().getString(R.string.with_the) + " ";
                String part2 = str2 + getCardRankName(nxtCardView2.getRank());
                String str3 = " " + getResources().getString(R.string.to_clear_card) + " ";

                Spannable span1 = new SpannableString(part1);
                // The colour span starts after the lead-in text, so only the card rank name is
                // coloured.
                span1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), str1.length(), part1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Spannable span2 = new SpannableString(part2);
                span2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), str2.length(), part2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span = (Spanned) TextUtils.concat(span1, span2, new SpannableString(str3));
            } else if (nxtCardView1 != null && nxtCardView2 == null) {
                String str1 = getResources().getString(R.string.tap_a) + " ";
                String part1 = str1 + getCardRankName(nxtCardView1.getRank());
                String str2 = " " + getResources().getString(R.string.to_clear_it) + " ";

                Spannable span1 = new SpannableString(part1);
                span1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), str1.length(), part1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                span = (Spanned) TextUtils.concat(span1, new SpannableString(str2));
            }

            ((TextView) findViewById(R.id.ps_tvNotification)).setText(span, TextView.BufferType.SPANNABLE);
            showNotification();

        } else {
            // Drawing can only help while stock has cards or draws are left.
            if (stockCards.size() != 0 || drawsLeft != 0) {
                //pyramid to in stock
                if (stockCards.size() > 0) {
                    for (SolitaireCardView opentriggerCard : pyramidCards2) {
                        if (opentriggerCard != null && opentriggerCard.getisOpen()) {
                            for (SolitaireCardView listCard : stockCards) {
                                // This finds a match with an open pyramid card, or a stock or
                                // waste card of rank 13 on its own. Every card in the pile is
                                // checked, not just the top one.
                                if (listCard.getRank() + opentriggerCard.getRank() == 13 || listCard.getRank() == 13) {
                                    threeDrawSolutionExist = true;
                                    break;
                                }
                            }

                            if (threeDrawSolutionExist) {
                                break;
                            }
                        }
                    }
                }

                if (wasteCards.size() > 0) {
                    if (!threeDrawSolutionExist) {
                        for (SolitaireCardView opentriggerCard : pyramidCards2) {
                            if (opentriggerCard != null && opentriggerCard.getisOpen()) {
                                for (SolitaireCardView listCard : wasteCards) {
                                    if (listCard.getRank() + opentriggerCard.getRank() == 13 || listCard.getRank() == 13) {
                                        threeDrawSolutionExist = true;
                                        break;
                                    }
                                }
                            }
                            if (threeDrawSolutionExist) {
                                break;
                            }
                        }
                    }
                }
            }
            if (threeDrawSolutionExist) {
                // The recycle message is shown only when stock is empty and draws are still left.
                if (stockCards.size() != 0 || drawsLeft == 0) {
                    ((TextView) findViewById(R.id.ps_tvNotification)).setText(Html.fromHtml(getResources().getString(R.string.draw_new_card)));
                } else {
                    ((TextView) findViewById(R.id.ps_tvNotification)).setText(Html.fromHtml(getResources().getString(R.string.recycle_remaining_cards)));
                }
                startDrawGlowAnimation(true);
                showNotification();
            } else {
                // No move exists, so the notification is hidden and the pause highlight blinks
                // instead.
                findViewById(R.id.ps_tvNotification).setVisibility(View.INVISIBLE);
                clearHighlights();
                highlightPauseButton(true);
            }
        }
    }

    /**
     * The board is cleared only when stock, waste and every pyramid slot are all empty. Slots that
     * have been cleared hold null.
     */
    private boolean isBoardCleared() {
        if (stockCards.size() != 0) return false;
        if (wasteCards.size() != 0) return false;
        for (SolitaireCardView c : pyramidCards2) if (c != null) return false;
        return true;
    }

    /**
     * Does not reschedule once the game is ending. Otherwise it clears the paused and over flags
     * and runs timerTask again 60 ms later.
     */
    private void scheduleNextCheck() {
        if (gameEnding) {
            return;
        }
        isPaused2 = false;
        gameOver = false;
        handler.postDelayed(timerTask, 60);
    }

    private void buildTrianglePath() {
        // A card's width and twice its height are taken off the frame size, so a card moved along
        // the path stays inside the frame. The height of one card is then added as a top margin to
        // every y value.
        int animWidth = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardWidth;
        int animHeight = findViewById(R.id.ps_frmPathAnimView).getHeight() - cardHeight * 2;
        float topSpace = cardHeight;

        animPath.reset();

        // Draws a triangle with its apex at the top centre and its base along the bottom edge.
        animPath.moveTo(animWidth / 2.0f, topSpace + 0.0f);
        animPath.lineTo(0, animHeight + topSpace);
        animPath.lineTo(animWidth, animHeight + topSpace);
        animPath.close();
    }

    private void buildCrossPath() {
        int animWidth = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardWidth;
        int animHeight = findViewById(R.id.ps_frmPathAnimView).getHeight() - cardHeight * 2;
        float topSpace = cardHeight;

        animPath.reset();

        float centerX = animWidth / 2.0f;
        float centerY = animHeight / 2.0f;
        // Every arm is a quarter of the width, so the cross is sized by width only. Its top and
        // bottom may pass the frame height when the frame is short.
        float quarter = animWidth / 4.0f;
        float half = 2.0f * quarter;
        float left = centerX - quarter;
        float right = centerX + quarter;
        float farLeft = centerX - half;
        float farRight = centerX + half;
        // For example, with animWidth 400 and animHeight 400, quarter is 100 and the top edge is
        // at 200 - 200 + topSpace, which is topSpace.
        float top = centerY - half + topSpace;
        float upper = centerY - quarter + topSpace;
        float lower = quarter + centerY + topSpace;
        float bottom = centerY + half + topSpace;

        animPath.moveTo(left, top);
        animPath.lineTo(right, top);
        animPath.lineTo(right, upper);
        animPath.lineTo(farRight, upper);
        animPath.lineTo(farRight, lower);
        animPath.lineTo(right, lower);
        animPath.lineTo(right, bottom);
        animPath.lineTo(left, bottom);
        animPath.lineTo(left, lower);
        animPath.lineTo(farLeft, lower);
        animPath.lineTo(farLeft, upper);
        animPath.lineTo(left, upper);
        animPath.close();
    }

    private void buildCurvePath2() {
        int animWidth = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardWidth;
        int animHeight = findViewById(R.id.ps_frmPathAnimView).getHeight() - cardHeight * 2;
        float topSpace = cardHeight;

        animPath.reset();

        float width = animWidth;
        float centerX = width / 2.0f;
        float height = animHeight;

        animPath.moveTo(centerX, 0.9f * height + topSpace);
        float stemTop = height * 5.0f / 8.0f + topSpace;
        animPath.lineTo(centerX, stemTop);
        float outerBottom = height * 7.0f / 8.0f + topSpace;
        float outerLeft = width / 6.0f;
        float middleY = height / 2.0f + topSpace;
        // The outer loop is made of cubic curves between x at 1/6 and 5/6 of the width. It starts
        // and ends on the stem at 5/8 of the height.
        animPath.cubicTo(centerX, outerBottom, outerLeft, outerBottom, outerLeft, middleY);
        float quarterY = height / 4.0f + topSpace;
        float eighthY = height / 8.0f + topSpace;
        animPath.cubicTo(outerLeft, quarterY, centerX, quarterY, centerX, eighthY);
        float outerRight = 5.0f * width / 6.0f;
        animPath.cubicTo(centerX, quarterY, outerRight, quarterY, outerRight, middleY);
        animPath.cubicTo(outerRight, outerBottom, centerX, outerBottom, centerX, stemTop);
        animPath.close();

        animPath.moveTo(centerX, stemTop);
        float innerLeft = width / 4.0f;
        float tripleHeight = height * 3.0f;
        float innerY = tripleHeight / 8.0f + topSpace;
        animPath.cubicTo(centerX, middleY, innerLeft, middleY, innerLeft, innerY);
        animPath.cubicTo(innerLeft, quarterY, centerX, quarterY, centerX, eighthY);
        float innerRight = 3.0f * width / 4.0f;
        animPath.cubicTo(centerX, quarterY, innerRight, quarterY, innerRight, innerY);
        animPath.cubicTo(innerRight, middleY, centerX, middleY, centerX, stemTop);
        animPath.close();

        // tripleHeight / 4 is three quarters of the height. This small closed loop sits between
        // there and the middle.
        float loopY = tripleHeight / 4.0f + topSpace;
        animPath.moveTo(centerX, loopY);
        animPath.cubicTo(innerRight, loopY, 7.0f * width / 8.0f, middleY, centerX, middleY);
        animPath.cubicTo(width / 8.0f, middleY, innerLeft, loopY, centerX, loopY);
        animPath.close();
    }

    private void buildArcPath() {
        int animWidth = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardWidth;
        int animHeight = findViewById(R.id.ps_frmPathAnimView).getHeight() - cardHeight * 2;
        float topSpace = cardHeight;

        animPath.reset();

        // The sweep of -180 to 180 degrees draws the top half of the oval, from the left side over
        // to the right. The box is moved down by a quarter of the height.
        animPath.addArc(new RectF(0, animHeight / 4.0f + topSpace, animWidth, animHeight + topSpace + animHeight / 4.0f), -180, 180);

        animPath.close();
    }

    private void buildStarPath() {
        int animWidth = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardWidth;
        int animHeight = findViewById(R.id.ps_frmPathAnimView).getHeight() - cardHeight * 2;
        float topSpace = cardHeight;
        int angleStep = 72;

        animPath.reset();

        float centerXOrvalNeg = animWidth / 2.0f;
        float centerYOrvalNeg = animHeight / 2.0f;

        for (int i = 0; i < 5; i++) {
            // The radius is half the width for both x and y, so the points lie on a circle. With a
            // step of 72 degrees, five points make a pentagon.
            float x = (float) (centerXOrvalNeg + centerXOrvalNeg * Math.cos(Math.toRadians(i * angleStep)));
            float y = (float) (centerYOrvalNeg + centerXOrvalNeg * Math.sin(Math.toRadians(i * angleStep)));

            if (i == 0) {
                animPath.moveTo(x, y + topSpace);
            } else {
                animPath.lineTo(x, y + topSpace);
            }
        }

        animPath.close();
    }

    private void buildStarOutlinePath() {
        int animWidth = findViewById(R.id.ps_frmPathAnimView).getWidth() - cardWidth;
        int animHeight = findViewById(R.id.ps_frmPathAnimView).getHeight() - cardHeight * 2;
        float topSpace = cardHeight;
        int angleStep = 72;

        animPath.reset();

        float centerXOrvalPos = animWidth / 2.0f;
        float centerYOrvalPos = animHeight / 2.0f;

        float centerXOrvalNeg = centerXOrvalPos / 2.0f;

        for (int i = 0; i < 5; i++) {
            // angleStep / 2 is whole-number division, giving 36. The outer points therefore start
            // 36 degrees off the x-axis.
            double angle = Math.toRadians(i * angleStep + angleStep / 2);
            // inner point lies 36 degrees further on
            double innerAngle = angle + 0.6283185307179586;

            float x1 = (float) (centerXOrvalPos + centerXOrvalPos * Math.cos(angle));
            float y1 = (float) (centerYOrvalPos + centerXOrvalPos * Math.sin(angle));

            // The inner points use half the outer radius, placed halfway between two outer points.
            float x2 = (float) (centerXOrvalPos + centerXOrvalNeg * Math.cos(innerAngle));
            float y2 = (float) (centerYOrvalPos + centerXOrvalNeg * Math.sin(innerAngle));

            if (i == 0) {
                animPath.moveTo(x1, y1 + topSpace);
            } else {
                animPath.lineTo(x1, y1 + topSpace);
            }
            animPath.lineTo(x2, y2 + topSpace);
        }

        animPath.close();
    }

    /**
     * After 7 seconds animFrame is reset to 0. Any timer still pending is cancelled first.
     */
    private void startSoundResetTimer() {
        cancelHintTimer();
        hintHandler = new ActivityHandler(SolitairePyramidPlaying.this, "soundResetHandler");
        hintHandler.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {
                animFrame = 0;
            }
        }, 7000L);
    }

    private void calculateCardSize() {
        // Available height: screen total - header(65) - footer(80) - banner ad height
        cardSpacing = GamePreferences.getPortraitHeight() - (BaseGameActivity.scaleSize(65) + BaseGameActivity.scaleSize(80) + AdSize.BANNER.getHeightInPixels(getApplicationContext()));
        frameInnerWidth = GamePreferences.getPortraitWidth();
        if (GameUtils.soundEnabled) {
            Log.d("__JAINIL_TEST__", "frm inner height -----> " + cardSpacing);
            Log.d("__JAINIL_TEST__", "frm inner width -----> " + frameInnerWidth);
        }
        // Calculate width needed per card
        cardWidth = (int) ((frameInnerWidth - (cardSpacing2 * 8)) / 7f);
        cardHeight = (int) (cardWidth / cardAspectRatio);
        // The board needs about 2.9 card heights. If that is more than half the available height,
        // the card height is recalculated from the height instead and the width follows from the
        // aspect ratio.
        int totalWidthUses = (int) (((cardHeight * 2.9f)));

        if (totalWidthUses > (cardSpacing / 2f)) {
            if (GameUtils.soundEnabled)
                Log.d("__JAINIL_TEST__", "totalWidthUses > mainFrmWidth " + totalWidthUses);
            cardHeight = (int) ((cardSpacing / 2f) / 2.9f);
            cardWidth = (int) ((cardHeight * cardAspectRatio));
        }
        if (GameUtils.soundEnabled)
            Log.d("__JAINIL_TEST__", "card final height -----> " + cardHeight);
        if (GameUtils.soundEnabled)
            Log.d("__JAINIL_TEST__", "card final width -----> " + cardWidth);
        // The arrow, circle and diamond paths of the won-game show read the card size as cardW
        // and cardH.
        cardW = cardWidth;
        cardH = cardHeight;
    }
    //------------------------------ANIMATION------------------------------

    int stepCount;
    private LinearLayout hintLayout;
    private ImageView[] jSlotViews;
    private ImageView iPileView;
    ActivityHandler autoHintHandler;
    CountDownTimer gameTimer;
    int hintSlot = 0;
    Handler uiHandler = new Handler();
    private boolean gameFinished = false;

    /**
     * Finds a hint for the hint button. It prefers a recorded move, then checks whether the stock
     * or waste can still pair with the pyramid, and otherwise reports that no moves remain.
     */
    private void showHint(boolean isThreeCall) {
        // collectHints() has to run first, because the branch below reads moveHistory as the list
        // of candidate moves.
        collectHints();

        boolean haveHint = false;
        hintSlot = 0;
        undoCount = 0;
        // undoCount holds how many candidate moves were collected; the zero assignment just above
        // is overwritten right away.
        undoCount = moveHistory.size();


        // When at least one candidate exists, only the first one is shown, with hintSlot set to 1.
        if (moveHistory.size() > 0) {

            hintSlot++;
            CardMove move = moveHistory.get(0);
            applyMove(move, hintSlot);
        } else {

            // Drawing can help only while cards remain in the stock or draws are left. With both
            // at zero this block is skipped, and haveHint stays false.
            if (stockCards.size() != 0 || drawsLeft != 0) {
                if (stockCards.size() > 0) {
                    stockCardsLoop:
                    for (SolitaireCardView pyramidCard : pyramidCards2) {
                        if (pyramidCard != null && pyramidCard.getisOpen()) {
                            for (SolitaireCardView stockCard : stockCards) {

                                // A pair counts when the ranks sum to 13, for example 6 and 7, or
                                // 12 and 1. A stock card of rank 13 counts on its own. Only
                                // pyramid cards flagged open are tested.
                                if (pyramidCard.getRank() + stockCard.getRank() == 13 || stockCard.getRank() == 13) {
                                    haveHint = true;
                                    break stockCardsLoop;
                                }

                            }
                        }

                        // The labelled break already leaves both loops, so this check only matters
                        // if the inner loop finishes without a match.
                        if (haveHint) {
                            break stockCardsLoop;
                        }
                    }
                }

                if (wasteCards.size() > 0) {
                    wasteCardsLoop:
                    for (SolitaireCardView pyramidCard : pyramidCards2) {

                        if (pyramidCard != null && pyramidCard.getisOpen()) {
                            for (SolitaireCardView stockCard : wasteCards) {


                                // The same rank rule is applied to the waste pile, so a usable
                                // waste card also leads to the draw notification.
                                if (pyramidCard.getRank() + stockCard.getRank() == 13 || stockCard.getRank() == 13) {
                                    haveHint = true;
                                    break wasteCardsLoop;

                                }

                            }
                        }

                        if (haveHint) {
                            break wasteCardsLoop;
                        }
                    }
                }
            }


            // A usable stock or waste card produces a "draw" notification instead of a board move.
            if (haveHint) {
                if (GameUtils.soundEnabled) Log.d("DEMO_HINT", "Flag");
                showDrawNotification();
            } else {
                if (GameUtils.soundEnabled)
                    Log.d("DEMO_HINT", "(Flag) else");
                // Calls flagged isThreeCall re-enable the hint button and stop here, so neither
                // the dialog nor the toast appears.
                if (isThreeCall) {
                    hintLayout.setEnabled(true);
                    return;
                }

                // The no-moves dialog stops the auto-hint, the hint timer and the game timers
                // first, so none of them fires while the dialog is open.
                if (GamePreferences.isGameOverPromptsPs()) {
                    cancelAutoHint();
                    cancelHintTimer();
                    stopTimers();
                    engine = (new NoMoreMovesDialog(this)).setOnNewGameListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            // A new game starts only after the app-open ad is dismissed. The score
                            // and timer are reset before resetGame2().
                            GamePreferences.getInstance().getAppOpenManager().showAd(new EvdaNex.AdCallback() {
                                @Override
                                public void onAdDismissed(boolean isRewarded) {
                                    super.onAdDismissed(isRewarded);
                                    resetTimer();
                                    score = 0;
                                    TextView scoreTV = (TextView) findViewById(R.id.ps_tvScoreValue);
                                    scoreTV.setText("0");
                                    resetGame2();
                                    dismissDialogAndContinue(false);
                                }
                            });
                        }
                    }).setOnGoBackListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            // Going back restores what the dialog stopped: the hint button, the
                            // next check, the idle timer and the auto-hint.
                            super.onUpdate();
                            hintLayout.setEnabled(true);
                            scheduleNextCheck();
                            startIdleTimer();
                            restartAutoHint(true);
                        }
                    });
                } else {
                    // Without the dialog, a toast is shown and the button is re-enabled so the
                    // player can ask again.
                    hintLayout.setEnabled(true);
                    ArrayList<String> hintTexts = new ArrayList<String>();
                    hintTexts.add(getResources().getString(R.string.no_more_move));
                    new ToastHelper(this, hintTexts, null);
                }
            }
        }
    }

    /**
     * The handler is paused, cleared and set to null. Calling this again does nothing because of
     * the null check.
     */
    private void cancelHintTimer() {
        if (hintHandler != null) {
            hintHandler.pause();

            hintHandler.removeCallbacksAndMessages(null);
            hintHandler = null;
        }
    }

    /**
     * Clears the shared static runner before finishing, so nothing queued on it runs after the
     * activity closes.
     */
    private void exitGame() {
        if (delayedRunner != null) {
            delayedRunner.pause();

            delayedRunner.removeCallbacksAndMessages(null);

            delayedRunner = null;
        }
        // The coin countdown value is saved before the countdown is cancelled.
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (coinManager != null)
            coinManager.cancelCountdown();
        finish();
    }

    /**
     * Takes the number after the first underscore, so "x_12" gives 12. It throws if there is no
     * underscore or if that part is not an integer.
     */
    private int parseCardIndex(String cardName) {

        return Integer.valueOf(cardName.split("_")[1]);


    }

    /**
     * Flips every pyramid card with a two-half Y rotation, row by row, and calls callback once the
     * set at the end of the list finishes.
     */
    private void flipPyramidCards(final ActionCallback callback) {

        ArrayList<AnimatorSet> list = new ArrayList<>();

        // The list is filled in reverse, so list entry 0 belongs to pyramid index 27 and the last
        // entry belongs to index 0.
        for (int i = pyramidCards2.size() - 1; i >= 0; i--) {

            // Animate flip for each card with a delay
            final SolitaireCardView card = pyramidCards2.get(i);
            final int cardIndex = i;
            // Only indices 21 to 27, the seventh row, are marked open. The same range gets the
            // touch listener when its flip ends.
            if (i < 28 && i > 20) {
                card.setIsOpen(true);

            }


            AnimatorSet animatorSet;

            // First half of the flip: rotate Y from 0° to -90° (hiding the back)
            ObjectAnimator flipHalf1 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0f, -90f);

            // Swap the card face once the first half has finished
            flipHalf1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The face is redrawn at the -90° point, when the card is edge-on, so the swap
                    // is not visible.
                    card.refreshCard();
                }
            });

            // Second half of the flip: rotate Y from 90° back to 0° (showing the front)
            ObjectAnimator flipHalf2 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 90f, 0f);

            // Chain both halves of the flip together
            animatorSet = new AnimatorSet();
            animatorSet.playSequentially(flipHalf1, flipHalf2);
            // On an AnimatorSet this duration applies to each child, so one full flip takes 400
            // ms.
            animatorSet.setDuration(200); // Duration of each half
            animatorSet.setInterpolator(new LinearInterpolator()); // For smooth animation

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (cardIndex < 28 && cardIndex > 20) {
                        card.setOnTouchListener(touchListener);

                    }

                }
            });
            list.add(animatorSet);

        }

        if (list.size() > 0) {
            // The callback is attached to the set built last, for pyramid index 0. It starts in
            // the seventh iteration of the row loop, so its delay is 600 ms.
            list.get(list.size() - 1).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (callback != null) {
                        callback.onComplete();
                    }

                }
            });
            // Each pyramid row starts 100 ms after the previous one
            int num = 0;
            // The rows hold 1 + 2 + ... + 7 = 28 views, so 28 sets are started. pyramidCards2 must
            // hold at least 28 entries, or list.get(num) throws.
            for (int i = 0; i < pyramidRows.length; i++) {

                for (int j = 0; j < pyramidRows[i].length; j++) {

                    list.get(num).setStartDelay(i * 100);
                    list.get(num).start();
                    num++;
                }
            }
        }

    }

    /**
     * Resets hint, timer and notification state, then deals. With the deal animation off,
     * callback.onStart() runs at once. Otherwise it runs through the delayed runner.
     */
    private void dealNewGame(final GameEventCallbacks callback) {
        findViewById(R.id.ps_tvNotification).setVisibility(View.INVISIBLE);
        clearHighlights();
        isBusy = false;
        cancelAutoHint();
        cancelHintTimer();
        stopTimers();
        // The previous game's result is saved before the deal, after the timers are stopped.
        saveGameResult();

        hintLayout.setEnabled(false);
        SoundManager.getInstance(SolitairePyramidPlaying.this).playSound(SoundManager.solitaireWinSound);
        if (!GamePreferences.isWinAnimPs()) {
            if (callback != null)
                callback.onStart();
        } else {
            isDealt = true;


            // The delays are 0, 120, ..., 6120 ms for 52 cards. They are appended on each call and
            // never cleared here, so index 0 is always 0.
            for (int i = 0; i < 52; i++) {

                long time = (long) i * 120;
                dealDelays.add(time);

            }
            findViewById(R.id.ps_frmUserCard1).setScaleX(1);
            findViewById(R.id.ps_frmUserCard1).setScaleY(1);
            findViewById(R.id.ps_frmUserCard1).setVisibility(View.VISIBLE);

            // The 52 deal cards are created and added to the frame only once, then reused on later
            // deals.
            if (dealCards == null || dealCards.size() == 0) {
                dealCards = new ArrayList<>();
                for (int i = 0; i < 52; i++) {
                    SolitaireCardView dealCard = new SolitaireCardView(this);
                    dealCard.setCard(SolitaireCardView.cardCodes[i], cardHeight, cardWidth);
                    dealCard.setLayoutParams(new FrameLayout.LayoutParams(cardWidth, cardHeight));
                    ((FrameLayout) findViewById(R.id.ps_frmUserCard1)).addView(dealCard);

                    dealCards.add(dealCard);
                }
            }


            // Dealing starts from the last card in the list. This is set before the shuffle, so it
            // points at whichever card ends up last.
            currentCardIndex = dealCards.size() - 1;
            ((FrameLayout) findViewById(R.id.ps_frmUserCard1)).bringToFront();

            // Every card is redrawn and hidden before the shuffle, so cards left over from an
            // earlier deal don't show.
            for (int i = 0; i < dealCards.size(); i++) {
                dealCards.get(i).refreshCard();
                dealCards.get(i).setVisibility(View.INVISIBLE);
            }

            Collections.shuffle(dealCards);

            // Select a random animation path
            Random random = new Random();
            // nextInt(12) gives 0 to 11, and each value selects exactly one path builder below.
            int choice = random.nextInt(12); // 12 available paths

            if (choice == 0) {
                buildDiamondPath();
            } else if (choice == 1) {
                buildCurvePath();
            } else if (choice == 2) {
                buildCurvePath2();
            } else if (choice == 3) {
                buildCirclePath();
            } else if (choice == 4) {
                buildArcPath();
            } else if (choice == 5) {
                buildTrianglePath();
            } else if (choice == 6) {
                buildStarOutlinePath();
            } else if (choice == 7) {
                buildStarPath();
            } else if (choice == 8) {
                buildHexagonPath();
            } else if (choice == 9) {
                buildOctagonPath();
            } else if (choice == 10) {
                buildArrowPath();
            } else if (choice == 11) {
                buildCrossPath();
            }


            dealCard(dealCards.get(currentCardIndex), dealDelays.get(0), new GameEventCallbacks() {
                @Override
                public void onStart() {
                    super.onStart();

                }
            });

            // The deal frame grows to 1.2 and then shrinks to 0 over 1.5 s, taking the dealt cards
            // out of view.
            ObjectAnimator animationx = ObjectAnimator.ofFloat(findViewById(R.id.ps_frmUserCard1), View.SCALE_X, 1.0f, 1.2f, 0f);
            ObjectAnimator animationy = ObjectAnimator.ofFloat(findViewById(R.id.ps_frmUserCard1), View.SCALE_Y, 1.0f, 1.2f, 0f);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animationx, animationy);

            animatorSet.setDuration(1500);
            animatorSet.setInterpolator(new LinearInterpolator());

            // The scale-out and callback are posted 5000 ms later, only when delayedRunner exists.
            // Without it, callback never runs in the animated branch.
            if (SolitairePyramidPlaying.delayedRunner != null) {
                SolitairePyramidPlaying.delayedRunner.postDelayedOrQueue(new PyramidAnimationStartRunnable(this, animatorSet, callback), 5000L);
            }


        }
    }

    private void initCardNames() {
        cardCodes = new ArrayList<>(Arrays.asList(SolitaireCardView.cardCodes));
    }

    /**
     * Binds the 28 pyramid slots, both grouped by row and as a flat list. Both follow card ids 1
     * to 28, so flat index n is the same card as the row-major position n.
     */
    private void bindViews() {


        adBanner = (AdView) findViewById(R.id.ps_adBanner);
        // The banner is tagged FALSE on setup.
        adBanner.setTag(Boolean.FALSE);
        // ==== Pyramid row 1 ====
        pileViews = new ImageView[]{
                (ImageView) findViewById(R.id.ps_iv_card_1)
        };


        // ==== Pyramid row 2 ====
        handViews = new ImageView[]{
                (ImageView) findViewById(R.id.ps_iv_card_2),
                (ImageView) findViewById(R.id.ps_iv_card_3)
        };

        // ==== Pyramid row 3 ====
        foundationViews = new ImageView[]{
                (ImageView) findViewById(R.id.ps_iv_card_4),
                (ImageView) findViewById(R.id.ps_iv_card_5),
                (ImageView) findViewById(R.id.ps_iv_card_6)
        };

        // ==== Pyramid row 4 ====
        iSlotViews = new ImageView[]{
                (ImageView) findViewById(R.id.ps_iv_card_7),
                (ImageView) findViewById(R.id.ps_iv_card_8),
                (ImageView) findViewById(R.id.ps_iv_card_9),
                (ImageView) findViewById(R.id.ps_iv_card_10)
        };

        // ==== Pyramid row 5 ====
        jSlotViews = new ImageView[]{
                (ImageView) findViewById(R.id.ps_iv_card_11),
                (ImageView) findViewById(R.id.ps_iv_card_12),
                (ImageView) findViewById(R.id.ps_iv_card_13),
                (ImageView) findViewById(R.id.ps_iv_card_14),
                (ImageView) findViewById(R.id.ps_iv_card_15)
        };

        // ==== Pyramid row 6 ====
        kSlotViews = new ImageView[]{
                (ImageView) findViewById(R.id.ps_iv_card_16),
                (ImageView) findViewById(R.id.ps_iv_card_17),
                (ImageView) findViewById(R.id.ps_iv_card_18),
                (ImageView) findViewById(R.id.ps_iv_card_19),
                (ImageView) findViewById(R.id.ps_iv_card_20),
                (ImageView) findViewById(R.id.ps_iv_card_21)
        };

        // ==== Pyramid row 7 ====
        faceViews = new ImageView[]{
                (ImageView) findViewById(R.id.ps_iv_card_22),
                (ImageView) findViewById(R.id.ps_iv_card_23),
                (ImageView) findViewById(R.id.ps_iv_card_24),
                (ImageView) findViewById(R.id.ps_iv_card_25),
                (ImageView) findViewById(R.id.ps_iv_card_26),
                (ImageView) findViewById(R.id.ps_iv_card_27),
                (ImageView) findViewById(R.id.ps_iv_card_28)
        };

        // ==== All pyramid slots in order ====
        slotViews = new ImageView[]{
                (ImageView) findViewById(R.id.ps_iv_card_1),
                (ImageView) findViewById(R.id.ps_iv_card_2),
                (ImageView) findViewById(R.id.ps_iv_card_3),
                (ImageView) findViewById(R.id.ps_iv_card_4),
                (ImageView) findViewById(R.id.ps_iv_card_5),
                (ImageView) findViewById(R.id.ps_iv_card_6),
                (ImageView) findViewById(R.id.ps_iv_card_7),
                (ImageView) findViewById(R.id.ps_iv_card_8),
                (ImageView) findViewById(R.id.ps_iv_card_9),
                (ImageView) findViewById(R.id.ps_iv_card_10),
                (ImageView) findViewById(R.id.ps_iv_card_11),
                (ImageView) findViewById(R.id.ps_iv_card_12),
                (ImageView) findViewById(R.id.ps_iv_card_13),
                (ImageView) findViewById(R.id.ps_iv_card_14),
                (ImageView) findViewById(R.id.ps_iv_card_15),
                (ImageView) findViewById(R.id.ps_iv_card_16),
                (ImageView) findViewById(R.id.ps_iv_card_17),
                (ImageView) findViewById(R.id.ps_iv_card_18),
                (ImageView) findViewById(R.id.ps_iv_card_19),
                (ImageView) findViewById(R.id.ps_iv_card_20),
                (ImageView) findViewById(R.id.ps_iv_card_21),
                (ImageView) findViewById(R.id.ps_iv_card_22),
                (ImageView) findViewById(R.id.ps_iv_card_23),
                (ImageView) findViewById(R.id.ps_iv_card_24),
                (ImageView) findViewById(R.id.ps_iv_card_25),
                (ImageView) findViewById(R.id.ps_iv_card_26),
                (ImageView) findViewById(R.id.ps_iv_card_27),
                (ImageView) findViewById(R.id.ps_iv_card_28)
        };

        // Row i holds i + 1 cards, and flipPyramidCards uses this shape for its per-row start
        // delays.
        pyramidRows = new ImageView[][]{
                {(ImageView) findViewById(R.id.ps_iv_card_1)},                              // Top row (1 card)
                {(ImageView) findViewById(R.id.ps_iv_card_2), (ImageView) findViewById(R.id.ps_iv_card_3)},                               // Second row (2 cards)
                {(ImageView) findViewById(R.id.ps_iv_card_4), (ImageView) findViewById(R.id.ps_iv_card_5), (ImageView) findViewById(R.id.ps_iv_card_6)},         // Third row (3 cards)
                {(ImageView) findViewById(R.id.ps_iv_card_7), (ImageView) findViewById(R.id.ps_iv_card_8), (ImageView) findViewById(R.id.ps_iv_card_9), (ImageView) findViewById(R.id.ps_iv_card_10)},
                {(ImageView) findViewById(R.id.ps_iv_card_11), (ImageView) findViewById(R.id.ps_iv_card_12), (ImageView) findViewById(R.id.ps_iv_card_13), (ImageView) findViewById(R.id.ps_iv_card_14), (ImageView) findViewById(R.id.ps_iv_card_15)},
                {(ImageView) findViewById(R.id.ps_iv_card_16), (ImageView) findViewById(R.id.ps_iv_card_17), (ImageView) findViewById(R.id.ps_iv_card_18), (ImageView) findViewById(R.id.ps_iv_card_19), (ImageView) findViewById(R.id.ps_iv_card_20), (ImageView) findViewById(R.id.ps_iv_card_21)},
                {(ImageView) findViewById(R.id.ps_iv_card_22), (ImageView) findViewById(R.id.ps_iv_card_23), (ImageView) findViewById(R.id.ps_iv_card_24), (ImageView) findViewById(R.id.ps_iv_card_25), (ImageView) findViewById(R.id.ps_iv_card_26), (ImageView) findViewById(R.id.ps_iv_card_27), (ImageView) findViewById(R.id.ps_iv_card_28)}};

        stockView = (ImageView) findViewById(R.id.ps_iv_card_open_deck);
        wasteView = (ImageView) findViewById(R.id.ps_iv_card_close_deck);
        clickDeckView = (ImageView) findViewById(R.id.ps_iv_card_click_dack);
        iPileView = discardPileView = (ImageView) findViewById(R.id.ps_iv_card_match_dack);
        hintLayout = bottomRowLayout = (LinearLayout) findViewById(R.id.ps_linHint);
        boardLayout = (LinearLayout) findViewById(R.id.ps_linUndo);
    }


    /**
     * The runner is stored in a static field and replaced on each call. exitGame() clears it.
     */
    private void initGameHandler() {

        delayedRunner = new ActivityHandler(this, "GameHandler");
    }

    private static final int PYRAMID_ROW_1 = 1, PYRAMID_ROW_7 = 7;

    private static final int TOTAL_CARDS_IN_PYRAMID = 28;

    private static final int TOTAL_CARDS_IN_STOCK = 24;
    ScorecardPopup scorecardPopup;
    private boolean isHintAvailable = false,isBonusAvailable=false;
    private long timeValue = 10000L;


    /**
     * Stops the draw-button glow, the pause-button highlight and every card glow. It is safe to
     * call when none of them has started.
     */
    private void clearHighlights() {
        if (glowAnimator != null) {
            findViewById(R.id.ps_iv_draw_glow).setVisibility(View.INVISIBLE);
            glowAnimator.cancel();
        }
        if (highlightAnimator != null) {
            findViewById(R.id.ps_btn_pause_highlighting).setVisibility(View.INVISIBLE);
            highlightAnimator.cancel();
        }

        // The list is cleared only after the last card's glow has stopped, so no card is left
        // glowing.
        if (highlightedCards != null && highlightedCards.size() > 0)
            for (int i = 0; i < highlightedCards.size(); i++) {
                highlightedCards.get(i).stopGlow();
                if (i == highlightedCards.size() - 1) {
                    highlightedCards.clear();
                    break;
                }
            }
    }


    /**
     * Disables the main frame before the dialog closes, so no tap lands on the board during the
     * 500 ms before the new deal.
     */
    private void dismissDialogAndContinue(final boolean argFacebookAd) {
        setViewEnabled(findViewById(R.id.frmMain), false);
        if (gameDialog != null && gameDialog.isShowing()) gameDialog.dismiss();
        // When delayedRunner is null the deal never runs and the frame stays disabled.
        if (delayedRunner != null) delayedRunner.postDelayedOrQueue(new Runnable() {
            @Override
            public void run() {
                dealCards(argFacebookAd);
            }
        }, 500);
    }

    /**
     * Hint replay step that flies a highlighted copy of the card onto the waste position.
     */
    private void animateCardToStock(SolitaireCardView card) {
        SoundManager.getInstance(this).playSound(SoundManager.solitaireHintSound);

        float start[] = new float[2];
        float end[] = new float[2];

        start[0] = wasteView.getX();
        start[1] = wasteView.getY();

        currentCard = createMovingCard(card, start, true);
        currentCard.showHighlight();

        end[0] = wasteView.getX();
        end[1] = wasteView.getY();

        currentCard.bringToFront();

        AnimatorSet animSet = new AnimatorSet();

        ObjectAnimator animX = ObjectAnimator.ofFloat(currentCard, View.X, end[0]);
        ObjectAnimator animY = ObjectAnimator.ofFloat(currentCard, View.Y, end[1]);

        animSet.playTogether(animX, animY);
        animSet.setDuration(animDuration);

        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (currentCard != null) {
                    currentCard.setVisibility(View.INVISIBLE);
                    if (currentCard.getParent() != null) {
                        ((ViewGroup) currentCard.getParent()).removeView(currentCard);
                    }
                }

                // The head of moveHistory is the move just shown. Removing it makes the next move
                // the head.
                if (moveHistory.size() > 0) {
                    moveHistory.remove(0);
                }

                // The next move is replayed only while isHintShown is false. hintCount goes up
                // before the post, so applyMove gets the new count.
                if (moveHistory.size() > 0) {
                    if (!isHintShown) {
                        hintCount++;
                        if (delayedRunner != null)
                            delayedRunner.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    if (moveHistory.size() > 0)
                                        applyMove(moveHistory.get(0), hintCount);
                                }
                            }, startTime);
                    }
                } else {
                    // When no moves are left, the replay ends by resetting the board.
                    resetBoard(false);
                }
            }
        });

        animSet.start();
    }

    /**
     * Hint replay step that moves a copy from the waste position to the stock position.
     */
    private void animateStockToWaste(SolitaireCardView cardStock, SolitaireCardView cardWaste) {
        SoundManager.getInstance(this).playSound(SoundManager.solitaireHintSound);

        float start[] = new float[2];
        float end[] = new float[2];

        start[0] = wasteView.getX();
        start[1] = wasteView.getY();

        currentCard = createMovingCard(cardStock, start, true);
        currentCard.showHighlight();

        end[0] = stockView.getX();
        end[1] = stockView.getY();

        currentCard.bringToFront();

        AnimatorSet animSet = new AnimatorSet();

        ObjectAnimator animX = ObjectAnimator.ofFloat(currentCard, View.X, end[0]);
        ObjectAnimator animY = ObjectAnimator.ofFloat(currentCard, View.Y, end[1]);

        animSet.playTogether(animX, animY);
        animSet.setDuration(animDuration);

        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (currentCard != null) {
                    currentCard.setVisibility(View.INVISIBLE);
                    if (currentCard.getParent() != null) {
                        ((ViewGroup) currentCard.getParent()).removeView(currentCard);
                    }
                }

                if (moveHistory.size() > 0) {
                    moveHistory.remove(0);
                }

                if (moveHistory.size() > 0) {
                    if (!isHintShown) {
                        hintCount++;
                        if (delayedRunner != null)
                            delayedRunner.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    if (moveHistory.size() > 0)
                                        applyMove(moveHistory.get(0), hintCount);
                                }
                            }, startTime);
                    }
                } else {
                    resetBoard(false);
                }
            }
        });

        animSet.start();
    }


    /**
     * Builds a deal on the given arrays. pyramidArray and pyramidCardSituationArray are parallel
     * and indexed 0 to 27 row by row from the top. It recurses until the stock has exactly 24
     * cards and the pyramid has 28 non-null entries. deckId is only used as the log tag.
     */
    private void distributeCards(String deckId, boolean shuffle, ArrayList<String> pyramidCardArray, ArrayList<String> dackCardArray, String[] pyramidArray, int[] pyramidCardSituationArray, int situationDeal, int situationHalf, int situationMatched) {


        // The match pass runs first, so the row refill below sees which slots are marked matched.
        processCardMatches(deckId, pyramidCardArray, dackCardArray, pyramidArray, pyramidCardSituationArray, situationDeal, situationHalf, situationMatched);

        // Debug dumps are gated on GameUtils.soundEnabled.
        if (GameUtils.soundEnabled) {
            Log.d(deckId, "  ");
            Log.d(deckId, "  ");
            Log.d(deckId, "3.distributeCards ---> [" + pyramidCardArray.size() + "] -- " + pyramidCardArray);

            String str = "";
            String str2 = "";
            for (int i = 0; i < pyramidArray.length; i++) {
                str += "," + pyramidArray[i];
                str2 += "," + pyramidCardSituationArray[i];
            }

            Log.d(deckId, "3.pyramidArray ---> [" + pyramidArray.length + "] -- " + str);
            Log.d(deckId, "3.pyramidCardSituationArray ---> [" + pyramidCardSituationArray.length + "] -- " + str2);
            Log.d(deckId, "3.dackCardArray ---> [" + dackCardArray.size() + "] -- " + dackCardArray);
        }
        // Walk the rows from the bottom; refill the row above a fully matched row
        int k = 27;
        // k starts at 27, the last slot of row 7, and goes down one per card. After the inner loop
        // it points at the last slot of the row above. Example: after row 7 (21 to 27), k is 20,
        // the end of row 6.
        for (int i = PYRAMID_ROW_7; i > 0; i--) {
            int count1 = 0;
            for (int j = 0; j < i; j++) {

                if (pyramidCardSituationArray[k] == situationMatched)
                    count1 += 1;

                k--;
            }

            boolean isFound = false;
            // Only a row whose every slot is matched refills the row above it. Row 1 has nothing
            // above it, so it is skipped.
            if (count1 == i && i != PYRAMID_ROW_1) {


                // Covers the i-1 slots of the row above. With i = 7 and k = 20 that is slots 15 to
                // 20. Only null slots are refilled, and each one is marked as dealt.
                for (int startIn = k - (i - 2); startIn <= k; startIn++) {

                    if (pyramidArray[startIn] == null) {
                        isFound = true;
                        pyramidArray[startIn] = pyramidCardArray.remove(0);
                        pyramidCardSituationArray[startIn] = situationDeal;
                    }


                }


                // Only one row is refilled per pass. Further rows wait for the recursive call.
                if (isFound) {
                    break;
                }

            }

        }


        if (GameUtils.soundEnabled) {
            Log.d(deckId, "  ");
            Log.d(deckId, "  ");
            Log.d(deckId, "4.distributeCards ---> [" + pyramidCardArray.size() + "] -- " + pyramidCardArray);

            String str = "";
            String str2 = "";
            for (int i = 0; i < pyramidArray.length; i++) {
                str += "," + pyramidArray[i];
                str2 += "," + pyramidCardSituationArray[i];
            }

            Log.d(deckId, "4.pyramidArray ---> [" + pyramidArray.length + "] -- " + str);
            Log.d(deckId, "4.pyramidCardSituationArray ---> [" + pyramidCardSituationArray.length + "] -- " + str2);
            Log.d(deckId, "4.dackCardArray ---> [" + dackCardArray.size() + "] -- " + dackCardArray);
        }

        // Cards left over go into the stock only once the pyramid is full and the stock is short.
        if (dackCardArray.size() < TOTAL_CARDS_IN_STOCK && countNonNull(pyramidArray) == TOTAL_CARDS_IN_PYRAMID) {


            if (shuffle) Collections.shuffle(dackCardArray);
            while (pyramidCardArray.size() > 0) {
                // This is the index that adds up to 13 with the head card's index. A head card
                // with index 13 gives 0 and goes in alone.
                int sITempCardIndex = 13 - parseCardIndex(pyramidCardArray.get(0));
                // The insertion point is drawn once, before any card is removed. For it to be
                // valid, dackCardArray must not be empty.
                int addCardPosition = new Random().nextInt(dackCardArray.size());
                if (sITempCardIndex != 0) {
                    boolean isCardOnSlot = false;

                    String playedCard = "";
                    for (int i = 0; i < pyramidCardArray.size(); i++) {

                        // Takes the first remaining card with the partner index, if there is one.
                        if (sITempCardIndex == parseCardIndex(pyramidCardArray.get(i))) {
                            playedCard = pyramidCardArray.remove(i);
                            isCardOnSlot = true;
                        }


                        if (isCardOnSlot) {
                            break;
                        }

                    }

                    if (!playedCard.equals("")) {
                        if (GameUtils.soundEnabled)
                            Log.d(deckId, "true " + playedCard + " -- addCardPosition --" + addCardPosition);
                        // Both cards are inserted at the same position, so playedCard ends up just
                        // before the head card. The two partners sit next to each other in the
                        // stock.
                        dackCardArray.add(addCardPosition, pyramidCardArray.remove(0));
                        dackCardArray.add(addCardPosition, playedCard);
                    } else {
                        if (GameUtils.soundEnabled)
                            Log.d(deckId, "true " + pyramidCardArray.get(0) + " -- addCardPosition --" + addCardPosition);
                        dackCardArray.add(addCardPosition, pyramidCardArray.remove(0));
                    }
                } else {
                    if (GameUtils.soundEnabled)
                        Log.d(deckId, "true " + pyramidCardArray.get(0) + " -- addCardPosition --" + addCardPosition);
                    dackCardArray.add(addCardPosition, pyramidCardArray.remove(0));
                }
            }
        }


        // With the stock exactly full, leftover cards fill the empty pyramid slots in index order.
        if (dackCardArray.size() == TOTAL_CARDS_IN_STOCK && countNonNull(pyramidArray) < TOTAL_CARDS_IN_PYRAMID) {
            for (int countImg = 0; countImg < pyramidArray.length; countImg++) {
                if (pyramidArray[countImg] == null && pyramidCardArray.size() > 0)
                    pyramidArray[countImg] = pyramidCardArray.remove(0);
            }

        }

        // Repeat until the stock and the pyramid are both full
        if (dackCardArray.size() != TOTAL_CARDS_IN_STOCK || countNonNull(pyramidArray) != TOTAL_CARDS_IN_PYRAMID) {
            distributeCards(deckId, shuffle, pyramidCardArray, dackCardArray, pyramidArray, pyramidCardSituationArray, situationDeal, situationHalf, situationMatched);
        }
    }



    /**
     * Shows the draw or recycle hint. hintActive stays true until the message hides after
     * animDuration.
     */
    private void showDrawNotification() {
        hintActive = true;
        SoundManager.getInstance(this).playSound(SoundManager.solitaireHintSound);

        // The recycle message appears only when the stock is empty and drawsLeft is not zero.
        // Otherwise the draw message appears.
        if (stockCards.size() == 0 && drawsLeft != 0) {
            ((TextView) findViewById(R.id.ps_tvNotification)).setText(Html.fromHtml(getResources().getString(R.string.recycle_remaining_cards)));
        } else {
            ((TextView) findViewById(R.id.ps_tvNotification)).setText(Html.fromHtml(getResources().getString(R.string.draw_new_card)));
        }
        startDrawGlowAnimation(false);

        findViewById(R.id.ps_tvNotification).setVisibility(View.VISIBLE);
        findViewById(R.id.ps_tvNotification).setAlpha(1);
        if (delayedRunner != null)
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    bottomRowLayout.setEnabled(true);
                    hintActive = false;
                    findViewById(R.id.ps_tvNotification).setVisibility(View.INVISIBLE);

                }
            }, animDuration);
    }


    /**
     * Scans the pyramid from the last slot to the first. It handles the first slot whose state
     * equals sITempCardIndex and which has a partner in ts_deckDraw, then returns. At most one
     * partner is placed per call.
     */
    private void dealFromPyramidSlots(String deckId, ArrayList<String> ts_deckDraw, String[] arrayCard, int[] cardPosition, int sITempCardIndex, int sIcardIndex, int situationDeal, int cardPositionAdd, ArrayList<String> removeDack) {

        int li;

        for (int i = arrayCard.length - 1; i >= 0; i--) {

            if (arrayCard[i] != null) {
                if (cardPosition[i] == sITempCardIndex) {


                    // li is the partner index that adds up to 13 with the slot card. A slot card
                    // with index 13 has none and is passed over.
                    li = 13 - parseCardIndex(arrayCard[i]);
                    if (li != 0) {
                        if (GameUtils.soundEnabled)
                            Log.d(deckId, "cardRank ---> " + li);
                        String str = "";
                        for (int index = 0; index < ts_deckDraw.size(); index++) {

                            // The first card in the draw list with that index is removed from the
                            // list.
                            if (li == parseCardIndex(ts_deckDraw.get(index))) {
                                str = ts_deckDraw.remove(index);
                                break;
                            }
                        }

                        if (!str.equals("")) {
                            // Read as (cardPositionAdd != 0 && !nextBoolean()) ||
                            // removeDack.size() >= 24. Once 24 cards are collected, the partner
                            // always goes into slot cardPositionAdd. Otherwise, with a nonzero
                            // slot, it is a random choice between that slot and removeDack.
                            if (cardPositionAdd != 0 && !new Random().nextBoolean() || removeDack.size() >= 24) {
                                if (GameUtils.soundEnabled)
                                    Log.d(deckId, "false " + str + " -- " + cardPositionAdd);
                                arrayCard[cardPositionAdd] = str;
                                cardPosition[cardPositionAdd] = situationDeal;
                                // Both the source slot and the target slot are marked as dealt.
                                cardPosition[i] = situationDeal;
                            } else {
                                if (GameUtils.soundEnabled)
                                    Log.d(deckId, "true " + str);
                                removeDack.add(str);
                                cardPosition[i] = situationDeal;
                            }
                            return;
                        }
                    }
                }
            }

        }
    }


    /**
     * Hint replay step that shows a copy of the card at the stock position.
     */
    private void animateCardToWaste(SolitaireCardView wasteCardView) {
        SoundManager.getInstance(this).playSound(SoundManager.solitaireHintSound);

        float start[] = new float[2];
        float end[] = new float[2];

        start[0] = stockView.getX();
        start[1] = stockView.getY();

        currentCard = createMovingCard(wasteCardView, start, true);
        currentCard.showHighlight();

        end[0] = stockView.getX();
        end[1] = stockView.getY();

        currentCard.bringToFront();

        AnimatorSet animSet = new AnimatorSet();

        ObjectAnimator animX = ObjectAnimator.ofFloat(currentCard, View.X, end[0]);
        ObjectAnimator animY = ObjectAnimator.ofFloat(currentCard, View.Y, end[1]);

        animSet.playTogether(animX, animY);
        animSet.setDuration(animDuration);

        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (currentCard != null) {
                    currentCard.setVisibility(View.INVISIBLE);
                    if (currentCard.getParent() != null) {
                        ((ViewGroup) currentCard.getParent()).removeView(currentCard);
                    }
                }

                if (moveHistory.size() > 0) {
                    moveHistory.remove(0);
                }

                if (moveHistory.size() > 0) {
                    if (!isHintShown) {
                        hintCount++;
                        if (delayedRunner != null)
                            delayedRunner.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    if (moveHistory.size() > 0)
                                        applyMove(moveHistory.get(0), hintCount);
                                }
                            }, startTime);
                    }
                } else {
                    resetBoard(false);
                }
            }
        });

        animSet.start();
    }

    /**
     * A 200 ms linear move to the stock position. PyramidMoveIDListener takes over when it ends.
     */
    private void moveCardToWaste(final SolitaireCardView argCard, final SolitaireCardView card) {
        argCard.bringToFront();

        float toX = stockView.getX();
        float toY = stockView.getY();

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(argCard, View.X, toX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(argCard, View.Y, toY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(200L);



        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new PyramidMoveIDListener(SolitairePyramidPlaying.this, card, argCard));

        animatorSet.start();

    }


    /**
     * Hint replay step that highlights a copy of the card at its own pyramid slot.
     * card.getCardIndex() must be a valid index into slotViews.
     */
    private void animateCardInPlace(SolitaireCardView card) {
        SoundManager.getInstance(this).playSound(SoundManager.solitaireHintSound);

        float start[] = new float[2];
        float end[] = new float[2];

        start[0] = slotViews[card.getCardIndex()].getX();
        start[1] = slotViews[card.getCardIndex()].getY();

        currentCard = createMovingCard(card, start, true);
        currentCard.showHighlight();

        end[0] = slotViews[card.getCardIndex()].getX();
        end[1] = slotViews[card.getCardIndex()].getY();

        currentCard.bringToFront();

        AnimatorSet animSet = new AnimatorSet();

        ObjectAnimator animX = ObjectAnimator.ofFloat(currentCard, View.X, end[0]);
        ObjectAnimator animY = ObjectAnimator.ofFloat(currentCard, View.Y, end[1]);

        animSet.playTogether(animX, animY);
        animSet.setDuration(animDuration);

        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (currentCard != null) {
                    currentCard.setVisibility(View.INVISIBLE);
                    if (currentCard.getParent() != null) {
                        ((ViewGroup) currentCard.getParent()).removeView(currentCard);
                    }
                }

                if (moveHistory.size() > 0) {
                    moveHistory.remove(0);
                }

                if (moveHistory.size() > 0) {
                    if (!isHintShown) {
                        hintCount++;
                        if (delayedRunner != null)
                            delayedRunner.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    if (moveHistory.size() > 0)
                                        applyMove(moveHistory.get(0), hintCount);
                                }
                            }, startTime);
                    }
                } else {
                    resetBoard(false);
                }
            }
        });

        animSet.start();
    }

    /**
     * A 200 ms linear move to the card's pyramid slot. PyramidMoveKDListener takes over when it
     * ends.
     */
    private void moveCardToPyramidSlot(final SolitaireCardView argCard, final SolitaireCardView card) {
        argCard.bringToFront();

        float toX = slotViews[card.getCardIndex()].getX();
        float toY = slotViews[card.getCardIndex()].getY();

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(argCard, View.X, toX);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(argCard, View.Y, toY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(200L);



        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new PyramidMoveKDListener(SolitairePyramidPlaying.this, card, argCard));

        animatorSet.start();

    }


    /**
     * Hint replay step that flies a copy from the card's pyramid slot to the waste position.
     * stockCard is not read here.
     */
    private void animatePyramidCardToStock(SolitaireCardView card, SolitaireCardView stockCard) {
        SoundManager.getInstance(this).playSound(SoundManager.solitaireHintSound);

        float start[] = new float[2];
        float end[] = new float[2];


        start[0] = slotViews[card.getCardIndex()].getX();
        start[1] = slotViews[card.getCardIndex()].getY();


        currentCard = createMovingCard(card, start, true);
        currentCard.showHighlight();

        end[0] = wasteView.getX();
        end[1] = wasteView.getY();

        currentCard.bringToFront();

        AnimatorSet animSet = new AnimatorSet();

        ObjectAnimator animX = ObjectAnimator.ofFloat(currentCard, View.X, end[0]);
        ObjectAnimator animY = ObjectAnimator.ofFloat(currentCard, View.Y, end[1]);

        animSet.playTogether(animX, animY);
        animSet.setDuration(animDuration);

        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (currentCard != null) {
                    currentCard.setVisibility(View.INVISIBLE);
                    if (currentCard.getParent() != null) {
                        ((ViewGroup) currentCard.getParent()).removeView(currentCard);
                    }
                }

                if (moveHistory.size() > 0) {
                    moveHistory.remove(0);
                }

                if (moveHistory.size() > 0) {
                    if (!isHintShown) {
                        hintCount++;
                        if (delayedRunner != null)
                            delayedRunner.postDelayedOrQueue(new Runnable() {

                                @Override
                                public void run() {
                                    if (moveHistory.size() > 0)
                                        applyMove(moveHistory.get(0), hintCount);
                                }
                            }, startTime);
                    }
                } else {
                    resetBoard(false);
                }
            }
        });

        animSet.start();
    }
    private boolean isUndoing = false;
    int spareCount;

    /**
     * The short 200 ms linear moves below slide a card onto a holder view; their listener classes
     * decide what happens once the card arrives.
     */
    private void moveCardToStock(final SolitaireCardView card, final SolitaireCardView solitaireCardView) {
        card.bringToFront();
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(card, View.X,
                wasteView.getX());
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(card, View.Y,
                wasteView.getY());

        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(xAnimator, yAnimator);
        ani.setDuration(200);
        ani.setInterpolator(new LinearInterpolator());
        ani.addListener(new PyramidMoveEGListener(SolitairePyramidPlaying.this, solitaireCardView, card));
        ani.start();
    }

    private void flyCardToWaste(final SolitaireCardView card, final SolitaireCardView solitaireCardView) {

        SoundManager.getInstance(SolitairePyramidPlaying.this).playSound(SoundManager.solitaireHintSound);
        float[] start = new float[2];
        float[] end = new float[2];
        start[0] = slotViews[card.getCardIndex()].getX();
        start[1] = slotViews[card.getCardIndex()].getY();

        // The moving copy starts at the card's slot position, not the card's current on-screen
        // position.
        currentCard = createMovingCard(card, start, true);
        currentCard.showHighlight();
        end[0] = stockView.getX();
        end[1] = stockView.getY();
        currentCard.bringToFront();

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(currentCard, View.X, end[0]);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(currentCard, View.Y, end[1]);

        animatorSet.playTogether(xAnimator, yAnimator);
        animatorSet.setDuration(animDuration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The temporary copy is hidden and detached so it does not stay over the stock or
                // slot after the move.
                if (currentCard != null) {
                    currentCard.setVisibility(View.INVISIBLE);
                    if (currentCard.getParent() != null) {
                        ((ViewGroup) currentCard.getParent()).removeView(currentCard);
                    }
                }

                // The move just animated is always the head of moveHistory; it is dropped before
                // the next one is looked at.
                if (moveHistory.size() > 0)
                    moveHistory.remove(0);

                // When moves remain the next one is played after startTime, unless a hint is
                // showing; when the list runs out the board is reset.
                if (moveHistory.size() > 0) {
                    if (!isHintShown) {
                        hintCount++;

                        if (delayedRunner != null) {
                            delayedRunner.postDelayedOrQueue(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // The list is checked again when the delayed task
                                            // runs, since it may have been emptied in the
                                            // meantime.
                                            if (moveHistory.size() > 0) {
                                                CardMove empty = moveHistory.get(0);
                                                applyMove(empty, hintCount);
                                            }

                                        }
                                    }, startTime
                            );
                        }
                    }
                } else {
                    resetBoard(false);
                }
            }
        });
        animatorSet.start();
    }

    private void returnCardToSlot(final SolitaireCardView card, final SolitaireCardView solitaireCardView) {
        card.bringToFront();
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(card, View.X,
                slotViews[solitaireCardView.getCardIndex()].getX());
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(card, View.Y,
                slotViews[solitaireCardView.getCardIndex()].getY());

        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(xAnimator, yAnimator);
        ani.setDuration(200);
        ani.setInterpolator(new LinearInterpolator());
        ani.addListener(new PyramidMoveKGListener(SolitairePyramidPlaying.this, solitaireCardView, card));
        ani.start();
    }

    private void moveCardToSlot(final SolitaireCardView card, final SolitaireCardView solitaireCardView) {

        SoundManager.getInstance(SolitairePyramidPlaying.this).playSound(SoundManager.solitaireHintSound);
        float[] start = new float[2];
        float[] end = new float[2];
        start[0] = slotViews[card.getCardIndex()].getX();
        start[1] = slotViews[card.getCardIndex()].getY();

        currentCard = createMovingCard(card, start, true);
        currentCard.showHighlight();
        end[0] = slotViews[solitaireCardView.getCardIndex()].getX();
        end[1] = slotViews[solitaireCardView.getCardIndex()].getY();
        currentCard.bringToFront();

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(currentCard, View.X, end[0]);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(currentCard, View.Y, end[1]);

        animatorSet.playTogether(xAnimator, yAnimator);
        animatorSet.setDuration(animDuration);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if (currentCard != null) {
                    currentCard.setVisibility(View.INVISIBLE);
                    if (currentCard.getParent() != null) {
                        ((ViewGroup) currentCard.getParent()).removeView(currentCard);
                    }
                }

                if (moveHistory.size() > 0)
                    moveHistory.remove(0);

                if (moveHistory.size() > 0) {
                    if (!isHintShown) {
                        hintCount++;

                        if (delayedRunner != null)
                            delayedRunner.postDelayedOrQueue(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (moveHistory.size() > 0) {
                                                CardMove empty = moveHistory.get(0);
                                                applyMove(empty, hintCount);
                                            }

                                        }
                                    }, startTime
                            );
                    }
                } else {
                    resetBoard(false);
                }
            }
        });
        animatorSet.start();
    }

    private void returnCardToStock(final SolitaireCardView card, final SolitaireCardView solitaireCardView) {
        card.bringToFront();
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(card, View.X,
                wasteView.getX());
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(card, View.Y,
                wasteView.getY());

        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(xAnimator, yAnimator);
        ani.setDuration(200);
        ani.setInterpolator(new LinearInterpolator());
        ani.addListener(new PyramidMoveEJListener(SolitairePyramidPlaying.this, solitaireCardView, card));
        ani.start();
    }


    /**
     * Flips open the top stock card, then flips the pyramid cards, and only after that gives
     * control back to the player; the stock must not be empty when this is called.
     */
    private void revealWasteTop() {
        final SolitaireCardView card = stockCards.get(stockCards.size() - 1);

        card.setIsOpen(true);
        card.bringToFront();
        // The flip is done in two halves: turn the card edge-on to -90, redraw its face, then turn
        // from 90 back to 0, so the face change happens while the card is invisible edge-on.
        ObjectAnimator rotate1 = ObjectAnimator.ofFloat(card, "rotationY", 0,
                -90);
        rotate1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                card.refreshCard();
            }
        });
        ObjectAnimator rotate2 = ObjectAnimator.ofFloat(card, "rotationY", 90,
                0);
        AnimatorSet ani = new AnimatorSet();
        ani.playSequentially(rotate1, rotate2);
        ani.setDuration(200);
        ani.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        // The outer set wraps the flip so its end listener fires only after both halves have
        // finished.
        animatorSet.playSequentially(ani);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                flipPyramidCards(new ActionCallback() {
                    @Override
                    public void onComplete() {
                        // The draw button and arrow come back and input is enabled only after the
                        // pyramid flip finishes, so no draw can start partway through.
                        findViewById(R.id.ps_btn_draw).setVisibility(View.VISIBLE);
                        findViewById(R.id.ps_iv_center_arrow).setVisibility(View.VISIBLE);
                        drawAnimating = false;
                        BaseGameActivity.setViewsEnabled(findViewById(R.id.frmMain), true);
                        // Only the new top stock card gets the touch listener; the stock may be
                        // empty by now.
                        if (stockCards.size() > 0) {
                            stockCards.get(stockCards.size() - 1).setOnTouchListener(
                                    touchListener);
                        }
                    }
                });

            }
        });

        animatorSet.start();
    }

    private void returnCardToWaste(final SolitaireCardView card, final SolitaireCardView solitaireCardView) {
        card.bringToFront();
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(card, View.X,
                stockView.getX());
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(card, View.Y,
                stockView.getY());

        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(xAnimator, yAnimator);
        ani.setDuration(200);
        ani.setInterpolator(new LinearInterpolator());
        ani.addListener(new PyramidMoveIJListener(SolitairePyramidPlaying.this, solitaireCardView, card));
        ani.start();
    }

    /**
     * bestTime is used here as the move counter shown in the moves text view.
     */
    private void incrementMoveCount() {
        bestTime++;
        TextView tvMoveCount = (TextView) findViewById(R.id.ps_tvMovesValue);
        tvMoveCount.setText(bestTime + "");
    }

    private void restoreCardToSlot(final SolitaireCardView card, final SolitaireCardView solitaireCardView) {
        card.bringToFront();
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(card, View.X,
                slotViews[solitaireCardView.getCardIndex()].getX());
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(card, View.Y,
                slotViews[solitaireCardView.getCardIndex()].getY());

        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(xAnimator, yAnimator);
        ani.setDuration(200);
        ani.setInterpolator(new LinearInterpolator());
        ani.addListener(new PyramidMoveKJListener(SolitairePyramidPlaying.this, solitaireCardView, card));
        ani.start();
    }

    final void flyCardToLeftHolder(final SolitaireCardView card) {
        float[] start = new float[2];
        float[] end = new float[2];
        start[0] = card.getX();
        start[1] = card.getY();

        end[0] = clickDeckView.getX();
        end[1] = clickDeckView.getY();

        card.bringToFront();

        Path arcPath = new Path();

        arcPath.reset();
        arcPath.moveTo(start[0], start[1]);
        // The second control point pulls the curve three card heights above the midpoint height,
        // giving the card a high arc before it lands on the holder.
        arcPath.cubicTo(start[0], start[1],
                end[0],
                (start[0] + end[0]) / 2.0f - (cardHeight) * 3.0f, end[0],
                end[1]);
        arcPath.setFillType(Path.FillType.EVEN_ODD);
        ValueAnimator anim;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later the card is animated along the arc directly, setting X and Y
            // together from the path.
            anim = ObjectAnimator.ofFloat(card, View.X, View.Y, arcPath);
        } else {
            // Older devices cannot animate along a path directly: sample it into points
            final PathMeasure pathMeasure = new PathMeasure(arcPath, false);
            final float pathLength = pathMeasure.getLength();
            float points[] = new float[]{0f, 0f};
            // 400 samples give a smooth curve; each step moves the card to one precomputed point,
            // so the last point reached is index 399, just short of the path end.
            final int numPoints = 400;
            final PointF[] pointFArray = new PointF[numPoints];

            for (int i = 0; i < numPoints; i++) {
                pathMeasure.getPosTan(pathLength * i / numPoints, points, null);
                pointFArray[i] = new PointF(points[0], points[1]);
            }

            // The range stops at numPoints - 1 so the animated value always indexes inside
            // pointFArray.
            anim = ValueAnimator.ofInt(0, numPoints - 1);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int pos = (Integer) animation.getAnimatedValue();
                    card.setX(pointFArray[pos].x);
                    card.setY(pointFArray[pos].y);
                }
            });

        }
        anim.setDuration(900);

        // 1080 degrees is three full turns, so the card lands in the same orientation it started
        // with.
        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(card, View.ROTATION, 1080);
        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(anim, rotateAnimation);
        ani.setDuration(900);
        ani.setInterpolator(new LinearInterpolator());
        ani.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Input stays disabled for the whole flight; it is switched back on only in
                // onAnimationEnd.
                isInputEnabled = false;

                if (stockCards.size() > 0) {
                    flipStockCard(card);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                isInputEnabled = true;

                // The end-of-game check runs only after the card has landed, so the final card is
                // seen arriving before the board is disabled.
                if (isBoardCleared()) {
                    BaseGameActivity.setViewsEnabled(findViewById(R.id.frmMain), false);
                    endGame();
                }

            }
        });
        ani.start();
    }

    final void flyCardToRightHolder(final SolitaireCardView card) {
        float[] start = new float[2];
        float[] end = new float[2];
        start[0] = card.getX();
        start[1] = card.getY();

        end[0] = iPileView.getX();
        end[1] = iPileView.getY();

        card.bringToFront();

        Path arcPath = new Path();

        arcPath.reset();
        arcPath.moveTo(start[0], start[1]);
        arcPath.cubicTo(start[0], start[1],
                end[0],
                (start[0] + end[0]) / 2.0f - (cardHeight) * 3.0f, end[0],
                end[1]);
        arcPath.setFillType(Path.FillType.EVEN_ODD);
        ValueAnimator anim;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            anim = ObjectAnimator.ofFloat(card, View.X, View.Y, arcPath);
        } else {
            // Older devices cannot animate along a path directly: sample it into points
            final PathMeasure pathMeasure = new PathMeasure(arcPath, false);
            final float pathLength = pathMeasure.getLength();
            float points[] = new float[]{0f, 0f};
            final int numPoints = 400;
            final PointF[] pointFArray = new PointF[numPoints];

            for (int i = 0; i < numPoints; i++) {
                pathMeasure.getPosTan(pathLength * i / numPoints, points, null);
                pointFArray[i] = new PointF(points[0], points[1]);
            }

            anim = ValueAnimator.ofInt(0, numPoints - 1);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int pos = (Integer) animation.getAnimatedValue();
                    card.setX(pointFArray[pos].x);
                    card.setY(pointFArray[pos].y);
                }
            });

        }
        anim.setDuration(900);

        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(card, View.ROTATION, 1080);
        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(anim, rotateAnimation);
        ani.setDuration(900);
        ani.setInterpolator(new LinearInterpolator());
        ani.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                if (stockCards.size() > 0) {
                    flipStockCard(card);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                isInputEnabled = true;

                if (isBoardCleared()) {
                    BaseGameActivity.setViewsEnabled(findViewById(R.id.frmMain), false);
                    endGame();
                }
            }
        });
        ani.start();
    }

    final void playParticleEffect() {
        if(GameUtils.soundEnabled) {
            Log.d("ParticalAnimation", "ParticalAnimation: " + animFrame);
        }
        SoundManager.getInstance(SolitairePyramidPlaying.this).playSound(SoundManager.solitairePlaceSoundIds[animFrame]);
        startSoundResetTimer();

        // The sound index stops advancing at the last entry
        if (animFrame == 12) {
            animFrame = 12;
        } else {
            animFrame = animFrame + 1;
        }

    }

    private void addCardToPlayed(final SolitaireCardView card) {

        // Touch is removed from every waste card before the new one is added, so only the newest
        // waste card can ever be dragged.
        for (SolitaireCardView cardView : wasteCards) {
            cardView.setOnTouchListener(null);
        }
        wasteCards.add(card);
        card.setIsOpen(true);

        float[] end = new float[2];
        end[0] = stockView.getX();
        end[1] = stockView.getY();

        card.bringToFront();

        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(card, View.X,
                end[0]);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(card, View.Y,
                end[1]);

        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(xAnimator, yAnimator);
        ani.setDuration(150);
        ani.setInterpolator(new LinearInterpolator());
        ani.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // With the stock empty no flip animation runs, so this end callback is the one
                // that clears adInProgress.
                if (stockCards.size() <= 0) {
                    adInProgress = false;
                }

                updateDrawButtons();

            }
        });
        ani.start();

        // With cards left in the stock, its top card is flipped open 50 ms after the move starts;
        // adInProgress is cleared when that flip ends.
        if (stockCards.size() > 0) {
            final SolitaireCardView top = stockCards.get(stockCards.size() - 1);

            // This flip turns from 0 to 90 and back from -90 to 0, the mirror of the flip in
            // revealWasteTop.
            ObjectAnimator rotate1 = ObjectAnimator.ofFloat(top, "rotationY", 0,
                    90);
            rotate1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    top.bringToFront();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    top.setIsOpen(true);
                    top.refreshCard();

                    // The stock is read again here because it may have changed during the 50 ms
                    // delay and the flip.
                    if (stockCards.size() > 0) {
                        stockCards.get(stockCards.size() - 1).setOnTouchListener(
                                SolitairePyramidPlaying.this.touchListener);
                    }
                }
            });

            ObjectAnimator rotate2 = ObjectAnimator.ofFloat(top, "rotationY", -90,
                    0);

            AnimatorSet ani2 = new AnimatorSet();
            ani2.playSequentially(rotate1, rotate2);
            ani2.setDuration(150);
            ani2.setStartDelay(50);
            ani2.setInterpolator(new LinearInterpolator());
            ani2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    adInProgress = false;
                }

            });
            ani2.start();

        } else {
            updateDrawButtons();
            // With no stock and no draws left, adInProgress is cleared at once; with draws
            // remaining it is left for the move's end callback to clear.
            if (drawsLeft == 0) {
                adInProgress = false;
            }
        }


    }

    /**
     * Undoes the latest MeldPair; while isAnimating2 stays true, each finished undo starts the
     * next, so several moves can be undone in a row.
     */
    private void undoLastMove() {
        if (moveHistory2.size() > 0) {
            isUndoing = true;
            revertMove(new CardPile() {
                @Override
                public void onComplete() {
                    // The entry is removed only after revertMove reports completion, so the
                    // reverted move is still the last element while it animates back.
                    if (moveHistory2.size() > 0)
                        moveHistory2.remove(moveHistory2.size() - 1);

                    // An undo also counts as a move, so the counter rises rather than falls.
                    incrementMoveCount();
                    if (isAnimating2) {
                        undoLastMove();
                    } else {
                        isUndoing = false;
                    }

                }
            });
        } else {
            // With an empty history the undo flag is cleared at once, so a queued chain of undos
            // ends cleanly.
            isUndoing = false;
        }
    }

    /**
     * drawsLeft starts at 5 and is shown in the stock run counter after each recycle. At 0 the
     * counter is hidden.
     */
    int rowMarker;


    private ImageView discardPileView;
    private ImageView[] leftSlotViews;
    private ImageView[] middleSlotViews;
    private ImageView[] rightSlotViews;


    /**
     * This flies a card along a curve to the click deck while it spins. Input is blocked for the
     * 900 ms flight.
     */
    final void flyCardToClickDeck(final SolitaireCardView card) {
        float[] returnedBundle = new float[2];
        final float[] returnedBundle1 = new float[2];

        returnedBundle[0] = card.getX();
        returnedBundle[1] = card.getY();
        returnedBundle1[0] = clickDeckView.getX();
        returnedBundle1[1] = clickDeckView.getY();

        // Raising the card keeps it drawn above the other cards while it crosses the board.
        card.bringToFront();


        android.graphics.Path path = new android.graphics.Path();
        path.reset();
        int linePointCount = 400;
        //get bezier control points
        path.moveTo(returnedBundle[0], returnedBundle[1]);
        path.cubicTo(returnedBundle[0], returnedBundle[1], returnedBundle1[0], (returnedBundle[0] + returnedBundle1[0]) / 2 - (cardHeight * 3), returnedBundle1[0], returnedBundle1[1]);


        path.setFillType(android.graphics.Path.FillType.EVEN_ODD);

        ValueAnimator pathanimator;
        // From Lollipop, ObjectAnimator can drive X and Y straight along a Path. Older versions
        // instead step through points sampled in advance with PathMeasure.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pathanimator = ObjectAnimator.ofFloat(card, View.X, View.Y, path);
        } else {
            android.graphics.PathMeasure pm = new android.graphics.PathMeasure(path, false);
            float length = pm.getLength();
            // The path is cut into 400 equal steps by arc length. For example, a 800 px path gives
            // speed 2, so sample 399 sits at 798 px.
            float speed = length / (float) linePointCount;
            float[] coordinates = {0f, 0f};

            final android.graphics.PointF[] linePoints = new android.graphics.PointF[linePointCount];
            for (int va = 0; va < linePointCount; va++) {
                float distance = va * speed;
                pm.getPosTan(distance, coordinates, null);
                linePoints[va] = new android.graphics.PointF(coordinates[0], coordinates[1]);
            }

            // The animated int runs from 0 to 399 and is used directly as an index into
            // linePoints, so it always stays inside the array.
            pathanimator = ValueAnimator.ofInt(0, linePoints.length - 1);
            pathanimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int index = (Integer) animation.getAnimatedValue();
                    card.setX(linePoints[index].x);
                    card.setY(linePoints[index].y);
                }

            });

        }
        pathanimator.setDuration(900);

        // Will rotate the imageview by 1080 degree
        ObjectAnimator rotation = ObjectAnimator.ofFloat(card, View.ROTATION, 360f * 3);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(pathanimator, rotation);
        // Setting the duration on the set gives both the path and the rotation 900 ms, so the card
        // finishes its three turns exactly as it lands.
        animatorSet1.setDuration(900);
        animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isInputEnabled = true;
                // The frame is disabled before endGame() so no more touches reach the board once
                // it is cleared.
                if (isBoardCleared()) {
                    BaseGameActivity.setViewEnabled(findViewById(R.id.frmMain), false);
                    endGame();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Input stays blocked from the start of the flight until onAnimationEnd sets it
                // back to true.
                isInputEnabled = false;
                // When the flight starts, the new top waste card, if there is one, is made
                // touchable.
                if (wasteCards.size() > 0)
                    wasteCards.get(wasteCards.size() - 1).setOnTouchListener(touchListener);
            }
        });
        animatorSet1.start(); // Start Animation


    }

    /**
     * This snaps or slides every remaining pyramidCards entry onto the click deck. Null entries
     * are skipped, so removed cards keep their index positions.
     */
    private void moveClickDeckCards(boolean isNoAnimationNeeded) {
        for (int i = 0; i < pyramidCards.size(); i++) {
            SolitaireCardView card = (SolitaireCardView) pyramidCards.get(i);
            // Removed cards stay in the list as null, so indexes stay matched with the other
            // lists.
            if (card == null)
                continue;
            float[] returnedPos = new float[2];
            returnedPos[0] = clickDeckView.getX();
            returnedPos[1] = clickDeckView.getY();

            // Will move the imageview to the pile's x
            ObjectAnimator translationXMove = ObjectAnimator.ofFloat(card, View.X, returnedPos[0]);

            // Will move the imageview to the pile's y
            ObjectAnimator translationYMove = ObjectAnimator.ofFloat(card, View.Y, returnedPos[1]);

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(translationXMove, translationYMove);
            // A duration of 0 puts the cards in place at once, which suits a layout restore. A
            // duration of 200 ms gives a short visible slide.
            animatorSet1.setDuration((isNoAnimationNeeded) ? 0 : 200);
            animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
            animatorSet1.start(); // Start Animation
        }
    }

    /**
     * This sends every stock card back onto the waste view and flips each one face down on the
     * way.
     */
    private void recycleStockCards() {
        for (final SolitaireCardView card : stockCards) {
            card.bringToFront();
            final float[] returnedPos1 = new float[2];
            returnedPos1[0] = wasteView.getX();
            returnedPos1[1] = wasteView.getY();

            // Will rotate the imageview by 90f degree
            ObjectAnimator rotationMoveGone = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0f, -90f);
            rotationMoveGone.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The card is marked closed before its back is drawn, so showBlindCard() shows
                    // the closed state.
                    card.setIsOpen(false);
                    card.showBlindCard();
                }
            });

            // Will rotate the imageview back from 90f degree
            ObjectAnimator rotationMoveCome = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 90f, 0f);

            AnimatorSet animatorSet = new AnimatorSet();
            // Because the two halves play in sequence, the face swap in rotationMoveGone's end
            // listener happens at the midpoint of the flip.
            animatorSet.playSequentially(rotationMoveGone, rotationMoveCome);
            animatorSet.setDuration(150);
            animatorSet.setInterpolator(new LinearInterpolator()); // for smooth animation

            // Will translate the imageview by given locations
            ObjectAnimator translationXMove = ObjectAnimator.ofFloat(card, View.X, returnedPos1[0]);

            // Will translate the imageview by given locations
            ObjectAnimator translationYMove = ObjectAnimator.ofFloat(card, View.Y, returnedPos1[1]);

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(translationXMove, translationYMove);
            animatorSet1.setDuration(150);
            animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
            AnimatorSet animatorSet2 = new AnimatorSet();
            // The move to the waste pile and the flip run together, so every stock card travels
            // and turns over at the same time.
            animatorSet2.playTogether(animatorSet1, animatorSet);
            animatorSet2.setDuration(150);
            animatorSet2.setInterpolator(new LinearInterpolator()); // for smooth animation
            animatorSet2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Every stock card gets its own animation and listener, but only the last card
                    // in stockCards updates the counter and deck image. This way the update and
                    // flipLastWasteCard() run once per recycle.
                    if (card.equals(stockCards.get(stockCards.size() - 1))) {
                        ((TextView) findViewById(R.id.ps_tv_stock_run_counter)).setText("" + drawsLeft);

                        // With no draws left, the counter is hidden and the closed-deck image
                        // changes. Otherwise the recycle image and the remaining count are shown.
                        if (drawsLeft == 0) {
                            ((TextView) findViewById(R.id.ps_tv_stock_run_counter)).setVisibility(View.INVISIBLE);
                            ((ImageView) findViewById(R.id.ps_iv_card_close_deck)).setImageResource(2131231540);
                        } else {
                            ((TextView) findViewById(R.id.ps_tv_stock_run_counter)).setVisibility(View.VISIBLE);
                            ((ImageView) findViewById(R.id.ps_iv_card_close_deck)).setImageResource(R.drawable.iv_bunch_base_recycle);
                        }

                        flipLastWasteCard();
                    }
                }
            });

            animatorSet2.start(); // Start Animation
        }

    }

    /**
     * Every stock card is placed on the waste view position, with null entries skipped.
     */
    private void moveStockCards(boolean isNoAnimationNeeded) {
        for (int i = 0; i < stockCards.size(); i++) {
            SolitaireCardView card = (SolitaireCardView) stockCards.get(i);
            if (card == null)
                continue;

            final float[] returnedPos = new float[2];
            returnedPos[0] = wasteView.getX();
            returnedPos[1] = wasteView.getY();

            // Will move the imageview to the pile's x
            ObjectAnimator translationXMove = ObjectAnimator.ofFloat(card, View.X, returnedPos[0]);

            // Will move the imageview to the pile's y
            ObjectAnimator translationYMove = ObjectAnimator.ofFloat(card, View.Y, returnedPos[1]);

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(translationXMove, translationYMove);
            animatorSet1.setDuration((isNoAnimationNeeded) ? 0 : 200);
            animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
            animatorSet1.start(); // Start Animation
        }
    }

    /**
     * This flies a card along a curve to the discard pile while it spins. When it lands, input is
     * allowed again and the end of the game is checked.
     */
    final void flyCardToDiscardPile(final SolitaireCardView card) {
        float[] returnedBundle = new float[2];
        final float[] returnedBundle1 = new float[2];

        returnedBundle[0] = card.getX();
        returnedBundle[1] = card.getY();
        returnedBundle1[0] = discardPileView.getX();
        returnedBundle1[1] = discardPileView.getY();

        card.bringToFront();


        android.graphics.Path path = new android.graphics.Path();
        path.reset();
        int linePointCount = 400;
        //get bezier control points
        path.moveTo(returnedBundle[0], returnedBundle[1]);
        path.cubicTo(returnedBundle[0], returnedBundle[1], returnedBundle1[0], (returnedBundle[0] + returnedBundle1[0]) / 2 - (cardHeight * 3), returnedBundle1[0], returnedBundle1[1]);


        path.setFillType(android.graphics.Path.FillType.EVEN_ODD);

        ValueAnimator pathanimator;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pathanimator = ObjectAnimator.ofFloat(card, View.X, View.Y, path);
        } else {
            android.graphics.PathMeasure pm = new android.graphics.PathMeasure(path, false);
            float length = pm.getLength();
            float speed = length / (float) linePointCount;
            float[] coordinates = {0f, 0f};

            final android.graphics.PointF[] linePoints = new android.graphics.PointF[linePointCount];
            for (int va = 0; va < linePointCount; va++) {
                float distance = va * speed;
                pm.getPosTan(distance, coordinates, null);
                linePoints[va] = new android.graphics.PointF(coordinates[0], coordinates[1]);
            }

            pathanimator = ValueAnimator.ofInt(0, linePoints.length - 1);
            pathanimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int index = (Integer) animation.getAnimatedValue();
                    card.setX(linePoints[index].x);
                    card.setY(linePoints[index].y);
                }

            });

        }
        pathanimator.setDuration(900);

        // Will rotate the imageview by 1080 degree
        ObjectAnimator rotation = ObjectAnimator.ofFloat(card, View.ROTATION, 360f * 3);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(pathanimator, rotation);
        animatorSet1.setDuration(900);
        animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isInputEnabled = true;
                if (isBoardCleared()) {
                    BaseGameActivity.setViewEnabled(findViewById(R.id.frmMain), false);
                    endGame();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (wasteCards.size() > 0)
                    wasteCards.get(wasteCards.size() - 1).setOnTouchListener(touchListener);
            }
        });
        animatorSet1.start(); // Start Animation

    }

    /**
     * Every exposedCards entry is placed on the discard pile position, and null slots are passed
     * over.
     */
    private void moveDiscardPileCards(boolean isNoAnimationNeeded) {
        for (int i = 0; i < exposedCards.size(); i++) {
            SolitaireCardView card = (SolitaireCardView) exposedCards.get(i);
            if (card == null)
                continue;
            float[] returnedPos = new float[2];
            returnedPos[0] = discardPileView.getX();
            returnedPos[1] = discardPileView.getY();

            // Will move the imageview to the pile's x
            ObjectAnimator translationXMove = ObjectAnimator.ofFloat(card, View.X, returnedPos[0]);

            // Will move the imageview to the pile's y
            ObjectAnimator translationYMove = ObjectAnimator.ofFloat(card, View.Y, returnedPos[1]);

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(translationXMove, translationYMove);
            animatorSet1.setDuration((isNoAnimationNeeded) ? 0 : 200);
            animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
            animatorSet1.start(); // Start Animation
        }
    }

    /**
     * This works like flyCardToClickDeck, and also uncovers the tableau cards linked to this card
     * once the flight starts.
     */
    final void flyCardToClickDeckAndReveal(final SolitaireCardView card) {
        float[] returnedBundle = new float[2];
        final float[] returnedBundle1 = new float[2];

        returnedBundle[0] = card.getX();
        returnedBundle[1] = card.getY();
        returnedBundle1[0] = clickDeckView.getX();
        returnedBundle1[1] = clickDeckView.getY();

        card.bringToFront();


        android.graphics.Path path = new android.graphics.Path();
        path.reset();
        int linePointCount = 400;
        //get bezier control points
        path.moveTo(returnedBundle[0], returnedBundle[1]);
        path.cubicTo(returnedBundle[0], returnedBundle[1], returnedBundle1[0], (returnedBundle[0] + returnedBundle1[0]) / 2 - (cardHeight * 3), returnedBundle1[0], returnedBundle1[1]);


        path.setFillType(android.graphics.Path.FillType.EVEN_ODD);

        ValueAnimator pathanimator;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pathanimator = ObjectAnimator.ofFloat(card, View.X, View.Y, path);
        } else {
            android.graphics.PathMeasure pm = new android.graphics.PathMeasure(path, false);
            float length = pm.getLength();
            float speed = length / (float) linePointCount;
            float[] coordinates = {0f, 0f};

            final android.graphics.PointF[] linePoints = new android.graphics.PointF[linePointCount];
            for (int va = 0; va < linePointCount; va++) {
                float distance = va * speed;
                pm.getPosTan(distance, coordinates, null);
                linePoints[va] = new android.graphics.PointF(coordinates[0], coordinates[1]);
            }

            pathanimator = ValueAnimator.ofInt(0, linePoints.length - 1);
            pathanimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int index = (Integer) animation.getAnimatedValue();
                    card.setX(linePoints[index].x);
                    card.setY(linePoints[index].y);
                }

            });

        }
        pathanimator.setDuration(900);

        // Will rotate the imageview by 1080 degree
        ObjectAnimator rotation = ObjectAnimator.ofFloat(card, View.ROTATION, 360f * 3);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(pathanimator, rotation);
        animatorSet1.setDuration(900);
        animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isInputEnabled = true;
                if (isBoardCleared()) {
                    BaseGameActivity.setViewEnabled(findViewById(R.id.frmMain), false);
                    endGame();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isInputEnabled = false;
                // Open the tableau cards that are no longer covered
                for (int i = 0; i < cardLinks.get(card.getCardIndex()).getStock().size(); i++) {

                    int indexS = cardLinks.get(card.getCardIndex()).getStock().get(i);
                    int indexT = cardLinks.get(card.getCardIndex()).getTableau().get(i);

                    // A tableau card is opened only when its linked stock-side slot is already
                    // empty (null) and the card itself is still present and face down. Each card
                    // opened here adds 10 points, and because already-open cards are skipped, no
                    // card scores twice.
                    if (pyramidCards2.get(indexS) == null && pyramidCards2.get(indexT) != null && !pyramidCards2.get(indexT).getisOpen()) {
                        pyramidCards2.get(indexT).setIsOpen(true);
                        pyramidCards2.get(indexT).refreshCard();
                        pyramidCards2.get(indexT).setOnTouchListener(touchListener);
                        addScore(10);
                    }
                }
            }
        });
        animatorSet1.start(); // Start Animation


    }

    /**
     * Every waste card is placed on the stock view position, and null entries are skipped.
     */
    private void moveWasteCards(boolean isNoAnimationNeeded) {
        for (int i = 0; i < wasteCards.size(); i++) {
            SolitaireCardView card = (SolitaireCardView) wasteCards.get(i);
            if (card == null)
                continue;
            float[] returnedPos = new float[2];
            returnedPos[0] = stockView.getX();
            returnedPos[1] = stockView.getY();

            // Will move the imageview to the pile's x
            ObjectAnimator translationXMove = ObjectAnimator.ofFloat(card, View.X, returnedPos[0]);

            // Will move the imageview to the pile's y
            ObjectAnimator translationYMove = ObjectAnimator.ofFloat(card, View.Y, returnedPos[1]);

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(translationXMove, translationYMove);
            animatorSet1.setDuration((isNoAnimationNeeded) ? 0 : 200);
            animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
            animatorSet1.start(); // Start Animation
        }
    }

    /**
     * This works like flyCardToDiscardPile, and also uncovers the linked tableau cards once the
     * flight starts.
     */
    final void flyCardToDiscardPileAndReveal(final SolitaireCardView card) {
        float[] returnedBundle = new float[2];
        final float[] returnedBundle1 = new float[2];

        returnedBundle[0] = card.getX();
        returnedBundle[1] = card.getY();
        returnedBundle1[0] = discardPileView.getX();
        returnedBundle1[1] = discardPileView.getY();

        card.bringToFront();


        android.graphics.Path path = new android.graphics.Path();
        path.reset();
        int linePointCount = 400;
        //get bezier control points
        path.moveTo(returnedBundle[0], returnedBundle[1]);
        path.cubicTo(returnedBundle[0], returnedBundle[1], returnedBundle1[0], (returnedBundle[0] + returnedBundle1[0]) / 2 - (cardHeight * 3), returnedBundle1[0], returnedBundle1[1]);


        path.setFillType(android.graphics.Path.FillType.EVEN_ODD);

        ValueAnimator pathanimator;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pathanimator = ObjectAnimator.ofFloat(card, View.X, View.Y, path);
        } else {
            android.graphics.PathMeasure pm = new android.graphics.PathMeasure(path, false);
            float length = pm.getLength();
            float speed = length / (float) linePointCount;
            float[] coordinates = {0f, 0f};

            final android.graphics.PointF[] linePoints = new android.graphics.PointF[linePointCount];
            for (int va = 0; va < linePointCount; va++) {
                float distance = va * speed;
                pm.getPosTan(distance, coordinates, null);
                linePoints[va] = new android.graphics.PointF(coordinates[0], coordinates[1]);
            }

            pathanimator = ValueAnimator.ofInt(0, linePoints.length - 1);
            pathanimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int index = (Integer) animation.getAnimatedValue();
                    card.setX(linePoints[index].x);
                    card.setY(linePoints[index].y);
                }

            });

        }
        pathanimator.setDuration(900);

        // Will rotate the imageview by 1080 degree
        ObjectAnimator rotation = ObjectAnimator.ofFloat(card, View.ROTATION, 360f * 3);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(pathanimator, rotation);
        animatorSet1.setDuration(900);
        animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isInputEnabled = true;
                if (isBoardCleared()) {
                    BaseGameActivity.setViewEnabled(findViewById(R.id.frmMain), false);
                    endGame();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // Open the tableau cards that are no longer covered
                for (int i = 0; i < cardLinks.get(card.getCardIndex()).getStock().size(); i++) {

                    // The link lists are read by the same position i, so getStock() and
                    // getTableau() must stay the same length for this card.
                    int indexS = cardLinks.get(card.getCardIndex()).getStock().get(i);
                    int indexT = cardLinks.get(card.getCardIndex()).getTableau().get(i);

                    // Only a face-down card whose stock-side neighbour is gone is opened, and each
                    // one scores 10 points once.
                    if (pyramidCards2.get(indexS) == null && pyramidCards2.get(indexT) != null && !pyramidCards2.get(indexT).getisOpen()) {
                        pyramidCards2.get(indexT).setIsOpen(true);
                        pyramidCards2.get(indexT).refreshCard();
                        pyramidCards2.get(indexT).setOnTouchListener(touchListener);
                        addScore(10);
                    }
                }
            }
        });
        animatorSet1.start(); // Start Animation


    }

    /**
     * Each tableau card goes back to the slot with the same index. pyramidCards2 and slotViews are
     * therefore parallel, and null marks a removed card.
     */
    private void moveTableauCards(boolean isNoAnimationNeeded) {
        for (int i = 0; i < pyramidCards2.size(); i++) {
            SolitaireCardView card = (SolitaireCardView) pyramidCards2.get(i);
            if (card == null)
                continue;
            float[] returnedPos = new float[2];
            // slotViews must have at least as many entries as pyramidCards2, or this index would
            // run past its end.
            returnedPos[0] = slotViews[i].getX();
            returnedPos[1] = slotViews[i].getY();

            // Will move the imageview to the slot's x
            ObjectAnimator translationXMove = ObjectAnimator.ofFloat(card, View.X, returnedPos[0]);

            // Will move the imageview to the slot's y
            ObjectAnimator translationYMove = ObjectAnimator.ofFloat(card, View.Y, returnedPos[1]);

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playTogether(translationXMove, translationYMove);
            animatorSet1.setDuration((isNoAnimationNeeded) ? 0 : 200);
            animatorSet1.setInterpolator(new LinearInterpolator()); // for smooth animation
            animatorSet1.start(); // Start Animation
        }
    }
    private int containerWidth;

    /**
     * Turns the stock top face up with a two-half Y rotation. The face image is swapped at 90
     * degrees, when the card is edge-on. adInProgress is released only after both halves finish.
     */
    private void flipLastWasteCard() {
        final SolitaireCardView card = stockCards.get(stockCards.size() - 1);
        card.setIsOpen(true);
        card.bringToFront();
        ObjectAnimator _50 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0f, 90f);
        _50.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                card.refreshCard();

            }
        });
        // The second half starts at -90 so the new face rotates in from the opposite edge, not
        // mirrored.
        ObjectAnimator _51 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, -90f, 0f);
        AnimatorSet flip = new AnimatorSet();
        flip.playSequentially(_50, _51);
        flip.setDuration(150);
        flip.setInterpolator(new LinearInterpolator());

        AnimatorSet move = new AnimatorSet();
        move.playSequentially(flip);
        move.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (stockCards.size() > 0 ) {
                    stockCards.get(stockCards.size() - 1).setOnTouchListener(touchListener);
                }
                adInProgress = false;

            }
        });
        move.start();

    }







    /**
     * Starts a countdown from remainingTime, resuming where a previous timer stopped. Each tick
     * saves the remaining time, so a pause or game over cancels it without losing progress. On
     * expiry it costs 2 points and hands off to the penalty timer. Nothing is started once
     * gameEnding is set.
     */
    private void startIdleTimer() {

        if (gameEnding) return;

        countDownTimer = new CountDownTimer(remainingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || gameOver) {
                    cancel(); // Stop the timer
                    return;
                }
                remainingTime = millisUntilFinished; // Save the remaining time


            }

            @Override
            public void onFinish() {
                addScore(-2);
                this.cancel();
                startPenaltyTimer();
            }
        }.start();
    }

    /**
     * Makes the waste top face up, raised and touchable. The callback still fires when the waste
     * is empty.
     */
    private void enableTopCard(final CardPile callback) {
        if (wasteCards.size() > 0) {
            SolitaireCardView topCard = wasteCards.get(wasteCards.size() - 1);
            topCard.setIsOpen(true);
            topCard.bringToFront();
            topCard.setOnTouchListener(touchListener);
        }

        if (callback != null)
            callback.onComplete();
    }

    // add score, clamp to 0 minimum
    private void addScore(int delta) {
        score += delta;
        if (score < 0)
            score = 0;
        ((TextView) findViewById(R.id.ps_tvScoreValue)).setText("" + score);
    }


    /**
     * Like flipLastWasteCard, but delayed 50 ms and without touching adInProgress. The moved card
     * is raised above the flipping card at start so it stays on top.
     */
    private void flipStockCard(final SolitaireCardView moved) {
        final SolitaireCardView card = stockCards.get(stockCards.size() - 1);

        ObjectAnimator _90 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, 0f, 90f);

        _90.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                card.bringToFront();
                moved.bringToFront();
            }

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // flip card:
                card.setIsOpen(true);
                card.refreshCard();

                if (stockCards.size() > 0 ) {
                    stockCards.get(stockCards.size() - 1).setOnTouchListener(touchListener);
                }
            }
        });

        ObjectAnimator _90_180 = ObjectAnimator.ofFloat(card, View.ROTATION_Y, -90f, 0f);

        AnimatorSet flipSet = new AnimatorSet();
        flipSet.playSequentially(_90, _90_180);
        flipSet.setDuration(150);
        flipSet.setStartDelay(50);
        flipSet.setInterpolator(new LinearInterpolator());
        flipSet.start();
    }



    /**
     * Collects every currently legal move into moveHistory in a fixed priority. First come pyramid
     * pairs summing to 13, then single pyramid kings, then a pyramid card with the stock or waste
     * top, then stock top with waste top, then stock king, then waste king. Type tags are "P" for
     * pyramid, "D" for stockCards and "O" for wasteCards, and applyMove dispatches on these exact
     * tag pairs.
     */
    private void collectHints() {
        // pairs of exposed pyramid cards in DESCENDING order
        for (int i = pyramidCards2.size() - 1; i >= 0; i--) {
            final SolitaireCardView card1 = pyramidCards2.get(i);
            if (card1 != null && card1.getisOpen() && card1.getRank() != 13) {
                // j starts below i, so each unordered pair is listed once, with the higher index
                // as firstCard.
                for (int j = i - 1; j >= 0; j--) {
                    SolitaireCardView card2 = pyramidCards2.get(j);
                    if (card2 != null && card2.getisOpen() && card2.getRank() != 13) {
                        if (card1.getRank() + card2.getRank() == 13) {
                            moveHistory.add(new CardMove(card1, card2, "P", "P"));
                        }
                    }
                }
            }
        }

        // individual exposed pyramid K in DESCENDING order
        for (int i = pyramidCards2.size() - 1; i >= 0; i--) {
            SolitaireCardView card = pyramidCards2.get(i);
            if (card != null && card.getisOpen() && card.getRank() == 13)
                moveHistory.add(new CardMove(card, null, "P", ""));
        }


        // single exposed pyramid card with last stock or waste card
        for (int i = pyramidCards2.size() - 1; i >= 0; i--) {
            final SolitaireCardView card1 = pyramidCards2.get(i);
            if (card1 != null && card1.getisOpen() && card1.getRank() != 13) {

                if (stockCards.size() > 0) {
                    final SolitaireCardView card2 = stockCards.get(stockCards.size() - 1);
                    if (card2 != null && card2.getisOpen() && card2.getRank() != 13) {
                        if (card1.getRank() + card2.getRank() == 13)
                            moveHistory.add(new CardMove(card1, card2, "P", "D"));
                    }
                }

                if (wasteCards.size() > 0) {
                    final SolitaireCardView card2 = wasteCards.get(wasteCards.size() - 1);
                    if (card2 != null && card2.getisOpen() && card2.getRank() != 13) {
                        if (card1.getRank() + card2.getRank() == 13)
                            moveHistory.add(new CardMove(card1, card2, "P", "O"));
                    }
                }
            }
        }


        // waste / discard last card when both visible
        if (stockCards.size() > 0 && wasteCards.size() > 0) {
            SolitaireCardView card1 = stockCards.get(stockCards.size() - 1);
            SolitaireCardView card2 = wasteCards.get(wasteCards.size() - 1);
            // Unlike the pyramid checks, this pair is not filtered by getisOpen or by rank 13. Two
            // kings sum to 26, so they can never match here.
            if (card1.getRank() + card2.getRank() == 13)
                moveHistory.add(new CardMove(card1, card2, "D", "O"));
        }

        // stock K
        if (stockCards.size() > 0) {
            SolitaireCardView card = stockCards.get(stockCards.size() - 1);
            if (stockCards.get(stockCards.size() - 1).getRank() == 13)
                moveHistory.add(new CardMove(card, null, "D", ""));
        }

        // waste/discard pile K
        if ( wasteCards.size() > 0) {
            SolitaireCardView card = wasteCards.get(wasteCards.size() - 1);
            if (wasteCards.get(wasteCards.size() - 1).getRank() == 13)
                moveHistory.add(new CardMove(card, null, "O", ""));
        }

    }


    private void dealCard(final SolitaireCardView card, long delay, final GameEventCallbacks callback) {

        final GameEventCallbacks cb = callback;


        card.setIsOpen(true);
        card.refreshCard();

        ValueAnimator dealCardAnimator = ValueAnimator.ofFloat(0f, 1f);
        dealCardAnimator.setDuration(4000);
        dealCardAnimator.setRepeatCount(0);
        dealCardAnimator.setStartDelay(delay);
        // The interpolator is set after start(). The deal therefore relies on the animator reading
        // it once it begins running after the start delay.
        dealCardAnimator.start();
        dealCardAnimator.setInterpolator(new LinearInterpolator());

        final PathMeasure pm = new PathMeasure(animPath, false);
        final float[] point = new float[2];
        final float[] tan = new float[2];

        dealCardAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);

                // Only the card at index 0 fires onStart. It is dealt last in the recursion, so
                // its end marks the end of the whole deal, provided its delay is the largest.
                if (card == dealCards.get(0)) {
                    if (cb != null) cb.onStart();
                }
            }
        });

        dealCardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction runs from 0 to 1 over 4000 ms, scaled to the length of animPath.
                // For example, with a path 800 px long, a fraction of 0.25 places the card 200 px
                // along the path.
                float offset = (float) animation.getAnimatedFraction() * pm.getLength();
                pm.getPosTan(offset, point, tan);

                card.bringToFront();
                card.setVisibility(View.VISIBLE);
                card.setX(point[0]);
                card.setY(point[1]);
                card.setScaleX(0.8f);
                card.setScaleY(0.8f);
                card.setAlpha(1.0f);
            }
        });


        // Advances to the next card by recursion, so every animator in the deal is created and
        // started in this one synchronous call, each offset by its own start delay. dealCards is
        // walked from the last index down to 0, and dealDelays is consumed from its head, so both
        // lists must be filled with matching lengths before the first call.
        currentCardIndex--;
        dealDelays.remove(0);

        if (currentCardIndex >= 0) {
            dealCard(dealCards.get(currentCardIndex), dealDelays.get(0), callback);
        }
    }

    private void showAlert(String title, String message, String btnText) {

        AlertDialog alert1 = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Theme_AppCompat_Light_Dialog)).setTitle(title)
                .setCancelable(false)
                .setMessage(message)
                .setIcon(R.drawable.iv_alert_icon)
                .setPositiveButton(btnText, null)
                .create();
        // The dialog is shown while not focusable so that copying the activity's system UI flags
        // onto it keeps the navigation bar hidden. Focus is then restored so the button works.
        if (!isFinishing() && !alert1.isShowing()) {
            alert1.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // show the alert
            alert1.show();
            // hide the navigation bar from dialog after show dialog
            alert1.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());

            // clear the not focusable flag from the window
            alert1.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            overridePendingTransition(R.anim.in_updownanim, 0);
        }
    }








    // background scaling for different aspect ratios
    private void resizeBackground() {

        // Fits a 9:16 background (0.5625) that covers at least the reference size. For example,
        // with a width of 720, the height becomes 1280. If that height comes out below the
        // reference height, height becomes the anchor and width is derived from it.
        int toWidth = GamePreferences.getPortraitWidth();
        int toHeight = (int) (toWidth / 0.5625f);

        if (toHeight < GamePreferences.getPortraitHeight()) {
            toHeight = GamePreferences.getPortraitHeight();
            toWidth = (int) (toHeight * 0.5625f);
        }

        if (toHeight >= GamePreferences.getPortraitHeight() && toWidth >= GamePreferences.getPortraitWidth()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.ps_ivPlayingBackground).getLayoutParams();
            params.height = toHeight;
            params.width = toWidth;
        }
    }


    // apply hint move - show its number and animate it
    private void applyMove(final CardMove move, int moveNo) {

        if (!isHintShown) {

            hintActive = true;
            SoundManager.getInstance(this).playSound(SoundManager.solitaireHintSound);
            String str1 = "Move "+moveNo;
            String str2 = " of "+undoCount;

            Spannable spannable = new SpannableString(str1);
            // Colour starts at index 5, just after "Move ", so only the number is highlighted. In
            // the same way, index 4 skips " of " in the second span.
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), 5, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Spannable spannable2 = new SpannableString(str2);
            spannable2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.score_yellow)), 4, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Spanned sequence = (Spanned) TextUtils.concat(spannable, spannable2);

            ((TextView) findViewById(R.id.ps_tvNotification)).setText(sequence, TextView.BufferType.SPANNABLE);
            findViewById(R.id.ps_tvNotification).setVisibility(View.VISIBLE);
            findViewById(R.id.ps_tvNotification).setAlpha(1.0f);

            SolitaireCardView cardFirst = move.getFirstCard();
            SolitaireCardView cardSecond = move.getDestination();
            String typeFirst = move.getFirstType();
            String typeSecond = move.getDestTag();

            // Tag pairs not listed below, such as "O","P", fall through without any animation, but
            // the notification is still shown.
            if (typeFirst.equals("P") && typeSecond.equals("P"))
                moveCardToSlot(cardFirst, cardSecond);

            else if (typeFirst.equals("P") && typeSecond.equals("D"))
                animatePyramidCardToStock(cardFirst, cardSecond);

            else if (typeFirst.equals("P") && typeSecond.equals("O"))
                flyCardToWaste(cardFirst, cardSecond);

            else if (typeFirst.equals("D") && typeSecond.equals("O"))
                animateStockToWaste(cardFirst, cardSecond);

            else if (typeFirst.equals("P") && typeSecond.equals(""))
                animateCardInPlace(cardFirst);

            else if (typeFirst.equals("D") && typeSecond.equals(""))
                animateCardToStock(cardFirst);

            else if (typeFirst.equals("O") && typeSecond.equals(""))
                animateCardToWaste(cardFirst);
        } else {
            hintActive = false;
            findViewById(R.id.ps_tvNotification).setVisibility(View.INVISIBLE);
            clearHighlights();
        }
    }


    // put the waste cards back into the stock in reverse order
    private void recycleStock() {
        // Each recycle costs 50 points and one draw. drawsLeft is clamped at 0, so the check below
        // always passes and the else branch is never taken.
        addScore(-50);
        drawsLeft--;
        if (drawsLeft < 0) drawsLeft = 0;

        if (drawsLeft >= 0) {

            // The history entry is recorded with a null card, marking the whole waste-to-stock
            // transfer as one move.
            moveHistory2.add(new MeldPair(null, "O1", "D1"));
            incrementMoveCount();

            // Reversing the waste list before copying it makes the last discarded card the first
            // one drawn again.
            stockCards = new ArrayList<SolitaireCardView>();
            Collections.reverse(wasteCards);
            stockCards.addAll(wasteCards);
            wasteCards = new ArrayList<SolitaireCardView>();
            updateDrawButtons();
            recycleStockCards();
        } else {
            adInProgress = false;
        }
    }


    /**
     * Removes the card from the pyramid and flies it to wasteView's position. In the model,
     * though, it is appended to stockCards. The previous stock top is turned face down and loses
     * touch, so only the newly added card stays interactive.
     */
    private void moveToWaste(final SolitaireCardView card, final CardPile callback) {
        addScore(-20);
        pyramidCards.remove(card);

        card.setIsOpen(true);
        card.bringToFront();
        card.setRotation(0);

        ObjectAnimator moveCardX = ObjectAnimator.ofFloat(card, View.X, wasteView.getX());
        ObjectAnimator moveCardY = ObjectAnimator.ofFloat(card, View.Y, wasteView.getY());
        AnimatorSet moveAnimation = new AnimatorSet();
        moveAnimation.playTogether(moveCardX, moveCardY);
        moveAnimation.setDuration(300);
        moveAnimation.setInterpolator(new LinearInterpolator());
        moveAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (stockCards.size() > 0) {
                    final SolitaireCardView topCard = stockCards.get(stockCards.size() - 1);
                    topCard.setOnTouchListener(null);

                    card.setIsOpen(true);

                    ObjectAnimator _90 = ObjectAnimator.ofFloat(topCard, View.ROTATION_Y, 0f, -90f);
                    _90.addListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            topCard.bringToFront();
                            card.bringToFront();
                        }

                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            topCard.setIsOpen(false);
                            topCard.showBlindCard();


                        }
                    });

                    ObjectAnimator _90_180 = ObjectAnimator.ofFloat(topCard, View.ROTATION_Y, 90f, 0f);

                    AnimatorSet flipSet = new AnimatorSet();
                    flipSet.playSequentially(_90, _90_180);
                    flipSet.setDuration(150);
                    flipSet.setInterpolator(new LinearInterpolator());
                    flipSet.start();
                }

                // Added at animation start, not at the end, so stockCards already holds the card
                // while it is still travelling.
                stockCards.add(card);
                updateDrawButtons();
            }

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                card.setOnTouchListener(touchListener);

                if (callback != null)
                    callback.onComplete();
            }
        });
        moveAnimation.start();
    }

    /**
     * Replaces any stored replay with one holding only the initial card order from cardCodes. On a
     * JSON error nothing new is saved, and the old replay has already been deleted.
     */
    private void saveGame() {

        ReplayStorage.deleteReplay(this);
        JSONObject replayData = new JSONObject();

        try {
            replayData.put(ReplayStorage.distributeCardsKey, ReplayStorage.toJsonArray(cardCodes));
            ReplayStorage.saveReplay(this, replayData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }




    // move exposed pyramid card + card pair to stock & waste
    private void removePair(final SolitaireCardView card1, final SolitaireCardView card2, final CardPile callback) {
        addScore(-20);
        pyramidCards.remove(card1);
        exposedCards.remove(card2);

        card1.setIsOpen(true);
        card2.setIsOpen(true);
        card1.bringToFront();
        card2.bringToFront();
        card1.setRotation(0);
        card2.setRotation(0);

        ObjectAnimator move1X = ObjectAnimator.ofFloat(card2, View.X, stockView.getX());
        ObjectAnimator move1Y = ObjectAnimator.ofFloat(card2, View.Y, stockView.getY());
        ObjectAnimator move2X = ObjectAnimator.ofFloat(card1, View.X, wasteView.getX());
        ObjectAnimator move2Y = ObjectAnimator.ofFloat(card1, View.Y, wasteView.getY());
        AnimatorSet moveAnimation = new AnimatorSet();
        moveAnimation.playTogether(move1X, move1Y, move2X, move2Y);
        moveAnimation.setDuration(300);
        moveAnimation.setInterpolator(new LinearInterpolator());
        moveAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (stockCards.size() > 0) {
                    final SolitaireCardView topCard = stockCards.get(stockCards.size() - 1);
                    topCard.setOnTouchListener(null);

                    card1.setIsOpen(true);

                    ObjectAnimator _90 = ObjectAnimator.ofFloat(topCard, View.ROTATION_Y, 0f, -90f);
                    _90.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            topCard.bringToFront();
                            card1.bringToFront();
                        }

                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            topCard.setIsOpen(false);
                            topCard.showBlindCard();

                        }
                    });

                    ObjectAnimator _90_180 = ObjectAnimator.ofFloat(topCard, View.ROTATION_Y, 90f, 0f);

                    AnimatorSet flipSet = new AnimatorSet();
                    flipSet.playSequentially(_90, _90_180);
                    flipSet.setDuration(150);
                    flipSet.setInterpolator(new LinearInterpolator());
                    flipSet.start();
                }

                stockCards.add(card1);
                updateDrawButtons();

                // The previous waste top is kept face up but loses touch before card2 is placed
                // above it.
                if (wasteCards.size() > 0) {
                    SolitaireCardView topCard = wasteCards.get(wasteCards.size() - 1);
                    topCard.setIsOpen(true);
                    topCard.refreshCard();
                    topCard.bringToFront();
                    topCard.setOnTouchListener(null);
                }

                card2.bringToFront();
                wasteCards.add(card2);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                card1.setOnTouchListener(touchListener);
                card2.setOnTouchListener(touchListener);

                if (callback != null)
                    callback.onComplete();
            }
        });
        moveAnimation.start();
    }

    int counter;

    private void bindClickListeners() {
        findViewById(R.id.ps_linSetting).setOnClickListener(this);
        findViewById(R.id.ps_linMagicCoin).setOnClickListener(this);
        findViewById(R.id.ps_linPlay).setOnClickListener(this);
        findViewById(R.id.ps_linHint).setOnClickListener(this);
        findViewById(R.id.ps_btn_draw).setOnClickListener(this);
        findViewById(R.id.ps_iv_card_close_deck).setOnClickListener(this);

        findViewById(R.id.ps_iv_card_close_deck).setEnabled(false);
        boardLayout.setOnTouchListener(undoTouchListener);
    }


    /**
     * Costs 20 points. Card c goes onto the stock list, and card o goes back into its slot via
     * pyramidCards2 at o.getCardIndex(). slotViews and cardLinks must both have an entry at that
     * index.
     */
    private void moveTwoCardsToFoundation(SolitaireCardView c, SolitaireCardView o, final CardPile done) {
        addScore(-1 * 20);
        pyramidCards.remove(c);
        exposedCards.remove(o);
        // Put o back at its slot index so the link loop below can look it up by position.
        pyramidCards2.set(o.getCardIndex(), o);
        c.setIsOpen(true);
        o.setIsOpen(true);

        c.bringToFront();
        o.bringToFront();

        c.setRotation(0f);
        o.setRotation(0f);

        // slotViews and cardLinks are both indexed by o.getCardIndex(), so the slot view gives o's
        // resting position.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(o, View.X, slotViews[o.getCardIndex()].getX());
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(o, View.Y, slotViews[o.getCardIndex()].getY());

        ObjectAnimator o3 = ObjectAnimator.ofFloat(c, View.X, wasteView.getX());
        ObjectAnimator o4 = ObjectAnimator.ofFloat(c, View.Y, wasteView.getY());

        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(oa1, oa2, o3, o4);
        animatorSet2.setDuration(300);
        animatorSet2.setInterpolator(new LinearInterpolator());

        animatorSet2.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                c.setOnTouchListener(touchListener);
                o.setOnTouchListener(touchListener);

                // done may be null. It runs only after both cards have landed and touch has been
                // restored.
                if (done != null) {
                    done.onComplete();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // The old top stock card flips face down, rotating 0 to -90 and then 90 to 0, so
                // it never shows edge-on twice. Its touch is removed so only the new top can be
                // dragged.
                if (stockCards.size() > 0) {
                    SolitaireCardView sub = stockCards.get(stockCards.size() - 1);
                    sub.setOnTouchListener(null);
                    c.setIsOpen(true);
                    ObjectAnimator oa01 = ObjectAnimator.ofFloat(sub, View.ROTATION_Y, 0f, -90f);
                    oa01.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            sub.setIsOpen(false);
                            sub.showBlindCard();
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            sub.bringToFront();
                            // Keep c above the card that is flipping, otherwise the flip would
                            // draw over the moving card.
                            c.bringToFront();
                        }
                    });
                    ObjectAnimator oa02 = ObjectAnimator.ofFloat(sub, View.ROTATION_Y, 90f, 0f);

                    AnimatorSet animatorSet1 = new AnimatorSet();
                    animatorSet1.playSequentially(oa01, oa02);
                    animatorSet1.setDuration(150);
                    animatorSet1.setInterpolator(new LinearInterpolator());
                    animatorSet1.start();
                }

                // The stock list gains c when the animation starts, not when it ends.
                // updateDrawButtons therefore sees the new size right away.
                stockCards.add(c);

                updateDrawButtons();
                // Close the open cards linked to this slot again
                for (int i = 0; i < cardLinks.get(o.getCardIndex()).getTableau().size(); i++) {
                    int index = cardLinks.get(o.getCardIndex()).getTableau().get(i);
                    if (pyramidCards2.get(index) == null || !pyramidCards2.get(index).getisOpen()) {
                        continue;
                    }
                    SolitaireCardView solitaireCardView = pyramidCards2.get(index);
                    solitaireCardView.setIsOpen(false);
                    solitaireCardView.refreshCard();
                    solitaireCardView.setOnTouchListener(null);

                    addScore(-1 * 10);
                }
            }
        });

        animatorSet2.start();
    }

    private void updateBetAndMoney() {
        ((TextView) findViewById(R.id.ps_tv_bet_value)).setText(GameUtils.formatAmount(betAmount, false));
        ((TextView) findViewById(R.id.ps_tv_you_have_value)).setText(GameUtils.formatAmount(GamePreferences.getChips(), false));
    }


    /**
     * Moves the cards of the waste pile back onto the stock pile.
     * <p>
     * This handles:
     * - Counting the run and showing it,
     * - Flipping and moving every card to the stock position,
     * - Updating the counter and deck image once the last card has landed.
     *
     * @param done Callback passed on once the last card has landed.
     */
    private void recycleStock(final CardPile done) {
        // Uses up a run. drawsLeft is raised here and shown before the animation begins.
        SolitairePyramidPlaying.this.drawsLeft++;
        ((TextView) findViewById(R.id.ps_tv_stock_run_counter)).setText("" + drawsLeft);

        wasteCards = new ArrayList<>();
        // The stock is reversed, so its top card becomes the first waste entry and the original
        // bottom card is animated last.
        Collections.reverse(stockCards);
        wasteCards.addAll(stockCards);
        stockCards = new ArrayList<>();

        updateDrawButtons();

        // Each card flips 0 to 90, switches face at the midpoint, then goes -90 to 0 while sliding
        // to the stock position. All steps take 150 ms and run in parallel for every card.
        for (final SolitaireCardView c : wasteCards) {
            c.bringToFront();
            final float pxy[] = {stockView.getX(), stockView.getY()};
            ObjectAnimator oa1 = ObjectAnimator.ofFloat(c, View.ROTATION_Y, 0f, 90f);
            oa1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    c.setIsOpen(true);
                    c.refreshCard();
                }
            });
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(c, View.ROTATION_Y, -90f, 0f);

            AnimatorSet animatorSet1 = new AnimatorSet();
            animatorSet1.playSequentially(oa1, oa2);
            animatorSet1.setDuration(150);
            animatorSet1.setInterpolator(new LinearInterpolator());

            ObjectAnimator oa10 = ObjectAnimator.ofFloat(c, View.X, pxy[0]);
            ObjectAnimator oa18 = ObjectAnimator.ofFloat(c, View.Y, pxy[1]);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(oa10, oa18);
            animatorSet.setDuration(150);
            animatorSet.setInterpolator(new LinearInterpolator());

            AnimatorSet all = new AnimatorSet();
            all.playTogether(animatorSet, animatorSet1);
            all.setDuration(150);
            all.setInterpolator(new LinearInterpolator());
            all.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only the last card in wasteCards finishes the recycle. It refreshes the
                    // counter and deck image and then calls enableTopCard once. With an empty
                    // stock no animation runs, and neither this step nor done ever runs.
                    if (c.equals(wasteCards.get(wasteCards.size() - 1))) {
                        ((TextView) findViewById(R.id.ps_tv_stock_run_counter)).setText("" + drawsLeft);
                        // With no runs left, the counter is hidden and the deck shows a different
                        // image.
                        if(drawsLeft ==0){
                            findViewById(R.id.ps_tv_stock_run_counter).setVisibility(View.INVISIBLE);
                            ((ImageView) findViewById(R.id.ps_iv_card_close_deck)).setImageResource(2131231540);
                        } else {
                            findViewById(R.id.ps_tv_stock_run_counter).setVisibility(View.VISIBLE);
                            ((ImageView) findViewById(R.id.ps_iv_card_close_deck)).setImageResource(R.drawable.iv_bunch_base_recycle);
                        }
                        enableTopCard(done);
                    }
                }
            });
            all.start();
        }
    }

    private void resetGame2() {
        // A bet above the current coins ends the screen instead of dealing. This sets
        // HomeScreen.showAdOnResume for the screen that follows.
        if (betAmount > GamePreferences.getChips()) {
            HomeScreen.showAdOnResume = true;
            exitGame();
            return;
        }
        drawLocked = false;
        awaitingAd = false;

        // The whole frame is disabled during the reset. drawAnimating is set true so taps stay
        // blocked until the new deal re-enables input.
        BaseGameActivity.setEnabledRecursive(findViewById(R.id.frmMain), false);

        findViewById(R.id.ps_btn_draw).setVisibility(View.INVISIBLE);
        findViewById(R.id.ps_iv_center_arrow).setVisibility(View.INVISIBLE);
        findViewById(R.id.ps_iv_recycle).setVisibility(View.GONE);
        ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setText(getResources().getString(R.string.draw));

        lastCard = null;
        isBusy = false;

        isInputEnabled = true;
        isClickLocked = false;
        isFinished = false;
        isDragging = false;
        gameEnding = false;
        drawAnimating = true;
        adInProgress = false;
        isAnimating = false;
        isAnimating2 = false;
        isPaused = false;
        autoHintEnabled = false;
        clearHighlights();
        cancelAutoHint();
        cancelHintTimer();
        // The list is cleared and then replaced, so any holder of the old reference sees it empty.
        moveHistory2.clear();
        moveHistory2 = new ArrayList<>();
        ((ViewGroup) findViewById(R.id.ps_frmParticalAnimation)).removeAllViews();

        findViewById(R.id.ps_tvNotification).setVisibility(View.INVISIBLE);
        updateBetAndMoney();
        int i;
        // Every card view is detached from its parent and hidden before its list is replaced, so
        // views from the last game don't stay on the board.
        for (i = 0; i < wasteCards.size(); i++) {
            ViewGroup parent = (ViewGroup) wasteCards.get(i).getParent();
            if (parent != null) {
                parent.removeView(wasteCards.get(i));
            }
            wasteCards.get(i).setVisibility(View.INVISIBLE);
        }
        wasteCards = new ArrayList<>();

        for (i = 0; i < stockCards.size(); i++) {
            ViewGroup parent = (ViewGroup) stockCards.get(i).getParent();
            if (parent != null) {
                parent.removeView(stockCards.get(i));
            }
            stockCards.get(i).setVisibility(View.INVISIBLE);
        }
        stockCards = new ArrayList<>();

        for (i = 0; i < pyramidCards.size(); i++) {
            ViewGroup parent = (ViewGroup) pyramidCards.get(i).getParent();
            if (parent != null) {
                parent.removeView(pyramidCards.get(i));
            }
            pyramidCards.get(i).setVisibility(View.INVISIBLE);
        }
        pyramidCards = new ArrayList<>();

        for (i = 0; i < exposedCards.size(); i++) {
            ViewGroup parent = (ViewGroup) exposedCards.get(i).getParent();
            if (parent != null) {
                parent.removeView(exposedCards.get(i));
            }
            exposedCards.get(i).setVisibility(View.INVISIBLE);
        }
        exposedCards = new ArrayList<>();

        // Slots already cleared are null in pyramidCards2, so each entry is checked before use.
        for (i = 0; i < pyramidCards2.size(); i++) {
            if (pyramidCards2.get(i) != null) {
                ViewGroup parent = (ViewGroup) pyramidCards2.get(i).getParent();
                if (parent != null) {
                    parent.removeView(pyramidCards2.get(i));
                }
                pyramidCards2.get(i).setVisibility(View.INVISIBLE);
            }
        }
        pyramidCards2 = new ArrayList<>();

        bestTime = 0;
        ((TextView) findViewById(R.id.ps_tvMovesValue)).setText("" + bestTime);

        score = 0;
        ((TextView) findViewById(R.id.ps_tvScoreValue)).setText("" + score);

        wasteView.setVisibility(View.VISIBLE);

        findViewById(R.id.ps_tv_stock_run_counter).setVisibility(View.VISIBLE);
        stockView.setVisibility(View.VISIBLE);

        // The starting run count comes from levelSteps by the stored level, minus one, with a
        // floor of 0. For example, level index 1 gives 3 - 1 = 2 runs. The index must be 0 to 2,
        // or the array lookup throws.
        drawsLeft = levelSteps[GamePreferences.getStockRunsPs()];
        drawsLeft--;
        if (drawsLeft < 0) {
            drawsLeft = 0;
        }
        ((TextView) findViewById(R.id.ps_tv_stock_run_counter)).setText("" + drawsLeft);

        // Show the counter and the recycle image only while stock runs are left
        if (drawsLeft == 0) {
            findViewById(R.id.ps_tv_stock_run_counter).setVisibility(View.INVISIBLE);
            ((ImageView) findViewById(R.id.ps_iv_card_close_deck)).setImageResource(2131231540);
        } else {
            findViewById(R.id.ps_tv_stock_run_counter).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.ps_iv_card_close_deck)).setImageResource(R.drawable.iv_bunch_base_recycle);
        }

        ((ImageView) findViewById(R.id.ps_iv_draw_view)).setImageResource(R.drawable.click_ps_btn_blue_enable);
    }


    /**
     * Moves a card from the tableau to the waste pile.
     * <p>
     * This involves:
     * - Animating the card movement using translation animations,
     * - Refreshing and disabling the previous top card of the pile,
     * - Updating internal lists (e.g., wasteCards),
     * - Restoring touch handling and running the callback at the end.
     *
     * @param c    The card being moved.
     * @param done Optional callback to run after animation completion. Can be {@code null}.
     */
    private void moveCardToWaste(final SolitaireCardView c, final CardPile done) {
        // Costs 20 points. The card leaves pyramidCards but is not taken from pyramidCards2 or
        // exposedCards here.
        addScore(-1 * 20);
        pyramidCards.remove(c);

        c.setIsOpen(true);

        c.bringToFront();
        c.setRotation(0f);

        // The card flies to the stock view's position, while the pile it joins is wasteCards.
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(c, View.X, stockView.getX());
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(c, View.Y, stockView.getY());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(oa2, oa3);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                c.setOnTouchListener(touchListener);
                if (done != null) {
                    done.onComplete();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // The previous waste top is refreshed face up and loses its touch, so only the
                // card arriving can be dragged later.
                if (wasteCards.size() > 0) {
                    SolitaireCardView sub = wasteCards.get(wasteCards.size() - 1);
                    sub.setIsOpen(true);
                    sub.refreshCard();
                    sub.bringToFront();

                    sub.setOnTouchListener(null);
                }
                c.bringToFront();
                // c joins wasteCards when the animation starts, so code running during the 300 ms
                // flight already sees it as the top card.
                wasteCards.add(c);
            }
        });

        animatorSet.start();
    }


    /**
     * Only mutates LayoutParams already attached to inflated views, so the content view must be
     * set first. Every findViewById cast assumes the parent type named here, and a mismatch throws
     * ClassCastException.
     */
    private void layoutGameScreen() {
        int topMargin = BaseGameActivity.scaledSize(70);

        FrameLayout.LayoutParams centerParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_linCenter).getLayoutParams();
        centerParams.topMargin = topMargin;
        centerParams.rightMargin = BaseGameActivity.scaledSize(10);

        ((TextViewOutline) findViewById(R.id.ps_tvGameName)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(30));
        ((TextViewOutline) findViewById(R.id.ps_tvGameName)).setTypeface(GamePreferences.getInstance().digitalFont);


        int coinWidth = BaseGameActivity.scaledSize(117);
        LinearLayout.LayoutParams coinParams = (LinearLayout.LayoutParams) findViewById(R.id.ps_frm_coin_bg).getLayoutParams();
        coinParams.width = coinWidth;
        // Integer division truncates, e.g. coinWidth 117 gives height 39 and top margin 3, while
        // coinWidth 100 gives height 33 and margin 2.
        coinParams.height = (coinWidth * 39) / 117;
        coinParams.topMargin = (coinWidth * 3) / 117;

        int length = BaseGameActivity.scaledFractionalSize(18.5f);
        FrameLayout.LayoutParams separatorParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_separator).getLayoutParams();
        separatorParams.topMargin = length;
        separatorParams.height = BaseGameActivity.scaledSize(1);


        int betWidth = BaseGameActivity.scaledSize(112);
        FrameLayout.LayoutParams betParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_lin_bet_value).getLayoutParams();
        betParams.width = betWidth;
        betParams.height = (betWidth * 18) / 112;
        betParams.topMargin = (betWidth * 2) / 112;

        ((TextView) findViewById(R.id.ps_tv_bet)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(12));
        ((TextView) findViewById(R.id.ps_tv_bet)).setTypeface(GamePreferences.getInstance().boldFont);

        int pointSize = BaseGameActivity.scaledSize(12);
        LinearLayout.LayoutParams pointparams = (LinearLayout.LayoutParams) findViewById(R.id.ps_iv_bet_value).getLayoutParams();
        pointparams.height = pointSize;
        pointparams.width = pointSize;
        // Side margins are a quarter of the icon size, e.g. a 12 px icon gets 3 px on each side.
        pointparams.leftMargin = pointparams.rightMargin = ((pointSize * 3) / 12);
        ((TextView) findViewById(R.id.ps_tv_bet_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(12));
        ((TextView) findViewById(R.id.ps_tv_bet_value)).setTypeface(GamePreferences.getInstance().boldFont);


        int youHaveWidth = BaseGameActivity.scaledSize(112);
        FrameLayout.LayoutParams youHaveParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_lin_you_have).getLayoutParams();
        youHaveParams.width = youHaveWidth;
        youHaveParams.height = (youHaveWidth * 18) / 112;
        youHaveParams.bottomMargin = (youHaveWidth * 2) / 112;

        ((TextView) findViewById(R.id.ps_tv_you_have)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(12));
        ((TextView) findViewById(R.id.ps_tv_you_have)).setTypeface(GamePreferences.getInstance().boldFont);

        pointSize = BaseGameActivity.scaledSize(12);
        pointparams = (LinearLayout.LayoutParams) findViewById(R.id.ps_iv_you_have).getLayoutParams();
        pointparams.height = pointSize;
        pointparams.width = pointSize;
        pointparams.leftMargin = pointparams.rightMargin = ((pointSize * 3) / 12);
        ((TextView) findViewById(R.id.ps_tv_you_have_value)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(12));
        ((TextView) findViewById(R.id.ps_tv_you_have_value)).setTypeface(GamePreferences.getInstance().boldFont);


        int playingGameValueHeight = BaseGameActivity.scaledSize(25);
        FrameLayout.LayoutParams playingValueParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_linPlayingValue).getLayoutParams();
        // The height and top margin set here are overwritten below in the header section, which
        // assigns the same params again; only the later values take effect.
        playingValueParams.height = playingGameValueHeight;
        playingValueParams.topMargin = (playingGameValueHeight * 5) / 25;

        FrameLayout.LayoutParams innerLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_frmInnerMain).getLayoutParams();
        innerLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        innerLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        innerLayoutParams.topMargin = BaseGameActivity.scaledSize(65);
        // The bottom margin equals the banner height, which is also given to ps_linBannerAd below,
        // so the play area ends exactly where the banner starts.
        innerLayoutParams.bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        FrameLayout.LayoutParams innerEmptyParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_frmInnerMainEmpty).getLayoutParams();
        innerEmptyParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        innerEmptyParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        innerEmptyParams.topMargin = BaseGameActivity.scaledSize(65);
        innerEmptyParams.bottomMargin = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        // This reuses innerEmptyParams for the banner container; the empty frame's params were
        // already applied above.
        innerEmptyParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_linBannerAd).getLayoutParams();
        innerEmptyParams.height = AdSize.BANNER.getHeightInPixels(getApplicationContext());

        //-----------------------------Header Layout side---------------------------------
        playingGameValueHeight = BaseGameActivity.scaledSize(385);
        playingValueParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_linPlayingValue).getLayoutParams();
        playingValueParams.width = playingGameValueHeight;
        // With a scaled width of 385 the height is 60; the ratio 60/385 is kept for any scale
        // factor, rounded down.
        playingValueParams.height = (playingGameValueHeight * 60) / 385;
        playingValueParams.topMargin = BaseGameActivity.scaledSize(5);
        playingValueParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;


        int sepWidth2 = BaseGameActivity.scaledSize(1);
        LinearLayout.LayoutParams sepParams1 = (LinearLayout.LayoutParams) findViewById(R.id.ps_ivSeparatorHeader1).getLayoutParams();
        sepParams1.width = sepWidth2;
        // Separators are 1 scaled pixel wide and 45 times that tall. If the scaled pixel rounds up
        // to 2, the height doubles to 90.
        sepParams1.height = (sepWidth2 * 45);

        sepWidth2 = BaseGameActivity.scaledSize(1);
        LinearLayout.LayoutParams sepParams2 = (LinearLayout.LayoutParams) findViewById(R.id.ps_ivSeparatorHeader2).getLayoutParams();
        sepParams2.width = sepWidth2;
        sepParams2.height = (sepWidth2 * 45);

        ((MyTitleTextView) findViewById(R.id.ps_tvScore)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(25));
        ((MyTitleTextView) findViewById(R.id.ps_tvScore)).setTypeface(GamePreferences.getInstance().boldFont);

        ((MyTitleTextView) findViewById(R.id.ps_tvTime)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(25));
        ((MyTitleTextView) findViewById(R.id.ps_tvTime)).setTypeface(GamePreferences.getInstance().boldFont);

        ((MyTitleTextView) findViewById(R.id.ps_tvMoves)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(25));
        ((MyTitleTextView) findViewById(R.id.ps_tvMoves)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.ps_tvScoreValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(22));
        ((TextView) findViewById(R.id.ps_tvScoreValue)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.ps_tvTimeValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(22));
        ((TextView) findViewById(R.id.ps_tvTimeValue)).setTypeface(GamePreferences.getInstance().boldFont);

        ((TextView) findViewById(R.id.ps_tvMovesValue)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(22));
        ((TextView) findViewById(R.id.ps_tvMovesValue)).setTypeface(GamePreferences.getInstance().boldFont);

        //-----------------------------Footer Layout side---------------------------------
        playingGameValueHeight = BaseGameActivity.scaledSize(385);
        playingValueParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_linFooterMainOuter).getLayoutParams();
        playingValueParams.width = playingGameValueHeight;
        playingValueParams.height = (playingGameValueHeight * 70) / 385;
        // The footer is 385 wide, 70 tall and sits 10 above the bottom, all in the same 385-based
        // ratio.
        playingValueParams.bottomMargin = ((playingGameValueHeight * 10) / 385);


        sepWidth2 = BaseGameActivity.scaledSize(1);
        sepParams1 = (LinearLayout.LayoutParams) findViewById(R.id.ps_ivSeparatorFooter1).getLayoutParams();
        sepParams1.width = sepWidth2;
        sepParams1.height = (sepWidth2 * 35);

        sepWidth2 = BaseGameActivity.scaledSize(1);
        sepParams2 = (LinearLayout.LayoutParams) findViewById(R.id.ps_ivSeparatorFooter2).getLayoutParams();
        sepParams2.width = sepWidth2;
        sepParams2.height = (sepWidth2 * 35);

        sepWidth2 = BaseGameActivity.scaledSize(1);
        sepParams2 = (LinearLayout.LayoutParams) findViewById(R.id.ps_ivSeparatorFooter3).getLayoutParams();
        sepParams2.width = sepWidth2;
        sepParams2.height = (sepWidth2 * 35);

        sepWidth2 = BaseGameActivity.scaledSize(1);
        sepParams2 = (LinearLayout.LayoutParams) findViewById(R.id.ps_ivSeparatorFooter4).getLayoutParams();
        sepParams2.width = sepWidth2;
        sepParams2.height = (sepWidth2 * 35);

        //---------------------------Setting Button----------------------------------
        int settingButtonWidth = BaseGameActivity.scaledSize(38);
        LinearLayout.LayoutParams settingButtonParams = (LinearLayout.LayoutParams) findViewById(R.id.ps_btnSetting).getLayoutParams();
        settingButtonParams.width = settingButtonWidth;
        // All five footer buttons share the 38x40 proportion, e.g. width 38 gives height 40 and
        // width 76 gives 80.
        settingButtonParams.height = (settingButtonWidth * 40) / 38;

        ((TextView) findViewById(R.id.ps_tvSetting)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(15));
        ((TextView) findViewById(R.id.ps_tvSetting)).setTypeface(GamePreferences.getInstance().boldFont);

        //---------------------------Magic Coin----------------------------------
        int magicCoinWidth = BaseGameActivity.scaledSize(38);
        LinearLayout.LayoutParams magicCoinParams = (LinearLayout.LayoutParams) findViewById(R.id.ps_btnMagicCoin).getLayoutParams();
        magicCoinParams.width = magicCoinWidth;
        magicCoinParams.height = (magicCoinWidth * 40) / 38;

        ((TextView) findViewById(R.id.ps_tvMagicCoin)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(15));
        ((TextView) findViewById(R.id.ps_tvMagicCoin)).setTypeface(GamePreferences.getInstance().boldFont);


        //---------------------------Play Button----------------------------------
        int playButtonWidth = BaseGameActivity.scaledSize(38);
        LinearLayout.LayoutParams playButtonParams = (LinearLayout.LayoutParams) findViewById(R.id.ps_btnPlay).getLayoutParams();
        playButtonParams.width = playButtonWidth;
        playButtonParams.height = (playButtonWidth * 40) / 38;

        ((TextView) findViewById(R.id.ps_tvPlay)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(15));
        ((TextView) findViewById(R.id.ps_tvPlay)).setTypeface(GamePreferences.getInstance().boldFont);


        //---------------------------Hint Button----------------------------------
        int hintButtonWidth = BaseGameActivity.scaledSize(38);
        LinearLayout.LayoutParams hintButtonParams = (LinearLayout.LayoutParams) findViewById(R.id.ps_btnHint).getLayoutParams();
        hintButtonParams.width = hintButtonWidth;
        hintButtonParams.height = (hintButtonWidth * 40) / 38;

        ((TextView) findViewById(R.id.ps_tvHint)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(15));
        ((TextView) findViewById(R.id.ps_tvHint)).setTypeface(GamePreferences.getInstance().boldFont);


        //---------------------------Undo Button----------------------------------
        int UndoButtonWidth = BaseGameActivity.scaledSize(38);
        LinearLayout.LayoutParams undoButtonParams = (LinearLayout.LayoutParams) findViewById(R.id.ps_btnUndo).getLayoutParams();
        undoButtonParams.width = UndoButtonWidth;
        undoButtonParams.height = (UndoButtonWidth * 40) / 38;

        ((TextView) findViewById(R.id.ps_tvUndo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(15));
        ((TextView) findViewById(R.id.ps_tvUndo)).setTypeface(GamePreferences.getInstance().boldFont);

        FrameLayout.LayoutParams linNoti = (FrameLayout.LayoutParams) findViewById(R.id.ps_linNotification).getLayoutParams();
        // The notification width is the value from getHeight720 minus a fixed, unscaled 60 px.
        linNoti.width = GamePreferences.getPortraitWidth() - 60;

        FrameLayout.LayoutParams frmL = (FrameLayout.LayoutParams) findViewById(R.id.ps_frmNotification).getLayoutParams();
        frmL.bottomMargin = BaseGameActivity.scaledSize(80);
        // Puts the notification directly below the draw button, which starts at cardSpacing/2 +
        // 2.15*cardHeight, with an extra scaled 58 for the button's height. Changing the draw
        // button's top offset requires changing this too.
        int temp = (int) (cardSpacing / 2.f + (cardHeight * 2.15f)) + BaseGameActivity.scaledSize(58);
        frmL.topMargin = temp;


        TextView tvNotification = (TextView) findViewById(R.id.ps_tvNotification);
        tvNotification.setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledDimension(15));
        tvNotification.setTypeface(GamePreferences.getInstance().boldFont);
        tvNotification.setPadding(0, BaseGameActivity.scaledDimension(5), 0, BaseGameActivity.scaledDimension(5));


        FrameLayout.LayoutParams lpPathAnimIV = (FrameLayout.LayoutParams) findViewById(R.id.ps_frmPathAnimView).getLayoutParams();
        lpPathAnimIV.width = GamePreferences.getPortraitWidth();
        lpPathAnimIV.topMargin = BaseGameActivity.scaledSize(70);
        lpPathAnimIV.bottomMargin = BaseGameActivity.scaledSize(85);

        //--------------------------Play Area Layout Params-------------------------
        for (ImageView ImageView : pileViews) {
            FrameLayout.LayoutParams cardParams1 = (FrameLayout.LayoutParams) ImageView.getLayoutParams();
            cardParams1.height = cardHeight;
            cardParams1.width = cardWidth;
            cardParams1.topMargin = (int) (cardSpacing / 2.f - (cardHeight * 2.65f));
        }

        for (ImageView ImageView : handViews) {
            FrameLayout.LayoutParams cardParams1 = (FrameLayout.LayoutParams) ImageView.getLayoutParams();
            cardParams1.height = cardHeight;
            cardParams1.width = cardWidth;
            cardParams1.topMargin = (int) (cardSpacing / 2.f - (cardHeight * 2.25f));
        }

        for (ImageView ImageView : foundationViews) {
            FrameLayout.LayoutParams cardParams1 = (FrameLayout.LayoutParams) ImageView.getLayoutParams();
            cardParams1.height = cardHeight;
            cardParams1.width = cardWidth;
            cardParams1.topMargin = (int) (cardSpacing / 2.f - (cardHeight * 1.85f));
        }

        for (ImageView ImageView : iSlotViews) {
            FrameLayout.LayoutParams cardParams1 = (FrameLayout.LayoutParams) ImageView.getLayoutParams();
            cardParams1.height = cardHeight;
            cardParams1.width = cardWidth;
            cardParams1.topMargin = (int) (cardSpacing / 2.f - (cardHeight * 1.45f));
        }

        for (ImageView ImageView : jSlotViews) {
            FrameLayout.LayoutParams cardParams1 = (FrameLayout.LayoutParams) ImageView.getLayoutParams();
            cardParams1.height = cardHeight;
            cardParams1.width = cardWidth;
            cardParams1.topMargin = (int) (cardSpacing / 2.f - (cardHeight * 1.05f));
        }

        for (ImageView ImageView : kSlotViews) {
            FrameLayout.LayoutParams cardParams1 = (FrameLayout.LayoutParams) ImageView.getLayoutParams();
            cardParams1.height = cardHeight;
            cardParams1.width = cardWidth;
            cardParams1.topMargin = (int) (cardSpacing / 2.f - (cardHeight * 0.65f));
        }

        for (ImageView ImageView : faceViews) {
            FrameLayout.LayoutParams cardParams1 = (FrameLayout.LayoutParams) ImageView.getLayoutParams();
            cardParams1.height = cardHeight;
            cardParams1.width = cardWidth;
            cardParams1.topMargin = (int) (cardSpacing / 2.f - (cardHeight * 0.25f));
        }

        //X Axis manage
        int tem = (int) (frameInnerWidth / 2.f - cardWidth / 2.f);
        // Card 1 is the single apex card, centred.
        FrameLayout.LayoutParams check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_1).getLayoutParams();
        check.leftMargin = tem;

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_2).getLayoutParams();
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_3).getLayoutParams();
        check.leftMargin = (int) ((cardWidth / 2.f + cardSpacing2 / 2.f) + tem);

        // Cards 4 to 6 form the third row at -1, 0 and +1 pitch from centre. Card 4 subtracts two
        // half-pitches, giving 270 - 70 = 200 in the example.
        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_4).getLayoutParams();
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 0.5f + cardSpacing2 * 0.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_5).getLayoutParams();
        check.leftMargin = tem;

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_6).getLayoutParams();
        check.leftMargin = (int) (cardWidth / 2.f + cardSpacing2 / 2.f + tem + (cardWidth * 0.5f + cardSpacing2 * 0.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_7).getLayoutParams();
        // Cards 7 to 10 sit at -1.5, -0.5, +0.5 and +1.5 pitches.
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 1.f + cardSpacing2 * 1.f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_8).getLayoutParams();
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f));


        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_9).getLayoutParams();
        check.leftMargin = (int) ((cardWidth / 2.f + cardSpacing2 / 2.f) + tem);

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_10).getLayoutParams();
        check.leftMargin = (int) (cardWidth / 2.f + cardSpacing2 / 2.f + tem + (cardWidth * 1.f + cardSpacing2 * 1.f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_11).getLayoutParams();
        // Cards 11 to 15 sit at -2 to +2 pitches.
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 1.5f + cardSpacing2 * 1.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_12).getLayoutParams();
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 0.5f + cardSpacing2 * 0.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_13).getLayoutParams();
        check.leftMargin = tem;

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_14).getLayoutParams();
        check.leftMargin = (int) (tem + cardWidth / 2.f + cardSpacing2 / 2.f + (cardWidth * 0.5f + cardSpacing2 * 0.5f));


        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_15).getLayoutParams();
        check.leftMargin = (int) (tem + cardWidth / 2.f + cardSpacing2 / 2.f + (cardWidth * 1.5f + cardSpacing2 * 1.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_16).getLayoutParams();
        // Cards 16 to 21 sit at -2.5 to +2.5 pitches.
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 2.f + cardSpacing2 * 2.f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_17).getLayoutParams();
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 1.f + cardSpacing2 * 1.f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_18).getLayoutParams();
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_19).getLayoutParams();
        check.leftMargin = (int) ((cardWidth / 2.f + cardSpacing2 / 2.f) + tem);

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_20).getLayoutParams();
        check.leftMargin = (int) (cardWidth / 2.f + cardSpacing2 / 2.f + tem + (cardWidth * 1.f + cardSpacing2 * 1.f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_21).getLayoutParams();
        check.leftMargin = (int) (cardWidth / 2.f + cardSpacing2 / 2.f + tem + (cardWidth * 2.f + cardSpacing2 * 2.f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_22).getLayoutParams();
        // Cards 22 to 28 form the widest row, at -3 to +3 pitches. In the example card 22 lands at
        // 270 - 210 = 60, so a narrower frame can give negative margins.
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 2.5f + cardSpacing2 * 2.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_23).getLayoutParams();
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 1.5f + cardSpacing2 * 1.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_24).getLayoutParams();
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 0.5f + cardSpacing2 * 0.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_25).getLayoutParams();
        check.leftMargin = tem;

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_26).getLayoutParams();
        check.leftMargin = (int) (tem + cardWidth / 2.f + cardSpacing2 / 2.f + (cardWidth * 0.5f + cardSpacing2 * 0.5f));


        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_27).getLayoutParams();
        check.leftMargin = (int) (tem + cardWidth / 2.f + cardSpacing2 / 2.f + (cardWidth * 1.5f + cardSpacing2 * 1.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_28).getLayoutParams();
        check.leftMargin = (int) (tem + cardWidth / 2.f + cardSpacing2 / 2.f + (cardWidth * 2.5f + cardSpacing2 * 2.5f));


        // The closed deck sits one card height below cardSpacing/2, left of centre by one pitch,
        // the same X as cards 4, 12 and 24.
        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_close_deck).getLayoutParams();
        check.height = cardHeight;
        check.width = cardWidth;
        check.topMargin = (int) (cardSpacing / 2.f + (cardHeight * 1.f));
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 0.5f + cardSpacing2 * 0.5f));


        int counterWH = BaseGameActivity.scaledSize(40);
        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_tv_stock_run_counter).getLayoutParams();
        check.height = counterWH;
        check.width = counterWH;
        // Centres the 40-sized counter on the closed deck by subtracting a scaled 20 from the
        // card's centre on each axis. This holds only while 20 stays half of counterWH after
        // scaling.
        check.topMargin = (int) (cardSpacing / 2.f + (cardHeight * 1.f) + (cardHeight / 2.f) - BaseGameActivity.scaledSize(20));
        check.leftMargin = (int) (tem - (cardWidth / 2.f + cardSpacing2 / 2.f) - (cardWidth * 0.5f + cardSpacing2 * 0.5f) + (cardWidth / 2.f) - BaseGameActivity.scaledSize(20));
        ((TextView) findViewById(R.id.ps_tv_stock_run_counter)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(30));
        ((TextView) findViewById(R.id.ps_tv_stock_run_counter)).setTypeface(GamePreferences.getInstance().sfProBoldFont);

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_open_deck).getLayoutParams();
        check.height = cardHeight;
        check.width = cardWidth;
        check.topMargin = (int) (cardSpacing / 2.f + (cardHeight * 1.f));
        // The open deck mirrors the closed deck one pitch right of centre.
        check.leftMargin = (int) ((cardWidth / 2.f + cardSpacing2 / 2.f) + tem + (cardWidth * 0.5f + cardSpacing2 * 0.5f));

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_click_dack).getLayoutParams();
        check.height = cardHeight;
        check.width = cardWidth;
        // A negative bottom margin of 1.5 card heights pushes these two views partly below their
        // parent's bottom edge.
        check.bottomMargin = (int) (-cardHeight * 1.5f);

        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_card_match_dack).getLayoutParams();
        check.height = cardHeight;
        check.width = cardWidth;
        check.bottomMargin = (int) (-cardHeight * 1.5f);

        int arrowWidth = BaseGameActivity.scaledSize(34);
        check = (FrameLayout.LayoutParams) findViewById(R.id.ps_iv_center_arrow).getLayoutParams();
        check.width = arrowWidth;
        check.height = (arrowWidth * 31) / 34;
        // Vertically centres the arrow on the deck row, whose middle is cardSpacing/2 +
        // 1.5*cardHeight, by subtracting half the arrow's own height.
        check.topMargin = (int) (cardSpacing / 2.f + (cardHeight * 1.5f) - ((arrowWidth * 31) / 34) / 2.f);
        check.leftMargin = (int) (tem + (arrowWidth) * 0.6f - cardSpacing2);

        int drawButtonWidth = BaseGameActivity.scaledSize(185);
        FrameLayout.LayoutParams drawButtonParams = (FrameLayout.LayoutParams) findViewById(R.id.ps_btn_draw).getLayoutParams();
        drawButtonParams.width = drawButtonWidth;
        drawButtonParams.height = (drawButtonWidth * 58) / 185;
        // The button starts 0.15 card heights below the bottom of the deck row, which ends at
        // cardSpacing/2 + 2*cardHeight.
        drawButtonParams.topMargin = (int) (cardSpacing / 2.f + (cardHeight * 2.15f));

        int recycleWidth = BaseGameActivity.scaledSize(30);
        LinearLayout.LayoutParams recycleParams = (LinearLayout.LayoutParams) findViewById(R.id.ps_iv_recycle).getLayoutParams();
        recycleParams.height = recycleWidth;
        recycleParams.width = recycleWidth;
        recycleParams.rightMargin = (recycleWidth * 5) / 30;
        recycleParams.bottomMargin = (recycleWidth * 3) / 30;

        ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setTextSize(TypedValue.COMPLEX_UNIT_PX, BaseGameActivity.scaledSize(25));
        ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setTypeface(GamePreferences.getInstance().boldFont);
        ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setPadding(0, 0, 0, BaseGameActivity.scaledSize(7));
        // The draw button and arrow stay in layout while INVISIBLE, keeping their space. The
        // recycle icon is GONE, so it takes no room in its LinearLayout until shown.
        findViewById(R.id.ps_btn_draw).setVisibility(View.INVISIBLE);
        findViewById(R.id.ps_iv_center_arrow).setVisibility(View.INVISIBLE);
        findViewById(R.id.ps_iv_recycle).setVisibility(View.GONE);
        ((TextViewOutline) findViewById(R.id.ps_tv_draw)).setText(getResources().getString(R.string.draw));
    }
    /**
     * Sends card1 to the waste position and card2 to the stock position, costing 20 points. The
     * callback runs only after the 300 ms move ends, and touch is re-enabled on both cards at that
     * point.
     */
    private void moveCardPairToPiles(SolitaireCardView card1, SolitaireCardView card2, CardPile callback) {
        addScore(-20);
        pyramidCards.remove(card1);
        exposedCards.remove(card2);
        card1.setIsOpen(true);
        card2.setIsOpen(true);
        card1.bringToFront();
        card2.bringToFront();
        card1.setRotation(0);
        card2.setRotation(0);
        // card1 animates to stockView while being added to wasteCards, and card2 animates to
        // wasteView while being added to stockCards. The list a card joins is the opposite of the
        // view it moves toward.
        ObjectAnimator tx9 = ObjectAnimator.ofFloat(card1, View.X, stockView.getX());
        ObjectAnimator ty9 = ObjectAnimator.ofFloat(card1, View.Y, stockView.getY());
        ObjectAnimator tx10 = ObjectAnimator.ofFloat(card2, View.X, wasteView.getX());
        ObjectAnimator ty10 = ObjectAnimator.ofFloat(card2, View.Y, wasteView.getY());
        AnimatorSet moveAnimSet2 = new AnimatorSet();
        moveAnimSet2.playTogether(tx9, ty9, tx10, ty10);
        moveAnimSet2.setDuration(300);
        moveAnimSet2.setInterpolator(new LinearInterpolator());
        moveAnimSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                card1.setOnTouchListener(touchListener);
                card2.setOnTouchListener(touchListener);
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The current stock top is flipped face down by rotating to -90, swapping to the
                // back, then rotating from 90 back to 0. It loses its touch listener so only the
                // new top can be played.
                if (stockCards.size() > 0) {
                    SolitaireCardView tempCardView = stockCards.get(stockCards.size() - 1);
                    tempCardView.setOnTouchListener(null);
                    card2.setIsOpen(true);

                    ObjectAnimator rotationY = ObjectAnimator.ofFloat(tempCardView, View.ROTATION_Y, 0f, -90f);
                    rotationY.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            tempCardView.setIsOpen(false);
                            tempCardView.showBlindCard();

                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                            tempCardView.bringToFront();
                            card2.bringToFront();
                        }
                    });

                    ObjectAnimator rotationY2 = ObjectAnimator.ofFloat(tempCardView, View.ROTATION_Y, 90f, 0f);
                    AnimatorSet flipAnimSet = new AnimatorSet();
                    flipAnimSet.playSequentially(rotationY, rotationY2);
                    flipAnimSet.setDuration(150);
                    flipAnimSet.setInterpolator(new LinearInterpolator());
                    flipAnimSet.start();


                }
                stockCards.add(card2);
                updateDrawButtons();
                // The previous waste top stays face up but loses touch input, because only the
                // newest waste card is interactive.
                if (wasteCards.size() > 0) {
                    SolitaireCardView temp = wasteCards.get(wasteCards.size() - 1);
                    temp.setIsOpen(true);
                    temp.refreshCard();
                    temp.bringToFront();
                    temp.setOnTouchListener(null);
                }
                card1.bringToFront();
                wasteCards.add(card1);

            }
        });
        moveAnimSet2.start();
    }

    /**
     * Stores the window's top offset from the screen, such as a notch or status bar, in
     * currentLevel, in pixels. For example, screen y 80 and window y 0 give 80.
     */
    private void measureNotchHeight() {
        int[] location = new int[2];
        int[] location2 = new int[2];
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationInWindow(location);
        getWindow().getDecorView().findViewById(android.R.id.content).getLocationOnScreen(location2);
        // Offset between screen and window coordinates of the content view
        currentLevel = location2[1] - location[1];
        if (GameUtils.soundEnabled)
            Log.d("notch_size", "setNotch: " + currentLevel);
    }

    /**
     * Moves card2 back into its pyramid slot and card1 to the waste. pyramidCards2 is updated
     * before the animation so the cover checks in onAnimationStart see the slot as occupied again.
     */
    private void animateMoveToTableau(SolitaireCardView card1, SolitaireCardView card2, CardPile callback) {
        addScore(-20);
        pyramidCards.remove(card1);
        exposedCards.remove(card2);
        // card2.getCardIndex() must be a valid slot index for pyramidCards2, slotViews and
        // cardLinks alike.
        pyramidCards2.set(card2.getCardIndex(), card2);
        card1.setIsOpen(true);
        card2.setIsOpen(true);
        card1.bringToFront();
        card2.bringToFront();
        card1.setRotation(0);
        card2.setRotation(0);
        ObjectAnimator tx3 = ObjectAnimator.ofFloat(card2, View.X, slotViews[card2.getCardIndex()].getX());
        ObjectAnimator ty3 = ObjectAnimator.ofFloat(card2, View.Y, slotViews[card2.getCardIndex()].getY());
        ObjectAnimator tx4 = ObjectAnimator.ofFloat(card1, View.X, stockView.getX());
        ObjectAnimator ty4 = ObjectAnimator.ofFloat(card1, View.Y, stockView.getY());

        AnimatorSet moveAnimSet2 = new AnimatorSet();
        moveAnimSet2.playTogether(tx3, ty3, tx4, ty4);
        moveAnimSet2.setDuration(300);
        moveAnimSet2.setInterpolator(new LinearInterpolator());
        moveAnimSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                card1.setOnTouchListener(touchListener);
                card2.setOnTouchListener(touchListener);
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (wasteCards.size() > 0) {
                    SolitaireCardView temp = wasteCards.get(wasteCards.size() - 1);
                    temp.setIsOpen(true);
                    temp.refreshCard();
                    temp.bringToFront();
                    temp.setOnTouchListener(null);
                }
                card1.bringToFront();
                wasteCards.add(card1);
                // Every open card linked to the restored slot is closed and loses touch, since it
                // is covered again. Each one closed costs another 10 points.
                for (int cl = 0; cl < cardLinks.get(card2.getCardIndex()).getTableau().size(); cl++) {
                    int dest = cardLinks.get(card2.getCardIndex()).getTableau().get(cl);
                    if (pyramidCards2.get(dest) != null) {
                        if (pyramidCards2.get(dest).getisOpen()) {
                            pyramidCards2.get(dest).setIsOpen(false);
                            pyramidCards2.get(dest).refreshCard();
                            pyramidCards2.get(dest).setOnTouchListener(null);
                            addScore(-10);
                        }
                    }
                }
            }
        });
        moveAnimSet2.start();
    }

    private void saveGameResult() {
        // The reward is twice the bet, added to both the stored value and the in-memory HomeScreen
        // copy so the two stay equal.
        GamePreferences.setChips(GamePreferences.getChips() + betAmount * 2);
        HomeScreen.pendingWinAmount = HomeScreen.pendingWinAmount + betAmount * 2;
        updateBetAndMoney();
        currentTime = GamePreferences.getTime();
        GamePreferences.setIntByKeyOffset(PrefKeys.pyramidSolitaireKey, GamePreferences.getIntByKeyOffset(PrefKeys.pyramidSolitaireKey) + 1);
        if (GamePreferences.getBestScorePyramid() < score) {
            GamePreferences.setBestScorePyramid(score);
        }

        // Zero is treated as having no recorded time yet, so the first finished game always sets
        // the fastest and best times.
        if (GamePreferences.getBestTimePyramid() == 0 || GamePreferences.getBestTimePyramid() > currentTime) {
            GamePreferences.setBestTimePyramid(currentTime);
        }
        if (GamePreferences.getBestMovePyramid() == 0 || GamePreferences.getBestMovePyramid() > bestTime) {
            GamePreferences.setBestMovePyramid(bestTime);
        }

        // The stored float record grows by 0.15 for each win.
        GamePreferences.setLevel(GamePreferences.getLevel() + .15f);
    }

    /**
     * Returns a single card to its own pyramid slot for 20 points and re-covers its linked cards,
     * 10 points each, as in animateMoveToTableau.
     */
    private void moveCardToTableauSlot(SolitaireCardView card1, CardPile callback) {
        addScore(-20);
        pyramidCards.remove(card1);
        pyramidCards2.set(card1.getCardIndex(), card1);
        card1.setIsOpen(true);
        card1.bringToFront();
        card1.setRotation(0);
        ObjectAnimator tx2 = ObjectAnimator.ofFloat(card1, View.X, slotViews[card1.getCardIndex()].getX());
        ObjectAnimator ty2 = ObjectAnimator.ofFloat(card1, View.Y, slotViews[card1.getCardIndex()].getY());

        AnimatorSet moveAnimSet = new AnimatorSet();
        moveAnimSet.playTogether(tx2, ty2);
        moveAnimSet.setDuration(300);
        moveAnimSet.setInterpolator(new LinearInterpolator());
        moveAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                card1.setOnTouchListener(touchListener);
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                for (int cl = 0; cl < cardLinks.get(card1.getCardIndex()).getTableau().size(); cl++) {
                    int dest = cardLinks.get(card1.getCardIndex()).getTableau().get(cl);
                    if (pyramidCards2.get(dest) != null) {
                        if (pyramidCards2.get(dest).getisOpen()) {
                            pyramidCards2.get(dest).setIsOpen(false);
                            pyramidCards2.get(dest).refreshCard();
                            pyramidCards2.get(dest).setOnTouchListener(null);
                            addScore(-10);
                        }
                    }
                }
            }
        });
        moveAnimSet.start();
    }

    /**
     * Moves card1 from the waste back onto the stock. The card below it on the waste becomes
     * touchable again first, so the waste top stays playable.
     */
    private void animateCardToWaste(SolitaireCardView card1, CardPile callback) {
        wasteCards.remove(card1);
        if (wasteCards.size() > 0) {
            wasteCards.get(wasteCards.size() - 1).setOnTouchListener(touchListener);
        }
        float[] destPosWaste = {wasteView.getX(), wasteView.getY()};
        card1.bringToFront();

        ObjectAnimator tx = ObjectAnimator.ofFloat(card1, View.X, destPosWaste[0]);
        ObjectAnimator ty = ObjectAnimator.ofFloat(card1, View.Y, destPosWaste[1]);

        AnimatorSet moveToWasteSet = new AnimatorSet();
        moveToWasteSet.playTogether(tx, ty);
        moveToWasteSet.setDuration(150);
        moveToWasteSet.setStartDelay(50);
        moveToWasteSet.setInterpolator(new LinearInterpolator());
        moveToWasteSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        // The move starts after a 50 ms delay, while the stock lists update at once. Code that
        // runs right after this call already sees card1 as the stock top.
        moveToWasteSet.start();
        // With a card already on the stock, that card is flipped face down under card1. With an
        // empty stock, card1 is just added face up.
        if (stockCards.size() > 0) {
            SolitaireCardView tempCardView = stockCards.get(stockCards.size() - 1);
            tempCardView.setOnTouchListener(null);
            card1.setIsOpen(true);
            stockCards.add(card1);
            updateDrawButtons();

            ObjectAnimator rotationY = ObjectAnimator.ofFloat(tempCardView, View.ROTATION_Y, 0f, -90f);
            rotationY.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    tempCardView.setIsOpen(false);
                    tempCardView.showBlindCard();

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    tempCardView.bringToFront();
                    card1.bringToFront();
                }
            });

            ObjectAnimator rotationY2 = ObjectAnimator.ofFloat(tempCardView, View.ROTATION_Y, 90f, 0f);
            AnimatorSet flipAnimSet = new AnimatorSet();
            flipAnimSet.playSequentially(rotationY, rotationY2);
            flipAnimSet.setDuration(150);
            flipAnimSet.setInterpolator(new LinearInterpolator());
            flipAnimSet.start();
        } else {
            card1.bringToFront();
            card1.setIsOpen(true);
            stockCards.add(card1);
            updateDrawButtons();
        }

    }

    private void restartGame() {
        // A restart is ignored while the end-of-game notification is showing, so that result can't
        // be cleared from under it.
        if (gameEnding && findViewById(R.id.ps_tvNotification).getVisibility() == View.VISIBLE) {
            return;
        }

        moveHistory.clear();
        moveHistory = new ArrayList<>();
        isHintShown = false;
        updateHintNotification();
    }

    /**
     * restartHint only sets isHintShown. All other board state is reset the same way in both
     * cases.
     */
    private void resetBoard(boolean restartHint) {
        hintActive = false;
        hintCount = 0;
        undoCount = 0;
        moveHistory.clear();
        moveHistory = new ArrayList<>();
        if(restartHint){
            isHintShown = true;
        }else {

            isHintShown = false;
        }
        // The temporary moving card is detached from its parent, so the next createMovingCard
        // starts with no stray copy left in the layout.
        if (currentCard != null) {
            currentCard.clearAnimation();
            currentCard.setVisibility(View.INVISIBLE);
            if (currentCard.getParent() != null) {
                ((ViewGroup) currentCard.getParent()).removeView(currentCard);
            }
        }
        currentCard = null;
        findViewById(R.id.ps_tvNotification).setVisibility(View.INVISIBLE);
        clearHighlights();
        bottomRowLayout.setEnabled(true);

    }

    private void dealCards(boolean replay) {
        for (int i = 0; i < slotViews.length; i++) {

            //Set data for card Link
            cardLinks.add(new PyramidSnapshot(PyramidLinks.coveredBy.get(i), PyramidLinks.covers.get(i), i));
        }
        Collections.shuffle(cardCodes);


        String key = PrefKeys.pyramidSolitaireKey;

        // Every tenth game the scripted-deal counters are reset
        if ((GamePreferences.getIntByKey(key) + 1) % 10 == 1) {
            if (GameUtils.soundEnabled)
                Log.d("cardDealingAnimation", "static card data reset --> " + (GamePreferences.getIntByKey(key) + 1));
            GamePreferences.setStaticOddEven(new Random().nextInt(2));
            GamePreferences.setStaticWithOutDeckShuffle(2);
            GamePreferences.setStaticWithDeckShuffle(3);

        }
        // A scripted deal is only considered on games whose 1-based count has the stored parity (0
        // or 1), so about every other game. Even then nothing changes once both stored counters
        // have reached zero.
        if ((GamePreferences.getIntByKey(key) + 1) % 2 == GamePreferences.getStaticOddEven()) {

            if (GameUtils.soundEnabled)
                Log.d("cardDealingAnimation", "static card data game --> " + (GamePreferences.getIntByKey(key) + 1));
            // A coin flip picks which counter is tried first, and the other counter is the
            // fallback when the first is already at zero.
            if (new Random().nextBoolean()) {


                if (GamePreferences.getStaticWithOutDeckShuffle() > 0) {
                    if (GameUtils.soundEnabled)
                        Log.d("cardDealingAnimation", "static card without dack -->");
                    cardCodes = distributeCards(cardCodes, false);
                    GamePreferences.setStaticWithOutDeckShuffle(GamePreferences.getStaticWithOutDeckShuffle() - 1);


                } else if (GamePreferences.getStaticWithDeckShuffle() > 0) {
                    if (GameUtils.soundEnabled)
                        Log.d("cardDealingAnimation", "static card with dack -->");
                    cardCodes = distributeCards(cardCodes, true);
                    GamePreferences.setStaticWithDeckShuffle(GamePreferences.getStaticWithDeckShuffle() - 1);
                }

            } else {
                if (GamePreferences.getStaticWithDeckShuffle() > 0) {
                    if (GameUtils.soundEnabled)
                        Log.d("cardDealingAnimation", "static card with dack -->");
                    cardCodes = distributeCards(cardCodes, true);
                    GamePreferences.setStaticWithDeckShuffle(GamePreferences.getStaticWithDeckShuffle() - 1);
                } else if (GamePreferences.getStaticWithOutDeckShuffle() > 0) {
                    if (GameUtils.soundEnabled)
                        Log.d("cardDealingAnimation", "static card without dack -->");
                    cardCodes = distributeCards(cardCodes, false);
                    GamePreferences.setStaticWithOutDeckShuffle(GamePreferences.getStaticWithOutDeckShuffle() - 1);

                }
            }
        }
        // A replay overrides the shuffled or scripted order with the stored list. If no replay can
        // be loaded, the order built above is kept. If the stored array fails to parse, cardData
        // stays empty and the stock is dealt with no cards.
        if (replay) {

            JSONObject mainJson = ReplayStorage.loadReplay(this);
            ArrayList<String> cardData = new ArrayList<>();
            if (mainJson != null) {
                try {
                    cardData = ReplayStorage.toStringList(mainJson.getJSONArray(ReplayStorage.distributeCardsKey));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                for (String s : cardData) {
                    // Java strings are immutable and the result of replaceAll is discarded, so
                    // each entry in cardData is added to cardCodes exactly as it was loaded.
                    s.replaceAll("_false", "");
                }
                cardCodes = new ArrayList<>();
                cardCodes.addAll(cardData);
            }

        }
        // saveGame runs after the final order is settled, so a replay or scripted deal is what
        // gets saved, not the plain shuffle.
        saveGame();
        stockCards = new ArrayList<>();
        for (int i = 0; i < cardCodes.size(); i++) {
            stockCards.add(createCard(cardCodes.get(i)));

        }


        dealPyramidCards();
    }

    /**
     * When isRepeat is set, the pulse restarts itself after each end with a 1.2 s delay, so each
     * cycle lasts 1.8 s. Only cancel() stops the loop; end() leaves it running.
     */
    private void startDrawGlowAnimation(boolean isRepeat) {

        findViewById(R.id.ps_iv_draw_glow).setVisibility(View.VISIBLE);
        findViewById(R.id.ps_iv_draw_glow).setAlpha(0f);
        ObjectAnimator pulse = ObjectAnimator.ofFloat(findViewById(R.id.ps_iv_draw_glow), View.ALPHA, 0f, 0.8f, 0f);


        glowAnimator = new AnimatorSet();
        glowAnimator.playTogether(pulse);
        glowAnimator.setDuration(600);
        glowAnimator.setInterpolator(new LinearInterpolator());
        glowAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cancelled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The flag is cleared on each start, so one cancel stops only the current run.
                if (!cancelled && isRepeat) {
                    animation.setStartDelay(1200);
                    // Pause for 1.2 seconds before next pulse
                    animation.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }
        });
        glowAnimator.start();
    }

    public void showNotification() {
        ObjectAnimator fadeInNotification = ObjectAnimator.ofFloat(findViewById(R.id.ps_tvNotification), View.ALPHA, 0f, 1f);
        fadeInNotification.setDuration(700);
        fadeInNotification.setInterpolator(new LinearInterpolator());
        fadeInNotification.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                findViewById(R.id.ps_tvNotification).setVisibility(View.VISIBLE);

            }
        });
        fadeInNotification.start();
    }

    /**
     * Maps 1, 11, 12 and 13 to localized rank names. Any other value is shown as a number,
     * including values outside 1 to 13.
     */
    public String getCardRankName(int value) {
        if (value == 1) {
            return getResources().getString(R.string.ace);
        } else if (value == 11) {
            return getResources().getString(R.string.jack);
        } else if (value == 12) {
            return getResources().getString(R.string.queen);
        } else if (value == 13) {
            return getResources().getString(R.string.king);
        } else {
            return "" + value;
        }
    }

    public void hideNotification() {

        bottomRowLayout.setEnabled(true);
        clearHighlights();
        ObjectAnimator fadeInNotification = ObjectAnimator.ofFloat(findViewById(R.id.ps_tvNotification), View.ALPHA, 1f, 0f);
        fadeInNotification.setDuration(500);
        fadeInNotification.setInterpolator(new LinearInterpolator());
        fadeInNotification.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                findViewById(R.id.ps_tvNotification).setVisibility(View.INVISIBLE);

            }
        });
        fadeInNotification.start();
    }

    /**
     * Creates a card copy at dest and inserts it at child index 0 of the inner frame, so it draws
     * beneath the siblings already there. The view is kept in currentCard so resetBoard can remove
     * it.
     */
    public SolitaireCardView createMovingCard(SolitaireCardView card, float[] dest, boolean isTransparent) {
        currentCard = new SolitaireCardView(this);
        try {
            currentCard.setCard(card.toCardCode(), cardHeight, cardWidth);
            currentCard.bringToFront();

            // Both branches place the card the same way, so isTransparent does not change where it
            // appears.
            if (isTransparent) {
                currentCard.setX(dest[0]);
                currentCard.setY(dest[1]);
            } else {
                currentCard.setX(dest[0]);
                currentCard.setY(dest[1]);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            currentCard.setLayoutParams(params);
            ((FrameLayout) findViewById(R.id.ps_frmInnerMain)).addView(currentCard, 0, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentCard;
    }

    /**
     * New cards start face down at the waste position and are added to the user-cards frame. If
     * setCard throws, the view is still returned but never added to any layout.
     */
    public SolitaireCardView createCard(String cardCode) {

        SolitaireCardView card = new SolitaireCardView(this);
        try {
            card.setCard(cardCode, cardHeight, cardWidth);
            card.showBlindCard();
            card.setX(wasteView.getX());
            card.setY(wasteView.getY());
            FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(cardWidth, cardHeight);
            card.setLayoutParams(par);
            ((FrameLayout) findViewById(R.id.ps_frmUserCards)).addView(card, 0, par);

        } catch (Exception e) {
            e.printStackTrace();
        }
        card.bringToFront();
        return card;
    }
    int secs;
    private ImageView[] hSlotViews;
    MessagePopup messagePopup;

    void loadBannerAd() {

        if (isFinishing() || GamePreferences.isPurchased() || !GamePreferences.isNetworkConnected(this))
            return; // No Internet

        if (adBanner == null)
            return;

        adBanner.loadAd(new AdRequest.Builder().build());
        adBanner.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                adBanner.setTag(false);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adBanner.setTag(true);
                // A load can finish after focus is lost. In that case it is paused at once so it
                // does not stay visible behind dialogs.
                if (hasWindowFocus()) resumeBannerAd();
                else pauseBannerAd();
            }
        });
    }

    public void pauseBannerAd() {
        // The tag is set only by the listener, so this unboxing assumes a load has already
        // finished or failed. A banner still null-tagged would throw here.
        if (adBanner != null && (boolean) adBanner.getTag()) {
            adBanner.pause();
            adBanner.setVisibility(View.INVISIBLE);
            // The banner is destroyed, not just hidden, and its tag is reset to false. The next
            // resumeBannerAd therefore calls loadBannerAd again instead of resuming it.
            adBanner.destroy();
            adBanner.setTag(false);
        }
    }

    public void resumeBannerAd() {
        if (!GamePreferences.isNetworkConnected(this)) {
            // With no network the banner is destroyed but its tag is left unchanged.
            if (adBanner != null) adBanner.destroy();
            return; // No Internet
        }

        if (adBanner != null && (boolean) adBanner.getTag()) {
            adBanner.resume();
            adBanner.setVisibility(View.VISIBLE);
        } else {
            loadBannerAd();
        }
    }

    @Override
    public void onClick(View view) {

        // This lock comes first, so even the settings and pause buttons are ignored while it is
        // set.
        if (isClickLocked) return; // Ignore all clicks

        int viewId = view.getId();
        if (viewId == R.id.ps_btn_draw || viewId == R.id.ps_iv_card_close_deck) {

            // The draw is blocked during pause and animation, and while an earlier draw is still
            // pending.
            if (!isInputEnabled || isPaused || isAnimating2 || adInProgress) return;

            if (stockCards.size() != 0 || wasteCards.size() != 0) {
                SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);

                // --- Penalty timer start ---
                if (!autoHintEnabled) {
                    // The first draw or reset of a deal starts the timers, counts one more play
                    // under the pyramid key, and takes the bet from both the session delta and the
                    // saved high score. Later taps skip this block because autoHintEnabled stays
                    // true.
                    scheduleNextCheck();
                    autoHintEnabled = true;
                    startPenaltyTimer(); // Start coin penalty timer on first draw
                    GamePreferences.setIntByKey(PrefKeys.pyramidSolitaireKey,
                            GamePreferences.getIntByKey(PrefKeys.pyramidSolitaireKey) + 1);
                    // The same bet is subtracted from the delta and from the stored high score.
                    // Any refund or payout has to change both to keep them matching.
                    HomeScreen.pendingWinAmount -= betAmount;
                    GamePreferences.setChips(GamePreferences.getChips() - betAmount);
                    updateBetAndMoney();
                }

                restartAutoHint(true);
                hideNotification();
                resetBoard(true);
                // This is set before the branch, so it also stays set when the recycle dialog is
                // shown. While it is true, the guard at the top of this branch ignores further
                // draw taps.
                adInProgress = true;

                if (stockCards.size() > 0) {
                    // The top of the stock is the last element. The move is recorded before the
                    // card is played, so undo can find it under the D1/O1 tags.
                    app.solitaire.SolitaireCardView card = stockCards.remove(stockCards.size() - 1);
                    moveHistory2.add(new app.solitaire.MeldPair(card, "D1", "O1"));
                    shakeInvalidPairs(card);
                    incrementMoveCount();
                    addCardToPlayed(card);
                } else if (!drawLocked && awaitingAd) {
                    // Stock is empty: the recycle is unlocked by watching an ad
                    showConfirmDialog(
                            getResources().getString(R.string.hsWatchadtoGetRecycle),
                            getResources().getString(R.string.recycle),
                            new ActionCallback() {
                                @Override
                                public void onComplete() {
                                    awaitingAd = false;
                                    drawLocked = true;
                                    // Posted to the UI thread because the ad callback may not run
                                    // on it.
                                    runOnUiThread(SolitairePyramidPlaying.this::recycleStock);
                                }
                            }
                    );
                } else {
                    recycleStock();
                }
            } else {
                // Both the stock and the waste are empty, so there is nothing to draw or recycle.
                // Disable the draw button and hide the recycle icon.
                ImageView scDrawImage = findViewById(R.id.ps_iv_draw_view);
                scDrawImage.setImageResource(R.drawable.ps_btn_blue_draw_disable);
                findViewById(R.id.ps_btn_draw).setEnabled(false);
                findViewById(R.id.ps_iv_recycle).setVisibility(View.GONE);

                TextViewOutline textViewOutline = findViewById(R.id.ps_tv_draw);
                textViewOutline.setText(getResources().getString(R.string.draw));
            }

        } else if (view == bottomRowLayout) {

            // Guards on gameEnding and isBusy here, unlike the draw branch, so the board cannot be
            // reset while the game is finishing.
            if (!isInputEnabled || gameEnding || isBusy || isAnimating2) return;
            // Ignore taps that come within 800 ms of the previous one
            if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
            lastClickTime = SystemClock.elapsedRealtime();

            SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);
            clearHighlights();

            // --- Penalty timer start ---
            if (!autoHintEnabled) {
                scheduleNextCheck();
                autoHintEnabled = true;
                startPenaltyTimer();
                GamePreferences.setIntByKey(PrefKeys.pyramidSolitaireKey,
                        GamePreferences.getIntByKey(PrefKeys.pyramidSolitaireKey) + 1);
                HomeScreen.pendingWinAmount -= betAmount;
                GamePreferences.setChips(GamePreferences.getChips() - betAmount);
                updateBetAndMoney();
            }

            resetBoard(true);
            // Both the undo list and the hint state are dropped, so nothing can be undone after a
            // reset.
            moveHistory.clear();
            moveHistory = new ArrayList<>();
            isHintShown = false;
            showHint(false);
            startAutoHint(true, false);

        } else if (viewId == R.id.ps_linSetting) {

            if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
            lastClickTime = SystemClock.elapsedRealtime();

            if (cardHelper != null && cardHelper.isShowing()) return;
            SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);
            cancelAutoHint();
            cancelHintTimer();
            stopTimers();
            resetBoard(true);

            cardHelper = new pyramid.help.SettingsDialog(this)
                    .setCloseListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            // Timers restart only after the first move. Before that, the idle and
                            // hint timers were never started for this deal.
                            if (autoHintEnabled) { scheduleNextCheck(); startIdleTimer(); restartAutoHint(true); }
                        }
                    })
                    .setHowToPlayListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                            new pyramid.help.HowToPlayDialog(SolitairePyramidPlaying.this)
                                    .setCloseListener(new BaseListener() {
                                        @Override
                                        public void onUpdate() {
                                            super.onUpdate();
                                            if (autoHintEnabled) { scheduleNextCheck(); startIdleTimer(); restartAutoHint(true); }
                                        }
                                    });
                        }
                    })
                    .setCardDragListener(new BaseListener() {
                        @Override
                        public void setActive(boolean active) {
                            super.setActive(active);
                            // At least one of drag and tap-to-move must stay on
                            if (!active && !GamePreferences.isTapToMoveEnabled()) {
                                active = true;
                                showAlert(getResources().getString(R.string.oops),
                                        getResources().getString(R.string.either_tap_to_move),
                                        getResources().getString(R.string.ok));
                            }
                            // Saving the corrected value means the preference can never end with
                            // both drag and tap-to-move off.
                            GamePreferences.setCardDragPs(active);
                        }
                    })
                    .setCardHighlightListener(new BaseListener() {
                        @Override
                        public void setActive(boolean active) {
                            super.setActive(active);
                            for (app.solitaire.SolitaireCardView view1 : pyramidCards2) {
                                if (view1 != null) view1.refreshCard();
                            }
                        }
                    })
                    .setStockRunsListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            super.onUpdate();
                        }
                    })
                    .setTapToMoveListener(new BaseListener() {
                        @Override
                        public void setActive(boolean active) {
                            super.setActive(active);
                            if (!active && !GamePreferences.isCardDragPs()) {
                                active = true;
                                showAlert(getResources().getString(R.string.oops),
                                        getResources().getString(R.string.either_tap_to_move),
                                        getResources().getString(R.string.ok));
                            }
                            GamePreferences.setTapToMoveEnabled(active);
                        }
                    });

        } else if (viewId == R.id.ps_linPlay) {

            if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
            lastClickTime = SystemClock.elapsedRealtime();

            if (gameDialog != null && gameDialog.isShowing()) return;
            SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);
            cancelAutoHint();
            cancelHintTimer();
            stopTimers();
            resetBoard(true);

            // The replay option is offered only when a stored replay exists. Otherwise the popup
            // has just new deal, close and leave.
            if (ReplayStorage.loadReplay(this) == null) {
                gameDialog = new app.dialogs.PausePopup(this)
                        .setCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                if (autoHintEnabled) { scheduleNextCheck(); startIdleTimer(); restartAutoHint(true); }
                            }
                        })
                        .setRandomDealListener(betAmount, getResources().getString(R.string.new_deal), new BaseListener() {
                            @Override
                            public void onUpdate() {
                                resetGame2();
                                resetTimer();
                                cancelAutoHint();
                                cancelHintTimer();
                                dismissDialogAndContinue(false);
                            }
                        })
                        .setLeaveListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                if (!isFinishing()) {
                                    HomeScreen.showWinLossOnResume = true;
                                    exitGame();
                                }
                            }
                        });
            } else {
                gameDialog = new app.dialogs.PausePopup(this)
                        .setCloseListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                if (autoHintEnabled) { scheduleNextCheck(); startIdleTimer(); restartAutoHint(true); }
                            }
                        })
                        .setRandomDealListener(betAmount, getResources().getString(R.string.new_deal), new BaseListener() {
                            @Override
                            public void onUpdate() {
                                resetGame2();
                                resetTimer();
                                cancelAutoHint();
                                cancelHintTimer();
                                dismissDialogAndContinue(false);
                            }
                        })
                        .setReplayListener(betAmount, new BaseListener() {
                            @Override
                            public void onUpdate() {
                                resetGame2();
                                resetTimer();
                                cancelAutoHint();
                                cancelHintTimer();
                                // The true argument replays the stored deal, while false in the
                                // new-deal path starts a fresh one.
                                dismissDialogAndContinue(true);
                            }
                        })
                        .setLeaveListener(new BaseListener() {
                            @Override
                            public void onUpdate() {
                                if (!isFinishing()) {
                                    HomeScreen.showWinLossOnResume = true;
                                    exitGame();
                                }
                            }
                        });
            }

        } else if (viewId == R.id.ps_linMagicCoin) {

            if (SystemClock.elapsedRealtime() - lastClickTime < 800) return;
            lastClickTime = SystemClock.elapsedRealtime();

            SoundManager.getInstance(this).playSound(SoundManager.solitaireBtnClickSound);
            cancelAutoHint();
            cancelHintTimer();
            stopTimers();
            resetBoard(true);

            coinManager.showImmersive()
                    .setCloseListener(new BaseListener() {
                        @Override
                        public void onUpdate() {
                            if (autoHintEnabled) { scheduleNextCheck(); startIdleTimer(); restartAutoHint(true); }
                            GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
                        }
                    })
                    .setClaimListener(new MagicCoinPopup.ClaimCallback() {
                        @Override
                        public void onClaim(int coins, boolean isPremium) {
                            if (autoHintEnabled) { scheduleNextCheck(); startIdleTimer(); restartAutoHint(true); }
                            playSoundEffect(SoundManager.coinSound);
                            GamePreferences.setChips(GamePreferences.getChips() + coins);
                            updateBetAndMoney();
                            // The magic coin index cycles through 0, 1, 2, 3 and then back to 0.
                            if (GamePreferences.getSetMagicIndex() == 3) GamePreferences.setMagicIndex(0);
                            else GamePreferences.setMagicIndex(GamePreferences.getSetMagicIndex() + 1);
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate so the window uses it. API 19 and 20
        // fall back to the platform translucent fullscreen style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getTheme().applyStyle(R.style.Transparent11, true);
        } else if (Build.VERSION.SDK_INT == 19 || Build.VERSION.SDK_INT == 20) {
            getTheme().applyStyle(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, true);
        }
        super.onCreate(savedInstanceState);

        // Stops here when the base class is already finishing, before any layout or state is set
        // up.
        if (isFinishingEarly())
            return;

        setContentView(R.layout.activity_pyramid_solitaire);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // When no GameType extra is given, the default id is used. A missing bet defaults to 0, so
        // no coins are charged.
        cardsDealt = getIntent().getIntExtra("GameType", IdRanges.twentyThreeId);
        betAmount = getIntent().getLongExtra("betValue", 0L);
        // The session coin delta starts from zero for each new game screen.
        HomeScreen.pendingWinAmount = 0L;
        cardCodes = new ArrayList<>();
        wasteCards = new ArrayList<>();
        stockCards = new ArrayList<>();
        pyramidCards = new ArrayList<>();
        exposedCards = new ArrayList<>();
        pyramidCards2 = new ArrayList<>();
        cardLinks = new ArrayList<>();
        moveHistory2 = new ArrayList<>();
        // This flag stays true until the deal finishes animating. The delayed relayout in onResume
        // checks it so it does not move cards mid-animation.
        drawAnimating = true;

        score = 0;
        bestTime = 0;

        // Update top bar money
        updateBetAndMoney();

        ReplayStorage.deleteReplay(this);
        calculateCardSize();
        initGameHandler();
        initCardNames();
        bindViews();
        resizeBackground();
        layoutGameScreen();
        bindClickListeners();

        // Half of all entries show an interstitial first. The deal starts only in the ad's result
        // callback, whether or not the ad loaded.
        Random objGenerator = new Random();
        boolean isLuckyCoin = objGenerator.nextBoolean();
        if (isLuckyCoin) {
            BaseGameActivity.getAdHelper(this).showInterstitial(new EvdaNex.AdCallback() {
                @Override
                public void onResult(boolean isLoaded) {
                    super.onResult(isLoaded);
                    resetGame();
                }
            });
        } else {
            resetGame();
        }

        BaseGameActivity.setViewState(findViewById(R.id.frmMain), false);
        if (GamePreferences.getPlTomTime() != 0)
            GamePreferences.setPlTom(utility.GameUtils.getFutureTimeSeconds(GamePreferences.getPlTomTime()));
        coinManager = new MagicCoinPopup(this, false);
        afterCreate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelAutoHint();
        cancelHintTimer();
        stopTimers();
        // Saves the magic coin countdown so it continues from the same point after pause. onStop
        // saves it too and cancels the countdown, and onRestart starts it again.
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (coinManager != null) coinManager.startCountdown();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishingEarly())
            return;
        isInForeground = true;
        SoundManager.getInstance(this).pauseBgMusic();

        resizeBackground();

        // Timers restart on resume only when a game is in progress and not ending.
        if (autoHintEnabled && !gameEnding) {
            scheduleNextCheck();
            startIdleTimer();
            restartAutoHint(true);
        }

        if (delayedRunner != null) {
            // After 700 ms the card sizes are recomputed and every pile is laid out again, because
            // the screen size may have changed while paused.
            delayedRunner.postDelayedOrQueue(new Runnable() {
                @Override
                public void run() {
                    if (!drawAnimating) {
                        calculateCardSize();
                        moveTableauCards(true);
                        moveWasteCards(true);
                        moveStockCards(true);
                        moveClickDeckCards(true);
                        moveDiscardPileCards(true);
                    }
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
        GamePreferences.setPlTomTime(MagicCoinPopup.remainingSeconds);
        if (coinManager != null) coinManager.cancelCountdown();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            resumeBannerAd();
        else
            pauseBannerAd();
    }

    /**
     * Shuffles the given list in place and removes cards from it as they are dealt, so the
     * caller's list ends up shorter. It returns a new list, which is all the caller should rely
     * on. The three debug blocks only log state before dealing, after the bottom row and after
     * fillPyramid.
     */
    public ArrayList<String> distributeCards(ArrayList<String> cards, boolean fillMode) {
        Collections.shuffle(cards);
        String tag = utility.GameUtils.logTag;
        // The pyramid has 28 places; indexes 21..27 form its bottom row
        String[] pyramidArray = new String[28];
        int[] pyramidCardSituationArray = new int[28];
        ArrayList<String> deckCards = new ArrayList<>();
        if (utility.GameUtils.debugLogs) {
            Log.d(tag, "  ");
            Log.d(tag, "  ");
            Log.d(tag, "1.distributeCards ---> [" + cards.size() + "] -- " + cards);
            String pyramidLog = "";
            String situationLog = "";
            for (int i = 0; i < 28; i++) {
                pyramidLog = pyramidLog + "," + pyramidArray[i];
                situationLog = situationLog + "," + pyramidCardSituationArray[i];
            }
            Log.d(tag, "1.pyramidArray ---> [28] -- " + pyramidLog);
            Log.d(tag, "1.pyramidCardSituationArray ---> [28] -- " + situationLog);
            Log.d(tag, "1.dackCardArray ---> [" + deckCards.size() + "] -- " + deckCards);
        }
        // Deals the first seven shuffled cards into the bottom row, places 21..27, and marks each
        // one's situation as 1. Takes from the front of the already shuffled list, so with a
        // 52-card list 45 remain for fillPyramid.
        for (int i = 21; i < 28; i++) {
            pyramidArray[i] = cards.remove(0);
            pyramidCardSituationArray[i] = 1;
        }
        if (utility.GameUtils.debugLogs) {
            Log.d(tag, "  ");
            Log.d(tag, "  ");
            Log.d(tag, "2.distributeCards ---> [" + cards.size() + "] -- " + cards);
            String pyramidLog = "";
            String situationLog = "";
            for (int i = 0; i < 28; i++) {
                pyramidLog = pyramidLog + "," + pyramidArray[i];
                situationLog = situationLog + "," + pyramidCardSituationArray[i];
            }
            Log.d(tag, "2.pyramidArray ---> [28] -- " + pyramidLog);
            Log.d(tag, "2.pyramidCardSituationArray ---> [28] -- " + situationLog);
            Log.d(tag, "2.dackCardArray ---> [" + deckCards.size() + "] -- " + deckCards);
        }
        distributeCards(tag, fillMode, cards, deckCards, pyramidArray, pyramidCardSituationArray, 1, 0, -1);
        if (utility.GameUtils.debugLogs) {
            Log.d(tag, "  ");
            Log.d(tag, "  ");
            Log.d(tag, "5.distributeCards ---> [" + cards.size() + "] -- " + cards);
            String pyramidLog = "";
            String situationLog = "";
            for (int i = 0; i < 28; i++) {
                pyramidLog = pyramidLog + "," + pyramidArray[i];
                situationLog = situationLog + "," + pyramidCardSituationArray[i];
            }
            Log.d(tag, "5.pyramidArray ---> [28] -- " + pyramidLog);
            Log.d(tag, "5.pyramidCardSituationArray ---> [28] -- " + situationLog);
            Log.d(tag, "5.dackCardArray ---> [" + deckCards.size() + "] -- " + deckCards);
        }
        // Arrays.asList keeps the array order, so any place fillPyramid left unset goes in as null
        // rather than being skipped.
        ArrayList<String> pyramidList = new ArrayList<>(Arrays.asList(pyramidArray));
        // Both lists are reversed before joining. The returned order is the deck cards from last
        // to first, then the pyramid from place 27 down to place 0. For 24 deck cards, index 24
        // holds place 27 and index 51 holds place 0.
        Collections.reverse(pyramidList);
        Collections.reverse(deckCards);
        // Deck cards first, then the pyramid in reverse order
        ArrayList<String> result = new ArrayList<>();
        result.addAll(deckCards);
        result.addAll(pyramidList);
        return result;
    }

    public void DoNotClick(View view) {
    }
}
