/*
 * Loads both the call and message logs into one list and sorts it by id, descending. It keeps only
 * the rows that matches accepts for the passed entry. The empty text is shown when no row is left.
 * The header shows the entry's number, or its pattern when it has no number.
 */
package com.belvinex.callblocker.activity;

import android.os.Bundle;
import com.github.orangegangsters.lollipin.lib.PinCompatActivity;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinex.callblocker.R;
import com.belvinex.callblocker.db.BlockCounter;
import com.belvinex.callblocker.model.BlockItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The blocked history of the blacklist entry passed as the "block_item" extra: the logged calls and
 * messages from its number, or those its series starts or its word is found in, newest first.
 */
public class HistoryDetailActivity extends PinCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail);
        // The extra must be present; if it is missing, getName on the next line throws.
        BlockItem item = (BlockItem) getIntent().getSerializableExtra("block_item");
        setTitle(item.getName());
        ((TextView) findViewById(R.id.number_textview)).setText(
                item.getNumber() != null ? item.getNumber() : item.getPattern());
        List<BlockItem> logs = BlockCounter.getBlockLogs(this, "call");
        // addAll needs the list returned by getBlockLogs to be modifiable.
        logs.addAll(BlockCounter.getBlockLogs(this, "message"));
        Collections.sort(logs, new Comparator<BlockItem>() {
            @Override
            public int compare(BlockItem a, BlockItem b) {
                // Sorts by descending id, so a log with id 9 comes before one with id 4.
                return b.getId() - a.getId();
            }
        });
        List<String> rows = new ArrayList<String>();
        for (BlockItem log : logs) {
            if (matches(item, log)) {
                // Each row shows the number and type, then the date and time, and the description
                // on a third line only when there is one.
                rows.add(log.getNumber() + "  " + log.getType() + "\n" + log.getDate() + " " + log.getTime()
                        + (log.getDescription() != null ? "\n" + log.getDescription() : ""));
            }
        }
        ((ListView) findViewById(R.id.history_listview)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        findViewById(R.id.empty_textview).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private boolean matches(BlockItem item, BlockItem log) {
        // A null log number becomes "", so startsWith and compare below never receive null.
        String number = log.getNumber() == null ? "" : log.getNumber();
        if ("series".equals(item.getType())) {
            // A series entry is a prefix test: pattern "0900" matches "09001234" but not
            // "+4909001234".
            return number.startsWith(item.getPattern());
        }
        if ("word".equals(item.getType())) {
            String word = item.getPattern().toLowerCase(Locale.ROOT);
            // A word entry is a case-insensitive substring test on the name and description joined
            // by a space; a null part is joined as the text "null".
            return (log.getName() + " " + log.getDescription()).toLowerCase(Locale.ROOT).contains(word);
        }
        // Any other type compares whole numbers with PhoneNumberUtils.compare, which allows
        // formatting differences; an entry with no number never matches.
        return item.getNumber() != null && PhoneNumberUtils.compare(item.getNumber(), number);
    }
}
