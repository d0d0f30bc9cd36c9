/*
 * Reacts to three system broadcasts. After boot or reboot it starts CallBlockageService if the
 * service status preference is on. When the user unlocks the device it counts blocked calls and
 * messages on a background task, then shows a summary notification or cancels the old one. goAsync
 * keeps the unlock broadcast open until that task's onPostExecute calls finish().
 */
package com.belvinex.callblocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belvinex.callblocker.db.BlockCounter;
import com.belvinex.callblocker.manager.CallNotifier;
import com.belvinex.callblocker.prefs.Prefs;

public class CallBootReceiver extends BroadcastReceiver {

    private Context appContext;
    private BlockCountTask blockCountTask;
    private String notificationText = "";
    private PendingResult pendingResult;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is kept in a field because the background task reads it after onReceive has
        // returned.
        appContext = context;
        if (intent != null && context != null && intent.getAction().equals(
                Intent.ACTION_BOOT_COMPLETED)
                || intent.getAction().equals(Intent.ACTION_REBOOT)) {
            if (Prefs.getServiceStatus(context)) {
                Intent serviceIntent = new Intent(context, CallBlockageService.class);
                context.startService(serviceIntent);
            }
        } else if (intent != null && context != null && intent.getAction().equals(
                Intent.ACTION_USER_PRESENT)) {
            // goAsync must be called before onReceive returns. The PendingResult it gives stays
            // open until onPostExecute calls finish().
            pendingResult = goAsync();
            runBlockCountTask();
        }
    }

    private void runBlockCountTask() {
        // Any task still held by this receiver instance is cancelled before a new one starts.
        if (blockCountTask != null) {
            blockCountTask.cancel(true);
            blockCountTask = null;
        }
        blockCountTask = new BlockCountTask();
        blockCountTask.execute();
    }

    private class BlockCountTask extends
            AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            loadInBackground(params);
            return null;
        }

        protected Void loadInBackground(Void... params) {
            loadBlockedCounts(appContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            notifyResult(result);
            // finish() is always reached, because loadBlockedCounts catches its own exceptions.
            // The notification update happens before the broadcast is released.
            pendingResult.finish();
        }

        protected void notifyResult(Void result) {

            if (appContext != null) {
                super.onPostExecute(result);

                // The text is still empty when the preference is off or both counts are zero. In
                // that case any earlier notification is removed.
                if (!TextUtils.isEmpty(notificationText)) {
                    CallNotifier.getInstance()
                            .showNotification(appContext, notificationText, true);
                } else {
                    CallNotifier.getInstance().cancelNotification(appContext);
                }
            }
        }

    }

    /**
     * Example: 3 blocked calls and 2 blocked messages first give noti_call_blocked with 3. The
     * text is then replaced by noti_call_sms_blocked with 3 and 2. With 0 calls and 2 messages,
     * noti_sms_blocked is used with 2.
     */
    private void loadBlockedCounts(Context context) {
        try {
            if (Prefs.getShowNotification(context)) {
                int blockedCallsCount = BlockCounter.getBlockedCount(context, "call");
                int blockedSmssCount = BlockCounter.getBlockedCount(context, "message");

                if (blockedCallsCount > 0) {
                    notificationText = String.format(
                            context.getString(R.string.noti_call_blocked),
                            blockedCallsCount);
                    if (blockedSmssCount > 0) {
                        notificationText = String.format(
                                context.getString(R.string.noti_call_sms_blocked),
                                blockedCallsCount, blockedSmssCount);
                    }
                } else if (blockedSmssCount > 0) {
                    notificationText = String.format(
                            context.getString(R.string.noti_sms_blocked),
                            blockedSmssCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
