/*
 * Finds the four required views of SchoolMasterEmailActivity by id and stores them in its fields,
 * and reset sets the same four back to null. No listeners are attached here; the activity attaches
 * them in setListener after injection.
 */
package com.et.schcomm.ui.school;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.AutoLoadListView;
import com.et.schcomm.widget.HeaderView;

public class SchoolMasterEmailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SchoolMasterEmailActivity target, Object source) {
    View view;
    // Each lookup throws if its id is missing from source, so a layout lacking one of these views
    // fails at inject time.
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (AutoLoadListView) view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipe_container'");
    target.swipe_container = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'sv_no_content'");
    target.sv_no_content = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.headerview, "field 'headView'");
    target.headView = (HeaderView) view;
  }

  public static void reset(SchoolMasterEmailActivity target) {
    target.list = null;
    target.swipe_container = null;
    target.sv_no_content = null;
    target.headView = null;
  }
}
