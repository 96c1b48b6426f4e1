/*
 * Ends a deal animation step on a PlayingSpeed game: it clears the dealing flag, then lays out the
 * bottom hand and the top hand again.
 */
package com.dorlario.cardsclub;

class DealAfterAnimRunnable implements Runnable {

    final DeckFlyListener flyListener;

    DealAfterAnimRunnable(DeckFlyListener deckFlyListener) {
        this.flyListener = deckFlyListener;
    }

    @Override
    public void run() {
        PlayingSpeed speed = flyListener.move.speed;
        speed.isDealing = false;
        speed.arrangeBottomHand(true);
        flyListener.move.speed.arrangeTopHand(true, false, true, null);
    }
}
