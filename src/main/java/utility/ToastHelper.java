/*
 * Shows a list of messages as toast-style overlays one after another, and constructing a
 * ToastHelper starts the whole sequence. Each message gets its own inflated layout and a
 * ToastRunnable posted to the UI thread. The runnable carries the message's position so it can
 * delay its fade.
 */
package utility;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.dorlario.cardsclub.R;

import java.util.ArrayList;

public class ToastHelper {
    protected Activity activity;
    protected Window window;
    protected ArrayList<String> messages;

    /**
     * Passes a null window, so the activity's own content view becomes the parent.
     */
    public ToastHelper(Activity activity, ArrayList<String> messages, GameEventCallbacks eventCallbacks) {
        this(activity, null, messages, eventCallbacks);
    }

    private void showMessages(GameEventCallbacks callbacks) {
        for (int i = 0; i < messages.size(); i++) {
            final String message = messages.get(i);
            final ViewGroup viewGroup;
            // A supplied window's content view is used as the overlay parent in preference to the
            // activity's window.
            if (window != null) {
                viewGroup = (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
            } else {
                viewGroup = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            }
            // Inflated with no parent; ToastRunnable attaches it on the UI thread.
            final FrameLayout layout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.alert_toast_layout, null, false);
            activity.runOnUiThread(new ToastRunnable(this, viewGroup, layout, message, i, callbacks));
        }
    }

    public ToastHelper(Activity activity, Window window, ArrayList<String> messages, GameEventCallbacks eventCallbacks) {
        this.activity = activity;
        this.window = window;
        this.messages = messages;
        showMessages(eventCallbacks);
    }

}
