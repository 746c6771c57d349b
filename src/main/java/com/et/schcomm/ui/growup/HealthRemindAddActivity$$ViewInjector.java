/*
 * Binds the add-remind screen's five view fields by resource id. inject looks up each view in
 * source through the finder and casts it to the field's type, and reset sets the same fields back
 * to null. Each view is looked up as required, so the quoted field name tells which binding failed
 * when an id is missing from the layout.
 */
package com.et.schcomm.ui.growup;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.HeaderView;

public class HealthRemindAddActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HealthRemindAddActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.remind_add_teacher_spin, "field 'teacherSpin'");
    target.teacherSpin = (Spinner) view;
    view = finder.findRequiredView(source, R.id.remind_add_content, "field 'contentEt'");
    target.contentEt = (EditText) view;
    view = finder.findRequiredView(source, R.id.headerView, "field 'headerView'");
    target.headerView = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.remind_time, "field 'timeTv'");
    target.timeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.remind_add_student_spin, "field 'studentSpin'");
    target.studentSpin = (Spinner) view;
  }

  public static void reset(HealthRemindAddActivity target) {
    target.teacherSpin = null;
    target.contentEt = null;
    target.headerView = null;
    target.timeTv = null;
    target.studentSpin = null;
  }
}
