/*
 * Binds the views of SchoolMasterWriteActivity by resource id, and clears them again, for
 * ButterKnife. Each of the five fields gets the view with the matching id, cast to the field's
 * type.
 */
package com.et.schcomm.ui.school;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.HeaderView;

public class SchoolMasterWriteActivity$$ViewInjector {
  /**
   * Looks up each view through the finder in source. findRequiredView fails with the given field
   * description when a view is missing, so the layout must contain all five ids. The cast after
   * each lookup must match the field's declared type.
   */
  public static void inject(ButterKnife.Finder finder, final SchoolMasterWriteActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerview, "field 'headerView'");
    target.headerView = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.sp_choose_teacher, "field 'sp_choose_teacher'");
    target.sp_choose_teacher = (Spinner) view;
    view = finder.findRequiredView(source, R.id.et_classes_leavemessage_write_title, "field 'et_classes_leavemessage_write_title'");
    target.et_classes_leavemessage_write_title = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_classes_leavemessage_write_content, "field 'et_classes_leavemessage_write_content'");
    target.et_classes_leavemessage_write_content = (EditText) view;
    view = finder.findRequiredView(source, R.id.llyt_classes_spinner, "field 'llyt_classes_spinner'");
    target.llyt_classes_spinner = (LinearLayout) view;
  }

  /**
   * Sets the same five fields back to null, so the activity no longer holds its views.
   */
  public static void reset(SchoolMasterWriteActivity target) {
    target.headerView = null;
    target.sp_choose_teacher = null;
    target.et_classes_leavemessage_write_title = null;
    target.et_classes_leavemessage_write_content = null;
    target.llyt_classes_spinner = null;
  }
}
