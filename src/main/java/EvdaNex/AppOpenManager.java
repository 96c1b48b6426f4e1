package EvdaNex;

import android.app.Application;

/**
 * The app-open ad hook the application creates at start. No app-open ad service is available in
 * this build, so it keeps the application and shows nothing; interstitial and rewarded ads go
 * through GameEventHandler.
 */
public class AppOpenManager {

    private final Application application;

    /**
     * Made once at start; it loads and shows nothing.
     */
    public AppOpenManager(Application application) {
        this.application = application;
    }
}
