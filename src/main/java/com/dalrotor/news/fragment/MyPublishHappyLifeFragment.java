/*
 * Lists the happy-life posts the user published, in pages of 10, with pull-to-refresh,
 * scroll-to-end loading, and tap-to-open or tap-to-delete. page, isLoadmore and isLoading are
 * shared by the refresh listener, the scroll listener and the request callback. Each request reads
 * page when sent, and the callback reads isLoadmore when the answer arrives to choose between
 * appending and replacing mListBeen. Deleting removes by adapter position from mListBeen, so that
 * list must stay in the adapter's order. onResume and onCreateAnimation together decide when a
 * transition reloads the first page.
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
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.HappyLifeDeatilsActivity;
import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.adapter.MyHappyLifeAdapter;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;

import java.util.ArrayList;
import java.util.List;

public class MyPublishHappyLifeFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";

    @BindView(R.id.mypublish_swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mypublish_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView mEmpty;
    @BindView(R.id.tv_title_name)
    TextView titleName;
    @BindView(R.id.ll_back)
    LinearLayout mBack;
    @BindView(R.id.ll_title_share)
    LinearLayout share;
    private Unbinder mButterKnife;

    /**
     * True when the next answer should be appended to mListBeen. The scroll listener sets it, and
     * refresh and onCreateAnimation clear it.
     */
    private boolean isLoadmore=false;
    // True while a load-more request is waiting for its answer.
    private boolean isLoading=false;
    /**
     * onResume clears it, which makes the next onCreateAnimation skip its reload; that call sets
     * it back to true, so later transitions reload again.
     */
    private boolean isGetData=true;
    /**
     * The list the adapter shows. A delete removes from it at the tapped position, so its indices
     * must match the adapter's.
     */
    private List<HappyLifeBean> mListBeen;
    /**
     * Zero-based page index sent with a page size of 10. Refresh and onCreateAnimation reset it to
     * 0, and each load-more adds 1.
     */
    private int page;

    private MyHappyLifeAdapter mMyHappyLifeAdapter;

    private LinearLayoutManager mLinearLayoutManager;
    private RefreshListener mRefreshListener;
    private Context mContext;
    private String mOpenid;

    /**
     * The openid travels in the arguments Bundle, so a recreated fragment still finds it in
     * onViewCreated.
     */
    public static MyPublishHappyLifeFragment newInstance(String openid) {
        MyPublishHappyLifeFragment fragment = new MyPublishHappyLifeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, openid);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // mOpenid is the first argument of both the list request and the delete request.
            mOpenid = getArguments().getString(ARG_PARAM1);
        }

        titleName.setText("我的发布");
        share.setVisibility(View.GONE);

        // mListBeen must exist before the first answer, because getSuccess clears or appends to
        // it.
        mListBeen = new ArrayList<>();
        // getSuccess uses mMyHappyLifeAdapter, which is assigned a few lines below, so the answer
        // has to arrive after this method returns.
        getMyHappyLifeList();

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mMyHappyLifeAdapter = new MyHappyLifeAdapter(null,mContext);
        mRecyclerView.setAdapter(mMyHappyLifeAdapter);

        mRefreshListener = new RefreshListener();
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);

        initLoadMoreListener();
        // The spinner stays visible until a callback calls setRefreshing(false).
        mSwipeRefreshLayout.setRefreshing(true);
        mMyHappyLifeAdapter.changeMoreStatus(MyHappyLifeAdapter.NO_LOAD_MORE);
        mRecyclerView.smoothScrollToPosition(mRecyclerView.getTop());

        initListener();
    }

    //返回fragment的view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_mypublish_happylife, container, false);
        mButterKnife = ButterKnife.bind(this, inflate);
        return inflate;
    }

    private void initListener() {
        mMyHappyLifeAdapter.setOnItemClickedListener(new MyHappyLifeAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position, int type) {
                HappyLifeBean happyLifeBean = mMyHappyLifeAdapter.getContent(position);
                // Type 0 opens the detail screen with the extra "type" 102. Any other type deletes
                // the tapped post.
                if(type==0){
                    Intent intent = new Intent(mContext, HappyLifeDeatilsActivity.class);
                    intent.putExtra("data", happyLifeBean);
                    intent.putExtra("type", 102);
                    mContext.startActivity(intent);
                }else{
                    delectHappyleft(happyLifeBean,position);
                }

            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The reload resets paging to page 0 in replace mode, as a pull-to-refresh does.
        if(isGetData){
            page=0;
            isLoadmore=false;
            getMyHappyLifeList();
        }
        isGetData=true;
        return super.onCreateAnimation(transit, enter, nextAnim);
    }
    private void initLoadMoreListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();

                // Load-more starts only when scrolling stops on the last adapter item while no
                // refresh or load-more is running, e.g. lastVisibleItem 9 with an item count of 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mMyHappyLifeAdapter.getItemCount() && !isRefreshing && !isLoading) {
                    // The footer goes to PULLUP_LOAD_MORE and then LOADING_MORE straight away. The
                    // request answers later, so LOADING_MORE shows until getSuccess sets
                    // NO_LOAD_MORE.
                    mMyHappyLifeAdapter.changeMoreStatus(MyHappyLifeAdapter.PULLUP_LOAD_MORE);
                    isLoadmore=true;
                    // isLoading blocks another load-more until the callback clears it. For
                    // example, with page 0's 10 items shown, reaching the end asks for page 1
                    // once.
                    isLoading=true;
                    page++;
                    getMyHappyLifeList();
                    mMyHappyLifeAdapter.changeMoreStatus(MyHappyLifeAdapter.LOADING_MORE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Kept for onScrollStateChanged, which has no layout manager query of its own.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // The request goes out with page already 0. isLoadmore is cleared after the call, but
            // the callback reads it only when the answer arrives, so the answer is taken as a
            // fresh first page.
            mSwipeRefreshLayout.setRefreshing(true);
            page=0;
            if (mSwipeRefreshLayout.isRefreshing()) {
                getMyHappyLifeList();
            }
            isLoadmore=false;
        }
    }

    private void getMyHappyLifeList() {
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        // The request sends the openid, the current page and a page size of 10.
        userRepository.getMyHappyLifeList(mOpenid, page, 10, new UserDataSource.MyHappyLifeDataCallback() {
            @Override
            public void getSuccess(List<HappyLifeBean> happyLifeBeanList) {
                isLoading=false;
                if(isLoadmore){
                    // Load-more appends to the shown list; an empty page leaves it as it was.
                    mListBeen.addAll(happyLifeBeanList);
                    mMyHappyLifeAdapter.replaceContents(mListBeen);
                }else{
                    // A first page replaces the list with the returned list object itself. An
                    // empty answer hides the swipe layout and shows mEmpty instead.
                    mListBeen.clear();
                    mListBeen=happyLifeBeanList;
                    mMyHappyLifeAdapter.replaceContents(mListBeen);
                    if (happyLifeBeanList.size()==0){
                        mEmpty.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    }else{
                        mEmpty.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                }
                mSwipeRefreshLayout.setRefreshing(false);
                // Every success ends loading and resets the footer, whether it appended or
                // replaced.
                mMyHappyLifeAdapter.changeMoreStatus(MyHappyLifeAdapter.NO_LOAD_MORE);
            }

            @Override
            public void getFailed(String msg) {
                // A detached fragment drops the failure; otherwise loading ends, the spinner stops
                // and the message is shown. The invalid-openid text also triggers the logout
                // broadcast and the login screen.
                if (getActivity() == null) return;
                isLoading=false;
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                if (msg.contains("非法openid")) {
                    Intent intent = new Intent();
                    intent.setAction("com.package.ACTION_LOGOUT");
                    getActivity().sendBroadcast(intent);
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    Toast.makeText(getActivity().getApplication(), msg, Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * position is captured at tap time and used on success to remove the same entry from mListBeen
     * before the adapter is refreshed.
     */
    private void delectHappyleft(HappyLifeBean happyLifeBean, final int position) {
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        userRepository.delectHappyleft(mOpenid, happyLifeBean.getId(), new UserDataSource.DelectHappyLifeDataCallback() {
            @Override
            public void getSuccess(String msg) {
                // A detached fragment ignores the answer, leaving mListBeen unchanged.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                mListBeen.remove(position);
                mMyHappyLifeAdapter.replaceContents(mListBeen);
            }

            @Override
            public void getFailed(String msg) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                if (msg.contains("非法openid")) {
                    Intent intent = new Intent();
                    intent.setAction("com.package.ACTION_LOGOUT");
                    getActivity().sendBroadcast(intent);
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    Toast.makeText(getActivity().getApplication(), msg, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
    //默认在onCreateView之前调用
    @Override
    public void onAttach(Context context) {
        // mContext serves as the adapter's context and as the starting point for the detail
        // screen.
        mContext = context;
        super.onAttach(context);
    }

    //fragment销毁
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        // Clearing the flag here makes the next onCreateAnimation skip its reload.
        isGetData=false;
        super.onResume();
    }
}
