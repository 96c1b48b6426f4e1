/*
 * Forwards the end of a robot's card-flip animation to the game handler. When the flip ends and a
 * handler exists, it posts a task holding the robot, the card and the animate flag. Cancel, repeat
 * and start do nothing.
 */
package app.rummy.meld;

import android.animation.Animator;

import app.model.Card;

class RobotHandlerListener implements Animator.AnimatorListener {
    final RobotPlayer outer;

    final boolean animate;
    final Card card;

    RobotHandlerListener(RobotPlayer robotPlayer, boolean z, Card card) {
        this.outer = robotPlayer;
        this.animate = z;
        this.card = card;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A null handler drops the follow-up, so the card is never moved to the pile.
        if (this.outer.game.gameHandler != null) {
            this.outer.game.gameHandler.post(new RobotHandlerTask(this));
        }
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
