/*
 * Shows one audit tab and keeps it current as the user refreshes, returns to the screen or
 * scrolls. onCreateView binds the views. onViewCreated reads the arguments, builds the adapter and
 * listeners, and makes the first request. getExaminationList is the single loader and branches on
 * mType. Refresh, onResume and onCreateAnimation reload from page 0, and scrolling to the end
 * appends the next page on the paged branch only. page, isLoadmore and mListBeen carry state
 * between the triggers and the callbacks. A paged reply with a positive count is broadcast locally
 * with type 0.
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
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.ExaminationDeatilsActivity;
import com.dalrotor.news.adapter.ExaminationTabAdapter;
import com.dalrotor.news.bean.ExaminationListBean;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Audit list serving two kinds of tab. type of 0 loads the paged audit list, and any other value
 * loads the micro-video audit list. type also goes to the adapter and becomes the detail type.
 */
public class ExaminationTabFragment extends Fragment {
    /**
     * True while the pending request is a next-page load. It is set only by the scroll listener
     * when mType is 0, and cleared by every reset path.
     */
    private boolean isLoadmore = false;
    @BindView(R.id.examination_swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.examination_recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Page index for the paged list, 10 entries per request. It is reset to 0 on refresh, resume
     * and animation, and raised once per load-more.
     */
    private int page;//默认页码;

    @BindView(R.id.tv_empty)
    TextView mEmpty;
    /**
     * onResume clears this after its own load, so the next onCreateAnimation skips a duplicate
     * request. onCreateAnimation then re-arms it.
     */
    private boolean isGetData = true;

    //下拉刷新
    private RefreshListener mRefreshListener;
    private Unbinder mUnbinder;
    private Context mContext;
    /**
     * The list the adapter shows. A refresh makes this reference the returned list itself, and a
     * load-more appends to it.
     */
    private List<ExaminationListBean> mListBeen;
    private ExaminationTabAdapter mExaminationTabAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";

    private int mIndex;
    private int mType;
    private String mOpenid;
    /**
     * mRole sets pending for the video request and is sent with the paged request and to the
     * detail screen.
     */
    private int mRole;

    public ExaminationTabFragment() {
    }

    /**
     * Stores the four values in the arguments bundle so they come back with the fragment.
     * onViewCreated reads them under the same keys.
     */
    public static ExaminationTabFragment newInstance(int index, int type, String openid, int role) {
        ExaminationTabFragment fragment = new ExaminationTabFragment();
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
        // Without arguments the fields keep their defaults: mType 0 picks the paged list and mRole
        // 0 keeps pending at 0.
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
        // The adapter receives mType, the same value that chooses which list is loaded.
        mExaminationTabAdapter = new ExaminationTabAdapter(null, mContext, mType);
        mRecyclerView.setAdapter(mExaminationTabAdapter);

        //下拉刷新
        mRefreshListener = new RefreshListener();
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        initLoadMoreListener();
        // Shows the spinner for the first request. Both callbacks turn it off.
        mSwipeRefreshLayout.setRefreshing(true);
        // The footer starts idle and only changes when the scroll listener starts a load-more.
        mExaminationTabAdapter.changeMoreStatus(ExaminationTabAdapter.NO_LOAD_MORE);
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
        mExaminationTabAdapter.setOnItemClickedListener(new ExaminationTabAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position, int type) {
                // getContent(position) reads from the adapter's current contents.
                ExaminationListBean examinationListBean = mExaminationTabAdapter.getContent(position);

                Intent intent = new Intent(mContext, ExaminationDeatilsActivity.class);
                // Here the openid is the one given at creation, not a field of the clicked
                // entry, and the detail type is mType.
                intent.putExtra("openid", mOpenid);
                intent.putExtra("id", examinationListBean.getId());
                intent.putExtra("role",mRole);
                //审核详情类型
                intent.putExtra("type", mType);
                // Started from mContext, the context saved in onAttach.
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Example: after a resume, onResume loads and clears isGetData, this call skips its load,
        // and the flag becomes true again.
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
        // This setter replaces any earlier scroll listener.
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Cached by onScrolled because onScrollStateChanged is not given a position.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                // Loads the next page only when scrolling has stopped with the last adapter item
                // on screen, and never while a refresh is running. The video list comes whole,
                // so it has no next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mExaminationTabAdapter.getItemCount()) {
                    // Example: with 10 items, a last visible position of 9 gives 9 + 1 == 10 and
                    // starts a load-more. Skipping it during a refresh keeps the pending page-0
                    // reply from being appended.
                    if (!isRefreshing && mType == 0) {
                        mExaminationTabAdapter.changeMoreStatus(ExaminationTabAdapter.PULLUP_LOAD_MORE);
                        isLoadmore = true;
                        // page is raised before the request. getFailed lowers it again on failure.
                        page++;
                        getExaminationList();
                        // The footer moves through PULLUP_LOAD_MORE to LOADING_MORE at once, and
                        // getSuccess sets it back to NO_LOAD_MORE.
                        mExaminationTabAdapter.changeMoreStatus(ExaminationTabAdapter.LOADING_MORE);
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
        // pending is used only by the video request: role 1 or 3 gives 0, 5 gives 3, and any other
        // role keeps 0.
        int pending = 0;
        if (mRole == 1||mRole == 3){
            pending = 0;
        }else if (mRole == 5){
            pending = 3;
        }
        // mType is read on every call, so refresh, resume and load-more each use the same branch
        // for the life of the fragment.
        if (mType == 0) {
            UserRepository userRepository = UserRepository
                    .getInstance(UserRemoteDataSource.getInstance(getActivity()));
            // Sends the role, the page and a fixed page size of 10.
            userRepository.getExaminationList(mRole,page, 10, new UserDataSource.ExaminationListCallback() {
                @Override
                public void getSuccess(List<ExaminationListBean> examinationListBeanList, int count) {
                    // The append path leaves the empty view alone, so an empty extra page keeps
                    // the current entries showing.
                    if (isLoadmore) {
                        mListBeen.addAll(examinationListBeanList);
                        mExaminationTabAdapter.replaceContents(mListBeen);
                    } else {
                        mListBeen.clear();
                        // From here, mListBeen is the returned list, and later load-mores add to
                        // that list.
                        mListBeen = examinationListBeanList;
                        mExaminationTabAdapter.replaceContents(mListBeen);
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
                    // Ends the spinner and returns the footer to idle after either branch.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mExaminationTabAdapter.changeMoreStatus(ExaminationTabAdapter.NO_LOAD_MORE);
                    // Only a positive count is broadcast, so a count of 0 sends nothing.
                    if (count > 0) {
                        //发送信息
                        Intent sendCount = new Intent("com.dalrotor.news.sendCountData");
                        sendCount.putExtra("count", count);
                        // type 0 marks this sender. The other list fragment sends 3.
                        sendCount.putExtra("type", 0);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendCount);
                    }
                }

                @Override
                public void getFailed(String message) {
                    // With no activity the fragment is detached, so it returns before touching
                    // views or showing a Toast.
                    if (getActivity() == null) return;
                    // A failure only stops the spinner and shows the message. The list stays as it
                    // is, and a failed load-more is asked for again on the next scroll.
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Example: a load-more raised page from 0 to 1 and failed, so page returns to
                    // 0.
                    if (isLoadmore) page--;
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });
        } else {//微视频审核
            UserRepository userRepository = UserRepository
                    .getInstance(UserRemoteDataSource.getInstance(getActivity()));
            // The video request takes no page, so it is never asked for more. It also never
            // broadcasts a count.
            userRepository.getExaminationVideoList(pending, new UserDataSource.ExaminationListCallback() {
                @Override
                public void getSuccess(List<ExaminationListBean> examinationListBeanList, int count) {
                    if (isLoadmore) {
                        mListBeen.addAll(examinationListBeanList);
                        mExaminationTabAdapter.replaceContents(mListBeen);
                    } else {
                        mListBeen.clear();
                        mListBeen = examinationListBeanList;
                        mExaminationTabAdapter.replaceContents(mListBeen);
                        // On a refresh, an empty video list shows mEmpty and hides the swipe
                        // layout.
                        if (examinationListBeanList.size() == 0) {
                            mEmpty.setVisibility(View.VISIBLE);
                            mSwipeRefreshLayout.setVisibility(View.GONE);
                        } else {
                            mEmpty.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Ends the spinner and returns the footer to idle.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mExaminationTabAdapter.changeMoreStatus(ExaminationTabAdapter.NO_LOAD_MORE);
                }

                @Override
                public void getFailed(String message) {
                    // Leaves early once detached. There is no page to roll back on this branch.
                    if (getActivity() == null) return;
                    mSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Override
    public void onAttach(Context context) {
        // Saved before super so that the adapter, intents and broadcast manager use this context.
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
            // Reset before the request so the paged branch asks for the first page.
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
