/*
 * Shows a titled pager with four fixed tabs, for news, video, paper and happy-life items, for
 * either the favourites list or the shares list. onViewCreated reads openid and type from the
 * arguments, builds the tab list, sets the title from type, and passes the tabs, openid and type
 * to MyPraiseAdapter, which supplies the pager's pages. The TabLayout then takes its tabs from the
 * pager. The back button finishes the hosting activity.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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
import com.dalrotor.news.adapter.MyPraiseAdapter;
import com.dalrotor.news.bean.TabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏/我的分享页面
 */
public class MyPraiseFragment extends Fragment{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.ll_back)
    LinearLayout mBack;
    @BindView(R.id.ty_tab)
    TabLayout mTabLayout;
    @BindView(R.id.vp_mypraise)
    ViewPager mViewPager;
    @BindView(R.id.tv_title_name)
    TextView titleName;
    @BindView(R.id.ll_title_share)
    LinearLayout mShare;
    private Unbinder mButterBind;
    private Context mContext;
    private String mOpenid;
    /**
     * Compared only against "praise" here; it is also passed on to MyPraiseAdapter.
     */
    private String mType;
    private MyPraiseAdapter adapter;
    /**
     * Tab definitions in display order.
     */
    private List<TabBean> lists;


    public MyPraiseFragment() {

    }

    /**
     * openid and type are passed to MyPraiseAdapter unchanged; type also picks the title.
     */
    public static MyPraiseFragment newInstance(String openid,String type) {
        MyPraiseFragment fragment = new MyPraiseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, openid);
        args.putString(ARG_PARAM2, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mOpenid = getArguments().getString(ARG_PARAM1);
            mType = getArguments().getString(ARG_PARAM2);
        }
        // A new list is made each time the view is created, so recreating the view does not add
        // the four tabs twice.
        lists = new ArrayList<>();
        setTabList();
        // mType must be non-null. "praise" shows the favourites title, and any other value shows
        // the shares title.
        if (mType.equals("praise")){
            titleName.setText("我的收藏");
        }else {
            titleName.setText("我的分享");
        }
        mShare.setVisibility(View.GONE);
        // The child fragment manager makes the page fragments belong to this fragment.
        adapter = new MyPraiseAdapter(getChildFragmentManager(),lists,mOpenid,mType);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Scrollable mode lets the tabs keep their own width instead of sharing the bar's width.
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        initListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mypraise, container, false);
        mButterBind = ButterKnife.bind(this,view);
        return view;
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

    /**
     * Tab types are 0, 1, 2 and 4; no tab has type 3.
     */
    private void setTabList(){
        TabBean newsTabBean = new TabBean();
        newsTabBean.setName("新闻");
        newsTabBean.setType(0);
        lists.add(newsTabBean);
        TabBean videoTabBean = new TabBean();
        videoTabBean.setName("视频");
        videoTabBean.setType(1);
        lists.add(videoTabBean);
        TabBean paperTabBean = new TabBean();
        paperTabBean.setName("报纸");
        paperTabBean.setType(2);
        lists.add(paperTabBean);
        TabBean happyLifeTabBean = new TabBean();
        happyLifeTabBean.setName("悦生活");
        happyLifeTabBean.setType(4);
        lists.add(happyLifeTabBean);
    }

    /**
     * Only the back button gets a listener; the share button is hidden in onViewCreated.
     */
    private void initListener(){
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }
}
