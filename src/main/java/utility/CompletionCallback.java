package utility;

/** Told once when a run of card animations has finished. */
public interface CompletionCallback {

    /**
     * Called once after the whole run, not once for each card.
     */
    void onComplete();
}
