/*
 * Loads the blacklist and both block logs into allItems once, in onCreate. After every text change
 * it filters allItems against the trimmed, lowercased query and sets a new adapter from
 * CallFragment, so rows look the same as on the home tabs.
 */
package com.belvinex.callblocker.activity;

import android.os.Bundle;
import com.github.orangegangsters.lollipin.lib.PinCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.belvinex.callblocker.R;
import com.belvinex.callblocker.activity.fragment.CallFragment;
import com.belvinex.callblocker.db.BlockCounter;
import com.belvinex.callblocker.model.BlockItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Finds blacklist entries and blocked calls and messages whose name or number holds the typed
 * text.
 */
public class SearchActivity extends PinCompatActivity {

	/**
	 * Filled only once, so entries added or removed while this screen is open appear only after it
	 * is reopened.
	 */
	private final ArrayList<BlockItem> allItems = new ArrayList<BlockItem>();
	private ListView resultsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		allItems.addAll(BlockCounter.getBlockItems(this));
		allItems.addAll(BlockCounter.getBlockLogs(this, CallFragment.TYPE_CALL));
		allItems.addAll(BlockCounter.getBlockLogs(this, CallFragment.TYPE_MESSAGE));
		resultsView = (ListView) findViewById(R.id.search_list_view);
		resultsView.setEmptyView(findViewById(R.id.search_empty_textview));
		EditText searchText = (EditText) findViewById(R.id.search_edittext);
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Because the text is trimmed, a query of only spaces counts as empty.
				search(s.toString().trim().toLowerCase(Locale.getDefault()));
			}
		});
	}

	private void search(String query) {
		ArrayList<BlockItem> found = new ArrayList<BlockItem>();
		// An empty query gives an empty list, so the empty view shows instead of every item.
		if (query.length() > 0) {
			for (BlockItem item : allItems) {
				// A number matches on any substring: "55" finds every number that contains "55".
				// One number can appear in all three sources, and each source's item is then
				// listed separately.
				if (contains(item.getName(), query) || contains(item.getNumber(), query)) {
					found.add(item);
				}
			}
		}
		resultsView.setAdapter(CallFragment.newListAdapter(this, found));
	}

	private static boolean contains(String text, String query) {
		// A null field never matches; the text and the query are lowercased in the same default
		// locale.
		return text != null && text.toLowerCase(Locale.getDefault()).contains(query);
	}
}
