/*
 * Shows the community post feed with pull-to-refresh and scroll-to-end paging. When the view is
 * created, it fetches the user's openid and liked articles, sizes the header from the screen
 * height, sets up the RecyclerView and requests the first page. Each page of 10 posts is marked
 * liked against priseList, then either appended to the list (load more) or used in place of it
 * (refresh). Item taps open the details screen, while like, share and publish go through
 * checkOpenID, which fetches the openid again and sends users without one to login. The host
 * activity must implement CallBackListener.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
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
import com.dalrotor.news.activity.AddHappyLifeActivity;
import com.dalrotor.news.activity.HappyLifeDeatilsActivity;
import com.dalrotor.news.activity.HappyLifeSearchActivity;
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

/**
 * 悦生活的fragment，包括主页展示，搜索和发表心情
 */

public class HappyLifeFragment extends BaseFragment {
    //定义该fragment中的对象
    private Context mContext;
    /**
     * Articles the user has liked, filled by getMyPriseData; getSuccess matches their article ids
     * against each fetched post's id to set its liked flag.
     */
    private List<ArticleNewsBean>priseList;
    @BindView(R.id.et_happylife_search)EditText edSearch;
    @BindView(R.id.tv_happylife_search)TextView mSearch;
    @BindView(R.id.life_swipeRefreshLayout)SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.life_recyclerView)RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)TextView mEmpty;
    @BindView(R.id.fa_happlife_publish)FloatingActionButton mPublish;
    @BindView(R.id.ll_title)LinearLayout title;
    private HappyLifeAdapter mHappyLifeAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private RefreshListener mRefreshListener;
    /**
     * Static, so newInstance sets it for every instance; getHappyLife passes it to TencentWebShare
     * for positions 2 and 3.
     */
    private static IUiListener mQQShareListener;
    private ShareBottomSheet mShareBottomSheet;
    /**
     * Page index, starting at 0; pull-to-refresh resets it to 0 and the scroll listener increments
     * it before each load-more request.
     */
    private int page;
    /**
     * isPrepared is set once the view is inflated and isHasLoadedOnce after the first successful
     * load; Loading needs both to decide whether to fetch.
     */
    private boolean isHasLoadedOnce, isPrepared;
    private int height, width;
    private Unbinder mButterBind;
    private List<HappyLifeBean>mListBeen;
    private String openid;
    /**
     * Decides whether getSuccess appends to mListBeen (true) or uses the new page in its place
     * (false); the scroll listener sets it and pull-to-refresh clears it.
     */
    private boolean isLoadmore = false;
    // True while a load-more request is waiting for its answer.
    private boolean isLoading = false;



    /**
     * The attached context cast in onAttach; checkOpenID reports each started share through it.
     */
    CallBackListener mCallBackListener;

    public HappyLifeFragment() {
    }

    /**
     * Stores the listener statically before creating the fragment, so a later call replaces it for
     * existing instances too.
     */
    public static HappyLifeFragment newInstance(IUiListener qqShareListener) {
        mQQShareListener = qqShareListener;
        return new HappyLifeFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取openid
        getOpenId();
        // Fetches likes only when an openid is already stored; getOpenId assigns it in its success
        // callback.
        if (!openid.isEmpty()){
            //根据openid获取点赞数据库数据
            getMyPriseData();
        }


        //获取屏幕高度，然后设置title的高度
        WindowManager wm=(WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        width = wm.getDefaultDisplay().getWidth();
        // The header height is 29/168 of the screen height minus the status bar, in integer math:
        // a 1920 px screen with a 72 px status bar gives 1920*29/168 = 331, then 259.
        height = height * 29 / 168 - AppUtils.getStatusBarHeight(mContext);
        setTabHeight();

        mListBeen = new ArrayList<>();
        priseList = new ArrayList<>();
        //不可点击搜索，这样就可以实现点击搜索进入搜索activity了
        edSearch.setInputType(InputType.TYPE_NULL);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        //初始化下拉刷新的进度条颜色
        mSwipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.colorPrimary)
        );
        // Passes a width of one third of the screen width after subtracting 48dp in pixels: at
        // 1080 px wide, with 48dp converting to 144 px, (1080 - 144) / 3 = 312.
        mHappyLifeAdapter=new HappyLifeAdapter(null,(width-
                FilesUtils.dip2px(mContext,48f))/3,0);
        mRecyclerView.setAdapter(mHappyLifeAdapter);
        //往下拉的监听
        mRefreshListener = new RefreshListener();
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        initLoadMoreListener();
        //初始化进度条
        mSwipeRefreshLayout.setRefreshing(true);
        // This is the same footer state that getSuccess restores after every load.
        mHappyLifeAdapter.changeMoreStatus(HappyLifeAdapter.NO_LOAD_MORE);
        mRecyclerView.smoothScrollToPosition(mRecyclerView.getTop());
        //获取悦生活的数据
        getHappyLifeList();
        initListener();

    }

    @Override
    View initView() {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Marks the view as ready for Loading; the binding is kept in mButterBind.
        isPrepared = true;
        View inflate = inflater.inflate(R.layout.fragment_happylife, container, false);
        mButterBind = ButterKnife.bind(this, inflate);
        return inflate;
    }

    private void initListener() {
        //RecyclerView的点击事件，包括点击分享，点赞，和ITEM
        mHappyLifeAdapter.setOnItemClickedListener(new HappyLifeAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position, int type) {
                // Type 0 opens the details screen with the bean as the "data" extra; any other
                // type goes to checkOpenID, which treats 1 as a share and the remaining types as a
                // like toggle.
                HappyLifeBean happyLifeBean = mHappyLifeAdapter.getContent(position);
                if (type == 0){
                    Intent intent = new Intent(mContext, HappyLifeDeatilsActivity.class);
                    intent.putExtra("data",happyLifeBean);
                    mContext.startActivity(intent);
                }else {
                    //安装ID，是否为赞或者分享
                    checkOpenID(happyLifeBean,type);
                }

            }
        });

        //点击搜索
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,HappyLifeSearchActivity.class);
                mContext.startActivity(intent);
            }
        });

        //点击搜索的话也会触发搜索的activity
        edSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,HappyLifeSearchActivity.class);
                mContext.startActivity(intent);
            }
        });

        //点击发布，进行发布文章
        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 6 makes checkOpenID open the publish screen once an openid is known; the
                // null bean is not used on that path.
                checkOpenID(null,6);
            }
        });
    }

    @Override
    protected void Loading() {
        // Lazy-load guard: fetches only when the fragment is visible, its view has been inflated,
        // and no page has loaded yet.
        if(!isVisible || !isPrepared || isHasLoadedOnce) {
            return;
        }
        getHappyLifeList();
    }
    //上滑加载更多的监听，这里进行开关控制，值需要拉到最后才会触发加载
    private void initLoadMoreListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated by onScrolled on every scroll and read when the scroll settles.
            int lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                // Loads more only after scrolling stops on the adapter's last item, and not while
                // a pull to refresh or another load-more is running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 ==
                        mHappyLifeAdapter.getItemCount() && !isRefreshing && !isLoading) {
                    //修改状态为正在加载中
                    mHappyLifeAdapter.changeMoreStatus(HappyLifeAdapter.PULLUP_LOAD_MORE);
                    // Sets append mode, the in-flight flag and the next page before the request,
                    // so the callback and later scroll events see them. For example, with 11
                    // items, settling on index 10 requests page+1 once, and isLoading blocks
                    // repeats until a callback clears it.
                    isLoadmore = true;
                    isLoading = true;
                    page++;
                    //获取悦生活数据
                    getHappyLifeList();
                    //把状态修改为加载更多
                    mHappyLifeAdapter.changeMoreStatus(HappyLifeAdapter.LOADING_MORE);
                    //刷新进度条停止
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Index of the last item at least partly on screen, compared with the item count
                // when scrolling stops.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        mContext = context;
        // The cast throws ClassCastException unless the host context implements CallBackListener.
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

    //获取悦生活的列表
    private void getHappyLifeList(){
        HappyLifeRepository happyLifeRepository = HappyLifeRepository.getInstance(HappyLifeRemoteDataSource.getInstance(getActivity()));
        // Requests 10 posts for the current page; the callback chooses between appending and
        // replacing based on isLoadmore.
        happyLifeRepository.getHappyLifeList(page, 10, new HappyLifeDataSource.HappyLifeListCallback() {
            @Override
            public void getSuccess(List<HappyLifeBean> happyLifeBeanList) {
                // Marks the first load as done so that Loading stops fetching, and frees the
                // scroll listener for the next load-more.
                isHasLoadedOnce=true;
                isLoading = false;
                // Sets the liked flag on each fetched post whose id equals the article id of any
                // entry in priseList, comparing every pair.
                if (priseList!=null&&priseList.size()>0){
                    for (int i=0;i<priseList.size();i++){
                        for (int j=0;j<happyLifeBeanList.size();j++){
                            if (priseList.get(i).getArticle_id()==
                                    happyLifeBeanList.get(j).getId()){
                                happyLifeBeanList.get(j).setPrise(true);
                            }
                        }
                    }
                }
                if (isLoadmore){
                    // Load more appends the page to the existing list and hands the whole list
                    // back to the adapter.
                    mListBeen.addAll(happyLifeBeanList);
                    mHappyLifeAdapter.replaceContents(mListBeen);
                }else{
                    // A refresh drops the old items and adopts the returned list; an empty page
                    // hides the list and shows the empty message.
                    mListBeen.clear();
                    mListBeen = happyLifeBeanList;
                    mHappyLifeAdapter.replaceContents(mListBeen);
                    if (happyLifeBeanList.size() == 0){
                        mEmpty.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    }else {
                        mEmpty.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                }
                mSwipeRefreshLayout.setRefreshing(false);
                //加载完成把加载状态改为上滑加载
                mHappyLifeAdapter.changeMoreStatus(HappyLifeAdapter.NO_LOAD_MORE);

            }

            @Override
            public void getFailed(String message) {
                // Returns when the fragment is no longer attached, since the toast needs the
                // activity.
                if (getActivity() == null) return;
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //取消悦生活点赞
    private void postCanclePrise(HappyLifeBean happyLifeBean){
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        // Sends the stored openid, type 4 and the post id; the message from either outcome is
        // shown as a toast.
        newsRepository.postCancleLike(openid, 4, happyLifeBean.getId(), new NewsDataSource.NewsStringDataCallback() {
            @Override
            public void getSuccess(String message) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void getFailed(String message) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //发布悦生活点赞
    private void postSurePrise(HappyLifeBean happyLifeBean){
        String content;
        // Trims the post body to its first 50 characters; the same excerpt goes into both text
        // arguments of postLike.
        if (happyLifeBean.getContent().length() > 50){

            content = happyLifeBean.getContent().substring(0,50);
        }else {
            content = happyLifeBean.getContent();
        }

        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        newsRepository.postLike(openid, 4, content, happyLifeBean.getId(), content, new NewsDataSource.NewsStringDataCallback() {
            @Override
            public void getSuccess(String message) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void getFailed(String message) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //调用分享的bottomsheet
    public void shareHappyLife(final HappyLifeBean happyLifeBean){
        // Each call registers a new click listener bound to this post, then shows the sheet as a
        // child fragment.
        mShareBottomSheet = ShareBottomSheet.getInstance();
        mShareBottomSheet.setOnItemClickListener(new ShareBottomSheet.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                getHappyLife(position,happyLifeBean);
            }
        });
        mShareBottomSheet.show(getChildFragmentManager(),null);
    }

    //获取openid
    public void getOpenId(){
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        // Stores the id when the repository reports one; on failure openid stays as it was.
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

    //分享的方法
    public void getHappyLife(int position,HappyLifeBean happyLifeBean){
        ShareManager.ShareBean shareBean = new ShareManager.ShareBean();
        shareBean.setAppName("江汉新闻");
        shareBean.setId(happyLifeBean.getId());
        shareBean.setOpenid(openid);
        String title = happyLifeBean.getTitle();
        // An empty title falls back to a label built from the author's nickname.
        if(title.isEmpty()){
            shareBean.setTitle("悦生活-"+happyLifeBean.getNickname()+"的投稿");
        }else {
            shareBean.setTitle(title);
        }
        String content = happyLifeBean.getContent();
        // The description joins the segments split on "#分段符#" that do not contain "#分隔符#":
        // "a#分段符#b#分隔符#c#分段符#d" gives "ad", and then each <br/> becomes a newline.
        String[] segments = content.split("#分段符#");
        String desc = "";
        for (int i=0;i<segments.length;i++){
            if (!segments[i].contains("#分隔符#")){
                desc = desc+segments[i];
            }
        }
        shareBean.setDesc(desc.replace("<br/>","\n"));
        shareBean.setWebUrl("http://news.example/living/circle?id="+happyLifeBean.getId());
        ShareManager shareManager = ShareManager.getInstance(getActivity());
        // From this point title only feeds the preference record, so an empty title is replaced by
        // the raw content there.
        if (title.isEmpty()){
            title = content;
        }
        // Positions 0 and 1 call WXWebShare with two zoom settings and store a comma-joined record
        // id,title,0 or 1,4,openid,desc under the "share" key. Positions 2 and 3 call
        // TencentWebShare with the static listener and store nothing. Any other position does
        // nothing.
        switch (position) {
            case 0:
                shareBean.setZoom(ShareManager.SHARE_FRIENDS);
                shareManager.WXWebShare(shareBean);
                PrefsUtils.writePrefs(getActivity(),"share",
                        happyLifeBean.getId()+","+title+",0,4,"+openid+","+desc.replace("<br/>","\n"));
                break;
            case 1:
                shareBean.setZoom(ShareManager.SHARE_SCENE);
                shareManager.WXWebShare(shareBean);
                PrefsUtils.writePrefs(getActivity(),"share",
                        happyLifeBean.getId()+","+title+",1,4,"+openid+","+desc.replace("<br/>","\n"));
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

    //获取我的点赞数据
    private void getMyPriseData(){
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        // Asks for the liked items with the "show_lover" action, the openid and type 4; on success
        // priseList is replaced outright, not merged.
        userRepository.getPriseData("show_lover", openid, 4, new UserDataSource.PriseDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> articleNewsBeanList) {
                priseList  = articleNewsBeanList;
            }

            @Override
            public void getFailed(String message) {
                if (getActivity() == null) return;
                // Failures whose message mentions an invalid openid are silent; all other failure
                // messages are shown as a toast.
                if (!message.contains("非法openid")){
                    Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();

                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //安装ID，是否为赞或者分享
    public void checkOpenID(final HappyLifeBean happyLifeBean,final int type){
            // Fetches the openid again for every action rather than relying on the stored field,
            // and stores the new value.
            UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
            userRepository.getOpenid(new UserDataSource.OpenIdCallback() {
                @Override
                public void getSuccess(String openId) {
                    openid = openId;
                    // An empty id means the user is not logged in, so the login screen opens and
                    // the requested action is dropped.
                    if (openId.isEmpty()){
                        Intent intent = new Intent(getActivity(),LoginActivity.class);
                        startActivity(intent);
                    }else if (type == 1){
                        // A share first reports the post to the host with type 4, then opens the
                        // share sheet.
                        mCallBackListener.postView(happyLifeBean,4,openId);
                        shareHappyLife(happyLifeBean);
                    }else if (type == 6){
                        Intent intent = new Intent(mContext,AddHappyLifeActivity.class);
                        intent.putExtra("openid",openid);
                        mContext.startActivity(intent);

                    }else {
                        // Any other type toggles the like based on the post's current liked flag.
                        if (happyLifeBean.isPrise()){
                            postCanclePrise(happyLifeBean);
                        }else {
                            postSurePrise(happyLifeBean);
                        }
                    }

                }

                @Override
                public void getFailed(String message) {

                }
            });
    }

    //下拉刷新的监听
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Resets paging to the first page, refreshes likes when an openid is known, reloads,
            // and turns append mode off so the result replaces the list.
            mSwipeRefreshLayout.setRefreshing(true);
            page=0;
            if (!openid.isEmpty()) {
                getMyPriseData();
            }
            if (mSwipeRefreshLayout.isRefreshing()){
                getHappyLifeList();
            }
            isLoadmore = false;

        }
    }
    private void setTabHeight(){
        // The header gets 8/17 of the computed height and the full width, and the search box 43/60
        // of that height: 259 gives 121, then 86.
        int searchHeight = height*8/17;
        ViewGroup.LayoutParams para = title.getLayoutParams();
        para.height = searchHeight;
        para.width = width;
        title.setLayoutParams(para);
        ViewGroup.LayoutParams searchPara = edSearch.getLayoutParams();
        searchPara.height = searchHeight*43/60;
        edSearch.setLayoutParams(searchPara);
    }

    /**
     * Implemented by the host activity; receives the post, the type value 4 and the openid each
     * time a share starts.
     */
    public interface CallBackListener {
        void postView(HappyLifeBean happyLifeBean, int articleType, String openId);
    }
}
