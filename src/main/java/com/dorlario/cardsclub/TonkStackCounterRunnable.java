/*
 * Flips the hand, then sets the base stack counter text to 36 when currentSeat equals playerCount
 * and to 41 otherwise.
 */
package com.dorlario.cardsclub;

import android.widget.TextView;

class TonkStackCounterRunnable implements Runnable {

    final TonkStackRefreshRunnable refresh;

    TonkStackCounterRunnable(TonkStackRefreshRunnable refresh) {
        this.refresh = refresh;
    }

    @Override
    public void run() {
        // The flip always runs before the counter text is set, in either branch.
        this.refresh.listener.tonk.animateHandFlip();
        if (this.refresh.listener.tonk.currentSeat == this.refresh.listener.tonk.playerCount) {
            ((TextView) this.refresh.listener.tonk.findViewById(R.id.tvBaseCardStackCounter)).setText("36");
        } else {
            ((TextView) this.refresh.listener.tonk.findViewById(R.id.tvBaseCardStackCounter)).setText("41");
        }
    }
}
