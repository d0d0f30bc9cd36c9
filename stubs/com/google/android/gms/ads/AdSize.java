package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's ad size (the ad service cannot be had here): the banner size,
 * which the stand-in's AdView never fills.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
