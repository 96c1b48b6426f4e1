/*
 * Checks ActivityHandler's pause queue. While paused, posted runnables, sent messages and delayed
 * posts are held, not delivered. resume replays them in the order they were queued, and a delayed
 * post still waits its delay. clearQueue drops everything held.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityHandlerTest {

    @Test
    public void pausedPostsAndMessagesReplayInOrderOnResume() {
        List<String> seen = new ArrayList<>();
        ActivityHandler handler = new ActivityHandler(new Activity(), "test") {
            @Override
            public void handleMessage(Message msg) {
                seen.add("message " + msg.what);
            }
        };
        handler.pause();
        handler.postOrQueue(() -> seen.add("first"));
        handler.sendOrQueue(Message.obtain(handler, 7));
        handler.postDelayedOrQueue(() -> seen.add("delayed"), 500);
        // Idling while paused shows that nothing was delivered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), seen);

        handler.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After resume the plain post and the message ran in queue order; the delayed runnable has
        // not run yet.
        assertEquals(List.of("first", "message 7"), seen);
        // Advancing 500 ms, the delay given to postDelayedOrQueue, lets the delayed runnable run
        // last.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(List.of("first", "message 7", "delayed"), seen);
    }

    @Test
    public void clearedQueueReplaysNothing() {
        List<String> seen = new ArrayList<>();
        ActivityHandler handler = new ActivityHandler(new Activity(), "test");
        handler.pause();
        handler.postOrQueue(() -> seen.add("dropped"));
        // Clearing before resume empties the held work, so resume has nothing to replay.
        handler.clearQueue();
        handler.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), seen);
    }
}
