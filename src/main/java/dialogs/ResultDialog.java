package dialogs;

import android.app.Activity;

import app.ui.MagicCoinPopup;

/**
 * Rummy Gold's name for the magic coin popup: its count left on leaving is the popup's
 * remainingSeconds, which the table stores as the other games do.
 */
public class ResultDialog extends MagicCoinPopup {

    /**
     * Passes both arguments straight to MagicCoinPopup and adds nothing of its own.
     */
    public ResultDialog(Activity activity, boolean isLandscape) {
        super(activity, isLandscape);
    }
}
