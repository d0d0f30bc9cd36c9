package com.google.android.gms.ads;

/**
 * Stand-in for the mobile ads SDK's ad request (the ad service cannot be had here).
 * A request carries nothing: the stand-in service never has an ad to fill it with.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
