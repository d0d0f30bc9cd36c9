package com.belvinex.callblocker.model;

/**
 * One row of the home screen's navigation drawer: its title and icon.
 */
public class NavDrawerItem {

	private final String title;
	/**
	 * Kept exactly as passed in; nothing here checks that it names a real resource.
	 */
	private final int icon;

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
