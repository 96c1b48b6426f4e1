// Stand-in for Play Core's ReviewManager (b_2 is its shrunk name in the code): b() asks leave to show
// a review, a(activity, info) shows it. As with the real service, the caller is not told whether a
// review was shown; the stand-in shows none, and both calls complete at once.
package com.google.android.play.core.review;

import android.app.Activity;

import z.a.a.d.a.e.e_2;

public final class b_2 {
    b_2() {
    }

    public e_2<ReviewInfo> b() {
        return e_2.forResult(new ReviewInfo());
    }

    public e_2<Void> a(Activity activity, ReviewInfo reviewInfo) {
        return e_2.forResult(null);
    }
}
