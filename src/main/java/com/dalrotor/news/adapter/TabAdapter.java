/*
 * Supplies one fragment per tab for a ViewPager, choosing the fragment class from each tab's
 * numeric type. Every fragment gets the one-based tab index, the tab's id, and the text and type
 * strings given to the constructor. setList swaps the tab list and tells the pager to refresh.
 */
package com.dalrotor.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dalrotor.news.bean.TabBean;
import com.dalrotor.news.fragment.NewsBigImageFragment;
import com.dalrotor.news.fragment.NewsHFiveFragment;
import com.dalrotor.news.fragment.NewsImageTextFragment;
import com.dalrotor.news.fragment.NewsSmaillImageFragment;
import com.dalrotor.news.fragment.SearchVideoFragment;

import java.util.List;

public class TabAdapter extends FragmentPagerAdapter {
    /**
     * Reused by each getItem call, so it only ever holds the most recently created fragment.
     */
    private Fragment fragment = null;
    private List<TabBean> tabTitle;
    private String text;
    private String type;
    private FragmentManager fm;

    public TabAdapter(FragmentManager fm, List<TabBean> tabTitle,String text,String type) {
        super(fm);
        this.fm = fm;
        this.tabTitle = tabTitle;
        this.text = text;
        this.type = type;
    }

    /**
     * The type codes are 0 for news, 1 for document, 2 for image group, 3 for single image and 8
     * for video. For example, a tab at position 2 with type 3 gets a small-image fragment created
     * with index 3.
     */
    @Override
    public Fragment getItem(int position) {

        if (tabTitle.get(position).getType() == 0) {//新闻
            fragment = NewsHFiveFragment.newInstance(position + 1,tabTitle.get(position).getId(),text,type);
        }else if (tabTitle.get(position).getType() == 1) {//文档
            fragment = NewsImageTextFragment.newInstance(position + 1,tabTitle.get(position).getId(),text,type);
        }else if (tabTitle.get(position).getType() == 2) {//组图
            fragment = NewsBigImageFragment.newInstance(position + 1,tabTitle.get(position).getId(),text,type);
        } else if (tabTitle.get(position).getType() == 3) {//单图
            fragment = NewsSmaillImageFragment.newInstance(position + 1,tabTitle.get(position).getId(),text,type);
        } else  if (tabTitle.get(position).getType() == 8) {//视频
            fragment = SearchVideoFragment.newInstance(position + 1,tabTitle.get(position).getId(),text,type);
        } else {// any other type is listed as a document tab
            fragment = NewsImageTextFragment.newInstance(position + 1,tabTitle.get(position).getId(),text,type);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabTitle == null? 0:tabTitle.size();
    }

    /**
     * Left empty, so a page that leaves the pager's range is not detached, unlike under the
     * FragmentPagerAdapter default.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
    /**
     * The new list must cover every position the pager may ask for, because getItem indexes it
     * directly.
     */
    public void setList(List<TabBean> list){
        tabTitle = list;
        notifyDataSetChanged();
    }
}
