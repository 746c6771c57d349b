/*
 * Binds the views of ClassesNewsActivity's layout to its fields and clears them again. inject
 * looks up each view by resource id through the ButterKnife Finder and casts it to the field's
 * type, and reset nulls the same seven fields.
 */
package com.et.schcomm.ui.classes;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.AutoLoadListView;
import com.et.schcomm.widget.HeaderView;

public class ClassesNewsActivity$$ViewInjector {
  /**
   * Each lookup passes the source to search and a description naming the target field. The cast on
   * the next line requires the view with that id to be of a compatible class, or a
   * ClassCastException is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final ClassesNewsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (AutoLoadListView) view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipe_container'");
    target.swipe_container = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.class_photo_class_lly, "field 'classLly'");
    target.classLly = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.headerview, "field 'headerview'");
    target.headerview = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.class_photo_spin, "field 'classSpinner'");
    target.classSpinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'sv_no_content'");
    target.sv_no_content = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_classes_work_search, "field 'search'");
    target.search = (TextView) view;
  }

  /**
   * Nulls exactly the fields that inject assigned, so the activity holds none of those views after
   * a reset.
   */
  public static void reset(ClassesNewsActivity target) {
    target.list = null;
    target.swipe_container = null;
    target.classLly = null;
    target.headerview = null;
    target.classSpinner = null;
    target.sv_no_content = null;
    target.search = null;
  }
}
