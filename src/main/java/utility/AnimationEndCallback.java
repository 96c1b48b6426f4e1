package utility;

/**
 * Told when a card animation ends. onComplete(cancelled) and onAnimationEnd(cancelled) reach
 * onComplete(), which most callbacks override.
 */
public class AnimationEndCallback {

    public void onComplete() {
    }

    /**
     * Drops the flag; override this overload to tell cancellation apart.
     */
    public void onComplete(boolean cancelled) {
        onComplete();
    }

    public void onAnimationEnd(boolean cancelled) {
        onComplete(cancelled);
    }

    /**
     * Not chained to onComplete.
     */
    public void onFinished() {
    }
}
