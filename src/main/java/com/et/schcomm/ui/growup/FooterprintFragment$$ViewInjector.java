/*
 * Binds the footprint fragment's swipe container, spinner, list and empty-content layout from the
 * inflated view onto its fields, and routes clicks on the search view to click. Every lookup is
 * required, so a missing id fails during inject. reset clears the four fields but leaves the click
 * listener on the search view in place.
 */
package com.et.schcomm.ui.growup;

import android.view.View;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class FooterprintFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.growup.FooterprintFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipe'");
    target.swipe = (android.support.v4.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.footerprint_spin, "field 'spinner'");
    target.spinner = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (com.et.schcomm.widget.AutoLoadListView) view;
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'noContentLayout'");
    target.noContentLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.footerprint_search, "method 'click'");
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

  public static void reset(com.et.schcomm.ui.growup.FooterprintFragment target) {
    target.swipe = null;
    target.spinner = null;
    target.list = null;
    target.noContentLayout = null;
  }
}
