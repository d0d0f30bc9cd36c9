/*
 * Handles several intent actions on the IntentService worker thread. Most actions only set
 * preferences, send analytics, adjust the remove-ads schedule or rerun scheduled tasks. The
 * download action stores the URL and file name, picks a notification id, then calls the
 * WorkerHandler directly. The handler resolves the target file and a ".download" part file, builds
 * a progress notification, and runs DownloadTask, blocking until it finishes. DownloadTask resumes
 * from the part file with a Range request, writes through ProgressFile to report progress, and on
 * success renames the part file and shows a tappable completion notification.
 */
package com.belvinex.callblocker;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.belvinex.callblocker.activity.HomeActivity;
import com.belvinex.callblocker.manager.AnalyticsTracker;
import com.belvinex.callblocker.manager.TaskScheduler;
import com.belvinex.callblocker.prefs.IdGenerator;
import com.belvinex.callblocker.prefs.Logger;
import com.belvinex.callblocker.prefs.Prefs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class CallDownloadService extends IntentService {

    private NotificationManager notificationManager;
    private Notification notification;
    private NotificationCompat.Builder notificationBuilder;
    private Looper downloadLooper;
    private WorkerHandler workerHandler;
    private DownloadTask downloadTask;
    private String downloadUrl, fileName;
    private File targetFile, partFile;
    private int notificationId;
    /**
     * Set to the final file path after a successful download. It is static, so other components in
     * the process can read it.
     */
    public static String lastDownloadedPath;

    public CallDownloadService(String name) {
        super(name);
    }

    public CallDownloadService() {
        super("DownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The thread's looper backs WorkerHandler, and onDestroy quits it. Download messages are
        // not posted to it; they run on the caller's thread.
        HandlerThread thread = new HandlerThread(
                "DownloadService",
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        downloadLooper = thread.getLooper();
        workerHandler = new WorkerHandler(downloadLooper);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if ("download.com.prati.callblocker.PromotionCallNSmsBlocker".equals(intent.getAction())) {
            downloadUrl = intent.getStringExtra("url");
            fileName = intent.getStringExtra("filename");
            if (fileName != null) {
                // Only the last path segment is kept, so the file name from the intent cannot
                // point into another directory.
                fileName = new File(fileName).getName();
            }
            notificationId = (int) Math.abs(System.currentTimeMillis());
            // The stored value is one more than the id this download uses for its notification.
            Prefs.setNotifyId(this, notificationId + 1);
            // handleMessage is called directly, not through sendMessage. The whole download
            // therefore runs synchronously inside onHandleIntent.
            workerHandler.handleMessage(workerHandler.obtainMessage(1));

        } else if ("android.com.prati.callblocker.premium.added".equals(intent.getAction())) {
            Prefs.setStrategicDialog(this, true);
        } else if ("android.com.prati.callblocker.google.analytic.send".equals(intent.getAction())) {
            AnalyticsTracker.getInstance().send(this);
        } else if ("android.com.prati.callblocker.banner.ads".equals(intent.getAction())) {
            Prefs.setAdsNeedsToShow(this, true);
            Prefs.setInterstitialShow(this, true);
        } else if ("android.com.prati.callblocker.remove.ads".equals(intent.getAction())) {
            Logger.log("ACTION_REMOVE_ADS");
            // While the stored hour count is 24 or less, the dialog flag is set and the remove-ads
            // schedule is renewed with 7,200,000 ms. Above 24, both are turned off.
            if (Prefs.getRemoveAdsHour(this) <= 24) {
                Prefs.setRemoveAdsDialog(this, true);
                IdGenerator.scheduleRemoveAds(this, 2 * 60 * 60 * 1000);

            } else {
                Prefs.setRemoveAdsDialog(this, false);
                IdGenerator.cancelRemoveAds(this);
            }
        } else if ("android.com.prati.callblocker.like.stop".equals(intent.getAction())) {
            Logger.log("ACTION_LIKE_TOGGLE_STOP");
            Prefs.setLikeMenu(this, false);
        } else if ("android.com.prati.callblocker.create.map".equals(intent.getAction())) {
            Logger.log("ACTION_CREATE_MAP");
            TaskScheduler.getInstance().scheduleTasks(this);
        }
    }

    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle(fileName).setContentText("Download in progress")
                .setSmallIcon(R.drawable.push_icon).setTicker("Downloading...");
        notificationBuilder.setOngoing(true);
    }

    private final class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                targetFile = IdGenerator.createDownloadFile(downloadUrl, fileName);
                if (targetFile != null) {
                    // If createDownloadFile returns null, nothing is downloaded and no
                    // notification is shown. Otherwise bytes go to "<target>.download" until the
                    // download succeeds.
                    partFile = new File(targetFile + ".download");
                    initNotification();
                    startDownload();
                }
            }
        }
    }

    private void startDownload() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        downloadTask = new DownloadTask();
        notification = notificationBuilder.build();
        try {
            // get() blocks the IntentService thread until the task completes, so intents are
            // handled one download at a time. Exceptions from waiting are ignored.
            downloadTask.execute().get();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadLooper.quit();
    }

    public class DownloadTask extends
            AsyncTask<Void, Integer, Boolean> {

        private AndroidHttpClient httpClient;
        private HttpResponse httpResponse;
        private RandomAccessFile outputFile;
        private HttpGet httpGet;
        private long totalLength, downloadedBytes;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return downloadFile(params);
        }

        /**
         * Runs off the main thread. Returns true when the target already matches the server length
         * or the stream is fully written, and false on a non-OK status, too little space, a
         * network loss or any exception.
         */
        protected Boolean downloadFile(Void... params) {
            try {
                httpClient = AndroidHttpClient.newInstance("DownloadTaskUtil");
                httpGet = new HttpGet(downloadUrl);
                httpResponse = httpClient.execute(httpGet);
                if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    return false;
                }

                // totalLength comes from the first, full response. It stays the overall size even
                // when the resumed request returns only the remainder.
                totalLength = httpResponse.getEntity().getContentLength();
                if (targetFile.exists() && totalLength == targetFile.length()) {
                    return true;
                }
                if (partFile.exists()) {
                    // Resuming re-sends the same GET on a new client with a Range header starting
                    // at the part file's length. A 200 reply means the server ignored the range,
                    // so the download restarts from 0. Any status other than 206 fails.
                    httpGet.addHeader("Range", "bytes=" + partFile.length() + "-");
                    downloadedBytes = partFile.length();
                    httpClient.close();
                    httpClient = AndroidHttpClient.newInstance("DownloadTaskUtil");
                    httpResponse = httpClient.execute(httpGet);
                    if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        downloadedBytes = 0;
                    } else if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT) {
                        return false;
                    }
                }
                long minFileSize = IdGenerator.getAvailableSpace();
                // Example: total 1000 bytes with 400 already in the part file needs 600 bytes
                // free. The download fails if fewer are available.
                if (totalLength - partFile.length() > minFileSize) {
                    return false;
                }
                outputFile = new ProgressFile(partFile, "rw");
                // The first progress value is 0, so the notification starts at the share already
                // downloaded from an earlier run.
                publishProgress(0, (int) totalLength);
                InputStream input = httpResponse.getEntity().getContent();
                if (input == null || outputFile == null) return false;
                int bytesRead = 0;
                byte data[] = new byte[16 * 1024];
                BufferedInputStream bufferedInput = new BufferedInputStream(input, 16 * 1024);
                try {
                    int bytesWritten = 0;
                    // Truncating to downloadedBytes throws away a stale part file when the server
                    // sent the whole body (downloadedBytes reset to 0). Otherwise it keeps the
                    // resumed prefix, and seek then appends after it.
                    outputFile.setLength(downloadedBytes);
                    outputFile.seek(outputFile.length());
                    while ((bytesRead = input.read(data)) != -1) {
                        outputFile.write(data, 0, bytesRead);
                        bytesWritten += bytesRead;
                        // Connectivity is checked after every 16 KB chunk. A lost network ends the
                        // task as a failure, and the part file is kept for a later resume.
                        if (!IdGenerator.isNetworkAvailable(CallDownloadService.this)) {
                            return false;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                } finally {
                    outputFile.close();
                    bufferedInput.close();
                    input.close();
                }

            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            try {
                // Example: 400 bytes resumed, 100 new bytes written, total 1000. That gives (100 +
                // 400) * 100 / 1000 = 50 percent. Errors such as a zero or unknown length are
                // swallowed.
                int progress = (int) ((values[0] + downloadedBytes) * 100 / totalLength);
                notificationBuilder.setProgress(100, progress, false);
                notification = notificationBuilder.build();
                notificationManager.notify(notificationId, notification);
            } catch (Exception ex) {

            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (httpClient != null) {
                httpClient.close();
                httpClient = null;
            }
            String downloadResultText;
            if (result) {
                // The rename happens only on success, so an incomplete download never appears
                // under the target name.
                partFile.renameTo(targetFile);
                downloadResultText = getResources().getString(R.string.download_complete);
            } else {
                downloadResultText = getResources().getString(R.string.error_download);
            }
            // setProgress(0, 0, false) removes the progress bar. On failure this notification,
            // still marked ongoing, replaces the progress one under the same id.
            notificationBuilder.setContentText(downloadResultText).setProgress(0, 0, false);
            notification = notificationBuilder.build();
            if (result) {
                Intent intent = new Intent(CallDownloadService.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                lastDownloadedPath = targetFile.getPath();
                // HomeActivity receives the saved file path as "url" together with type "2".
                // FLAG_UPDATE_CURRENT replaces the extras of any earlier pending intent with
                // request code 0.
                intent.putExtra("url", lastDownloadedPath.trim());
                intent.putExtra("type", "2");
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        CallDownloadService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder inBuilder = new NotificationCompat.Builder(CallDownloadService.this);
                inBuilder.setSmallIcon(R.drawable.push_icon);
                inBuilder.setContentTitle(getString(R.string.download_complete));
                inBuilder.setContentText(getResources().getString(R.string.click_to_view));
                inBuilder.setContentIntent(pendingIntent);
                notification = inBuilder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
            }
            notificationManager.notify(notificationId, notification);
        }

        private final class ProgressFile extends RandomAccessFile {
            private int bytesWritten = 0;

            public ProgressFile(File file, String mode)
                    throws FileNotFoundException {
                super(file, mode);
            }

            @Override
            public void write(byte[] buffer, int byteOffset, int byteCount)
                    throws IOException {

                super.write(buffer, byteOffset, byteCount);

                bytesWritten += byteCount;
                // bytesWritten counts only this session's writes. onProgressUpdate adds the
                // resumed offset to it.
                publishProgress(bytesWritten);
            }
        }
    }
}
