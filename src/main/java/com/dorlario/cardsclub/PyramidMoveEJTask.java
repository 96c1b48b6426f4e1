/*
 * Follow-up for an EJ pair that plays the particle effect, flies the first card to the right
 * holder, and sends the second to the click deck with a reveal.
 */
package com.dorlario.cardsclub;

class PyramidMoveEJTask implements Runnable {
    final PyramidMoveEJListener listener;

    PyramidMoveEJTask(PyramidMoveEJListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.playing.playParticleEffect();
        listener.playing.flyCardToRightHolder(listener.first);
        listener.playing.flyCardToClickDeckAndReveal(listener.second);
    }
}
