/*
 * Follow-up for a KG pair that plays the particle effect, sends the first card to the discard pile
 * with a reveal, and flies the second to the click deck.
 */
package com.dorlario.cardsclub;

class PyramidMoveKGTask implements Runnable {
    final PyramidMoveKGListener listener;

    PyramidMoveKGTask(PyramidMoveKGListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.playing.playParticleEffect();
        listener.playing.flyCardToDiscardPileAndReveal(listener.first);
        listener.playing.flyCardToClickDeck(listener.second);
    }
}
