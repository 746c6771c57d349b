/*
 * Binds the leave-message screen's views to fields of ClassesLeaveMessageActivity and clears them
 * again. inject looks up each view by id in the given source through the Finder, casts it to the
 * field's type and stores it, and wires the add-photo image's click to the activity's addPhoto.
 * reset sets the same five fields back to null.
 */
package com.et.schcomm.ui.classes;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.HeaderView;

public class ClassesLeaveMessageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.classes.ClassesLeaveMessageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerview, "field 'headerView'");
    target.headerView = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.et_classes_leavemessage_write_title, "field 'et_classes_leavemessage_write_title'");
    target.et_classes_leavemessage_write_title = (EditText) view;
    view = finder.findRequiredView(source, R.id.sp_choose_teacher, "field 'sp_choose_teacher'");
    target.sp_choose_teacher = (Spinner) view;
    // The description names both the field and the method, so a failed lookup reports both uses of
    // this view.
    view = finder.findRequiredView(source, R.id.iv_classes_leavemessage_write_add_photo, "field 'iv_classes_leavemessage_write_add_photo' and method 'addPhoto'");
    target.iv_classes_leavemessage_write_add_photo = (ImageView) view;
    // The listener captures target, which is why the parameter is final; the clicked view is
    // passed straight on to addPhoto.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.addPhoto(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_classes_leavemessage_write_content, "field 'et_classes_leavemessage_write_content'");
    target.et_classes_leavemessage_write_content = (EditText) view;
  }

  public static void reset(com.et.schcomm.ui.classes.ClassesLeaveMessageActivity target) {
    target.headerView = null;
    target.et_classes_leavemessage_write_title = null;
    target.sp_choose_teacher = null;
    target.iv_classes_leavemessage_write_add_photo = null;
    target.et_classes_leavemessage_write_content = null;
  }
}
