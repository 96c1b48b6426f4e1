/*
 * Event callback given to the game's card-group animation for one seat. When the animation starts,
 * it marks the game as playing. For seats 1, 2 and 3, it builds a RobotPlayer over leftCards,
 * topCards or discardPile2 with a check callback that ends the round or passes the turn, and
 * queues that robot's move. Seat 0 only clears the selected card and bonus points; any other value
 * does nothing more.
 */
package com.dorlario.cardsclub;

import game.GameState;
import game.RobotPlayer;

import utility.GameEventCallbacks;
import utility.GamePreferences;

class MoveCardsTask extends GameEventCallbacks {
    final GameMessageHandler this$0;
    final boolean val$canContinue;
    final int val$signal;

    MoveCardsTask(GameMessageHandler gameMessageHandler, int signal, boolean canContinue) {
        this.this$0 = gameMessageHandler;
        this.val$signal = signal;
        this.val$canContinue = canContinue;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.this$0.game.gameState = GameState.GAME_PLAYING_START;
        int signal = this.val$signal;
        if (signal != 0) {
            if (signal == 1) {
                boolean canContinue = this.val$canContinue;
                GameMessageHandler gameMessageHandler = this.this$0;
                // The seat number and that seat's card list go to the robot; the check callback
                // keeps canContinue for a later sendSeatMessage.
                RobotPlayer robotPlayer = new RobotPlayer(gameMessageHandler.game, 1, gameMessageHandler.game.leftCards, new UserCardsCheckCallback(this, canContinue));
                // The delay is the speed preference in seconds converted to milliseconds and
                // truncated: a speed of 1.5 gives 1500 ms, and 0.25 gives 250 ms.
                this.this$0.game.gameHandler.postDelayedOrQueue(new UserCardsMoveTask(this, robotPlayer), (long) (GamePreferences.getSpeed() * 1000.0f));
            } else if (signal == 2) {
                boolean canContinue2 = this.val$canContinue;
                GameMessageHandler gameMessageHandler2 = this.this$0;
                RobotPlayer robotPlayer2 = new RobotPlayer(gameMessageHandler2.game, 2, gameMessageHandler2.game.topCards, new DiscardCardsCheckCallback(this, canContinue2));
                this.this$0.game.gameHandler.postDelayedOrQueue(new DiscardCardsMoveTask(this, robotPlayer2), (long) (GamePreferences.getSpeed() * 1000.0f));
            } else if (signal == 3) {
                boolean canContinue3 = this.val$canContinue;
                GameMessageHandler gameMessageHandler3 = this.this$0;
                RobotPlayer robotPlayer3 = new RobotPlayer(gameMessageHandler3.game, 3, gameMessageHandler3.game.discardPile2, new StackCardsCheckCallback(this, canContinue3));
                this.this$0.game.gameHandler.postDelayedOrQueue(new StackCardsMoveTask(this, robotPlayer3), (long) (GamePreferences.getSpeed() * 1000.0f));
            }
        } else {
            this.this$0.game.selectedCard = null;
            this.this$0.game.bonusPoints = 0;
        }
    }
}
