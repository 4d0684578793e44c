/*
 * Shows a searchable, paged list of HappyLifeBean entries with pull-to-refresh, load-more on
 * scroll, likes and sharing. The search button and pull-to-refresh reset page to 0 and replace the
 * list, while stopping on the last item advances page and appends. Every list request goes through
 * getHappyLifeList, whose success callback branches on isLoadmore; a replaced list then calls
 * getMyPriseData for a logged-in user to mark liked entries. The openid fetched by getOpenId is
 * shared by likes, sharing and the host callback, and onAttach casts the context to
 * CallBackListener, so the host activity must implement it.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.HappyLifeDeatilsActivity;
import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.adapter.HappyLifeAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.bean.ShareManager;
import com.dalrotor.news.source.HappyLifeDataSource;
import com.dalrotor.news.source.HappyLifeRemoteDataSource;
import com.dalrotor.news.source.HappyLifeRepository;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.dalrotor.news.untils.AppUtils;
import com.dalrotor.news.untils.FilesUtils;
import com.dalrotor.news.untils.PrefsUtils;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;
import java.util.List;

public class HappyLifeSearchFragment extends Fragment {

    @BindView(R.id.lifesearch_swipeRefreshLayout)
    SwipeRefreshLayout           mSwipeRefreshLayout;
    @BindView(R.id.ll_title)
    LinearLayout                 title;
    @BindView(R.id.lifesearch_recyclerView)
    RecyclerView                 mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView                     mEmpty;
    @BindView(R.id.et_happylifesearch_search)
    EditText                     eSearch;
    @BindView(R.id.tv_happylife_search)
    TextView                     mSearch;
    @BindView(R.id.iv_happylife_back)
    ImageView                    mBack;
    private RefreshListener      mRefreshListener;
    private Context              mContext;
    private LinearLayoutManager  mLinearLayoutManager;
    /**
     * Chooses append (true) or replace (false) in the list success callback; only the scroll
     * listener sets it true, and search and refresh set it false.
     */
    private boolean              isLoadmore    = false;
    private boolean              isLoading     = false;  // true while a load-more request waits for its answer
    /**
     * Zero-based page index sent with a page size of 10; search and refresh reset it to 0,
     * load-more increments it before requesting.
     */
    private int                  page;
    private HappyLifeAdapter     mHappyLifeAdapter;
    /**
     * List shown by the adapter: replaced by the response list on a fresh load, appended to on
     * load-more, and flagged in place by getMyPriseData.
     */
    private List<HappyLifeBean>  mListBeen;
    private Unbinder             mButterBind;
    /**
     * Filled asynchronously by getOpenId; an empty value is treated as no logged-in user.
     */
    private String               openid;
    private static IUiListener   mQQShareListener;  //QQ分享监听
    /**
     * Screen width in pixels; height is overwritten in onViewCreated with the base value for the
     * header height.
     */
    private int                  width;
    private int                  height;
    /**
     * The host activity, cast in onAttach; it is told about a share tap before the share sheet
     * opens.
     */
    CallBackListener mCallBackListener;
    private ShareBottomSheet     mShareBottomSheet;

    /**
     * 暴露接口 需要fragment所在activity实现
     */
    public interface CallBackListener {
        void postView(HappyLifeBean data, int type, String userId);
    }

    /**
     * The listener goes into a static field, so every instance uses the one passed by the latest
     * call; the fragment itself carries no arguments.
     */
    public static HappyLifeSearchFragment newInstance(IUiListener qQShareListener) {
        mQQShareListener = qQShareListener;
        return new HappyLifeSearchFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The openid lookup answers asynchronously, so openid may not be set yet when the first
        // results or clicks arrive.
        getOpenId();
        mListBeen = new ArrayList<>();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        height    = wm.getDefaultDisplay().getHeight();  //得到屏幕的高度
        width     = wm.getDefaultDisplay().getWidth();  //得到屏幕的宽度
        // Example: a 1680 px screen gives 1680 * 29 / 168 = 290, and a 60 px status bar leaves
        // 230. mContext is already set because onAttach runs before this.
        height    = (height * 29 / 168) - AppUtils.getStatusBarHeight(mContext);
        // Needs width and height from the lines above and the title view bound in onCreateView.
        setTabHeight();
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // The adapter starts with no contents; the item size is a third of the width less
        // FilesUtils.dip2px(mContext, 48), e.g. (1080 - 144) / 3 = 312 if that call returns 144.
        mHappyLifeAdapter = new HappyLifeAdapter(null, (width - FilesUtils.dip2px(mContext, 48)) / 3,1);
        mRecyclerView.setAdapter(mHappyLifeAdapter);
        mRefreshListener = new RefreshListener();
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        initLoadMoreListener();
        mHappyLifeAdapter.changeMoreStatus(HappyLifeAdapter.NO_LOAD_MORE);
        mRecyclerView.smoothScrollToPosition(mRecyclerView.getTop());
        initListener();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_happylife_search, container, false);
        // Fills the @BindView fields from this inflated view; the returned Unbinder is kept in
        // mButterBind.
        mButterBind = ButterKnife.bind(this, inflate);
        return inflate;
    }

    private void initListener() {
        mHappyLifeAdapter.setOnItemClickedListener(new HappyLifeAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position, int type) {
                final HappyLifeBean happyLifeBean = mHappyLifeAdapter.getContent(position);
                // Type 0 opens the detail screen with the bean as the "data" extra, type 1 shares,
                // and any other type is the like toggle.
                if (type == 0) {
                    Intent intent = new Intent(mContext, HappyLifeDeatilsActivity.class);
                    intent.putExtra("data",happyLifeBean);
                    mContext.startActivity(intent);
                } else if (type == 1) {
                    // Content type 4 is the same value passed to the like, like-list and
                    // share-record calls.
                    mCallBackListener.postView(happyLifeBean,4,openid);
                    shareHappyLife(happyLifeBean);
                } else {
                    // An empty openid means no logged-in user, so the login screen opens instead
                    // of a like request.
                    if (openid.isEmpty()){
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        // The bean's prise flag picks the request; neither request changes the
                        // flag or the adapter, they only show the returned message.
                        if (happyLifeBean.isPrise()) {
                            postCanclePrise(happyLifeBean);
                        } else {
                            postSurePrise(happyLifeBean);
                        }
                    }
                }
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new search starts again from page 0 and replaces the list.
                page = 0;
                isLoadmore = false;
                getHappyLifeList();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }


    private void initLoadMoreListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Written by onScrolled on every scroll and read when scrolling stops.
            int lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean refreshing = mSwipeRefreshLayout.isRefreshing();

                // Triggers only when scrolling stops on the last adapter item and no
                // pull-to-refresh or load-more is running. The page number is advanced before the
                // request is sent.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mHappyLifeAdapter.getItemCount() && !refreshing && !isLoading) {
                    // Example: with 20 items and last visible position 19, 19 + 1 == 20 so page
                    // goes from 1 to 2. The footer moves to PULLUP_LOAD_MORE, then LOADING_MORE,
                    // and the success callback sets NO_LOAD_MORE; isLoading blocks repeat triggers
                    // until a callback clears it.
                    mHappyLifeAdapter.changeMoreStatus(HappyLifeAdapter.PULLUP_LOAD_MORE);
                    isLoadmore = true;
                    isLoading = true;
                    page ++;
                    getHappyLifeList();
                    mHappyLifeAdapter.changeMoreStatus(HappyLifeAdapter.LOADING_MORE);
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

    @Override
    public void onAttach(Context context) {
        this.mContext = context;
        // The cast throws ClassCastException if the host does not implement CallBackListener.
        mCallBackListener = (CallBackListener) context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 列表刷新监听器
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Page is reset before the request so the answer replaces the list; isLoadmore is
            // cleared after the call, so the replace branch is taken only if the callback runs
            // after this method returns.
            mSwipeRefreshLayout.setRefreshing(true);
            page = 0;
            if (mSwipeRefreshLayout.isRefreshing()) {
                getHappyLifeList();
            }
            isLoadmore = false;
        }
    }

    private void getHappyLifeList() {
        HappyLifeRepository happyLifeRepository = HappyLifeRepository.getInstance(HappyLifeRemoteDataSource.getInstance(getActivity()));
        // Sends the current search text, page and a page size of 10.
        happyLifeRepository.getHappyLifeSearchList(eSearch.getText().toString(), page, 10, new HappyLifeDataSource.HappyLifeListCallback() {
            @Override
            public void getSuccess(List<HappyLifeBean> happyLifeBeanList) {
                // Cleared first so that a later scroll can trigger the next page.
                isLoading = false;
                if (isLoadmore) {
                    // Appended pages are not checked against the like list, because getMyPriseData
                    // runs only in the replace branch.
                    mListBeen.addAll(happyLifeBeanList);
                    mHappyLifeAdapter.replaceContents(mListBeen);
                } else {
                    // The old list is cleared, then the field points at the response list itself,
                    // which later appends and like flags modify.
                    mListBeen.clear();
                    mListBeen = happyLifeBeanList;
                    mHappyLifeAdapter.replaceContents(mListBeen);
                    // The like list is requested only for a logged-in user, once the new list is
                    // held, so that it marks the entries of this list.
                    if (!openid.isEmpty()) {
                        getMyPriseData();
                    }
                    // The empty view and list visibility change only on the replace branch, so an
                    // empty load-more page leaves the screen as it was.
                    if (happyLifeBeanList.size() == 0) {
                        mEmpty.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        mEmpty.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                }
                // The keyboard is hidden after every successful answer, including load-more.
                InputMethodManager  imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);    //得到InputMethodManager的实例
                    imm.hideSoftInputFromWindow(eSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏软键盘

                mSwipeRefreshLayout.setRefreshing(false);
                mHappyLifeAdapter.changeMoreStatus(HappyLifeAdapter.NO_LOAD_MORE);
            }
            @Override
            public void getFailed(String message) {
                // Nothing is touched once the fragment is no longer attached to an activity.
                if (getActivity() == null) return;
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //取消点赞
    private void postCanclePrise(HappyLifeBean happyLifeBean) {
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        newsRepository.postCancleLike(openid,4, happyLifeBean.getId(), new NewsDataSource.NewsStringDataCallback() {
            @Override
            public void getSuccess(String message) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void getFailed(String message) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    //确定点赞
    private void postSurePrise(HappyLifeBean happyLifeBean) {
        String title = "";
        // Content longer than 50 characters is cut to its first 50, e.g. 80 characters become 50;
        // shorter content is used whole.
        if (happyLifeBean.getContent().length() > 50) {
            title = happyLifeBean.getContent().substring(0,50);
        } else {
            title = happyLifeBean.getContent();
        }
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        // The shortened text is passed in two argument positions.
        newsRepository.postLike(openid, 4, title, happyLifeBean.getId(), title, new NewsDataSource.NewsStringDataCallback() {
            @Override
            public void getSuccess(String message) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void getFailed(String message) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void shareHappyLife(final HappyLifeBean happyLifeBean) {
        // The sheet from getInstance gets a new click listener on each call, so the tapped
        // position reaches getHappyLife with this bean.
        mShareBottomSheet = ShareBottomSheet.getInstance();
        mShareBottomSheet.setOnItemClickListener(new ShareBottomSheet.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                getHappyLife(position, happyLifeBean);
            }
        });
        mShareBottomSheet.show(getChildFragmentManager(), null);
    }

    public void getOpenId(){
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
                userRepository.getOpenid(new UserDataSource.OpenIdCallback() {
                    @Override
                    public void getSuccess(String openId) {
                        openid = openId;
                    }

                    @Override
                    public void getFailed(String message) {

                    }
                });
    }

    public void getHappyLife(final int position, final HappyLifeBean happyLifeBean) {
        // The share link carries the bean id as its id query value.
        String webUrl = "http://news.example/living/circle?id=" + happyLifeBean.getId();
        ShareManager.ShareBean shareBean = new ShareManager.ShareBean();
        shareBean.setAppName("江汉新闻");
        shareBean.setId(happyLifeBean.getId());    //文章ID
        shareBean.setOpenid(openid);
        String title = happyLifeBean.getTitle();
        // An empty title shares under the app name instead.
        if (title.isEmpty()) {
            shareBean.setTitle("江汉新闻");
        } else {
            shareBean.setTitle(title);
        }
        String content = happyLifeBean.getContent();
        // Segments are kept only when they lack the second marker. Example: "A#分段符#B#分隔符#x#分段符#C"
        // splits into "A", "B#分隔符#x", "C" and gives desc "AC".
        String[] segments = content.split("#分段符#");
        String desc = "";
        for (int i = 0; i < segments.length; i++) {
            if (!segments[i].contains("#分隔符#")) {
                desc += segments[i];
            }
        }

        shareBean.setDesc(desc.replace("<br/>","\n"));
        shareBean.setWebUrl(webUrl);
        ShareManager shareManager = ShareManager.getInstance(getActivity());
        // This fallback comes after setTitle, so it changes only the record written to prefs.
        if (title.isEmpty()) {
            title = content;
        }
        // Positions 0 and 1 go to WXWebShare and write a "share" pref record; 2 and 3 go to
        // TencentWebShare with the static listener; SHARE_FRIENDS or SHARE_SCENE is set by
        // position; any other position does nothing.
        switch (position) {
            case 0:
                shareBean.setZoom(ShareManager.SHARE_FRIENDS);
                shareManager.WXWebShare(shareBean);
                // The record joins id, title, scene flag 0 or 1, type 4, openid and description
                // with commas, without escaping commas inside the text.
                PrefsUtils.writePrefs(getActivity(),"share",happyLifeBean.getId()+","+title+",0"+",4,"+openid+","+desc.replace("<br/>","\n"));
                break;
            case 1:
                shareBean.setZoom(ShareManager.SHARE_SCENE);
                shareManager.WXWebShare(shareBean);
                PrefsUtils.writePrefs(getActivity(),"share",happyLifeBean.getId()+","+title+",1"+",4,"+openid+","+desc.replace("<br/>","\n"));
                break;
            case 2:
                shareBean.setZoom(ShareManager.SHARE_FRIENDS);
                shareManager.TencentWebShare(getActivity(), mQQShareListener, shareBean);
                break;
            case 3:
                shareBean.setZoom(ShareManager.SHARE_SCENE);
                shareManager.TencentWebShare(getActivity(), mQQShareListener, shareBean);
                break;
        }
    }

    //获取点赞列表
    private void getMyPriseData() {
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        userRepository.getPriseData("show_lover",openid,4, new UserDataSource.PriseDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> articleNewsBeanList) {
                // Each liked article_id is compared with every list id; matches get prise set to
                // true, and no entry is ever set back to false here.
                if (articleNewsBeanList != null && articleNewsBeanList.size() > 0) {
                    for (int i = 0; i < articleNewsBeanList.size(); i++) {
                        for (int j = 0; j < mListBeen.size(); j++) {
                            if (articleNewsBeanList.get(i).getArticle_id() == mListBeen.get(j).getId()) {
                                mListBeen.get(j).setPrise(true);
                            }
                        }
                    }
                }
                // The adapter is refreshed even when the like list is null or empty.
                mHappyLifeAdapter.replaceContents(mListBeen);
            }

            @Override
            public void getFailed(String message) {
                if (getActivity() == null) return;
                // A message containing the checked text sends the logout broadcast and opens the
                // login screen; any other failure shows a toast.
                if (message.contains("非法openid")) {
                    //发送广播，登出
                    Intent intent = new Intent();
                    intent.setAction("com.package.ACTION_LOGOUT");
                    getActivity().sendBroadcast(intent);
                    //跳转登录页面
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    Toast.makeText(getActivity().getApplication(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void  setTabHeight() {
        // Example: a base height of 230 gives 230 * 8 / 17 = 108 px, and the header also takes the
        // full screen width.
        int titleHeight = height*8/17;
        ViewGroup.LayoutParams para = title.getLayoutParams();
        para.height = titleHeight;
        para.width  = width;
        title.setLayoutParams(para);
    }
}
