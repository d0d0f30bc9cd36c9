/*
 * Reads the ad ids and the interstitial frequency from resources, and keeps two open counters in
 * the private "call_blocker_pref" preferences file. Every method is static and works only through
 * the caller's Context. The constructor and destroy hold no state, so an instance adds nothing to
 * the static calls.
 */
package com.belvinex.callblocker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's ad settings: the ad unit ids and the interstitial frequency (res/values/config.xml), and
 * the two open counters that the frequency is checked against, kept in the app's preferences file.
 */
public class AdsProvider {

    public AdsProvider(Context context) {
    }

    public void destroy() {
    }

    public static String getAdAppId(Context context) {
        return context.getString(R.string.ad_app_id);
    }

    public static String getInterstitialAdUnitId(Context context) {
        return context.getString(R.string.interstitial_ad_unit_id);
    }

    public static String getBannerAdUnitId(Context context) {
        return context.getString(R.string.banner_ad_unit_id);
    }

    public static int getInterstitialFrequency(Context context) {
        return context.getResources().getInteger(R.integer.interstitial_frequency);
    }

    /** Opens of the settings screen since the last interstitial; 1 when none is recorded. */
    public static int getSettingsOpenCount(Context context) {
        return prefs(context).getInt("settings_open_count", 1);
    }

    public static void setSettingsOpenCount(Context context, int count) {
        // commit() writes synchronously on the calling thread, so the new count is on disk when
        // this returns and the next get sees it.
        prefs(context).edit().putInt("settings_open_count", count).commit();
    }

    /** Opens of an add screen since the last interstitial; 1 when none is recorded. */
    public static int getAdCounter(Context context) {
        return prefs(context).getInt("add_open_count", 1);
    }

    public static void setAdCounter(Context context, int count) {
        prefs(context).edit().putInt("add_open_count", count).commit();
    }

    private static SharedPreferences prefs(Context context) {
        // Both counters share this one file, opened in MODE_PRIVATE so only this app can read it.
        return context.getSharedPreferences("call_blocker_pref", Context.MODE_PRIVATE);
    }
}
