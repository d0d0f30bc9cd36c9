/*
 * Supplies the home screen's pages and tracks which fragment is live at each position and which
 * page is selected. FragmentPagerAdapter calls getItem only when it has no fragment for a
 * position. instantiateItem runs for new and reattached fragments alike, so that is where the
 * fragments array is filled. setPrimaryItem keeps selectedPosition on the page in view, which
 * getCurrentFragment reads.
 */
package com.belvinex.callblocker.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.belvinex.callblocker.activity.fragment.BlackListFragment;
import com.belvinex.callblocker.activity.fragment.CallFragment;
import com.belvinex.callblocker.common.types.HomeTab;

/**
 * The home screen's pages: the blacklist, the blocked calls and the blocked messages. The badge
 * counts are shown by the tab layout.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

	private final String[] titles;
	private final Fragment[] fragments;
	private int selectedPosition;

	public HomePagerAdapter(FragmentManager fragmentManager, String[] titles, String[] badgeCounts) {
		super(fragmentManager);
		this.titles = titles;
		// One slot per title, so every HomeTab position must be smaller than the title count.
		this.fragments = new Fragment[titles.length];
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public Fragment getItem(int position) {
		if (position == HomeTab.TAB_CALL.getPosition()) {
			return CallFragment.newInstance(CallFragment.TYPE_CALL);
		} else if (position == HomeTab.TAB_SMS.getPosition()) {
			return CallFragment.newInstance(CallFragment.TYPE_MESSAGE);
		}
		// Any position besides the call and message tabs gets a blacklist page, which is told its
		// position.
		return BlackListFragment.newInstance(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragments[position] = fragment;
		return fragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	/**
	 * The fragment of the selected page.
	 */
	public Fragment getCurrentFragment() {
		// Null until the pager has instantiated that page.
		return fragments[selectedPosition];
	}

	/**
	 * The fragment of the blocked calls page.
	 */
	public Fragment getCallFragment() {
		return fragments[HomeTab.TAB_CALL.getPosition()];
	}
}
