package com.et.schcomm.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Pages of the main screen: the five tab fragments, titled 学校, 班级, 成长, 商城, 我的 by position.
 */
public class HomeFragmentPagerAdapter extends TeacherNewsFragmentPagerAdapter {

    public HomeFragmentPagerAdapter(Context context, FragmentManager fm, Fragment[] fragments) {
        super(context, fm, fragments, new String[]{"学校", "班级", "成长", "商城", "我的"});
    }
}
