/*
 * Round-trips a replay through cards4's ReplayFile. Loading gives null before any save and again
 * after deleteReplay, and a saved dealt-card list loads back as the same strings. It also pins how
 * the list-to-JSON conversions treat a null element.
 */
package cards4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplayFileTest {

    @Test
    public void savedReplayLoadsBackUntilDeleted() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The activity is built without setup(); it serves only as the context for storage.
        assertNull(ReplayFile.loadReplay(activity));

        JSONObject replay = new JSONObject();
        replay.put(ReplayFile.distributeCardsKey,
                ReplayFile.listToJsonArray(new ArrayList<>(Arrays.asList("c2", "h12"))));
        ReplayFile.saveReplay(activity, replay);

        JSONObject loaded = ReplayFile.loadReplay(activity);
        assertEquals(Arrays.asList("c2", "h12"),
                ReplayFile.jsonArrayToList(loaded.getJSONArray(ReplayFile.distributeCardsKey)));

        ReplayFile.deleteReplay(activity);
        assertNull(ReplayFile.loadReplay(activity));
    }

    @Test
    public void nullElementEndsTheArray() {
        // With a, null, b only a returns: the round trip stops at the first null, so b is not read
        // back.
        assertEquals(Arrays.asList("a"),
                ReplayFile.jsonArrayToList(ReplayFile.listToJsonArray(new ArrayList<>(Arrays.asList("a", null, "b")))));
    }
}
