/*
 * Wires HealthFragment's views and listeners from a layout source. inject looks up each view by
 * resource id and casts it into the matching fragment field. It also attaches click and focus
 * listeners that pass events on to the fragment's handler methods. reset clears the stored view
 * fields afterwards. Each date field gets both a click and a focus listener, while the search
 * button only gets a click listener and so has no field to clear.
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

public class HealthFragment$$ViewInjector {
  /**
   * Each findRequiredView call fails, naming the quoted field and method description, when the id
   * is not in source, so every view listed here must exist in the layout passed in.
   */
  public static void inject(ButterKnife.Finder finder, final HealthFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipe_container'");
    target.swipe_container = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.health_start_time_et, "field 'startTimeEt', method 'click', and method 'startTimeFocusChange'");
    target.startTimeEt = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          // The view is cast to EditText because the fragment's focus handler takes that type;
          // only the two date fields get a focus listener.
          target.startTimeFocusChange((EditText) p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.health_end_time_et, "field 'endTimeEt', method 'click', and method 'endTimeFocusChange'");
    target.endTimeEt = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          target.endTimeFocusChange((EditText) p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.health_name_et, "field 'nameEt'");
    target.nameEt = (EditText) view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (AutoLoadListView) view;
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'sv_no_content'");
    target.sv_no_content = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.health_spin, "field 'spinner'");
    target.spinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.health_search, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.click(p0);
        }
      });
  }

  /**
   * Nulls the seven view fields that inject set; the listeners attached in inject stay on the
   * views themselves.
   */
  public static void reset(HealthFragment target) {
    target.swipe_container = null;
    target.startTimeEt = null;
    target.endTimeEt = null;
    target.nameEt = null;
    target.list = null;
    target.sv_no_content = null;
    target.spinner = null;
  }
}
