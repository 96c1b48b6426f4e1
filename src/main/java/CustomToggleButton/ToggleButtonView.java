/*
 * A two-state switch that ToggleSwitch draws and flips on each tap. Each tap's onToggled call is
 * passed to the listener with the new state (as a ToggleState and as a boolean) and this view's
 * id.
 */
package CustomToggleButton;

import android.content.Context;
import android.util.AttributeSet;

/** The tripeaks settings' on/off switch; its listener hears the new state and the view's id. */
public class ToggleButtonView extends ToggleSwitch {

    public enum ToggleState {ON, OFF}

    public interface ToggleChangeListener {
        void onToggle(ToggleState toggleState, boolean status, int tag);
    }

    private ToggleChangeListener listener;

    public ToggleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnToggleChanged(ToggleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    void onToggled(boolean status) {
        // With no listener set, a tap still flips and redraws the switch but reports nothing.
        // setToggleStatus never comes here.
        if (listener != null)
            listener.onToggle(status ? ToggleState.ON : ToggleState.OFF, status, getId());
    }
}
