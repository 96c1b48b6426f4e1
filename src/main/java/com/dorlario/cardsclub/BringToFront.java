/*
 * Puts the cardList3 card at the dealing listener's index in front of its sibling views when the
 * handler runs it.
 */
package com.dorlario.cardsclub;

import cards4.PlayingCardView;

class BringToFront implements Runnable {
    final LanriViaListener listener;

    BringToFront(LanriViaListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        PlayingCardView cardToBringToFront_v = listener.dealCards.owner.cardList3.get(listener.index);
        cardToBringToFront_v.bringToFront();
    }
}
