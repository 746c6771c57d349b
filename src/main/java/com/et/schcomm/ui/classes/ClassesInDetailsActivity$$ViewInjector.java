/*
 * Binds the title, image, content, author text and author photo views of the class news detail
 * screen into fields of ClassesInDetailsActivity, and nulls them again in reset.
 */
package com.et.schcomm.ui.classes;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class ClassesInDetailsActivity$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field name if the layout lacks one of these ids; the
   * name quoted for the author photo is userPhoto, not the name of its id.
   */
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.classes.ClassesInDetailsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_school_news_details_title, "field 'tv_school_news_details_title'");
    target.tv_school_news_details_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_school_news_details_image, "field 'iv_school_news_details_image'");
    target.iv_school_news_details_image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_school_news_details_content, "field 'tv_school_news_details_content'");
    target.tv_school_news_details_content = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_school_news_details_user, "field 'tv_school_news_details_user'");
    target.tv_school_news_details_user = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_school_news_details_user, "field 'userPhoto'");
    target.userPhoto = (ImageView) view;
  }

  /**
   * Clearing all five fields drops the activity's references to the views.
   */
  public static void reset(com.et.schcomm.ui.classes.ClassesInDetailsActivity target) {
    target.tv_school_news_details_title = null;
    target.iv_school_news_details_image = null;
    target.tv_school_news_details_content = null;
    target.tv_school_news_details_user = null;
    target.userPhoto = null;
  }
}
