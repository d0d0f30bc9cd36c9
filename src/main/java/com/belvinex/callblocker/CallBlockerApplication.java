/*
 * Sets up process-wide state when the application starts. It copies the bundled database asset
 * into the databases directory, opens a DatabaseHelper, and caches the store URL and the "unknown"
 * label in static fields. It then runs the startup task synchronously: load data, prepare
 * notifications, create the ads provider, enable the passcode lock, and start the blocking service
 * if the preference asks for it. The static getters expose this state to the other components, and
 * the ads provider is released on low memory or termination.
 */
package com.belvinex.callblocker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.belvinex.callblocker.activity.PasswordActivity;
import com.belvinex.callblocker.database.DatabaseHelper;
import com.belvinex.callblocker.manager.AdsLoader;
import com.belvinex.callblocker.manager.CallNotifier;
import com.belvinex.callblocker.manager.DataLoader;
import com.belvinex.callblocker.prefs.IdGenerator;
import com.belvinex.callblocker.prefs.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CallBlockerApplication extends Application {

    /**
     * These statics are assigned in onCreate. Any getter called before the application's onCreate
     * returns null or false.
     */
    private static Context appContext;
    private static String playStoreUrl;
    private static String unknownText;
    private static DatabaseHelper dbHelper;
    private static boolean ready;
    private static boolean activityVisible;
    private AdsProvider adsProvider;

    @Override
    public void onCreate() {
        super.onCreate();
        setAppContext(getApplicationContext());
        // Must run before the DatabaseHelper is constructed on the next lines, so the helper opens
        // the copied file and not a new empty one.
        copyDatabaseIfMissing();
        ready = IdGenerator.isReady();
        dbHelper = new DatabaseHelper(appContext);
        playStoreUrl = "http://play.google.com/store/apps/details?id=" + appContext.getPackageName();
        unknownText = appContext.getResources().getString(R.string.unknown);
        // run() is called directly, so all startup work happens on the main thread before onCreate
        // returns.
        startupTask.run();
    }

    /**
     * The activity argument is ignored. The result is a single flag set by the last
     * activityResumed or activityPaused call from any screen.
     */
    public static boolean isActivityVisible(Activity activity) {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static DatabaseHelper getDbHelper() {
        return dbHelper;
    }

    private void setupPasswordLock() {
        //### Define the passcode activity
        LockManager manager = LockManager.getInstance();
        manager.enableAppLock(appContext, PasswordActivity.class);
        //### Modify the passcode activity icon (Optional)
        manager.getAppLock().setLogoId(R.drawable.security_lock);
    }

    /**
     * The null check makes a second call a no-op, since onLowMemory and onTerminate can both reach
     * this method.
     */
    private void releaseAds() {
        if (adsProvider != null) {
            adsProvider.destroy();
            adsProvider = null;
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        releaseAds();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        releaseAds();
    }

    Runnable startupTask = new Runnable() {

        @Override
        public void run() {
            DataLoader.getInstance().load(appContext);
            CallNotifier.getInstance().setup(appContext);
            CallNotifier.getInstance().refresh(appContext);
            adsProvider = new AdsProvider(getApplicationContext());
            setupPasswordLock();
            // The service is started only when it is not already running and the stored service
            // status is on. This avoids a duplicate start at every process launch.
            if (!IdGenerator.isServiceRunning(appContext, appContext.getPackageName() + "." + CallBlockageService.class.getSimpleName())) {
                if (Prefs.getServiceStatus(appContext)) {
                    Intent intent = new Intent(appContext, CallBlockageService.class);
                    appContext.startService(intent);
                }
            }
            AdsLoader.getInstance().load(appContext);
        }
    };

    public static String getUnknownText() {
        return unknownText;
    }

    public static String getPlayStoreUrl() {
        return playStoreUrl;
    }

    private static void setAppContext(Context ctx) {
        appContext = ctx;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The copy happens only when the databases directory itself is missing. If the directory
     * exists without vblocker.db, nothing is copied. Every exception is swallowed.
     */
    private void copyDatabaseIfMissing() {
        try {
            File f = new File("/data/data/" + getPackageName() + "/databases");
            if (!f.exists()) {
                f.mkdir();
                f = new File(f + "/vblocker.db");
                if (!f.exists()) {
                    f.createNewFile();
                }
                InputStream is = this.getResources().getAssets()
                        .open("vblocker.sqlite");
                String outFileName = f.getAbsolutePath();
                OutputStream fout = new FileOutputStream(outFileName);
                byte[] buffer = new byte[1024];
                int length;
                // Copies the asset in 1 KB chunks until read returns 0 or -1.
                while ((length = is.read(buffer)) > 0) {
                    fout.write(buffer, 0, length);
                }
                is.close();
                fout.close();
            }

        } catch (Exception e) {
        }
    }

}
