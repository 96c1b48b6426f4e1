// Stand-in for the Play Core AppUpdateManager: getAppUpdateInfo() checks for an update,
// registerListener/unregisterListener add and remove an install-state listener,
// startUpdateFlowForResult starts an update flow and completeUpdate() completes a downloaded update.
// There is no Play Store here: no update is ever available, so no flow starts, nothing downloads and
// the listeners are never called.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class AppUpdateManager {
    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

    AppUpdateManager() {
    }

    /**
     * Never fails here, unlike Play Core's task.
     */
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Task.forResult(new AppUpdateInfo(1));
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        return false;
    }

    /**
     * Returns nothing; Play Core's returns a Task<Void>.
     */
    public void completeUpdate() {
    }
}
