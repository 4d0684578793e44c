/*
 * Shows the news screen: a tab strip linked to a pager of news categories, a search field that
 * opens a search dialog, and a message icon that leads to login or the message list. onAttach
 * stores the context, onCreateView binds the views with ButterKnife, and onViewCreated requests
 * the category list, sizes the tab strip from the screen size and wires the pager, tabs and
 * listeners. When the category list arrives, the callback appends one fixed tab, builds a custom
 * tab view for each category and gives the same list to the adapter, so tab i and page i match.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.activity.MessageListActivity;
import com.dalrotor.news.activity.SearchResultActivity;
import com.dalrotor.news.adapter.TabAdapter;
import com.dalrotor.news.bean.TabBean;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.dalrotor.news.untils.AppUtils;
import com.dalrotor.news.untils.FilesUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment {
    private TabAdapter adapter;
    private List<TabBean> lists;
    private SearchDialogFragment mSearchDialogFragment;
    /**
     * Static, so it is shared by every instance; each onAttach overwrites it with the newest
     * context.
     */
    private static Context mContext;
    /**
     * Reassigned in onViewCreated to a header height derived from the screen, so after that it no
     * longer holds the raw screen height.
     */
    private int height;//屏幕的高度
    private int width;
    @BindView(R.id.ty_advice)
    TabLayout mIndexTabLayout;
    @BindView(R.id.vp_news)
    ViewPager mIndexPager;
    @BindView(R.id.et_news_search)
    EditText mSearch;
    @BindView(R.id.iv_news_message)
    ImageView message;
    private Unbinder mButterBind;

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTabData();
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        width = wm.getDefaultDisplay().getWidth();
        // Example: a 1920 px screen with a 72 px status bar gives 1920*29/168 = 331 (integer
        // division), minus 72 = 259.
        height = height * 29 / 168 - AppUtils.getStatusBarHeight(mContext);//是屏幕的高度的29/168-状态栏高度
        setTabHeight();
        lists = new ArrayList<>();
        // TYPE_NULL keeps the soft keyboard from opening, so the field acts as a button that opens
        // the search dialog.
        mSearch.setInputType(InputType.TYPE_NULL);
        // The adapter starts with no list; the tab list callback fills it later through setList.
        adapter = new TabAdapter(getChildFragmentManager(), null, "", "");
        mIndexPager.setAdapter(adapter);
        // These two listeners link pager and tabs both ways: swiping moves the tab indicator, and
        // tapping a tab changes the page.
        mIndexPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mIndexTabLayout));
        mIndexTabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mIndexPager));
        initListener();
    }

    private void initListener() {
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchDialogFragment = SearchDialogFragment.newInstance(getActivity());
                mSearchDialogFragment.setOnItemClickListener(new SearchDialogFragment.OnItemClickListener() {
                    @Override
                    public void onItemClicked(ArrayList<TabBean> tabBeanArrayList, String text) {
                        // Passes the search text under "text" and the chosen tab list under "id",
                        // then closes the dialog.
                        Intent intent = new Intent(mContext,
                                SearchResultActivity.class);
                        intent.putExtra("text", text);
                        intent.putExtra("id", tabBeanArrayList);
                        startActivity(intent);
                        mSearchDialogFragment.dismiss();
                    }
                });
                mSearchDialogFragment.show(getChildFragmentManager(), null);
            }
        });
        mIndexTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom view is the one inflated in setTabs, which is why the title is found
                // by tv_newstab.
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_newstab);
                String text = textView.getText().toString();
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                // The selected tab is bold at size 17 and unselected tabs return to normal at 16,
                // so only the current tab stands out.
                textView.setTextSize(17);
                textView.setText(text);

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
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whether login or the message list opens depends on the open id fetched here.
                getOpenId();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        mButterBind = ButterKnife.bind(this, view);
        return view;
    }

    private void getTabData() {
        NewsRepository  newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        newsRepository.getTabList(new NewsDataSource.TabListCallback() {
            @Override
            public void getSuccess(List<TabBean> catdata) {
                // Stops if the fragment has lost its activity, since setTabs needs the activity's
                // layout inflater.
                if (getActivity() == null) return;
                TabBean tabBean = new TabBean();
                tabBean.setId(23);
                tabBean.setName("专题");
                tabBean.setType(2);
                // Appended to the received list, so the fixed tab (id 23, type 2) is always the
                // last tab and the last page.
                catdata.add(tabBean);
                setTabs(catdata);
                // The adapter gets the same list that built the tabs, keeping tab and page
                // positions in step.
                adapter.setList(catdata);
            }

            @Override
            public void getFailed(String errorInfo) {

            }
        });

    }

    @Override
    public void onAttach(Context context) {
        this.mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setTabs(List<TabBean> tabTitlees) {
        // More than five tabs switch to scrolling; five or fewer keep the layout's mode and get
        // margins computed after layout instead. With five categories plus the fixed tab there are
        // six, so the strip scrolls.
        if (tabTitlees.size() > 5) {
            mIndexTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            showTabTextAdapteIndicator();
        }
        for (int i = 0; i < tabTitlees.size(); i++) {
            TabLayout.Tab tab = mIndexTabLayout.newTab();
            // Inflated without a parent; the tab sizes the view when the custom view is set.
            View view = getActivity().getLayoutInflater().inflate(R.layout.tab_newsscustom, null);// 自定义tab布局
            tab.setCustomView(view);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_newstab);//查找自定义布局，并且控制
            tvTitle.setText(tabTitlees.get(i).getName());
            mIndexTabLayout.addTab(tab);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showTabTextAdapteIndicator() {
        mIndexTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the margin pass runs only on the first layout, when the tab
                // strip's width is known.
                mIndexTabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Class<?> tabLayout = mIndexTabLayout.getClass();
                Field tabStrip = null;
                try {
                    // Reads TabLayout's private strip field by reflection to reach the
                    // LinearLayout that holds the tab views.
                    tabStrip = tabLayout.getDeclaredField("mTabStrip");
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }

                tabStrip.setAccessible(true);
                LinearLayout ll_tab = null;
                try {
                    ll_tab = (LinearLayout) tabStrip.get(mIndexTabLayout);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                int maxLen = 0;
                int maxTextSize = 0;
                int tabCount = ll_tab.getChildCount();
                for (int j = 0; j < tabCount; j++) {
                    View chil = ll_tab.getChildAt(j);
                    // Zeroes each tab's padding so the computed margins alone decide the spacing.
                    chil.setPadding(0, 0, 0, 0);
                    if (chil instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) chil;
                        for (int m = 0; m < viewGroup.getChildCount(); m++) {
                            if (viewGroup.getChildAt(m) instanceof TextView) {
                                TextView tabTextView = (TextView) viewGroup.getChildAt(m);
                                int tablen = tabTextView.getText().length();
                                if ((int) tabTextView.getTextSize() > maxTextSize) {
                                    maxTextSize = (int) tabTextView.getTextSize();
                                }
                                if (tablen > maxLen) {
                                    maxLen = tablen;
                                }
                            }
                        }
                    }
                    int dp22 = FilesUtils.dip2px(mContext, 22);

                    // Example: 1440 px width, 3 tabs, dp22 = 66, maxTextSize 48, maxLen 2 gives
                    // (480 - 114*2)/2 - 66 = 126 - 66 = 60 px on each side.
                    int ml = ((mIndexTabLayout.getWidth() / tabCount) - (dp22 + maxTextSize) * maxLen) / 2 - dp22;
                    // Width 0 with weight 1 splits the strip evenly, and the margins then narrow
                    // each tab inside its share.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                    params.leftMargin = ml;
                    params.rightMargin = ml;
                    chil.setLayoutParams(params);
                    chil.invalidate();
                }
            }
        });
    }

    public void getOpenId() {
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        userRepository.getOpenid
                (new UserDataSource.OpenIdCallback() {
                    @Override
                    public void getSuccess(String openid) {
                        // An empty open id leads to the login screen; otherwise the message list
                        // opens with the id under "openid".
                        if (openid.isEmpty()) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, MessageListActivity.class);
                            intent.putExtra("openid", openid);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void getFailed(String errorInfo) {

                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
       }

    private void setTabHeight() {
        ViewGroup.LayoutParams para;
        para = mIndexTabLayout.getLayoutParams();
        // Example: a derived height of 259 gives 259*8/17 = 121 px, and the tab strip spans the
        // full screen width.
        para.height = height * 8 / 17;
        para.width = width;
        mIndexTabLayout.setLayoutParams(para);
    }

}
