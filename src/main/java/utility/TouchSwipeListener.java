/*
 * Turns raw touches into swipe and tap callbacks: onTouch records the touched view and passes each
 * event to a GestureDetector, whose listener sorts flings by direction and reports single taps.
 * Each callback receives the recorded view, and subclasses override the hooks they need.
 */
package utility;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TouchSwipeListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    /**
     * Shared with the inner listener; it holds the view of the latest touch event, and every
     * callback receives that view.
     */
    private View lastView;

    public TouchSwipeListener(Context context) {
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        lastView = v;
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight(View view) {
    }

    public void onSwipeLeft(View view) {
    }

    public void onSwipeUp(View view) {
    }

    public void onSwipeDown(View view) {
    }

    // Subclasses are expected to override this
    public void onTapped(View view) {
        throw null;
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the down event, which the detector needs before it reports a
            // fling or tap for the rest of the gesture.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;

            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();

                // The larger displacement picks the axis, and a tie goes to the vertical branch;
                // both distance and speed must exceed 100. For example, diffX -150, diffY 40 and
                // velocityX -800 give onSwipeLeft.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            onSwipeRight(lastView);
                        } else {
                            onSwipeLeft(lastView);
                        }
                        result = true;
                    }
                } else if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                    if (diffY > 0) {
                        onSwipeDown(lastView);
                    } else {
                        onSwipeUp(lastView);
                    }
                    result = true;
                }
            } catch (Exception exception) {
                // Any exception, including one thrown from a subclass callback, is printed and the
                // fling is reported as not handled.
                exception.printStackTrace();
            }

            return result;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onTapped(lastView);
            return true;
        }
    }
}
