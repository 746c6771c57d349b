/*
 * Binds the login screen's view fields and listeners for LoginActivity through ButterKnife's
 * Finder, and clears them again. inject looks up each required view by id in source, casts it to
 * the field's widget type and stores it on target. For three of those views it also installs a
 * listener that forwards to forget, rememberMe or login. reset nulls the same eleven fields and
 * leaves the listeners in place, so inject must run before the activity reads any of these fields.
 */
package com.et.schcomm.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class LoginActivity$$ViewInjector {
  /**
   * source is the object the finder searches for ids. When called through
   * ButterKnife.inject(this), both target and source are the activity.
   */
  public static void inject(final ButterKnife.Finder finder, final LoginActivity target, Object source) {
    View view;
    // The description string names the field and the method being bound. ButterKnife puts it in
    // the error it raises when the id is not found in source.
    view = finder.findRequiredView(source, R.id.tv_forgetpassworld, "field 'forgetpassworld' and method 'forget'");
    target.forgetpassworld = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.forget();
        }
      });
    target.iv_password_bottom_bg = (ImageView) finder.findRequiredView(source, R.id.iv_password_bottom_bg, "field 'iv_password_bottom_bg'");
    // The checkbox binding forwards both the button and its new checked state to rememberMe.
    view = finder.findRequiredView(source, R.id.cb_remeberme, "field 'cb_remeberme' and method 'rememberMe'");
    target.cb_remeberme = (CheckBox) view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new android.widget.CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          android.widget.CompoundButton p0,
          boolean p1
        ) {
          target.rememberMe(p0, p1);
        }
      });
    target.iv_login_pwd = (ImageView) finder.findRequiredView(source, R.id.iv_login_pwd, "field 'iv_login_pwd'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'login'");
    // The login control is an ImageView that still receives clicks through the plain View
    // listener.
    target.btn_login = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.login();
        }
      });
    target.iv_username_bottom_bg = (ImageView) finder.findRequiredView(source, R.id.iv_username_bottom_bg, "field 'iv_username_bottom_bg'");
    target.et_username = (EditText) finder.findRequiredView(source, R.id.et_username, "field 'et_username'");
    target.et_password = (EditText) finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.iv_login_username = (ImageView) finder.findRequiredView(source, R.id.iv_login_username, "field 'iv_login_username'");
    // The id and the field differ in case: R.id.iv_qrCode is stored in iv_QrCode.
    target.iv_QrCode = (ImageView) finder.findRequiredView(source, R.id.iv_qrCode, "field 'iv_QrCode'");
    target.iv_del = (ImageView) finder.findRequiredView(source, R.id.iv_del, "field 'iv_del'");
  }

  /**
   * Only the field references are cleared here; the click and check listeners set in inject stay
   * attached to the views.
   */
  public static void reset(LoginActivity target) {
    target.forgetpassworld = null;
    target.iv_password_bottom_bg = null;
    target.cb_remeberme = null;
    target.iv_login_pwd = null;
    target.btn_login = null;
    target.iv_username_bottom_bg = null;
    target.et_username = null;
    target.et_password = null;
    target.iv_login_username = null;
    target.iv_QrCode = null;
    target.iv_del = null;
  }
}
