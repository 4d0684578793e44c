/*
 * Shows one column's news as a paged list in a pull-to-refresh RecyclerView, with an optional
 * pinned top article and a search field that opens a search dialog. onViewCreated reads the
 * arguments, sizes the search bar from the screen, starts the top-article and list requests, and
 * wires the refresh, scroll and click listeners. Both network callbacks write into the shared
 * mListBeen and push it to the adapter, marking an item read when its article id appears in the
 * browse history that onResume reloads. Pull-to-refresh and an hour-long CountDownTimer reset page
 * to 0 and refetch, while scrolling to the last item increments page and appends.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.SearchResultActivity;
import com.dalrotor.news.adapter.NewsSmaillImageAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.TabBean;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.untils.AppUtils;
import com.dalrotor.news.untils.SaveArticleNew;

import java.util.ArrayList;
import java.util.List;

public class NewsSmaillImageFragment extends BaseFragment{
    private static final String ARG_POSITION = "param1";
    private static final String ARG_COLUMN_ID = "param2";
    private static final String ARG_KEYWORD = "param3";
    private static final String ARG_TYPE = "param4";

    /**
     * Starts as the display height, then is reduced to the base height that setTabHeight scales
     * the search bar from.
     */
    private int height;
    private int width;
    @BindView(R.id.newssmall_swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.newssmall_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView mEmpty;        //无数据的控件
    @BindView(R.id.et_news_search)
    EditText mSearch;
    @BindView(R.id.ll_search)
    LinearLayout search;
    private RefreshListener mRefreshListener;       //下拉刷新监听器
    private Unbinder mButterBind;
    private Context mContext;                //上下文管理器
    /**
     * Null until the first onResume, so callbacks that arrive before it mark nothing as read.
     */
    private   List<ArticleNewsBean> mBrowseList;          //浏览历史列表
    /**
     * Once set it is never cleared, so every full list reload can put it back at index 0.
     */
    private ArticleNewsBean topBean;
    private NewsSmaillImageAdapter mNewsSmaillImageAdapter;

    private int mPosition;                     //tab的id
    private int mColumnId;                     //标签的id
    private String mKeyword;                  //地点活主题
    private String mType;

    private List<ArticleNewsBean> mListBeen;        //存放数据的集合

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Sent with a page size of 10; reset to 0 by refresh and the timer, incremented when scrolling
     * reaches the end.
     */
    private int page;                                //获取的页数
    /**
     * Decides in the list callback whether results are appended or replace the whole list.
     */
    private boolean isLoadmore = false;             //是否正在加载更多
    private boolean isPrepared;
    /**
     * Set by the first successful list response so Loading does not request again.
     */
    private boolean isHasLoadedOnce;
    private boolean isGetData = true;

    private SearchDialogFragment mSearchDialogFragment;

    private MyCountDownTimer mReloadTimer;

    /**
     * type must not be null, because onViewCreated calls equals on it. "Search" hides the search
     * bar and skips the top-image request.
     */
    public static NewsSmaillImageFragment newInstance(int position, int columnId,String keyword,String type) {
        NewsSmaillImageFragment fragment = new NewsSmaillImageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_COLUMN_ID, columnId);
        args.putString(ARG_KEYWORD, keyword);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the fields keep their defaults.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
            mColumnId = getArguments().getInt(ARG_COLUMN_ID);
            mKeyword = getArguments().getString(ARG_KEYWORD);
            mType = getArguments().getString(ARG_TYPE);
        }
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        width = wm.getDefaultDisplay().getWidth();
        // mContext is already set by onAttach here. For a 1680-pixel display and a 60-pixel status
        // bar: 1680 * 29 / 168 = 290, minus 60 gives 230.
        height = height * 29 / 168 - AppUtils.getStatusBarHeight(mContext);
        // Needs both height and width computed above.
        setTabHeight();
        // Throws if mType is null.
        if (!mType.equals("Search")) {
            getTopImageData();
        } else search.setVisibility(View.GONE);
        // With no input type the soft keyboard does not open, so a tap only reaches the click
        // listener that shows the search dialog.
        mSearch.setInputType(InputType.TYPE_NULL);

        // Each created view starts one timer, and onDestroyView cancels it.
        refreshTimer();

        getNewsList();

        mListBeen = new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(getActivity());        //创建线性布局对象
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // Starts with null contents until a callback or onResume calls replaceContents; width is
        // passed on to the adapter.
        mNewsSmaillImageAdapter = new NewsSmaillImageAdapter(null,width);       //创建recyclerView的适配器
        mRecyclerView.setAdapter(mNewsSmaillImageAdapter);
        mRefreshListener = new RefreshListener();
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        initLoadMoreListener();
        // The spinner stays on until a list or top-article callback turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        mNewsSmaillImageAdapter.changeMoreStatus(NewsSmaillImageAdapter.NO_LOAD_MORE);
        mNewsSmaillImageAdapter.setOnItemClickedListener(new NewsSmaillImageAdapter.OnItemClickedListener() {         //新闻item的点击监听
            @Override
            public void onItemClicked(int position) {
                // The item is flagged read and given article_type 1 before it is sent as the
                // "data" extra and saved to history, which onResume reloads on return.
                ArticleNewsBean articleNewsBean = mNewsSmaillImageAdapter.getContent(position);
                articleNewsBean.setRead(true);
                articleNewsBean.setArticle_type(1);
                Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                intent.putExtra("data", articleNewsBean);
                startActivity(intent);
                SaveArticleNew.saveBrowerHitory(articleNewsBean, mContext);              //保存浏览记录
            }
        });

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog per tap, kept in a field so its item callback can dismiss it.
                mSearchDialogFragment = SearchDialogFragment.newInstance(getActivity());
                mSearchDialogFragment.setOnItemClickListener(new SearchDialogFragment.OnItemClickListener() {
                    @Override
                    public void onItemClicked(ArrayList<TabBean> tabBeanArrayList, String text) {
                        Intent intent = new Intent(mContext, SearchResultActivity.class);
                        intent.putExtra("text",text);
                        intent.putExtra("id",tabBeanArrayList);
                        startActivity(intent);
                        mSearchDialogFragment.dismiss();
                    }
                });
                mSearchDialogFragment.show(getChildFragmentManager(),null);
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loading checks this flag, so it is set once a view exists.
        isPrepared = true;
        View view;
        view = inflater.inflate(R.layout.fragment_news_smaillimage, container, false);
        // Fills the five @BindView fields; the returned Unbinder is kept in mButterBind.
        mButterBind = ButterKnife.bind(this,view);
        return view;
    }

    /**
     * Takes only the first returned article as topBean, gives it item type 1, and swaps it in at
     * index 0. On failure nothing changes.
     */
    private void getTopImageData() {
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        newsRepository.getTopImageData(mColumnId, new NewsDataSource.TopImageDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> articleNewsBeen) {
                if (mBrowseList != null && mBrowseList.size() > 0) {
                    for (int i = 0; i < mBrowseList.size(); i++) {
                        for (int j = 0; j < articleNewsBeen.size(); j++) {
                            if (mBrowseList.get(i).getArticle_id() == articleNewsBeen.get(j).getArticle_id()) {
                                articleNewsBeen.get(j).setRead(true);
                            }
                        }
                    }
                }
                // An empty response leaves the list and the spinner as they are.
                if (articleNewsBeen.size() > 0) {
                    topBean = articleNewsBeen.get(0);
                    topBean.setItemType(1);
                    // Removes an earlier top item first, so repeated refreshes keep a single
                    // pinned article; a list [top, a, b] becomes [newTop, a, b].
                    if (mListBeen.size() > 0) {
                        if (mListBeen.get(0).getItemType() == 1) {
                            mListBeen.remove(0);
                        }
                    }
                    mListBeen.add(0, topBean);
                    mNewsSmaillImageAdapter.replaceContents(mListBeen);
                    mSwipeRefreshLayout.setRefreshing(false);
                    mNewsSmaillImageAdapter.changeMoreStatus(NewsSmaillImageAdapter.NO_LOAD_MORE);
                }
            }

            @Override
            public void getFailed(String message) {

            }
        });


    }
    /**
     * 初始化加载更多监听器
     */
    private void initLoadMoreListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                // Fires only when scrolling stops on the last adapter position and no refresh is
                // running; with 10 items, lastVisibleItem 9 gives 9 + 1 == 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mNewsSmaillImageAdapter.getItemCount() && !isRefreshing) {
                    mNewsSmaillImageAdapter.changeMoreStatus(NewsSmaillImageAdapter.PULLUP_LOAD_MORE);
                    isLoadmore = true;
                    // Incremented before the request so it asks for the next page.
                    page++;
                    getNewsList();
                    mNewsSmaillImageAdapter.changeMoreStatus(NewsSmaillImageAdapter.LOADING_MORE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 从网络中获取数据的方法
     * mColumnId  ：tabID
     * mKeyword  ：主题
     * page   ： 页数
     * pageSize ： 每页的数量
     */
    private void getNewsList() {
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        // Page size is fixed at 10; the top-image callback type is reused for the list response.
        newsRepository.getNewsList(mColumnId, mKeyword, page, 10, new NewsDataSource.TopImageDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> articleNewsBeen) {
                isHasLoadedOnce = true;
                if (mBrowseList != null && mBrowseList.size() > 0) {
                    for (int i = 0; i < mBrowseList.size(); i++) {
                        for (int j = 0; j < articleNewsBeen.size(); j++) {
                            if (mBrowseList.get(i).getArticle_id() == articleNewsBeen.get(j).getArticle_id()) {
                                articleNewsBeen.get(j).setRead(true);
                            }
                        }
                    }
                }
                // Appending keeps the pinned top item and earlier pages in place.
                if (isLoadmore) {
                    mListBeen.addAll(articleNewsBeen);
                    mNewsSmaillImageAdapter.replaceContents(mListBeen);
                } else {
                    mListBeen.clear();
                    // mListBeen now is the response list itself, so the top-item insert below also
                    // changes articleNewsBeen.
                    mListBeen = articleNewsBeen;
                    // For column 28 with no top article, the first regular article gets item type
                    // 1 instead.
                    if (mColumnId == 28) {
                        if (mListBeen.size() != 0 && topBean == null) {
                            mListBeen.get(0).setItemType(1);
                        }
                    }
                    // Re-pins the top article: a response [a, b] becomes [top, a, b].
                    if (topBean != null) {
                        mListBeen.add(0, topBean);
                    }
                    mNewsSmaillImageAdapter.replaceContents(mListBeen);
                    // Because articleNewsBeen is the same list as mListBeen, a re-added topBean
                    // counts toward this size.
                    if (articleNewsBeen.size() == 0) {        //当获取的数据为空时将要显示的空数据视图显示出来
                        mEmpty.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    } else {                                //否则将空数据视图隐藏
                        mEmpty.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mNewsSmaillImageAdapter.changeMoreStatus(NewsSmaillImageAdapter.NO_LOAD_MORE);
            }

            @Override
            public void getFailed(String message) {
                // No activity means the fragment is detached, so the spinner and toast are
                // skipped.
                if (getActivity() == null) return;
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /*
        滑动刷新的监听器
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            mSwipeRefreshLayout.setRefreshing(true);
            page = 0;
            if (mSwipeRefreshLayout.isRefreshing()) {
                // Search results have no top article, matching the check in onViewCreated.
                if (!mType.equals("Search")) {
                    getTopImageData();
                }
                getNewsList();
            }
            // Cleared after the requests are issued; a response handled after this line replaces
            // the list rather than appending.
            isLoadmore = false;
        }
    }

    @Override
    View initView() {
        return null;
    }




    @Override
    public void onResume() {
        isGetData = false;
        // Reloaded on every resume so articles opened in the details screen show as read on
        // return.
        mBrowseList = SaveArticleNew.loadHistory(getActivity());
        if (mBrowseList != null && mBrowseList.size() > 0) {
            for (int i = 0; i < mBrowseList.size(); i++) {
                for (int j = 0; j < mListBeen.size(); j++) {
                    if (mBrowseList.get(i).getArticle_id() == mListBeen.get(j).getArticle_id()) {
                        mListBeen.get(j).setRead(true);
                    }
                }
            }
        }
        // Pushes the list again so the new read flags are shown.
        mNewsSmaillImageAdapter.replaceContents(mListBeen);
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super so the repository calls and status-bar measurement can use it.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the hourly reload ends with the view; a new view starts its own
        mReloadTimer.cancel();
    }

    @Override
    protected void Loading() {
        // Lazy load: requests only when visible, a view exists and no response has yet succeeded;
        // isVisible comes from BaseFragment.
        if (isVisible && isPrepared && !isHasLoadedOnce) {
            getNewsList();
        }
    }

        /*
          定时刷新
       */

    private void refreshTimer() {
        // 60 * 60 * 1000 = 3,600,000 ms, ticking every 1000 ms; onTick does nothing, so only
        // onFinish matters.
        mReloadTimer = new MyCountDownTimer(60 * 60 * 1000, 1000);
        mReloadTimer.start();
    }

    /**
     * Inner class so onFinish can reset the fragment's paging state and restart mReloadTimer.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture,long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Refetches the list from its first page, then replaces this timer with a new hour-long one,
         * giving a refresh every hour.
         */
        @Override
        public void onFinish() {
            page = 0;
            isLoadmore = false;
            getNewsList();
            // The finished timer is dropped before refreshTimer assigns its replacement.
            if (mReloadTimer != null) {
                mReloadTimer.cancel();
                mReloadTimer = null;
            }
            refreshTimer();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }
    private void setTabHeight() {
        // With height 230: 230 * 8 / 17 = 108 for the bar, and 108 * 43 / 60 = 77 for the field;
        // integer division truncates each step.
        int searchHeight = height * 8 / 17;
        ViewGroup.LayoutParams para = search.getLayoutParams();
        // Both views take the full display width.
        para.height = searchHeight;
        para.width = width;
        search.setLayoutParams(para);
        ViewGroup.LayoutParams fieldParams = mSearch.getLayoutParams();
        fieldParams.height = searchHeight *43/ 60;
        fieldParams.width = width;
        mSearch.setLayoutParams(fieldParams);
    }
}
