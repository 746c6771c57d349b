/*
 * Binds the views of an EvaluateFragment layout to its fields and routes their click and focus
 * events to its handler methods. inject looks each view up by id through the Finder, casts it to
 * the field's type and assigns it, and attaches listeners that forward to click,
 * startTimeFocusChange and endTimeFocusChange. reset nulls every field that inject assigned, so
 * the fragment no longer holds the views.
 */
package com.et.schcomm.ui.growup;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class EvaluateFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EvaluateFragment target, Object source) {
    View view;
    // findRequiredView throws if the id is not in the layout, and the description string names the
    // bindings that need this view for that error message.
    view = finder.findRequiredView(source, R.id.evaluate_start_time_et, "field 'startEt', method 'click', and method 'startTimeFocusChange'");
    target.startEt = (EditText) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view.setOnFocusChangeListener(
      new android.view.View.OnFocusChangeListener() {
        @Override public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          // The cast to EditText matches the handler's parameter type, and the view passed in is
          // the same one assigned to startEt.
          target.startTimeFocusChange((android.widget.EditText) p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (com.et.schcomm.widget.AutoLoadListView) view;
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'noContentLayout'");
    target.noContentLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.evaluate_end_time_et, "field 'endEt', method 'click', and method 'endTimeFocusChange'");
    target.endEt = (EditText) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view.setOnFocusChangeListener(
      new android.view.View.OnFocusChangeListener() {
        @Override public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          target.endTimeFocusChange((android.widget.EditText) p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.evaluate_name_et, "field 'nameEt'");
    target.nameEt = (EditText) view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipe'");
    target.swipe = (android.support.v4.widget.SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.evaluate_spin, "field 'spinner'");
    target.spinner = (android.widget.Spinner) view;
    // The search button gets a click listener but no field, so the shared click method has to tell
    // it apart from the date fields by view id.
    view = finder.findRequiredView(source, R.id.evaluate_search, "method 'click'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.click(p0);
        }
      });
  }

  /**
   * Only the field references are cleared here; the listeners attached in inject stay on the
   * views.
   */
  public static void reset(EvaluateFragment target) {
    target.startEt = null;
    target.list = null;
    target.noContentLayout = null;
    target.endEt = null;
    target.nameEt = null;
    target.swipe = null;
    target.spinner = null;
  }
}
