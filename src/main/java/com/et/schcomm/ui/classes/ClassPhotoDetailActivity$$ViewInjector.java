/*
 * Looks up the grid, header and swipe-refresh views of a ClassPhotoDetailActivity by resource ID
 * through the given finder and assigns each to its field, cast to that field's type. The quoted
 * field names are what the finder reports when a required view cannot be found.
 */
package com.et.schcomm.ui.classes;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.HeaderView;

public class ClassPhotoDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.classes.ClassPhotoDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_view, "field 'gridview'");
    target.gridview = (GridView) view;
    view = finder.findRequiredView(source, R.id.headerView, "field 'headView'");
    target.headView = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeContainer'");
    target.swipeContainer = (SwipeRefreshLayout) view;
  }

  /**
   * Sets every bound field back to null so the activity stops holding the views.
   */
  public static void reset(com.et.schcomm.ui.classes.ClassPhotoDetailActivity target) {
    target.gridview = null;
    target.headView = null;
    target.swipeContainer = null;
  }
}
