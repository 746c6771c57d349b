/*
 * Finds the empty-state layout, swipe-refresh container, header and auto-loading list of a
 * ClassesFindMessageActivity by resource ID through the finder, and stores each in the activity's
 * field of that type. reset sets those four fields back to null. The quoted names identify the
 * field in the finder's error when a required view is missing.
 */
package com.et.schcomm.ui.classes;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.AutoLoadListView;
import com.et.schcomm.widget.HeaderView;

public class ClassesFindMessageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.classes.ClassesFindMessageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'sv_no_content'");
    target.sv_no_content = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipe_container'");
    target.swipe_container = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.headerview, "field 'headerview'");
    target.headerview = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (AutoLoadListView) view;
  }

  public static void reset(com.et.schcomm.ui.classes.ClassesFindMessageActivity target) {
    target.sv_no_content = null;
    target.swipe_container = null;
    target.headerview = null;
    target.list = null;
  }
}
