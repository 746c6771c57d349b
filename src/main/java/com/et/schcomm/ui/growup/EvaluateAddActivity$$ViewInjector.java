/*
 * Looks up four views of EvaluateAddActivity's layout by id and stores each one in the matching
 * activity field, cast to Spinner, EditText or HeaderView. reset sets those same fields back to
 * null. inject must run after the layout is set, because every lookup is required and fails with
 * the quoted field name when an id is missing.
 */
package com.et.schcomm.ui.growup;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.HeaderView;

/**
 * Class file injector for EvaluateAddActivity
 */
public class EvaluateAddActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, EvaluateAddActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.evalute_add_class_spin, "field 'classSpin'");
    target.classSpin = (Spinner) view;

    view = finder.findRequiredView(source, R.id.evalute_add_student_spin, "field 'studentSpin'");
    target.studentSpin = (Spinner) view;

    view = finder.findRequiredView(source, R.id.evalute_add_content, "field 'contentEt'");
    target.contentEt = (EditText) view;

    view = finder.findRequiredView(source, R.id.headerView, "field 'headerView'");
    target.headerView = (HeaderView) view;
  }

  public static void reset(EvaluateAddActivity target) {
    target.classSpin = null;
    target.studentSpin = null;
    target.contentEt = null;
    target.headerView = null;
  }
}
