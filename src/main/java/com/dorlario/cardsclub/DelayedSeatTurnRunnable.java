/*
 * Posted by TurnUpdateCallback when canDiscard is set and no seat declared; it sends the action
 * messages for the callback's seat.
 */
package com.dorlario.cardsclub;

class DelayedSeatTurnRunnable implements Runnable {
  final TurnUpdateCallback callback;

  DelayedSeatTurnRunnable(final TurnUpdateCallback turnCallback) {
    callback = turnCallback;
  }

  @Override
  public void run() {
    callback.playingHandler.tonk.sendActionMessages(callback.seatIndex);
  }
}
