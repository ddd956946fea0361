package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's full-screen ad: the real ad SDK is not part of this build, so no
 * ad is ever loaded and show() has nothing to show.
 */
public class InterstitialAd {
    public boolean isLoaded() {
        // This is never true here, while the real ad reports true once one has loaded.
        return false;
    }

    public void show() {
    }
}
