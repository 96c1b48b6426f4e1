package com.dorlario.cardsclub;

/**
 * Starts a new round with false and -1, used when no next player was found.
 */
class NextTurnRunnable implements Runnable {
	final MoveFinishedRunnable parent;

	NextTurnRunnable(MoveFinishedRunnable moveFinishedRunnable) {
		this.parent = moveFinishedRunnable;
	}

	public void run() {
		this.parent.listener.activity.startNewRound(false, -1);
	}
}
