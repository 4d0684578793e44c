/*
 * Supplies one MyPraiseTabFragment page per tab entry to a ViewPager, with page titles taken from
 * the tab names. Each page gets a 1-based index, its tab's type, and the openid and type given to
 * this adapter.
 */
package com.dalrotor.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalrotor.news.bean.TabBean;
import com.dalrotor.news.fragment.MyPraiseTabFragment;

import java.util.List;

public class MyPraiseAdapter extends FragmentPagerAdapter {

    private List<TabBean> tabTitle;
    private MyPraiseTabFragment mMyPraiseTabFragment;
    private String openid;
    private String type;

    public MyPraiseAdapter(FragmentManager fm, List<TabBean> tabTitle, String openid, String type) {
        super(fm);
        this.tabTitle = tabTitle;
        this.openid = openid;
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        if (mMyPraiseTabFragment != null) {
            mMyPraiseTabFragment = null;
        }
        // position + 1 makes the first tab index 1. FragmentPagerAdapter calls getItem only when
        // no fragment exists yet for a position, so pages already created keep their arguments
        // after setList.
        return MyPraiseTabFragment.newInstance(position + 1, tabTitle.get(position).getType(), openid, type);
    }

    @Override
    public int getCount() {
        return tabTitle == null ? 0 : tabTitle.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitle.get(position).getName();
    }

    public void setList(List<TabBean> list) {
        this.tabTitle = list;
        this.notifyDataSetChanged();
    }
}
