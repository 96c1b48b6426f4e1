/*
 * Acts only when the listener's seat is 2 and its index is the last in its cards list. It then
 * refreshes the stock image, throws a card to the table and posts the counter update 300 ms later.
 */
package com.dorlario.cardsclub;

import android.os.Handler;

class BaseStackRefreshRunnable implements Runnable {
  final TonkSeatShowEndListener listener;

  BaseStackRefreshRunnable(final TonkSeatShowEndListener seatListener) {
    listener = seatListener;
  }

  @Override
  public void run() {
    final TonkSeatShowEndListener p = listener;
    if (p.seat == 2
        && p.index == p.cards.size() - 1) {
      listener.tonk.updateBaseCardImage();
      listener.tonk.throwCardToTable();

      new Handler().postDelayed(new BaseStackCounterRunnable(this), 300);
    }
  }
}
