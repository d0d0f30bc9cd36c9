/*
 * Binds a list of NavDrawerItem objects to drawer rows, each showing the item's icon resource and
 * title; setItems swaps the whole list and redraws.
 */
package com.belvinex.callblocker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvinex.callblocker.R;
import com.belvinex.callblocker.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * The rows of the navigation drawer: an icon and a title each.
 */
public class NavDrawerListAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<NavDrawerItem> items = new ArrayList<NavDrawerItem>();

	public NavDrawerListAdapter(Context context) {
		this.context = context;
	}

	public void setItems(ArrayList<NavDrawerItem> items) {
		// Kept by reference, so the caller's list is what the drawer shows.
		this.items = items;
		notifyDataSetChanged();
	}

	public NavDrawerItem getDrawerItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is recycled. Icon and title are set on every call, so a
		// reused row never keeps an old item's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
		}
		NavDrawerItem item = items.get(position);
		((ImageView) convertView.findViewById(R.id.drawer_icon)).setImageResource(item.getIcon());
		((TextView) convertView.findViewById(R.id.drawer_title)).setText(item.getTitle());
		return convertView;
	}
}
