/*
 * Loads a paged audit list through UserRepository.getExaminationHappyLifeList and keeps it current
 * as the user refreshes, returns to the screen or scrolls. onCreateView inflates the layout and
 * binds its views. onViewCreated reads the creation arguments, builds the adapter and listeners,
 * and makes the first request. getExaminationList is the one loader: pull-to-refresh, onResume and
 * onCreateAnimation reset page to 0 and reload, while scrolling to the end raises page and
 * appends. The fields page, isLoadmore and mListBeen carry that state between the triggers and the
 * reply callbacks, and each reply with a positive count is also sent as a local broadcast.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.ExaminationDeatilsActivity;
import com.dalrotor.news.adapter.ExaminationHappyLifeAdapter;
import com.dalrotor.news.bean.ExaminationHappyLifeListBean;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.dalrotor.news.untils.FilesUtils;

import java.util.ArrayList;
import java.util.List;

public class ExaminationHappyLifeFragment extends Fragment {
    /**
     * True while the pending request is a next-page load. The success callback then appends
     * instead of replacing, and getFailed rolls page back. Every reset path sets it to false.
     */
    private boolean isLoadmore = false;
    @BindView(R.id.examination_swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.examination_recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Page index sent with each request for 10 entries. It is reset to 0 on refresh, resume and
     * animation, and raised by one per load-more, so after two load-mores the request asks for
     * page 2.
     */
    private int page;//默认页码;

    @BindView(R.id.tv_empty)
    TextView mEmpty;
    /**
     * onResume clears this after its own load, so the next onCreateAnimation skips a second
     * request for the same data. onCreateAnimation then sets it back to true, so later animations
     * reload again.
     */
    private boolean isGetData = true;

    //下拉刷新
    private RefreshListener mRefreshListener;
    private Unbinder mUnbinder;
    private Context mContext;
    /**
     * The list the adapter shows. A refresh makes this reference the returned list itself, and a
     * load-more appends to whatever list it then holds.
     */
    private List<ExaminationHappyLifeListBean> mListBeen;
    private ExaminationHappyLifeAdapter mExaminationHappyLifeAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    private int mIndex;
    private int mType;
    private String mOpenid;
    /**
     * Picks pending in getExaminationList and is passed on to the detail screen.
     */
    private int mRole;

    public ExaminationHappyLifeFragment() {
    }

    /**
     * The values go into the arguments bundle, so they are restored with the fragment;
     * onViewCreated reads them back. role selects the server list type and is passed on as the
     * role.
     */
    public static ExaminationHappyLifeFragment newInstance(int index, int type, String openid, int role) {
        ExaminationHappyLifeFragment fragment = new ExaminationHappyLifeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, index);
        args.putInt(ARG_PARAM2, type);
        args.putString(ARG_PARAM3, openid);
        args.putInt(ARG_PARAM4,role);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the fields keep their defaults, so mRole is 0 and pending stays 0.
        if (getArguments() != null) {
            mIndex = getArguments().getInt(ARG_PARAM1);
            mType = getArguments().getInt(ARG_PARAM2);
            mOpenid = getArguments().getString(ARG_PARAM3);
            mRole = getArguments().getInt(ARG_PARAM4);
        }
        // Starts each new view with an empty list for load-more to append to.
        mListBeen = new ArrayList<>();
        getExaminationList();
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        //求出屏幕宽度
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        //屏幕宽度
        int width = wm.getDefaultDisplay().getWidth();
        // Each item gets a third of the screen width less FilesUtils.dip2px(mContext, 48). For
        // example, a width of 1080 and a returned 144 give (1080 - 144) / 3 = 312.
        mExaminationHappyLifeAdapter = new ExaminationHappyLifeAdapter(null, mContext,(width-FilesUtils.dip2px(mContext,48.0F))/3);
        mRecyclerView.setAdapter(mExaminationHappyLifeAdapter);

        //下拉刷新
        mRefreshListener = new RefreshListener();
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        initLoadMoreListener();
        // Shows the spinner for the first request. Both the success and failure callbacks turn it
        // off.
        mSwipeRefreshLayout.setRefreshing(true);
        // The footer starts idle. It only changes when the scroll listener starts a load-more.
        mExaminationHappyLifeAdapter.changeMoreStatus(ExaminationHappyLifeAdapter.NO_LOAD_MORE);
        mRecyclerView.smoothScrollToPosition(mRecyclerView.getTop());
        // Click handling is set up last because it needs the adapter created above.
        initListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_examination, container, false);
        mUnbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    private void initListener() {
        mExaminationHappyLifeAdapter.setOnItemClickedListener(new ExaminationHappyLifeAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position, int type) {
                // getContent(position) reads from the adapter's current contents, so the entry
                // matches what was on screen when it was clicked.
                ExaminationHappyLifeListBean examinationHappyLifeListBean
                        = mExaminationHappyLifeAdapter.getContent(position);

                Intent intent = new Intent(mContext, ExaminationDeatilsActivity.class);
                // The openid comes from the clicked entry. The role is the one given at
                // creation, and the detail type is always 3 for this list.
                intent.putExtra("openid", examinationHappyLifeListBean.getOpenid());
                intent.putExtra("id", examinationHappyLifeListBean.getId());
                intent.putExtra("role",mRole);
                //审核详情类型
                intent.putExtra("type", 3);
                // Started from mContext, the context saved in onAttach.
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Example: after a resume, onResume loads and clears isGetData, this call skips its load,
        // and the flag becomes true again for the next animation.
        if (isGetData) {
            page = 0;
            isLoadmore = false;
            getExaminationList();
        }
        isGetData = true;
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    //上拉加载更多
    private void initLoadMoreListener() {
        // This setter replaces any earlier scroll listener, so this is the only one the list
        // reports to.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Cached by onScrolled because onScrollStateChanged is not given a position.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                // Fires when scrolling stops with the final adapter item visible. For example,
                // with 10 items a last visible position of 9 gives 9 + 1 == 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mExaminationHappyLifeAdapter.getItemCount()) {
                    // A load-more is not started during a refresh. Otherwise isLoadmore would turn
                    // true and the pending page-0 reply would be appended instead of replacing the
                    // list.
                    if (!isRefreshing) {
                        mExaminationHappyLifeAdapter.changeMoreStatus(ExaminationHappyLifeAdapter.PULLUP_LOAD_MORE);
                        isLoadmore = true;
                        // page is raised before the request so that it asks for the next page.
                        // getFailed lowers it again if the request fails.
                        page++;
                        getExaminationList();
                        // The footer moves through PULLUP_LOAD_MORE to LOADING_MORE at once, and
                        // getSuccess sets it back to NO_LOAD_MORE.
                        mExaminationHappyLifeAdapter.changeMoreStatus(ExaminationHappyLifeAdapter.LOADING_MORE);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The cast relies on the LinearLayoutManager set in onViewCreated.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 获取审核列表
     */
    private void getExaminationList() {
        // pending comes from the role: 1 or 3 give 0, 5 gives 3, and any other role, such as the
        // default 0, keeps 0.
        int pending = 0;
        if (mRole == 1||mRole == 3){
            pending = 0;
        }else if (mRole == 5){
            pending = 3;
        }
        UserRepository userRepository = UserRepository
                .getInstance(UserRemoteDataSource.getInstance(getActivity()));
            // The page size is fixed at 10. The reply arrives in one of the two callbacks below.
            userRepository.getExaminationHappyLifeList(pending, page, 10, new UserDataSource.ExaminationHappyLifeListCallback() {
                @Override
                public void getSuccess(List<ExaminationHappyLifeListBean> examinationListBeanList, int count) {
                    // The append path leaves the empty view alone, so an empty extra page keeps
                    // the current entries showing.
                    if (isLoadmore) {
                        mListBeen.addAll(examinationListBeanList);
                        mExaminationHappyLifeAdapter.replaceContents(mListBeen);
                    } else {
                        mListBeen.clear();
                        // From here, mListBeen is the returned list, and later load-mores add to
                        // that list.
                        mListBeen = examinationListBeanList;
                        mExaminationHappyLifeAdapter.replaceContents(mListBeen);
                        // On a refresh, an empty reply shows mEmpty and hides the swipe layout,
                        // and a non-empty reply reverses this.
                        if (examinationListBeanList.size() == 0) {
                            mEmpty.setVisibility(View.VISIBLE);
                            mSwipeRefreshLayout.setVisibility(View.GONE);
                        } else {
                            mEmpty.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Both branches end the spinner and return the footer to idle.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mExaminationHappyLifeAdapter.changeMoreStatus(ExaminationHappyLifeAdapter.NO_LOAD_MORE);
                    // Only a positive count is broadcast, so a count of 0 sends nothing. type 3
                    // marks the sender, and the paged tab list sends 0 instead.
                    if (count > 0) {
                        //发送信息
                        Intent sendCount = new Intent("com.dalrotor.news.sendCountData");
                        sendCount.putExtra("count", count);
                        sendCount.putExtra("type", 3);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendCount);
                    }
                }

                @Override
                public void getFailed(String message) {
                    // With no activity the fragment is detached, so it returns before touching
                    // views or showing a Toast.
                    if (getActivity() == null) return;
                    // A failure only stops the spinner and shows the message. The current list
                    // stays as it is, and a failed load-more is asked for again on the next scroll.
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Example: a load-more raised page from 0 to 1 and failed, so page returns to
                    // 0.
                    if (isLoadmore) page--;
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });
    }

    @Override
    public void onAttach(Context context) {
        // Saved before super so that the adapter, intents and broadcast manager all use this
        // context.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    //下拉刷新
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            mSwipeRefreshLayout.setRefreshing(true);
            // Reset before the request so the reload asks for the first page.
            page = 0;
            if (mSwipeRefreshLayout.isRefreshing()) {
                getExaminationList();
            }
            // The success callback reads isLoadmore, so it must be false when the reply arrives
            // for page 0 to replace rather than append.
            isLoadmore = false;
        }
    }

    @Override
    public void onResume() {
        // Clearing isGetData first keeps the following onCreateAnimation from repeating this load.
        isGetData = false;
        page = 0;
        isLoadmore = false;
        getExaminationList();
        super.onResume();
    }
}
