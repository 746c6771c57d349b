/*
 * Binds the five views of the health-tip add screen to the activity's fields, and clears them
 * again. inject looks up each view id in the source and casts it to the field's type, and reset
 * sets the same five fields back to null.
 */
package com.et.schcomm.ui.growup;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.HeaderView;

public class HealthCommonSenseAddActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HealthCommonSenseAddActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing from the
    // source, so any layout used here must contain all five ids.
    view = finder.findRequiredView(source, R.id.health_add_content, "field 'contentEt'");
    target.contentEt = (EditText) view;
    view = finder.findRequiredView(source, R.id.health_add_class_spin, "field 'classSpin'");
    target.classSpin = (Spinner) view;
    view = finder.findRequiredView(source, R.id.health_add_title, "field 'titleEt'");
    target.titleEt = (EditText) view;
    view = finder.findRequiredView(source, R.id.headerView, "field 'headerView'");
    target.headerView = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.health_time, "field 'timeTv'");
    target.timeTv = (TextView) view;
  }

  public static void reset(HealthCommonSenseAddActivity target) {
    target.contentEt = null;
    target.classSpin = null;
    target.titleEt = null;
    target.headerView = null;
    target.timeTv = null;
  }
}
