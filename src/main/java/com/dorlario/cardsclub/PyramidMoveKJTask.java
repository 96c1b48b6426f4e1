/*
 * Follow-up for a KJ pair that plays the particle effect, then sends the first card to the discard
 * pile and the second to the click deck, each with a reveal.
 */
package com.dorlario.cardsclub;

class PyramidMoveKJTask implements Runnable {
    final PyramidMoveKJListener listener;

    PyramidMoveKJTask(PyramidMoveKJListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.playing.playParticleEffect();
        listener.playing.flyCardToDiscardPileAndReveal(listener.first);
        listener.playing.flyCardToClickDeckAndReveal(listener.second);
    }
}
