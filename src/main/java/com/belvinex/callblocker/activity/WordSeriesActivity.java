/*
 * One screen with two modes, picked in onCreate from the series-word extra: two text boxes for the
 * series and word patterns, or a multiple-choice list of numbers read from a content provider. In
 * list mode, loadEntries fills entries through query in the same order as the adapter rows, so a
 * checked list position indexes straight into entries. The save button calls addPicked or
 * savePatterns, and each of them sets the result and finishes.
 */
package com.belvinex.callblocker.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import com.github.orangegangsters.lollipin.lib.PinCompatActivity;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.belvinex.callblocker.CallBlockerApplication;
import com.belvinex.callblocker.R;
import com.belvinex.callblocker.db.BlockCounter;
import com.belvinex.callblocker.manager.TaskScheduler;
import com.belvinex.callblocker.model.BlockItem;
import com.belvinex.callblocker.model.ContactInfo;
import com.belvinex.callblocker.prefs.IdGenerator;
import com.belvinex.callblocker.prefs.Prefs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The add screens the blacklist opens, chosen by a boolean extra: add_number_call_tab (call log),
 * add_number_sms_tab (SMS log), add_number_contacts_tab (contacts), add_number_unknown_tab (call-log
 * numbers that are not contacts) and add_number_series_word_tab (the series and word patterns kept
 * in Prefs with their "date#####time"). Adding what is picked returns RESULT_OK.
 */
public class WordSeriesActivity extends PinCompatActivity {

    /**
     * Separates the date from the time within one stored pattern date.
     */
    private static final String DATE_SEPARATOR = "#####";

