/*
 * Shows a rules dialog with one CLOSE button. The public constructor gives Klondike's rules, and
 * subclasses pass their own title and text. The close listener hears the button.
 */
package app.dialogs;

import android.app.Activity;

import com.dorlario.cardsclub.R;

import app.ui.BaseListener;
import app.ui.ConfirmDialog;

/**
 * The rules of Klondike solitaire, opened from its settings and from the home screen; closing
 * it tells the close listener.
 */
public class HowToPlayDialog extends ConfirmDialog {

    private static final String RULES = "Build the four foundations up by suit from Ace to King.\n\n"
            + "On the tableau, place cards in descending order with alternating colours; only a "
            + "King (or a run starting with a King) may fill an empty column.\n\n"
            + "Tap the stock to turn cards onto the waste (one or three at a time, as set). "
            + "The game is won when all 52 cards are on the foundations.";

    private BaseListener closeListener;

    public HowToPlayDialog(Activity activity) {
        this(activity, "HOW TO PLAY", RULES);
    }

    /** The same dialog with another game's rules. */
    protected HowToPlayDialog(Activity activity, String title, String rules) {
        super(activity);
        setTitleText(title);
        setMessageText(rules);
        setButton(R.id.btnChoiceFirst, "CLOSE", new Runnable() {
            @Override
            public void run() {
                // The listener is read only when the button is pressed. So one set after the
                // constructor has already shown the dialog still hears it; with none set, nobody
                // is told.
                if (closeListener != null)
                    closeListener.onUpdate();
            }
        });
        showSafely();
    }

    /**
     * Returns the dialog so the listener can be chained onto the constructor call.
     */
    public HowToPlayDialog setOnCloseListener(BaseListener listener) {
        closeListener = listener;
        return this;
    }
}
