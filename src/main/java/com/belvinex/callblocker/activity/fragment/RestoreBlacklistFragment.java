/*
 * Shows the entries of the BackupItem passed in the arguments, and merges them into the blacklist
 * when the button is tapped. The merge collects the numbers already stored, adds each backed-up
 * item whose number is new, then runs the blocklist task, broadcasts the update and toasts the
 * count.
 */
package com.belvinex.callblocker.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.belvinex.callblocker.CallBlockageService;
import com.belvinex.callblocker.R;
import com.belvinex.callblocker.db.BlockCounter;
import com.belvinex.callblocker.manager.TaskScheduler;
import com.belvinex.callblocker.model.BackupItem;
import com.belvinex.callblocker.model.BlockItem;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Lists the backed-up numbers and adds those the blacklist lacks.
 */
public class RestoreBlacklistFragment extends Fragment implements View.OnClickListener {

    private BackupItem backupItem;

    public static RestoreBlacklistFragment newInstance(BackupItem backupItem) {
        RestoreBlacklistFragment fragment = new RestoreBlacklistFragment();
        Bundle b = new Bundle();
        b.putSerializable("backup_item", backupItem);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The BackupItem is a Serializable argument, so it is restored when the fragment is
        // recreated.
        backupItem = (BackupItem) getArguments().getSerializable("backup_item");
        View view = inflater.inflate(R.layout.restore_blacklist_layout, container, false);
        ArrayList<String> rows = new ArrayList<String>();
        for (BlockItem item : backupItem.getBlockItems()) {
            // An entry without a name shows its number alone.
            rows.add(item.getName() != null ? item.getName() + "\n" + item.getNumber() : item.getNumber());
        }
        ListView listView = (ListView) view.findViewById(R.id.restore_blacklist_list);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, rows));
        listView.setEmptyView(view.findViewById(R.id.restore_blacklist_empty));
        view.findViewById(R.id.restore_blacklist_button).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Seeded with the stored numbers so backed-up duplicates are skipped. A HashSet also holds
        // null, so at most one item with a null number is added.
        HashSet<String> numbers = new HashSet<String>();
        for (BlockItem item : BlockCounter.getBlockItems(getActivity())) {
            numbers.add(item.getNumber());
        }
        int added = 0;
        for (BlockItem item : backupItem.getBlockItems()) {
            // add returns false for a number already seen, which also drops duplicates within the
            // backup. Matching is exact text, so "+1555" and "1555" are both added.
            if (numbers.add(item.getNumber())) {
                BlockCounter.addBlockItem(getActivity(), item);
                added++;
            }
        }
        // The blocklist task runs even when nothing was added.
        CallBlockageService.getTaskScheduler().runTask(getActivity(),
                TaskScheduler.TaskType.TASK_BLOCKLIST.getValue());
        getActivity().sendBroadcast(new Intent("vblocker.intent.action.BLAOCK_LIST_UPDATED"));
        // Only new items are counted: a backup of 5 with 3 already stored shows 2.
        Toast.makeText(getActivity(), getString(R.string.restore_blacklist_done, added),
                Toast.LENGTH_SHORT).show();
    }
}
