/*
 * Binds the school introduction screen's views. inject casts the required WebView and TextView
 * found by id into the activity's fields, and reset sets both fields back to null.
 */
package com.et.schcomm.ui.school;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class SchoolIntroduceActivity$$ViewInjector
{

	public static void inject(ButterKnife.Finder finder, SchoolIntroduceActivity target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
		target.webView = (WebView)view;
		view = finder.findRequiredView(source, R.id.school_content, "field 'schoolContent'");
		target.schoolContent = (TextView)view;
	}

	public static void reset(SchoolIntroduceActivity target)
	{
		target.webView = null;
		target.schoolContent = null;
	}
}
