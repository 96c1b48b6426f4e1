/*
 * Animation callback that, once the animation completes, queues dealing of its card list 100 ms
 * later on the game's handler through a DelayedDealTask.
 */
package com.dorlario.cardsclub;

import callbacks.AnimationCallback;

import java.util.ArrayList;

class DealCallback implements AnimationCallback {
    final ArrayList cards;
    final PlayingRummy500 game;

    DealCallback(PlayingRummy500 playingRummy500, ArrayList arrayList) {
        this.game = playingRummy500;
        this.cards = arrayList;
    }

    @Override
    public void onComplete() {
        this.game.gameHandler.postDelayedOrQueue(new DelayedDealTask(this), 100);
    }
}
