/*
 * Delayed runnable that plays the turn of the robot built for seat 2, which was given a
 * DiscardCardsCheckCallback.
 */
package com.dorlario.cardsclub;

import game.RobotPlayer;

class DiscardCardsMoveTask implements Runnable {
    final MoveCardsTask this$1;
    final RobotPlayer val$p;

    DiscardCardsMoveTask(MoveCardsTask moveCardsTask, RobotPlayer robotPlayer) {
        this.this$1 = moveCardsTask;
        this.val$p = robotPlayer;
    }

    public void run() {
        this.val$p.playRobotTurn();
    }
}
