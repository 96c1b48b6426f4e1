/*
 * Follow-up for an IJ pair that plays the particle effect, flies the first card to the discard
 * pile, and sends the second to the click deck with a reveal.
 */
package com.dorlario.cardsclub;

class PyramidMoveIJTask implements Runnable {
    final PyramidMoveIJListener listener;

    PyramidMoveIJTask(PyramidMoveIJListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.playing.playParticleEffect();
        listener.playing.flyCardToDiscardPile(listener.first);
        listener.playing.flyCardToClickDeckAndReveal(listener.second);
    }
}
