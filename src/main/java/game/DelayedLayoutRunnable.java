/*
 * Lays out the cards of a DelayedHintRunnable's meld, passing on that runnable's callback.
 */
package game;

class DelayedLayoutRunnable implements Runnable {
    final DelayedHintRunnable hintRunnable;

    DelayedLayoutRunnable(DelayedHintRunnable hintRunnable) {
        this.hintRunnable = hintRunnable;
    }

    @Override
    public void run() {
        hintRunnable.meld.arrangeCards(hintRunnable.callback);
    }
}
