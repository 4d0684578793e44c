/*
 * Builds the video section: four named tabs, each with a type code, go to a VideoAdapter that
 * supplies the pages, and the TabLayout is bound to the pager. The search button reads the type of
 * whichever tab is current, so the order of mTabList must match the order of the pager's pages.
 */
package com.dalrotor.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.VideoSearchActivity;
import com.dalrotor.news.adapter.VideoAdapter;
import com.dalrotor.news.bean.TabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The video bottom tab: the video tabs in a pager through VideoAdapter (type 0 short videos, type 1
 * series), and the search button that opens VideoSearchActivity for the current tab's type.
 */
public class VideoFragment extends Fragment {
    /**
     * These views are looked up in onCreateView and used in onViewCreated, which the fragment
     * lifecycle always calls after it.
     */
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ImageView mSearch;
    private List<TabBean> mTabList;

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_video, container, false);
        mTabLayout = (TabLayout) inflate.findViewById(R.id.video_tablayout);
        mViewPager = (ViewPager) inflate.findViewById(R.id.video_viewpager);
        mSearch = (ImageView) inflate.findViewById(R.id.iv_video_search);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first two tabs have type 0 and the last two type 1. The list is kept as a field
        // because the search click looks up a tab by pager position.
        mTabList = new ArrayList<>();
        mTabList.add(newTab("推荐", 0));
        mTabList.add(newTab("油田新闻", 0));
        mTabList.add(newTab("石化新闻", 1));
        mTabList.add(newTab("纪录片", 1));
        // The child fragment manager is used because the video pages are nested inside this
        // fragment.
        mViewPager.setAdapter(new VideoAdapter(getChildFragmentManager(), mTabList, 0));
        mTabLayout.setupWithViewPager(mViewPager);
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VideoSearchActivity.class);
                // The current pager index picks the tab. For example, with item 2 showing, type 1
                // is sent as "type".
                intent.putExtra("type", mTabList.get(mViewPager.getCurrentItem()).getType());
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the TabBean for one tab from its label and type code.
     */
    private TabBean newTab(String name, int type) {
        TabBean tabBean = new TabBean();
        tabBean.setName(name);
        tabBean.setType(type);
        return tabBean;
    }
}
