/*
 * Binds the photo button and content field of the news write screen and wires the button's click
 * to the activity's addPhoto. inject finds each required view by id and casts it; reset nulls both
 * fields but does not remove the listener set on the view.
 */
package com.et.schcomm.ui.classes;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.et.schcomm.R;

/**
 * Injector for com.et.schcomm.ui.classes.ClassesNewsWriteActivity.
 */
public class ClassesNewsWriteActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final ClassesNewsWriteActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_classes_news_write_add_photo, "field 'iv_classes_news_write_add_photo' and method 'addPhoto'");
    target.iv_classes_news_write_add_photo = (ImageView) view;
    // The anonymous listener calls addPhoto on target with the clicked view, which is why target
    // is declared final.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.addPhoto(
            p0
          );
        }
      });
    view = finder.findRequiredView(source, R.id.et_classes_news_write_content, "field 'et_classes_news_write_content'");
    target.et_classes_news_write_content = (EditText) view;
  }

  public static void reset(ClassesNewsWriteActivity target) {
    target.iv_classes_news_write_add_photo = null;
    target.et_classes_news_write_content = null;
  }
}
