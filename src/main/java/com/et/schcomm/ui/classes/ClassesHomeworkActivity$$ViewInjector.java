/*
 * Binds the views of ClassesHomeworkActivity's layout to its fields by resource id and wires the
 * search view's click to the activity's click method. inject must run after the content view is
 * set. reset clears the same six fields that inject assigns.
 */
package com.et.schcomm.ui.classes;

import android.view.View;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class ClassesHomeworkActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.classes.ClassesHomeworkActivity target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails with the quoted field description when the id is absent
    // from the source.
    view = finder.findRequiredView(source, R.id.classes_list, "field 'list'");
    target.list = (com.et.schcomm.widget.AutoLoadListView) view;
    view = finder.findRequiredView(source, R.id.homeword_spin, "field 'homeSpin'");
    target.homeSpin = (android.widget.Spinner) view;
    // The search view is both stored and given a listener; tapping it calls click, which restarts
    // loading from page 1.
    view = finder.findRequiredView(source, R.id.homeword_search, "field 'homewordSearch' and method 'click'");
    target.homewordSearch = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    target.swipe = (android.support.v4.widget.SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_classes_container, "field 'swipe'");
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'sv_no_content'");
    target.sv_no_content = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.headerview, "field 'headerview'");
    target.headerview = (com.et.schcomm.widget.HeaderView) view;
  }
  public static void reset(com.et.schcomm.ui.classes.ClassesHomeworkActivity target) {
    // Nulling these fields drops the activity's references to the injected views.
    target.list = null;
    target.homeSpin = null;
    target.homewordSearch = null;
    target.swipe = null;
    target.sv_no_content = null;
    target.headerview = null;
  }
}
