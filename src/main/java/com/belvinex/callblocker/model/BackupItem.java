/*
 * Serializes a BackupItem with Java object streams to call_blocker_backup.bak, in the app's
 * external files folder or the internal one when that is unavailable, and stores the file path in
 * Prefs. read opens that recorded path and returns the object. applySettings writes the six flags
 * back to Prefs, while the blacklist is handed out through getBlockItems. The BlockItem entries
 * are serialized with it, so they must stay Serializable.
 */
package com.belvinex.callblocker.model;

import android.content.Context;

import com.belvinex.callblocker.db.BlockCounter;
import com.belvinex.callblocker.prefs.Prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A backup: the blacklist and the settings SettingsActivity shows, written to and read from one file.
 */
public class BackupItem implements Serializable {

    /**
     * Kept fixed so that files written earlier still read after compatible field changes; changing
     * it makes old backups unreadable.
     */
    private static final long serialVersionUID = 1L;

    private ArrayList<BlockItem> blockItems = new ArrayList<BlockItem>();
    private boolean blockAll;
    private boolean blockUnknown;
    private boolean blockPrivate;
    private boolean blockSeries;
    private boolean showNotification;
    private boolean foregroundNotification;

    /**
     * The settings as they are now; the blacklist stays empty.
     */
    public static BackupItem fromSettings(Context context) {
        BackupItem item = new BackupItem();
        item.blockAll = Prefs.getBlockAllNumber(context);
        item.blockUnknown = Prefs.getBlockUnknownNumber(context);
        item.blockPrivate = Prefs.getBlockPrivateNumberCall(context);
        item.blockSeries = Prefs.getBlockSeriesCall(context);
        item.showNotification = Prefs.getShowNotification(context);
        item.foregroundNotification = Prefs.getForegroundNotificationOn(context);
        return item;
    }

    public void applySettings(Context context) {
        Prefs.setBlockAllNumber(context, blockAll);
        Prefs.setBlockUnknownNumber(context, blockUnknown);
        Prefs.setBlockPrivateNumberCall(context, blockPrivate);
        Prefs.setBlockSeriesCall(context, blockSeries);
        Prefs.setShowNotification(context, showNotification);
        Prefs.setForegroundNotificationOn(context, foregroundNotification);
    }

    /**
     * Writes the blacklist and the settings to the backup file and records its path.
     */
    public static String backup(Context context) throws Exception {
        BackupItem item = fromSettings(context);
        // Copied into an ArrayList, the serializable type of the field.
        item.blockItems = new ArrayList<BlockItem>(BlockCounter.getBlockItems(context));
        File dir = context.getExternalFilesDir(null);
        // Every backup overwrites the previous file of the same name.
        File file = new File(dir != null ? dir : context.getFilesDir(), "call_blocker_backup.bak");
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            out.writeObject(item);
        } finally {
            // Closing in finally releases the file even if writing fails; the exception still
            // reaches the caller, and the path is then not recorded.
            out.close();
        }
        Prefs.setBackupFile(context, file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * Reads the recorded backup file; null when there is none or it can't be read.
     */
    public static BackupItem read(Context context) {
        String path = Prefs.getBackupFile(context);
        // No recorded path, or a path whose file is gone, gives null.
        if (path == null || !new File(path).exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
            try {
                return (BackupItem) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<BlockItem> getBlockItems() {
        return blockItems;
    }

    /**
     * The settings in the order the restore screen lists them.
     */
    public boolean[] getSettings() {
        // Index 0 is block-all, 1 unknown, 2 private, 3 series, 4 notification and 5 foreground
        // notification; callers depend on this order.
        return new boolean[]{blockAll, blockUnknown, blockPrivate, blockSeries, showNotification,
                foregroundNotification};
    }
}
