// Stand-in for the Play Core AppUpdateManagerFactory (c_2 is its shrunk name in the code): a(context)
// makes the update manager.
package z.a.a.d.a.a;

import android.content.Context;

public final class c_2 {
    private c_2() {
    }

    public static b_2 a(Context context) {
        return new b_2();
    }
}
