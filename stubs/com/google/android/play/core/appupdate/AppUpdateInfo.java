// Stand-in for the Play Core AppUpdateInfo: updateAvailability() is the update availability (1 none,
// 2 available) and isUpdateTypeAllowed(type) whether that update type is allowed. There is no Play
// Store here to offer an update, so the stand-in's answer is always: none.
package com.google.android.play.core.appupdate;

public final class AppUpdateInfo {
    private final int updateAvailability;

    AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    /**
     * Ignores updateType, unlike Play Core, which answers per type.
     */
    public boolean isUpdateTypeAllowed(int updateType) {
        return updateAvailability == 2;
    }
}
