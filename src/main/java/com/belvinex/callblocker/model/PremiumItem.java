/*
 * Mutable bean for one premium-screen row, filled through setters after the default constructor;
 * any field not set stays null, zero or false.
 */
package com.belvinex.callblocker.model;

/**
 * One row of the premium screen: its icon, title, subtitle and whether it is purchased.
 */
public class PremiumItem {

	/**
	 * Image resource id for the row; zero until setImageResId is called.
	 */
	private int imageResId;
	private String title;
	private String subtitle;
	private boolean purchased;

	public int getImageResId() {
		return imageResId;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}
}
