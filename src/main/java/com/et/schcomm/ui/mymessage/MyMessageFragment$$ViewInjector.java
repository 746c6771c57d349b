/*
 * Wires MyMessageFragment to its layout. inject fetches each required view from source by id,
 * casts it to the matching field type and stores it. It attaches a click listener that forwards to
 * target.action on each of the eleven views that action handles. Six of those clickable views are
 * also stored in fields. The change-password, school-contact, video, cancel and about views get
 * only the listener and no field. reset clears the ten stored fields.
 */
package com.et.schcomm.ui.mymessage;

import android.view.View;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class MyMessageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.mymessage.MyMessageFragment target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, so a layout missing
    // any of these views breaks binding when inject runs.
    view = finder.findRequiredView(source, R.id.llyt_mymessage_user_feedback, "field 'user_feedback' and method 'action'");
    target.user_feedback = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          // Every listener calls the same action method, and action tells the views apart by the
          // clicked view's id.
          target.action(p0);
        }
      });
    // Display-only views are cast and assigned directly, with no listener.
    target.tv_mymessage_username = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_mymessage_username, "field 'tv_mymessage_username'");
    view = finder.findRequiredView(source, R.id.llyt_mymessage_master_email, "field 'master_email' and method 'action'");
    target.master_email = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_mymessage_student_class, "field 'student_class' and method 'action'");
    target.student_class = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    // The view is cast to the app's own HeaderView type, so the layout must use that class for
    // this id.
    target.headerView = (com.et.schcomm.widget.HeaderView) finder.findRequiredView(source, R.id.headerview, "field 'headerView'");
    view = finder.findRequiredView(source, R.id.llyt_mymessage_my_notice, "field 'my_notice' and method 'action'");
    target.my_notice = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_mymessage_school_notice, "field 'school_notice' and method 'action'");
    target.school_notice = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_mymessage_teacher_notice, "field 'teacher_notice' and method 'action'");
    target.teacher_notice = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    target.photo = (android.widget.ImageView) finder.findRequiredView(source, R.id.photo, "field 'photo'");
    view = finder.findRequiredView(source, R.id.tv_mymessage_user_info, "field 'tv_mymessage_user_info'");
    target.tv_mymessage_user_info = (android.widget.TextView) view;
    // Views bound only for their click method stay in the local variable and are never stored on
    // target.
    view = finder.findRequiredView(source, R.id.llyt_mymessage_change_password, "method 'action'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_mymessage_school_contact, "method 'action'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_mymessage_video, "method 'action'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    // The cancel button uses the same action entry point, which opens the log-out confirmation.
    view = finder.findRequiredView(source, R.id.btn_mymessage_cancel, "method 'action'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.llyt_mymessage_about, "method 'action'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.action(p0);
        }
      });
  }

  /**
   * Only the stored fields are cleared. The listeners stay attached to their views, and each one
   * still holds target.
   */
  public static void reset(com.et.schcomm.ui.mymessage.MyMessageFragment target) {
    target.user_feedback = null;
    target.tv_mymessage_username = null;
    target.master_email = null;
    target.student_class = null;
    target.headerView = null;
    target.my_notice = null;
    target.school_notice = null;
    target.teacher_notice = null;
    target.photo = null;
    target.tv_mymessage_user_info = null;
  }
}
