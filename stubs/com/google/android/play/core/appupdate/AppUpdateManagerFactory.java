// Stand-in for the Play Core AppUpdateManagerFactory: create(context) makes the update manager.
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    /**
     * Context is ignored here.
     */
    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
