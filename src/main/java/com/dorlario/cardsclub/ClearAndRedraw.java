/*
 * Posted by SettleListener when its animation starts. It resets the settling card view, refreshes
 * and redraws the table, then animates cards toward seat 2 and after that toward seat 1.
 */
package com.dorlario.cardsclub;

class ClearAndRedraw implements Runnable {
    final SettleListener listener;

    ClearAndRedraw(SettleListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.cardView.reset();
        listener.tonk.refreshTable();
        listener.cardView.invalidate();
        listener.tonk.animateCardsToSeat(false, 2, 100, false);
        listener.tonk.animateCardsToSeat(false, 1, 100, false);
    }
}
