/*
 * Wires the fragment's views for ButterKnife: inject looks up each required view by id in the
 * source, casts it into the matching fragment field and attaches listeners that forward to the
 * fragment's click and focus-change methods, and reset nulls those fields again. The two date
 * fields each get both a click and a focus listener, while the search view gets only a click
 * listener and no field.
 */
package com.et.schcomm.ui.growup;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.AutoLoadListView;

public class HealthRemindFragment$$ViewInjector {
  /**
   * The quoted text passed with each lookup names the field and methods that depend on that view,
   * for ButterKnife's error when a required view is absent.
   */
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.growup.HealthRemindFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_remind_health_start_time_et, "field 'startEt', method 'click', and method 'startTimeFocusChange'");
    target.startEt = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.click(p0);
        }
      });
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(android.view.View p0, boolean p1) {
          // The cast holds because this listener is attached only to the view just stored in
          // startEt, which is an EditText.
          target.startTimeFocusChange((android.widget.EditText) p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_remind_health_end_time_et, "field 'endEt', method 'click', and method 'endTimeFocusChange'");
    target.endEt = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.click(p0);
        }
      });
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(android.view.View p0, boolean p1) {
          target.endTimeFocusChange((android.widget.EditText) p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_remind_health_spin, "field 'spinner'");
    target.spinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'noContentLayout'");
    target.noContentLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.fragment_remind_health_list, "field 'list'");
    target.list = (AutoLoadListView) view;
    view = finder.findRequiredView(source, R.id.fragment_remind_health_swipe_container, "field 'swipe'");
    target.swipe = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.fragment_remind_health_search, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View p0) {
          target.click(p0);
        }
      });
  }

  /**
   * Clears only the six view fields; the listeners set by inject stay on the views themselves.
   */
  public static void reset(com.et.schcomm.ui.growup.HealthRemindFragment target) {
    target.startEt = null;
    target.endEt = null;
    target.spinner = null;
    target.noContentLayout = null;
    target.list = null;
    target.swipe = null;
  }
}
