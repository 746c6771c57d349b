package com.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Stand-in for PickerView's OptionsPopupWindow (a pop-up of up to three linked option wheels): the
 * app only ever fills the first wheel, so this shows one NumberPicker over a 确定 button that hands
 * the picked index to the listener (second and third as 0) and closes.
 */
public class OptionsPopupWindow extends PopupWindow {
	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final NumberPicker picker;
	private OnOptionsSelectListener listener;

	public OptionsPopupWindow(Context context) {
		super(context);
		picker = new NumberPicker(context);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(v -> {
			dismiss();
			if (listener != null && picker.getDisplayedValues() != null) {
				listener.onOptionsSelect(picker.getValue(), 0, 0);
			}
		});
		layout(this, ok, picker);
	}

	/** The pop-up's content, shared with TimePopupWindow: the 确定 button over the picker, on white. */
	static void layout(PopupWindow window, Button ok, View picker) {
		LinearLayout root = new LinearLayout(picker.getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(ok);
		root.addView(picker);
		window.setContentView(root);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setFocusable(true);
	}

	/** Fills the wheel with options1; options2/options3 and linkage are not shown (the app passes null, null, false). */
	public void setPicker(ArrayList<String> options1, ArrayList<ArrayList<String>> options2,
			ArrayList<ArrayList<ArrayList<String>>> options3, boolean linkage) {
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(Math.max(0, options1.size() - 1));
		picker.setDisplayedValues(options1.isEmpty() ? null : options1.toArray(new String[0]));
	}

	/** Unit labels after each wheel; the app passes none. */
	public void setLabels(String label1, String label2, String label3) {
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		picker.setValue(option1);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}
}
