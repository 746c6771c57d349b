/*
 * Binds the four views of the news details screen to the activity's fields and later clears them.
 * inject looks up each view by id through the finder, which reports the quoted field description
 * when a required view is missing, then casts it to the field's declared type.
 */
package com.et.schcomm.ui.classes;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.HeaderView;

/**
 * Injector for com.et.schcomm.ui.classes.ClassesNewsDetailsActivity.
 */
public class ClassesNewsDetailsActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final ClassesNewsDetailsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerview, "field 'headerView'");
    target.headerView = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.tv_school_news_details_time, "field 'time'");
    target.time = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_school_news_details_title, "field 'title'");
    target.title = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_school_news_details_content, "field 'contentEt'");
    target.contentEt = (EditText) view;
  }

  /**
   * Sets every field that inject filled back to null, so the activity no longer holds references
   * to these views.
   */
  public static void reset(ClassesNewsDetailsActivity target) {
    target.headerView = null;
    target.time = null;
    target.title = null;
    target.contentEt = null;
  }
}
