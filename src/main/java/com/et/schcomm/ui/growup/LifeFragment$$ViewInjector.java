/*
 * Binds LifeFragment's four view fields by looking up their ids in the given source with
 * findRequiredView, which fails if a view is missing, and routes clicks on the search view to
 * target.click. reset nulls those four fields so the fragment no longer holds views once they are
 * released.
 */
package com.et.schcomm.ui.growup;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.AutoLoadListView;

public class LifeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.growup.LifeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'noContentLayout'");
    target.noContentLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipe'");
    target.swipe = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.life_spin, "field 'spinner'");
    target.spinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (AutoLoadListView) view;
    // The search view is looked up only to attach the click listener, so no field keeps it and
    // reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.life_search, "method 'click'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
  }

  public static void reset(com.et.schcomm.ui.growup.LifeFragment target) {
    target.noContentLayout = null;
    target.swipe = null;
    target.spinner = null;
    target.list = null;
  }
}
