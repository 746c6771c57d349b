/*
 * Binds the views of LifeStudentActivity to its fields and forwards their events to its methods.
 * inject looks up each view in source by id, casts it into the matching field of target, and
 * attaches listeners that call target's click and focus handlers. reset clears the stored view
 * fields. The quoted description passed with each lookup names the field and methods bound to that
 * id.
 */
package com.et.schcomm.ui.growup;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.AutoLoadListView;
import com.et.schcomm.widget.HeaderView;

public class LifeStudentActivity$$ViewInjector {
  /**
   * Views are looked up in a fixed order, and each cast assumes the layout holds that widget type
   * under the id. Both date fields get a click listener and a focus listener, so either event can
   * open the date picker on target.
   */
  public static void inject(ButterKnife.Finder finder, final LifeStudentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipe'");
    target.swipe = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.life_end_time_et, "field 'endEt', method 'click', and method 'endTimeFocusChange'");
    target.endEt = (EditText) view;
    // Click on the end-date field goes to the shared click handler, which switches on the view id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    // Focus changes pass the view as an EditText along with the focus flag, so the focus handler
    // can tell gaining focus from losing it.
    view.setOnFocusChangeListener(
      new android.view.View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(
          android.view.View p0,
          boolean p1
        ) {
          target.endTimeFocusChange((EditText) p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'noContentLayout'");
    target.noContentLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (AutoLoadListView) view;
    view = finder.findRequiredView(source, R.id.headerView, "field 'headerView'");
    target.headerView = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.life_start_time_et, "field 'startEt', method 'click', and method 'startTimeFocusChange'");
    target.startEt = (EditText) view;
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
    // The search button has no field on target and only gets a click listener.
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

  /**
   * Only the six view fields are cleared; the listeners stay attached to their views.
   */
  public static void reset(LifeStudentActivity target) {
    target.swipe = null;
    target.endEt = null;
    target.noContentLayout = null;
    target.list = null;
    target.headerView = null;
    target.startEt = null;
  }
}
