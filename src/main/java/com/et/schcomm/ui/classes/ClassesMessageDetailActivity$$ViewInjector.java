/*
 * Binds the message-detail screen's views to ClassesMessageDetailActivity fields and clears them
 * again. inject finds each view by id in source, then casts and stores four of them. It also wires
 * the reply-send text view's click to the activity's click method without keeping that view in a
 * field. reset nulls the four stored fields.
 */
package com.et.schcomm.ui.classes;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.HeaderView;

public class ClassesMessageDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.classes.ClassesMessageDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_classes_message_content_input, "field 'et_classes_message_content_input'");
    target.et_classes_message_content_input = (EditText) view;
    view = finder.findRequiredView(source, R.id.bottom_fly, "field 'bottomFly'");
    target.bottomFly = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.headerview, "field 'headerView'");
    target.headerView = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.common_message_detail_page, "field 'messageDetailView'");
    target.messageDetailView = (ClassesMessageDetailView) view;
    // Only a listener is attached here, so reset has no field to clear for this view.
    view = finder.findRequiredView(source, R.id.tv_classes_message_reply_send, "method 'click'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
  }

  public static void reset(com.et.schcomm.ui.classes.ClassesMessageDetailActivity target) {
    target.et_classes_message_content_input = null;
    target.bottomFly = null;
    target.headerView = null;
    target.messageDetailView = null;
  }
}
