/*
 * Binds the views of the in/out record screen to the activity's fields and wires their listeners,
 * then clears those fields on reset. inject looks up each view by id in source through the finder,
 * casts it to its field's type and assigns it. The two date fields and the search button forward
 * clicks to click, and the date fields also forward focus changes to startTimeFocusChange or
 * endTimeFocusChange. reset nulls the seven fields but leaves the listeners on the views.
 */
package com.et.schcomm.ui.classes;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.AutoLoadListView;
import com.et.schcomm.widget.HeaderView;

public class ClassesInOrOutActivity$$ViewInjector {
  /**
   * source is the object searched for views. The description string in each lookup names the bound
   * field and methods, for the error ButterKnife raises when a required view is absent.
   */
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.classes.ClassesInOrOutActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.class_in_out_spin, "field 'spinner'");
    target.spinner = (Spinner) view;
    // The end date field gets a field binding and two listeners, so both a tap and gaining focus
    // reach the activity.
    view = finder.findRequiredView(source, R.id.class_in_out_end_time_et, "field 'endTime', method 'click', and method 'endTimeFocusChange'");
    target.endTime = (EditText) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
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
          // The view is cast back to EditText because the target method takes that type; it is the
          // same view just bound to endTime.
          target.endTimeFocusChange((EditText) p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.swipe_classes_in_container, "field 'swipe'");
    target.swipe = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.headerview, "field 'headerview'");
    target.headerview = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'sv_no_content'");
    target.sv_no_content = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.classes_in_out_list, "field 'list'");
    target.list = (AutoLoadListView) view;
    view = finder.findRequiredView(source, R.id.class_in_out_start_time_et, "field 'startTime', method 'click', and method 'startTimeFocusChange'");
    target.startTime = (EditText) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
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
          target.startTimeFocusChange((EditText) p0, p1);
        }
      });
    // The search button has no field, only a click listener, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_class_in_out_search, "method 'click'");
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

  /**
   * Clears only the seven fields. The listeners set in inject stay attached to the views.
   */
  public static void reset(com.et.schcomm.ui.classes.ClassesInOrOutActivity target) {
    target.spinner = null;
    target.endTime = null;
    target.swipe = null;
    target.headerview = null;
    target.sv_no_content = null;
    target.list = null;
    target.startTime = null;
  }
}
