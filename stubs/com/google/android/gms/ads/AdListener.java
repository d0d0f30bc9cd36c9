package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's ad listener (the ad service cannot be had here).
 * The callbacks the app overrides; each does nothing by default.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
