// Stand-in for Play Core's ReviewManager: requestReviewFlow() asks leave to show a review,
// launchReviewFlow(activity, info) shows it. As with the real service, the caller is not told whether
// a review was shown; the stand-in shows none, and both calls complete at once.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public final class ReviewManager {
    ReviewManager() {
    }

    /**
     * Never fails here, unlike Play Core's.
     */
    public Task<ReviewInfo> requestReviewFlow() {
        return Task.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Task.forResult(null);
    }
}
