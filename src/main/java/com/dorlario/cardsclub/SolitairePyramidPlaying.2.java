package com.dorlario.cardsclub;

import android.graphics.RectF;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.dialogs.NoMoreMovesDialog;
import app.dialogs.ScorecardPopup;
import app.solitaire.MeldPair;
import app.solitaire.SolitaireCardView;

import java.util.ArrayList;
import java.util.List;

import utility.GamePreferences;
import utility.PrefKeys;
import utility.SoundManager;

/**
 * Activity for a game of Pyramid Solitaire. Cards are matched by touch, either by dragging one
 * onto another or by tapping, and the class handles the stock, waste and pyramid piles.
 */
public class SolitairePyramidPlaying extends BaseGameActivity implements View.OnClickListener {

    /**
     * Cards still to be drawn. The last element is the top card, the only one that can be paired.
     */
    private ArrayList<SolitaireCardView> stockCards;
    /**
     * Drawn cards. As with the stock, the last element is the top and the only playable one.
     */
    private ArrayList<SolitaireCardView> wasteCards;
    /**
     * Pyramid cards indexed by slot, aligned with slotViews. A removed card leaves null so the
     * indices never shift.
     */
    private ArrayList<SolitaireCardView> pyramidCards;
    private ArrayList<SolitaireCardView> exposedCards;
    private ArrayList<SolitaireCardView> pyramidCards2;
    int roundCount, cardsDealt;
    /**
     * Every removal, in order. Each entry has one or two cards and their source codes (P, D, O, or
     * empty for a lone card).
     */
    private ArrayList<MeldPair> moveHistory2;
    long betAmount;
    private int cardWidth, cardHeight;
    private ImageView stockView, wasteView;
    SolitaireCardView currentCard;
    NoMoreMovesDialog engine;

    int undoCount = 0;
    ScorecardPopup adRequestHolder;
    CountDownTimer countDownTimer;

    boolean autoHintEnabled = false;
    private ImageView clickDeckView;
    private ImageView[] faceViews, slotViews, pileViews;
    private ImageView[][] pyramidRows;
    private ImageView[] extraSlotViews, spareSlotViews;
    private boolean drawAnimating = false;
    private boolean isAnimating2 = false;
    private boolean isPaused = false;
    int currentLevel = 0;
    private boolean isFinished = false;
    private boolean isClickLocked = false;
    boolean isDragging = false;
    private long pauseOffset = 0L;

