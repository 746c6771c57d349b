/*
 * Binds the activity's views and click handling. inject looks up each view by id in source through
 * the finder, stores it in the matching field of the target activity and, for the thirteen input
 * fields, attaches a listener that forwards the click to target.action with the clicked view. The
 * header view is stored but gets no listener. reset sets the same fourteen fields back to null.
 * inject must therefore run after the layout is set and before any of these fields is read, and
 * reset undoes its field assignments.
 */
package com.et.schcomm.ui.classes;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.HeaderView;

public class ClassesWorkWriteActivity$$ViewInjector {
  /**
   * findRequiredView fails with an error built from the quoted description when the id is not
   * found in source, so a layout lacking any of these ids stops injection at that view. The cast
   * after each lookup throws ClassCastException if the view has another type. Fields assigned
   * before a failure stay set.
   */
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.classes.ClassesWorkWriteActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_classes_work_afternoon_4, "field \'et_classes_work_afternoon_4\' and method \'action\'");
    // The shared view variable holds each lookup only until the next one. The field and the
    // listener are both set from it before it is reused, so each listener lands on its own view.
    target.et_classes_work_afternoon_4 = (EditText) view;
    // Every listener captures the same final target and passes on the clicked view, so action has
    // to tell the fields apart by the view's id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_classes_work_afternoon_1, "field \'et_classes_work_afternoon_1\' and method \'action\'");
    target.et_classes_work_afternoon_1 = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_classes_work_morning_2, "field \'et_classes_work_morning_2\' and method \'action\'");
    target.et_classes_work_morning_2 = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    // This is the only lookup without a listener; header clicks are wired by the activity itself.
    target.headerView = (HeaderView) finder.findRequiredView(source, R.id.headerview, "field \'headerView\'");
    view = finder.findRequiredView(source, R.id.et_classes_work_class, "field \'et_classes_work_class\' and method \'action\'");
    target.et_classes_work_class = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_classes_work_morning_3, "field \'et_classes_work_morning_3\' and method \'action\'");
    target.et_classes_work_morning_3 = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_classes_work_time_end, "field \'et_classes_work_time_end\' and method \'action\'");
    target.et_classes_work_time_end = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_classes_work_time_start, "field \'et_classes_work_time_start\' and method \'action\'");
    target.et_classes_work_time_start = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_classes_work_morning_1, "field \'et_classes_work_morning_1\' and method \'action\'");
    target.et_classes_work_morning_1 = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_classes_work_afternoon_3, "field \'et_classes_work_afternoon_3\' and method \'action\'");
    target.et_classes_work_afternoon_3 = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_classes_work_morning_4, "field \'et_classes_work_morning_4\' and method \'action\'");
    target.et_classes_work_morning_4 = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_classes_work_afternoon_2, "field \'et_classes_work_afternoon_2\' and method \'action\'");
    target.et_classes_work_afternoon_2 = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_classes_work_term, "field \'et_classes_work_term\' and method \'action\'");
    target.et_classes_work_term = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_classes_work_week, "field \'et_classes_work_week\' and method \'action\'");
    target.et_classes_work_week = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
  }

  /**
   * Clears every field that inject assigns, so the activity stops holding its views. The listeners
   * attached in inject stay on the views and still refer to target.
   */
  public static void reset(com.et.schcomm.ui.classes.ClassesWorkWriteActivity target) {
    target.et_classes_work_afternoon_4 = null;
    target.et_classes_work_afternoon_1 = null;
    target.et_classes_work_morning_2 = null;
    target.headerView = null;
    target.et_classes_work_class = null;
    target.et_classes_work_morning_3 = null;
    target.et_classes_work_time_end = null;
    target.et_classes_work_time_start = null;
    target.et_classes_work_morning_1 = null;
    target.et_classes_work_afternoon_3 = null;
    target.et_classes_work_morning_4 = null;
    target.et_classes_work_afternoon_2 = null;
    target.et_classes_work_term = null;
    target.et_classes_work_week = null;
  }
}
