/*
 * Runs when the seat 2 robot finishes its turn. If topCards is empty, the round ends as
 * USER_CARDS_ZERO with the seat passed along; otherwise sendSeatMessage continues play with the
 * stored canContinue flag.
 */
package com.dorlario.cardsclub;

import callback.AnimationCallback;

import game.EmptyPileState;

class DiscardCardsCheckCallback implements AnimationCallback {
    final MoveCardsTask this$1;
    final boolean val$canContinue;

    DiscardCardsCheckCallback(MoveCardsTask moveCardsTask, boolean canContinue) {
        this.this$1 = moveCardsTask;
        this.val$canContinue = canContinue;
    }

    @Override
    public void onComplete() {
        if (this.this$1.this$0.game.topCards.size() == 0) {
            this.this$1.this$0.game.endRound(EmptyPileState.USER_CARDS_ZERO, this.this$1.val$signal);
        } else {
            this.this$1.this$0.game.sendSeatMessage(this.this$1.val$signal, this.val$canContinue);
        }
    }
}
