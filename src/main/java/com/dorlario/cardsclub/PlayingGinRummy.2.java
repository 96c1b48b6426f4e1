package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.Collections;

import app.ui.MagicCoinPopup;
import app.rummy.Card;

import utility.GamePreferences;
import utility.GameUtils;
import utility.PulseFadeAnimator;
import utility.SoundManager;
import utility.TurnAnimationController;

/**
 * Activity for one Gin Rummy table, handling the bottom player's hand through three touch
 * listeners: reorder within the hand, draw from the open deck, and draw from the closed deck. Each
 * listener ends in rearrangeBottomCards when any step throws, so a failed gesture still leaves the
 * hand laid out again.
 */
public class PlayingGinRummy extends BaseGameActivity implements View.OnClickListener {
    /**
     * Static, so every instance and any other class reading it see the same hands. Lookups use
     * bottomSeat as the key, and every listener assumes that entry exists and is non-null.
     */
    public static SparseArray<Card.CardPile> playerHands;
    public static int bottomSeat;
    public static int cardHeight2;
    public static int cardWidth3;
    ActivityHandler delayHandler;
    private Card selectedCard;
    private ArrayList<Card> drawPile;
    ArrayList<Card> discardPile;
    Card draggedCard;
    int draggedCardIndex;
    private int cardLimit;
    long startTime;
    PulseFadeAnimator deckPulse;
    PulseFadeAnimator discardPulse;
    private int lastCardIndex;
    TurnAnimationController turnAnimationController;
    private MagicCoinPopup magicCoinPopup;
    int dragOffsetX;
    int dragOffsetY;
    public float dropScale;
    public float handScale;
    int cardRow;
    int baseY;
    RectF deckBounds;
    ArrayList<Card> meldCards;
    ArrayList<Integer> cardNumbers;
    RectF bounds;
    RectF cardBounds;
    RectF discardRect;
    private TextView tvDrawPileCount;
    RectF closedDeckRect;
    private final int smallCardWidth;
    private final int fullCardWidth;
    private final double aspectRatio;
    public float liftFactor;
    public float spacingScale;
    Dialog gameDialog;
    int cardRotation;
    int cardOverlap;
    int knockPoints;
    long lastClickTime;
    long lastActionTime;
    long lastMoveTime;
    int[] playerScores;
    int[] discardPosition;
    int[] deckPosition;
    private String logTag;
    int winnerSeat;
    int cardsToDeal;
    private int discardCount;
    int dealerSeat;
    int turnSeat;
    int drawCount;
    private boolean isDragging;
    private boolean cardsPending;
    private boolean canAct;
    private boolean discardPending;
    boolean fromHand;
    private int cardsDealt;
    int windowOffsetX;
    Boolean canKnock;
    Boolean canGin;
    Boolean canDraw;
    Boolean canDiscard;
    private final View.OnTouchListener clickListener;
    int animDuration;
    View.OnTouchListener mDeckTouchListener;
    View.OnTouchListener mClosedDeckTouchListener;
    private boolean adLoaded;
    private boolean hasDiscarded;
    private boolean roundEnded;
    boolean firstTurn;
    FrameLayout animationLayer;
    ImageView ivAnimation;

