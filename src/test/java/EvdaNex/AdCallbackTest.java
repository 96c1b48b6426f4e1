/*
 * Checks that AdCallback's flag-style entry points relay to the three methods an implementer
 * overrides. Every outcome reaches onAdClosed and then onAdDismissed, and only an earned reward
 * also reaches onRewarded.
 */
package EvdaNex;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AdCallbackTest {

    @Test
    public void flagNamesHearEveryOutcomeAndRewardNamesOnlyAWatchedAd() {
        final List<String> heard = new ArrayList<>();
        AdCallback callback = new AdCallback() {
            @Override
            public void onAdClosed(boolean done) {
                // Each override records its call in order, so the list pins both which methods ran
                // and their sequence.
                heard.add("closed " + done);
            }

            @Override
            public void onRewarded() {
                heard.add("rewarded");
            }

            @Override
            public void onAdDismissed() {
                heard.add("dismissed");
            }
        };
        callback.onRewardCancelled();
        assertEquals(List.of("closed false", "dismissed"), heard);
        // Clearing between calls keeps each assertion about a single call's events.
        heard.clear();
        callback.onRewardEarned();
        // An earned reward reports closed true first, then dismissed, then rewarded.
        assertEquals(List.of("closed true", "dismissed", "rewarded"), heard);
        heard.clear();
        callback.onInterstitialClosed(false);
        assertEquals(List.of("closed false", "dismissed"), heard);
    }
}
