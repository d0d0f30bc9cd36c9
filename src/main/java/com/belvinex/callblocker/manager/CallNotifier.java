/*
 * Builds the blocked-count text from BlockCounter and either posts or cancels a single
 * notification under the id kept in Prefs. refresh chooses between the two. showNotification and
 * cancelNotification run setup themselves when it has not run. Reusing one id means each post
 * replaces the last, and setOnlyAlertOnce keeps updates from alerting again.
 */
package com.belvinex.callblocker.manager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.belvinex.callblocker.CallBlockageService;
import com.belvinex.callblocker.R;
import com.belvinex.callblocker.activity.HomeActivity;
import com.belvinex.callblocker.db.BlockCounter;
import com.belvinex.callblocker.prefs.Prefs;

/**
 * The notification that tells how many calls and messages have been blocked. It opens
 * HomeActivity and keeps one id, saved in Prefs.
 */
public class CallNotifier {

    private NotificationManager notificationManager;
    private int notificationId;

    public static CallNotifier getInstance() {
        return CallBlockageService.getCallNotifier();
    }

    public static CallNotifier newInstance() {
        return new CallNotifier();
    }

    public void setup(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationId = Prefs.getNotiId(context);
        Prefs.setNotiId(context, notificationId);
    }

    /**
     * Shows the blocked counts, or cancels the notification when there are none or notifications
     * are off.
     */
    public void refresh(Context context) {
        String text = "";
        if (Prefs.getShowNotification(context)) {
            int callCount = BlockCounter.getBlockedCount(context, "call");
            int smsCount = BlockCounter.getBlockedCount(context, "message");
            // The text depends on which counts are non-zero: 3 calls and 0 messages gives the
            // call-only string, and both zero leave the text empty.
            if (callCount > 0 && smsCount > 0) {
                text = context.getString(R.string.noti_call_sms_blocked, callCount, smsCount);
            } else if (callCount > 0) {
                text = context.getString(R.string.noti_call_blocked, callCount);
            } else if (smsCount > 0) {
                text = context.getString(R.string.noti_sms_blocked, smsCount);
            }
        }
        // Text is also empty when notifications are turned off, so that case cancels too.
        if (text.length() > 0) {
            showNotification(context, text, true);
        } else {
            cancelNotification(context);
        }
    }

    public void showNotification(Context context, String text, boolean autoCancel) {
        if (notificationManager == null) {
            setup(context);
        }
        // The extra tells HomeActivity whether any call has been blocked. FLAG_UPDATE_CURRENT puts
        // the new extra into an existing PendingIntent with request code 0 instead of keeping the
        // old one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, HomeActivity.class).putExtra("notification_for_call",
                        BlockCounter.getBlockedCount(context, "call") > 0), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.push_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setAutoCancel(autoCancel)
                .setOnlyAlertOnce(true);
        // The same id every time, so this replaces the notification already shown.
        notificationManager.notify(notificationId, builder.build());
    }

    public void cancelNotification(Context context) {
        if (notificationManager == null) {
            setup(context);
        }
        notificationManager.cancel(notificationId);
    }
}
