// Stand-in for Play Core's ReviewManagerFactory (c_2 is its shrunk name in the code): a(context)
// makes the review manager.
package com.google.android.play.core.review;

import android.content.Context;

public final class c_2 {
    private c_2() {
    }

    public static b_2 a(Context context) {
        return new b_2();
    }
}
