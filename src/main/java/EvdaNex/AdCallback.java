package EvdaNex;

/**
 * What a screen hears back from an ad it asked GameEventHandler to show. The handler reports
 * through onInterstitialClosed, onRewardEarned and onRewardCancelled; each screen overrides the one
 * or two names below that it listens to, and every name hears the same outcome:
 * - the methods with a flag hear every outcome, the flag true when the ad was watched through (or,
 *   for an interstitial, shown);
 * - onAdDismissed() hears every outcome;
 * - the other methods without a flag hear only an ad watched through.
 */
public abstract class AdCallback {

    /** An interstitial closed; shown is false when none could be shown. */
    public void onInterstitialClosed(boolean shown) {
        // shown counts as done, so the methods without a flag also hear a shown interstitial.
        deliver(shown);
    }

    /** A rewarded ad was watched to its end. */
    public void onRewardEarned() {
        deliver(true);
    }

    /** A rewarded ad was skipped, failed or could not be shown. */
    public void onRewardCancelled() {
        deliver(false);
    }

    /**
     * Calls every name once per outcome: the flag names first, then onAdDismissed(), then the
     * names without a flag only when done. A screen overriding two names hears the outcome twice.
     */
    private void deliver(boolean done) {
        onAdClosed(done);
        onAdResult(done);
        onAdComplete(done);
        onAdFinished(done);
        onComplete(done);
        onAdDismissed(done);
        onResult(done);
        onAdLoaded(done);
        setActive(done);
        onAdDismissed();
        // An ad not watched through, or an interstitial not shown, reaches none of these.
        if (done) {
            onAdClosed();
            onComplete();
            onRewarded();
            onAdCompleted();
        }
    }

    public void onAdClosed(boolean done) {
    }

    public void onAdResult(boolean done) {
    }

    public void onAdComplete(boolean done) {
    }

    public void onAdFinished(boolean done) {
    }

    public void onComplete(boolean done) {
    }

    public void onAdDismissed(boolean done) {
    }

    public void onResult(boolean done) {
    }

    public void onAdLoaded(boolean done) {
    }

    public void setActive(boolean done) {
    }

    public void onAdDismissed() {
    }

    public void onAdClosed() {
    }

    public void onComplete() {
    }

    public void onRewarded() {
    }

    public void onAdCompleted() {
    }
}
