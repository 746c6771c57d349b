/*
 * Binds and clears the three views of the school album screen. inject finds each required view by
 * id in source and casts it to the field's type, and reset nulls them. The grid field is bound
 * from the content_view id rather than an id named after it.
 */
package com.et.schcomm.ui.school;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.HeaderView;

public class SchoolPhotoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.school.SchoolPhotoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_view, "field 'gridview'");
    target.gridview = (GridView) view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    target.swipeContainer = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.headerView, "field 'headView'");
    target.headView = (HeaderView) view;
  }

  public static void reset(com.et.schcomm.ui.school.SchoolPhotoActivity target) {
    target.gridview = null;
    target.swipeContainer = null;
    target.headView = null;
  }
}
