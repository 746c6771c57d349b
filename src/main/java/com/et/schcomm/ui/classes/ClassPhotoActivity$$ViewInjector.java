/*
 * Binds the six view fields of ClassPhotoActivity to their views in the activity layout, and
 * clears them again. inject looks up each id in source through the ButterKnife finder, casts the
 * view to the field's declared type and assigns it. reset sets the same six fields back to null,
 * so the activity no longer refers to those views.
 */
package com.et.schcomm.ui.classes;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.HeaderView;

public class ClassPhotoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ClassPhotoActivity target, Object source) {
    View view;
    // findRequiredView gets the field description to use in its error when the id is missing. Each
    // cast assumes the layout declares that id with a matching widget type.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    target.swipeContainer = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.class_photo_spin, "field 'classSpinner'");
    target.classSpinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.class_photo_class_lly, "field 'classLly'");
    target.classLly = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.headerView, "field 'headView'");
    target.headView = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.content_view, "field 'gridview'");
    target.gridview = (GridView) view;
    view = finder.findRequiredView(source, R.id.btn_classes_work_search, "field 'search'");
    target.search = (TextView) view;
  }

  public static void reset(ClassPhotoActivity target) {
    target.swipeContainer = null;
    target.classSpinner = null;
    target.classLly = null;
    target.headView = null;
    target.gridview = null;
    target.search = null;
  }
}
