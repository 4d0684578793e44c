/*
 * Builds the contributions screen for the openid and name it is given. Three status tabs are built
 * here and handed, with both arguments, to SubmissionListAdapter, and setupWithViewPager ties the
 * tab strip to its pages. The fragment must be made through newInstance, because onViewCreated
 * reads both values from the argument Bundle.
 */
package com.dalrotor.news.fragment;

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

import com.dalrotor.news.R;
import com.dalrotor.news.adapter.SubmissionListAdapter;
import com.dalrotor.news.bean.TabBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的投稿: one tab per review status (0 pending, 1 approved, -1 rejected), each a SubmissionTabFragment.
 */
public class SubmissionListFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Handed to the pages, which pass it as the "type" extra of the article page; the article page
     * then asks for the contribution view of the article.
     */
    private static final String TYPE = "contribute";

    /**
     * The openid and trueName are kept in the argument Bundle, which the system restores when it
     * recreates the fragment. onViewCreated reads them back from there, so they are never held in
     * fields.
     */
    public static SubmissionListFragment newInstance(String openid, String trueName) {
        SubmissionListFragment fragment = new SubmissionListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, openid);
        args.putString(ARG_PARAM2, trueName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_submission_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_title_name)).setText("我的投稿");
        view.findViewById(R.id.ll_title_share).setVisibility(View.GONE);
        // Back closes the whole host activity, not just this fragment.
        view.findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Tab order fixes page order: position 0 holds 0 (pending), position 1 holds 1 (approved)
        // and position 2 holds -1 (rejected). Each tab's type carries the status code.
        List<TabBean> lists = new ArrayList<>();
        lists.add(tab("待审核", 0));
        lists.add(tab("已通过", 1));
        lists.add(tab("未通过", -1));
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_submission);
        // The child fragment manager is used because the pages are nested inside this fragment.
        // The arguments go in the order openid, TYPE, trueName, as the adapter's constructor takes
        // them.
        viewPager.setAdapter(new SubmissionListAdapter(getChildFragmentManager(), lists,
                getArguments().getString(ARG_PARAM1), TYPE, getArguments().getString(ARG_PARAM2)));
        ((TabLayout) view.findViewById(R.id.ty_tab)).setupWithViewPager(viewPager);
    }

    /**
     * Builds the TabBean for one tab from its label and status code.
     */
    private static TabBean tab(String name, int status) {
        TabBean tabBean = new TabBean();
        tabBean.setName(name);
        tabBean.setType(status);
        return tabBean;
    }
}
