/*
 * Binds the three views of the daily-food write screen. inject looks up each required view by
 * resource id and casts it into the activity's field, and reset sets the same three fields back to
 * null.
 */
package com.et.schcomm.ui.school;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.HeaderView;

public class SchoolDailyFoodWriteActivity$$ViewInjector
{

	/**
	 * ButterKnife's findRequiredView uses the description string to name the field when the id is
	 * missing from the layout. Each cast fails if the view found has a different type.
	 */
	public static void inject(ButterKnife.Finder finder, SchoolDailyFoodWriteActivity target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.et_school_dailyfood_write_content, "field 'et_school_dailyfood_write_content'");
		target.et_school_dailyfood_write_content = (EditText)view;
		view = finder.findRequiredView(source, R.id.headerview, "field 'headview'");
		target.headview = (HeaderView)view;
		view = finder.findRequiredView(source, R.id.et_school_dailyfood_write_time, "field 'et_school_dailyfood_write_time'");
		target.et_school_dailyfood_write_time = (EditText)view;
	}

	public static void reset(SchoolDailyFoodWriteActivity target)
	{
		target.et_school_dailyfood_write_content = null;
		target.headview = null;
		target.et_school_dailyfood_write_time = null;
	}
}
