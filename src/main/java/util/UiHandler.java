package util;

import android.app.Activity;

import app.util.ActivityHandler;

/** app.util.ActivityHandler under the name the cribbage table imports. */
public class UiHandler extends ActivityHandler {

    /**
     * Passes the activity and tag straight to ActivityHandler and adds nothing.
     */
    public UiHandler(Activity activity, String tag) {
        super(activity, tag);
    }
}
