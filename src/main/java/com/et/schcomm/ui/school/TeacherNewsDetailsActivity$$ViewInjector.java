/*
 * Binds five views of TeacherNewsDetailsActivity: inject finds each required view by id in source,
 * casts it to TextView or ImageView and stores it in the target's field, and reset sets all five
 * back to null. The quoted name is the field's, which for iv_teacher_news_details_user is
 * userPhoto, and ButterKnife puts it only in the error raised when that view is absent.
 */
package com.et.schcomm.ui.school;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class TeacherNewsDetailsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TeacherNewsDetailsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_teacher_news_details_content, "field 'tv_teacher_news_details_content'");
    target.tv_teacher_news_details_content = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_teacher_news_details_title, "field 'tv_teacher_news_details_title'");
    target.tv_teacher_news_details_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_teacher_news_details_user, "field 'tv_teacher_news_details_user'");
    target.tv_teacher_news_details_user = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_teacher_news_details_image, "field 'iv_teacher_news_details_image'");
    target.iv_teacher_news_details_image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_teacher_news_details_user, "field 'userPhoto'");
    target.userPhoto = (ImageView) view;
  }

  public static void reset(TeacherNewsDetailsActivity target) {
    target.tv_teacher_news_details_content = null;
    target.tv_teacher_news_details_title = null;
    target.tv_teacher_news_details_user = null;
    target.iv_teacher_news_details_image = null;
    target.userPhoto = null;
  }
}
