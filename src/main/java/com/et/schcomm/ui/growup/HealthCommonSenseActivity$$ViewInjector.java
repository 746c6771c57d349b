/*
 * Binds the activity's views and listeners in one pass. inject looks up each view in source by its
 * resource id and casts it into a field of target. It also routes clicks on the two date fields
 * and the search button to target.click, and focus changes on the date fields to their focus
 * handlers. reset clears the fields again but leaves the listeners on the views.
 */
package com.et.schcomm.ui.growup;

import android.view.View;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class HealthCommonSenseActivity$$ViewInjector {
  /**
   * findRequiredView fails with the given description when the id is missing from source. One
   * local view variable is reused, so each view's listeners are attached right after its own
   * lookup, before the variable is reassigned.
   */
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.growup.HealthCommonSenseActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (com.et.schcomm.widget.AutoLoadListView) view;
    view = finder.findRequiredView(source, R.id.evaluate_name_et, "field 'nameEt'");
    target.nameEt = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.headerView, "field 'headerView'");
    target.headerView = (com.et.schcomm.widget.HeaderView) view;
    view = finder.findRequiredView(source, R.id.evaluate_end_time_et, "field 'endEt', method 'click', and method 'endTimeFocusChange'");
    target.endEt = (android.widget.EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          // The cast holds because this listener is attached to the same view that was just cast
          // to EditText for endEt.
          target.endTimeFocusChange((android.widget.EditText) p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipe'");
    target.swipe = (android.support.v4.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.evaluate_spin, "field 'spinner'");
    target.spinner = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.evaluate_start_time_et, "field 'startEt', method 'click', and method 'startTimeFocusChange'");
    target.startEt = (android.widget.EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          target.startTimeFocusChange((android.widget.EditText) p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'noContentLayout'");
    target.noContentLayout = (android.widget.LinearLayout) view;
    // The search button has no field, so only its click listener is bound and reset does not touch
    // it.
    view = finder.findRequiredView(source, R.id.evaluate_search, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
  }
  /**
   * Nulls all eight bound fields. Listeners already set on the views stay in place.
   */
  public static void reset(com.et.schcomm.ui.growup.HealthCommonSenseActivity target) {
    target.list = null;
    target.nameEt = null;
    target.headerView = null;
    target.endEt = null;
    target.swipe = null;
    target.spinner = null;
    target.startEt = null;
    target.noContentLayout = null;
  }
}
