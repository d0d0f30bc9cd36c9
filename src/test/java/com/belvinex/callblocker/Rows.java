/*
 * A fake ContentProvider that tests register under any authority. Static DATA keeps the rows per
 * authority and queries counts every query, so tests clear both before use. add stores one row and
 * registers the provider for that row's authority, so a later query there returns the row.
 */
package com.belvinex.callblocker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.*;

/** The tests' call log, SMS and contacts providers: rows of column -> value, answered in the asked projection. */
public class Rows extends ContentProvider {
    static final Map<String, List<Map<String, String>>> DATA = new HashMap<>();
    static int queries;

    static void add(String authority, String... kv) {
        Map<String, String> row = new HashMap<>();
        // kv alternates column and value, e.g. "display_name", "Bob", "data1", "5550001" makes a
        // row with two columns; an odd count throws on the last key.
        for (int i = 0; i < kv.length; i += 2) row.put(kv[i], kv[i + 1]);
        DATA.computeIfAbsent(authority, a -> new ArrayList<>()).add(row);
        Robolectric.setupContentProvider(Rows.class, authority);
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
        queries++;
        // Every row stored for the URI's authority is returned, whatever the selection or sort
        // order. A column that a row lacks comes back as null.
        MatrixCursor c = new MatrixCursor(p);
        for (Map<String, String> row : DATA.getOrDefault(uri.getAuthority(), List.of()))
            c.addRow(Arrays.stream(p).map(row::get).toArray());
        return c;
    }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues v) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
