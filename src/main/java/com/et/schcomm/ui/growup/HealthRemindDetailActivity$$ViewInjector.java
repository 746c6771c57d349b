/*
 * Binds the remind detail screen's four view fields by resource id, and routes clicks on the send
 * view to the target's click method, passing the clicked view along. reset nulls only the four
 * fields; the click listener set in inject stays on the send view.
 */
package com.et.schcomm.ui.growup;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.ui.classes.ClassesMessageDetailView;
import com.et.schcomm.widget.HeaderView;

public class HealthRemindDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HealthRemindDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_classes_message_content_input, "field 'et_classes_message_content_input'");
    target.et_classes_message_content_input = (EditText) view;
    view = finder.findRequiredView(source, R.id.bottom_fly, "field 'bottomFly'");
    target.bottomFly = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.headerview, "field 'headerView'");
    target.headerView = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.common_message_detail_page, "field 'messageDetailView'");
    target.messageDetailView = (ClassesMessageDetailView) view;
    // The send view is looked up as required but is not kept in a field; only its listener refers
    // back to target.
    view = finder.findRequiredView(source, R.id.tv_classes_message_reply_send, "method 'click'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      }
    );
  }

  public static void reset(HealthRemindDetailActivity target) {
    target.et_classes_message_content_input = null;
    target.bottomFly = null;
    target.headerView = null;
    target.messageDetailView = null;
  }
}
