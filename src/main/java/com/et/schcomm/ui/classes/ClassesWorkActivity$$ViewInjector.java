/*
 * Binds the timetable screen's spinner, empty-content layout, list and search button into the
 * activity's fields, and routes the button's clicks to the activity's click method; reset sets
 * those four fields back to null.
 */
package com.et.schcomm.ui.classes;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class ClassesWorkActivity$$ViewInjector
{
	/**
	 * Each lookup uses findRequiredView, so inject has to run after the layout is set; if an id is
	 * absent, ButterKnife fails with the quoted field name in the message.
	 */
	public static void inject(final ButterKnife.Finder finder, final com.et.schcomm.ui.classes.ClassesWorkActivity target,
			Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.classes_spinner, "field 'classSpin'");
		target.classSpin = (Spinner) view;
		view = finder.findRequiredView(source, R.id.sv_no_content, "field 'sv_no_content'");
		target.sv_no_content = (LinearLayout) view;
		view = finder.findRequiredView(source, R.id.classes_list, "field 'list'");
		target.list = (ListView) view;
		view = finder.findRequiredView(source, R.id.btn_classes_work_search, "field 'btn_classes_work_search' and method 'click'");
		target.btn_classes_work_search = (TextView) view;
		// The listener holds the target, so a tap after reset still calls click on the same
		// activity.
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(
					android.view.View clickedView)
			{
				target.click(clickedView);
			}
		});
	}

	public static void reset(com.et.schcomm.ui.classes.ClassesWorkActivity target)
	{
		target.classSpin = null;
		target.sv_no_content = null;
		target.list = null;
		target.btn_classes_work_search = null;
	}
}
