/*
 * Runs when the winner's score text reaches the scoreboard. It hides the three seat texts and
 * counts the scoreboard up to its stored tag value. It may queue a bonus banner, then resets the
 * table after a delay long enough to cover that banner.
 */
package com.dorlario.cardsclub;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ScoreFadeEndListener extends AnimatorListenerAdapter {
    final ScoreTextAnimListener scoreListener;

    ScoreFadeEndListener(ScoreTextAnimListener scoreTextAnimListener) {
        this.scoreListener = scoreTextAnimListener;
    }

    public void onAnimationEnd(Animator animation) {
        this.scoreListener.bottomText.setVisibility(View.INVISIBLE);
        this.scoreListener.leftText.setVisibility(View.INVISIBLE);
        this.scoreListener.rightText.setVisibility(View.INVISIBLE);
        int bonus = 0;
        // Bonus type 11 adds 31 points, and types 12 and 14 add 25. Any other type adds no bonus.
        if (this.scoreListener.game.bonusType == 11) {
            bonus = 31;
        } else if (this.scoreListener.game.bonusType == 14 || this.scoreListener.game.bonusType == 12) {
            bonus = 25;
        }
        this.scoreListener.targetText.setVisibility(View.VISIBLE);
        // The count runs from the number currently shown to the Integer held in the tag. The text
        // must parse as an int, or parseInt throws.
        this.scoreListener.game.animateCounter(Integer.parseInt(this.scoreListener.targetText.getText().toString()), (Integer) this.scoreListener.targetText.getTag(), this.scoreListener.targetText);
        if (bonus > 0 && this.scoreListener.game.delayHandler != null) {
            this.scoreListener.game.delayHandler.postDelayed(new ScoreIncrementRunnable(this, bonus), 1000);
        }
        if (this.scoreListener.game.delayHandler != null) {
            // 3500 ms leaves room for the bonus banner posted at 1000 ms. Without a bonus the
            // reset follows after one second.
            this.scoreListener.game.delayHandler.postDelayed(new ResetTableUiRunnable(this), bonus > 0 ? 3500 : 1000);
        }
    }
}
