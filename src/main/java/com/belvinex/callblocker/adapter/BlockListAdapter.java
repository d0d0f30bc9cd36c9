/*
 * Binds BlockItem rows of the blacklist screen and hands each row's button taps to one
 * BlockListListener. getView picks the row form from the item's type, with "series" or "word"
 * against any other type. It sets every visibility both ways because rows are recycled. Each bind
 * attaches a fresh click handler that holds that row's position and item, so a recycled view never
 * reports an earlier item.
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
import com.belvinex.callblocker.model.BlockItem;

import java.util.ArrayList;

/**
 * The blacklist rows. The list given to setItems is shown as it is, so sorting it and calling
 * notifyDataSetChanged re-orders the rows. Series and word rows show their description and block
 * count and can be edited; number rows show the number, date and time, the call toggle and remove.
 */
public class BlockListAdapter extends BaseAdapter {

    /**
     * Callbacks for a row's buttons. Each gets the bound position and item, and onExpandClicked
     * also gets the row's strike view so the listener can show or hide it.
     */
    public interface BlockListListener {
        void onDeleteClicked(int position, BlockItem item);

        void onCallBlockToggled(int position, BlockItem item);

        void onEditClicked(int position, BlockItem item);

        void onExpandClicked(BlockItem item, View strike, int position);
    }

    private final Context context;
    private ArrayList<BlockItem> items = new ArrayList<BlockItem>();
    private BlockListListener listener;

    public BlockListAdapter(Context context) {
        this.context = context;
    }

    public void setListener(BlockListListener listener) {
        this.listener = listener;
    }

    /**
     * The list is kept by reference, so later changes to it show after the next
     * notifyDataSetChanged.
     */
    public void setItems(ArrayList<BlockItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public BlockItem getBlockItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getBlockItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when the list is re-ordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.blacklist_row, parent, false);
        final BlockItem item = getBlockItem(position);
        // Example: a "word" item shows its description, the blocked count text and an edit button.
        // A "number" item shows its number, "date time", the call check box and delete.
        boolean pattern = "series".equals(item.getType()) || "word".equals(item.getType());
        final View strike = row.findViewById(R.id.strike_layout);
        ImageView callBlock = (ImageView) row.findViewById(R.id.call_block_imageview);
        ((TextView) row.findViewById(R.id.name_textview)).setText(item.getName());
        ((TextView) row.findViewById(R.id.number_textview)).setText(
                pattern ? item.getDescription() : item.getNumber());
        ((TextView) row.findViewById(R.id.date_textview)).setText(pattern
                ? context.getString(R.string.blocked_count, item.getBlockCount())
                : item.getDate() + " " + item.getTime());
        callBlock.setImageResource(item.isCallBlocked() ? R.drawable.ic_check_box_white
                : R.drawable.ic_check_box_outline_blank_white);
        callBlock.setVisibility(pattern ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.delete_button).setVisibility(pattern ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.edit_button).setVisibility(pattern ? View.VISIBLE : View.GONE);
        // The expanded state lives on the item, so it survives row recycling and scrolling.
        strike.setVisibility(item.isExpanded() ? View.VISIBLE : View.GONE);
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (listener == null) {
                    return;
                }
                if (v.getId() == R.id.call_block_imageview) {
                    listener.onCallBlockToggled(position, item);
                } else if (v.getId() == R.id.delete_button) {
                    listener.onDeleteClicked(position, item);
                } else if (v.getId() == R.id.edit_button) {
                    listener.onEditClicked(position, item);
                } else {
                    listener.onExpandClicked(item, strike, position);
                }
            }
        };
        // Setting the listener on every bind replaces the one left from the row's earlier item.
        callBlock.setOnClickListener(clicks);
        row.findViewById(R.id.delete_button).setOnClickListener(clicks);
        row.findViewById(R.id.edit_button).setOnClickListener(clicks);
        row.findViewById(R.id.expand_button).setOnClickListener(clicks);
        return row;
    }
}
