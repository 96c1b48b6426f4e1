package com.dorlario.cardsclub;

import android.view.View;
import android.view.ViewGroup;

/**
 * Removes the card view after its move, then either refreshes the discard area or fires
 * endCallback, never both.
 */
class CardRemoveRunnable implements Runnable {
    final CardMoveRunnable move;
    CardRemoveRunnable(CardMoveRunnable move) {
        this.move = move;
    }
    public void run() {
        move.cardImage.setVisibility(View.GONE);
        // getParent() can return null, so removeView would throw; the catch below absorbs that and
        // skips the follow-up step.
        ViewGroup parent = (ViewGroup) move.cardImage.getParent();
        try {
            parent.removeView(move.cardImage);

            if (move.refresh) {
                // With no delayedRunner the refresh is dropped and endCallback is not called
                // either.
                if (move.cribbage.delayedRunner != null)
                    move.cribbage.delayedRunner.postDelayedOrQueue(new RefreshRunnable(this), 200);
            } else if (move.endCallback != null)
                move.endCallback.onStart();
        } catch (Exception e) { e.printStackTrace(); }
    }
}
