/*
 * Sorts every player's hand in place with CardOrderComparator, then starts a 400 ms card spread
 * and applies the blind choice using the listener's two flags.
 */
package com.dorlario.cardsclub;

import java.util.Collections;

class SortCardsRunnable implements Runnable {

    final CardMoveListener listener;

    SortCardsRunnable(CardMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        for (int i = 0; i < PlayingSpades.players.size(); i++) {
            Collections.sort(PlayingSpades.players.get(i).getCards(), new PlayingSpades.CardOrderComparator());
        }
        this.listener.game.animateSpreadCards(400);
        CardMoveListener moveListener = this.listener;
        moveListener.game.applyBlindChoice(moveListener.firstFlag, moveListener.secondFlag);
    }
}
