package CustomToggleButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob: green with the knob on the right
 * when on, grey with the knob on the left when off. A tap flips it and reports the new state;
 * setToggleStatus sets it without reporting.
 */
abstract class ToggleSwitch extends View {

    private static final int ON_COLOR = Color.rgb(46, 160, 67);
    private static final int OFF_COLOR = Color.rgb(150, 150, 150);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on;

    ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setToggleStatus(boolean status) {
        on = status;
        invalidate();
    }

    /** Tells the listener, if any, the state the switch has just taken. */
    abstract void onToggled(boolean status);

    /**
     * A disabled switch takes no touches. Every other event is consumed, and only ACTION_UP flips
     * the state, then reports it, then counts as a click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        // Flips on every ACTION_UP, even one lifted outside the view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setToggleStatus(!on);
            onToggled(on);
            performClick();
        }
        return true;
    }

    /**
     * Kept so the touch handling above can call performClick, which runs any click listener.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the height, so the track ends in half circles and the knob sits in
        // one; e.g. 40 high and 100 wide gives a knob of radius 16 at x 80 when on, 20 when off.
        float height = getHeight();
        float radius = height / 2f;
        track.set(0, 0, getWidth(), height);
        paint.setColor(on ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float knobX = on ? getWidth() - radius : radius;
        canvas.drawCircle(knobX, radius, radius * 0.8f, paint);
    }
}
