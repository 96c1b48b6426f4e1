/*
 * Plays the text-move sound on the owner reached through a CribRevealRunnable when this task runs.
 */
package com.dorlario.cardsclub;

import utility.SoundManager;

class DiscardHintTask implements Runnable {

    final CribRevealRunnable reveal;

    DiscardHintTask(CribRevealRunnable reveal) {
        this.reveal=reveal;
    }

    @Override
    public void run() {
        reveal.owner.playSound(SoundManager.textMoveSound);
    }
}
