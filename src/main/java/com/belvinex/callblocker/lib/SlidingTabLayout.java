/*
 * Builds one tab view per adapter page inside a horizontally scrolling strip and keeps the strip
 * in step with the pager. setViewPager clears the strip, registers a page listener and builds the
 * tabs, and each tab's click selects its page. Scroll and select events reach
 * TabStrip.onPageScrolled, which marks the selected child and redraws. The scroll view follows so
 * the selected tab sits at its left edge. The indicator is drawn only once a colorizer has been
 * set.
 */
package com.belvinex.callblocker.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, with a coloured indicator under the selected tab.
 * A tap on a tab selects its page; paging moves the indicator.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Gives the indicator colour for the tab at a position.
	 */
	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	protected final TabStrip tabStrip;
	/**
	 * When this is 0 the default bold white TextView is used; otherwise tabViewTextViewId must
	 * name a TextView inside that layout.
	 */
	protected int tabViewLayoutId;
	protected int tabViewTextViewId;
	private boolean distributeEvenly;
	private ViewPager viewPager;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill-viewport stretches the strip to the full width when the tabs are narrower, which
		// the equal weights need.
		setFillViewport(true);
		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.colorizer = tabColorizer;
		tabStrip.invalidate();
	}

	public void setDistributeEvenly(boolean distributeEvenly) {
		this.distributeEvenly = distributeEvenly;
	}

	public void setViewPager(ViewPager viewPager) {
		// Clearing first means a repeated call rebuilds the tabs instead of adding a second set.
		tabStrip.removeAllViews();
		this.viewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(new PageListener());
			populateTabStrip();
		}
	}

	/**
	 * Fills a tab view after its title is set; subclasses add to it.
	 */
	protected void bindTab(View tabView, int position) {
	}

	private void populateTabStrip() {
		final PagerAdapter adapter = viewPager.getAdapter();
		// The pager must already have an adapter; pages added later get no tab until setViewPager
		// is called again.
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView;
			TextView titleView;
			if (tabViewLayoutId != 0) {
				tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
				titleView = (TextView) tabView.findViewById(tabViewTextViewId);
			} else {
				titleView = createDefaultTabView();
				tabView = titleView;
			}
			if (distributeEvenly) {
				// Width 0 with weight 1 gives each tab an equal share; three tabs on a 900 px
				// strip get 300 px each.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
				tabView.setLayoutParams(lp);
			}
			titleView.setText(adapter.getPageTitle(i));
			// Called after the title is set, so a subclass sees and may change it.
			bindTab(tabView, i);
			// Copied into a final local so each click listener keeps its own tab's index.
			final int position = i;
			tabView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			tabStrip.addView(tabView);
		}
		// Marks the current page's tab and places the indicator under it with no offset.
		tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0f);
	}

	private TextView createDefaultTabView() {
		TextView textView = new TextView(getContext());
		// 16 dp of padding on every side, converted to pixels for the device.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				getResources().getDisplayMetrics());
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setPadding(padding, padding, padding, padding);
		return textView;
	}

	private class PageListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			tabStrip.onPageScrolled(position, positionOffset);
			View selected = tabStrip.getChildAt(position);
			if (selected != null) {
				// The scroll moves from the selected tab toward the next one; a tab at 300 px, 200
				// px wide, at offset 0.5 scrolls to 400.
				scrollTo(selected.getLeft() + (int) (positionOffset * selected.getWidth()), 0);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Settles the indicator on the chosen tab with no partial offset.
			tabStrip.onPageScrolled(position, 0f);
		}
	}

	/**
	 * The strip of tab views; draws the indicator under the selected one.
	 */
	protected static class TabStrip extends LinearLayout {
		private final Paint paint = new Paint();
		private final int indicatorHeight;
		private TabColorizer colorizer;
		private int selectedPosition;
		private float selectionOffset;

		TabStrip(Context context) {
			super(context);
			// LinearLayout skips onDraw by default; without this the indicator would never be
			// drawn.
			setWillNotDraw(false);
			// The indicator is 3 dp high, converted to pixels.
			indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
		}

		void onPageScrolled(int position, float offset) {
			selectedPosition = position;
			selectionOffset = offset;
			for (int i = 0; i < getChildCount(); i++) {
				// Setting the selected state lets tab views use state-based colours or drawables.
				getChildAt(i).setSelected(i == position);
			}
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			View selected = getChildAt(selectedPosition);
			if (selected == null || colorizer == null) {
				return;
			}
			int left = selected.getLeft();
			int right = selected.getRight();
			View next = getChildAt(selectedPosition + 1);
			// Between pages the indicator slides toward the next tab. Left 0 and right 200, with
			// the next tab at 200 to 400 and offset 0.25, gives a bar from 50 to 250.
			if (next != null && selectionOffset > 0f) {
				left += (int) (selectionOffset * (next.getLeft() - left));
				right += (int) (selectionOffset * (next.getRight() - right));
			}
			paint.setColor(colorizer.getIndicatorColor(selectedPosition));
			// The bar lies along the bottom edge of the strip.
			canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
		}
	}
}
