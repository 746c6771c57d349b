/*
 * Binds LifeAddActivity's four view fields by looking up each resource id in the source through
 * the ButterKnife finder and casting the result to the field's type; reset sets the same fields
 * back to null.
 */
package com.et.schcomm.ui.growup;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.AccessoryView;
import com.et.schcomm.widget.HeaderView;

public class LifeAddActivity$$ViewInjector {
  /**
   * Each description string names the field it fills, for the finder's report when a required view
   * is absent.
   */
  public static void inject(ButterKnife.Finder finder, final LifeAddActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.life_add_av, "field 'aView'");
    target.aView = (AccessoryView) view;
    view = finder.findRequiredView(source, R.id.headerview, "field 'headview'");
    target.headview = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.life_add_student_spin, "field 'studentSpin'");
    target.studentSpin = (Spinner) view;
    view = finder.findRequiredView(source, R.id.et_life_add_content, "field 'contentEt'");
    target.contentEt = (EditText) view;
  }

  /**
   * After this runs, inject has to run again before any of these fields can be used.
   */
  public static void reset(LifeAddActivity target) {
    target.aView = null;
    target.headview = null;
    target.studentSpin = null;
    target.contentEt = null;
  }
}
