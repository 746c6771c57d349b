/*
 * Binds the detail screen's list, swipe container and empty-content layout from the given source
 * onto the activity's fields, and reset clears them again. Each lookup is required, so a layout
 * missing any of these ids fails during inject.
 */
package com.et.schcomm.ui.growup;

import android.view.View;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class FooterprintDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.growup.FooterprintDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (com.et.schcomm.widget.AutoLoadListView) view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipe'");
    target.swipe = (android.support.v4.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'noContentLayout'");
    target.noContentLayout = (android.widget.LinearLayout) view;
  }

  public static void reset(com.et.schcomm.ui.growup.FooterprintDetailActivity target) {
    target.list = null;
    target.swipe = null;
    target.noContentLayout = null;
  }
}
