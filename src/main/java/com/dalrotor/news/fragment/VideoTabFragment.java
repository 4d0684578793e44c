/*
 * Drives one video tab. After the view is created it requests a header ("top") list and a page of
 * videos through NewsRepository, merges them into mListBeen with the header at index 0, and hands
 * that list to VideoTabTestAdapter. A pull-down refresh resets page to 0 and requests both lists
 * again. The scroll listener instead raises page and sets isLoadmore, so the page callback appends
 * rather than replaces. Browsing history from SaveArticleNew flags items as read on each page load
 * and again in onResume, and item clicks record new history entries.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.TopicActivity;
import com.dalrotor.news.adapter.VideoTabTestAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.untils.SaveArticleNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a two-column grid of videos for category mTabName and source mType, with an optional
 * header row (item type 1) holding the top list at index 0. Pull-down reloads page 0; scrolling to
 * the end appends the next page.
 */
public class VideoTabFragment extends BaseFragment {
    /**
     * Bundle keys written by newInstance and read back in onViewCreated; both sides must use the
     * same constant.
     */
    private static final String ARG_POSITION = "param1";
    private static final String ARG_TAB_NAME = "param2";
    private static final String ARG_TYPE = "param3";

    /**
     * Set in onAttach and used as the context for repository requests and for saving history.
     */
    private Context mContext;
    private int mPosition;
    private String mTabName;
    private int mType;

    private Unbinder mButterBind;
    @BindView(R.id.videolist_swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.videolist_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView mEmpty;

    /**
     * isPrepared is set once the view is inflated. Loading() requests the first page only when the
     * tab is visible, prepared and isHasLoadedOnce is still false; the first successful page load
     * sets that flag.
     */
    private boolean isPrepared;
    /**
     * Chooses append versus replace in the page callback; the scroll listener sets it and a
     * pull-down refresh clears it.
     */
    private boolean isLoadmore = false;
    private boolean isHasLoadedOnce;

    /**
     * Zero-based page index sent with each request for 12 items. A refresh resets it to 0, a
     * load-more raises it before the request, and a failed load-more lowers it again.
     */
    private int page;
    private VideoTabTestAdapter mVideoTabAdapter;

    private RefreshListener mRefreshListener;
    private GridLayoutManager mGridLayoutManager;
    /**
     * mTopListBeen keeps the last non-empty header list so a replacing page load can put the
     * header back at index 0. mListBeen is the list shown by the adapter, and mBrowseList is the
     * read history used to flag items.
     */
    private List<ArticleNewsBean> mTopListBeen;
    private List<ArticleNewsBean> mListBeen;
    private List<ArticleNewsBean> mBrowseList;

    public static VideoTabFragment newInstance(int position, String tabName, int type) {
        VideoTabFragment fragment = new VideoTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_TAB_NAME, tabName);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read before the two requests below, because both build their queries
        // from mTabName and mType.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
            mTabName = getArguments().getString(ARG_TAB_NAME);
            mType = getArguments().getInt(ARG_TYPE);
        }
        mListBeen = new ArrayList<>();
        getTopVideoList();
        getSHVideoList();

        mBrowseList = SaveArticleNew.loadHistory(getActivity());

        // GridLayoutManager extends LinearLayoutManager, which is why the scroll listener can cast
        // to LinearLayoutManager to find the last visible position.
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mVideoTabAdapter = new VideoTabTestAdapter(null);
        mRecyclerView.setAdapter(mVideoTabAdapter);
        mRefreshListener = new RefreshListener();
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        initLoadMoreListener();

        //上拉了刷新结束状态
        mVideoTabAdapter.changeMoreStatus(VideoTabTestAdapter.NO_LOAD_MORE);

