// Stand-in for a Firebase Crashlytics log object (g_2 is its shrunk name in the code). There is no
// crash service here, so it holds nothing.
package com.google.firebase.crashlytics;

public final class g_2 {
}
