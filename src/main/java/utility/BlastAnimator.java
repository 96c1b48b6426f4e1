package utility;

import android.app.Activity;
import android.view.ViewGroup;

/** ParticleEmitter under the name the tripeaks table bursts its particles by. */
public class BlastAnimator extends ParticleEmitter {

    public BlastAnimator(Activity activity, ViewGroup viewGroup, int centerX, int centerY, int width, int height, int count) {
        super(activity, viewGroup, centerX, centerY, width, height, count);
    }

    /**
     * Only a second name for play(suit).
     */
    public void startBlast(String suit) {
        play(suit);
    }
}
