package CustomToggleButton;

import android.content.Context;
import android.util.AttributeSet;

/** The solitaire settings' on/off switch; its listener hears the new state and the view's id. */
public class CustomToggleButton extends ToggleSwitch {

    /** The switch's two states. */
    public enum ToggleButtonView {ON, OFF}

    /**
     * Hears only taps; setToggleStatus changes the state without calling it. tag is the view's id,
     * so one listener can tell several switches apart.
     */
    public interface ToggleChangeListener {
        void onToggleChanged(ToggleButtonView view, boolean status, int tag);
    }

    private ToggleChangeListener listener;

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnToggleChanged(ToggleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    void onToggled(boolean status) {
        if (listener != null)
            listener.onToggleChanged(status ? ToggleButtonView.ON : ToggleButtonView.OFF, status, getId());
    }
}
