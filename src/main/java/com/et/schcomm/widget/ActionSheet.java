/*
 * Builds a dialog of plain Buttons anchored to the bottom of the screen from arguments that
 * Builder stores in a Bundle, and reports taps to an ActionSheetListener. The cancel flag starts
 * true and is cleared only by a title tap. That lets onDismiss tell a choice apart from any other
 * way of closing.
 */
package com.et.schcomm.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Bottom sheet of buttons: the other titles in order, then the cancel button. A support
 * DialogFragment shown through the FragmentManager given to createBuilder. The listener gets the
 * 0-based index of the title tapped, then onDismiss (isCancel when closed by cancel, back or a touch
 * outside).
 */
public class ActionSheet extends DialogFragment {
	public interface ActionSheetListener {
		void onDismiss(ActionSheet actionSheet, boolean isCancel);

		void onOtherButtonClick(ActionSheet actionSheet, int index);
	}

	private ActionSheetListener listener;
	/**
	 * Stays true unless a title button is tapped, and onDismiss passes it on as isCancel.
	 */
	private boolean cancel = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout box = new LinearLayout(getActivity());
		box.setOrientation(LinearLayout.VERTICAL);
		String[] titles = args.getStringArray("titles");
		// The loop runs one past the titles. Indexes 0 to length-1 are titles, and the last button
		// (i == length) is cancel. With two titles, buttons 0 and 1 report their index, and button
		// 2 only dismisses.
		for (int i = 0; i <= titles.length; i++) {
			final int index = i;
			Button b = new Button(getActivity());
			b.setText(i < titles.length ? titles[i] : args.getString("cancel"));
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (index < titles.length) {
						// The flag is cleared before the listener call and before dismiss, so the
						// onDismiss that follows reports isCancel as false.
						cancel = false;
						if (listener != null)
							listener.onOtherButtonClick(ActionSheet.this, index);
					}
					dismiss();
				}
			});
			box.addView(b);
		}
		dialog.setContentView(box);
		// If setCancelableOnTouchOutside was never called, the missing "outside" key reads as
		// false.
		dialog.setCanceledOnTouchOutside(args.getBoolean("outside"));
		// Gravity and size are set on the window after the content, which pins the sheet to the
		// bottom at full width.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Runs on every close, including after a title tap's onOtherButtonClick.
		if (listener != null)
			listener.onDismiss(this, cancel);
	}

	/** Collects the sheet's settings; show() adds it to the FragmentManager. */
	public static class Builder {
		private final FragmentManager fragmentManager;
		/**
		 * Starts with 取消 as the cancel title and an empty title array, so a sheet built with no
		 * setters shows only the cancel button.
		 */
		private final Bundle args = new Bundle();
		private ActionSheetListener listener;

		Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
			args.putString("cancel", "取消");
			args.putStringArray("titles", new String[0]);
		}

		public Builder setCancelButtonTitle(String title) {
			args.putString("cancel", title);
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			args.putStringArray("titles", titles);
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			args.putBoolean("outside", cancelable);
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		public ActionSheet show() {
			ActionSheet sheet = new ActionSheet();
			sheet.setArguments(args);
			// The listener is stored on the instance rather than in the Bundle, and it is set
			// before show so it is ready when the dialog is built.
			sheet.listener = listener;
			// Every sheet is added under the same tag, actionSheet, in the given FragmentManager.
			sheet.show(fragmentManager, "actionSheet");
			return sheet;
		}
	}
}
