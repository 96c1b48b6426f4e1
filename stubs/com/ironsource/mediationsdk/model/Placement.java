// Stand-in for ironSource's Placement: where a rewarded video was shown and what it rewards. No video
// is ever shown with the stand-in, so none is ever made.
package com.ironsource.mediationsdk.model;

public final class Placement {
    private Placement() {
    }
}
