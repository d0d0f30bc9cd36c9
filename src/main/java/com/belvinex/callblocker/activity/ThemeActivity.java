/*
 * Builds one list row for each entry of R.array.theme_colors, named skin 1, 2 and so on, and
 * colours each row with DataLoader's colour for its position. A tap stores the position as the
 * theme index and sends the broadcast before the screen closes.
 */
package com.belvinex.callblocker.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import com.github.orangegangsters.lollipin.lib.PinCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinex.callblocker.R;
import com.belvinex.callblocker.manager.DataLoader;
import com.belvinex.callblocker.prefs.Prefs;

/**
 * The skins: one row per theme DataLoader knows, in its colour. A tap stores the theme and
 * announces it with vblocker.intent.action.UPDATE_BACKGROUND_THEME.
 */
public class ThemeActivity extends PinCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the array's length is used here; each position from 0 to length-1 gets its colour
		// from DataLoader.
		TypedArray themeColors = getResources().obtainTypedArray(R.array.theme_colors);
		int themeCount = themeColors.length();
		// The TypedArray is recycled as soon as its length is read, since it is not needed after
		// that.
		themeColors.recycle();
		String[] names = new String[themeCount];
		for (int i = 0; i < themeCount; i++) {
			// The names are 1-based: position 0 is shown as skin 1.
			names[i] = getString(R.string.skin_name, i + 1);
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setBackgroundColor(DataLoader.getInstance().getThemeColor(getContext(), position));
				// Every row uses white text, whatever its background colour.
				row.setTextColor(Color.WHITE);
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Prefs.setThemeChange(ThemeActivity.this, position);
				sendBroadcast(new Intent("vblocker.intent.action.UPDATE_BACKGROUND_THEME"));
				finish();
			}
		});
		setContentView(listView);
	}
}
