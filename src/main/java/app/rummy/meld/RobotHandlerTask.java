/*
 * Runs on the game handler after a robot's flip animation ends. Only when the listener's animate
 * flag is set does it play the throw sound, log the card and animate it from the robot's hand to
 * the discard pile. Passing 250 sets the animation's timing.
 */
package app.rummy.meld;

import android.util.Log;

import utility.GameUtils;
import utility.SoundManager;

class RobotHandlerTask implements Runnable {
    final RobotHandlerListener listener;

    RobotHandlerTask(RobotHandlerListener robotHandlerListener) {
        this.listener = robotHandlerListener;
    }

    @Override
    public void run() {
        if (this.listener.animate) {
            SoundManager.getInstance(this.listener.outer.game).playSound(SoundManager.cardThrowSound);

            this.listener.outer.game.logGameState("RobotHandler " + String.valueOf(this.listener.card));
            this.listener.outer.game.animateCardToPile(this.listener.card, this.listener.outer.playerIndex, this.listener.outer.hand, 250);
            if (GameUtils.soundEnabled) {
                Log.d("THC", "RobotHandler: ");
            }
        }
    }
}
