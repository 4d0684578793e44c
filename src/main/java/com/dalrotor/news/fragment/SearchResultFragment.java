/*
 * Builds a search-results screen. The category list and search text travel in the fragment's
 * arguments and are read back in onViewCreated. From there they drive both the custom tab labels
 * and the TabAdapter pages. The title bar and tab strip are sized from the screen height, the
 * share button is hidden, and back closes the host activity. A style listener shows the selected
 * tab's label bold at size 17 and the others plain at 16.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.adapter.TabAdapter;
import com.dalrotor.news.bean.TabBean;
import com.dalrotor.news.untils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows search results as one tab per chosen category. The tabs and the ViewPager pages both come
 * from mTabList.
 */
public class SearchResultFragment extends Fragment {


    /**
     * Keys for the two argument entries written in newInstance and read in onViewCreated.
     */
    private static final String ARG_TAB_LIST = "param1";
    private static final String ARG_SEARCH_TEXT = "param2";

    private ArrayList<TabBean> mTabList;
    private String mSearchText;
    @BindView(R.id.vp_search)
    ViewPager mViewPager;
    @BindView(R.id.ty_tab)
    TabLayout mIndexTabLayout;
    private Unbinder mButterBind;
    private Context mContext;
    @BindView(R.id.tv_title_name)
    TextView mTitle;
    @BindView(R.id.ll_title_share)
    LinearLayout mShare;
    @BindView(R.id.ll_back)
    LinearLayout mBack;
    @BindView(R.id.result_title)
    RelativeLayout title;
    private TabAdapter adapter;
    private int height;
    private int width;


    /**
     * tabList is the category list and searchText is the search text. The list is stored as
     * Serializable, so TabBean must be serializable.
     */
    public static SearchResultFragment newInstance(ArrayList<TabBean> tabList, String searchText) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_TAB_LIST, tabList);
        args.putString(ARG_SEARCH_TEXT, searchText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            // Cast back from Serializable to the list type that newInstance stored.
            mTabList = (ArrayList<TabBean>) getArguments().getSerializable(ARG_TAB_LIST);
            mSearchText = getArguments().getString(ARG_SEARCH_TEXT);
        }

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();//高
        width = wm.getDefaultDisplay().getWidth();//宽
        // Same scaling as the title bar height: 1920 px with a 72 px status bar gives 331 - 72 =
        // 259 before setTabHeight divides it further.
        height = height * 29 / 168 - AppUtils.getStatusBarHeight(mContext);
        setTabHeight();

        mTitle.setText("搜索结果");
        mShare.setVisibility(View.GONE);
        // Tabs are added by hand, not through setupWithViewPager, so the two listeners below keep
        // tab and page selection in step. Tab count equals page count only because both use
        // mTabList.
        setTabs(mTabList);


        // The adapter gets the same list as the tabs, plus the search text and a "Search" tag.
        adapter = new TabAdapter(getChildFragmentManager(), mTabList,mSearchText,"Search");
        mViewPager.setAdapter(adapter);
        mIndexTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mIndexTabLayout));
        mIndexTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        mIndexTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // getCustomView is non-null here because setTabs gives every tab a custom view
                // that contains tv_newstab.
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_newstab);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                // Bold at 17 matches what setTabs gives tab 0; onTabUnselected restores plain 16.
                textView.setTextSize(17);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_newstab);
                textView.setTypeface(Typeface.DEFAULT);
                textView.setTextSize(16);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_search_result, container, false);
        mButterBind = ButterKnife.bind(this, inflate);
        return inflate;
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
     * Adds one tab per list entry, each with a custom label view. The TabLayout selects the first
     * added tab before the style listener exists, so index 0 is made bold at 17 here by hand.
     */
    private void setTabs(List<TabBean> tabTitlees) {
        for (int i = 0; i < tabTitlees.size(); i++) {
            TabLayout.Tab tab = mIndexTabLayout.newTab();
            View view = getActivity().getLayoutInflater().inflate(R.layout.tab_newsscustom, null);
            tab.setCustomView(view);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_newstab);
            tvTitle.setText(tabTitlees.get(i).getName());
            if (i == 0) {
                tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
                tvTitle.setTextSize(17);
            }
            mIndexTabLayout.addTab(tab);
        }

    }
    private void setTabHeight() {
        // Takes 8/17 of the scaled height; for example, 259 gives 121 px. The title bar and the
        // tab strip both get this height and the full screen width.
        int searchHeight = height * 8 / 17;

        ViewGroup.LayoutParams para = title.getLayoutParams();
        para.height = searchHeight;
        para.width = width;
        title.setLayoutParams(para);

        ViewGroup.LayoutParams paratab = mIndexTabLayout.getLayoutParams();
        paratab.height = searchHeight;
        paratab.width = width;
        mIndexTabLayout.setLayoutParams(paratab);

    }
}
