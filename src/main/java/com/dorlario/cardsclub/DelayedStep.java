package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

/**
 * Queues the score step 700 ms after it starts. If delayedRunner is null nothing is queued and
 * onDone never fires.
 */
class DelayedStep extends GameEventCallbacks {
    final PlayingCribbage owner;
    final int seat;
    /**
     * This is a boxed Boolean. A null value would throw when it is unboxed in ApplyScoreTask.
     */
    final Boolean crib;
    final GameEventCallbacks onDone;

    DelayedStep(PlayingCribbage owner, int seat, Boolean crib, GameEventCallbacks onDone) {
        this.owner=owner;
        this.seat = seat;
        this.crib = crib;
        this.onDone = onDone;
    }

    @Override
    public void onStart() {
        super.onStart();
        if(owner.delayedRunner!=null)
            owner.delayedRunner.postDelayedOrQueue(new ApplyScoreTask(this),700);
    }
}
