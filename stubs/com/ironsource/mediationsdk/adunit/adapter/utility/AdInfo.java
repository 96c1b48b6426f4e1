// Stand-in for ironSource's AdInfo: what an ad event is about. No ad is ever shown with the stand-in,
// so none is ever made.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public final class AdInfo {
    private AdInfo() {
    }
}
