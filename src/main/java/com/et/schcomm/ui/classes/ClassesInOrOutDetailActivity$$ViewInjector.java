/*
 * Binds the four views of the record detail screen to ClassesInOrOutDetailActivity's fields in
 * inject, each looked up as a required view by id and cast to TextView or ImageView. reset sets
 * the same fields back to null.
 */
package com.et.schcomm.ui.classes;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class ClassesInOrOutDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.classes.ClassesInOrOutDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_classes_in_out_studentName, "field 'classes_tv_studentName'");
    target.classes_tv_studentName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_classes_in_out_type, "field 'inOutType'");
    target.inOutType = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_classes_in_out_time, "field 'classes_time'");
    target.classes_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_classes_in_out, "field 'classes_iv'");
    target.classes_iv = (ImageView) view;
  }

  /**
   * Only fields are cleared, because inject sets no listeners on these views.
   */
  public static void reset(com.et.schcomm.ui.classes.ClassesInOrOutDetailActivity target) {
    target.classes_tv_studentName = null;
    target.inOutType = null;
    target.classes_time = null;
    target.classes_iv = null;
  }
}
