/*
 * Shows video search results for a column id and keyword in a paged RecyclerView with
 * pull-to-refresh and loading on reaching the bottom. Each onResume and each refresh fetches page
 * 0, and reaching the last item fetches the next page; the shared page and isLoadmore fields tell
 * the success callback whether to replace or append the list. Results whose article id appears in
 * the locally saved browse history are marked read. Tapping an item opens NewsDetailsActivity for
 * type 0; otherwise it looks up the user's openid and either sends the user to LoginActivity or
 * shows a share sheet.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.adapter.VideoSearchAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.ShareManager;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.dalrotor.news.untils.PrefsUtils;
import com.dalrotor.news.untils.SaveArticleNew;

import java.util.ArrayList;
import java.util.List;

public class SearchVideoFragment extends Fragment {
    @BindView(R.id.searchvideo_swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.searchvideo_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView mEmpty;
    @BindView(R.id.ll_content)
    LinearLayout content;
    /**
     * Browse history is loaded once in onViewCreated and compared by article id with every fetched
     * page to set read flags.
     */
    private List<ArticleNewsBean> mBrowseList;
    private static final String ARG_POSITION = "param1";
    private static final String ARG_COLUMN_ID = "param2";
    private static final String ARG_KEYWORD = "param3";
    private static final String ARG_TYPE = "param4";

    private int mPosition;
    private int mColumnId;
    private String mKeyword;
    private String mType;

    private VideoSearchAdapter mVideoSearchAdapter;
    /**
     * Zero-based page index sent with each request: reset to 0 on resume and refresh, raised by
     * one per load-more, and lowered again when a load-more fails.
     */
    private int page;
    private Unbinder mButterBind;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Context from onAttach, used for the repository and for saving browse history.
     */
    private Context mContext;
    /**
     * Accumulated results shown by the adapter; replaced by the new page on a first-page load,
     * extended on load-more.
     */
    private List<ArticleNewsBean> mListBeen;
    /**
     * Chooses append (true) or replace (false) when results arrive; it is set before each request.
     */
    private boolean isLoadmore=false;
    private RefreshListener mRefreshListener;
    private ShareBottomSheet mShareBottomSheet;

    /**
     * Arguments go into a Bundle so they survive re-creation of the fragment. Only columnId and
     * keyword reach the search request, and keyword must not be null because it is trimmed there.
     */
    public static SearchVideoFragment newInstance(int position, int columnId, String keyword, String type) {
        SearchVideoFragment fragment = new SearchVideoFragment();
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

        mListBeen = new ArrayList<>();
        mBrowseList= SaveArticleNew.loadHistory(getActivity());

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // The display width in pixels is passed to the adapter along with null contents; the list
        // is filled later by replaceContents.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        mVideoSearchAdapter = new VideoSearchAdapter(null,width);
        mRecyclerView.setAdapter(mVideoSearchAdapter);

        mRefreshListener = new RefreshListener();
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        initLoadMoreListener();
        mVideoSearchAdapter.changeMoreStatus(VideoSearchAdapter.NO_LOAD_MORE);
        mRecyclerView.smoothScrollToPosition(mRecyclerView.getTop());
        // The bean from getContent gets article type 1 and the read flag before branching. Type 0
        // opens NewsDetailsActivity with the bean as the "data" extra, and any other type starts
        // the openid check that leads to login or sharing. On both paths the bean is then saved to
        // browse history.
        mVideoSearchAdapter.setOnItemClickedListener(new VideoSearchAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position, int type) {
                ArticleNewsBean articleNewsBean = mVideoSearchAdapter.getContent(position);
                articleNewsBean.setArticle_type(1);
                articleNewsBean.setRead(true);
                if(type==0){
                    Intent intent=new Intent(getActivity(), NewsDetailsActivity.class);
                    intent.putExtra("data",articleNewsBean);
                    startActivity(intent);
                }else{
                    checkOpenID(articleNewsBean);
                }
                SaveArticleNew.saveBrowerHitory(articleNewsBean, mContext);
            }
        });
    }
    // Required empty public constructor
    public SearchVideoFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_searchvideo, container, false);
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
    public void onResume() {
        // Requests the first page again on every resume, and its result replaces the list.
        page = 0;
        isLoadmore = false;
        getSearchVideoList();
        super.onResume();
    }


    /**
     * Load-more fires when scrolling stops with the last adapter position visible and no
     * pull-to-refresh running. onScrolled keeps lastVisibleItem current; with 10 items, a last
     * visible index of 9 gives 9 + 1 == 10, which triggers page++ and a new request with
     * isLoadmore true.
     */
    private void initLoadMoreListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mVideoSearchAdapter.getItemCount() && !isRefreshing) {
                    //设置正在加载更多
                    mVideoSearchAdapter.changeMoreStatus( 0);
                    // isLoadmore must be set before getSearchVideoList so that the callback
                    // appends instead of replacing.
                    isLoadmore=true;
                    page++;
                    getSearchVideoList();
                    mVideoSearchAdapter.changeMoreStatus( 1);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because onViewCreated installs a LinearLayoutManager on this
                // RecyclerView.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = (layoutManager).findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Pull-to-refresh reloads from page 0 and turns load-more mode off, so the result replaces the
     * list.
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            mSwipeRefreshLayout.setRefreshing(true);
            page=0;
            if (mSwipeRefreshLayout.isRefreshing()) {
                getSearchVideoList();
            }
            isLoadmore=false;
        }
    }

    private void getSearchVideoList() {

        // The repository is obtained through getInstance on every call, backed by the remote
        // source built from mContext.
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        // The page size is 10. Calling trim fails if keyword was passed as null.
        newsRepository.getSearchVideoList(mColumnId, mKeyword.trim(), "",page, 10, new NewsDataSource.TopImageDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> articleNewsBeen) {
                // Mark results already in the browse history as read
                if(mBrowseList!=null&&mBrowseList.size()>0){
                    // Nested loops compare every history entry with every result by article id, so
                    // the cost grows with history size times page size; a result matched more than
                    // once is simply set read again.
                    for (int i = 0; i < mBrowseList.size(); i++) {
                        for (int j = 0; j < articleNewsBeen.size(); j++) {
                           if(mBrowseList.get(i).getArticle_id()==articleNewsBeen.get(j).getArticle_id()){
                               articleNewsBeen.get(j).setRead(true);
                           }
                        }
                    }
                }
                // Load-more appends to mListBeen and hands the whole list to the adapter again.
                if(isLoadmore){
                mListBeen.addAll(articleNewsBeen);
                mVideoSearchAdapter.replaceContents(mListBeen);
                }else {
                    // First-page load: the old list is emptied and the new page becomes mListBeen.
                    // The empty text and the refresh layout then swap visibility by whether the
                    // page has items; zero results show mEmpty and hide the list.
                    mListBeen.clear();
                    mListBeen=articleNewsBeen;
                    mVideoSearchAdapter.replaceContents(mListBeen);
                    if (articleNewsBeen.size() == 0) {
                        mEmpty.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        mEmpty.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    mRecyclerView.smoothScrollToPosition(mRecyclerView.getTop());
                }
                // Both paths stop the refresh spinner and set the adapter's load-more status to 2.
                mSwipeRefreshLayout.setRefreshing(false);
                mVideoSearchAdapter.changeMoreStatus( 2);
            }

            @Override
            public void getFailed(String message) {
                // The callback may arrive after the fragment has left its activity; it then
                // returns before touching views or showing a toast.
                if (getActivity() == null) return;
                // Only the refresh indicator stops and the load-more status keeps its value. A
                // failed load-more is asked for again on the next scroll.
                mSwipeRefreshLayout.setRefreshing(false);
                if (isLoadmore) page--;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the share sheet in this fragment's child fragment manager; the picked position, the
     * bean and the openid go to getShareVideo.
     */
    public void shareVideo( final ArticleNewsBean articleNewsBean, final String openid){
        mShareBottomSheet = ShareBottomSheet.getInstance();
        mShareBottomSheet.setOnItemClickListener(new ShareBottomSheet.OnItemClickListener() {

            @Override
            public void onItemClicked(int position) {
                getShareVideo(position, articleNewsBean, openid);
            }
        });
        mShareBottomSheet.show(this.getChildFragmentManager(), null);
    }

    /**
     * Here articleNewsBean is the article to share.
     */
    public void getShareVideo(final int position, ArticleNewsBean articleNewsBean, String openid){
        // The share bean carries the article id, the title, the content as its description, the
        // caller's openid and a detail-page address built from the article id.
        ShareManager.ShareBean shareBean = new ShareManager.ShareBean();
        shareBean.setAppName("江汉新闻");
        shareBean.setId(articleNewsBean.getArticle_id());
        shareBean.setOpenid(openid);
        shareBean.setTitle(articleNewsBean.getTitle());
        shareBean.setDesc(articleNewsBean.getContent());
        shareBean.setWebUrl("http://news.example/article/detail?id=" +articleNewsBean.getArticle_id());
        ShareManager shareManager = ShareManager.getInstance(getActivity());
        // Positions 0 and 1 share through WXWebShare with SHARE_FRIENDS and SHARE_SCENE and store
        // a "share" record in preferences. Positions 2 and 3 use TencentWebShare with the same two
        // zoom values and store nothing, and any other position does nothing.
        switch (position) {
            case 0:
                shareBean.setZoom(ShareManager.SHARE_FRIENDS);
                shareManager.WXWebShare(shareBean);
                // The record is comma-joined: id, title, position, "1", openid, then description. For id 42,
                // title "A", openid "x" and description "d" it is "42,A,0,1,x,d". WXEntryActivity takes the title up
                // to the first ",0,1,x" after the id, so a comma inside the title or description stays in it.
                PrefsUtils.writePrefs(getActivity(), "share", articleNewsBean.getArticle_id()+","+articleNewsBean.getTitle()+",0,"+1+","+openid+","+articleNewsBean.getDescription());
                break;
            case 1:
                shareBean.setZoom(ShareManager.SHARE_SCENE);
                shareManager.WXWebShare(shareBean);
                // This is the same record as in case 0, with 1 as the position field.
                PrefsUtils.writePrefs(getActivity(), "share", articleNewsBean.getArticle_id()+","+articleNewsBean.getTitle()+",1,"+1+","+openid+","+articleNewsBean.getDescription());
                break;
            case 2:
                shareBean.setZoom(ShareManager.SHARE_FRIENDS);
                shareManager.TencentWebShare(getActivity(), null, shareBean);
                break;
            case 3:
                shareBean.setZoom(ShareManager.SHARE_SCENE);
                shareManager.TencentWebShare(getActivity(), null, shareBean);
                break;
            default:
                break;
        }
    }
    /**
     * Asks UserRepository for the current openid. An empty one sends the user to LoginActivity and
     * no share sheet is shown, while a non-empty one opens the share sheet for this bean. A failed
     * lookup is ignored, so nothing further happens.
     */
    public void checkOpenID(final ArticleNewsBean articleNewsBean) {
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));

        userRepository.getOpenid(new UserDataSource.OpenIdCallback() {
            @Override
            public void getSuccess(String openId) {
                if (openId.isEmpty()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {

                    shareVideo(articleNewsBean, openId);
                }
            }

            @Override
            public void getFailed(String message) {
            }
        });
    }

}
