/*
 * Posted one second after RoundEndCallback resets the table; it starts coin collection on the
 * activity.
 */
package com.dorlario.cardsclub;

class ShowRoundResultRunnable implements Runnable {
  final RoundEndCallback callback;

  ShowRoundResultRunnable(final RoundEndCallback roundCallback) {
    callback = roundCallback;
  }

  @Override
  public void run() {
    callback.playingHandler.tonk.collectCoins();
  }
}
