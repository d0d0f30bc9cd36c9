/*
 * Static helpers shared across the app; the only state they hold is one progress dialog. The
 * comparators order BlockItem lists for display, and the date, id and pattern helpers prepare new
 * entries before they are saved. The share, alarm and ad helpers turn a request into an Intent, a
 * PendingIntent or an ad view and hand it to the platform. Alarms reach CallDownloadService by
 * action string, so a scheduled alarm can only be cancelled by the matching cancel method, which
 * rebuilds an equal PendingIntent.
 */
package com.belvinex.callblocker.prefs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.belvinex.callblocker.CallBlockerApplication;
import com.belvinex.callblocker.CallDownloadService;
import com.belvinex.callblocker.model.BlockItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * The app's helpers: dates and ids, list orders, block patterns, progress and toasts, sharing,
 * alarms, and the state of the device, the service and the ads.
 */
public class IdGenerator {

    /**
     * Actions CallDownloadService is started with; scheduling and cancelling must use the same
     * string, since PendingIntents are matched on their action.
     */
    private static final String ACTION_CREATE_MAP = "android.com.prati.callblocker.create.map";
    private static final String ACTION_REMOVE_ADS = "android.com.prati.callblocker.remove.ads";

    /**
     * The single dialog on screen, shared by every caller. showProgress replaces it and
     * hideProgress clears it, and until then it keeps a reference to the context it was built
     * with.
     */
    private static ProgressDialog progressDialog;

    /**
     * The list's own order: the series entry, then the word entry, then the numbers, newest first.
     */
    public static final Comparator<BlockItem> DEFAULT_COMPARATOR = new Comparator<BlockItem>() {
        @Override
        public int compare(BlockItem a, BlockItem b) {
            // The rank difference stays between -2 and 2. Ties fall back to the id, higher first:
            // a word item (rank 1) against a number (rank 2) gives -1, so the word comes first,
            // and numbers with ids 5 and 9 give 9-5=4, so id 9 comes first.
            int rank = rank(a) - rank(b);
            return rank != 0 ? rank : b.getId() - a.getId();
        }

        private int rank(BlockItem item) {
            // Any other type, including null, ranks 2; calling equals on the literal keeps a null
            // type from throwing.
            if ("series".equals(item.getType())) {
                return 0;
            }
            return "word".equals(item.getType()) ? 1 : 2;
        }
    };

    /** By name, A to Z, ignoring case. */
    public static final Comparator<BlockItem> ASCENDING_COMPARATOR = new Comparator<BlockItem>() {
        @Override
        public int compare(BlockItem a, BlockItem b) {
            // nameOf turns a null name into an empty string, so unnamed items sort first here and
            // last in the descending order.
            return nameOf(a).compareToIgnoreCase(nameOf(b));
        }
    };

    /** By name, Z to A, ignoring case. */
    public static final Comparator<BlockItem> DESCENDING_COMPARATOR = new Comparator<BlockItem>() {
        @Override
        public int compare(BlockItem a, BlockItem b) {
            return nameOf(b).compareToIgnoreCase(nameOf(a));
        }
    };

    private static String nameOf(BlockItem item) {
        return item.getName() == null ? "" : item.getName();
    }

    /** Today's date in the pattern chosen in the settings (Prefs.getDateFormat). */
    public static String getCurrentDate() {
        // The pattern is read on every call, so a change in the settings takes effect at once; a
        // pattern SimpleDateFormat cannot parse makes it throw.
        String pattern = Prefs.getDateFormat(CallBlockerApplication.getAppContext());
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String getCurrentTime() {
        // 12-hour clock with an AM/PM marker in the default locale, for example 10:05 PM.
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date());
    }

    /** A positive int id made from a long such as the current time. */
    public static int generate(long value) {
        // Masking keeps the low 31 bits, so the result is never negative but wraps: 0x180000005
        // becomes 5. Two values that differ only above bit 30 give the same id.
        return (int) (value & Integer.MAX_VALUE);
    }

