/*
 * Shows a column's news articles in a RecyclerView with pull-to-refresh, scroll-to-end paging, an
 * optional banner item at the head of the list and a search box that opens SearchDialogFragment.
 * onViewCreated reads the arguments from newInstance, sizes the search bar from the screen, starts
 * the banner and list requests and wires the listeners. The repository callbacks write into
 * mListBeen and push it to the adapter. The paging fields page and isLoadmore decide whether a
 * response replaces or extends the list, and topBean keeps the banner across replacements. Browse
 * history from SaveArticleNew marks matching article ids as read on each response and on every
 * resume, and a one-hour countdown reloads the first page repeatedly.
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
import com.dalrotor.news.activity.TopicActivity;
import com.dalrotor.news.adapter.NewsBigImageAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.TabBean;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.untils.AppUtils;
import com.dalrotor.news.untils.SaveArticleNew;

import java.util.ArrayList;
import java.util.List;

public class NewsBigImageFragment extends BaseFragment {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onViewCreated, which
     * reads them back.
     */
    private static final String ARG_POSITION = "param1";
    private static final String ARG_COLUMN_ID = "param2";
    private static final String ARG_KEYWORD = "param3";
    private static final String ARG_TYPE = "param4";
    private int mPosition;
    private int mColumnId;
    private String mKeyword;
    private String mType;
    /**
     * Search field; onViewCreated sets its input type to TYPE_NULL, so it acts as a tap target
     * that opens the search dialog instead of taking typed text.
     */
    @BindView(R.id.et_news_search)
    EditText mSearch;

    /**
     * Returns no view because onCreateView inflates and binds the layout itself.
     */
    @Override
    View initView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Marks the view as built, one of the three conditions Loading() checks before the first
        // list request.
        isPrepared=true;
        View view = inflater.inflate(R.layout.fragment_news_bigimage, container, false);
        // Binds the @BindView fields through NewsBigImageFragment_ViewBinding; the returned
        // Unbinder is kept in mButterBind.
        mButterBind = ButterKnife.bind(this, view);
        return view;
    }

    private Unbinder mButterBind;
    @BindView(R.id.newsbig_swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.newsbig_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView mEmpty;
    /**
     * Backing list for the adapter; index 0 may hold the banner item (itemType 1), and a
     * non-paging response replaces this reference with the returned list.
     */
    private List<ArticleNewsBean> mListBeen;
    private NewsBigImageAdapter mNewsBigImageAdapter;
    /**
     * True after a scroll-triggered page load, telling getNewsList to append; refresh and the
     * hourly reload set it back to false so the next response replaces the list.
     */
    private boolean isLoadmore = false;
    /**
     * Zero-based page index sent with a page size of 10; refresh and the timer reset it to 0, and
     * each scroll-to-end load adds one.
     */
    private int page;
    private Context mContext;
    private RefreshListener mRefreshListener;
    /**
     * First item of the latest banner response, kept so it can be put back at index 0 whenever a
     * list response replaces mListBeen.
     */
    private ArticleNewsBean topBean;
    /**
     * Browse history reloaded in onResume; article ids found here mark list and banner items as
     * read.
     */
    private List<ArticleNewsBean> mBrowseList;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Starts as the display height and is then rescaled in onViewCreated into the base height used
     * by setTabHeight.
     */
    private int height;
    private SearchDialogFragment mSearchDialogFragment;
    private MyCountDownTimer mReloadTimer;
    private int width;
    /**
     * Set on the first successful list response so Loading() does not request the list again.
     */
    private boolean isHasLoadedOnce;
    private boolean isPrepared;
    @BindView(R.id.ll_search)
    LinearLayout search;

    /**
     * columnId is passed to the repository as the column id and keyword goes along with it. type
     * equal to "Search" hides the search bar and skips the header request.
     */
    public static NewsBigImageFragment newInstance(int position, int columnId,String keyword,String type) {
        // Arguments go through a Bundle so the values survive the fragment being re-created by the
        // framework through the empty constructor.
        NewsBigImageFragment fragment = new NewsBigImageFragment();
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
            mType=getArguments().getString(ARG_TYPE);
        }
        //设置滚动播放的高度
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Raw display size in pixels; width is also handed to the adapter and used for the search
        // bar width.
        height = wm.getDefaultDisplay().getHeight();
        width = wm.getDefaultDisplay().getWidth();

        // Integer math multiplies before dividing to keep precision: a 1680 px display gives
        // 1680*29/168 = 290, minus a 60 px status bar leaves 230. mContext must already be set by
        // onAttach.
        height=height*29/168-AppUtils.getStatusBarHeight(mContext);
        // Must run after height is rescaled, since the search bar size is derived from it.
        setTabHeight();
        // mType must be non-null, so the fragment has to be built through newInstance.
        if(!mType.equals("Search"))
        //上轮播图接口
        getTopImageData();else {
            // In search mode the search bar is hidden and no banner is requested, so the list
            // holds only articles.
            search.setVisibility(View.GONE);
        }


        //更新时间戳
        refreshTimer();
        //得到文章集
        getNewsList();
        mListBeen = new ArrayList<>();
        mSearch.setInputType(InputType.TYPE_NULL);
        mLinearLayoutManager=new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSwipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.colorPrimary));
        // The adapter starts with no contents; replaceContents fills it from the repository
        // callbacks and onResume.
        mNewsBigImageAdapter=new NewsBigImageAdapter(null,width);
        mRecyclerView.setAdapter(mNewsBigImageAdapter);
        mRefreshListener=new RefreshListener();
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        initLoadMoreListener();
        // Footer starts with no load-more indicator; the scroll listener changes it when paging
        // starts.
        mNewsBigImageAdapter.changeMoreStatus(NewsBigImageAdapter.NO_LOAD_MORE);
        mRecyclerView.smoothScrollToPosition(mRecyclerView.getTop());

        mNewsBigImageAdapter.setOnItemClickedListener(new NewsBigImageAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                // The bean is marked read with article type 0 before it is put into the intent, so
                // the opened screen gets the updated values. Routing: link id 0 or link id equal
                // to the column id opens NewsDetailsActivity, any other link id opens
                // TopicActivity; for example link 7 in column 5 goes to the topic screen.
                ArticleNewsBean articleNewsBean = mNewsBigImageAdapter.getContent(position);
                articleNewsBean.setArticle_type(0);
                articleNewsBean.setRead(true);
                if(articleNewsBean.getLink_id()!=0) {
                    if (articleNewsBean.getLink_id()==articleNewsBean.getColumn_id()){
                        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                        intent.putExtra("data", articleNewsBean);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getActivity(), TopicActivity.class);
                        intent.putExtra("data", articleNewsBean);
                        startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                    intent.putExtra("data", articleNewsBean);
                    startActivity(intent);
                }
                // Saved to history after every branch, so the next onResume marks this article
                // read in the list.
                SaveArticleNew.saveBrowerHitory(articleNewsBean,mContext);
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // A new dialog is built on each tap; picking a result starts SearchResultActivity
              // with the text and the selected tabs, then dismisses the dialog.
              mSearchDialogFragment=SearchDialogFragment.newInstance(getActivity());
                mSearchDialogFragment.setOnItemClickListener(new SearchDialogFragment.OnItemClickListener() {
                    @Override
                    public void onItemClicked(ArrayList<TabBean> tabBeanArrayList, String text) {
                        Intent intent=new Intent(mContext, SearchResultActivity.class);
                        intent.putExtra("text",text);
                        intent.putExtra("id",tabBeanArrayList);
                        startActivity(intent);
                        mSearchDialogFragment.dismiss();                    }
                });
                mSearchDialogFragment.show(getChildFragmentManager(),null);
            }
        });
    }

    /**
     * Requests the banner for the column and places its first item at the head of mListBeen.
     */
    private void getTopImageData() {
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        newsRepository.getTopImageData(mColumnId, new NewsDataSource.TopImageDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> articleNewsBeen) {
                // Compares every history entry with every returned item by article id, a cost of
                // history size times result size.
                if(mBrowseList!=null&&mBrowseList.size()>0){
                    for(int i=0;i<mBrowseList.size();i++){
                        for(int j=0;j<articleNewsBeen.size();j++){
                            if(mBrowseList.get(i).getArticle_id()==articleNewsBeen.get(j).getArticle_id()){
                                articleNewsBeen.get(j).setRead(true);
                            }
                        }
                    }
                }
               // An empty response leaves the list and any earlier banner untouched; only the
               // first returned item is used.
               if(articleNewsBeen.size()>0){
                topBean=articleNewsBeen.get(0);
                topBean.setItemType(1);
                // Drops an earlier banner at index 0 first so repeated refreshes do not stack
                // banners.
                if(mListBeen.size()>0&&mListBeen.get(0).getItemType()==1)
               mListBeen.remove(0);
                mListBeen.add(0, topBean);
                mNewsBigImageAdapter.replaceContents(mListBeen);}
            }

            // Failures are ignored, so the list keeps whatever banner it already had.
            @Override
            public void getFailed(String message) {

            }
        });
    }

    /**
     * 加载更多监听器
     */
    private void initLoadMoreListener() {

        // Pages in more articles when scrolling stops with the last adapter item visible.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last visible adapter position, updated on every scroll by onScrolled and read when
            // scrolling goes idle.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                // Example: with 11 adapter items the request fires once scrolling settles with
                // position 10 visible, and not while a pull-to-refresh is running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        (lastVisibleItem + 1) == mNewsBigImageAdapter.getItemCount() && !isRefreshing) {
                   mNewsBigImageAdapter.changeMoreStatus(NewsBigImageAdapter.PULLUP_LOAD_MORE);
                    isLoadmore=true;
                    // Page is advanced before the request so getNewsList sends the next page and,
                    // with isLoadmore true, appends it.
                    page++;
                    getNewsList();
                    // Footer shows loading until the success callback sets it back to
                    // NO_LOAD_MORE.
                    mNewsBigImageAdapter.changeMoreStatus(NewsBigImageAdapter.LOADING_MORE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The cast holds because onViewCreated installs a LinearLayoutManager.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Requests page `page` of the column's articles, 10 per page, and either appends them or
     * replaces the list depending on isLoadmore.
     */
    private void getNewsList() {
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        newsRepository.getNewsList(mColumnId, mKeyword, page, 10, new NewsDataSource.TopImageDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> articleNewsBeen) {
                // Any success counts, even an empty page, so Loading() will not start another
                // first load.
                isHasLoadedOnce = true;
                if(mBrowseList!=null&&mBrowseList.size()>0){
                    for(int i=0;i<mBrowseList.size();i++){
                        for(int j=0;j<articleNewsBeen.size();j++){
                            if(mBrowseList.get(i).getArticle_id()==articleNewsBeen.get(j).getArticle_id()){
                                articleNewsBeen.get(j).setRead(true);
                            }
                        }
                    }
                }
                //判断是不是加载更多
                if (isLoadmore) {
                    // Appended items keep the banner and earlier pages in place; the read marking
                    // above covers only the new page.
                    mListBeen.addAll(articleNewsBeen);
                    mNewsBigImageAdapter.replaceContents(mListBeen);
                }else {
                    //清空列表
                    mListBeen.clear();
                    // The returned list becomes mListBeen, so later appends and banner inserts
                    // change that same list object.
                    mListBeen = articleNewsBeen;
                    // For column id 28 with no banner loaded, the first article is given the
                    // banner item type so it fills the banner slot.
                    if(mColumnId==28&&mListBeen.size()!=0&&topBean==null)
                    mListBeen.get(0).setItemType(1);
                        // Puts the stored banner back at the head, since the new page replaced the
                        // whole list.
                        if (topBean != null)
                        mListBeen.add(0, topBean);
                    mNewsBigImageAdapter.replaceContents(mListBeen);
                    // By now articleNewsBeen is the same list as mListBeen, so a reinserted banner
                    // counts: the empty view shows only when there is neither a banner nor any
                    // article.
                    if(articleNewsBeen.size()==0){
                        mEmpty.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                }else {
                        mEmpty.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                        mRecyclerView.smoothScrollToPosition(mRecyclerView.getTop());
                }
                // Both branches end the refresh spinner and clear the load-more footer.
                mSwipeRefreshLayout.setRefreshing(false);
                mNewsBigImageAdapter.changeMoreStatus(NewsBigImageAdapter.NO_LOAD_MORE);
            }
            @Override
            public void getFailed(String message) {
                // No activity means the fragment is detached, so there is no context for the
                // toast.
                if (getActivity() == null) return;
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
            }
        });
    }


    public NewsBigImageFragment() {
        // Required empty public constructor
    }
    @Override
    public void onAttach(Context context) {
        // Stored before anything else so the repository and the status-bar height lookup in
        // onViewCreated have a context.
        mContext=context;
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
        // History is reloaded on every resume so articles opened from this list show as read when
        // the user comes back.
        mBrowseList=SaveArticleNew.loadHistory(getActivity());
        if(mBrowseList!=null&&mBrowseList.size()>0){
            for(int i=0;i<mBrowseList.size();i++) {
                for (int j = 0; j < mListBeen.size(); j++) {
                    if (mBrowseList.get(i).getArticle_id() == mListBeen.get(j).getArticle_id()) {
                        mListBeen.get(j).setRead(true);
                    }
                }
            }
        }
        // Pushes the updated read flags to the adapter even when no item changed.
        mNewsBigImageAdapter.replaceContents(mListBeen);
        super.onResume();
    }

    @Override
    protected void Loading() {
        // Loads the list only when the fragment is visible, its view has been built and no list
        // request has succeeded yet.
        if(isVisible && isPrepared && !isHasLoadedOnce)
            getNewsList();
    }

    /**
     * Pull-to-refresh handler: starts again from page 0 and reloads the banner (except in search
     * mode) and the list.
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh() {
            mSwipeRefreshLayout.setRefreshing(true);
            // Page goes back to 0 before the requests so they fetch the first page.
            page=0;
            if(mSwipeRefreshLayout.isRefreshing()){
                if(!mType.equals("Search"))
                getTopImageData();
                  getNewsList();  }
            // Cleared so the list response replaces the list instead of appending to it.
            isLoadmore=false;
        }
    }
    /**
     * 自定义内部类，用来实现倒计时功能
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    需要倒计时的时长
         * @param countDownInterval 每一次倒计时的间隔
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Reloads the list from its first page and starts a new timer, so the list reloads once every hour.
         */
        @Override
        public void onFinish() {
            //当倒计时结束时调用
            page = 0;
            isLoadmore = false;
            getNewsList();
            if (mReloadTimer != null) {
                //取消倒计时
                mReloadTimer.cancel();
                //清空为null
                mReloadTimer = null;
            }
            refreshTimer();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //当每一次倒计时的时候会回调该方法
        }
    }

    /**
     * 60*60*1000 = 3,600,000 ms, one hour; the new timer replaces the reference that onDestroyView
     * cancels.
     */
    private void refreshTimer(){
        mReloadTimer=new MyCountDownTimer(60*60*1000,100);
        mReloadTimer.start();
    }

    /**
     * Sizes the search bar from the rescaled height: with height 230 the bar is 230*8/17 = 108 px
     * tall and the field 108*43/60 = 77 px, both as wide as the screen.
     */
    private void setTabHeight() {
       int searchHeight=height*8/17;
        //设置整个TabLayout的布局属性
        ViewGroup.LayoutParams lp = search.getLayoutParams();
        lp.height =searchHeight;
        lp.width = width;
        search.setLayoutParams(lp);
        ViewGroup.LayoutParams fieldParams = mSearch.getLayoutParams();
        fieldParams.height=searchHeight*43/60;
        fieldParams.width=width;
        mSearch.setLayoutParams(fieldParams);
    }
}
