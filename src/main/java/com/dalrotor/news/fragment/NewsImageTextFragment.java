/*
 * Shows one news column as a paged list in a RecyclerView, with an optional top-image article at
 * its head, pull-to-refresh, loading of the next page when the list is scrolled to its end, and a
 * reload every hour. Every load goes through NewsRepository callbacks. These mark articles as read
 * against the browse history, merge the results into mListBeen and hand the whole list to the
 * adapter through replaceContents. The fields page, isLoadmore, topBean and mListBeen are shared
 * by the refresh listener, the scroll listener and the timer. onAttach must run before
 * onViewCreated, and onCreateView must bind the views before onViewCreated sizes and wires them.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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
import com.dalrotor.news.activity.TopicActivity;
import com.dalrotor.news.adapter.NewsImageTextAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.TabBean;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.untils.AppUtils;
import com.dalrotor.news.untils.SaveArticleNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseFragment, which supplies the isVisible flag and calls the Loading hook overridden
 * below.
 */
public class NewsImageTextFragment extends BaseFragment {

    /**
     * These four keys are written by newInstance and read back in onViewCreated.
     */
    private static final String ARG_POSITION = "param1";
    private static final String ARG_COLUMN_ID = "param2";
    private static final String ARG_KEYWORD = "param3";
    private static final String ARG_TYPE = "param4";

    private int mPosition;
    private int mColumnId;
    private String mKeyword;
    private String mType;

    private Context mContext;

    /**
     * Decides how a successful list load is merged: true appends the page to mListBeen, false
     * replaces the list. The scroll listener sets it; pull-to-refresh and the timer clear it.
     */
    private boolean isLoadmore = false;

    /**
     * Page index sent with a page size of 10. It starts at 0, goes up by one for each load-more,
     * and is reset to 0 on refresh and when the timer finishes.
     */
    private int page;

    private NewsImageTextAdapter mNewsImageTextAdapter;
    /**
     * The list the adapter shows. After a full load it is the list object the repository returned,
     * with topBean inserted at index 0. After a load-more, the new page is appended to it.
     */
    private List<ArticleNewsBean> mListBeen;