    /**
     * A series or word pattern holds letters, digits, spaces and the phone characters + * #,
     * and at least one letter or digit.
     */
    public static boolean validatePattern(String pattern) {
        // After trimming, the whole string must match: allowed characters, then one letter or
        // digit, then more allowed characters. " +1900 " passes, while "%%" and "+ *" fail, and
        // null returns false without throwing. \p{L} and \p{N} accept letters and digits of any
        // script.
        return pattern != null && pattern.trim().matches("[\\p{L}\\p{N} +*#]*[\\p{L}\\p{N}][\\p{L}\\p{N} +*#]*");
    }

    /** What a new entry added by hand needs besides its name, number, type, date and time. */
    public static void fillBlockItem(Context context, BlockItem item) {
        // The flags are stored as strings, TRUE for both blocks and 0 for the count, so a new
        // entry blocks calls and messages with no blocks counted yet.
        item.setCallBlocked("TRUE");
        item.setSmsBlocked("TRUE");
        item.setBlockCount("0");
    }

    /** Drops the progress dialog of a screen that is going away. */
    public static void reset() {
        hideProgress();
    }

    public static void showProgress(Context context, String message) {
        // Hiding first means a second call never leaves an earlier dialog on screen with no
        // reference left to dismiss it.
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Not cancelable, so the back key leaves it up; only hideProgress or reset closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgress() {
        // Works when there is no dialog or it is already closed; the field is nulled either way so
        // the context is released.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static String buildShareMessage(Context context, String message) {
        // Appends the store link from CallBlockerApplication after a single space.
        return message + " " + CallBlockerApplication.getPlayStoreUrl();
    }

    public static void shareOnFacebook(Context context, String message) {
        // The web page fallback gets the encoded app link, not the message, so sharing through the
        // browser carries only the link.
        share(context, "com.facebook.katana", message,
                "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(CallBlockerApplication.getPlayStoreUrl()));
    }

    public static void shareOnTwitter(Context context, String message) {
        // Here the web fallback carries the message itself, Uri-encoded into the text parameter.
        share(context, "com.twitter.android", message, "https://twitter.com/intent/tweet?text=" + Uri.encode(message));
    }

    public static void shareOnGooglePlus(Context context, String message) {
        share(context, "com.google.android.apps.plus", message,
                "https://plus.google.com/share?url=" + Uri.encode(CallBlockerApplication.getPlayStoreUrl()));
    }

    public static void shareOnWhatsApp(Context context, String message) {
        // With no web page, a missing app falls through to the system chooser over any app that
        // takes plain text.
        share(context, "com.whatsapp", message, null);
    }

    /** Shares the text through the given app, else through its web page, else any app that takes text. */
    private static void share(Context context, String packageName, String message, String webUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        // Pinning the package makes resolveActivity return null when that app is absent, which
        // picks the fallback branch.
        intent.setPackage(packageName);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            if (webUrl != null) {
                openUrl(context, webUrl);
                return;
            }
            // The package is cleared before wrapping; otherwise the chooser would only look for
            // the app that was just found missing.
            intent.setPackage(null);
            intent = Intent.createChooser(intent, null);
        }
        // All paths end in start, which adds NEW_TASK and logs instead of throwing when nothing
        // handles the intent.
        start(context, intent);
    }

    public static void openUrl(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Context context, Intent intent) {
        // NEW_TASK is required when the context is not an Activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A failed launch is only logged, so callers get no sign that nothing opened.
            Logger.log("IdGenerator", e.getMessage());
        }
    }

