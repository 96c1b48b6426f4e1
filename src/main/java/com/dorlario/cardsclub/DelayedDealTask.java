/*
 * Runnable that deals the card list held by its DealCallback into the game.
 */
package com.dorlario.cardsclub;

class DelayedDealTask implements Runnable {
    final DealCallback this$1;

    DelayedDealTask(DealCallback dealCallback) {
        this.this$1 = dealCallback;
    }

    public void run() {
        this.this$1.game.dealCards(this.this$1.cards);
    }
}
