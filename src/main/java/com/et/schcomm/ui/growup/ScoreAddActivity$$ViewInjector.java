/*
 * Binds the seven views that ScoreAddActivity needs to its fields, and clears those fields again.
 * inject looks up each view in `source` by resource id through the finder and casts it to the
 * field's type, and reset sets every field back to null. The quoted description names the field in
 * the error reported when a required view is missing.
 */
package com.et.schcomm.ui.growup;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.HeaderView;

public class ScoreAddActivity$$ViewInjector {
  /**
   * The casts follow the field types, so the layout must hold a HeaderView, four Spinners and two
   * EditTexts under these ids, or the cast throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.growup.ScoreAddActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerview, "field 'headerview'");
    target.headerview = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.sp_add_student, "field 'sp_add_student'");
    target.sp_add_student = (Spinner) view;
    view = finder.findRequiredView(source, R.id.sp_add_subject, "field 'sp_add_subject'");
    target.sp_add_subject = (Spinner) view;
    view = finder.findRequiredView(source, R.id.et_add_score, "field 'et_add_score'");
    target.et_add_score = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_add_rank, "field 'et_add_rank'");
    target.et_add_rank = (EditText) view;
    view = finder.findRequiredView(source, R.id.sp_add_class, "field 'sp_add_class'");
    target.sp_add_class = (Spinner) view;
    view = finder.findRequiredView(source, R.id.sp_add_term, "field 'sp_add_term'");
    target.sp_add_term = (Spinner) view;
  }

  /**
   * Clears the same seven fields that inject sets, so the activity keeps no references to the
   * views.
   */
  public static void reset(com.et.schcomm.ui.growup.ScoreAddActivity target) {
    target.headerview = null;
    target.sp_add_student = null;
    target.sp_add_subject = null;
    target.et_add_score = null;
    target.et_add_rank = null;
    target.sp_add_class = null;
    target.sp_add_term = null;
  }
}
