/*
 * Runs a video search screen: a text box and an optional date filter feed a paged query whose
 * results fill a list with pull-to-refresh and scroll-to-end load-more. The search button, a
 * refresh, a date pick and reaching the last row all set page and isLoadmore, then call
 * getSearchVideoList. Its success callback marks results read against the saved history, then
 * appends them or replaces the list. A calendar fragment placed in the cancaler container is
 * toggled against lwebview, with isVisible tracking which one is showing. Clicked items either
 * open a detail screen or go through an openid check to a share sheet.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.TopicActivity;
import com.dalrotor.news.adapter.VideoSearchAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.ShareManager;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.dalrotor.news.untils.AppUtils;
import com.dalrotor.news.untils.PrefsUtils;
import com.dalrotor.news.untils.SaveArticleNew;

import java.util.ArrayList;
import java.util.List;

public class VideoSearchFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the type that onViewCreated reads back into mType.
     */
    private static final String ARG_TYPE = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * These views are filled by ButterKnife in onCreateView through the generated binding class,
     * so they are only usable from onViewCreated on.
     */
    @BindView(R.id.ll_content)
    LinearLayout content;
    @BindView(R.id.ll_webview)
    LinearLayout lwebview;
    @BindView(R.id.cancler)
    FrameLayout cancaler;
    @BindView(R.id.iv_videosearch_back)
    ImageView mBack;
    @BindView(R.id.iv_videosearch_time)
    ImageView mCalendar;
    @BindView(R.id.et_videosearch_search)
    EditText mEditText;
    @BindView(R.id.tv_videosearch_search)
    TextView mSearch;
    @BindView(R.id.videosearch_swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.videosearch_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView mEmpty;
    @BindView(R.id.video_title)
    LinearLayout title;

    private Unbinder mButterBind;
    private Context mContext;
    private VideoSearchAdapter mVideoSearchAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Type taken from the arguments and sent as the first parameter of every search request.
     */
    private int mType;
    private String mParam2;
    /**
     * Zero-based page index sent with each request: reset to 0 by a new search, refresh or date
     * pick, raised by load-more, and lowered again when a load-more fails.
     */
    private int page;
    private RefreshListener mRefreshListener;
    private CalendarSelectDialod mCalendarSelectDialod;
    /**
     * True while the calendar side is meant to be showing; it starts true to match the dialog that
     * initCalendarSelectDialod adds during onViewCreated.
     */
    private boolean isVisible = true;
    /**
     * Read by the success callback to choose between appending to mListBeen and replacing it.
     */
    private boolean isLoadmore = false;
    /**
     * Date filter sent with every request; empty until a date is picked, and passed to each new
     * calendar instance.
     */
    private String selectTime = "";
    /**
     * Loaded once in onViewCreated and only read afterwards, so items saved later in this fragment
     * are not seen here when marking results read.
     */
    private List<ArticleNewsBean> mBrowseList;
    private List<ArticleNewsBean> mListBeen;
    /**
     * After onViewCreated this is a share of the screen height, not the full height; setTabHeight
     * derives the title height from it.
     */
    private int height;
    private int width;
    private ShareBottomSheet mShareBottomSheet;

    /**
     * Keeping the type in the arguments lets it be read back in onViewCreated, including after the
     * fragment is recreated.
     */
    public static VideoSearchFragment newInstance(int type) {
        VideoSearchFragment fragment = new VideoSearchFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments holds ARG_TYPE only if the fragment was built through newInstance.
        mType = getArguments().getInt(ARG_TYPE);

        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        width = wm.getDefaultDisplay().getWidth();
        // mContext is already set by onAttach here. Example: a 1680 px tall screen with a 50 px
        // status bar gives 1680 * 29 / 168 = 290, minus 50 = 240.
        height = (height * 29 / 168) - AppUtils.getStatusBarHeight(mContext);
        setTabHeight();

        mListBeen = new ArrayList<>();
        mBrowseList = SaveArticleNew.loadHistory(getActivity());
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));

        // The adapter starts with no contents; rows arrive only through replaceContents in the
        // success callback.
        mVideoSearchAdapter = new VideoSearchAdapter(null, width);
        mRecyclerView.setAdapter(mVideoSearchAdapter);

        mRefreshListener = new RefreshListener();
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        initLoadMoreListener();

        // The footer starts with no load-more state; it changes only when the scroll listener
        // fires.
        mVideoSearchAdapter.changeMoreStatus(VideoSearchAdapter.NO_LOAD_MORE);
        mRecyclerView.smoothScrollToPosition(mRecyclerView.getTop());

        mVideoSearchAdapter.setOnItemClickedListener(new VideoSearchAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position, int type) {
                // The second argument chooses the path: type 0 opens the item, any other value
                // starts the openid check that leads to sharing.
                ArticleNewsBean articleNewsBean = mVideoSearchAdapter.getContent(position);
                articleNewsBean.setArticle_type(1);
                articleNewsBean.setRead(true);
                if (type == 0) {
                    // A non-zero link_id sends the item to TopicActivity; zero sends it to
                    // NewsDetailsActivity.
                    if (articleNewsBean.getLink_id() != 0) {
                        Intent intent = new Intent(getActivity(), TopicActivity.class);
                        intent.putExtra("data", articleNewsBean);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                        intent.putExtra("data", articleNewsBean);
                        startActivity(intent);
                    }
                } else {
                    checkOpenID(articleNewsBean);
                }
                // Runs in both branches. In the share branch checkOpenID only starts an
                // asynchronous request, so the history entry is written before the openid result
                // arrives.
                SaveArticleNew.saveBrowerHitory(articleNewsBean, mContext);
            }
        });
        // This must run before the calendar button is used, because its handler calls onDestroy on
        // mCalendarSelectDialod while isVisible is true.
        initCalendarSelectDialod();
        initListener();
    }

    private void initCalendarSelectDialod() {

        mCalendarSelectDialod = CalendarSelectDialod.newInstance(selectTime);
        mCalendarSelectDialod.setOnItemClickListener(new CalendarSelectDialod.OnItemClickListener() {
            @Override
            public void onItemClicked(String[] time) {

                // A first element other than "0" becomes the date filter and starts a fresh search
                // from page 0.
                if (!time[0].equals("0")) {
                    selectTime = time[0];
                    mSwipeRefreshLayout.setRefreshing(true);
                    page = 0;
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        cancaler.setVisibility(View.GONE);
                        lwebview.setVisibility(View.VISIBLE);
                        getSearchVideoList();
                    }
                    isLoadmore = false;
                    isVisible = false;
                    mCalendarSelectDialod.onDestroy();
                }
                // A second element equal to "1" only hides the calendar container and shows
                // lwebview, without searching.
                if (time[1].equals("1")) {
                    cancaler.setVisibility(FrameLayout.GONE);
                    lwebview.setVisibility(View.VISIBLE);
                    isVisible = false;
                    mCalendarSelectDialod.onDestroy();
                }
            }
        });
        // The calendar goes into the R.id.cancler container through the activity's fragment
        // manager rather than the child manager.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.cancler, mCalendarSelectDialod)
                .commit();
    }

    private void initListener() {

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search starts from the first page and replaces the list.
                page = 0;
                isLoadmore = false;
                getSearchVideoList();

            }
        });
        mCalendar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The same button toggles: closing hides cancaler and shows lwebview, and opening
                // does the reverse.
                if (isVisible) {
                    mCalendarSelectDialod.onDestroy();
                    cancaler.setVisibility(FrameLayout.GONE);
                    lwebview.setVisibility(View.VISIBLE);
                    isVisible = false;
                } else {
                    isVisible = true;
                    cancaler.setVisibility(FrameLayout.VISIBLE);
                    lwebview.setVisibility(View.GONE);
                    // Each reopen builds a new calendar instance seeded with the current
                    // selectTime, with the same listener logic as the first one.
                    mCalendarSelectDialod = CalendarSelectDialod.newInstance(selectTime);
                    mCalendarSelectDialod.setOnItemClickListener(new CalendarSelectDialod.OnItemClickListener() {
                        @Override
                        public void onItemClicked(String[] time) {
                            if (!time[0].equals("0")) {
                                selectTime = time[0];
                                mSwipeRefreshLayout.setRefreshing(true);
                                page = 0;
                                if (mSwipeRefreshLayout.isRefreshing()) {
                                    cancaler.setVisibility(View.GONE);
                                    lwebview.setVisibility(View.VISIBLE);
                                    getSearchVideoList();
                                }
                                isLoadmore = false;
                                isVisible = false;
                                mCalendarSelectDialod.onDestroy();
                            }
                            if (time[1].equals("1")) {
                                mCalendarSelectDialod.onDestroy();
                                cancaler.setVisibility(FrameLayout.GONE);
                                lwebview.setVisibility(View.VISIBLE);
                                isVisible = false;
                            }
                        }
                    });
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.cancler, mCalendarSelectDialod)
                            .commit();

                }

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_video_search, container, false);
        mButterBind = ButterKnife.bind(this, inflate);
        return inflate;
    }

    private void initLoadMoreListener() {
        // Load-more fires when scrolling stops on the last adapter position and no refresh is
        // running. Example: with getItemCount 11 and lastVisibleItem 10, 10 + 1 == 11 triggers a
        // request for the next page.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll so the idle check sees the latest position.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mVideoSearchAdapter.getItemCount()
                        && !isRefreshing) {
                    mVideoSearchAdapter.changeMoreStatus(VideoSearchAdapter.PULLUP_LOAD_MORE);
                    isLoadmore = true;
                    // The page is raised before the request so that getSearchVideoList sends the
                    // next index.
                    page++;
                    getSearchVideoList();
                    mVideoSearchAdapter.changeMoreStatus(VideoSearchAdapter.LOADING_MORE);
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

    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // A pull-to-refresh restarts from page 0 and replaces the list rather than appending
            // to it.
            mSwipeRefreshLayout.setRefreshing(true);
            page = 0;
            if (mSwipeRefreshLayout.isRefreshing()) {
                getSearchVideoList();
            }
            isLoadmore = false;
        }
    }

    /**
     * Builds the query from the current text box, selectTime, mType and page, with a page size of
     * 10; the result is applied according to isLoadmore.
     */
    private void getSearchVideoList() {
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        newsRepository.getSearchVideoList(mType, mEditText.getText().toString().trim(), selectTime, page, 10,
                new NewsDataSource.TopImageDataCallback() {
                    @Override
                    public void getSuccess(List<ArticleNewsBean> articleNewsBeen) {
                        // A result is marked read when its article id matches any history entry;
                        // the cost is history size times page size.
                        if (mBrowseList != null && mBrowseList.size() > 0) {
                            for (int i = 0; i < mBrowseList.size(); i++) {
                                for (int j = 0; j < articleNewsBeen.size(); j++) {
                                    if (mBrowseList.get(i).getArticle_id() == articleNewsBeen.get(j).getArticle_id()) {
                                        articleNewsBeen.get(j).setRead(true);
                                    }
                                }
                            }

                        }
                        // Load-more appends to the held list; any other request replaces the list
                        // and scrolls back to the start.
                        if (isLoadmore) {
                            mListBeen.addAll(articleNewsBeen);
                            mVideoSearchAdapter.replaceContents(mListBeen);
                        } else {
                            mListBeen.clear();
                            mListBeen = articleNewsBeen;
                            mVideoSearchAdapter.replaceContents(mListBeen);
                            // The empty view is set only on the replace path, so an empty
                            // load-more page leaves the list and its visibility as they were.
                            if (articleNewsBeen.size() == 0) {
                                mEmpty.setVisibility(View.VISIBLE);
                                mSwipeRefreshLayout.setVisibility(View.GONE);
                            } else {
                                mEmpty.setVisibility(View.GONE);
                                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                            }
                            mRecyclerView.smoothScrollToPosition(mRecyclerView.getTop());
                        }
                        // The spinner stops and the footer returns to NO_LOAD_MORE on both paths.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mVideoSearchAdapter.changeMoreStatus(VideoSearchAdapter.NO_LOAD_MORE);
                    }

                    @Override
                    public void getFailed(String message) {
                        if (getActivity() == null) return;
                        // A failure only stops the spinner and shows the message; the current list
                        // is kept, and a failed load-more is asked for again on the next scroll.
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (isLoadmore) page--;
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                });

    }

    /**
     * Shows the share sheet through the child fragment manager; the chosen position is passed to
     * getShareVideo with the same article and openid.
     */
    public void shareVideo(final ArticleNewsBean articleNewsBean, final String openid) {
        mShareBottomSheet = ShareBottomSheet.getInstance();
        mShareBottomSheet.setOnItemClickListener(new ShareBottomSheet.OnItemClickListener() {

            @Override
            public void onItemClicked(int position) {
                getShareVideo(position, articleNewsBean, openid);
            }

        });
        mShareBottomSheet.show(getChildFragmentManager(), null);

    }

    /**
     * Positions 0 and 2 use SHARE_FRIENDS and 1 and 3 use SHARE_SCENE. Only 0 and 1 go through
     * WXWebShare and record a "share" pref. Any other position does nothing.
     */
    public void getShareVideo(int position, ArticleNewsBean articleNewsBean, String openid) {
        ShareManager.ShareBean shareBean = new ShareManager.ShareBean();
        shareBean.setAppName("示例日报");
        // The id is also used to build the web link that is shared.
        shareBean.setId(articleNewsBean.getArticle_id());
        shareBean.setOpenid(openid);
        shareBean.setTitle(articleNewsBean.getTitle());
        shareBean.setDesc(articleNewsBean.getContent());
        shareBean.setWebUrl("http://news.example/article/detail?id=" + articleNewsBean.getArticle_id());
        ShareManager shareManager = ShareManager.getInstance(getActivity());
        switch (position) {
            case 0:
                shareBean.setZoom(ShareManager.SHARE_FRIENDS);
                shareManager.WXWebShare(shareBean);
                // Example: id 42, title T, openid abc, description D gives "42,T,0,1,abc,D";
                // position 1 writes ",1,1" in place of ",0,1".
                PrefsUtils.writePrefs(getActivity(), "share", articleNewsBean.getArticle_id() + "," + articleNewsBean.getTitle() + ",0,1," + openid + "," + articleNewsBean.getDescription());
                break;
            case 1:
                shareBean.setZoom(ShareManager.SHARE_SCENE);
                shareManager.WXWebShare(shareBean);
                PrefsUtils.writePrefs(getActivity(), "share", articleNewsBean.getArticle_id() + "," + articleNewsBean.getTitle() + ",1,1," + openid + "," + articleNewsBean.getDescription());
                break;
            case 2:
                shareBean.setZoom(ShareManager.SHARE_FRIENDS);
                shareManager.TencentWebShare(getActivity(), null, shareBean);
                break;
            case 3:
                shareBean.setZoom(ShareManager.SHARE_SCENE);
                shareManager.TencentWebShare(getActivity(), null, shareBean);
                break;
        }
    }


    @Override
    public void onAttach(Context context) {
        // mContext is set here so that onViewCreated and getSearchVideoList can use it later.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /***
     * 再次判断openid是否为空
     */
    public void checkOpenID(final ArticleNewsBean articleNewsBean) {
        // An empty openid opens LoginActivity, and any other value goes to the share sheet; a
        // failed request does nothing.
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

    /**
     * Depends on height and width already being set in onViewCreated. Example: a height of 240
     * gives 240 * 8 / 17 = 112 px for the title, with its width set to the full screen width.
     */
    private void setTabHeight() {
        ViewGroup.LayoutParams para = title.getLayoutParams();
        para.height = height * 8 / 17;
        para.width = width;
        title.setLayoutParams(para);
    }

}
