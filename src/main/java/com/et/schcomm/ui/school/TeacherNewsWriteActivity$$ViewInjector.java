/*
 * Attaches the compose screen's views to the target activity. inject looks up four required views
 * by ID in source, casts each one and stores it in the matching target field. It also routes
 * clicks on the add-photo image to target.addPhoto. reset sets the same four fields back to null.
 * ButterKnife's findRequiredView throws if an ID is not found, and the text passed with it names
 * the field for that error.
 */
package com.et.schcomm.ui.school;

import android.view.View;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class TeacherNewsWriteActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.school.TeacherNewsWriteActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_teacher_news_write_add_photo, "field 'iv_teacher_news_write_add_photo' and method 'addPhoto'");
    target.iv_teacher_news_write_add_photo = (android.widget.ImageView) view;
    // target is declared final so that this anonymous listener can capture it and forward each
    // click with the clicked view.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.addPhoto(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.et_teacher_news_write_content, "field 'et_teacher_news_write_content'");
    target.et_teacher_news_write_content = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.et_teacher_news_write_title, "field 'et_teacher_news_write_title'");
    target.et_teacher_news_write_title = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.headerview, "field 'headview'");
    target.headview = (com.et.schcomm.widget.HeaderView) view;
  }

  /**
   * Clears only the four fields that inject set; the click listener stays on the view itself.
   */
  public static void reset(com.et.schcomm.ui.school.TeacherNewsWriteActivity target) {
    target.iv_teacher_news_write_add_photo = null;
    target.et_teacher_news_write_content = null;
    target.et_teacher_news_write_title = null;
    target.headview = null;
  }
}
