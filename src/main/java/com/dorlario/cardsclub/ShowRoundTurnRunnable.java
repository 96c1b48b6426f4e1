/*
 * Works like ShowPlayerTurnRunnable but after the score dialog: it animates seat val$i's gain of
 * betValue × players.size() and passes true.
 */
package com.dorlario.cardsclub;

class ShowRoundTurnRunnable implements Runnable {
	final ScoreDialogListener listener;
	final int val$nextPlayer;

	ShowRoundTurnRunnable(ScoreDialogListener scoreDialogListener, int i) {
		this.listener = scoreDialogListener;
		this.val$nextPlayer = i;
	}

	public void run() {
		this.listener.activity.animateCoinGain(PlayingRummyGold.players.get(this.listener.val$i).getCoinsView(), PlayingRummyGold.players.get(this.listener.val$i).getCoins(), PlayingRummyGold.betValue * PlayingRummyGold.players.size(), this.val$nextPlayer, true);
	}
}
