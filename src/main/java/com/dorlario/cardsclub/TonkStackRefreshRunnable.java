/*
 * Once the last card of seat 1 has finished animating, refreshes the base card image, throws a
 * card to the table and updates the stack counter 300 ms later.
 */
package com.dorlario.cardsclub;

import android.os.Handler;

class TonkStackRefreshRunnable implements Runnable {

    final TonkSeatHideEndListener listener;

    TonkStackRefreshRunnable(TonkSeatHideEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Only once the last card of seat 1 has been animated
        if (this.listener.seat == 1 && this.listener.index == (this.listener.cards.size() - 1)) {
            this.listener.tonk.updateBaseCardImage();
            this.listener.tonk.throwCardToTable();
            // new Handler() binds to the running thread's looper, so this delay does not depend on
            // the tonk handler.
            new Handler().postDelayed(new TonkStackCounterRunnable(this), 300L);
        }
    }
}
