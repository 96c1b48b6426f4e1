/*
 * When its callback starts, schedules a PlayCardRunnable for the given seat if that seat still
 * holds cards.
 */
package com.dorlario.cardsclub;

import utility.GameEventCallbacks;

class PlayTurnTimerTask extends GameEventCallbacks {

    final int seat;
    final int delay;
    final PlayingSpadesHandler handler;

    PlayTurnTimerTask(PlayingSpadesHandler handler, int seat, int delay) {
        this.handler = handler;
        this.seat = seat;
        this.delay = delay;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (PlayingSpades.players.get(this.seat).getCards().size() > 0 && PlayingSpades.delayHandler != null) {
            // A delay of 750 maps to scaleForPreference(600), and any other value waits a fixed
            // 1400 ms.
            PlayingSpades.delayHandler.postDelayedOrQueue(new PlayCardRunnable(this), (this.delay == 750) ? handler.game.scaleForPreference(600) : 1400);
        }
    }
}
