/*
 * Posted by TurnUpdateCallback when canDiscard is false; it sends the action messages for that
 * callback's seat.
 */
package com.dorlario.cardsclub;

class DelayedSeatTurnRetryRunnable implements Runnable {
  final TurnUpdateCallback callback;

  DelayedSeatTurnRetryRunnable(final TurnUpdateCallback turnCallback) {
    callback = turnCallback;
  }

  @Override
  public void run() {
    callback.playingHandler.tonk.sendActionMessages(callback.seatIndex);
  }
}
