/*
 * Wraps the delegate an AppCompatActivity supplies for its action bar and passes each
 * ActionBarDrawerToggle.Delegate call straight through to it. This lets a DrawerToggle set the up
 * icon and description without holding the activity.
 */
package com.belvinex.callblocker.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;

/**
 * Lets a DrawerToggle set the action bar's up indicator, handing on to the activity's own
 * action bar delegate.
 */
public class DrawerToggleDelegate implements ActionBarDrawerToggle.Delegate {

	private final ActionBarDrawerToggle.Delegate activityDelegate;

	public DrawerToggleDelegate(AppCompatActivity activity) {
		// Fetched once at construction; all later calls go to this same delegate.
		activityDelegate = activity.getDrawerToggleDelegate();
	}

	@Override
	public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
		activityDelegate.setActionBarUpIndicator(upDrawable, contentDescRes);
	}

	@Override
	public void setActionBarDescription(int contentDescRes) {
		activityDelegate.setActionBarDescription(contentDescRes);
	}

	@Override
	public Drawable getThemeUpIndicator() {
		return activityDelegate.getThemeUpIndicator();
	}

	@Override
	public Context getActionBarThemedContext() {
		// DrawerToggle builds its arrow drawable from this context.
		return activityDelegate.getActionBarThemedContext();
	}

	@Override
	public boolean isNavigationVisible() {
		return activityDelegate.isNavigationVisible();
	}
}
