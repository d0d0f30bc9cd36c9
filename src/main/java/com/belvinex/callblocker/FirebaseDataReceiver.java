/*
 * Intercepts cloud-messaging RECEIVE broadcasts whose extras carry a non-empty "t" value. It
 * aborts further delivery and passes that value to PushNotificationHandler. Any exception,
 * including one from an intent without extras, is caught and logged, so the receiver never
 * crashes.
 */
package com.belvinex.callblocker;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import com.belvinex.callblocker.prefs.Logger;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {
    private final String logTag = "TEST",extraKey="t";
    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            Logger.log(logTag,"FirebaseDataReceiver -->");
            if(context != null && intent !=null){
                // The "t" extra is the only payload field read. An empty or missing value ends
                // processing without aborting.
                String key = intent.getExtras().getString(extraKey);
                Logger.log(logTag,"key -->"+key);
                if(!TextUtils.isEmpty(key)) {
                    switch (intent.getAction()) {
                        case "com.google.android.c2dm.intent.RECEIVE":
                            // abortBroadcast affects only ordered delivery. There it stops
                            // lower-priority receivers from seeing the message.
                            abortBroadcast();
                            PushNotificationHandler handler = new PushNotificationHandler(context);
                            handler.handle(context,key);
                            break;
                    }
                }
            }
        }catch (Exception ex){
            Logger.log(logTag,"FirebaseDataReceiver failed: "+ex);
        }
    }
}