    private SolitaireCardView lastCard = null;
    /**
     * Handles every touch on a card. DOWN starts a gesture and locks out others. MOVE drags the
     * card and highlights one partner card under it in lastCard. UP either pairs the card with
     * lastCard (after a drag) or with findPairPartner (after a tap), or sends the card back with
     * moveTableauCards, moveStockPileCards or moveWastePileCards. Nearly every UP path clears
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
                // order as pyramidCards. This matters because RectF.intersect overwrites the rect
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
                            HomeScreen.playerCoins -= betAmount;
                            GamePreferences.setHighScore(GamePreferences.getStoredScore() - (betAmount));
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
                        if (!GamePreferences.isDragEnabled()) {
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
                                // Indices in pyramidCards match slotViews. A null entry is a slot
                                // whose card has already been removed.
                                if (pyramidCards.get(i) == null) {
                                    continue;
                                }

                                RectF slotRectF = slotRects.get(i);
                                // The dragged card itself and face-down pyramid cards can never be
                                // a drop target.
                                if (pyramidCards.get(i).equals(view) || !pyramidCards.get(i).getisOpen()) {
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
                                                if (pyramidCards.get(selectedSlots.get(0)).equals(lastCard)) {
                                                    return true;
                                                }

                                                lastCard.refreshCard();
                                                lastCard = pyramidCards.get(selectedSlots.get(0));
                                                lastCard.showHighlight();
                                            } else {
                                                lastCard = pyramidCards.get(selectedSlots.get(0));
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
                                                if (pyramidCards.get(selectedSlots.get(0)).equals(lastCard)) {
                                                    return true;
                                                }

                                                lastCard.refreshCard();
                                                lastCard = pyramidCards.get(selectedSlots.get(0));
                                                lastCard.showHighlight();
                                            } else {
                                                lastCard = pyramidCards.get(selectedSlots.get(0));
                                                lastCard.showHighlight();
                                            }
                                            return true;
                                        }
                                    }

                                    if (lastCard != null) {
                                        if (pyramidCards.get(selectedSlots.get(0)).equals(lastCard)) {
                                            return true;
                                        }

                                        lastCard.refreshCard();
                                        lastCard = pyramidCards.get(selectedSlots.get(0));
                                        lastCard.showHighlight();
                                    } else {
                                        lastCard = pyramidCards.get(selectedSlots.get(0));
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
                                                    if (pyramidCards.get(selectedSlots.get(1)).equals(lastCard)) {
                                                        return true;
                                                    }

                                                    lastCard.refreshCard();
                                                    lastCard = pyramidCards.get(selectedSlots.get(1));
                                                    lastCard.showHighlight();
                                                } else {
                                                    lastCard = pyramidCards.get(selectedSlots.get(1));
                                                    lastCard.showHighlight();
                                                }
                                                return true;
                                            }

                                            if (lastCard != null) {
                                                if (pyramidCards.get(selectedSlots.get(0)).equals(lastCard)) {
                                                    return true;
                                                }

                                                lastCard.refreshCard();
                                                lastCard = pyramidCards.get(selectedSlots.get(0));
                                                lastCard.showHighlight();
                                            } else {
                                                lastCard = pyramidCards.get(selectedSlots.get(0));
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
                                                    if (pyramidCards.get(selectedSlots.get(1)).equals(lastCard)) {
                                                        return true;
                                                    }

                                                    lastCard.refreshCard();
                                                    lastCard = pyramidCards.get(selectedSlots.get(1));
                                                    lastCard.showHighlight();
                                                } else {
                                                    lastCard = pyramidCards.get(selectedSlots.get(1));
                                                    lastCard.showHighlight();
                                                }
                                                return true;
                                            }

                                            if (lastCard != null) {
                                                if (pyramidCards.get(selectedSlots.get(0)).equals(lastCard)) {
                                                    return true;
                                                }

                                                lastCard.refreshCard();
                                                lastCard = pyramidCards.get(selectedSlots.get(0));
                                                lastCard.showHighlight();
                                            } else {
                                                lastCard = pyramidCards.get(selectedSlots.get(0));
                                                lastCard.showHighlight();
                                            }
                                            return true;
                                        }
                                    }

                                    float leftCardX = slotViews[selectedSlots.get(0)].getX() + (cardWidth / 2F);
                                    float rightCardX = slotViews[selectedSlots.get(1)].getX() + (cardWidth / 2F);
                                    if (Math.abs(tableau_draggingRectCenterX - leftCardX) > Math.abs(tableau_draggingRectCenterX - rightCardX)) {
                                        if (lastCard != null) {
                                            if (pyramidCards.get(selectedSlots.get(1)).equals(lastCard)) {
                                                return true;
                                            }

                                            lastCard.refreshCard();
                                            lastCard = pyramidCards.get(selectedSlots.get(1));
                                            lastCard.showHighlight();
                                        } else {
                                            lastCard = pyramidCards.get(selectedSlots.get(1));
                                            lastCard.showHighlight();
                                        }
                                        return true;
                                    }

                                    if (lastCard != null) {
                                        if (pyramidCards.get(selectedSlots.get(0)).equals(lastCard)) {
                                            return true;
                                        }

                                        lastCard.refreshCard();
                                        lastCard = pyramidCards.get(selectedSlots.get(0));
                                        lastCard.showHighlight();
                                    } else {
                                        lastCard = pyramidCards.get(selectedSlots.get(0));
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

                        // onCardReleased runs first on every UP, before the drag or tap paths look
                        // at the card.
                        onCardReleased(true);

                        // With dragging turned off, a held touch counts as neither a drag nor a
                        // tap. The lock is released and nothing moves.
                        if (isDragging && !GamePreferences.isDragEnabled()) {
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
                                // while flying off. They are added to exposedCards and
                                // pyramidCards2 before the source pile is checked.
                                if (isMatchingPair(cardView, lastCard)) {
                                    lastCard.refreshCard();
                                    SolitaireCardView lastCard2 = lastCard;
                                    lastCard = null;
                                    cardView.setOnTouchListener(null);
                                    lastCard2.setOnTouchListener(null);
                                    exposedCards.add(cardView);
                                    pyramidCards2.add(lastCard2);
                                    // A card index of -1 means the card is not in the pyramid, so
                                    // it is on the stock or waste pile. The pair of sources picks
                                    // both the MeldPair codes and the animation: P for pyramid, D
                                    // for stockCards, O for wasteCards.
                                    if (cardView.getCardIndex() != -1 && lastCard2.getCardIndex() != -1) {
                                        // Setting the slots to null keeps the list length and the
                                        // slot indices fixed. This lets later index lookups and
                                        // the slotViews pairing stay aligned.
                                        pyramidCards.set(cardView.getCardIndex(), null);
                                        pyramidCards.set(lastCard2.getCardIndex(), null);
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
                                            pyramidCards.set(cardView.getCardIndex(), null);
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
                                            pyramidCards.set(cardView.getCardIndex(), null);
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
                                            pyramidCards.set(lastCard2.getCardIndex(), null);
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
                                            pyramidCards.set(lastCard2.getCardIndex(), null);
                                            moveHistory2.add(new MeldPair(cardView, lastCard2, "O", "P"));
                                            incrementMoveCount();
                                            addScore(20);
                                            wasteCards.remove(cardView);
                                            moveCardToWaste(cardView, lastCard2);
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
                                                moveStockCardToWaste(cardView, lastCard2);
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
                                    // touch listeners and been added to exposedCards and
                                    // pyramidCards2, and yet no pile or slot has changed.
                                    isFinished = false;
                                    isClickLocked = false;
                                    return false;
                                }

                                // This handles a highlighted partner that does not match. The
                                // shake sound, vibration and wrongcardpress animation all play
                                // only when sound is on; vibration also needs its own setting. In
                                // either case the highlight is cleared and the dragged card is
                                // sent back to where it came from.
                                if (GamePreferences.isSoundEnabled()) {

                                    lastCard.refreshCard();
                                    SoundManager.getInstance(SolitairePyramidPlaying.this).playSound(SoundManager.solitaireShakeSound);

                                    if (GamePreferences.isVibrationEnabled()) {
                                        vibrator.vibrate(50L);
                                    }

                                    Animation anim = AnimationUtils.loadAnimation(SolitairePyramidPlaying.this, R.anim.wrongcardpress);
                                    lastCard.startAnimation(anim);
                                    lastCard = null;

                                    // The origin is looked up in this order: open pyramid cards,
                                    // then the top of stockCards, then the top of wasteCards. The
                                    // first match decides which return animation runs.
                                    for (SolitaireCardView slotView : pyramidCards) {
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
                                        moveStockPileCards(false);
                                        isFinished = false;
                                        isClickLocked = false;
                                        return false;
                                    }

                                    if (!wasteCards.isEmpty() && wasteCards.get(wasteCards.size() - 1).equals(cardView)) {
                                        moveWastePileCards(false);
                                        isFinished = false;
                                        isClickLocked = false;
                                        return false;
                                    }
                                } else {

                                    lastCard.refreshCard();
                                    lastCard = null;

                                    for (SolitaireCardView slotView : pyramidCards) {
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
                                        moveStockPileCards(false);
                                        isFinished = false;
                                        isClickLocked = false;
                                        return false;
                                    }

                                    if (!wasteCards.isEmpty() && wasteCards.get(wasteCards.size() - 1).equals(cardView)) {
                                        moveWastePileCards(false);
                                        isFinished = false;
                                        isClickLocked = false;
                                        return false;
                                    }
                                }
                            } else {
                                // This is a drag released over no target. The card simply returns
                                // to its origin using the same lookup order.
                                for (SolitaireCardView slotView : pyramidCards) {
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
                                    moveStockPileCards(false);
                                    isFinished = false;
                                    isClickLocked = false;
                                    return false;
                                }

                                if (!wasteCards.isEmpty() && wasteCards.get(wasteCards.size() - 1).equals(cardView)) {
                                    moveWastePileCards(false);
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
                                SolitaireCardView pairCard = findPairPartner(cardView);

                                if (pairCard != null) {

                                    // A different partner is handled the same way as a successful
                                    // drag match: the same source rules, MeldPair codes, scoring
                                    // of 20 and animations.
                                    if (!cardView.equals(pairCard)) {
                                        cardView.setOnTouchListener(null);
                                        pairCard.setOnTouchListener(null);
                                        exposedCards.add(cardView);
                                        pyramidCards2.add(pairCard);
                                        if (cardView.getCardIndex() != -1 && pairCard.getCardIndex() != -1) {
                                            pyramidCards.set(cardView.getCardIndex(), null);
                                            pyramidCards.set(pairCard.getCardIndex(), null);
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
                                                pyramidCards.set(cardView.getCardIndex(), null);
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
                                                pyramidCards.set(cardView.getCardIndex(), null);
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
                                                pyramidCards.set(pairCard.getCardIndex(), null);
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
                                                pyramidCards.set(pairCard.getCardIndex(), null);
                                                moveHistory2.add(new MeldPair(cardView, pairCard, "O", "P"));
                                                incrementMoveCount();
                                                addScore(20);
                                                wasteCards.remove(cardView);
                                                moveCardToWaste(cardView, pairCard);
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
                                                    moveStockCardToWaste(cardView, pairCard);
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
                                    // recorded only in exposedCards.
                                    cardView.setOnTouchListener(null);

                                    if (cardView.getCardIndex() != -1) {
                                        pyramidCards.set(cardView.getCardIndex(), null);
                                        moveHistory2.add(new MeldPair(cardView, null, "P", ""));
                                        incrementMoveCount();
                                        addScore(20);
                                        exposedCards.add(cardView);
                                        playParticleEffect();
                                        flyPyramidCardAway(cardView);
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
                                        exposedCards.add(cardView);
                                        stockCards.remove(cardView);
                                        updateDrawButtons();
                                        playParticleEffect();
                                        flyStockCardAway(cardView);
                                        isFinished = false;
                                        isClickLocked = false;
                                        return false;
                                    }

                                    if (!wasteCards.isEmpty() && cardView.equals(wasteCards.get(wasteCards.size() - 1))) {
                                        moveHistory2.add(new MeldPair(cardView, null, "O", ""));
                                        incrementMoveCount();
                                        addScore(20);
                                        exposedCards.add(cardView);
                                        wasteCards.remove(cardView);
                                        playParticleEffect();
                                        flyWasteCardAway(cardView);
                                        isFinished = false;
                                        isClickLocked = false;
                                        return false;
                                    }
                                } else {
                                    // A failed tap gives feedback only when sound is enabled. The
                                    // card stays where it is.
                                    if (GamePreferences.isSoundEnabled()) {
                                        SoundManager.getInstance(SolitairePyramidPlaying.this).playSound(SoundManager.solitaireShakeSound);

                                        if (GamePreferences.isVibrationEnabled()) {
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
}
