/*
 * Looks up the four views of SchoolDailyFoodActivity by id in source and casts each into its
 * matching field: the panel shown when there is no content, the swipe-refresh container, the
 * header and the auto-loading list. reset nulls the same four fields. Each lookup uses
 * findRequiredView, so a layout missing any id fails the whole injection instead of leaving a
 * field null.
 */
package com.et.schcomm.ui.school;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.AutoLoadListView;
import com.et.schcomm.widget.HeaderView;

public class SchoolDailyFoodActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SchoolDailyFoodActivity target, Object source) {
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

  public static void reset(SchoolDailyFoodActivity target) {
    target.sv_no_content = null;
    target.swipe_container = null;
    target.headerview = null;
    target.list = null;
  }
}
