/*
 * Runs one delayed scoring step for a seat. It hides that seat's player layout and animates its
 * progress bar, then passes the crib or hand point total to dealToPlayer with the step's
 * completion callback.
 */
package com.dorlario.cardsclub;

import android.widget.ProgressBar;

class ApplyScoreTask implements Runnable {
    final DelayedStep step;

    ApplyScoreTask(DelayedStep step) {
        this.step = step;
    }

    @Override
    public void run() {
        step.owner.hidePlayerLayout(step.seat, step.crib);
        // The opponent seat uses the second progress bar; any other seat uses the first.
        step.owner.animateProgress(step.seat,(ProgressBar)step.owner.findViewById(step.seat==PlayingCribbage.opponentSeat?R.id.mProgressBar2:R.id.mProgressBar1));
        step. owner.dealToPlayer((step.crib?(step. owner.players.get(step.seat).getCribPoint()):(step. owner.players.get(step.seat).getHandPoint())),step. seat, step.onDone);
    }
}
