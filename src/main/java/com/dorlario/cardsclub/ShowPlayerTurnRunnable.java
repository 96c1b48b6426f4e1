/*
 * Animates the coin gain of val$fromPlayer, the seat that just discarded, by the pot of betValue ×
 * players.size(), for example 50 × 3 = 150. It passes val$nextPlayer and false.
 */
package com.dorlario.cardsclub;

class ShowPlayerTurnRunnable implements Runnable {
	final MoveFinishedRunnable parent;
	final int val$nextPlayer;

	ShowPlayerTurnRunnable(MoveFinishedRunnable moveFinishedRunnable, int i) {
		this.parent = moveFinishedRunnable;
		this.val$nextPlayer = i;
	}

	public void run() {
		this.parent.listener.activity.animateCoinGain(PlayingRummyGold.players.get(this.parent.listener.val$fromPlayer).getCoinsView(), PlayingRummyGold.players.get(this.parent.listener.val$fromPlayer).getCoins(), PlayingRummyGold.betValue * PlayingRummyGold.players.size(), this.val$nextPlayer, false);
	}
}
