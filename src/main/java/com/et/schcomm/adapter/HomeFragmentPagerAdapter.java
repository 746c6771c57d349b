package com.et.schcomm.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the main screen: the five tab fragments, titled 学校, 班级, 成长, 商城, 我的 by position.
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"学校", "班级", "成长", "商城", "我的"};
    private final Fragment[] fragments;

    public HomeFragmentPagerAdapter(Context context, FragmentManager fm, Fragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments[i];
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return TITLES[i];
    }
}
