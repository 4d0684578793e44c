/*
 * Supplies one SubmissionTabFragment page per TabBean for a ViewPager and titles each page with
 * the tab's name. Every page receives the openid, type and userData strings given at construction,
 * plus a one-based index and its tab's own type. setList swaps the tab list and notifies the pager
 * to refresh.
 */
package com.dalrotor.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalrotor.news.bean.TabBean;
import com.dalrotor.news.fragment.SubmissionTabFragment;

import java.util.List;

public class SubmissionListAdapter extends FragmentPagerAdapter {
    private List<TabBean> tabTitle;
    private SubmissionTabFragment mSubmissionTabFragment;
    private String openid;
    private String type;

    private String userData;

    public SubmissionListAdapter(FragmentManager fm, List<TabBean> tabTitle, String openid,
                                 String type,String userData) {
        super(fm);
        this.tabTitle = tabTitle;
        this.openid = openid;
        this.type = type;
        this.userData=userData;
    }

    @Override
    public Fragment getItem(int position) {
        if (mSubmissionTabFragment != null) {
            mSubmissionTabFragment = null;
        }
        // The index passed on is one-based, e.g. the first tab gets 1; FragmentPagerAdapter calls
        // getItem only when it holds no fragment yet for that position.
        return SubmissionTabFragment.newInstance(position + 1,
                tabTitle.get(position).getType(), openid, this.type,userData);
    }

    @Override
    public int getCount() {
        // A null tab list counts as no pages.
        return tabTitle == null ? 0 : tabTitle.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads the title from the same tab list that getItem uses, so titles and pages stay in
        // the same order.
        return tabTitle.get(position).getName();
    }

    public void setList(List<TabBean> list) {
        this.tabTitle = list;
        notifyDataSetChanged();
    }

}
