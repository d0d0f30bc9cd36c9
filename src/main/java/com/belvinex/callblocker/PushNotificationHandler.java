package com.belvinex.callblocker;

import android.content.Context;
import android.content.Intent;

import com.belvinex.callblocker.prefs.Logger;

/**
 * Hands a pushed key on to CallDownloadService as the action it handles.
 */
public class PushNotificationHandler {

    private final Context context;

    public PushNotificationHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public void handle(Context ctx, String key) {
        Logger.log("PushNotificationHandler", "action -->" + key);
        Context c = ctx != null ? ctx : context;
        Intent intent = new Intent(c, CallDownloadService.class);
        intent.setAction(key);
        c.startService(intent);
    }
}
