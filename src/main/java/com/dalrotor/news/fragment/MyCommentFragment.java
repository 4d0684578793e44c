/*
 * Shows the user's own comments as a paged list with pull-to-refresh and load-more on scroll, and
 * opens the commented item when one is tapped. onViewCreated reads the openid, requests page 0
 * through UserRepository, and sets up the list, adapter, refresh listener and scroll listener. The
 * fields page, isLoadmore and isRefresh tie these paths together. A refresh resets page to 0 and
 * clears isLoadmore, so the callback replaces the list. Reaching the last item increments page and
 * sets isLoadmore, so the callback appends. Failures containing the invalid-openid text broadcast
 * a logout and open LoginActivity.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.HappyLifeDeatilsActivity;
import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.PaperDetailsActivity;
import com.dalrotor.news.adapter.MyCommentAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.bean.MyCommentBean;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论页面
 */
public class MyCommentFragment extends Fragment{
    private static final String ARG_PARAM1 = "param1";
    @BindView(R.id.mycomment_swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mycomment_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView mEmpty;
    @BindView(R.id.tv_title_name)
    TextView titleName;
    @BindView(R.id.ll_back)
    LinearLayout mBack;
    @BindView(R.id.ll_title_share)
    LinearLayout mShare;
    private Unbinder mButterBind;
    private Context mContext;

    /**
     * Openid sent with every comment request; null if the fragment was created without arguments.
     */
    private String mOpenid;
    private LinearLayoutManager mLinearLayoutManager;
    private MyCommentAdapter mMyCommentAdapter;
    /**
     * List handed to the adapter. A replace response makes it the returned list object itself, and
     * later load-more responses append to that object.
     */
    private List<MyCommentBean> mListBeen;
    /**
     * True when the latest request asks for a next page; getSuccess reads it to choose append or
     * replace, and getFailed reads it to decide whether to step page back.
     */
    private boolean isLoadmore = false;
    /**
     * Gates pull-to-refresh. onRefresh clears it, and a successful replace response or a failure
     * sets it back.
     */
    private boolean isRefresh = true;
    /**
     * Page index sent with a page size of 10; it is 0 for the first load and after a refresh, and
     * goes up by one for each load-more.
     */
    private int page;
    private RefreshListener mRefreshListener;


    public MyCommentFragment() {

    }


    /**
     * The openid is stored under ARG_PARAM1 and read back in onViewCreated.
     */
    public static MyCommentFragment newInstance(String openid) {
        MyCommentFragment fragment = new MyCommentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, openid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mOpenid = getArguments().getString(ARG_PARAM1);
        }
        // Uses the shared title bar: sets the title text and hides the share button.
        titleName.setText("我的评论");
        mShare.setVisibility(View.GONE);
        // The first request runs with page 0 and isLoadmore false, so its response takes the
        // replace path.
        getListData();
        mListBeen = new ArrayList<>();
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mMyCommentAdapter = new MyCommentAdapter(null);
        mRecyclerView.setAdapter(mMyCommentAdapter);
        mRefreshListener = new RefreshListener();
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        // Replaces the layout manager set above with a new LinearLayoutManager; the scroll
        // listener reads whichever manager the RecyclerView holds, so mLinearLayoutManager is not
        // the one in use.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initLoadMoreListener();
        //第一次进入页面的时候显示加载提示
        mSwipeRefreshLayout.setRefreshing(true);
        mMyCommentAdapter.changeMoreStatus(MyCommentAdapter.NO_LOAD_MORE);

        mMyCommentAdapter.setOnItemClickedListener(new MyCommentAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                // Comment types 2 and 3 open PaperDetailsActivity, with the article id as a string
                // under "url" plus the comment type.
                MyCommentBean myCommentBean = mMyCommentAdapter.getContent(position);
                if (myCommentBean.getComment_type() == 2 || myCommentBean.getComment_type() == 3){
                    Intent intent = new Intent(mContext, PaperDetailsActivity.class);
                    intent.putExtra("url", String.valueOf(myCommentBean.getArticle_id()));
                    intent.putExtra("type", myCommentBean.getComment_type());
                    startActivity(intent);
                }else if (myCommentBean.getComment_type() == 4){
                    HappyLifeBean happyLifeBean = new HappyLifeBean();
                    happyLifeBean.setId(myCommentBean.getArticle_id());
                    happyLifeBean.setTitle(myCommentBean.getArticle_name());
                    Intent intent = new Intent(mContext, HappyLifeDeatilsActivity.class);
                    intent.putExtra("data", happyLifeBean);
                    intent.putExtra("type", 101);
                    startActivity(intent);
                }else {
                    ArticleNewsBean articleNewsBean = new ArticleNewsBean();
                    if (myCommentBean.getComment_type() == 0){
                        articleNewsBean.setDescription("新闻详情");
                    }else if (myCommentBean.getComment_type() == 1){
                        articleNewsBean.setDescription("视频详情");
                    }
                    articleNewsBean.setArticle_type(myCommentBean.getComment_type());
                    articleNewsBean.setTitle(myCommentBean.getArticle_name());
                    articleNewsBean.setArticle_id(myCommentBean.getArticle_id());
                    Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                    intent.putExtra("data", articleNewsBean);
                    startActivity(intent);
                }
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the hosting activity.
                getActivity().finish();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycomment, container, false);
        mButterBind = ButterKnife.bind(this,view);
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
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh() {
            mSwipeRefreshLayout.setRefreshing(true);
            // page is reset before the request so that the refresh fetches the first page.
            page = 0;
            // Sends no new request while a replace request is still unanswered, because isRefresh
            // is false until it is answered.
            if (isRefresh){
                getListData();
            }
            isRefresh = false;
            // Cleared so the next response to arrive is handled as a replace rather than an
            // append.
            isLoadmore = false;
        }
    }
    /**
     * onScrolled records the last visible position, and onScrollStateChanged sends a load-more
     * request when scrolling stops on the last adapter item while no refresh spinner is showing.
     * For example, if the adapter reports 11 items and the last visible position is 10, then 10 +
     * 1 == 11 and the next page is requested.
     */
    private void initLoadMoreListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Stays 0 until the first onScrolled call.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                //滑动停止且已到最后一项时加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == mMyCommentAdapter.getItemCount() && !isRefreshing) {
                    // The footer goes to LOADING_MORE, then to PULLUP_LOAD_MORE right after the
                    // request is sent. Because the NO_LOAD_MORE call below runs on every state
                    // change, NO_LOAD_MORE is the status left after any scroll-state change.
                    mMyCommentAdapter.changeMoreStatus(MyCommentAdapter.LOADING_MORE);
                    isLoadmore = true;
                    // page is raised before the request so that it asks for the next page;
                    // getFailed lowers it again if the request fails.
                    page++;
                    getListData();
                    Log.e("onLoadMore", "进入了onLoadMore方法");
                    mMyCommentAdapter.changeMoreStatus(MyCommentAdapter.PULLUP_LOAD_MORE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                mMyCommentAdapter.changeMoreStatus(MyCommentAdapter.NO_LOAD_MORE);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast needs a LinearLayoutManager, which is the type set in onViewCreated.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //得到当前显示的最后一个item的位置
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Requests page number page, 10 items per page, for mOpenid. The callbacks read isLoadmore
     * when the response arrives, not when the request was sent.
     */
    private void getListData(){
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        userRepository.getCommentData(mOpenid,page,10,new UserDataSource.CommentDataCallback() {
            @Override
            public void getSuccess(List<MyCommentBean> listBeen) {
                // The response is dropped if the fragment has been detached.
                if (getActivity() == null) return;
                if (isLoadmore) {
                    // An empty next page shows the end-of-list toast, and the adapter is still
                    // given the unchanged list.
                    if (listBeen.size() == 0){
                        Toast.makeText(getActivity(), "没有数据了，已经到底了！",Toast.LENGTH_SHORT).show();
                    }
                    mListBeen.addAll(listBeen);
                    mMyCommentAdapter.replaceContents(mListBeen);
                }else {
                    isRefresh = true;
                    // The old list is cleared and mListBeen then becomes the returned list, so
                    // later appends go into that returned object.
                    mListBeen.clear();
                    mListBeen = listBeen;
                    mMyCommentAdapter.replaceContents(mListBeen);
                    // An empty first page hides the whole refresh layout and shows mEmpty; a
                    // non-empty page reverses that.
                    if (listBeen.size() == 0) {
                        mEmpty.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        mEmpty.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Both branches end by stopping the refresh spinner.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void getFailed(String message) {
                if (getActivity() == null) return;
                mSwipeRefreshLayout.setRefreshing(false);
                // Setting isRefresh again lets a later pull send a new request.
                isRefresh = true;
                // A failed load-more is asked for again on the next scroll.
                if (isLoadmore) page--;
                // The invalid-openid text leads to a logout broadcast and LoginActivity; any other
                // message is shown as a toast.
                if (message.contains("非法openid")){
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.package.ACTION_LOGOUT");
                    getActivity().sendBroadcast(broadcastIntent);

                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(getActivity().getApplication(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
