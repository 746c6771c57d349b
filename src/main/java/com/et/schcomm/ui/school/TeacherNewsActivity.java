/*
 * Two-page screen of teacher notices: onCreate finds the views, builds the receive and send
 * fragments, hands them to TeacherNewsFragmentPagerAdapter, and ties the tab indicator to the
 * pager. The header's add button opens SchoolNewsWriteActivity with type 2, and is hidden when
 * checkMunuOperate gives no INSERT right on TEACHER_NOTICE.
 */
package com.et.schcomm.ui.school;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.BaseApplication;
import com.et.schcomm.R;
import com.et.schcomm.adapter.TeacherNewsFragmentPagerAdapter;
import com.et.schcomm.widget.HeaderView;
import com.et.schcomm.widget.LineTabIndicator;

public class TeacherNewsActivity extends BaseActivity {

    private LineTabIndicator lineTabIndicator;
    private HeaderView headerview;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_teacher_news);
        lineTabIndicator=(LineTabIndicator)findViewById(R.id.line_tab_indicator);
        headerview=(HeaderView) findViewById(R.id.headerview);
        viewPager=(ViewPager) findViewById(R.id.view_pager);
        Fragment mFragment1 = new TeacherReceiveFragment(BaseApplication.getInstance(), this, this);
        Fragment mFragment2 =new TeacherSendFragment(BaseApplication.getInstance(),this,this);
        // Array order sets page order: received first, sent second.
        Fragment[]       fragments = {mFragment1 , mFragment2 };
        TeacherNewsFragmentPagerAdapter pagerAdapter = new TeacherNewsFragmentPagerAdapter(TeacherNewsActivity.this, getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Called after the adapter is set, so the indicator attaches to a pager that already has
        // both pages.
        lineTabIndicator.setViewPager(viewPager);
        headerview.setOnAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击发布通知事件（老师端通知）
                Bundle param=new Bundle();
                param.putInt("type", 2);
                startActivity(SchoolNewsWriteActivity.class, param);

            }
        });
        // The check runs after the listener is set; hiding the button is what stops access.
        if (!checkMunuOperate("TEACHER_NOTICE", "INSERT")) {
            headerview.setShowAdd(false);
        }
    }


    @Override
    protected void initData() {
    }
}
