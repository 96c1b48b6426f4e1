// Stand-in for Play Core's InstallState: the state of an update's download and install (c() is the
// shrunk name the code calls for the install status; 11 means downloaded).
package com.google.android.play.core.install;

public final class InstallState {
    private final int installStatus;

    public InstallState(int installStatus) {
        this.installStatus = installStatus;
    }

    public int c() {
        return installStatus;
    }
}
