/*
 * Binds the six views of ScoreEditActivity to its fields and clears them again. Although the
 * fields named sp_add_subject, sp_add_term and sp_add_student carry spinner-style names, they are
 * cast to EditText, so the edit layout must hold EditText views under those ids. reset sets all
 * six fields back to null.
 */
package com.et.schcomm.ui.growup;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.HeaderView;

public class ScoreEditActivity$$ViewInjector {
  /**
   * Each cast follows the target field's declared type, and a view of any other class under the
   * same id throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.growup.ScoreEditActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerview, "field 'headerview'");
    target.headerview = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.et_add_rank, "field 'et_add_rank'");
    target.et_add_rank = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_add_score, "field 'et_add_score'");
    target.et_add_score = (EditText) view;
    view = finder.findRequiredView(source, R.id.sp_add_subject, "field 'sp_add_subject'");
    target.sp_add_subject = (EditText) view;
    view = finder.findRequiredView(source, R.id.sp_add_term, "field 'sp_add_term'");
    target.sp_add_term = (EditText) view;
    view = finder.findRequiredView(source, R.id.sp_add_student, "field 'sp_add_student'");
    target.sp_add_student = (EditText) view;
  }

  public static void reset(com.et.schcomm.ui.growup.ScoreEditActivity target) {
    target.headerview = null;
    target.et_add_rank = null;
    target.et_add_score = null;
    target.sp_add_subject = null;
    target.sp_add_term = null;
    target.sp_add_student = null;
  }
}
