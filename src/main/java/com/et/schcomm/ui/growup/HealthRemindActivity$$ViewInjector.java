/*
 * Binds the views of HealthRemindActivity and wires their events. inject looks up each required
 * view by id in source through the ButterKnife finder, casts it and stores it in the matching
 * field of target. The two date fields and the search button forward clicks to target.click, and
 * the date fields also forward focus changes to their own focus handlers. inject must run after
 * the layout is set so the views can be found. reset clears the stored view fields afterwards.
 */
package com.et.schcomm.ui.growup;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.et.schcomm.R;
import com.et.schcomm.widget.AutoLoadListView;
import com.et.schcomm.widget.HeaderView;

public class HealthRemindActivity$$ViewInjector
{
    /**
     * The string given with each lookup names the field and methods bound to that id, for
     * ButterKnife to report when the view is missing from source.
     */
    public static void inject(ButterKnife.Finder finder, final HealthRemindActivity target, Object source)
    {
        View view;
        // The end date field gets a field assignment plus both a click and a focus listener, all
        // on the same view.
        view = finder.findRequiredView(source, R.id.remind_end_time_et, "field 'endEt', method 'click', and method 'endTimeFocusChange'");
        target.endEt = (EditText)view;
        //设置点击事件
        view.setOnClickListener(new android.view.View.OnClickListener(){

            //声明事件点击方法
            public void onClick(View view1)
            {
                target.click(view1);
            }
        });
        //设置焦点改变事件
        view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener(){

            //声明焦点改后的事件
            public void onFocusChange(View view1, boolean flag)
            {
                // The cast holds because this listener is only attached to the remind_end_time_et
                // view, which is an EditText.
                target.endTimeFocusChange((EditText)view1, flag);
            }
        });
        view = finder.findRequiredView(source, R.id.remind_spin, "field 'spinner'");
        target.spinner = (Spinner)view;
        view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipe'");
        target.swipe = (SwipeRefreshLayout)view;
        view = finder.findRequiredView(source, R.id.remind_start_time_et, "field 'startEt', method 'click', and method 'startTimeFocusChange'");
        target.startEt = (EditText)view;
        //设置点击事件
        view.setOnClickListener(new android.view.View.OnClickListener(){

            //声明事件点击方法
            public void onClick(View view1)
            {
                target.click(view1);
            }
        });
        //设置焦点改变事件
        view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener(){

            //声明焦点改后的事件
            public void onFocusChange(View view1, boolean flag)
            {
                // Same pattern as the end field, routing focus changes to startTimeFocusChange
                // instead.
                target.startTimeFocusChange((EditText)view1, flag);
            }
        });
        // Only a field is bound here, so the view is cast and assigned directly without the shared
        // view variable.
        target.noContentLayout = (LinearLayout)finder.findRequiredView(source, R.id.sv_no_content, "field 'noContentLayout'");
        view = finder.findRequiredView(source, R.id.list, "field 'list'");
        target.list = (AutoLoadListView)view;
        view = finder.findRequiredView(source, R.id.headerView, "field 'headerView'");
        target.headerView = (HeaderView)view;
        // The search button has no field, only a click listener, which is why reset has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.remind_search, "method 'click'");
        view.setOnClickListener(new android.view.View.OnClickListener(){

            //声明事件点击方法
            public void onClick(View view1)
            {
                target.click(view1);
            }
        });
    }

    /**
     * Nulls every field inject assigned; the listeners set on the views are left in place.
     */
    public static void reset(HealthRemindActivity target)
    {
        target.endEt = null;
        target.spinner = null;
        target.swipe = null;
        target.startEt = null;
        target.noContentLayout = null;
        target.list = null;
        target.headerView = null;
    }
}
