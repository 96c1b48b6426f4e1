/*
 * Follow-up for a KD pair that plays the particle effect, sends the first card to the discard pile
 * with a reveal, and flies the second to the left holder.
 */
package com.dorlario.cardsclub;

class PyramidMoveKDTask implements Runnable {
    final PyramidMoveKDListener listener;

    PyramidMoveKDTask(PyramidMoveKDListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.playing.playParticleEffect();
        listener.playing.flyCardToDiscardPileAndReveal(listener.first);
        listener.playing.flyCardToLeftHolder(listener.second);
    }
}
