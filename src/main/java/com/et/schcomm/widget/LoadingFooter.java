package com.et.schcomm.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Footer row of AutoLoadListView: empty while Idle, a spinner with 正在加载… while Loading and
 * 没有更多了 at TheEnd.
 */
public class LoadingFooter {
	public enum State {
		Idle, Loading, TheEnd
	}

	private final LinearLayout view;
	private final ProgressBar progress;
	private final TextView text;
	private State state = State.Idle;

	public LoadingFooter(Context context) {
		view = new LinearLayout(context);
		view.setGravity(Gravity.CENTER);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		text = new TextView(context);
		int p = (int) (12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(p, p, p, p);
		view.addView(progress);
		view.addView(text);
		setState(State.Idle);
	}

	public View getView() {
		return view;
	}

	public State getState() {
		return state;
	}

	/** Idle hides both children, so the row takes no height. */
	public void setState(State state) {
		this.state = state;
		progress.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
		text.setVisibility(state == State.Idle ? View.GONE : View.VISIBLE);
		text.setText(state == State.Loading ? "正在加载…" : "没有更多了");
	}
}
