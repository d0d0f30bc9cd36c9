/*
 * Sends Firebase message broadcasts to the app and checks which service they start. A message
 * whose "t" extra holds an action starts CallDownloadService with that action, while messages
 * without "t" start nothing. A pushed download action with no url is also run through the service
 * and must leave no file in Downloads. Starting FirebaseIDService must log the current token under
 * the "TEST" tag.
 */
package com.belvinex.callblocker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clears started services, sends the intent as an ordered broadcast, the way a pushed message
     * arrives, and idles so the receivers run. It returns the service started by it, or null.
     */
    private Intent push(Intent intent) {
        shadowOf(app).clearStartedServices();
        app.sendOrderedBroadcast(intent, null);
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void pushedKeyBecomesDownloadServiceAction() {
        String key = "android.com.prati.callblocker.premium.added";
        Intent started = push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("t", key));
        assertEquals(CallDownloadService.class.getName(), started.getComponent().getClassName());
        assertEquals(key, started.getAction());
        // Neither a message without extras nor one carrying the key under another name starts a
        // service.
        assertNull(push(new Intent("com.google.android.c2dm.intent.RECEIVE")));
        assertNull(push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("x", key)));
    }

    @Test
    public void downloadPushWithoutUrlEndsWithNoFile() throws Exception {
        Intent started = push(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("t", "download.com.prati.callblocker.PromotionCallNSmsBlocker"));
        CallDownloadService service = Robolectric.buildService(CallDownloadService.class).create().get();
        service.onHandleIntent(started);
        // list() gives null when the directory does not exist, so both null and empty count as no
        // file.
        String[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).list();
        assertTrue(files == null || files.length == 0);
    }

    @Test
    public void tokenRefreshLogsTheToken() {
        Robolectric.buildService(FirebaseIDService.class).create().startCommand(0, 1);
        assertTrue(ShadowLog.getLogsForTag("TEST").stream().anyMatch(l ->
                l.msg.equals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken())));
    }
}
