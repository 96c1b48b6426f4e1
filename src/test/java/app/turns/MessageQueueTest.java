/*
 * Checks that MessageQueue hands its pending Messages to an ActivityHandler one per step, oldest
 * first, removing each one it sends.
 */
package app.turns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import app.util.ActivityHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageQueueTest {

    @Test
    public void eachStepSendsTheOldestMessageOnly() {
        List<Integer> sent = new ArrayList<>();
        ActivityHandler handler = new ActivityHandler(new Activity(), "test") {
            @Override
            public void handleMessage(Message msg) {
                sent.add(msg.what);
            }
        };
        MessageQueue queue = new MessageQueue(handler);
        queue.getMessages().add(Message.obtain(handler, 1));
        queue.getMessages().add(Message.obtain(handler, 2));

        queue.process();
        // Delivery happens on the main looper, so it must be idled before handleMessage has run.
        shadowOf(Looper.getMainLooper()).idle();
        // process sent message 1 only, and removed it, or a later sendNext would send it again.
        assertEquals(List.of(1), sent);

        queue.sendNext();
        // The first sendNext sends message 2; the second finds the list empty and adds nothing to
        // sent.
        queue.sendNext();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1, 2), sent);
        assertEquals(0, queue.getMessages().size());
    }
}
