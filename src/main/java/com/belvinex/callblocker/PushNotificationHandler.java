/*
 * Turns a pushed key into a service start: the key becomes the action of an explicit
 * CallDownloadService intent, and that service decides what to do with it.
 */
package com.belvinex.callblocker;

import android.content.Context;
import android.content.Intent;

import com.belvinex.callblocker.prefs.Logger;

/**
 * Hands a pushed key on to CallDownloadService as the action it handles.
 */
public class PushNotificationHandler {

    public PushNotificationHandler(Context context) {
    }

    public void handle(Context ctx, String key) {
        Logger.log("PushNotificationHandler", "action -->" + key);
        Intent intent = new Intent(ctx, CallDownloadService.class);
        intent.setAction(key);
        ctx.startService(intent);
    }
}