        mVideoTabAdapter.setOnItemClickedListener(new VideoTabTestAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                // The clicked item is flagged as read and tagged with article type 1 before it is
                // passed on, so the opened screen and the saved history both see those values.
                ArticleNewsBean articleNewsBean = mVideoTabAdapter.getContent(position);
                articleNewsBean.setArticle_type(1);
                articleNewsBean.setRead(true);

                // A non-zero link id opens the topic screen; zero opens the plain details screen.
                if (articleNewsBean.getLink_id() != 0) {
                    Intent intent = new Intent(getActivity(), TopicActivity.class);
                    intent.putExtra("data", articleNewsBean);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                    intent.putExtra("data", articleNewsBean);
                    startActivity(intent);
                }
                // Recording history here lets onResume mark the item read when the user comes
                // back.
                SaveArticleNew.saveBrowerHitory(articleNewsBean, mContext);
            }
        });
    }

    private void initLoadMoreListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll so the idle-state check sees the last position drawn.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean refreshing = mSwipeRefreshLayout.isRefreshing();
                // Fires only when scrolling has stopped, the last adapter position is visible and
                // no refresh is running. With 13 adapter items, lastVisibleItem must be 12, since
                // 12 + 1 == 13.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == mVideoTabAdapter.getItemCount() && !refreshing) {
                    mVideoTabAdapter.changeMoreStatus(VideoTabTestAdapter.PULLUP_LOAD_MORE);
                    isLoadmore = true;
                    page += 1;
                    getSHVideoList();
                    mVideoTabAdapter.changeMoreStatus(VideoTabTestAdapter.LOADING_MORE);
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

    private void getSHVideoList() {
        // Any tab name containing 全部 is collapsed to exactly 全部 and written back into mTabName, so
        // later requests, including getTopVideoList, see the shortened name.
        if (mTabName.contains("全部")) {
            mTabName = "全部";
        }
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        newsRepository.getVideoList(mType, mTabName, page, 12, new NewsDataSource.TopImageDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> articleNewsBeen) {
                isHasLoadedOnce = true;
                // Marks each returned item whose article id matches a history entry, comparing
                // every history entry with every returned item.
                if (mBrowseList != null && mBrowseList.size() > 0) {
                    for (int i = 0; i < mBrowseList.size(); i++) {
                        for (int j = 0; j < articleNewsBeen.size(); j++) {
                            if (mBrowseList.get(i).getArticle_id() == articleNewsBeen.get(j).getArticle_id()) {
                                articleNewsBeen.get(j).setRead(true);
                            }
                        }
                    }
                }
                //上拉加载时，则在原先的基础上加载更多
                if (isLoadmore) {
                    mListBeen.addAll(articleNewsBeen);
                    mVideoTabAdapter.replaceContents(mListBeen);
                } else {//若不是上拉加载，则替换所有数据
                    mListBeen.clear();
                    // In replace mode the callback's list becomes mListBeen itself, so the header
                    // inserted below also lands in that list. The header is a synthetic item of
                    // type 1 that carries the top list.
                    mListBeen = articleNewsBeen;
                    if (mTopListBeen != null) {
                        ArticleNewsBean articleNewsBean = new ArticleNewsBean();
                        articleNewsBean.setTopList(mTopListBeen);
                        articleNewsBean.setItemType(1);
                        mListBeen.add(0, articleNewsBean);
                    }
                    mVideoTabAdapter.replaceContents(mListBeen);

                    //加载无数据时
                    if (articleNewsBeen.size() == 0 && mTopListBeen == null) {
                        mEmpty.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        mEmpty.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Runs in both append and replace modes, so the spinner and the footer state are
                // reset after every successful page load.
                mSwipeRefreshLayout.setRefreshing(false);
                mVideoTabAdapter.changeMoreStatus(VideoTabTestAdapter.NO_LOAD_MORE);
            }

            @Override
            public void getFailed(String message) {
                // The callback can arrive after the fragment has left its activity; returning
                // early avoids building a Toast without one.
                if (getActivity() == null) return;
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed load-more is asked for again on the next scroll.
                if (isLoadmore) page -= 1;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getTopVideoList() {
        String key;
        // Builds the lookup key for the header list. The two 全部 tabs use fixed keys chosen by
        // mType 0 or 1, and any other tab uses its trimmed name followed by 置顶.
        if (mType == 0 && mTabName.trim().contains("全部")) {
            key = "江汉视频置顶";
        } else if (mType == 1 && mTabName.trim().contains("全部")) {
            key = "石化视频置顶";
        } else {
            key = mTabName.trim() + "置顶";
        }

        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        newsRepository.getTopVideoList(key, new NewsDataSource.TopImageDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> articleNewsBeen) {
                // An empty result changes nothing, so a header loaded earlier stays in place.
                if (articleNewsBeen.size() > 0) {
                    mTopListBeen = articleNewsBeen;
                    // Removes an existing header at index 0 first, so a refresh never stacks two
                    // header rows.
                    if (mListBeen != null && mListBeen.size() > 0 && mListBeen.get(0).getItemType() == 1) {
                        mListBeen.remove(0);
                    }
                    ArticleNewsBean articleNewsBean = new ArticleNewsBean();
                    articleNewsBean.setTopList(articleNewsBeen);
                    articleNewsBean.setItemType(1);
                    mListBeen.add(0, articleNewsBean);
                    mVideoTabAdapter.replaceContents(mListBeen);
                    // The header is shown even if an empty page list has swapped the list for
                    // the empty text.
                    mEmpty.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);

                    mSwipeRefreshLayout.setRefreshing(false);
                    mVideoTabAdapter.changeMoreStatus(VideoTabTestAdapter.NO_LOAD_MORE);
                }
            }

            @Override
            public void getFailed(String message) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // The page request is sent only while the refresh indicator is on. Because it is
            // switched on just above, a refresh normally asks for both the header and page 0.
            mSwipeRefreshLayout.setRefreshing(true);
            page = 0;
            getTopVideoList();
            if (mSwipeRefreshLayout.isRefreshing()) {
                getSHVideoList();
            }
            isLoadmore = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Marks the view as inflated for the lazy-load check in Loading(); ButterKnife.bind then
        // fills the @BindView fields.
        isPrepared = true;
        View view = inflater.inflate(R.layout.fragment_videotab, container, false);
        mButterBind = ButterKnife.bind(this, view);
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

    @Override
    protected void Loading() {
        // isVisible comes from BaseFragment. A failed first load leaves isHasLoadedOnce false, so
        // the next Loading() call tries again.
        if (isVisible && isPrepared && !isHasLoadedOnce) {
            getSHVideoList();
        }
    }

    @Override
    public void onResume() {
        // History is reloaded because items may have been opened since the last load. The read
        // flags are applied to the current list, and the adapter is handed the list again so the
        // change is drawn.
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

    @Override
    View initView() {
        // Returns no view; the layout is inflated in onCreateView instead.
        return null;
    }
}
