/*
 * Generated view binder for the feedback screen: inject finds the content field, the submit button
 * and the title field in source, stores them on the activity and sends button clicks to its click
 * method, while reset sets the three references back to null.
 */
package com.et.schcomm.ui.mymessage;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class UserFeedbackActicity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.mymessage.UserFeedbackActicity target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is not in the layout, so each of
    // the three views must exist.
    view = finder.findRequiredView(source, R.id.content_et, "field 'contentEtEditText'");
    target.contentEtEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.bt_submit, "field 'submit' and method 'click'");
    target.submit = (Button) view;
    // The listener captures target, so each tap calls click on the activity given to this inject
    // call.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
            View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.title_et, "field 'titleText'");
    target.titleText = (EditText) view;
  }

  public static void reset(com.et.schcomm.ui.mymessage.UserFeedbackActicity target) {
    target.contentEtEditText = null;
    target.submit = null;
    target.titleText = null;
  }
}
