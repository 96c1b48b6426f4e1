package com.dorlario.cardsclub;

/**
 * Animates a payout of betValue times the number of players from the mover's seat. For example, a
 * bet of 100 with 4 players pays 400.
 */
class ShowPlayerTurnRunnable implements Runnable {
	final MoveFinishedRunnable parent;
	final int val$nextPlayer;

	ShowPlayerTurnRunnable(MoveFinishedRunnable moveFinishedRunnable, int i) {
		this.parent = moveFinishedRunnable;
		this.val$nextPlayer = i;
	}

	public void run() {
		this.parent.listener.activity.animateWinCoins(PlayingRummyGold.players.get(this.parent.listener.val$fromPlayer).getPositionX(), PlayingRummyGold.players.get(this.parent.listener.val$fromPlayer).getPositionY(), PlayingRummyGold.betValue * PlayingRummyGold.players.size(), this.val$nextPlayer, false);
	}
}
