package com.dalrotor.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

/**
 * Keeps every page fragment alive: destroyItem never calls super, so swiped-away pages are not
 * detached.
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {
    private Fragment[] mFragments;
    private int count;

    /**
     * count is kept apart from the array, so it must not exceed mFragments.length or getItem goes
     * out of bounds.
     */
    public MyViewPagerAdapter(FragmentManager fm, Fragment[] mFragments, int count) {
        super(fm);
        this.mFragments = mFragments;
        this.count = count;
        Log.e("主界面Fragment", "Fragment重新分配了");
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are kept attached; nothing is destroyed here
    }

    /**
     * count is left unchanged here.
     */
    public void setList(Fragment[] mFragments) {
        this.mFragments = mFragments;
        notifyDataSetChanged();
    }

}
