package com.dorlario.cardsclub;

/**
 * After a rummy move: starts a new round with false and -1, used when no next player was found.
 * During a spades bid: moves on to the next bidder.
 */
class NextTurnRunnable implements Runnable {
	final MoveFinishedRunnable parent;
	final PlayingSpadesHandler handler;

	NextTurnRunnable(MoveFinishedRunnable moveFinishedRunnable) {
		this.parent = moveFinishedRunnable;
		this.handler = null;
	}

	NextTurnRunnable(PlayingSpadesHandler handler) {
		this.parent = null;
		this.handler = handler;
	}

	public void run() {
		if (this.parent != null) {
			this.parent.listener.activity.startNewRound(false, -1);
			return;
		}
		// Moves to the next entry in bidOrder before asking that seat to bid.
		this.handler.game.bidIndex++;
		this.handler.game.nextBidTurn();
	}
}
