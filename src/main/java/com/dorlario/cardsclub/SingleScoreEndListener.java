/*
 * End of the score flight through ScoreFlyListener. It hides both side scores and counts the
 * scoreboard up to its tag value. It queues a bonus banner when needed, then schedules the table
 * reset.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class SingleScoreEndListener extends AnimatorListenerAdapter {
    final ScoreFlyListener flyListener;

    SingleScoreEndListener(ScoreFlyListener scoreFlyListener) {
        this.flyListener = scoreFlyListener;
    }

    public void onAnimationEnd(Animator animation) {
        // Both side scores are set to GONE here rather than INVISIBLE, so they no longer take up
        // layout space.
        this.flyListener.val$rightScore.setVisibility(View.GONE);
        this.flyListener.val$leftScore.setVisibility(View.GONE);
        int bonus = 0;
        // Type 11 gives a 31-point bonus, types 12 and 14 give 25, and any other type gives none.
        if (this.flyListener.this$0.bonusType == 11) {
            bonus = 31;
        } else if (this.flyListener.this$0.bonusType == 12 || this.flyListener.this$0.bonusType == 14) {
            bonus = 25;
        }
        this.flyListener.val$textResultScoreBoard.setVisibility(View.VISIBLE);
        // The count starts from the scoreboard's shown number and ends at its Integer tag, so the
        // text must parse as an int.
        this.flyListener.this$0.animateCounter(Integer.parseInt(this.flyListener.val$textResultScoreBoard.getText().toString()), (Integer) this.flyListener.val$textResultScoreBoard.getTag(), this.flyListener.val$textResultScoreBoard);
        if (bonus > 0 && this.flyListener.this$0.delayHandler != null) {
            this.flyListener.this$0.delayHandler.postDelayed(new SingleScoreIncrementRunnable(this, bonus), 1000);
        }
        if (this.flyListener.this$0.delayHandler != null) {
            // A 3500 ms delay with a bonus lets the banner posted at 1000 ms finish first.
            this.flyListener.this$0.delayHandler.postDelayed(new SingleResetTableUiRunnable(this), bonus > 0 ? 3500 : 1000);
        }
    }
}
