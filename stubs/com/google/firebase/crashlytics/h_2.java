// Stand-in for the Firebase Crashlytics crash service (h_2 is its shrunk name in the code: b() gives
// the one instance, a() acts on the reports kept). There is no crash service here and no report is
// kept, so a() has nothing to do.
package com.google.firebase.crashlytics;

public final class h_2 {
    private static final h_2 instance = new h_2();

    private h_2() {
    }

    public static h_2 b() {
        return instance;
    }

    public void a() {
    }
}
