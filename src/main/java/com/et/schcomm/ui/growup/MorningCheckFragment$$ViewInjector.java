/*
 * Binds the views of a MorningCheckFragment layout to the fragment's fields and routes their
 * events to its handlers. inject looks up each view by id through the Finder in source, casts it
 * and stores it on target. It then attaches click and focus listeners that forward to
 * target.click, startTimeFocusChange and endTimeFocusChange. reset nulls the stored fields again.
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

public class MorningCheckFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MorningCheckFragment target, Object source) {
    View view;
    // findRequiredView fails if the id is absent; the quoted text names the binding for that error
    // report.
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'sv_no_content'");
    target.sv_no_content = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.class_photo_spin, "field 'classSpin'");
    target.classSpin = (Spinner) view;
    // The start field gets both a click and a focus listener, so one tap can reach click and also
    // startTimeFocusChange, and both open the date picker.
    view = finder.findRequiredView(source, R.id.morningcheck_start_time_et, "field 'startTime', method 'click', and method 'startTimeFocusChange'");
    target.startTime = (EditText) view;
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
      new android.view.View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          // The cast holds because this same view was already stored as an EditText above.
          target.startTimeFocusChange((android.widget.EditText) p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (AutoLoadListView) view;
    // The end field gets the same click-plus-focus pair as the start field.
    view = finder.findRequiredView(source, R.id.morningcheck_end_time_et, "field 'endTime', method 'click', and method 'endTimeFocusChange'");
    target.endTime = (EditText) view;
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
      new android.view.View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          target.endTimeFocusChange((android.widget.EditText) p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipe_container'");
    target.swipe_container = (SwipeRefreshLayout) view;
    // The search button is bound only to click and has no field, so reset has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.btn_classes_work_search, "method 'click'");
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
   * Only the six view fields are nulled; the listeners stay attached to the views.
   */
  public static void reset(MorningCheckFragment target) {
    target.sv_no_content = null;
    target.classSpin = null;
    target.startTime = null;
    target.list = null;
    target.endTime = null;
    target.swipe_container = null;
  }
}
