/*
 * Shows one tab's paged list of video articles in a RecyclerView, with pull-to-refresh and paging
 * when the list is scrolled to the bottom. Both gestures set page and isLoadmore, then call
 * getSHVideoList. Its callback marks items found in the saved browse history as read, then either
 * appends to mListBeen (load-more) or replaces it (refresh), and pushes the result into the
 * adapter. The tab's type and name from newInstance's arguments go with every request. Clicking an
 * item opens a topic or detail screen, and onResume re-applies read marks from history.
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
import com.dalrotor.news.activity.TopicActivity;
import com.dalrotor.news.adapter.VideoTabTwoAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.untils.SaveArticleNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Use the {@link VideoTabTwoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VideoTabTwoFragment extends BaseFragment {

    private LinearLayoutManager mLinearLayoutManager;
    private VideoTabTwoAdapter mVideoTabAdapter;
    /**
     * Backing list for the adapter; item clicks index into it by adapter position.
     */
    private List<ArticleNewsBean> mListBeen;
    private Unbinder mButterBind;
    private Context mContext;
    private RefreshListener mRefreshListener;
    /**
     * Zero-based page index: a pull-to-refresh resets it to 0 and each load-more advances it
     * before the request, and a failed load-more takes it back.
     */
    private int page;
    /**
     * Tells getSHVideoList's callback whether to append (set true by the scroll listener) or
     * replace (set false by a refresh).
     */
    private boolean isLoadmore = false;
    /**
     * Set by the first successful fetch; once true, Loading no longer fetches.
     */
    private boolean isHasLoadedOnce;
    private boolean isPrepared;//是否做好了准备工作
    /**
     * Read history from SaveArticleNew, compared by article id to set the read flag on fetched and
     * shown items.
     */
    private List<ArticleNewsBean> mBrowseList;
    @BindView(R.id.videolist_swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.videolist_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView mEmpty;

    private int mPosition;
    private String mTabName;
    private int mType;

    /**
     * Bundle keys used by newInstance to store the arguments and by onActivityCreated to read them
     * back.
     */
    private static final String ARG_POSITION = "param1";
    private static final String ARG_TAB_NAME = "param2";
    private static final String ARG_TYPE = "param3";

    public VideoTabTwoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param position tab position, counted from 1.
     * @param tabName tab name.
     * @param type tab type.
     * @return A new instance of fragment VideoTabTwoFragment.
     */
    public static VideoTabTwoFragment newInstance(int position, String tabName, int type) {
        VideoTabTwoFragment fragment = new VideoTabTwoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_TAB_NAME, tabName);
        args.putInt(ARG_TYPE, type);
        // Arguments go through setArguments so they survive when the system recreates the fragment
        // through the empty constructor.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments, mType stays 0 and mTabName stays null, and both are still passed to
        // getVideoList.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
            mTabName = getArguments().getString(ARG_TAB_NAME);
            mType = getArguments().getInt(ARG_TYPE);
        }
        // Created before any result arrives, so the click listener and onResume have a list to
        // work on.
        mListBeen = new ArrayList<>();
        getSHVideoList();
        mBrowseList= SaveArticleNew.loadHistory(getActivity());
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Screen width in pixels, handed to the adapter.
        int width = wm.getDefaultDisplay().getWidth();
        // The adapter starts with no data; getSuccess fills it later through replaceContents.
        mVideoTabAdapter= new VideoTabTwoAdapter(null,width);
        mRecyclerView.setAdapter(mVideoTabAdapter);
        mRefreshListener = new RefreshListener();
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        initLoadMoreListener();
        mVideoTabAdapter.changeMoreStatus(VideoTabTwoAdapter.NO_LOAD_MORE);

        mRecyclerView.smoothScrollToPosition(mRecyclerView.getTop());
        mVideoTabAdapter.setOnItemClickedListener(new VideoTabTwoAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                // Marks the clicked bean read and sets its article type to 1 before sending it as
                // the "data" extra. A nonzero link id opens TopicActivity, otherwise
                // NewsDetailsActivity opens, and only the detail path records browse history.
                ArticleNewsBean articleNewsBean = mListBeen.get(position);
                articleNewsBean.setArticle_type(1);
                articleNewsBean.setRead(true);
                if (articleNewsBean.getLink_id() != 0) {
                    Intent intent=new Intent(getActivity(),TopicActivity.class);
                    intent.putExtra("data",articleNewsBean);
                    startActivity(intent);
                }else {
                    Intent intent= new Intent(getActivity(),NewsDetailsActivity.class);
                    intent.putExtra("data",articleNewsBean);
                    startActivity(intent);
                    SaveArticleNew.saveBrowerHitory(articleNewsBean,mContext);
                }

            }
        });
    }
    /**
     * 上拉加载更多
     */
    private void initLoadMoreListener() {

        // Tracks the last visible position while scrolling. When scrolling stops with the final
        // adapter item on screen and no refresh running, it requests the next page.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                // Example: with getItemCount() at 13, lastVisibleItem must be 12, the last
                // position, for this to fire.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mVideoTabAdapter.getItemCount() && !isRefreshing) {
                    mVideoTabAdapter.changeMoreStatus(VideoTabTwoAdapter.PULLUP_LOAD_MORE);
                    isLoadmore = true;
                    // Example: after a refresh page is 0, so the first load-more requests page 1
                    // and a second one requests page 2.
                    page++;
                    getSHVideoList();
                    mVideoTabAdapter.changeMoreStatus(VideoTabTwoAdapter.LOADING_MORE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Kept in a field because onScrollStateChanged gets no position of its own to
                // test.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            }
        });
    }
    /**
     * 刷新监听
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Shows the spinner, goes back to the first page and fetches; isLoadmore is cleared so
            // the callback replaces the list instead of appending.
            mSwipeRefreshLayout.setRefreshing(true);
            page = 0;
            if (mSwipeRefreshLayout.isRefreshing()) {
                getSHVideoList();
            }
            isLoadmore = false;
        }
    }

    /**
     * 获取视频数据
     */
    private void getSHVideoList() {
        // Asks the shared NewsRepository for the current page, passing mType, mTabName, page and
        // 12; results arrive in the callback below.
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        newsRepository.getVideoList(mType,mTabName, page, 12, new NewsDataSource.TopImageDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> articleNewsBeen) {
                isHasLoadedOnce = true;
                if (mBrowseList != null && mBrowseList.size() > 0) {
                    // Nested scan compares every history entry with every fetched item by article
                    // id, so read flags survive a reload.
                    for (int i = 0; i < mBrowseList.size(); i++) {
                        for (int j = 0; j < articleNewsBeen.size(); j++) {
                            if (mBrowseList.get(i).getArticle_id() == articleNewsBeen.get(j).getArticle_id()) {
                                articleNewsBeen.get(j).setRead(true);
                            }
                        }
                    }

                }
                // On load-more the new page is appended to the existing list. On refresh the
                // fetched list replaces it, the empty text shows when nothing came back, and the
                // list is scrolled back.
                if (isLoadmore) {
                    //上拉加载更多数据
                    mListBeen.addAll(articleNewsBeen);
                    mVideoTabAdapter.replaceContents(mListBeen);
                } else {
                    //下拉刷新
                    mListBeen.clear();
                    mListBeen=articleNewsBeen;
                    mVideoTabAdapter.replaceContents(mListBeen);
                    if (articleNewsBeen.size()==0){
                        mEmpty.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    }else
                        {
                        mEmpty.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    mRecyclerView.smoothScrollToPosition(mRecyclerView.getTop());

                }
                mSwipeRefreshLayout.setRefreshing(false);//刷新结束
                // Only success restores status 2, while getFailed stops the spinner, takes back a
                // failed load-more's page and shows the message.
                mVideoTabAdapter.changeMoreStatus(VideoTabTwoAdapter.NO_LOAD_MORE);
            }

            @Override
            public void getFailed(String message) {
                // Returns when the fragment is no longer attached, before touching its views or
                // showing a toast.
                if (getActivity() == null) return;
                mSwipeRefreshLayout.setRefreshing(false);//刷新结束
                if (isLoadmore) page--;
                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    View initView() {
        // The layout is built in onCreateView instead, so this BaseFragment hook returns null.
        return null;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        isPrepared = true;
        // isPrepared is set just above so Loading may fetch. ButterKnife then binds the three
        // annotated views from this layout, and its Unbinder is kept.
        View view = inflater.inflate(R.layout.fragment_videotab,container, false);
        mButterBind = ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onAttach(Context context) {
        //将context赋值给Context类型的变量
        mContext = context;
        // The context is stored before super runs; getSHVideoList and the history save both use
        // mContext.
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        // History is reloaded on each resume, so items opened in NewsDetailsActivity, which saves
        // them through saveBrowerHitory, show as read on return.
        mBrowseList=SaveArticleNew.loadHistory(getActivity());
        if (mBrowseList!=null&&mBrowseList.size()>0){
            for (int i = 0; i <mBrowseList.size() ; i++) {
                for (int j = 0; j < mListBeen.size(); j++) {
                    if (mBrowseList.get(i).getArticle_id()==mListBeen.get(j).getArticle_id()){
                        mListBeen.get(j).setRead(true);
                    }
                }
            }
        }
        mVideoTabAdapter.replaceContents(mListBeen);
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * 初始化数据
     */
    @Override
    protected void Loading() {
        // Fetches only when isVisible is true, onCreateView has run and no fetch has yet
        // succeeded, so returning to an already loaded tab does not reload it.
        if (isVisible && isPrepared && !isHasLoadedOnce)
            getSHVideoList();
    }

}
