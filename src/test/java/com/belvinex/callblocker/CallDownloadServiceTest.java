/*
 * Calls CallDownloadService.onHandleIntent directly against a local JDK HTTP server. It checks
 * downloading a file, resuming a part file with a Range header, the error notification when a
 * download fails, and the remote actions that set preferences or schedule work. The server serves
 * a fixed 40000-byte body and records each request's Range header in ranges; ignoreRange makes it
 * send the whole body regardless. download() prepares storage stats and inline AsyncTasks, then
 * captures the first and the last notification. The server is stopped after every test.
 */
package com.belvinex.callblocker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.belvinex.callblocker.manager.AnalyticsTracker;
import com.belvinex.callblocker.prefs.IdGenerator;
import com.belvinex.callblocker.prefs.Prefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallDownloadServiceTest {

    /**
     * Prefix shared by the remote action names the service handles; each test action is this plus
     * a suffix.
     */
    private static final String P = "android.com.prati.callblocker.";
    private final Application app = RuntimeEnvironment.getApplication();
    private final byte[] body = new byte[40000];
    private final List<String> ranges = new ArrayList<>();
    /**
     * When true, the server ignores Range and answers 200 with the full body, like a server
     * without range support.
     */
    private boolean ignoreRange;
    private HttpServer server;
    private CallDownloadService service;

    private String serve() throws Exception {
        // The body is a fixed byte pattern, so a file that is shifted or cut short fails the array
        // comparison.
        for (int i = 0; i < body.length; i++) body[i] = (byte) (i * 7);
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/promo.apk", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // A Range such as "bytes=10000-" becomes 10000 by dropping every non-digit, so only
            // the open-ended form parses. From 0, the reply is 200; otherwise it is 206 with
            // body.length minus from bytes, e.g. 30000 for 10000.
            int from = range == null || ignoreRange ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(from == 0 ? 200 : 206, body.length - from);
            try {
                // Closing in finally ends the exchange even when the write fails because the
                // client has gone.
                ex.getResponseBody().write(body, from, body.length - from);
            } finally {
                ex.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/promo.apk";
    }

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    private void handle(Intent intent) {
        // One service instance is built lazily and reused for every intent in a test.
        if (service == null) service = Robolectric.buildService(CallDownloadService.class).create().get();
        service.onHandleIntent(intent);
    }

    /**
     * Runs the download, which has ended when onHandleIntent returns; returns the notification after
     * the first progress update and the last.
     */
    private Notification[] download(String url) throws Exception {
        // Registers stats for the external storage directory, so space queries there get these
        // fixed numbers.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing all notifications first makes index 0 belong to this download.
        nm.cancelAll();
        handle(new Intent("download.com.prati.callblocker.PromotionCallNSmsBlocker")
                .putExtra("url", url).putExtra("filename", "promo.apk"));
        // Running a single main-looper task lets the first notification be captured before idle
        // runs the rest and the final one replaces it.
        shadowOf(getMainLooper()).runOneTask();
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        Notification first = shown.isEmpty() ? null : shown.get(0);
        shadowOf(getMainLooper()).idle();
        return new Notification[]{first, shadowOf(nm).getAllNotifications().get(0)};
    }

    @Test
    public void downloadSavesFileShowsProgressAndOpensHome() throws Exception {
        Notification[] n = download(serve());
        // The first notification is a progress bar with maximum 100, titled with the filename. The
        // last one reports completion and opens HomeActivity with the saved path as "url" and
        // "type" "2".
        assertEquals(100, n[0].extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals("promo.apk", shadowOf(n[0]).getContentTitle());
        File file = IdGenerator.createDownloadFile(null, "promo.apk");
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertEquals(app.getString(R.string.download_complete), shadowOf(n[1]).getContentTitle());
        assertNotNull(n[1].getSmallIcon());
        Intent open = shadowOf(n[1].contentIntent).getSavedIntent();
        assertEquals("com.belvinex.callblocker.activity.HomeActivity", open.getComponent().getClassName());
        assertEquals(file.getPath(), open.getStringExtra("url"));
        assertEquals("2", open.getStringExtra("type"));
    }

    @Test
    public void partDownloadIsResumedWithRange() throws Exception {
        String url = serve();
        // A 10000-byte part is written beside the target as its path plus ".download", so the
        // download must resume. Two requests are expected, the first without Range and the second
        // asking from byte 10000, and the joined file must equal the body.
        File file = IdGenerator.createDownloadFile(url, "promo.apk");
        try (FileOutputStream out = new FileOutputStream(file + ".download")) {
            out.write(body, 0, 10000);
        }
        download(url);
        assertEquals(Arrays.asList(null, "bytes=10000-"), ranges);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));

        // a server that ignores the range sends the whole file again: it replaces the part
        file.delete();
        try (FileOutputStream out = new FileOutputStream(file + ".download")) {
            out.write(body, 0, 10000);
        }
        ignoreRange = true;
        download(url);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failingUrlEndsInErrorNotification() throws Exception {
        String url = serve();
        // A wrong path gets the server's not-found answer, so the error text is shown and no file
        // is left. After the server stops, the connection itself fails, and the error notification
        // then has no tap intent.
        Notification[] notFound = download(url.replace("promo", "gone"));
        assertEquals(app.getString(R.string.error_download), shadowOf(notFound[1]).getContentText());
        assertFalse(IdGenerator.createDownloadFile(null, "promo.apk").exists());
        server.stop(0);
        server = null;
        Notification[] n = download(url);
        assertEquals(app.getString(R.string.error_download), shadowOf(n[1]).getContentText());
        assertNull(n[1].contentIntent);
    }

    @Test
    public void remoteActionsSetFlagsAndSchedules() {
        // Each remote action is checked by the preference or the alarm it changes.
        handle(new Intent(P + "premium.added"));
        assertTrue(Prefs.getStrategicDialog(app));
        handle(new Intent(P + "banner.ads"));
        assertTrue(Prefs.getAdsNeedsToShow(app) && Prefs.getInterstitialShow(app));
        Prefs.setLikeMenu(app, true);
        handle(new Intent(P + "like.stop"));
        assertFalse(Prefs.getLikeMenu(app));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // A remove-ads hour of 24 schedules one alarm. 25 leaves none at all, not even the one
        // from the call before.
        Prefs.setRemoveAdsHour(app, 24);
        handle(new Intent(P + "remove.ads"));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        Prefs.setRemoveAdsHour(app, 25);
        handle(new Intent(P + "remove.ads"));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        List<Runnable> tasks = new ArrayList<>();
        // Collecting tasks instead of running them shows that create.map queues exactly two
        // AsyncTasks.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        handle(new Intent(P + "create.map"));
        assertEquals(2, tasks.size());

        // One event is tracked, then the send action runs twice. The event must be logged as sent
        // exactly once, so a second send does not repeat it.
        AnalyticsTracker.getInstance().trackEvent(app, "Remote send checked");
        handle(new Intent(P + "google.analytic.send"));
        handle(new Intent(P + "google.analytic.send"));
        assertEquals(1, ShadowLog.getLogsForTag("AnalyticsTracker").stream()
                .filter(l -> l.msg.equals("sent: Remote send checked")).count());
    }
}
