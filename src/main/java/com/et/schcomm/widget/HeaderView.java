/*
 * Builds the bar in code. The constructor reads the styled attributes, then adds the back button,
 * a weighted title and the four action buttons in that order, and finally recycles the TypedArray.
 * Each button is a padded white TextView whose starting visibility comes from its attribute or
 * default. Back is wired once to a handler that reads backListener at click time, so
 * setOnBackClickListener works whenever it is called, and passing null brings back the finish
 * behaviour.
 */
package com.et.schcomm.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.et.schcomm.R;

/**
 * Title bar: 返回 on the left, the title, then 添加 / 提交 / 发送 / 分享 on the right. Title and
 * initial visibility come from the attributes of declare-styleable HeaderView; each button keeps
 * one listener (the last set wins). Back finishes the host Activity unless a back listener is set.
 */
public class HeaderView extends LinearLayout {
	private final TextView title, back, add, submit, send, share;
	private View.OnClickListener backListener;

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0xFFF08519);
		setMinimumHeight(dp(48));
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeaderView);
		// Back is added first so it sits left of the title, and the order of the button calls
		// fixes the order of the children.
		back = button("返回", a.getBoolean(R.styleable.HeaderView_showBack, true));
		title = new TextView(context);
		title.setText(a.getString(R.styleable.HeaderView_headerTitle));
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setSingleLine();
		title.setGravity(Gravity.CENTER);
		// Zero width with weight 1 makes the title fill the space between back and the buttons on
		// the right.
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		add = button("添加", a.getBoolean(R.styleable.HeaderView_showAdd, false));
		submit = button("提交", a.getBoolean(R.styleable.HeaderView_showSubmit, false));
		send = button("发送", a.getBoolean(R.styleable.HeaderView_showSend, false));
		share = button("分享", a.getBoolean(R.styleable.HeaderView_showShare, false));
		a.recycle();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (backListener != null) {
					backListener.onClick(v);
				} else if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	private TextView button(String text, boolean shown) {
		TextView b = new TextView(getContext());
		b.setText(text);
		b.setTextColor(Color.WHITE);
		b.setTextSize(16);
		b.setPadding(dp(12), dp(12), dp(12), dp(12));
		b.setVisibility(shown ? VISIBLE : GONE);
		addView(b);
		return b;
	}

	private int dp(int v) {
		// Rounds to the nearest pixel: 12 dp at density 2.625 gives 31.5, plus 0.5 is 32.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setOnBackClickListener(View.OnClickListener l) {
		backListener = l;
	}

	public void setOnAddClickListener(View.OnClickListener l) {
		// Sets only the listener; the add button's visibility is controlled separately by
		// setShowAdd.
		add.setOnClickListener(l);
	}

	public void setOnSubmitClickListener(View.OnClickListener l) {
		submit.setOnClickListener(l);
	}

	public void setOnSendClickListener(View.OnClickListener l) {
		send.setOnClickListener(l);
	}

	public void setOnShareClickListener(View.OnClickListener l) {
		share.setOnClickListener(l);
	}

	public void setShowAdd(boolean show) {
		add.setVisibility(show ? VISIBLE : GONE);
	}

	public void setSubmit(boolean show) {
		submit.setVisibility(show ? VISIBLE : GONE);
	}
}
