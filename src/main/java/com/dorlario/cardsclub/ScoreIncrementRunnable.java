/*
 * Shows the bonus banner, setting the scoreboard to its tag value plus the bonus, for example 120
 * + 25 = 145.
 */
package com.dorlario.cardsclub;

class ScoreIncrementRunnable implements Runnable {
    final ScoreFadeEndListener fadeListener;
    final int bonusPoints;

    ScoreIncrementRunnable(ScoreFadeEndListener scoreFadeEndListener, int bonusPoints) {
        this.fadeListener = scoreFadeEndListener;
        this.bonusPoints = bonusPoints;
    }

    public void run() {
        this.fadeListener.scoreListener.game.showBonusBanner(this.fadeListener.scoreListener.game.gameDialog, this.fadeListener.scoreListener.targetText, ((Integer) this.fadeListener.scoreListener.targetText.getTag()).intValue() + this.bonusPoints);
    }
}
