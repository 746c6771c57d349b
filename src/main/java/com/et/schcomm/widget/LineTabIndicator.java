/*
 * Builds one equal-width title per adapter page and draws a COLOR bar along the bottom edge that
 * slides with the pager's scroll. setViewPager needs a pager that already has its adapter: it
 * fills the row, registers this view as the page listener and colors the current title. After
 * that, onPageScrolled moves the bar and onPageSelected recolors the titles.
 */
package com.et.schcomm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tab titles (the pager adapter's page titles) with an underline that follows the pager's
 * scrolling; a tap on a title turns to its page.
 */
public class LineTabIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	private static final int COLOR = 0xFFF08519, TEXT = 0xFF666666;
	private final Paint paint = new Paint();
	private int position;
	private float offset;

	public LineTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(COLOR);
	}

	public void setViewPager(final ViewPager pager) {
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// 12dp converted to pixels, used as the top and bottom padding of each title.
		int p = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, p, 0, p);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			// Width 0 with weight 1 gives every title the same share of the row, which
			// dispatchDraw relies on when it divides the width by the child count.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		pager.setOnPageChangeListener(this);
		position = pager.getCurrentItem();
		onPageSelected(position);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() == 0)
			return;
		// With a 500px row of 5 tabs, w is 100; page 1 scrolled halfway (offset 0.5) puts the bar
		// from 150 to 250, and it is 3dp tall.
		float w = getWidth() / (float) getChildCount(), x = (position + offset) * w;
		canvas.drawRect(x, getHeight() - 3 * getResources().getDisplayMetrics().density, x + w, getHeight(), paint);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		this.position = position;
		this.offset = offset;
		invalidate();
	}

	@Override
	public void onPageSelected(int selected) {
		for (int i = 0; i < getChildCount(); i++)
			((TextView) getChildAt(i)).setTextColor(i == selected ? COLOR : TEXT);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
