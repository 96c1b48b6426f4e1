package com.dorlario.cardsclub;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;

import cards4.PlayingCardView;
import app.dialogs.PausePopup;
import app.ui.MagicCoinPopup;
import utility.AnimationEndCallback;
import utility.GameUtils;

/**
 * Solitaire play screen: moves cards between waste, tableau and four foundation piles, scores
 * moves, and locks the board while an automatic finish plays out.
 */
public class SolitairePlaying extends BaseGameActivity implements View.OnClickListener {
    boolean cardsLocked = false;
    boolean adPaused = false;
    int animationDelay2, deckIndex;
    int currentRound;
    private ArrayList<String> cardNames;
    MagicCoinPopup actionHelper;
    LinearLayout bottomRow, topRow;
    ImageView foundationThree, foundationTwo, foundationFour, foundationOne, blindCard1;
    PausePopup dealDialog;
    CountDownTimer timer;
    private long lastTapTime;
    private int animationDelay3;
    private boolean busy, autoCompleting;
    boolean autoCompleteAllowed;
    ArrayList<Long> moveTimes;
    String logTag;

    public enum FoundationPile {
        ONE, TWO, THREE, FOUR
    }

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
        if (tryMoveToFoundation(cardToMove, x1, callback)) {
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
            returnCardsToPile(deckDealIndex, tableauCards, destinationViewForBack, false, false, 2359);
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
    boolean gameStarted = false;
    private boolean inputLocked = false;
    Handler handler = new Handler();
    public ArrayList<PlayingCardView> stockCards = new ArrayList<>();
    HashMap<FoundationPile, ArrayList<PlayingCardView>> foundations = new HashMap<>();
    private boolean autoCompleteDisabled = false;

    final View.OnTouchListener cardTouchListener;
}