    @BindView(R.id.newsit_swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.newsit_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView mEmpty;
    @BindView(R.id.et_news_search)
    EditText mSearch;
    @BindView(R.id.ll_search)
    LinearLayout search;
    private LinearLayoutManager mLinearLayoutManager;
    private RefreshListener mRefreshListener;
    /**
     * Set in onCreateView; Loading uses it so that it loads only once views exist.
     */
    private boolean isPrepared;
    // 是否已被加载过一次，第二次就不再去请求数据了
    private boolean isHasLoadedOnce;
    private Unbinder mButterBind;

    /**
     * width is the display width, used by the adapter and the search bar. After onViewCreated,
     * height no longer holds the screen height but a value derived from it.
     */
    private int height, width;

    private MyCountDownTimer mReloadTimer;

    /**
     * Browse history, reloaded in onResume. Any article whose id matches an entry is marked read.
     * It is null until the first onResume.
     */
    private List<ArticleNewsBean> mBrowseList;
    /**
     * The article currently shown as the header. It stays set across full reloads, so getNewsList
     * puts it back at index 0.
     */
    private ArticleNewsBean topBean;

    /**
     * Kept as a field so that the item listener can dismiss the same dialog it was attached to.
     */
    private SearchDialogFragment mSearchDialogFragment;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param position tab position, counted from 1.
     * @param columnId column id.
     * @return A new instance of fragment NewsImageTextFragment.
     */
    public static NewsImageTextFragment newInstance(int position, int columnId, String keyword, String type) {
        // columnId is sent to both repository calls and keyword only to the news-list call. A type
        // of "Search" hides the search bar and skips the top-image feed.
        NewsImageTextFragment fragment = new NewsImageTextFragment();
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
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
            mColumnId = getArguments().getInt(ARG_COLUMN_ID);
            mKeyword = getArguments().getString(ARG_KEYWORD);
            mType = getArguments().getString(ARG_TYPE);
        }
        //获取屏幕高度
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        width = wm.getDefaultDisplay().getWidth();
        // Integer arithmetic that truncates. For example, a screen height of 1680 and a status bar
        // of 60 give 1680*29/168 = 290, and 290 - 60 = 230. mContext comes from onAttach.
        height = (height * 29 / 168) - AppUtils.getStatusBarHeight(mContext);
        // Must follow the height calculation and the view binding, because it sizes the bound
        // search views from height.
        setTabHeight();
        // mType must not be null here, or equals throws.
        if (!mType.equals("Search")) {
            getTopImageData();
        } else {
            search.setVisibility(View.GONE);
        }
        // A new hourly timer starts for each view; onDestroyView cancels it.
        refreshTimer();
        getNewsList();
        mListBeen = new ArrayList<>();
        // With TYPE_NULL no text input opens, so the field acts as a button whose click opens the
        // search dialog.
        mSearch.setInputType(EditorInfo.TYPE_NULL);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        //初始化颜色
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        //绑定适配器
        mNewsImageTextAdapter = new NewsImageTextAdapter(null, width);
        mRecyclerView.setAdapter(mNewsImageTextAdapter);

        mRefreshListener = new RefreshListener();

        //设置刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        //设置加载更多监听
        initLoadMoreListener();
        // The spinner stays on until the first list callback turns it off, and the footer starts
        // in NO_LOAD_MORE.
        mSwipeRefreshLayout.setRefreshing(true);
        mNewsImageTextAdapter.changeMoreStatus(NewsImageTextAdapter.NO_LOAD_MORE);
        mRecyclerView.smoothScrollToPosition(mRecyclerView.getTop());
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // On a tap the article is marked read and reset to article_type 0. A non-zero link_id
        // opens TopicActivity; otherwise NewsDetailsActivity opens.
        mNewsImageTextAdapter.setOnItemClickedListener(new NewsImageTextAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                ArticleNewsBean articleNewsBean = mNewsImageTextAdapter.getContent(position);
                articleNewsBean.setArticle_type(0);
                articleNewsBean.setRead(true);
                if(articleNewsBean.getLink_id() != 0) {
                    Intent intent = new Intent(getActivity(), TopicActivity.class);
                    intent.putExtra("data",articleNewsBean);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                    intent.putExtra("data", articleNewsBean);
                    startActivity(intent);
                }
                // Saved after the activity is started. When the user comes back, onResume reloads
                // this history and marks the row read.
                SaveArticleNew.saveBrowerHitory(articleNewsBean,mContext);
            }
        });

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click and replaces the previous one held in the
                // field.
                mSearchDialogFragment = SearchDialogFragment.newInstance(getActivity());
                mSearchDialogFragment.setOnItemClickListener(new SearchDialogFragment.OnItemClickListener() {
                    @Override
                    public void onItemClicked(ArrayList<TabBean> tabBeanArrayList,String text) {
                        Intent intent = new Intent(mContext, SearchResultActivity.class);
                        intent.putExtra("text", text);
                        intent.putExtra("id",tabBeanArrayList);
                        startActivity(intent);
                        mSearchDialogFragment.dismiss();
                    }
                });
                mSearchDialogFragment.show(getChildFragmentManager(),null);;
            }
        });
    }

    //获取滚动图片
    private void getTopImageData() {
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        newsRepository.getTopImageData(mColumnId, new NewsDataSource.TopImageDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> articleNewsBeen) {
                // Compares every history entry with every result by article id, so the cost is
                // history size times result size, and any match sets read.
                if (mBrowseList != null && mBrowseList.size() > 0) {
                    for (int i = 0; i < mBrowseList.size(); i++) {
                        for (int j = 0; j < articleNewsBeen.size(); j++) {
                            if (mBrowseList.get(i).getArticle_id() == articleNewsBeen.get(j).getArticle_id()) {
                                articleNewsBeen.get(j).setRead(true);
                            }
                        }
                    }
                }


                // Only the first top-image article is used, tagged as item type 1. An earlier top
                // image at the head is removed first, so repeated fetches do not stack headers; an
                // article of the list at the head becomes an ordinary row again. An empty result or
                // a failure leaves the list unchanged.
                if (articleNewsBeen.size() > 0) {
                        if (mListBeen.size() > 0 && mListBeen.get(0).getItemType() == 1) {
                            if (mListBeen.get(0) == topBean) {
                                mListBeen.remove(0);
                            } else {
                                mListBeen.get(0).setItemType(0);
                            }
                        }
                        topBean = articleNewsBeen.get(0);
                        topBean.setItemType(1);
                        mListBeen.add(0, topBean);
                        mNewsImageTextAdapter.replaceContents(mListBeen);
            }
            }
            // A failure changes nothing; the spinner is left for the list callback to stop.
            @Override
            public void getFailed(String message) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        isPrepared = true;
        // Inflated without attaching to the container; the fragment framework adds the returned
        // view.
        View inflate = inflater.inflate(R.layout.fragment_news_imagetext, container, false);
        // The returned Unbinder is the one that clears the five bound fields.
        mButterBind = ButterKnife.bind(this, inflate);
        return inflate;
    }
    /**
     * RecyclerView设置加载更多监听
     */
    private void initLoadMoreListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // Written in onScrolled and read in onScrollStateChanged, so it always holds the
            // position from the last scroll.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                // Fires when scrolling stops on the last adapter item and no refresh is running.
                // For example, with 11 items and lastVisibleItem 10, 10 + 1 == 11 triggers the
                // load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mNewsImageTextAdapter.getItemCount() && !isRefreshing) {

                    mNewsImageTextAdapter.changeMoreStatus(NewsImageTextAdapter.PULLUP_LOAD_MORE);

                    isLoadmore = true;
                    page++;
                    getNewsList();
                    // Moves from PULLUP_LOAD_MORE straight to LOADING_MORE; the success callback
                    // sets it back to NO_LOAD_MORE.
                    mNewsImageTextAdapter.changeMoreStatus(NewsImageTextAdapter.LOADING_MORE);
                    // Load-more shows its progress in the footer, so the swipe spinner is turned
                    // off.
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


    //获取新闻列表
    private void getNewsList() {
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        // The request asks for page `page` with 10 items, filtered by column and keyword, and uses
        // the same callback type as the top-image call.
        newsRepository.getNewsList(mColumnId,mKeyword,page,10, new NewsDataSource.TopImageDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> articleNewsBeen) {
                // Set only on success, so Loading tries again after a failure.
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


                // On load-more the page is appended behind the existing rows, so topBean stays at
                // the head.
                if (isLoadmore) {
                    mListBeen.addAll(articleNewsBeen);
                    mNewsImageTextAdapter.replaceContents(mListBeen);
                } else {
                    mListBeen.clear();
                    // The old list is emptied and then replaced by the returned list object, which
                    // is changed in place below.
                    mListBeen = articleNewsBeen;
                    // For mColumnId 20 with no top item, the first news article is shown as the
                    // header type.
                    if(mColumnId == 20 && mListBeen.size() != 0 && topBean == null){
                        mListBeen.get(0).setItemType(1);
                    }
                    if (topBean != null) {
                        // Puts back the header kept from the last top-image fetch; its itemType is
                        // still 1.
                        mListBeen.add(0, topBean);
                    }
                    mNewsImageTextAdapter.replaceContents(mListBeen);
                    // Only a full reload can switch to the empty view. An empty load-more page
                    // leaves the list as it was.
                    if (articleNewsBeen.size() == 0) {
                        mEmpty.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        mEmpty.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Both branches end with the spinner off and the footer back to NO_LOAD_MORE.
                mSwipeRefreshLayout.setRefreshing(false);
                mNewsImageTextAdapter.changeMoreStatus(NewsImageTextAdapter.NO_LOAD_MORE);
            }

            @Override
            public void getFailed(String message) {
                // Returns early when the fragment is detached, because the Toast needs the
                // activity as its context.
                if (getActivity() == null) return;
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        // Stored before anything else runs; onViewCreated and every repository call use it.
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
    public void onResume() {
        // Reloaded on each resume, so articles opened from this screen appear read when the user
        // returns.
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

        // Runs even when there is no history, so the adapter always receives the current
        // mListBeen.
        mNewsImageTextAdapter.replaceContents(mListBeen);
        super.onResume();
    }

    @Override
    protected void Loading() {
        // Lazy loading: a request is sent only when the fragment is visible, its view exists and
        // no load has succeeded yet.
        if(isVisible && isPrepared && !isHasLoadedOnce){
            getNewsList();
        }
    }

    @Override
    View initView() {
        // Returns null because the view comes from onCreateView.
        return null;
    }

    /**
     * 下拉刷新监听
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            mSwipeRefreshLayout.setRefreshing(true);
            // Resetting the page makes getNewsList fetch the first page again.
            page = 0;
            if (mSwipeRefreshLayout.isRefreshing()) {
                if (!mType.equals("Search")) {
                    getTopImageData();
                }
                getNewsList();
            }
            // Cleared after the requests are sent; each success callback reads it when it runs.
            isLoadmore = false;
        }
    }

    private void refreshTimer() {
        // One hour at 100 ms ticks. onTick does nothing, so only onFinish matters: it reloads the
        // feeds from the first page and starts a new timer.
        mReloadTimer = new MyCountDownTimer(1000 * 60 * 60, 100);
        mReloadTimer.start();
    }

    private void setTabHeight() {
        // Continuing the example with height 230: 230*8/17 = 108 px for the bar and 108*43/60 = 77
        // px for the field, both at full width.
        int searchHeight = height * 8 / 17;
        ViewGroup.LayoutParams para = search.getLayoutParams();
        para.height = searchHeight;
        para.width = width;
        search.setLayoutParams(para);
        ViewGroup.LayoutParams fieldParams = mSearch.getLayoutParams();
        fieldParams.height = searchHeight * 43 / 60;
        fieldParams.width = width;
        mSearch.setLayoutParams(fieldParams);
    }

    /**
     * An inner class, so onFinish reads and resets the fragment's mType, page and isLoadmore
     * directly.
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法
         *                          <p>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override

        public void onFinish() {
            if (!mType.equals("Search")) {
                getTopImageData();
            }
            // A timed reload is a full reload: first page, list replaced.
            page = 0;
            isLoadmore = false;
            getNewsList();
            if (mReloadTimer != null) {
                // The finished timer is cancelled and dropped before refreshTimer replaces mReloadTimer with
                // a new one.
                mReloadTimer.cancel();
                mReloadTimer = null;
            }
            refreshTimer();
        }
    }

}
