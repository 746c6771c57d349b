/*
 * setViewPager rebuilds the bar from the pager's adapter. For each page it stacks the selected
 * icon over the normal one in a FrameLayout and resolves both text colours once into arrays. The
 * page-change callbacks then call fade for every tab, moving the two icon alphas in opposite
 * directions and blending the text colour. setViewPager needs the pager to already hold an adapter
 * that also implements FadingTab.
 */
package com.et.schcomm.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom tab bar: per page an icon and the page title, cross-fading from the normal to the
 * selected icon and text colour as the pager scrolls; a tap turns to the page. The pager's
 * adapter must implement FadingTab.
 */
public class FadeTabIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	/** Icons and text colours (resource ids) of each tab, normal and selected. */
	public interface FadingTab {
		int getTabNormalIconResId(int i);

		int getTabSelectIconResId(int i);

		int getTabNormalTextColorResId(int i);

		int getTabSelectTextColorResId(int i);
	}

	private ImageView[] normal, select;
	private TextView[] text;
	private int[] normalColor, selectColor;

	public FadeTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(final ViewPager pager) {
		// Clears the tabs from any earlier call, so the bar always matches the current adapter's
		// page count.
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		FadingTab tabs = (FadingTab) adapter;
		int n = adapter.getCount();
		normal = new ImageView[n];
		select = new ImageView[n];
		text = new TextView[n];
		normalColor = new int[n];
		selectColor = new int[n];
		for (int i = 0; i < n; i++) {
			final int index = i;
			LinearLayout tab = new LinearLayout(getContext());
			tab.setOrientation(VERTICAL);
			tab.setGravity(Gravity.CENTER);
			FrameLayout icons = new FrameLayout(getContext());
			normal[i] = new ImageView(getContext());
			normal[i].setImageResource(tabs.getTabNormalIconResId(i));
			select[i] = new ImageView(getContext());
			select[i].setImageResource(tabs.getTabSelectIconResId(i));
			icons.addView(normal[i]);
			icons.addView(select[i]);
			text[i] = new TextView(getContext());
			text[i].setText(adapter.getPageTitle(i));
			text[i].setGravity(Gravity.CENTER);
			normalColor[i] = getResources().getColor(tabs.getTabNormalTextColorResId(i));
			selectColor[i] = getResources().getColor(tabs.getTabSelectTextColorResId(i));
			tab.addView(icons);
			tab.addView(text[i]);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passing false skips the smooth scroll, so a tap jumps straight to the page.
					pager.setCurrentItem(index, false);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		pager.setOnPageChangeListener(this);
		// Paints the current page as selected at once instead of waiting for the first scroll
		// event.
		onPageSelected(pager.getCurrentItem());
	}

	/** f = 0 shows tab i as normal, 1 as selected. */
	private void fade(int i, float f) {
		normal[i].setAlpha(1 - f);
		select[i].setAlpha(f);
		int a = normalColor[i], b = selectColor[i], c = 0;
		// Blends each of the four 8-bit channels of the ARGB colour on its own and shifts it back
		// into place. For example, halfway (f = 0.5) between channel values 0 and 255 gives
		// round(127.5) = 128.
		for (int s = 0; s < 32; s += 8)
			c |= Math.round(((a >>> s) & 255) * (1 - f) + ((b >>> s) & 255) * f) << s;
		text[i].setTextColor(c);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		// While scrolling from position toward position + 1 by offset d, tab position gets 1 - d,
		// the next tab gets d and every other tab gets 0. At offset 0.25 from page 1, tab 1 gets
		// 0.75 and tab 2 gets 0.25.
		for (int i = 0; i < text.length; i++)
			fade(i, i == position ? 1 - offset : i == position + 1 ? offset : 0);
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < text.length; i++)
			fade(i, i == position ? 1 : 0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
