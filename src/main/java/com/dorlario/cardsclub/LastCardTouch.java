/*
 * Flips the last card of the bottom hand 100 ms after the final deal animation ends. The bottom
 * hand must be non-empty, because size() - 1 is the index used.
 */
package com.dorlario.cardsclub;

class LastCardTouch implements Runnable {
    final DealAnimationListener listener;

    LastCardTouch(DealAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.tonk.flipCard(
                listener.tonk.bottomHand.get(
                        listener.tonk.bottomHand.size() - 1));
    }
}
