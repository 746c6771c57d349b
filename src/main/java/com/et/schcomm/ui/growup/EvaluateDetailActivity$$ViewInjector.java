/*
 * Looks up five views of EvaluateDetailActivity's layout by id, casts each to its field type and
 * stores it; reset sets the same fields back to null. Every lookup is required, so inject must run
 * after the layout is set. contentEt is bound to the same content id that the add screen uses.
 */
package com.et.schcomm.ui.growup;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.HeaderView;

/**
 * Class file injector for EvaluateDetailActivity
 */
public class EvaluateDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, EvaluateDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerView, "field 'headerView'");
    target.headerView = (HeaderView) view;

    // The time field is bound from the school-news details time id, not from an evaluate-specific
    // id.
    view = finder.findRequiredView(source, R.id.tv_school_news_details_time, "field 'time'");
    target.time = (TextView) view;

    view = finder.findRequiredView(source, R.id.evalute_add_content, "field 'contentEt'");
    target.contentEt = (EditText) view;

    view = finder.findRequiredView(source, R.id.evaluate_student_name, "field 'studentName'");
    target.studentName = (TextView) view;

    view = finder.findRequiredView(source, R.id.evaluate_class_name, "field 'className'");
    target.className = (TextView) view;
  }

  public static void reset(EvaluateDetailActivity target) {
    target.headerView = null;
    target.time = null;
    target.contentEt = null;
    target.studentName = null;
    target.className = null;
  }
}
