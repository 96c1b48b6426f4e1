/*
 * Follow-up for an EG pair that plays the particle effect, then flies the first card to the right
 * holder and the second to the click deck.
 */
package com.dorlario.cardsclub;

class PyramidMoveEGTask implements Runnable {
    final PyramidMoveEGListener listener;

    PyramidMoveEGTask(PyramidMoveEGListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.playing.playParticleEffect();
        listener.playing.flyCardToRightHolder(listener.first);
        listener.playing.flyCardToClickDeck(listener.second);
    }
}
