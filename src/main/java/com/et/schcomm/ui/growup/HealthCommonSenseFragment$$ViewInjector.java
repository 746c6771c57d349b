/*
 * Binds the views of a HealthCommonSenseFragment's layout to its fields and hooks up its event
 * handlers. inject finds each required view by id in source and casts it into the matching field.
 * On the two date fields it sends clicks to click and focus changes to the start or end handler,
 * and the search button gets click alone. reset nulls the seven view fields so the fragment no
 * longer holds the released layout; it leaves the listeners on the views in place.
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

public class HealthCommonSenseFragment$$ViewInjector {
  /**
   * Each findRequiredView call resolves one id against source; the description string names the
   * field and methods, and it is used in the error raised when the id is absent from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final HealthCommonSenseFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_growup_health_coomon_sense_evaluate_spin, "field 'spinner'");
    target.spinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'noContentLayout'");
    target.noContentLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.fragment_growup_health_coomon_sense_swipe_container, "field 'swipe'");
    target.swipe = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.fragment_growup_health_coomon_sense_evaluate_name_et, "field 'nameEt'");
    target.nameEt = (EditText) view;
    view = finder.findRequiredView(source, R.id.fragment_growup_health_coomon_sense_list, "field 'list'");
    target.list = (AutoLoadListView) view;
    // One lookup of the end-date view serves three bindings: the endEt field, the shared click
    // handler and the end-date focus handler.
    view = finder.findRequiredView(source, R.id.fragment_growup_health_coomon_sense_evaluate_end_time_et, "field 'endEt', method 'click', and method 'endTimeFocusChange'");
    target.endEt = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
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
          // The cast to EditText holds because this listener sits on the same view that was
          // already cast into endEt.
          target.endTimeFocusChange((android.widget.EditText) p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.fragment_growup_health_coomon_sense_evaluate_start_time_et, "field 'startEt', method 'click', and method 'startTimeFocusChange'");
    target.startEt = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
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
    // The search button has no field; it is looked up only so it can receive the shared click
    // handler.
    view = finder.findRequiredView(source, R.id.fragment_growup_health_coomon_sense_evaluate_search, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.click(p0);
        }
      });
  }

  /**
   * Only fields are cleared here; the listeners set in inject still point at target until the
   * views themselves are gone.
   */
  public static void reset(HealthCommonSenseFragment target) {
    target.spinner = null;
    target.noContentLayout = null;
    target.swipe = null;
    target.nameEt = null;
    target.list = null;
    target.endEt = null;
    target.startEt = null;
  }
}
