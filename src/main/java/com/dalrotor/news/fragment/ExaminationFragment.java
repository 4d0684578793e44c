/*
 * Builds the approval screen from a title bar, a scrollable TabLayout and a ViewPager whose
 * adapter, ExaminationAdapter, gets the tab list, openid and role. setTabList picks the tabs from
 * mRole and adds one custom-view tab per entry. The pager and the tabs are then linked in both
 * directions. countReceiver takes local sendCountData broadcasts from child pages and writes each
 * count into the tab that mRole maps its type to. The receiver is registered in onViewCreated and
 * removed in onDestroy.
 */
package com.dalrotor.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.adapter.ExaminationAdapter;
import com.dalrotor.news.bean.TabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Approval screen with one tab per content type the role in mRole may approve. Tab numbers come
 * from count broadcasts sent by the child pages.
 */
public class ExaminationFragment extends Fragment {

    /**
     * ButterKnife.bind in onCreateView fills these views, so they are null until that call.
     */
    @BindView(R.id.ll_back)
    LinearLayout mBack;
    @BindView(R.id.tv_title_name)
    TextView titleName;
    @BindView(R.id.ll_title_share)
    LinearLayout mShare;
    @BindView(R.id.ty_tab)
    TabLayout mTabLayout;
    @BindView(R.id.vp_mypraise)
    ViewPager mViewPager;
    private Unbinder mUnbinder;

    /**
     * Tab entries in display order; entry i matches tab index i in mTabLayout.
     */
    private List<TabBean> lists;
    private ExaminationAdapter adapter;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private String mOpenid;
    private int mRole;
    private int mType;
    /**
     * Set in onAttach and used to register and unregister countReceiver.
     */
    private Context mContext;

    public ExaminationFragment() {

    }

    public static ExaminationFragment newInstance(String openid, int role, int type) {
        ExaminationFragment fragment = new ExaminationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, openid);
        args.putInt(ARG_PARAM2, role);
        args.putInt(ARG_PARAM3, type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mOpenid = getArguments().getString(ARG_PARAM1);
            mRole = getArguments().getInt(ARG_PARAM2);
            mType = getArguments().getInt(ARG_PARAM3);
        }
        // Registered with the app's local broadcasts only, so no other app can send counts, and
        // removed only in onDestroy. The receiver touches mTabLayout, which is filled by setTabList
        // just below.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(countReceiver, new IntentFilter("com.dalrotor.news.sendCountData"));
        // The list must exist before setTabList adds to it.
        lists = new ArrayList<>();
        setTabList();
        titleName.setText("审批");
        mShare.setVisibility(View.GONE);
        // The adapter gets the same list instance the tabs were built from, so pages and tabs
        // share one order.
        adapter = new ExaminationAdapter(getChildFragmentManager(), lists, mOpenid, mRole);
        mViewPager.setAdapter(adapter);
        // With these two listeners, swiping the pager selects the tab and tapping a tab moves the
        // pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        initListener();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tabexamination, container, false);
        // Binding has to happen here, because onViewCreated runs after this and uses the bound
        // views at once.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Tab order by role: 1 gives 新闻, 视频, 评论, 悦生活; 3 or 5 gives 新闻, 视频, 悦生活; 2 gives 评论, 悦生活; any
     * other value gives 评论 only. mType is overwritten here except for role 2.
     */
    private void setTabList() {
        if (mRole == 1) {

            mType = 3;
            TabBean newsTabListBean = new TabBean();
            newsTabListBean.setName("新闻");
            newsTabListBean.setType(0);
            lists.add(newsTabListBean);

            TabBean videoTabListBean = new TabBean();
            videoTabListBean.setName("视频");
            videoTabListBean.setType(1);
            lists.add(videoTabListBean);

            TabBean commentTabListBean = new TabBean();
            commentTabListBean.setName("评论");
            commentTabListBean.setType(2);
            lists.add(commentTabListBean);

            TabBean happyTabListBean = new TabBean();
            happyTabListBean.setName("悦生活");
            happyTabListBean.setType(3);
            lists.add(happyTabListBean);

        } else if (mRole == 3 || mRole == 5) {

            mType = 2;
            TabBean newsTabListBean = new TabBean();
            newsTabListBean.setName("新闻");
            newsTabListBean.setType(0);
            lists.add(newsTabListBean);

            TabBean videoTabListBean = new TabBean();
            videoTabListBean.setName("视频");
            videoTabListBean.setType(1);
            lists.add(videoTabListBean);

            TabBean happyTabListBean = new TabBean();
            happyTabListBean.setName("悦生活");
            happyTabListBean.setType(3);
            lists.add(happyTabListBean);

        } else if (mRole == 2) {

            TabBean commentTabListBean = new TabBean();
            commentTabListBean.setName("评论");
            commentTabListBean.setType(2);
            lists.add(commentTabListBean);

            TabBean happyTabListBean = new TabBean();
            happyTabListBean.setName("悦生活");
            happyTabListBean.setType(3);
            lists.add(happyTabListBean);

        } else {
            mType = 0;
            TabBean commentTabListBean = new TabBean();
            commentTabListBean.setName("评论");
            commentTabListBean.setType(2);
            lists.add(commentTabListBean);
        }

        // Adds one tab per entry, each inflated from tab_examination, so that countReceiver can
        // later find tv_newstab_num in the tab's custom view.
        for (int i = 0; i < lists.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            View view = getActivity().getLayoutInflater().inflate(R.layout.tab_examination, null);
            tab.setCustomView(view);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_newstab);
            tvTitle.setText(lists.get(i).getName());
            mTabLayout.addTab(tab);
        }
    }

    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // The null check and the clearing stop countReceiver from being unregistered a second
        // time.
        if (countReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(countReceiver);
            countReceiver = null;
        }
        super.onDestroy();
    }

    // 按广播中的类型找到对应标签并显示数量
    BroadcastReceiver countReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TabLayout.Tab tab;
            // type defaults to 0 when the extra is absent. Examples: type 3 gives tab 1 for role
            // 2, which is 悦生活 in the order 评论, 悦生活; for role 3 it gives tab 2, which is 悦生活 in the
            // order 新闻, 视频, 悦生活.
            if (intent != null && intent.getIntExtra("type", 0) == 0) {
                tab = mTabLayout.getTabAt(0);
            } else if (intent != null && intent.getIntExtra("type", 0) == 1) {
                tab = mTabLayout.getTabAt(1);
            } else if (intent != null && intent.getIntExtra("type", 0) == 2) {
                if (mRole == 1) {
                    tab = mTabLayout.getTabAt(2);
                } else {
                    tab = mTabLayout.getTabAt(0);
                }
            } else {
                if (mRole == 1) {
                    tab = mTabLayout.getTabAt(3);

                } else if (mRole == 2) {
                    tab = mTabLayout.getTabAt(1);
                } else {
                    tab = mTabLayout.getTabAt(2);
                }
            }
            // A type whose tab this role lacks has no tab to show a number on.
            if (tab == null) return;
            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_newstab_num);
            // count defaults to 0 and is turned into text by concatenation with an empty string.
            textView.setText(intent.getIntExtra("count", 0) + "");
        }
    };
}
