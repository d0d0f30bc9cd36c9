package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the mobile ads SDK's banner view (the ad service cannot be had here). The service
 * never has an ad: loadAd fills nothing and the view stays empty, taking no room.
 */
public class AdView extends View {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Requests nothing, where the SDK's AdView fetches a banner.
     */
    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
