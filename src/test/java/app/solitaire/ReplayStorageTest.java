/*
 * Round-trips a solitaire replay through ReplayStorage with a Robolectric activity as context.
 * Nothing loads before a save, a saved JSON object loads back with its dealt-card list intact, and
 * after deleteReplay loading gives null again.
 */
package app.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplayStorageTest {

    @Test
    public void savedReplayLoadsBackUntilDeleted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // A null result here is the no-replay state that the final assertion expects to return to.
        assertNull(ReplayStorage.loadReplay(activity));

        JSONObject replay = new JSONObject();
        replay.put(ReplayStorage.distributeCardsKey,
                ReplayStorage.toJsonArray(new ArrayList<>(List.of("h1", "s13", "d7"))));
        ReplayStorage.saveReplay(activity, replay);

        JSONObject loaded = ReplayStorage.loadReplay(activity);
        // toStringList turns the stored array back into the same card codes in the same order.
        assertEquals(List.of("h1", "s13", "d7"),
                ReplayStorage.toStringList(loaded.getJSONArray(ReplayStorage.distributeCardsKey)));

        ReplayStorage.deleteReplay(activity);
        assertNull(ReplayStorage.loadReplay(activity));
    }
}
