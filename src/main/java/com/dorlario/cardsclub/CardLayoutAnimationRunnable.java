/*
 * Finishes a card layout animation. When asked, it enables touch on the listener's card and on
 * each bottom-hand card, and it restores their positions. It enables sorting when the deal count
 * equals dealCount2, and while isPaused2 is set it adds roundNumber to the bubble count of the
 * dealt seat.
 */
package com.dorlario.cardsclub;

import android.widget.TextView;

class CardLayoutAnimationRunnable implements Runnable {
  final CardLayoutAnimationListener listener;

  CardLayoutAnimationRunnable(final CardLayoutAnimationListener cardListener) {
    listener = cardListener;
  }

  @Override
  public void run() {
    final CardLayoutAnimationListener m = listener;
    if (m.enableTouch) {
      m.card.setOnTouchListener(m.tonk.cardTouchListener);
    }
    // The sort button is enabled only when this animation's deal count matches dealCount2.
    if (m.dealCount == m.tonk.dealCount2) {
      m.tonk.findViewById(R.id.btnSort).setEnabled(true);
    }
    for (int i1 = 0; i1 < listener.tonk.bottomHand.size(); i1++) {
      listener.tonk.restoreCardPosition(i1);
      if (listener.enableTouch) {
        listener.tonk.bottomHand.get(i1).setOnTouchListener(listener.tonk.cardTouchListener);
      }
    }
    if (listener.tonk.isPaused2) {
      listener.tonk.highlightActive = false;
      listener.tonk.discardPile.clear();
      // dealIndex picks the bubble: 2 is the left bubble with extraButtons, 1 is the right, and 0
      // is the bottom, the only one that passes true to updateBubbleSelection.
      final int seat = listener.tonk.dealIndex;
      if (seat == 2) {
        listener.tonk.leftBubbleCount += listener.tonk.roundNumber;
        // Counts are capped at 5: for example, 4 plus a roundNumber of 3 gives 7, which is stored
        // as 5.
        if (listener.tonk.leftBubbleCount > 5) {
          listener.tonk.leftBubbleCount = 5;
        }
        ((TextView) listener.tonk.findViewById(R.id.left_bubble)).setText(listener.tonk.leftBubbleCount + "");
        listener.tonk.updateBubbleSelection(listener.tonk.leftBubbleCount, listener.tonk.extraButtons, false);
      } else if (seat == 1) {
        listener.tonk.rightBubbleCount += listener.tonk.roundNumber;
        if (listener.tonk.rightBubbleCount > 5) {
          listener.tonk.rightBubbleCount = 5;
        }
        ((TextView) listener.tonk.findViewById(R.id.right_bubble)).setText(listener.tonk.rightBubbleCount + "");
        listener.tonk.updateBubbleSelection(listener.tonk.rightBubbleCount, listener.tonk.rightButtons, false);
      } else if (seat == 0) {
        listener.tonk.bottomBubbleCount += listener.tonk.roundNumber;
        if (listener.tonk.bottomBubbleCount > 5) {
          listener.tonk.bottomBubbleCount = 5;
        }
        ((TextView) listener.tonk.findViewById(R.id.bottom_bubble)).setText(listener.tonk.bottomBubbleCount + "");
        // A bottom count that is still 0 after the addition triggers a table refresh.
        if (listener.tonk.bottomBubbleCount == 0) {
          listener.tonk.refreshTable();
        }
        listener.tonk.updateBubbleSelection(listener.tonk.bottomBubbleCount, listener.tonk.bottomButtons, true);
      }
    }
  }
}
