/*
 * Thin wrappers over android.util.Log: debug lines under the fixed tag or the caller's, and info
 * lines under the fixed tag with the caller's tag as a prefix.
 */
package com.belvinex.callblocker.prefs;

import android.util.Log;

/**
 * The app's log, written through android.util.Log.
 */
public class Logger {

    private static final String TAG = "CallBlocker";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }
}
