/*
 * Shows one backup's settings as check boxes and, on the apply button, writes them into the app's
 * settings and broadcasts the settings update action. onCreate takes a snapshot of the settings in
 * force at that time, so setOldSetting can write those back later and send the same broadcast.
 */
package com.belvinex.callblocker.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.belvinex.callblocker.R;
import com.belvinex.callblocker.model.BackupItem;

/**
 * Shows the backed-up settings and applies them on request. setOldSetting puts back the settings
 * that were in force when this page was made.
 */
public class RestoreSettingsFragment extends Fragment {

    /**
     * Check boxes in the same order as the array from BackupItem.getSettings: entry i of that
     * array sets box i, so the two must stay aligned.
     */
    private static final int[] SETTING_VIEWS = {R.id.restore_block_all, R.id.restore_block_unknown,
            R.id.restore_block_private, R.id.restore_block_series, R.id.restore_show_notification,
            R.id.restore_foreground_notification};

    private BackupItem backupItem;
    private BackupItem oldSetting;

    public static RestoreSettingsFragment newInstance(BackupItem backupItem) {
        RestoreSettingsFragment fragment = new RestoreSettingsFragment();
        Bundle b = new Bundle();
        b.putSerializable("backup_item", backupItem);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backupItem = (BackupItem) getArguments().getSerializable("backup_item");
        // Taken on every onCreate, including when the fragment is re-created, so the snapshot
        // holds whatever settings were current at that moment.
        oldSetting = BackupItem.fromSettings(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.restore_settings_layout, container, false);
        boolean[] settings = backupItem.getSettings();
        // Loops over the six views, so the settings array must have at least that many entries.
        for (int i = 0; i < SETTING_VIEWS.length; i++) {
            ((CheckBox) view.findViewById(SETTING_VIEWS[i])).setChecked(settings[i]);
        }
        return view;
    }

    /**
     * The layout's buttons: apply the backed-up settings, or keep them and close the screen.
     */
    public void viewClickHandler(View v) {
        if (v.getId() == R.id.restore_settings_apply) {
            backupItem.applySettings(getActivity());
            // Applying does not close the screen; the user leaves with the done button.
            getActivity().sendBroadcast(new Intent("vblocker.intent.action.settings.update"));
            Toast.makeText(getActivity(), R.string.restore_settings_applied, Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.restore_settings_done) {
            getActivity().finish();
        }
    }

    public void setOldSetting() {
        oldSetting.applySettings(getActivity());
        getActivity().sendBroadcast(new Intent("vblocker.intent.action.settings.update"));
    }
}
