package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorlario.cardsclub.R;

import utility.GameEventCallbacks;

/**
 * A message with one or two buttons, shown near the bottom of the table just above the player's
 * cards (the size given is a card's, so the dialog clears the hand). The first setter, under
 * whichever name a table calls it, gives the first button's text, the message and its listener and
 * shows the dialog; the second setter adds the other button. A button closes the dialog, then
 * calls its listener's onStart.
 */
public class ConfirmDialog extends Dialog {

    protected final Activity activity;

    public ConfirmDialog(Activity activity, float cardSize) {
        this(activity);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // With bottom gravity, y is the gap from the screen's bottom edge, so the dialog sits
            // one card size up: a card size of 120.6 gives y = 121 px.
            window.getAttributes().y = Math.round(cardSize);
        }
    }

    /** A dialog in the middle of the screen. */
    protected ConfirmDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_shared_choice);
        // Back and outside taps do not close it, so the dialog ends only through one of its
        // buttons.
        setCancelable(false);
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Shows the dialog unless its screen is closing. */
    protected void showSafely() {
        // Over a finishing screen the call does nothing, so the dialog never appears and its
        // buttons never fire.
        if (!activity.isFinishing())
            show();
    }

    protected void setTitleText(String title) {
        TextView titleView = findViewById(R.id.tvChoiceTitle);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    protected void setMessageText(String message) {
        ((TextView) findViewById(R.id.tvChoiceMessage)).setText(message);
    }

    /** Sets a button's text and what it does after it closes the dialog. */
    protected void setButton(int buttonId, String text, final Runnable action) {
        TextView button = findViewById(buttonId);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, so a listener that opens another dialog or leaves the table finds
                // this one gone; the action runs even when the dialog was no longer showing.
                if (isShowing())
                    dismiss();
                if (action != null)
                    action.run();
            }
        });
    }

    /**
     * A null callbacks makes the button only close the dialog.
     */
    private static Runnable start(final GameEventCallbacks callbacks) {
        return new Runnable() {
            @Override
            public void run() {
                if (callbacks != null)
                    callbacks.onStart();
            }
        };
    }

    public ConfirmDialog setContent(String buttonText, String message, GameEventCallbacks callbacks) {
        setMessageText(message);
        setButton(R.id.btnChoiceFirst, buttonText, start(callbacks));
        // Shows at once; a second button may still be added afterwards, since that only changes a
        // view.
        showSafely();
        return this;
    }

    public ConfirmDialog setMessage(String buttonText, String message, GameEventCallbacks callbacks) {
        return setContent(buttonText, message, callbacks);
    }

    public ConfirmDialog showMessage(String buttonText, String message, GameEventCallbacks callbacks) {
        return setContent(buttonText, message, callbacks);
    }

    public ConfirmDialog setConfirmAction(String buttonText, String message, GameEventCallbacks callbacks) {
        return setContent(buttonText, message, callbacks);
    }

    public ConfirmDialog show(String buttonText, String message, GameEventCallbacks callbacks) {
        return setContent(buttonText, message, callbacks);
    }

    public ConfirmDialog setSecondButton(String buttonText, GameEventCallbacks callbacks) {
        setButton(R.id.btnChoiceSecond, buttonText, start(callbacks));
        return this;
    }

    public ConfirmDialog addSecondButton(String buttonText, GameEventCallbacks callbacks) {
        return setSecondButton(buttonText, callbacks);
    }

    public ConfirmDialog setNegativeButton(String buttonText, GameEventCallbacks callbacks) {
        return setSecondButton(buttonText, callbacks);
    }
}
