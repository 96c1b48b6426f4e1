/*
 * Runs 300 ms after BaseStackRefreshRunnable's seat 2 step. It flips the hand, then shows 36 on
 * the stock counter when currentSeat equals playerCount and 41 otherwise.
 */
package com.dorlario.cardsclub;

import android.widget.TextView;

class BaseStackCounterRunnable implements Runnable {
  final BaseStackRefreshRunnable refresher;

  BaseStackCounterRunnable(final BaseStackRefreshRunnable refreshRunnable) {
    refresher = refreshRunnable;
  }

  @Override
  public void run() {
    refresher.listener.tonk.animateHandFlip();
    // Cards left in the stock after the deal
    if (refresher.listener.tonk.currentSeat == refresher.listener.tonk.playerCount) {
      ((TextView) refresher.listener.tonk.findViewById(R.id.tvBaseCardStackCounter)).setText("36");
    } else {
      ((TextView) refresher.listener.tonk.findViewById(R.id.tvBaseCardStackCounter)).setText("41");
    }
  }
}
