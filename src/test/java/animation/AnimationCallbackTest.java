/*
 * Checks that AnimationCallback's method names forward to one another, so overriding any one of
 * them hears calls made through the others. A callback that overrides none still returns.
 */
package animation;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AnimationCallbackTest {

    @Test
    public void eachNameIsHeardOnceWhicheverNameReportsIt() {
        final int[] completes = {0};
        // The anonymous class extends callbacks.AnimationCallback, and the assignment shows that
        // type is also an AnimationCallback.
        AnimationCallback onComplete = new callbacks.AnimationCallback() {
            @Override
            public void onComplete() {
                completes[0]++;
            }
        };
        onComplete.roundStarted();
        onComplete.onAnimationEnd();
        onComplete.onAnimationComplete();
        // Three calls through three different names give three completes, one per call.
        assertEquals(3, completes[0]);

        final int[] rounds = {0};
        AnimationCallback roundStarted = new AnimationCallback() {
            @Override
            public void roundStarted() {
                rounds[0]++;
            }
        };
        roundStarted.onComplete();
        roundStarted.onStart();
        assertEquals(2, rounds[0]);

        // A callback that overrides none of the names ends without going round in circles.
        new AnimationCallback() {
        }.onComplete();
    }
}
