/*
 * Seven checkboxes share one listener. CHECKBOX_IDS drives both the first fill in onCreate and the
 * refresh after a child screen returns. isSettingOn maps a box id to its stored value, and
 * onCheckedChanged writes a change back. The password box does not write directly: it opens
 * PasswordActivity with request code 1, and onActivityResult flips the stored flag only on
 * RESULT_OK.
 */
package com.belvinex.callblocker.activity;

import android.content.Intent;
import android.os.Bundle;
import com.github.orangegangsters.lollipin.lib.PinCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.belvinex.callblocker.R;
import com.belvinex.callblocker.model.BackupItem;
import com.belvinex.callblocker.prefs.Prefs;
import com.github.orangegangsters.lollipin.lib.managers.AppLock;

/**
 * The block and notification switches, each a checkbox bound to its Prefs value. A change is
 * stored at once and announced with vblocker.intent.action.settings.update. The password lock is
 * turned on or off on PasswordActivity, and stored only once the PIN there is done. "Back up"
 * writes the blacklist and these settings to a file; "Restore" opens RestoreBackUpActivity with
 * what it holds.
 */
public class SettingsActivity extends PinCompatActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * A new checkbox needs its id here and a case in both switches; otherwise it reads and writes
	 * the foreground-notification value.
	 */
	private static final int[] CHECKBOX_IDS = { R.id.block_all_checkbox, R.id.block_unknown_checkbox,
			R.id.block_private_checkbox, R.id.block_series_checkbox, R.id.show_notification_checkbox,
			R.id.foreground_notification_checkbox, R.id.password_lock_checkbox };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		for (int id : CHECKBOX_IDS) {
			CheckBox checkBox = (CheckBox) findViewById(id);
			// The stored value is set before the listener is attached, so loading it neither
			// writes it back nor broadcasts.
			checkBox.setChecked(isSettingOn(id));
			checkBox.setOnCheckedChangeListener(this);
		}
	}

	private boolean isSettingOn(int id) {
		switch (id) {
		case R.id.block_all_checkbox:
			return Prefs.getBlockAllNumber(this);
		case R.id.block_unknown_checkbox:
			return Prefs.getBlockUnknownNumber(this);
		case R.id.block_private_checkbox:
			return Prefs.getBlockPrivateNumberCall(this);
		case R.id.block_series_checkbox:
			return Prefs.getBlockSeriesCall(this);
		case R.id.show_notification_checkbox:
			return Prefs.getShowNotification(this);
		case R.id.password_lock_checkbox:
			return Prefs.getPasswordEnabled(this);
		default:
			// Every id without its own case, which here is only the foreground notification box,
			// reads this value.
			return Prefs.getForegroundNotificationOn(this);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.block_all_checkbox:
			Prefs.setBlockAllNumber(this, isChecked);
			break;
		case R.id.block_unknown_checkbox:
			Prefs.setBlockUnknownNumber(this, isChecked);
			break;
		case R.id.block_private_checkbox:
			Prefs.setBlockPrivateNumberCall(this, isChecked);
			break;
		case R.id.block_series_checkbox:
			Prefs.setBlockSeriesCall(this, isChecked);
			break;
		case R.id.show_notification_checkbox:
			Prefs.setShowNotification(this, isChecked);
			break;
		case R.id.password_lock_checkbox:
			// The comparison prevents a loop: when onActivityResult resets the box to the stored
			// value, the listener fires again, finds no difference and opens nothing.
			if (isChecked != Prefs.getPasswordEnabled(this)) {
				startActivityForResult(new Intent(this, PasswordActivity.class).putExtra(AppLock.EXTRA_TYPE,
						isChecked ? AppLock.ENABLE_PINLOCK : AppLock.DISABLE_PINLOCK), 1);
			}
			// Return rather than break, because the lock is unchanged until the PIN screen
			// succeeds, so no settings broadcast is sent yet.
			return;
		default:
			Prefs.setForegroundNotificationOn(this, isChecked);
			break;
		}
		sendBroadcast(new Intent("vblocker.intent.action.settings.update"));
	}

	public void backUp(View v) {
		try {
			Toast.makeText(this, getString(R.string.back_up_done, BackupItem.backup(this)),
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			// A failed backup only prints the stack trace; no toast is shown.
			e.printStackTrace();
		}
	}

	public void restoreBackup(View v) {
		BackupItem item = BackupItem.read(this);
		if (item == null) {
			Toast.makeText(this, R.string.no_backup, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, RestoreBackUpActivity.class);
		// The item can be put in the extra only because BackupItem is Serializable or Parcelable.
		intent.putExtra("extra_item_for_restore_backup", item);
		startActivityForResult(intent, 0);
	}

	/**
	 * The restore screen may have changed the settings, the PIN screen the password lock: show them
	 * anew. A cancelled PIN screen leaves the lock as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The new state is the opposite of the stored one, because the PIN screen opens only
			// when the box differs from the stored value. Enabling also marks the PIN as set, and
			// disabling clears that mark.
			boolean enabled = !Prefs.getPasswordEnabled(this);
			Prefs.setPasswordEnabled(this, enabled);
			Prefs.setPasswordSet(this, enabled);
		}
		// Each box that changes here fires onCheckedChanged, which writes back the value just
		// read. The password box now equals the stored value, so no PIN screen opens.
		for (int id : CHECKBOX_IDS) {
			((CheckBox) findViewById(id)).setChecked(isSettingOn(id));
		}
	}
}
