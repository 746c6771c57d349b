/*
 * Binds CodeActivity's submit button and username field from a view source and routes button
 * clicks to submitClick; reset nulls both fields.
 */
package com.et.schcomm.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class CodeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.CodeActivity target, Object source) {
    View view;
    // findRequiredView fails, quoting the description, when the id is missing, so the cast and
    // listener below only ever see a found view.
    view = finder.findRequiredView(source, R.id.submit_bt, "field 'submit' and method 'submitClick'");
    target.submit = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.submitClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.username_tv, "field 'username'");
    target.username = (android.widget.EditText) view;
  }

  public static void reset(com.et.schcomm.ui.CodeActivity target) {
    target.submit = null;
    target.username = null;
  }
}
