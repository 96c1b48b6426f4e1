/*
 * Picks the outcome of an automatic turn once a card's flip ends. With showHit set,
 * ShowHitRunnable moves the card to the pile; otherwise the joined meld is rearranged, a
 * ResetHitRunnable follows after a delay of 500, and the winner-hand sound plays.
 */
package app.rummy.meld;

import android.animation.Animator;

import app.model.Card;
import app.model.Meld;
import utility.SoundManager;

class FlipEndListener implements Animator.AnimatorListener {
    final boolean showHit;
    final AutoTurn autoTurn;
    final Card card;
    final Meld meld;

    FlipEndListener(AutoTurn autoTurn, boolean showHit, Card card, Meld meld) {
        this.autoTurn = autoTurn;
        this.showHit = showHit;
        this.card = card;
        this.meld = meld;
    }

    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        if (showHit) {
            if (autoTurn.game.gameHandler != null) {
                autoTurn.game.gameHandler.postOrQueue(new ShowHitRunnable(this));
            }
        } else {
            if (autoTurn.game.gameHandler != null) {
                // Without a handler neither the rearrangement nor the next pass happens, though
                // the sound below still plays.
                meld.rearrangeCards();
                autoTurn.game.gameHandler.postDelayedOrQueue(new ResetHitRunnable(this), 500);
            }
        }
        if (!showHit) {
            SoundManager.getInstance(autoTurn.game).playSound(SoundManager.winnerHandSound);
        }
    }

    public void onAnimationCancel(Animator animator) {

    }

    public void onAnimationRepeat(Animator animator) {

    }
}