    /**
     * Set once in onCreate and read again by the save button to choose the save path.
     */
    private boolean seriesWord;
    /**
     * Becomes the type of every added item; only the SMS tab changes it to "message".
     */
    private String type = "call";
    /**
     * Matches the list rows by index: list position i is entries.get(i).
     */
    private final List<ContactInfo> entries = new ArrayList<ContactInfo>();
    private ListView listView;
    private EditText seriesText;
    private EditText wordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_series);
        listView = (ListView) findViewById(R.id.number_listview);
        seriesText = (EditText) findViewById(R.id.series_edittext);
        wordText = (EditText) findViewById(R.id.word_edittext);
        seriesWord = getIntent().getBooleanExtra("add_number_series_word_tab", false);
        if (seriesWord) {
            setTitle(R.string.series_word);
            findViewById(R.id.pattern_layout).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // The boxes start with the stored patterns, so savePatterns can tell an untouched box
            // from a changed one.
            seriesText.setText(Prefs.getSeriesString(this));
            wordText.setText(Prefs.getWordString(this));
        } else {
            loadEntries();
            List<String> rows = new ArrayList<String>();
            for (ContactInfo entry : entries) {
                rows.add(entry.getName() + "\n" + entry.getNumber());
            }
            listView.setAdapter(new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_multiple_choice, rows));
            // The empty text shows when no readable number was found, for example when permission
            // is denied.
            findViewById(R.id.empty_textview).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
        findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seriesWord) {
                    savePatterns();
                } else {
                    addPicked();
                }
            }
        });
    }

    private void loadEntries() {
        // The extras are checked in this order, so the SMS tab wins over contacts when both are
        // set. With neither set, the call log is used.
        if (getIntent().getBooleanExtra("add_number_sms_tab", false)) {
            setTitle(R.string.sms_logs);
            type = "message";
            // SMS rows have no name column, so each name comes from a contact or is the unknown
            // text; rows are read newest first.
            query(Uri.parse("content://sms"), "address", null, "date DESC", false);
        } else if (getIntent().getBooleanExtra("add_number_contacts_tab", false)) {
            setTitle(R.string.contacts);
            // A null sort order keeps the contacts provider's own order.
            query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, null, false);
        } else {
            // The unknown tab reads the same call log but keeps only the numbers that no contact
            // holds.
            boolean unknown = getIntent().getBooleanExtra("add_number_unknown_tab", false);
            setTitle(unknown ? R.string.unknown_numbers : R.string.call_logs);
            query(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME,
                    CallLog.Calls.DATE + " DESC", unknown);
        }
    }

    /**
     * Reads each number once, with its name from nameColumn or the contacts, else "Unknown". With
     * strangersOnly the numbers that a contact holds are left out.
     */
    private void query(Uri uri, String numberColumn, String nameColumn, String order, boolean strangersOnly) {
        // A LinkedHashMap keeps the first row of each number in cursor order. With a DESC sort, a
        // number called yesterday and last week appears once, at yesterday's place.
        Map<String, String> found = new LinkedHashMap<String, String>();
        Cursor cursor = null;
        try {
            // The number is always column 0; a name is read from column 1 only when a name column
            // was asked for.
            String[] projection = nameColumn == null ? new String[]{numberColumn}
                    : new String[]{numberColumn, nameColumn};
            cursor = getContentResolver().query(uri, projection, null, null, order);
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(0);
                // Duplicates are found by exact text, so "+15551234" and "5551234" stay as two
                // rows.
                if (TextUtils.isEmpty(number) || found.containsKey(number)) {
                    continue;
                }
                String name = nameColumn == null ? null : cursor.getString(1);
                // The contact lookup runs for every new number, even when the provider gave a
                // name, because strangersOnly needs it.
                ContactInfo contact = TaskScheduler.getInstance().findContact(this, number);
                if (strangersOnly && contact != null) {
                    continue;
                }
                if (TextUtils.isEmpty(name)) {
                    name = contact != null ? contact.getName() : CallBlockerApplication.getUnknownText();
                }
                found.put(number, name);
            }
        } catch (SecurityException e) {
            // When read permission is missing, the exception is only printed; rows read before it
            // are still added below.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor on both the normal path and the exception
            // path.
            if (cursor != null) {
                cursor.close();
            }
        }
        for (Map.Entry<String, String> entry : found.entrySet()) {
            entries.add(new ContactInfo(entry.getValue(), entry.getKey()));
        }
    }

    private void addPicked() {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        boolean added = false;
        for (int i = 0; i < entries.size(); i++) {
            // A null checked array adds nothing; each checked position becomes a new blacklist
            // item with this screen's type.
            if (checked != null && checked.get(i)) {
                BlockItem item = new BlockItem();
                item.setName(entries.get(i).getName());
                item.setNumber(entries.get(i).getNumber());
                item.setType(type);
                item.setDate(IdGenerator.getCurrentDate());
                item.setTime(IdGenerator.getCurrentTime());
                IdGenerator.fillBlockItem(this, item);
                BlockCounter.addBlockItem(this, item);
                added = true;
            }
        }
        // RESULT_OK only when at least one row was checked; nothing here checks whether the number
        // is already blacklisted.
        setResult(added ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /**
     * An empty box clears its pattern; a changed one is stored with the current date and time.
     */
    private void savePatterns() {
        String series = seriesText.getText().toString().trim();
        String word = wordText.getText().toString().trim();
        // An empty box is allowed; non-empty text must pass validatePattern, and one invalid box
        // stops both from being saved.
        if ((series.length() > 0 && !IdGenerator.validatePattern(series))
                || (word.length() > 0 && !IdGenerator.validatePattern(word))) {
            IdGenerator.showToast(this, getString(R.string.invalid_pattern));
            return;
        }
        // Both patterns get one timestamp: the date and the time joined by DATE_SEPARATOR.
        String now = IdGenerator.getCurrentDate() + DATE_SEPARATOR + IdGenerator.getCurrentTime();
        // Comparing with the stored text leaves an unchanged pattern's date as it was.
        if (!TextUtils.equals(series, Prefs.getSeriesString(this))) {
            // An empty box stores null for both the pattern and its date.
            Prefs.setSeriesString(this, series.length() > 0 ? series : null);
            Prefs.setSeriesDate(this, series.length() > 0 ? now : null);
        }
        if (!TextUtils.equals(word, Prefs.getWordString(this))) {
            Prefs.setWordString(this, word.length() > 0 ? word : null);
            Prefs.setWordDate(this, word.length() > 0 ? now : null);
        }
        // RESULT_OK is returned even when neither pattern changed.
        setResult(RESULT_OK);
        finish();
    }
}
