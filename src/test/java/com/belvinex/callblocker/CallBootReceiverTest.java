/*
 * Sends boot and user-present broadcasts to the app under Robolectric and checks what its
 * receivers do. After either boot action, CallBlockageService must start only when the saved
 * service status is on. On user present, a notification must count the logged blocked calls and
 * messages, or be absent when none are logged. Every broadcast is followed by idling the main
 * looper, so the receivers have run before the checks.
 */
package com.belvinex.callblocker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.belvinex.callblocker.db.BlockCounter;
import com.belvinex.callblocker.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CallBootReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void bootStartsServiceOnlyWhenEnabled() {
        // Both boot actions are tried in turn. Started services are cleared at the start of each
        // round so the checks see only that round's result.
        for (String action : new String[]{Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_REBOOT}) {
            shadowOf(app).clearStartedServices();
            Prefs.setServiceStatus(app, false);
            send(action);
            assertNull(shadowOf(app).getNextStartedService());
            Prefs.setServiceStatus(app, true);
            send(action);
            assertEquals(CallBlockageService.class.getName(),
                    shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
    }

    /**
     * Gives null when nothing is shown under Prefs.getNotiId, so a cancelled notification reads as
     * null.
     */
    private CharSequence notificationText() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(Prefs.getNotiId(app));
        return n == null ? null : shadowOf(n).getContentText();
    }

    @Test
    public void userPresentShowsBlockedCounts() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A notification is posted first, so the null that follows shows that user present, with
        // no blocks logged, leaves nothing under that id.
        CallBlockageService.getCallNotifier().showNotification(app, "old", true);
        send(Intent.ACTION_USER_PRESENT);
        assertNull(notificationText());

        // One logged message gives the SMS-only text with count 1.
        BlockCounter.addBlockLog(app, "message", "word", "Bob", "5550001", "hi");
        send(Intent.ACTION_USER_PRESENT);
        assertEquals(app.getString(R.string.noti_sms_blocked, 1), notificationText());

        // Two call logs on top of the message give the combined text with 2 calls and 1 message.
        BlockCounter.addBlockLog(app, "call", "number", "Bob", "5550001", "5550001");
        BlockCounter.addBlockLog(app, "call", "number", "Bob", "5550001", "5550001");
        send(Intent.ACTION_USER_PRESENT);
        assertEquals(app.getString(R.string.noti_call_sms_blocked, 2, 1), notificationText());
    }
}
