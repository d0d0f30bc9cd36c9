/*
 * Tests BlockCounter on Robolectric's SQLite: adding, updating and deleting blacklist items,
 * counting block logs by kind and by source, and checking that the bundled database asset has the
 * same version and columns as the database DatabaseHelper creates. Items are built by the add
 * helper so each has an id before the update and delete calls use it.
 */
package com.belvinex.callblocker.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvinex.callblocker.database.DatabaseHelper;
import com.belvinex.callblocker.model.BlockItem;
import com.belvinex.callblocker.prefs.IdGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlockCounterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fixes type, date and time and lets IdGenerator fill the item before insertion; the returned
     * item keeps the id that update and delete calls need.
     */
    private BlockItem add(String name, String number) {
        BlockItem item = new BlockItem();
        item.setName(name);
        item.setNumber(number);
        item.setType("call");
        item.setDate("Jan 02, 2026");
        item.setTime("10:15 AM");
        IdGenerator.fillBlockItem(context, item);
        BlockCounter.addBlockItem(context, item);
        return item;
    }

    @Test
    public void blacklistAddUpdateAndDelete() {
        BlockItem first = add("Alice", "+15550001");
        BlockItem second = add("Bob", "+15550002");
        BlockItem third = add("Carl", "+15550003");

        // Turns off Alice's call block and Bob's SMS block; every other flag keeps its default,
        // stored as the string "TRUE" or "FALSE", with isCallBlocked and isSmsBlocked as boolean
        // views.
        BlockCounter.updateCallBlock(context, first.getId(), false);
        BlockCounter.updateSmsBlock(context, second.getId(), false);
        List<BlockItem> items = BlockCounter.getBlockItems(context);
        assertEquals(3, items.size());
        // The blacklist comes back in insertion order.
        BlockItem a = items.get(0);
        assertEquals(Arrays.asList("Alice", "+15550001", "call", "Jan 02, 2026", "10:15 AM", "FALSE", "TRUE"),
                Arrays.asList(a.getName(), a.getNumber(), a.getType(), a.getDate(), a.getTime(),
                        a.getCallBlocked(), a.getSmsBlocked()));
        assertEquals("TRUE", items.get(1).getCallBlocked());
        assertEquals("FALSE", items.get(1).getSmsBlocked());
        assertTrue(items.get(2).isCallBlocked() && items.get(2).isSmsBlocked());

        BlockCounter.deleteBlockItem(context, items.get(1));
        items = BlockCounter.getBlockItems(context);
        assertEquals(Arrays.asList("Alice", "Carl"), Arrays.asList(items.get(0).getName(), items.get(1).getName()));

        BlockCounter.deleteBlockItems(context, new ArrayList<>(Arrays.asList(first, third)));
        assertTrue(BlockCounter.getBlockItems(context).isEmpty());
    }

    @Test
    public void loggedBlocksAreCountedByKindAndSource() {
        // On an empty database the count is 0 and the description is null.
        assertEquals(0, BlockCounter.getBlockedCount(context, "call"));
        assertNull(BlockCounter.getBlockDescription(context, "series"));

        BlockCounter.addBlockLog(context, "call", "series", "Unknown", "+9198001", "Call from +9198001");
        BlockCounter.addBlockLog(context, "call", "number", "Bob", "+15550002", "Call from Bob");
        BlockCounter.addBlockLog(context, "message", "word", "Shop", "+15550009", "Big offer today");
        BlockCounter.addBlockLog(context, "call", "series", "Unknown", "+9198002", "Call from +9198002");

        // getBlockedCount counts by kind (3 calls, 1 message), getBlockCount by source (2 series,
        // 1 word); the description and getBlockLogs row 0 come from the newest log, the second
        // series entry.
        assertEquals(3, BlockCounter.getBlockedCount(context, "call"));
        assertEquals(1, BlockCounter.getBlockedCount(context, "message"));
        assertEquals(2, BlockCounter.getBlockCount(context, "series"));
        assertEquals(1, BlockCounter.getBlockCount(context, "word"));
        assertEquals("Call from +9198002", BlockCounter.getBlockDescription(context, "series"));
        assertEquals("Big offer today", BlockCounter.getBlockDescription(context, "word"));
        assertEquals("+9198002", BlockCounter.getBlockLogs(context, "call").get(0).getNumber());
    }

    private static String schema(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        for (String table : new String[]{"blacklist", "block_log"}) {
            try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                while (c.moveToNext()) {
                    sb.append(table).append('.').append(c.getString(1)).append(' ').append(c.getString(2)).append(';');
                }
            }
        }
        return sb.toString();
    }

    @Test
    public void shippedDatabaseAssetHasTheHelpersSchemaAndVersion() throws Exception {
        // SQLite opens databases by file path, so the asset stream is copied to a cache file
        // first.
        File copy = new File(context.getCacheDir(), "asset.db");
        try (InputStream in = context.getAssets().open("vblocker.sqlite");
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
        SQLiteDatabase asset = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        SQLiteDatabase created = new DatabaseHelper(context).getReadableDatabase();
        assertEquals(created.getVersion(), asset.getVersion());
        assertTrue(schema(created).contains("block_log.blocked_by TEXT;"));
        // Both version and the column lists of both tables must match exactly.
        assertEquals(schema(created), schema(asset));
        asset.close();
    }
}
