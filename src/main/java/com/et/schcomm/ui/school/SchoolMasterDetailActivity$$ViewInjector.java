/*
 * Binds the four view fields of SchoolMasterDetailActivity to views found by id in source, and
 * routes clicks on the send button to target.click. inject must run before the activity reads any
 * of these fields. reset nulls the same four fields but leaves the click listener on the button.
 */
package com.et.schcomm.ui.school;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.ui.classes.ClassesMessageDetailView;
import com.et.schcomm.widget.HeaderView;

public class SchoolMasterDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SchoolMasterDetailActivity target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, naming the field in its message,
    // so a layout missing any of these views fails here rather than later.
    view = finder.findRequiredView(source, R.id.common_message_detail_page, "field 'messageDetailView'");
    target.messageDetailView = (ClassesMessageDetailView) view;
    view = finder.findRequiredView(source, R.id.et_classes_message_content_input, "field 'et_classes_message_content_input'");
    target.et_classes_message_content_input = (EditText) view;
    view = finder.findRequiredView(source, R.id.headerview, "field 'headerView'");
    target.headerView = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.bottom_fly, "field 'bottomFly'");
    target.bottomFly = (FrameLayout) view;
    // The send button is not kept in a field; only the listener below keeps a reference to target.
    view = finder.findRequiredView(source, R.id.tv_classes_message_reply_send, "method 'click'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.click(p0);
        }
      });
  }

  public static void reset(SchoolMasterDetailActivity target) {
    target.messageDetailView = null;
    target.et_classes_message_content_input = null;
    target.headerView = null;
    target.bottomFly = null;
  }
}
