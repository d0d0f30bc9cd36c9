/*
 * Static helpers over the two tables of DatabaseHelper's database. Blacklist entries are read,
 * added and deleted, and their call and message flags switched. The block log is appended to and
 * queried for lists, counts and the latest description. Reads share readItems, which maps the
 * first six columns the same way for both tables and then reads each table's own extra columns.
 * Every call opens the helper's readable or writable database on demand, and no state is kept
 * here.
 */
package com.belvinex.callblocker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvinex.callblocker.CallBlockerApplication;
import com.belvinex.callblocker.database.DatabaseHelper;
import com.belvinex.callblocker.model.BlockItem;
import com.belvinex.callblocker.prefs.IdGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * The blacklist and the log of blocked calls and messages, kept in DatabaseHelper's database.
 */
public class BlockCounter {

    /**
     * Every query and write in this class goes through the helper returned here.
     */
    private static DatabaseHelper getHelper(Context context) {
        return CallBlockerApplication.getDbHelper();
    }

    /**
     * Every blacklist entry, oldest first.
     */
    public static ArrayList<BlockItem> getBlockItems(Context context) {
        // Ordered by _id, which grows with each insert, so entries come back in insertion order.
        return readItems(getHelper(context).getReadableDatabase().rawQuery(
                "SELECT _id, name, number, type, date, time, call_block, sms_block "
                        + "FROM blacklist ORDER BY _id", null), true);
    }

    public static void addBlockItem(Context context, BlockItem item) {
        ContentValues values = new ContentValues();
        values.put("name", item.getName());
        values.put("number", item.getNumber());
        values.put("type", item.getType());
        values.put("date", item.getDate());
        values.put("time", item.getTime());
        values.put("call_block", item.getCallBlocked());
        values.put("sms_block", item.getSmsBlocked());
        // insert returns the new row's _id, or -1 if the row could not be added, and that value
        // becomes the item's id.
        long id = getHelper(context).getWritableDatabase().insert("blacklist", null, values);
        item.setId((int) id);
    }

    public static void deleteBlockItem(Context context, BlockItem item) {
        // Deletes by _id only, so the item must carry the id set by addBlockItem or getBlockItems.
        // An unknown id removes nothing.
        getHelper(context).getWritableDatabase().delete("blacklist", "_id = ?",
                new String[]{String.valueOf(item.getId())});
    }

    public static void deleteBlockItems(Context context, List<BlockItem> items) {
        SQLiteDatabase db = getHelper(context).getWritableDatabase();
        // One transaction covers the whole list. If any delete throws, endTransaction runs without
        // setTransactionSuccessful and every delete is rolled back. An empty list deletes nothing.
        db.beginTransaction();
        try {
            for (BlockItem item : items) {
                db.delete("blacklist", "_id = ?", new String[]{String.valueOf(item.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void updateCallBlock(Context context, int id, boolean blocked) {
        updateFlag(context, "call_block", id, blocked);
    }

    public static void updateSmsBlock(Context context, int id, boolean blocked) {
        updateFlag(context, "sms_block", id, blocked);
    }

    private static void updateFlag(Context context, String column, int id, boolean blocked) {
        ContentValues values = new ContentValues();
        // Example: blocked true stores "TRUE" in the column. An id with no row updates nothing.
        values.put(column, blocked ? "TRUE" : "FALSE");
        getHelper(context).getWritableDatabase().update("blacklist", values, "_id = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Logs one blocked call or message. type is "call" or "message"; blockedBy names what caught
     * it ("number", "series", "word", ...).
     */
    public static void addBlockLog(Context context, String type, String blockedBy, String name,
                                   String number, String description) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("blocked_by", blockedBy);
        values.put("name", name);
        values.put("number", number);
        values.put("description", description);
        // Date and time are taken from IdGenerator at the moment of logging.
        values.put("date", IdGenerator.getCurrentDate());
        values.put("time", IdGenerator.getCurrentTime());
        getHelper(context).getWritableDatabase().insert("block_log", null, values);
    }

    /**
     * The logged blocks of one type ("call" or "message"), newest first.
     */
    public static ArrayList<BlockItem> getBlockLogs(Context context, String type) {
        // Newest first via _id DESC. The description fills column 6, which readItems reads when
        // blacklist is false.
        return readItems(getHelper(context).getReadableDatabase().rawQuery(
                "SELECT _id, name, number, type, date, time, description FROM block_log "
                        + "WHERE type = ? ORDER BY _id DESC", new String[]{type}), false);
    }

    /**
     * Reads rows of _id, name, number, type, date, time, then the two blacklist flags
     * (blacklist) or the description (log), and closes the cursor.
     */
    private static ArrayList<BlockItem> readItems(Cursor cursor, boolean blacklist) {
        ArrayList<BlockItem> items = new ArrayList<BlockItem>();
        try {
            // The finally closes the cursor even if a read throws, so callers pass a fresh cursor
            // and must not use it afterwards.
            while (cursor.moveToNext()) {
                BlockItem item = new BlockItem();
                item.setId(cursor.getInt(0));
                item.setName(cursor.getString(1));
                item.setNumber(cursor.getString(2));
                item.setType(cursor.getString(3));
                item.setDate(cursor.getString(4));
                item.setTime(cursor.getString(5));
                // Example: in a blacklist row, column 6 is call_block and column 7 is sms_block;
                // in a log row, column 6 is description.
                if (blacklist) {
                    item.setCallBlocked(cursor.getString(6));
                    item.setSmsBlocked(cursor.getString(7));
                } else {
                    item.setDescription(cursor.getString(6));
                }
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * How many calls ("call") or messages ("message") have been blocked.
     */
    public static int getBlockedCount(Context context, String type) {
        return count(context, "SELECT COUNT(*) FROM block_log WHERE type = ?", type);
    }

    /**
     * How many blocks a series ("series") or a word ("word") has caught.
     */
    public static int getBlockCount(Context context, String blockedBy) {
        return count(context, "SELECT COUNT(*) FROM block_log WHERE blocked_by = ?", blockedBy);
    }

    /**
     * The text of the latest block caught by blockedBy, or null when there is none.
     */
    public static String getBlockDescription(Context context, String blockedBy) {
        Cursor cursor = getHelper(context).getReadableDatabase().rawQuery(
                "SELECT description FROM block_log WHERE blocked_by = ? ORDER BY _id DESC LIMIT 1",
                new String[]{blockedBy});
        try {
            // LIMIT 1 over _id DESC picks the most recently inserted row for that blockedBy.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static int count(Context context, String sql, String value) {
        Cursor cursor = getHelper(context).getReadableDatabase().rawQuery(sql, new String[]{value});
        try {
            // COUNT(*) always returns one row; the 0 covers a cursor with none.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
