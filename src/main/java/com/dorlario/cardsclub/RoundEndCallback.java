/*
 * When the between-rounds ad finishes, this locks touch on the parent layout and disables the
 * menu. It then reseats the players, resets the game and round state, and one second later posts
 * coin collection.
 */
package com.dorlario.cardsclub;

import cardtable.TableState;

class RoundEndCallback extends EvdaNex.AdCallback {
  final PlayingTonkHandler playingHandler;

  RoundEndCallback(final PlayingTonkHandler handler) {
    playingHandler = handler;
  }

  @Override
  public void onAdFinished(final boolean keyboardOpen) {
    super.onAdFinished(keyboardOpen);

    BaseGameActivity.setTouchLock(playingHandler.tonk.findViewById(R.id.frmParentLayout), true);
    playingHandler.tonk.findViewById(R.id.btnMenu).setEnabled(false);

    playingHandler.tonk.assignRandomPlayers();
    playingHandler.tonk.resetForNewGame();
    playingHandler.tonk.isBusy = true;
    playingHandler.tonk.hideFrmNA();
    playingHandler.tonk.cardOffset = -1;
    playingHandler.tonk.currentRound = new TableState(null);

    // Without a handler, coin collection is not scheduled.
    if (playingHandler.tonk.handler != null) {
      playingHandler.tonk.handler.postDelayedOrQueue(new ShowRoundResultRunnable(this), 1000L);
    }
  }
}
