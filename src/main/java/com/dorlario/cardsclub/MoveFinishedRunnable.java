/*
 * Finishes a rummy discard using the card, seat and hand captured in CardMoveListener. A round won
 * by that seat goes to the animated score dialog. Otherwise the seat's coin gain is shown before
 * the next player, or a fresh round starts when no next player exists.
 */
package com.dorlario.cardsclub;

/**
 * Runs after the discard animation ends. The card joins discardedCards and isTurnActive is cleared,
 * then the round either continues or is scored.
 */
class MoveFinishedRunnable implements Runnable {
	final CardMoveListener listener;

	MoveFinishedRunnable(CardMoveListener cardMoveListener) {
		this.listener = cardMoveListener;
	}

	public void run() {
		this.listener.activity.discardedCards.add(this.listener.val$card);
		this.listener.activity.isTurnActive = false;
		if (this.listener.val$userCards.size() > 0) {
			this.listener.activity.setUndoButtonEnabled(false);
			this.listener.activity.checkNextPlayer(this.listener.val$fromPlayer);
			return;
		}
		// The hand is empty: the round ends
		this.listener.activity.actionsEnabled = false;
		// Ace points are set before the round is recorded, and isRunning is cleared before the
		// score views refresh.
		this.listener.activity.setAcePoints();
		this.listener.activity.recordRound(this.listener.val$fromPlayer, PlayingRummyGold.players.get(this.listener.val$fromPlayer).isWinner());
		this.listener.activity.isRunning = false;
		this.listener.activity.updateScoreViews();
		if (PlayingRummyGold.players.get(this.listener.val$fromPlayer).isWinner()) {
			this.listener.activity.showAnimatedDialog(this.listener.val$fromPlayer, this.listener.activity.cardPaddingX);
			return;
		}
		// findNextPlayer returns -1 when it finds nobody. In that case NextTurnRunnable starts a
		// new round with false and -1 after 500 ms.
		int nextPlayer = this.listener.activity.findNextPlayer();
		if (nextPlayer != -1) {
			if (this.listener.activity.gameHandler != null) {
				this.listener.activity.gameHandler.postDelayed(new ShowPlayerTurnRunnable(this, nextPlayer), 500);
			}
		} else if (this.listener.activity.gameHandler != null) {
			this.listener.activity.gameHandler.postDelayed(new NextTurnRunnable(this), 500);
		}
	}
}
