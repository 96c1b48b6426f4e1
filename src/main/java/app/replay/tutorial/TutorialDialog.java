/*
 * Shows the Tripeaks rules through the shared how-to-play dialog, with a fixed title and text;
 * setDismissCallback passes a listener to the base dialog and returns this dialog.
 */
package app.replay.tutorial;

import android.app.Activity;

import app.dialogs.HowToPlayDialog;
import app.ui.BaseListener;

/** The rules of Tripeaks solitaire, opened from its settings and from the home screen. */
public class TutorialDialog extends HowToPlayDialog {

    /**
     * Each paragraph ends with two newlines, which leave a blank line between paragraphs.
     */
    private static final String RULES = "Clear the three peaks by moving cards to the waste pile.\n\n"
            + "A card can go on the waste when it is one rank higher or lower than the top waste "
            + "card, whatever its suit; Ace and King wrap around.\n\n"
            + "A card is free when no card covers it. When no card fits, turn the next card "
            + "from the stock. The game is won when every peak card is cleared.";

    public TutorialDialog(Activity activity) {
        super(activity, "HOW TO PLAY", RULES);
    }

    public TutorialDialog setDismissCallback(BaseListener listener) {
        setOnCloseListener(listener);
        // Returning this lets the call chain onto the constructor, as in new
        // TutorialDialog(activity).setDismissCallback(listener).
        return this;
    }
}
