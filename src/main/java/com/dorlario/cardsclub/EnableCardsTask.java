/*
 * Runs after a non-last deal animation and posts UpdateBubbles through the table handler. If the
 * hand-card list is not empty, it then gives the first card the discard click listener.
 */
package com.dorlario.cardsclub;

import app.util.ActivityHandler;

class EnableCardsTask implements Runnable {
    final DealAnimationListener listener;

    EnableCardsTask(DealAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ActivityHandler handler = listener.tonk.handler;
        if (handler != null) {
            handler.postOrQueue(new UpdateBubbles(this));
        }

        if (listener.tonk.handCards.size() > 0) {
            listener.tonk.handCards.get(0)
                    .setOnClickListener(listener.tonk.discardClickListener);
        }
    }
}
