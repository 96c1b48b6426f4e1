/*
 * Shows the bonus banner on the scoreboard text, with a target of its tag value plus the bonus: a
 * tag of 80 with a 31 bonus gives 111.
 */
package com.dorlario.cardsclub;

class SingleScoreIncrementRunnable implements Runnable {
    final SingleScoreEndListener endListener;
    final int bonusPoints;

    SingleScoreIncrementRunnable(SingleScoreEndListener singleScoreEndListener, int bonusPoints) {
        this.endListener = singleScoreEndListener;
        this.bonusPoints = bonusPoints;
    }

    public void run() {
        this.endListener.flyListener.this$0.showBonusBanner(this.endListener.flyListener.this$0.gameDialog, this.endListener.flyListener.val$textResultScoreBoard, ((Integer) this.endListener.flyListener.val$textResultScoreBoard.getTag()).intValue() + this.bonusPoints);
    }
}
