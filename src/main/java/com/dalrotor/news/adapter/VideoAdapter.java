/*
 * Builds the pages of a video ViewPager from a list of tabs. Tabs of type 0 get one fragment class
 * and every other type gets a second one, each created with the one-based index, the tab name and
 * its type. Page titles come from the tab names, and setList replaces the tabs and refreshes the
 * pager.
 */
package com.dalrotor.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dalrotor.news.bean.TabBean;
import com.dalrotor.news.fragment.BaseFragment;
import com.dalrotor.news.fragment.VideoTabThressFragment;
import com.dalrotor.news.fragment.VideoTabTwoFragment;

import java.util.List;

public class VideoAdapter extends FragmentPagerAdapter {
    private List<TabBean> tabTitle;
    private int type;

    public VideoAdapter(FragmentManager fm,List<TabBean> tabTitle,int type) {
        super(fm);
        this.tabTitle = tabTitle;
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        if (tabTitle.get(position).getType() == 0) {//短视频
             fragment = VideoTabThressFragment.newInstance(position + 1,tabTitle.get(position).getName(),tabTitle.get(position).getType());
        } else {//电视剧, and any other type as a plain list
             fragment = VideoTabTwoFragment.newInstance(position + 1,tabTitle.get(position).getName(),tabTitle.get(position).getType());
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabTitle == null? 0:tabTitle.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return tabTitle.get(position).getName();
    }
    public void setList(List<TabBean> list){
        tabTitle = list;
        notifyDataSetChanged();
    }
}
