/*
 * Hosts a two-tab restore screen for a BackupItem passed in the extra_item_for_restore_backup
 * intent extra, in an activity based on the lollipin PinCompatActivity. onCreate sets RESULT_OK
 * first, registers a receiver and the back button, then builds the tabs through
 * RestoreTabsAdapter. Leaving through the on-screen back button or the system back first calls
 * setOldSetting on the adapter's RestoreSettingsFragment, when one exists. Clicks routed to
 * viewClickHandler are forwarded to that same fragment.
 */
package com.belvinex.callblocker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import com.github.orangegangsters.lollipin.lib.PinCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvinex.callblocker.R;
import com.belvinex.callblocker.adapter.RestoreTabsAdapter;
import com.belvinex.callblocker.activity.fragment.RestoreSettingsFragment;
import com.belvinex.callblocker.manager.DataLoader;
import com.belvinex.callblocker.model.BackupItem;
import com.belvinex.callblocker.lib.SlidingTabLayout;
import com.belvinex.callblocker.prefs.Logger;

public class RestoreBackUpActivity extends PinCompatActivity {

	private int selectedTabIndex;
	private ViewPager viewPager;
	private SlidingTabLayout slidingTabs;
	private RestoreTabsAdapter tabsAdapter;
	private Context mContext;
	private Dialog progressDialog;
	private RelativeLayout backButton;
	private TextView titleView;
	private ActionBrodcastListener backupReceiver;
	private BackupItem restoreItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restore_backup_layout);

		mContext = this;
		// Set before anything can finish the activity, so every exit path returns RESULT_OK.
		setResult(Activity.RESULT_OK);
		initReceiverAndBackButton();

		if (getIntent() != null) {
			Bundle b = getIntent().getExtras();
			// getSerializable returns null when the key is missing, and that null is passed on to
			// the adapter unchanged.
			restoreItem = (BackupItem) b
					.getSerializable("extra_item_for_restore_backup");

		}
		
		setupTabs();
	}

	/**
	 * Must run after setContentView, since it looks up the back button and title, and before
	 * setupTabs, which writes to titleView.
	 */
	private void initReceiverAndBackButton() {
		backupReceiver = new ActionBrodcastListener();
		IntentFilter backupIntents = new IntentFilter();
		backupIntents.addAction("vblocker.intent.action.UPDATE_BACKGROUND_THEME");
		registerReceiver(backupReceiver, backupIntents);

		backButton = (RelativeLayout) findViewById(R.id.back_back);
		titleView = (TextView) findViewById(R.id.title);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tabsAdapter is set in setupTabs, which onCreate calls right after this listener
				// is attached, so it exists by the time a click arrives.
				RestoreSettingsFragment mRestoreSettingsFragment = tabsAdapter
						.getRestoreSettingsFragment();
				if (mRestoreSettingsFragment != null)
					mRestoreSettingsFragment.setOldSetting();

				finish();
			}
		});
	}

	private void setupTabs() {

		slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		slidingTabs.setBackgroundColor(DataLoader.getInstance().getPrimaryColor(mContext, -1));
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		titleView.setText(getString(R.string.restore_backup));

		String[] tabTitles = mContext.getResources().getStringArray(
				R.array.restore_tabs);
		tabsAdapter = new RestoreTabsAdapter(getSupportFragmentManager(),
				tabTitles, restoreItem);

		tabsAdapter.setTabCount(2);

		slidingTabs.setDistributeEvenly(true);
		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(tabsAdapter);
		slidingTabs.setViewPager(viewPager);

		slidingTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(final int position) {
				// Records the position as the selected tab whenever an indicator color is
				// requested.
				selectedTabIndex = position;
				// The indicator is yellow for every tab.
				return Color.YELLOW;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cleanup, including super.onDestroy, runs only while mContext is still set.
		if (mContext != null) {

			if (backupReceiver != null) {
				mContext.unregisterReceiver(backupReceiver);
				backupReceiver = null;
			}

			if (progressDialog != null) {

				progressDialog.dismiss();
				progressDialog = null;
			}
			tabsAdapter = null;
			viewPager = null;
			slidingTabs = null;

			mContext = null;
			super.onDestroy();
		}
	}

	public void viewClickHandler(View v) {
		RestoreSettingsFragment mRestoreSettingsFragment = tabsAdapter.getRestoreSettingsFragment();
		if (mRestoreSettingsFragment != null) {
			mRestoreSettingsFragment.viewClickHandler(v);
		}
	}

	/**
	 * Restores the previous settings before the default back handling finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		Logger.log("onBackPressed");
		RestoreSettingsFragment mRestoreSettingsFragment = tabsAdapter.getRestoreSettingsFragment();
		if (mRestoreSettingsFragment != null) {
			Logger.log("mRestoreSettingsFragment setOldSetting");
			mRestoreSettingsFragment.setOldSetting();

		}

		super.onBackPressed();
	}

	public class ActionBrodcastListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("vblocker.intent.action.UPDATE_BACKGROUND_THEME")) {
			}
		}
	}
}
