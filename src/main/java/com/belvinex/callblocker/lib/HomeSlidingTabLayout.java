/*
 * Adds a count badge to each SlidingTabLayout tab. setBadgeCount only stores the counts.
 * refreshBadges then re-runs bindTab on every tab in tabStrip, which shows or hides each tab's
 * count view.
 */
package com.belvinex.callblocker.lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The home screen's tabs: a SlidingTabLayout whose tabs also show a badge count. A count of "0"
 * or none hides the badge.
 */
public class HomeSlidingTabLayout extends SlidingTabLayout {

	private int countViewId;
	private String[] badgeCounts;

	public HomeSlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each tab is inflated from layoutResId, its title set in titleViewId and its count in
	 * countViewId.
	 */
	public void setCustomTabView(int layoutResId, int titleViewId, int countViewId) {
		tabViewLayoutId = layoutResId;
		tabViewTextViewId = titleViewId;
		this.countViewId = countViewId;
	}

	public void setBadgeCount(String[] badgeCounts) {
		this.badgeCounts = badgeCounts;
	}

	/**
	 * Shows the counts last given to setBadgeCount on the tabs.
	 */
	public void refreshBadges() {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			bindTab(tabStrip.getChildAt(i), i);
		}
	}

	@Override
	protected void bindTab(View tabView, int position) {
		TextView countView = (TextView) tabView.findViewById(countViewId);
		// Tabs whose layout has no view with countViewId get no badge.
		if (countView == null) {
			return;
		}
		// A position past the end of the counts array, or no array at all, counts as no count.
		String count = (badgeCounts != null && position < badgeCounts.length) ? badgeCounts[position] : null;
		// Example: "3" is shown, while "0", "" or null hides the view.
		if (TextUtils.isEmpty(count) || "0".equals(count)) {
			countView.setVisibility(View.GONE);
		} else {
			countView.setText(count);
			countView.setVisibility(View.VISIBLE);
		}
	}
}
