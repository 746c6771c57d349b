/*
 * Draws the 27 index entries evenly down the view and maps touches to them. The listener hears a
 * letter only when the touched entry changes, and the highlight clears when the finger lifts or
 * the gesture is cancelled.
 */
package com.et.schcomm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Side index "#", "A".."Z": touching or sliding over it reports each letter reached.
 */
public class MyLetterListView extends View {
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private int chosen = -1;

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight() / (float) LETTERS.length();
		// Glyphs take 80% of a slot's height, capped at 14sp, so a short view shrinks the letters
		// instead of overlapping them.
		paint.setTextSize(Math.min(h * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < LETTERS.length(); i++) {
			String s = LETTERS.substring(i, i + 1);
			paint.setColor(i == chosen ? 0xFFF08519 : Color.DKGRAY);
			canvas.drawText(s, (getWidth() - paint.measureText(s)) / 2, h * i + h * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps y to a slot and clamps it, so touches above or below the view still give # or Z; at
		// 540px high, y = 100 gives 100/540*27 = 5, which is E.
		int i = Math.max(0, Math.min(LETTERS.length() - 1, (int) (event.getY() / getHeight() * LETTERS.length())));
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
			setBackgroundColor(Color.TRANSPARENT);
		} else {
			setBackgroundColor(0x22000000);
			if (i != chosen) {
				chosen = i;
				if (listener != null)
					listener.onTouchingLetterChanged(LETTERS.substring(i, i + 1));
			}
		}
		invalidate();
		// Returning true keeps the move and up events of the gesture coming to this view.
		return true;
	}
}
