/*
 * Looks up the list, the swipe container and the no-content panel in the fragment's inflated
 * layout, casts each one into the matching TeacherSendFragment field, and clears all three in
 * reset.
 */
package com.et.schcomm.ui.school;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.AutoLoadListView;

public class TeacherSendFragment$$ViewInjector {
  /**
   * findRequiredView fails and names the quoted field when an id is missing, so a layout without
   * list, swipe_container or sv_no_content cannot be injected.
   */
  public static void inject(ButterKnife.Finder finder, final TeacherSendFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (AutoLoadListView) view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipe_container'");
    target.swipe_container = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'sv_no_content'");
    target.sv_no_content = (LinearLayout) view;
  }

  /**
   * Sets the three view fields back to null so the fragment stops holding its views.
   */
  public static void reset(TeacherSendFragment target) {
    target.list = null;
    target.swipe_container = null;
    target.sv_no_content = null;
  }
}
