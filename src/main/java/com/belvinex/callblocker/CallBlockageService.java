/*
 * Keeps the blocking components alive: on creation it registers a top-priority receiver for
 * phone-state broadcasts, and each start command shows the service notification, watches the
 * contacts provider, schedules tasks and schedules the map refresh. The static getters hand out
 * one shared TaskScheduler, CallNotifier and CallHandler, created on first use and reachable from
 * any component in the process. shutdown() undoes the registrations, and onDestroy or stopService
 * with action "action.stop" calls it.
 */
package com.belvinex.callblocker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;

import com.belvinex.callblocker.activity.HomeActivity;
import com.belvinex.callblocker.manager.CallHandler;
import com.belvinex.callblocker.manager.CallNotifier;
import com.belvinex.callblocker.manager.TaskScheduler;
import com.belvinex.callblocker.prefs.IdGenerator;
import com.belvinex.callblocker.prefs.Logger;
import com.belvinex.callblocker.prefs.Prefs;

public class CallBlockageService extends Service {
    /**
     * These static fields are shared across the process. They are not cleared by shutdown(), so a
     * later start of the service reuses the same instances.
     */
    public static volatile CallHandler callHandler;
    public static volatile TaskScheduler taskScheduler;
    public static volatile CallNotifier callNotifier;
    private CallActionsReceiver callActionsReceiver;
    private ContactsObserver contactsObserver;
    /**
     * This is the string value of TelephonyManager.ACTION_PHONE_STATE_CHANGED. It is the only
     * action the receiver is registered for.
     */
    private final String phoneStateAction = "android.intent.action.PHONE_STATE";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The scheduler is created on the first call and returned as is on every later call. The other
     * two getters work the same way.
     */
    public static TaskScheduler getTaskScheduler() {
        if (taskScheduler == null) {
            taskScheduler = TaskScheduler.newInstance();
        }
        return taskScheduler;
    }

    public static CallNotifier getCallNotifier() {
        if (callNotifier == null) {
            callNotifier = CallNotifier.newInstance();
        }
        return callNotifier;
    }

    public static CallHandler getCallHandler() {
        if (callHandler == null) {
            callHandler = CallHandler.newInstance();
        }
        return callHandler;
    }

    @Override
    public void onCreate() {
        // The notifier is set up before any phone-state broadcast can reach the receiver
        // registered below.
        CallNotifier.getInstance().setup(this);
        callActionsReceiver = new CallActionsReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(phoneStateAction);
        // Integer.MAX_VALUE gives the receiver the highest priority. For ordered broadcasts, it
        // runs ahead of lower-priority receivers.
        intentFilter.setPriority(Integer.MAX_VALUE);

        registerReceiver(callActionsReceiver, intentFilter);
    }

    /**
     * Called on every onStartCommand, so a change to the preference takes effect at the next
     * start. Tapping the notification in either branch opens HomeActivity.
     */
    public void showForegroundNotification() {
        if (Prefs.getForegroundNotificationOn(this)) {
            Notification notification = new Notification(R.drawable.service_running_icon, getString(R.string.app_name), System.currentTimeMillis());
            Intent notificationIntent = new Intent(this, HomeActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setContentTitle(getString(R.string.app_name));
            notificationBuilder.setContentText(getString(R.string.service_running));
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setSmallIcon(R.drawable.service_running_icon);
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationBuilder.setOngoing(false);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setOnlyAlertOnce(true);

            // Uses the fixed id 10000. Repeated starts update the same notification instead of
            // stacking new ones.
            startForeground(10000, notificationBuilder.build());
        } else {
            Intent notificationIntent = new Intent(this, HomeActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            Notification notification = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.service_running_icon)
                    .setTicker(getString(R.string.service_running))
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.service_running))
                    .setContentIntent(pendingIntent)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true).build();
            notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
            startForeground(0, notification);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(0);
        }
    }

    @Override
    public void onDestroy() {
        // shutdown() nulls each field it releases, so it does no second unregister when
        // stopService has already called it.
        shutdown(this);
        try {
            // Failures from cancelling the schedule are ignored, so destruction always completes.
            IdGenerator.cancelMapSchedule(this);
        } catch (Exception ex) {

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("TEST", "onStartCommand");
        showForegroundNotification();
        // onStartCommand runs on every startService call. This null check keeps the observer from
        // being registered more than once.
        if (contactsObserver == null) {
            contactsObserver = new ContactsObserver();
            getApplicationContext().getContentResolver()
                    .registerContentObserver(
                            ContactsContract.Contacts.CONTENT_URI,
                            true,
                            contactsObserver);
        }
        getTaskScheduler().scheduleTasks(this);
        try {
            // Passes 2 * 60 * 60 * 1000 = 7,200,000 ms, which is two hours. Any exception is
            // swallowed, so the rest of the start still runs.
            IdGenerator.scheduleMap(this, 2 * 60 * 60 * 1000);
        } catch (Exception ex) {

        }
        Logger.log("TEST", "scheduleMap START");
        // START_STICKY asks the system to recreate the service after it kills the process, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Override
    public boolean stopService(Intent name) {
        Logger.log("TEST", "stopService");
        // Only an intent whose action is exactly "action.stop" triggers the teardown before the
        // normal stop.
        if (name.getAction().equals("action.stop")) {
            shutdown(this);
        }
        return super.stopService(name);
    }

    public void shutdown(Context context) {
        // Unregistering a receiver twice throws IllegalArgumentException. Nulling the field after
        // the first unregister keeps later calls harmless.
        if (callActionsReceiver != null) {
            unregisterReceiver(callActionsReceiver);
            callActionsReceiver = null;
        }
        if (contactsObserver != null) {
            getApplicationContext().getContentResolver().unregisterContentObserver(contactsObserver);
            contactsObserver = null;
        }
        stopForeground(true);
        // stopSelf comes before stopping the scheduler. The scheduler is stopped only if
        // getTaskScheduler() ever created it.
        stopSelf();
        if (taskScheduler != null) {
            taskScheduler.stop();
        }
    }

    private class ContactsObserver extends ContentObserver {
        public ContactsObserver() {
            // No Handler is passed, so onChange is not posted to the main thread.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Any change under the contacts URI or its descendants reruns the contacts task
            // through the shared scheduler.
            CallBlockageService.getTaskScheduler().runTask(CallBlockageService.this, TaskScheduler.TaskType.TASK_CONTACTS.getValue());
        }
    }
}