    /**
     * Component, action and request code 0 identify the PendingIntent, so every call with the same
     * action yields a matching one; that match is what lets cancel find the alarm set earlier.
     */
    private static PendingIntent serviceAction(Context context, String action) {
        Intent intent = new Intent(context, CallDownloadService.class);
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent, 0);
    }

    /** Sends CallDownloadService its create.map action every interval milliseconds. */
    public static void scheduleMap(Context context, long interval) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device, and the first run comes one interval from now, not at once:
        // 3600000 fires an hour after the call and hourly after that. Calling again replaces the
        // earlier alarm, since the PendingIntent matches.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, interval,
                serviceAction(context, ACTION_CREATE_MAP));
    }

    public static void cancelMapSchedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(serviceAction(context, ACTION_CREATE_MAP));
    }

    /** Sends CallDownloadService its remove.ads action once, delay milliseconds from now. */
    public static void scheduleRemoveAds(Context context, long delay) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // One-shot alarm; a later call with another delay replaces the pending one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay,
                serviceAction(context, ACTION_REMOVE_ADS));
    }

    public static void cancelRemoveAds(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(serviceAction(context, ACTION_REMOVE_ADS));
    }

    /** Raises the update prompt again delay milliseconds from now. */
    public static void scheduleUpdateReminder(final Context context, long delay) {
        // Only the application context is captured, so the delayed task does not keep the calling
        // screen alive.
        final Context appContext = context.getApplicationContext();
        // A main-thread delay, not an alarm: it is lost if the process ends before the delay runs
        // out.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Prefs.setAppUpdate(appContext, true);
            }
        }, delay);
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to Integer.MAX_VALUE entries so the list is not cut short; className must be
        // the full class name, and a null one throws.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Whether the shared storage that downloads go to is mounted. */
    public static boolean isReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, which counts as unavailable.
        return info != null && info.isConnected();
    }

    /** Free bytes on the shared storage that downloads go to. */
    public static long getAvailableSpace() {
        // Read fresh on each call; the figure can change before a download actually starts.
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    /** The file in the downloads folder for the given name (else the url's last part), or null. */
    public static File createDownloadFile(String url, String fileName) {
        // A blank name falls back to the URL's last path segment; with a blank name and a null
        // url, null is returned.
        if (TextUtils.isEmpty(fileName)) {
            fileName = url == null ? null : Uri.parse(url).getLastPathSegment();
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Also null when the downloads folder is missing and cannot be made. The File is only
        // named here; nothing is created on disk.
        if (TextUtils.isEmpty(fileName) || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        return new File(dir, fileName);
    }

    /** Ads show until they are removed or a premium package is bought. */
    public static boolean isAdsEnabled(Context context) {
        // Any one of the four flags turns ads off; all four must be false for ads to show.
        return !Prefs.getRemoveAds(context) && !Prefs.getPremium1Purchased(context)
                && !Prefs.getPremium2Purchased(context) && !Prefs.getPremium3Purchased(context);
    }

    public static boolean isInterstitialEnabled(Context context) {
        return Prefs.getInterstitialShow(context);
    }

    /** Puts a banner in the container while ads are enabled; otherwise hides the container. */
    public static void loadBannerAd(Activity activity, RelativeLayout container, String adUnitId) {
        // Emptied first, so a repeated call never stacks two banners.
        container.removeAllViews();
        // A blank ad unit id is treated the same as ads being off.
        if (!isAdsEnabled(activity) || TextUtils.isEmpty(adUnitId)) {
            container.setVisibility(android.view.View.GONE);
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        container.addView(adView);
        container.setVisibility(android.view.View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Shows the count on the launcher icon, for the launchers that take this broadcast. */
    public static void setAppBadgeCount(Context context, int count) {
        // The extras carry the package and, when the launch intent has a component, the launcher
        // activity's class; without one, the class extra is left out.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            intent.putExtra("badge_count_class_name", launch.getComponent().getClassName());
        }
        context.sendBroadcast(intent);
    }

    public static void closeMenu(FloatingActionMenu menu) {
        // close(true) animates the menu shut; the check skips the call when the menu is already
        // closed.
        if (menu.isOpened()) {
            menu.close(true);
        }
    }
}
