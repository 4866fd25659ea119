/*
 * Stand-in for the ad service's full-screen ad: no ad ever loads, so isLoaded() is false and
 * the app's "show when loaded" checks never show one.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** There is no ad service to name the unit to. */
    public void setAdUnitId(String adUnitId) {
    }

    /** The ad service is not reachable here, so the request never completes. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows nothing: no ad has loaded. */
    public void show() {
    }
}
