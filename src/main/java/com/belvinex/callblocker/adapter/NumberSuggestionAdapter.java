/*
 * Feeds an auto-complete field with contact phone numbers. The contacts are read once from the
 * phone contacts provider, on the first filtering, and then cached. Each filter pass scans that
 * cache for the typed text and publishes the matches into shown, which getCount, getItem and
 * getView read. When a row is picked, convertResultToString puts only its number into the field.
 */
package com.belvinex.callblocker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.belvinex.callblocker.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggests the contacts' numbers whose number or name holds the typed text; a picked suggestion
 * enters its number. In multi-select mode the rows show a check mark.
 */
public class NumberSuggestionAdapter extends BaseAdapter implements Filterable {

    /**
     * Static, so it sets the row layout for every instance of this adapter at once.
     */
    private static boolean multiSelect;
    private final Context context;
    private List<ContactInfo> contacts;
    private List<ContactInfo> shown = new ArrayList<ContactInfo>();

    public NumberSuggestionAdapter(Context context) {
        this.context = context;
    }

    public static void setMultiSelect(boolean multi) {
        multiSelect = multi;
    }

    /**
     * Synchronized because filtering runs on a worker thread. The first caller fills the cache and
     * later callers get the same list.
     */
    private synchronized List<ContactInfo> getContacts() {
        if (contacts == null) {
            // The list is set before the query, so if reading contacts throws SecurityException
            // the adapter keeps an empty list and never queries again.
            contacts = new ArrayList<ContactInfo>();
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
                while (cursor != null && cursor.moveToNext()) {
                    contacts.add(new ContactInfo(cursor.getString(0), cursor.getString(1)));
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return contacts;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public ContactInfo getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layout = multiSelect ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_dropdown_item_1line;
        TextView row = (TextView) LayoutInflater.from(context).inflate(layout, parent, false);
        ContactInfo contact = getItem(position);
        // Two spaces separate name and number, for example "Ann  555123".
        row.setText(contact.getName() + "  " + contact.getNumber());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<ContactInfo> found = new ArrayList<ContactInfo>();
                // Example: " Ann " becomes "ann", which matches a contact named "Anna". Null or
                // blank input gives an empty result.
                String typed = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
                if (typed.length() > 0) {
                    for (ContactInfo contact : getContacts()) {
                        // A contact with no name can match by number only.
                        String name = contact.getName() == null ? "" : contact.getName().toLowerCase(Locale.ROOT);
                        if (String.valueOf(contact.getNumber()).contains(typed) || name.contains(typed)) {
                            found.add(contact);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter publishes results on the UI thread, so shown is replaced only there.
                shown = (List<ContactInfo>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object result) {
                return ((ContactInfo) result).getNumber();
            }
        };
    }
}
