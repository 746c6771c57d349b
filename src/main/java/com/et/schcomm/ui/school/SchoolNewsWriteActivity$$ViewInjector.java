/*
 * Binds the five annotated views of SchoolNewsWriteActivity by resource id, then clears them again
 * on reset. inject looks up each view through the finder and casts it to its field's type.
 * findRequiredView throws, with the given field description, if an id is not found.
 */
package com.et.schcomm.ui.school;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.AccessoryView;
import com.et.schcomm.widget.HeaderView;

public class SchoolNewsWriteActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SchoolNewsWriteActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_school_news_write_content, "field 'et_school_news_write_content'");
    target.et_school_news_write_content = (EditText) view;
    view = finder.findRequiredView(source, R.id.class_photo_spin, "field 'classSpin'");
    target.classSpin = (Spinner) view;
    view = finder.findRequiredView(source, R.id.school_news_write_av, "field 'aView'");
    target.aView = (AccessoryView) view;
    view = finder.findRequiredView(source, R.id.headerview, "field 'headview'");
    target.headview = (HeaderView) view;
    view = finder.findRequiredView(source, R.id.et_school_news_write_title, "field 'et_school_news_write_title'");
    target.et_school_news_write_title = (EditText) view;
  }
  /**
   * Sets every field that inject filled back to null, so the activity keeps no view references.
   * The two methods must list the same fields.
   */
  public static void reset(SchoolNewsWriteActivity target) {
    target.et_school_news_write_content = null;
    target.classSpin = null;
    target.aView = null;
    target.headview = null;
    target.et_school_news_write_title = null;
  }
}
