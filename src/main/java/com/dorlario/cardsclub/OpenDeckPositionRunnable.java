/*
 * Runs after a missed slide. It reads the on-screen positions of the open deck and of the seventh
 * hand card, then deals again.
 */
package com.dorlario.cardsclub;

class OpenDeckPositionRunnable implements Runnable {
    final SlideEndListener endListener;

    OpenDeckPositionRunnable(SlideEndListener slideEndListener) {
        this.endListener = slideEndListener;
    }

    public void run() {
        this.endListener.slideRunnable.game.discardPosition[0] = (int) this.endListener.slideRunnable.game.findViewById(R.id.ivOpenDeckBase).getX();
        this.endListener.slideRunnable.game.discardPosition[1] = (int) this.endListener.slideRunnable.game.findViewById(R.id.ivOpenDeckBase).getY();
        // getLocationInWindow writes x and y into the first two slots of playerScores, so that
        // array must have at least two entries.
        this.endListener.slideRunnable.game.findViewById(R.id.ivMyCard7).getLocationInWindow(this.endListener.slideRunnable.game.playerScores);
        // Dealing comes last so that it sees the positions stored just above.
        this.endListener.slideRunnable.game.dealCards();
    }
}
