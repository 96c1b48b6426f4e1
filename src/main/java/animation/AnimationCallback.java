package animation;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Told when a card animation (a throw, a deal, a robot's turn) has finished. The one event goes by
 * several names: callers report it as onComplete, roundStarted, onAnimationEnd,
 * onAnimationComplete or onStart, and each callback overrides the name it was written with. Any of
 * the first three that is not overridden passes the event to the others, so whichever name a
 * callback overrides hears it once.
 */
public interface AnimationCallback {

    default void onComplete() {
        Relay.pass(this, Relay.COMPLETE);
    }

    default void roundStarted() {
        Relay.pass(this, Relay.ROUND_STARTED);
    }

    default void onAnimationEnd() {
        Relay.pass(this, Relay.ANIMATION_END);
    }

    /**
     * These two forward to onComplete, which reaches roundStarted and onAnimationEnd unless it is
     * overridden.
     */
    default void onAnimationComplete() {
        onComplete();
    }

    default void onStart() {
        onComplete();
    }

    /** Passes the event from the name it came in by to the other two, once per callback. */
    final class Relay {
        static final int COMPLETE = 0, ROUND_STARTED = 1, ANIMATION_END = 2;
        /**
         * Identity set, so a callback's own equals and hashCode cannot mix two callbacks up.
         * Shared by all threads, hence the locks.
         */
        private static final Set<AnimationCallback> passing = Collections.newSetFromMap(new IdentityHashMap<>());

        private Relay() {
        }

        static void pass(AnimationCallback callback, int from) {
            // A name that is not overridden lands here again from the others; the set stops that.
            synchronized (passing) {
                if (!passing.add(callback))
                    return;
            }
            try {
                // With two names overridden, an event arriving by the third reaches both; with
                // none overridden, it reaches nobody.
                if (from != COMPLETE)
                    callback.onComplete();
                if (from != ROUND_STARTED)
                    callback.roundStarted();
                if (from != ANIMATION_END)
                    callback.onAnimationEnd();
            } finally {
                // Removed even when a callback throws, so its next event is relayed again.
                synchronized (passing) {
                    passing.remove(callback);
                }
            }
        }
    }
}
