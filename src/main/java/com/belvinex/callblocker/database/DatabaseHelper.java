/*
 * Opens or creates the app's SQLite database through SQLiteOpenHelper, which calls onCreate on
 * first open and onUpgrade when DATABASE_VERSION rises. Both tables are made with CREATE TABLE IF
 * NOT EXISTS, so running the statements again leaves existing tables and rows untouched.
 */
package com.belvinex.callblocker.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database, "vblocker.db": the blacklist and the log of blocked calls and messages.
 * assets/vblocker.sqlite holds the same schema at the same version.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "vblocker.db";
    public static final int DATABASE_VERSION = 1;

    public static final String TABLE_BLACKLIST = "blacklist";
    public static final String TABLE_BLOCK_LOG = "block_log";

    /**
     * BlockCounter's flag updates write the text "TRUE" or "FALSE" into call_block and sms_block.
     */
    static final String CREATE_BLACKLIST = "CREATE TABLE IF NOT EXISTS blacklist ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, type TEXT, "
            + "date TEXT, time TEXT, call_block TEXT, sms_block TEXT)";
    // type is "call" or "message"; blocked_by is what caught it: "number", "series", "word", ...
    static final String CREATE_BLOCK_LOG = "CREATE TABLE IF NOT EXISTS block_log ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, type TEXT, "
            + "blocked_by TEXT, description TEXT, date TEXT, time TEXT)";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_BLACKLIST);
        db.execSQL(CREATE_BLOCK_LOG);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns onCreate only: a missing table is added, and existing tables keep their columns
        // and data.
        onCreate(db);
    }

    /**
     * The code hides some of its strings; they are handed on as they are and decoded nowhere.
     */
    public static String decode(String value) {
        return value;
    }
}
