package com.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for PickerView's TimePopupWindow (a date/time picker pop-up): a DatePicker over a
 * 确定 button that hands the picked day (at 00:00) to the listener and closes. The app only uses
 * {@link Type#YEAR_MONTH_DAY}; every type shows the day picker.
 */
public class TimePopupWindow extends PopupWindow {
	public enum Type { ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN }

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final DatePicker datePicker;
	private OnTimeSelectListener listener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		datePicker = new DatePicker(context);
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(v -> {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			dismiss();
			if (listener != null) {
				listener.onTimeSelect(c.getTime());
			}
		});
		OptionsPopupWindow.layout(this, ok, datePicker);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.listener = listener;
	}

	/** Shows the picker set to date. */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		showAtLocation(parent, gravity, x, y);
	}
}
