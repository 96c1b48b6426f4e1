/*
 * Posted by a new Meld to run its first arrangement. When a callback is present it plays the
 * winning-hand sound. It then re-arranges the whole area at once with no callback, and 10 ms later
 * lays out this meld's cards with the callback.
 */
package game;

import android.os.Handler;

import animation.AnimationCallback;
import utility.SoundManager;

class DelayedHintRunnable implements Runnable {
    final Meld meld;
    final AnimationCallback callback;
    final MeldArea area;

    DelayedHintRunnable(Meld meld, AnimationCallback callback, MeldArea area) {
        this.meld = meld;
        this.callback = callback;
        this.area = area;
    }

    @Override
    public void run() {
        if (callback != null)
            SoundManager.getInstance(meld.game).playSound(SoundManager.winnerHandSound);
        new Handler().postDelayed(new DelayedLayoutRunnable(this), 10);
        area.arrangeMelds(null);
    }
}
