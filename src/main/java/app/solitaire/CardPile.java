package app.solitaire;

/**
 * Told when a pyramid move (a pair or a lone king put back by undo, or the stock turned back)
 * has finished animating, so the next step can run.
 */
public interface CardPile {
    /**
     * Runs once the move's animation ends. The next step must wait for this call.
     */
    void onComplete();
}
