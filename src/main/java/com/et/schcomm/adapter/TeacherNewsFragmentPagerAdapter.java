/*
 * Serves a fixed array of fragments to a ViewPager with one title per position; the three-argument
 * constructor supplies the two notice titles, and subclasses such as HomeFragmentPagerAdapter pass
 * their own.
 */
package com.et.schcomm.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of a tabbed screen. Without titles they are the teacher notices: received first, sent
 * second.
 */
public class TeacherNewsFragmentPagerAdapter extends FragmentPagerAdapter {
    private final Fragment[] fragments;
    /**
     * Must hold at least one title per fragment, since getPageTitle indexes it by the same
     * position that getCount takes from fragments.
     */
    private final String[] titles;

    public TeacherNewsFragmentPagerAdapter(Context context, FragmentManager fm, Fragment[] fragments) {
        this(context, fm, fragments, new String[]{"收到的通知", "发出的通知"});
    }

    public TeacherNewsFragmentPagerAdapter(Context context, FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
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
        return titles[i];
    }
}
