/*
 * Binds ChangePasswordActivity's annotated fields to its views. inject looks up each required view
 * by id in source through the ButterKnife Finder, casts it to the field's widget type and assigns
 * it. For the change-password button it also installs a click listener that forwards to
 * target.click. reset sets the same five fields back to null.
 */
package com.et.schcomm.ui.mymessage;

import android.view.View;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class ChangePasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.mymessage.ChangePasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_new_password, "field 'newPassword'");
    target.newPassword = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.et_username, "field 'userName'");
    target.userName = (android.widget.EditText) view;
    // The description names both the field and the method, so if the button is missing, the
    // Finder's error reports both.
    view = finder.findRequiredView(source, R.id.bt_changepassword, "field 'changePasswordOclick' and method 'click'");
    target.changePasswordOclick = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          // Passes the clicked view through unchanged, so click receives the button itself as v.
          target.click(p0);
        }
      });
    target.oldPassword = (android.widget.EditText) finder.findRequiredView(source, R.id.et_old_password, "field 'oldPassword'");
    view = finder.findRequiredView(source, R.id.et_new_confirm_password, "field 'confirmPassword'");
    target.confirmPassword = (android.widget.EditText) view;
  }

  /**
   * Clears only the field references. The click listener on the button stays attached.
   */
  public static void reset(com.et.schcomm.ui.mymessage.ChangePasswordActivity target) {
    target.newPassword = null;
    target.userName = null;
    target.changePasswordOclick = null;
    target.oldPassword = null;
    target.confirmPassword = null;
  }
}
