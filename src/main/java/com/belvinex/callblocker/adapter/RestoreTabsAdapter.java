/*
 * Builds the two pages of a backup's restore screen from one BackupItem and keeps a handle to the
 * settings page. getCount returns tabCount, which starts at the title count and can be lowered
 * through setTabCount, for example to 1 to show the settings page alone. instantiateItem records
 * the settings fragment whether it was just made or reattached by the FragmentManager.
 */
package com.belvinex.callblocker.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.belvinex.callblocker.activity.fragment.RestoreBlacklistFragment;
import com.belvinex.callblocker.activity.fragment.RestoreSettingsFragment;
import com.belvinex.callblocker.model.BackupItem;

/**
 * The restore screen's pages: the backed-up settings, then the backed-up blacklist.
 */
public class RestoreTabsAdapter extends FragmentPagerAdapter {

    private final String[] tabTitles;
    private final BackupItem backupItem;
    private int tabCount;
    private RestoreSettingsFragment restoreSettingsFragment;

    public RestoreTabsAdapter(FragmentManager fm, String[] tabTitles, BackupItem backupItem) {
        super(fm);
        this.tabTitles = tabTitles;
        this.backupItem = backupItem;
        // Must stay at most tabTitles.length, since getPageTitle indexes that array.
        this.tabCount = tabTitles.length;
    }

    public void setTabCount(int tabCount) {
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return RestoreSettingsFragment.newInstance(backupItem);
        }
        // Every position other than 0 gets the blacklist page.
        return RestoreBlacklistFragment.newInstance(backupItem);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // Only the settings page is kept; the blacklist page is passed through.
        if (fragment instanceof RestoreSettingsFragment) {
            restoreSettingsFragment = (RestoreSettingsFragment) fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    /**
     * Null until the settings page has been made.
     */
    public RestoreSettingsFragment getRestoreSettingsFragment() {
        return restoreSettingsFragment;
    }
}
