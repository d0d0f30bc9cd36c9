/*
 * Keeps a DrawerArrowDrawable in the action bar's up slot in step with a DrawerLayout's start
 * drawer. Its progress is 0 while the drawer is closed, 1 while open, and the slide offset in
 * between. It must be registered as the drawer's listener to receive slides. syncState sets the
 * icon and its description from the drawer's state when no callback has done so.
 */
package com.belvinex.callblocker.lib;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.view.MenuItem;
import android.view.View;

/**
 * Ties a drawer to the action bar's home button: the button opens and closes the drawer, and its
 * icon (drawn through the DrawerToggleDelegate) follows the drawer's slide.
 */
public class DrawerToggle implements DrawerLayout.DrawerListener {

	private final DrawerLayout drawerLayout;
	private final DrawerToggleDelegate delegate;
	private final DrawerArrowDrawable slider;
	private final int openDescRes;
	private final int closeDescRes;

	public DrawerToggle(Activity activity, DrawerLayout drawerLayout, DrawerToggleDelegate delegate,
			int openDescRes, int closeDescRes) {
		this.drawerLayout = drawerLayout;
		this.delegate = delegate;
		this.openDescRes = openDescRes;
		this.closeDescRes = closeDescRes;
		// Built from the action bar's themed context, so the arrow is styled for the action bar's
		// theme.
		slider = new DrawerArrowDrawable(delegate.getActionBarThemedContext());
	}

	/**
	 * Sets the icon to the drawer's current state.
	 */
	public void syncState() {
		boolean open = drawerLayout.isDrawerOpen(GravityCompat.START);
		slider.setProgress(open ? 1f : 0f);
		// The description names the next action: close while the drawer is open, open while it is
		// closed.
		delegate.setActionBarUpIndicator(slider, open ? closeDescRes : openDescRes);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		syncState();
	}

	/**
	 * Opens or closes the drawer on the home button; true when it handled the item.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != null && item.getItemId() == android.R.id.home) {
			// isDrawerVisible is also true mid-slide, so a tap during a slide closes the drawer.
			if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
				drawerLayout.closeDrawer(GravityCompat.START);
			} else {
				drawerLayout.openDrawer(GravityCompat.START);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		// Clamped to 0..1. Example: an offset of 0.4 draws the icon 40% of the way to an arrow.
		slider.setProgress(Math.min(1f, Math.max(0f, slideOffset)));
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		slider.setProgress(1f);
		delegate.setActionBarDescription(closeDescRes);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		slider.setProgress(0f);
		delegate.setActionBarDescription(openDescRes);
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
}
