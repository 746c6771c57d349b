/*
 * Attaches the receive fragment's empty-state layout, refresh container and list to the target,
 * finding each by ID under source. findRequiredView throws if any of them is missing. reset sets
 * those three fields back to null.
 */
package com.et.schcomm.ui.school;

import android.view.View;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class TeacherReceiveFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.et.schcomm.ui.school.TeacherReceiveFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'sv_no_content'");
    target.sv_no_content = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipe_container'");
    target.swipe_container = (android.support.v4.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (com.et.schcomm.widget.AutoLoadListView) view;
  }

  public static void reset(com.et.schcomm.ui.school.TeacherReceiveFragment target) {
    target.sv_no_content = null;
    target.swipe_container = null;
    target.list = null;
  }
}
