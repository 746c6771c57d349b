/*
 * Binds the views of an inflated ScoreFragment layout to the fragment's fields by resource id, and
 * routes clicks on the search button to the fragment's search method. The fragment's onCreateView
 * calls ButterKnife.inject after inflating the layout, which runs inject here, so the fields are
 * null until then. reset sets the same eight fields back to null.
 */
package com.et.schcomm.ui.growup;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.et.schcomm.R;

public class ScoreFragment$$ViewInjector {
  /**
   * Each lookup passes a description naming the field, and for the button also the method, so a
   * failed lookup reports what it was binding. The cast after each lookup fails if the layout puts
   * a view of another type under that id.
   */
  public static void inject(ButterKnife.Finder finder, final com.et.schcomm.ui.growup.ScoreFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sp_choose_term, "field 'sp_choose_term'");
    target.sp_choose_term = (Spinner) view;
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipe_container'");
    target.swipe_container = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.btn_score_search, "field 'btn_score_search' and method 'search'");
    target.btn_score_search = (TextView) view;
    // The button is bound to a field and also gets a click listener, so a tap calls target.search
    // with the tapped view.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View view) {
          target.search(view);
        }
      });
    view = finder.findRequiredView(source, R.id.sp_choose_subject, "field 'sp_choose_subject'");
    target.sp_choose_subject = (Spinner) view;
    view = finder.findRequiredView(source, R.id.et_input_name, "field 'et_input_name'");
    target.et_input_name = (EditText) view;
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = (ListView) view;
    view = finder.findRequiredView(source, R.id.sp_choose_class, "field 'sp_choose_class'");
    target.sp_choose_class = (Spinner) view;
    view = finder.findRequiredView(source, R.id.sv_no_content, "field 'sv_no_content'");
    target.sv_no_content = (LinearLayout) view;
  }

  /**
   * Clears only the fields that inject set; the click listener stays on the button.
   */
  public static void reset(com.et.schcomm.ui.growup.ScoreFragment target) {
    target.sp_choose_term = null;
    target.swipe_container = null;
    target.btn_score_search = null;
    target.sp_choose_subject = null;
    target.et_input_name = null;
    target.list = null;
    target.sp_choose_class = null;
    target.sv_no_content = null;
  }
}
