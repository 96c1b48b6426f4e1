package solitaire.help;

import android.app.Activity;

/** The Klondike rules dialog (app.dialogs.HowToPlayDialog) under the name the home screen imports. */
public class HowToPlayDialog extends app.dialogs.HowToPlayDialog {

    /**
     * Adds nothing and passes the activity straight to the parent dialog.
     */
    public HowToPlayDialog(Activity activity) {
        super(activity);
    }
}
