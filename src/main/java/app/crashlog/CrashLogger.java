/*
 * Keeps one shared logger: the constructor registers itself as the static instance, calls
 * h_2.b().a() once, then swaps in a fresh g_2 object. clearLog and resetLog replace that object
 * again, and resetLog also zeroes lastTime.
 */
package app.crashlog;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.firebase.crashlytics.g_2;
import com.google.firebase.crashlytics.h_2;

import java.text.SimpleDateFormat;

import utility.GameUtils;

public class CrashLogger {

    private static CrashLogger instance;
    private long lastTime = 0;
    private g_2 crashlytics = new g_2();
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss");
    boolean loggingEnabled = false;

    public CrashLogger() {
        instance = this;
        h_2.b().a();
        clearLog();

    }

    public static CrashLogger getInstance() {
        if (instance == null)
            new CrashLogger();

        return instance;
    }

    public void clearLog() {

        // Prints only when sound is on and loggingEnabled, false by default, is true.
        if (GameUtils.soundEnabled)
            if (loggingEnabled)
                Log.d("_FirebaseLog_", "clearLog: ");
        crashlytics = null;
        crashlytics = new g_2();
    }

    public void resetLog() {
        lastTime = 0;
        clearLog();
    }

}
