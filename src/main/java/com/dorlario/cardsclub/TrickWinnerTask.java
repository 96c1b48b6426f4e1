package com.dorlario.cardsclub;

import anim.AnimationCallback;

/**
 * Posted by PlayingHearts.resolveTrick once a trick is complete: lifts the winning card, then
 * sweeps the trick towards its winner.
 */
class TrickWinnerTask implements Runnable {
    final PlayingHearts owner;
    final int winnerSeat;
    final int points;

    TrickWinnerTask(PlayingHearts owner, int winnerSeat, int points) {
        this.owner = owner;
        this.winnerSeat = winnerSeat;
        this.points = points;
    }

    @Override
    public void run() {
        // A trick with no points brings the winning card to the front; with points the flying
        // point icons stay above it.
        owner.playCardAnimation(winnerSeat, points, new AnimationCallback() {
            @Override
            public void onAnimationComplete() {
                // The trick is swept only after the winning-card animation reports completion, so
                // the two never run at once.
                owner.animateCollectTrick(winnerSeat);
            }
        });
    }
}
