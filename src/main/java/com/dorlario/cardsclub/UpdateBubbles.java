/*
 * Posted by EnableCardsTask after a non-last deal animation. It enables the sort button when the
 * listener's dealCount matches the table's. For each bottom card it restores the card's position
 * unless lastCard is set, and attaches the touch listener when touchCards is set. While isPaused2
 * is set, it also clears the discard pile and adds roundNumber to the bubble counters that
 * dealIndex selects, capping each at 5, showing it and updating its buttons.
 */
package com.dorlario.cardsclub;

import android.view.View;
import android.widget.TextView;

import utility.IdRanges;

class UpdateBubbles implements Runnable {
    final EnableCardsTask task;

    UpdateBubbles(EnableCardsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        DealAnimationListener listener = task.listener;

        if (listener.dealCount == listener.tonk.dealCount2) {
            listener.tonk.findViewById(R.id.btnSort).setEnabled(true);
        }
        for (int i = 0; i < listener.tonk.bottomHand.size(); i++) {
            // Position restoring and touch-listener attachment are decided independently for each
            // card index.
            if (!listener.lastCard) {
                listener.tonk.restoreCardPosition(i);
            }
            if (listener.touchCards) {
                listener.tonk.bottomHand.get(i).setOnTouchListener(listener.tonk.cardTouchListener);
            }
        }
        // dealIndex is reset to -1 after an update, so a repeated run matches no branch and adds
        // nothing.
        if (listener.tonk.isPaused2) {
            listener.tonk.highlightActive = false;
            listener.tonk.discardPile.clear();
            // dealIndex 2 grows the left and bottom counters, 1 grows the right and bottom
            // counters, and 0 grows only the bottom counter.
            if (listener.tonk.dealIndex == 2) {
                listener.tonk.leftBubbleCount += listener.tonk.roundNumber;
                // Counters cap at 5. For example, 4 plus roundNumber 3 gives 7, which is stored as
                // 5.
                if (listener.tonk.leftBubbleCount > 5) listener.tonk.leftBubbleCount = 5;
                ((TextView) listener.tonk.findViewById(R.id.left_bubble)).setText("" + listener.tonk.leftBubbleCount);
                // The boolean passed to updateBubbleSelection is true only for the bottom buttons.
                listener.tonk.updateBubbleSelection(listener.tonk.leftBubbleCount, listener.tonk.extraButtons, false);
                listener.tonk.bottomBubbleCount += listener.tonk.roundNumber;
                if (listener.tonk.bottomBubbleCount > 5) listener.tonk.bottomBubbleCount = 5;
                ((TextView) listener.tonk.findViewById(R.id.bottom_bubble)).setText("" + listener.tonk.bottomBubbleCount);
                listener.tonk.updateBubbleSelection(listener.tonk.bottomBubbleCount, listener.tonk.bottomButtons, true);
                listener.tonk.dealIndex = -1;
            } else if (listener.tonk.dealIndex == 1) {
                listener.tonk.rightBubbleCount += listener.tonk.roundNumber;
                if (listener.tonk.rightBubbleCount > 5) listener.tonk.rightBubbleCount = 5;
                ((TextView) listener.tonk.findViewById(R.id.right_bubble)).setText("" + listener.tonk.rightBubbleCount);
                listener.tonk.updateBubbleSelection(listener.tonk.rightBubbleCount, listener.tonk.rightButtons, false);
                listener.tonk.bottomBubbleCount += listener.tonk.roundNumber;
                if (listener.tonk.bottomBubbleCount > 5) listener.tonk.bottomBubbleCount = 5;
                ((TextView) listener.tonk.findViewById(R.id.bottom_bubble)).setText("" + listener.tonk.bottomBubbleCount);
                listener.tonk.updateBubbleSelection(listener.tonk.bottomBubbleCount, listener.tonk.bottomButtons, true);
                listener.tonk.dealIndex = -1;
            } else if (listener.tonk.dealIndex == 0) {
                listener.tonk.bottomBubbleCount += listener.tonk.roundNumber;
                if (listener.tonk.bottomBubbleCount > 5) listener.tonk.bottomBubbleCount = 5;
                ((TextView) listener.tonk.findViewById(R.id.bottom_bubble)).setText("" + listener.tonk.bottomBubbleCount);
                listener.tonk.updateBubbleSelection(listener.tonk.bottomBubbleCount, listener.tonk.bottomButtons, true);
                // The knock button is hidden unless the bottom count is 0 in thirtyId mode. In
                // that case it is shown only if isGinPossible; otherwise its visibility is left
                // unchanged.
                if (!(listener.tonk.bottomBubbleCount == 0 && listener.tonk.gameMode == IdRanges.thirtyId)) {
                    listener.tonk.findViewById(R.id.btn_knock).setVisibility(View.GONE);
                } else if (listener.tonk.isGinPossible) {
                    listener.tonk.findViewById(R.id.btn_knock).setVisibility(View.VISIBLE);
                }
                listener.tonk.dealIndex = -1;
            }
        }
    }
}
