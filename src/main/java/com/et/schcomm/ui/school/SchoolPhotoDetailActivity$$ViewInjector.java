/*
 * Binds the two views of SchoolPhotoDetailActivity: inject finds each required view by id in
 * source and casts it into the target's field, and reset nulls both fields. The quoted field name
 * only shows up in the error ButterKnife raises when a view is absent.
 */
package com.et.schcomm.ui.school;

import android.view.View;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.AccessoryView;
import com.et.schcomm.widget.HeaderView;

public class SchoolPhotoDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SchoolPhotoDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerView, "field 'headView'");
    target.headView = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.av_id, "field 'aView'");
    target.aView = (AccessoryView) view;
  }

  public static void reset(SchoolPhotoDetailActivity target) {
    target.headView = null;
    target.aView = null;
  }
}
