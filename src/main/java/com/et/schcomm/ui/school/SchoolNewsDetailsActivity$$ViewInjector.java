/*
 * Binds the five views of the school news details screen to the activity's fields and clears them
 * again. inject looks up each required view by id in source and casts it to the field's type.
 * reset sets the same five fields back to null.
 */
package com.et.schcomm.ui.school;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class SchoolNewsDetailsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.school.SchoolNewsDetailsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_school_news_details_content, "field 'tv_school_news_details_content'");
    target.tv_school_news_details_content = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_school_news_details_image, "field 'iv_school_news_details_image'");
    target.iv_school_news_details_image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_school_news_details_title, "field 'tv_school_news_details_title'");
    target.tv_school_news_details_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_school_news_details_user, "field 'tv_school_news_details_user'");
    target.tv_school_news_details_user = (TextView) view;
    // The view id and the field name differ here. The description string names the field, so if
    // this view is missing, findRequiredView's error points at userPhoto.
    view = finder.findRequiredView(source, R.id.iv_school_news_details_user, "field 'userPhoto'");
    target.userPhoto = (ImageView) view;
  }

  public static void reset(com.et.schcomm.ui.school.SchoolNewsDetailsActivity target) {
    target.tv_school_news_details_content = null;
    target.iv_school_news_details_image = null;
    target.tv_school_news_details_title = null;
    target.tv_school_news_details_user = null;
    target.userPhoto = null;
  }
}
