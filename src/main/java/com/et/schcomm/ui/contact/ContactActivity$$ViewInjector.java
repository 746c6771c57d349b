/*
 * Binds the view for ContactActivity: the required sp_contact view is cast to Spinner and stored
 * in its field, and the back view gets a click listener that calls target.click. reset nulls only
 * the field.
 */
package com.et.schcomm.ui.contact;

import android.view.View;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class ContactActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ContactActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sp_contact, "field 'sp_contact'");
    target.sp_contact = (Spinner) view;
    view = finder.findRequiredView(source, R.id.newsfeedpublish_back, "method 'click'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
          View p0
      ) {
        target.click(p0);
      }
    });
  }

  public static void reset(ContactActivity target) {
    target.sp_contact = null;
  }
}
