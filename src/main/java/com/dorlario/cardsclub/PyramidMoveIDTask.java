/*
 * Follow-up for an ID pair that plays the particle effect, then flies the first card to the
 * discard pile and the second to the left holder.
 */
package com.dorlario.cardsclub;

class PyramidMoveIDTask implements Runnable {
    final PyramidMoveIDListener listener;

    PyramidMoveIDTask(PyramidMoveIDListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.playing.playParticleEffect();
        listener.playing.flyCardToDiscardPile(listener.first);
        listener.playing.flyCardToLeftHolder(listener.second);
    }
}
