/*
 * After a lay-off, logs the state, re-lays the player's hand and starts the next hitCenter pass
 * through refresh.
 */
package app.rummy.meld;

class ResetHitRunnable implements Runnable {
    final FlipEndListener flipEnd;

    ResetHitRunnable(FlipEndListener flipEnd) {
        this.flipEnd = flipEnd;
    }

    public void run() {
        flipEnd.autoTurn.game.logGameState("HitCenterFrme " + String.valueOf(flipEnd.card));
        flipEnd.autoTurn.game.rearrangeCards(flipEnd.autoTurn.playerIndex);
        flipEnd.autoTurn.refresh();
    }
}
