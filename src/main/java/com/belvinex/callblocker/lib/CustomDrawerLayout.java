/*
 * A DrawerLayout with no added behavior, inflated from layout XML through its two-argument
 * constructor.
 */
package com.belvinex.callblocker.lib;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * The home screen's navigation drawer layout.
 */
public class CustomDrawerLayout extends DrawerLayout {

	public CustomDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
