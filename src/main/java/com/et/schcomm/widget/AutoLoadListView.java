package com.et.schcomm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Paged list: when the last row shows while the footer is Idle and the list has rows, the footer
 * turns Loading and onLoadNext fires once; callers set Idle or TheEnd after each page.
 */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnLoadNextListener {
		void onLoadNext();
	}

	private final LoadingFooter footer;
	private OnLoadNextListener listener;

	public AutoLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new LoadingFooter(context);
		// Not selectable, so item clicks never report the footer's position.
		addFooterView(footer.getView(), null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadNextListener(OnLoadNextListener listener) {
		this.listener = listener;
	}

	public void setState(LoadingFooter.State state) {
		footer.setState(state);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (listener != null && footer.getState() == LoadingFooter.State.Idle && first + visible >= total
				&& total > getHeaderViewsCount() + getFooterViewsCount()) {
			footer.setState(LoadingFooter.State.Loading);
			listener.onLoadNext();
		}
	}
}
