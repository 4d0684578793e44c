/*
 * Shows a list of video articles for one tab, with pull-to-refresh and load-more on scroll; the
 * tab name from the arguments picks the mode. When the name equals "油田新闻", one paged source fills
 * mListBeen. For any other name, a top list and a paged recommended list are both fetched, and the
 * top list becomes one header item of item type 1 at index 0. The first load, refresh, load-more
 * and Loading all take the same branch and share page, isLoadmore and mListBeen, which each
 * success callback hands to the adapter whole. Articles found in the saved browse history are
 * marked read on load and on each resume.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.VideoLoopPlayActivity;
import com.dalrotor.news.adapter.VideoTabThressAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.untils.SaveArticleNew;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Video tab list. With mTabName "油田新闻" it shows one paged list; otherwise it merges a top list,
 * shown as a header item at index 0, with a paged recommended list.
 */
public class VideoTabThressFragment extends BaseFragment {
    /**
     * Bundle keys written by newInstance and read back in onActivityCreated.
     */
    private static final String ARG_POSITION = "param1";
    private static final String ARG_TAB_NAME = "param2";
    private static final String ARG_TYPE = "param3";
    /**
     * Filled by ButterKnife.bind in onCreateView.
     */
    @BindView(R.id.videolist_swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.videolist_recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Shown in place of the list when a first page or a refresh comes back empty.
     */
    @BindView(R.id.tv_empty)
    TextView mEmpty;
    private int mPosition;
    private String mTabName;
    private int mType;
    private VideoTabThressAdapter mVideoTabAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    //分页参数
    private int page;
    /**
     * Set to true by a scroll-triggered load and to false by refresh. Success callbacks append
     * when it is true and replace the list when it is false, and failures step page back only when
     * it is true.
     */
    private boolean isLoadmore = false;
    /**
     * The list the adapter shows. A success that is not a load-more replaces this reference with
     * the returned list, so the object changes on each refresh.
     */
    private List<ArticleNewsBean> mListBeen;
    /**
     * Last non-empty top list, kept so that a fresh recommended page can put the header back at
     * index 0.
     */
    private List<ArticleNewsBean> mTopListBeen;
    private Context mContext;
    private RefreshListener mRefreshListener;
    /**
     * Set only by a paged-list success, not by the top list; once it is set, Loading no longer
     * fetches.
     */
    private boolean isHasLoadedOnce;
    private Unbinder mButterBind;

    /**
     * Set when the view is inflated, so Loading never fetches before the views exist.
     */
    private boolean isPrepared;
    /**
     * Saved browse history, used only to compare article ids when marking items read.
     */
    private List<ArticleNewsBean> mBrowseList;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param position tab position, counted from 1.
     * @param tabName tab name.
     * @param type tab type.
     * @return A new instance of fragment VideoTabThressFragment.
     */
    public static VideoTabThressFragment newInstance(int position, String tabName, int type) {
        VideoTabThressFragment fragment = new VideoTabThressFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_TAB_NAME, tabName);
        args.putInt(ARG_TYPE, type);
        // Arguments are kept across recreation of the fragment, unlike constructor fields.
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
            mTabName = getArguments().getString(ARG_TAB_NAME);
            mType = getArguments().getInt(ARG_TYPE);
        }
        mListBeen = new ArrayList<>();
        // mTabName must be non-null, since equals is called on it here and in later branches.
        if (mTabName.equals("油田新闻")) {
            getSHVideoList();
        } else {
            getTopVideoList();
            getRecommendvideoList();
        }
        mBrowseList = SaveArticleNew.loadHistory(getActivity());


        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The adapter starts with no content; the fetch callbacks fill it through replaceContents.
        mVideoTabAdapter = new VideoTabThressAdapter(null, mTabName, width);
        mRecyclerView.setAdapter(mVideoTabAdapter);
        mRefreshListener = new RefreshListener();
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        initLoadMoreListener();
        // The footer stays in the no-load-more state until a scroll to the end changes it.
        mVideoTabAdapter.changeMoreStatus(VideoTabThressAdapter.NO_LOAD_MORE);
        mRecyclerView.smoothScrollToPosition(mRecyclerView.getTop());
        mVideoTabAdapter.setOnItemClickedListener(new VideoTabThressAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position, int type) {
                ArticleNewsBean articleNewsBean = mVideoTabAdapter.getContent(position);
                articleNewsBean.setArticle_type(1);
                articleNewsBean.setRead(true);
                // For type 0, collects the clicked item and each following item up to the next
                // item whose isParent() is true. Example: with items 3 (parent), 4, 5 and 6
                // (parent), a click on 3 gives 3, 4, 5. The adapter position is used directly as
                // an index into mListBeen.
                if (type == 0) {
                    List<ArticleNewsBean> loopList = new ArrayList<>();
                    for (int i = position; i < mListBeen.size(); i++) {
                        // The i > position test lets the clicked item itself be a parent without
                        // ending the run at once.
                        if (i > position && mListBeen.get(i).isParent())
                            break;
                        loopList.add(mListBeen.get(i));
                    }
                    Intent intent = new Intent(getActivity(), VideoLoopPlayActivity.class);
                    // ArrayList is Serializable, so the whole run goes to the player as one extra
                    // under "data".
                    intent.putExtra("data", (Serializable) loopList);
                    startActivity(intent);
                } else {
                    //新闻详情
                    Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                    intent.putExtra("data", articleNewsBean);
                    startActivity(intent);
                    // Only the detail path writes the article to browse history; the loop-play
                    // path does not.
                    SaveArticleNew.saveBrowerHitory(articleNewsBean, mContext);
                }

            }
        });
    }

    //设置加载更多监听
    private void initLoadMoreListener() {
        // lastVisibleItem is updated on each scroll and read when scrolling stops.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                // Loads more only when scrolling has stopped, the last adapter item is visible and
                // no refresh is running. Example: with 21 items, lastVisibleItem 20 triggers a
                // load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mVideoTabAdapter.getItemCount() && !isRefreshing) {
                    //加载更多数据
                    mVideoTabAdapter.changeMoreStatus(VideoTabThressAdapter.PULLUP_LOAD_MORE);
                    isLoadmore = true;
                    // page is advanced before the request, so the fetch asks for the next page.
                    page++;

                    if (mTabName.equals("油田新闻")) {
                        getSHVideoList();
                    } else {
                        // In the merged mode a load-more also refetches the top list, whose
                        // success replaces the header at index 0.
                        getTopVideoList();
                        getRecommendvideoList();
                    }
                    // The footer stays LOADING_MORE until a success callback sets it back to
                    // NO_LOAD_MORE.
                    mVideoTabAdapter.changeMoreStatus(VideoTabThressAdapter.LOADING_MORE);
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

    /*视频列表*/
    private void getSHVideoList() {
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        // Asks for the page held in page, with a page size of 10.
        newsRepository.getJHVideoList(page, 10, new NewsDataSource.TopImageDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> articleNewsBeen) {
                isHasLoadedOnce = true;
                // Marks each returned article read if any history entry has the same id. This
                // costs history size times page size comparisons.
                if (mBrowseList != null && mBrowseList.size() > 0) {
                    for (int i = 0; i < mBrowseList.size(); i++) {
                        for (int j = 0; j < articleNewsBeen.size(); j++) {
                            if (mBrowseList.get(i).getArticle_id() == articleNewsBeen.get(j).getArticle_id()) {
                                articleNewsBeen.get(j).setRead(true);
                            }
                        }
                    }
                }
                // A load-more appends and redraws the whole list. A first page or a refresh swaps
                // in the returned list and shows or hides the empty text by its size.
                if (isLoadmore) {
                    mListBeen.addAll(articleNewsBeen);
                    mVideoTabAdapter.replaceContents(mListBeen);
                } else {
                    mListBeen.clear();
                    mListBeen = articleNewsBeen;
                    mVideoTabAdapter.replaceContents(mListBeen);
                    if (articleNewsBeen.size() == 0) {
                        mEmpty.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        mEmpty.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    // After a fresh page the list scrolls back toward the top.
                    mRecyclerView.smoothScrollToPosition(mRecyclerView.getTop());
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mVideoTabAdapter.changeMoreStatus(VideoTabThressAdapter.NO_LOAD_MORE);
            }

            @Override
            public void getFailed(String msg) {
                // Returns early once the fragment is no longer attached, since the toast needs an
                // Activity.
                if (getActivity() == null) return;
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed load-more is asked for again on the next scroll.
                if (isLoadmore) page--;
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*推荐视频*/
    //视频列表(推荐)
    private void getRecommendvideoList() {
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        // Same paging as the list above: the page held in page, with a page size of 10.
        newsRepository.getRecommendvideoList(page, 10, new NewsDataSource.TopImageDataCallback() {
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
                if (isLoadmore) {
                    mListBeen.addAll(articleNewsBeen);
                    mVideoTabAdapter.replaceContents(mListBeen);
                } else {
                    mListBeen.clear();
                    mListBeen = articleNewsBeen;
                    // A fresh recommended page puts the header back from mTopListBeen, so the
                    // header survives whichever request finishes last. Example: the top list
                    // arrives first and adds its header to the old list; this callback then swaps
                    // in the new list and adds the header again at 0.
                    if (mTopListBeen != null) {
                        ArticleNewsBean articleNewsBean = new ArticleNewsBean();
                        articleNewsBean.setTopList(mTopListBeen);
                        articleNewsBean.setItemType(1);
                        mListBeen.add(0, articleNewsBean);
                    }
                    mVideoTabAdapter.replaceContents(mListBeen);
                    // articleNewsBeen and mListBeen are the same list here, so the header counts
                    // toward this size. The empty text therefore shows only when there is neither
                    // a recommended item nor a stored top list.
                    if (articleNewsBeen.size() == 0) {
                        mEmpty.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        mEmpty.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    mRecyclerView.smoothScrollToPosition(mRecyclerView.getTop());
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mVideoTabAdapter.changeMoreStatus(VideoTabThressAdapter.NO_LOAD_MORE);
            }

            @Override
            public void getFailed(String msg) {
                if (getActivity() == null) return;
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed load-more is asked for again on the next scroll.
                if (isLoadmore) page--;
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //置顶视频
    private void getTopVideoList() {
        String key = "推荐视频置顶";
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        newsRepository.getTopVideoList(key, new NewsDataSource.TopImageDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> articleNewsBeen) {
                // An empty top list leaves the current header and views as they are.
                if (articleNewsBeen.size() > 0) {
                    mTopListBeen = articleNewsBeen;
                    // Any header already at index 0 is removed first, so repeated top-list loads
                    // from refresh or load-more do not stack headers.
                    if (mListBeen != null && mListBeen.size() > 0 && mListBeen.get(0).getItemType() == 1) {
                        mListBeen.remove(0);
                    }
                    ArticleNewsBean articleNewsBean = new ArticleNewsBean();
                    articleNewsBean.setTopList(articleNewsBeen);
                    articleNewsBean.setItemType(1);
                    mListBeen.add(0, articleNewsBean);

                    mVideoTabAdapter.replaceContents(mListBeen);
                    // The header is shown even if an empty recommended list has swapped the list
                    // for the empty text.
                    mEmpty.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    mVideoTabAdapter.changeMoreStatus(VideoTabThressAdapter.NO_LOAD_MORE);
                }
            }

            @Override
            public void getFailed(String msg) {
                if (getActivity() == null) return;
                // A top-list failure neither stops the refresh spinner nor changes page; the
                // recommended-list callbacks handle those.
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    View initView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPrepared = true;
        View view = inflater.inflate(R.layout.fragment_videotab, container, false);
        // Keeps the Unbinder returned by the generated binding.
        mButterBind = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onAttach(Context context) {
        // This Context is passed to the repository and to the history save, in place of
        // getActivity().
        this.mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void Loading() {
        // Fetches only when the inherited isVisible is true, the view exists and no paged list has
        // succeeded yet.
        if (isVisible && isPrepared && !isHasLoadedOnce) {
            if (mTabName.equals("油田新闻")) {
                getSHVideoList();
            } else {
                getTopVideoList();
                getRecommendvideoList();
            }

        }
    }

    /**
     * Pull-to-refresh restarts paging at 0 and reloads the current mode.
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            mSwipeRefreshLayout.setRefreshing(true);
            page = 0;
            if (mSwipeRefreshLayout.isRefreshing()) {
                if (mTabName.equals("油田新闻")) {
                    getSHVideoList();
                } else {
                    getTopVideoList();
                    getRecommendvideoList();
                }
            }
            // isLoadmore is cleared after the requests are issued; the success callbacks read it
            // when the results arrive.
            isLoadmore = false;
        }
    }

    @Override
    public void onResume() {
        // History is reloaded so that articles opened from the detail screen show as read on
        // return. Matches are marked in mListBeen, and the whole list goes back to the adapter.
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

        mVideoTabAdapter.replaceContents(mListBeen);
        super.onResume();
    }
}
