/*
 * Feeds TouchSwipeListener hand-built touch sequences and records which callback each fires. Every
 * fling lasts 40 ms, so only its offsets decide the result.
 */
package utility;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchSwipeListenerTest {

    private final List<String> seen = new ArrayList<>();

    /**
     * Down at (300, 300), a move halfway at 20 ms and up at the full offset at 40 ms; 250 px in 40
     * ms is about 6250 px per second.
     */
    private void fling(TouchSwipeListener listener, View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx / 2, 300 + dy / 2, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    }

    @Test
    public void theLongerAxisOfAFastFlingGivesTheDirection() {
        // The activity is only created, not set up; it serves as the Context for the listener and
        // the view.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        View view = new View(activity);
        TouchSwipeListener listener = new TouchSwipeListener(activity) {
            @Override public void onSwipeRight(View v) { seen.add("right"); }
            @Override public void onSwipeLeft(View v) { seen.add("left"); }
            @Override public void onSwipeUp(View v) { seen.add("up"); }
            @Override public void onSwipeDown(View v) { seen.add("down"); }
            @Override public void onTapped(View v) { seen.add("tap"); }
        };
        fling(listener, view, 250, 40);
        fling(listener, view, -250, 40);
        // Screen y grows downward, so a negative dy is a swipe up.
        fling(listener, view, 40, -250);
        fling(listener, view, 40, 250);
        // A 60 px move fires neither a swipe nor a tap, so the list ends with the four swipes.
        fling(listener, view, 60, 10);
        assertEquals(List.of("right", "left", "up", "down"), seen);
    }
}
