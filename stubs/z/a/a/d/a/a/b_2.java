// Stand-in for the Play Core AppUpdateManager (b_2 is its shrunk name in the code): b() checks for an
// update, c/e register and unregister an install-state listener, d starts an update flow and a()
// completes a downloaded update. There is no Play Store here: no update is ever available, so no flow
// starts, nothing downloads and the listeners are never called.
package z.a.a.d.a.a;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallStateUpdatedListener;

import java.util.ArrayList;
import java.util.List;

import z.a.a.d.a.e.e_2;

public final class b_2 {
    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

    b_2() {
    }

    public e_2<a> b() {
        return e_2.forResult(new a(1));
    }

    public void c(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public void e(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    public boolean d(a appUpdateInfo, int updateType, Activity activity, int requestCode) throws IntentSender.SendIntentException {
        return false;
    }

    public void a() {
    }
}
