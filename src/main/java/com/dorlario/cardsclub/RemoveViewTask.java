/*
 * Detaches the animated card view from its parent, then continues the game.
 */
package com.dorlario.cardsclub;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;

import app.rummy.Card;

class RemoveViewTask implements Runnable {
    final RemoveViewListener this$1;

    RemoveViewTask(RemoveViewListener removeViewListener) {
        this.this$1 = removeViewListener;
    }

    public void run() {
        // A failure while removing the view is only logged, so the turn logic below still runs.
        try {
            this.this$1.val$view.setVisibility(View.GONE);
            ((ViewGroup) this.this$1.val$view.getParent()).removeView(this.this$1.val$view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Position 10 ends a pass. If dealerSeat equals cardsToDeal, drawCount resets, the turn
        // advances after a delay and the first discard card is tinted black; otherwise the turn
        // advances with vibration. Other positions compute a discard target only when bonusType is
        // not -1.
        if (this.this$1.val$rotatePosition == 10) {
            if (this.this$1.this$0.dealerSeat == this.this$1.this$0.cardsToDeal) {
                this.this$1.this$0.drawCount = 0;
                this.this$1.this$0.advanceTurnAfterDelay();
                ((Card) this.this$1.this$0.discardPile.get(0)).setTint(PorterDuff.Mode.MULTIPLY, Card.Tint.Black);
                return;
            }
            this.this$1.this$0.advanceTurnWithVibration();
        } else if (this.this$1.this$0.bonusType != -1) {
            this.this$1.this$0.computeDiscardTarget(this.this$1.val$targetSeat);
        }
    }
}
