/*
 * A list tab made through newInstance, which puts the type in the arguments so it survives
 * recreation. onCreateView inflates the list and its empty text, then fills the list through
 * onDataChanged, which the host can call again to reload. newListAdapter is static so
 * SearchActivity can build the same two-line rows.
 */
package com.belvinex.callblocker.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinex.callblocker.R;
import com.belvinex.callblocker.db.BlockCounter;
import com.belvinex.callblocker.manager.DataLoader;
import com.belvinex.callblocker.model.BlockItem;

import java.util.List;

/**
 * The home tab listing the blocked calls ("call") or the blocked messages ("message"), newest
 * first.
 */
public class CallFragment extends Fragment {

	/**
	 * These are the log types that BlockCounter.getBlockLogs is asked for; CallActionsReceiver
	 * writes "call".
	 */
	public static final String TYPE_CALL = "call";
	public static final String TYPE_MESSAGE = "message";

	private View contentView;
	private ListView listView;
	private TextView emptyTextView;

	public static CallFragment newInstance(String type) {
		CallFragment callFragment = new CallFragment();
		Bundle b = new Bundle();
		b.putString("type", type);
		callFragment.setArguments(b);
		return callFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.call_list_layout, container, false);
		listView = (ListView) contentView.findViewById(R.id.call_list_view);
		emptyTextView = (TextView) contentView.findViewById(R.id.call_empty_textview);
		// Any type other than "call" gets the blocked-SMS empty text.
		emptyTextView.setText(TYPE_CALL.equals(getType()) ? R.string.no_blocked_calls : R.string.no_blocked_sms);
		listView.setEmptyView(emptyTextView);
		onDataChanged();
		return contentView;
	}

	public String getType() {
		// Throws when the fragment was not made through newInstance, because the arguments are
		// then null.
		return getArguments().getString("type");
	}

	/**
	 * Reloads the list from the log of blocked calls or messages, in the chosen theme's colour.
	 */
	public void onDataChanged() {
		// Does nothing before onCreateView or after the fragment is detached, when listView or the
		// activity is null.
		if (listView != null && getActivity() != null) {
			contentView.setBackgroundColor(DataLoader.getInstance().getBackgroundColor(getActivity(), -1));
			// A new adapter is set on each reload, so the list goes back to the top.
			listView.setAdapter(newListAdapter(getActivity(), BlockCounter.getBlockLogs(getActivity(), getType())));
		}
	}

	/**
	 * Two lines a row: the name (or the number, or "Unknown", when there is none), then the number, date and time.
	 */
	public static ArrayAdapter<BlockItem> newListAdapter(Context context, List<BlockItem> items) {
		// ArrayAdapter fills text1 from the item itself; getView then overwrites both lines.
		return new ArrayAdapter<BlockItem>(context, android.R.layout.simple_list_item_2, android.R.id.text1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				BlockItem item = getItem(position);
				// A log with no number and no name shows the unknown text on both lines, the
				// second followed by its date and time.
				String number = TextUtils.isEmpty(item.getNumber()) ? getContext().getString(R.string.unknown) : item.getNumber();
				String name = TextUtils.isEmpty(item.getName()) ? number : item.getName();
				((TextView) row.findViewById(android.R.id.text1)).setText(name);
				((TextView) row.findViewById(android.R.id.text2)).setText(number + "  " + item.getDate() + " " + item.getTime());
				return row;
			}
		};
	}
}