    public PlayingGinRummy() {
        smallCardWidth = 56;
        fullCardWidth = 101;
        aspectRatio = 0.774;
        liftFactor = 1.3F;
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
        clickListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Offsets are computed for the hand size at the moment of the event. The
                // ACTION_MOVE branch reads xCoords[1] and xCoords[lastCardIndex - 1], so a hand of
                // fewer than two cards throws here and falls into the catch.
                float[] xCoords = computeCardOffsets(playerHands.get(bottomSeat).getCards().size());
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
                // cardRow picks the row of cardAngles and cardRankOffsets that matches the current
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
                            baseY = GamePreferences.getWidth720();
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
                                applyVibrationSetting(GamePreferences.isAutoGroup());
                                if (GamePreferences.isAutoGroup()) {
                                    moveGroupsToFront();
                                }
                                resetDragState();
                                // The re-layout is posted 10 ms later, after resetDragState and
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
                                // cardHeight2 = 100, a centre card that comes within 40 px of the
                                // previous slot swaps left. One that comes within 20 px of the
                                // next slot swaps right.
                                float diffX = nextX - centerX; // next card - center card
                                float diffX2 = centerX - prevX; // center card - prev card
                                if (tappedIndex >= 0 && tappedIndex <= lastCardIndex) {
                                    if (tappedIndex != 0 && tappedIndex != lastCardIndex) // card in the middle: check both sides
                                    {
                                        // The left swap is tested before the right swap. If the
                                        // card is close enough to both slots it always moves left.
                                        if (cardHeight2 * 0.4F > diffX2) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch: " + cardHeight2 * 0.4F + " " + diffX2);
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
                                        } else if (cardHeight2 * 0.9F > diffX2) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch1: " + cardHeight2 * 0.9F + " " + diffX2);
                                            for (int i = tappedIndex; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                                playerHands.get(bottomSeat).getCards().get(i).bringToFront();
                                            }
                                        } else if (!(cardHeight2 * 0.2F > diffX)) {
                                            if (cardHeight2 * 0.5F > diffX) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch3: " + cardHeight2 * 0.5F + " " + diffX2);
                                                tappedCard.bringToFront();
                                                // Target Y is the base line minus a per-slot offset,
                                                // scaled from a 101-unit reference width (matching
                                                // fullCardWidth), minus a lift of liftFactor card
                                                // widths. Example: cardWidth3 = 101, offset 10,
                                                // liftFactor 1.3 gives baseY − 141.3. The / 101 is
                                                // integer division when cardWidth3 and the table
                                                // entry are ints.
                                                float toY = baseY - (cardWidth3 * cardRankOffsets[cardRow][nextIndex] / 101 + cardWidth3 * liftFactor);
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
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch2: " + cardHeight2 * 0.2F + " " + diffX);
                                            animateCardsFan(tappedIndex, nextIndex, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), false);
                                            Collections.swap(playerHands.get(bottomSeat).getCards(), tappedIndex, nextIndex);
                                            canKnock = Boolean.TRUE;
                                            canGin = Boolean.FALSE;
                                            tappedIndex = nextIndex;
                                        }
                                    } else if (tappedIndex != 0) {
                                        if (tappedIndex == lastCardIndex) // last card: check only the previous one
                                        {
                                            if (cardHeight2 * 0.4F > diffX2) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch: " + cardHeight2 * 0.4F + " " + diffX2);
                                                animateCardsFan(lastCardIndex, lastCardIndex - 1, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), true);
                                                Collections.swap(playerHands.get(bottomSeat).getCards(), lastCardIndex, lastCardIndex - 1);
                                                tappedIndex--;
                                                canGin = Boolean.TRUE;
                                                canKnock = Boolean.FALSE;
                                            } else if (cardHeight2 * 0.9F > diffX2) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch1: " + cardHeight2 * 0.9F + " " + diffX2);
                                                // For the last card in the middle band, the previous
                                                // card is snapped to its slot and its scale is set
                                                // to 1.4 at once (duration 0), instead of only
                                                // raising z-order as the middle case does.
                                                float toY = baseY - (cardWidth3 * cardRankOffsets[cardRow][lastCardIndex - 1] / 101 + cardWidth3 * liftFactor);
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
                                        // is between 0.2 and 0.5, or beyond 0.6, of cardHeight2
                                        // away.
                                        if (!(cardHeight2 * 0.2F > diffX)) {
                                            if (cardHeight2 * 0.5F > diffX) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch3: " + cardHeight2 * 0.5F + " " + diffX2);
                                                tappedCard.bringToFront();
                                                float toY = baseY - (cardWidth3 * cardRankOffsets[cardRow][nextIndex] / 101 + cardWidth3 * liftFactor);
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
                                            } else if (cardHeight2 * 0.6F < diffX) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch03: " + cardHeight2 * 0.6F + " " + diffX2);
                                                tappedCard.bringToFront();
                                                float toY = baseY - (cardWidth3 * cardRankOffsets[cardRow][nextIndex] / 101 + cardWidth3 * liftFactor);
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
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch02: " + cardHeight2 * 0.2F + " " + diffX);
                                            animateCardsFan(0, 1, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), false);
                                            Collections.swap(playerHands.get(bottomSeat).getCards(), 0, 1);
                                            canKnock = Boolean.TRUE;
                                            canGin = Boolean.FALSE;
                                            tappedIndex = nextIndex;
                                        }
                                    }
                                }
                                // moveDraggedCard is called with raw screen coordinates after any
                                // swap, so it sees the card's updated slot.
                                moveDraggedCard(event.getRawX(), event.getRawY(), tappedCard);
                                // Over the open deck the card takes dropScale and tilts by
                                // cardRotation on the X axis, showing that a release here would
                                // discard it.
                                if (openDeckRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY())) {
                                    tappedCard.setScaleX(dropScale);
                                    tappedCard.setScaleY(dropScale);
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
                            applyVibrationSetting(GamePreferences.isAutoGroup());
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
        mDeckTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getActionMasked();
                // Raw X is moved into layout coordinates once here. y_rawcord is used as is, the
                // same as in the hand listener.
                float x_rawcord = event.getRawX() - windowOffsetX;
                float y_rawcord = event.getRawY();
                float[] xCoords = computeCardOffsets(playerHands.get(bottomSeat).getCards().size());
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
                                    baseY = GamePreferences.getWidth720();
                                    // Setting cardsDealt to 12 marks that the hand now holds the
                                    // drawn card. The closed-deck listener accepts a draw only
                                    // when cardsDealt is 12.
                                    draggedCard = popDrawnCard();
                                    cardsDealt = 12;
                                    playerHands.get(bottomSeat).addCard(draggedCard);
                                    lastCardIndex = playerHands.get(bottomSeat).getCards().size() - 1;
                                    // The card is added to the hand before cardRow and the offsets
                                    // are recomputed. This way the other cards move into the
                                    // one-larger fan layout.
                                    cardRow = playerHands.get(bottomSeat).getCards().size() - 1;
                                    float[] xCoords1 = computeCardOffsets(playerHands.get(bottomSeat).getCards().size());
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
                                            float toY = baseY - (cardWidth3 * cardRankOffsets[cardRow][j] / 101 + cardWidth3 * liftFactor);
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
                            applyVibrationSetting(GamePreferences.isAutoGroup());
                            if (GamePreferences.isAutoGroup()) {
                                moveGroupsToFront();
                            }
                            rearrangeBottomCards(200);
                            // resetDragState runs 50 ms after the re-layout starts. The 200 ms
                            // rearrange is therefore not started from a half-cleared drag state.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resetDragState();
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
                                moveDraggedCard(event.getRawX(), event.getRawY(), draggedCard);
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
                                // reached when the previous slot is at least 0.9 of cardHeight2
                                // away.
                                if (draggedCardIndex >= 0 && draggedCardIndex <= lastCardIndex) {
                                    if (draggedCardIndex != 0 && draggedCardIndex != lastCardIndex) // card in the middle: check both sides
                                    {
                                        if (cardHeight2 * 0.4F > diffX2) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch: " + cardHeight2 * 0.4F + " " + diffX2);
                                            animateCardsFan(draggedCardIndex, prevCard_index, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), true);
                                            Collections.swap(playerHands.get(bottomSeat).getCards(), draggedCardIndex - 1, draggedCardIndex);
                                            draggedCardIndex--;
                                            canGin = Boolean.TRUE;
                                            canKnock = Boolean.FALSE;
                                        } else if (cardHeight2 * 0.9F > diffX2) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch1: " + cardHeight2 * 0.9F + " " + diffX2);
                                            for (int i = draggedCardIndex; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                                playerHands.get(bottomSeat).getCards().get(i).bringToFront();
                                            }
                                        } else if (cardHeight2 * 0.2F > diffX) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch2: " + cardHeight2 * 0.2F + " " + diffX);
                                            animateCardsFan(draggedCardIndex, nextTC_index, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), false);
                                            Collections.swap(playerHands.get(bottomSeat).getCards(), draggedCardIndex, draggedCardIndex + 1);
                                            draggedCardIndex++;
                                            canKnock = Boolean.TRUE;
                                            canGin = Boolean.FALSE;
                                        } else if (cardHeight2 * 0.5F > diffX) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch3: " + cardHeight2 * 0.5F + " " + diffX2);
                                            draggedCard.bringToFront();
                                            float toY = baseY - (cardWidth3 * cardRankOffsets[cardRow][draggedCardIndex + 1] / 101 + cardWidth3 * liftFactor);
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
                                            if (cardHeight2 * 0.2F > diffX) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch02: " + cardHeight2 * 0.2F + " " + diffX);
                                                animateCardsFan(0, 1, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), false);
                                                Collections.swap(playerHands.get(bottomSeat).getCards(), 0, 1);
                                                draggedCardIndex++;
                                                canKnock = Boolean.TRUE;
                                                canGin = Boolean.FALSE;
                                            } else if (cardHeight2 * 0.5F > diffX) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch3: " + cardHeight2 * 0.5F + " " + diffX2);
                                                draggedCard.bringToFront();
                                                float toY = baseY - (cardWidth3 * cardRankOffsets[cardRow][draggedCardIndex + 1] / 101 + cardWidth3 * liftFactor);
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
                                            } else if (cardHeight2 * 0.6F < diffX) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch03: " + cardHeight2 * 0.6F + " " + diffX2);
                                                draggedCard.bringToFront();
                                                float toY = baseY - (cardWidth3 * cardRankOffsets[cardRow][draggedCardIndex + 1] / 101 + cardWidth3 * liftFactor);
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
                                            if (cardHeight2 * 0.4F > diffX2) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch: " + cardHeight2 * 0.4F + " " + diffX2);
                                                animateCardsFan(draggedCardIndex, prevCard_index, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), true);
                                                Collections.swap(playerHands.get(bottomSeat).getCards(), draggedCardIndex - 1, draggedCardIndex);
                                                draggedCardIndex--;
                                                canGin = Boolean.TRUE;
                                                canKnock = Boolean.FALSE;
                                            } else if (cardHeight2 * 0.9F > diffX2) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch1: " + cardHeight2 * 0.9F + " " + diffX2);
                                                float toY = baseY - (cardWidth3 * cardRankOffsets[cardRow][lastCardIndex - 1] / 101 + cardWidth3 * liftFactor);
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
                            applyVibrationSetting(GamePreferences.isAutoGroup());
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
        mClosedDeckTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getActionMasked();
                float x_rawcord = event.getRawX() - windowOffsetX;
                float y_rawcord = event.getRawY();
                float[] xCoords = computeCardOffsets(playerHands.get(bottomSeat).getCards().size());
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
                                    baseY = GamePreferences.getWidth720();
                                    // The top of the closed pile is index 0. It is removed before
                                    // the count label is updated, so the label shows what is left.
                                    draggedCard = drawPile.get(0);
                                    drawPile.remove(0);
                                    tvDrawPileCount.setText(String.valueOf(drawPile.size()));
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
                                    float[] xCoords1 = computeCardOffsets(playerHands.get(bottomSeat).getCards().size());
                                    hideFingerHints();
                                    draggedCardIndex = indexOfCardInHand(draggedCard);
                                    findViewById(R.id.btnLucyCard).setVisibility(View.GONE);
                                    animateCardScale(draggedCard, 1.6F);
                                    for (int j = 0; j < playerHands.get(bottomSeat).getCards().size(); j++) {
                                        if (j != draggedCardIndex) {
                                            float toY = baseY - (cardWidth3 * cardRankOffsets[cardRow][j] / 101 + cardWidth3 * liftFactor);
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
                                        if (cardHeight2 * 0.4F > diffX2) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch: " + cardHeight2 * 0.4F + " " + diffX2);
                                            animateCardsFan(draggedCardIndex, prevCard_index, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), true);
                                            Collections.swap(playerHands.get(bottomSeat).getCards(), draggedCardIndex - 1, draggedCardIndex);
                                            draggedCardIndex--;
                                            canGin = Boolean.TRUE;
                                            canKnock = Boolean.FALSE;
                                        } else if (cardHeight2 * 0.9F > diffX2) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch1: " + cardHeight2 * 0.9F + " " + diffX2);
                                            for (int i = draggedCardIndex; i < playerHands.get(bottomSeat).getCards().size(); i++) {
                                                playerHands.get(bottomSeat).getCards().get(i).bringToFront();
                                            }
                                        } else if (cardHeight2 * 0.2F > diffX) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch2: " + cardHeight2 * 0.2F + " " + diffX);
                                            animateCardsFan(draggedCardIndex, nextTC_index, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), false);
                                            Collections.swap(playerHands.get(bottomSeat).getCards(), draggedCardIndex, draggedCardIndex + 1);
                                            draggedCardIndex++;
                                            canKnock = Boolean.TRUE;
                                            canGin = Boolean.FALSE;
                                        } else if (cardHeight2 * 0.5F > diffX) {
                                            if (GameUtils.DEBUG) Log.d(logTag, "onTouch3: " + cardHeight2 * 0.5F + " " + diffX2);
                                            draggedCard.bringToFront();
                                            float toY = baseY - (cardWidth3 * cardRankOffsets[cardRow][draggedCardIndex + 1] / 101 + cardWidth3 * liftFactor);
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
                                            if (cardHeight2 * 0.2F > diffX) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch02: " + cardHeight2 * 0.2F + " " + diffX);
                                                animateCardsFan(0, 1, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), false);
                                                Collections.swap(playerHands.get(bottomSeat).getCards(), 0, 1);
                                                draggedCardIndex++;
                                                canKnock = Boolean.TRUE;
                                                canGin = Boolean.FALSE;
                                            } else if (cardHeight2 * 0.5F > diffX) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch3: " + cardHeight2 * 0.5F + " " + diffX2);
                                                draggedCard.bringToFront();
                                                float toY = baseY - (cardWidth3 * cardRankOffsets[cardRow][draggedCardIndex + 1] / 101 + cardWidth3 * liftFactor);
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
                                            } else if (cardHeight2 * 0.6F < diffX) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch03: " + cardHeight2 * 0.6F + " " + diffX2);
                                                draggedCard.bringToFront();
                                                float toY = baseY - (cardWidth3 * cardRankOffsets[cardRow][draggedCardIndex + 1] / 101 + cardWidth3 * liftFactor);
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
                                            if (cardHeight2 * 0.4F > diffX2) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch: " + cardHeight2 * 0.4F + " " + diffX2);
                                                animateCardsFan(draggedCardIndex, prevCard_index, bottomRegionRect.contains((int) (event.getRawX() - windowOffsetX), (int) event.getRawY()), true);
                                                Collections.swap(playerHands.get(bottomSeat).getCards(), draggedCardIndex - 1, draggedCardIndex);
                                                draggedCardIndex--;
                                                canGin = Boolean.TRUE;
                                                canKnock = Boolean.FALSE;
                                            } else if (cardHeight2 * 0.9F > diffX2) {
                                                if (GameUtils.DEBUG) Log.d(logTag, "onTouch1: " + cardHeight2 * 0.9F + " " + diffX2);
                                                float toY = baseY - (cardWidth3 * cardRankOffsets[cardRow][lastCardIndex - 1] / 101 + cardWidth3 * liftFactor);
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
                                // moveDraggedCard and does not check the open-deck drop zone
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
                            applyVibrationSetting(GamePreferences.isAutoGroup());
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
}
