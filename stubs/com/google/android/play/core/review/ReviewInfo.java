// Stand-in for Play Core's ReviewInfo: leave to show one in-app review.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
