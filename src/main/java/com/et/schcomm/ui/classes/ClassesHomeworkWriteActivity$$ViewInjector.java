/*
 * Binds the four views of the homework write screen into fields of ClassesHomeworkWriteActivity,
 * and clears them again in reset.
 */
package com.et.schcomm.ui.classes;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.HeaderView;

public class ClassesHomeworkWriteActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a layout that lacks any of these ids fails at
   * this point with the quoted field name in the error, instead of leaving a null field.
   */
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.classes.ClassesHomeworkWriteActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerview, "field 'headerView'");
    target.headerView = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.tv_home_word_wirte_content, "field 'content'");
    target.content = (EditText) view;
    view = finder.findRequiredView(source, R.id.evaluate_spin, "field 'spinner'");
    target.spinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.tv_home_word_wirte_title, "field 'title'");
    target.title = (EditText) view;
  }

  public static void reset(com.et.schcomm.ui.classes.ClassesHomeworkWriteActivity target) {
    target.headerView = null;
    target.content = null;
    target.spinner = null;
    target.title = null;
  }
}
