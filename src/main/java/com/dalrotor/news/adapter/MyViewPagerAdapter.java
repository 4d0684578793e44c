package com.dalrotor.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.ViewGroup;

/**
 * Keeps every page fragment alive: destroyItem never calls super, so swiped-away pages are not
 * detached.
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {
    private Fragment[] mFragments;
    private int count;
    private FragmentManager fm;

    /**
     * count is kept apart from the array, so it must not exceed mFragments.length or getItem goes
     * out of bounds.
     */
    public MyViewPagerAdapter(FragmentManager fm, Fragment[] mFragments, int count) {
        super(fm);
        this.fm = fm;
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
     * Called after setList: every page is made anew from the new array.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * count is left unchanged here. The old pages are removed first; kept by tag, they would stand
     * in for the new fragments.
     */
    public void setList(Fragment[] mFragments) {
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment page : fm.getFragments()) {
            transaction.remove(page);
        }
        transaction.commitNowAllowingStateLoss();
        this.mFragments = mFragments;
        notifyDataSetChanged();
    }

}
