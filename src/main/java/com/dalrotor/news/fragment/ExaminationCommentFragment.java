/*
 * Shows comments that await approval in a pull-to-refresh list, and lets the user approve or
 * reject one from a dialog. getExaminationList fetches pages of 10 through UserRepository. The
 * page and isLoadmore fields decide whether a result replaces mListBeen or is appended to it;
 * pull-to-refresh, scroll-to-bottom and onCreateAnimation each set them before they fetch. After a
 * successful fetch with a positive count, a local broadcast carries that count with type 2 to the
 * approval screen's tabs. A successful approve or reject removes the tapped row from mListBeen and
 * redraws the list.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.adapter.ExaminationCommentAdapter;
import com.dalrotor.news.bean.ExaminationCommentListBean;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;

import java.util.ArrayList;
import java.util.List;

public class ExaminationCommentFragment extends Fragment {
    /**
     * ButterKnife.bind in onCreateView fills these three views, so they are null until that call;
     * mEmpty takes the list's place when the first page comes back empty.
     */
    @BindView(R.id.examination_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.examination_swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.tv_empty)
    TextView mEmpty;
    /**
     * Handle returned by ButterKnife.bind; its unbind nulls the three bound views and throws if it
     * is called a second time.
     */
    private Unbinder mUnbinder;
    /**
     * Bundle keys that newInstance writes and onViewCreated reads back, for index, type and openid
     * in that order.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private LinearLayoutManager mLinearLayoutManager;
    private ExaminationCommentAdapter mExaminationCommentAdapter;

    private int mIndex;
    /**
     * Comes from the type argument and is passed to the adapter's constructor.
     */
    private int mType;
    private String mOpenid;
    /**
     * Zero-based page number, sent with a page size of 10. Refresh and reload reset it to 0,
     * load-more raises it by one, and a failed load-more lowers it again.
     */
    private int page;
    /**
     * Rows the adapter currently shows; a position tapped in the adapter is used as an index into
     * this list when the row is removed.
     */
    private List<ExaminationCommentListBean> mListBeen;
    /**
     * True while the latest request is a load-more, so getSuccess appends to the list instead of
     * replacing it.
     */
    private boolean isLoadmore = false;
    /**
     * Cleared in onResume and set again at the end of every onCreateAnimation, so an animation
     * reloads only if no onResume has run since the previous animation.
     */
    private boolean isGetData = true;
    private RefreshListener mRefreshListener;
    /**
     * Set in onAttach and used for the adapter, the dialog and the local broadcasts.
     */
    private Context mContext;

    public ExaminationCommentFragment() {

    }

    /**
     * Only type is read back from these arguments; it is passed to the adapter in onViewCreated.
     */
    public static ExaminationCommentFragment newInstance(int index, int type, String openid) {
        ExaminationCommentFragment fragment = new ExaminationCommentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, index);
        args.putInt(ARG_PARAM2, type);
        args.putString(ARG_PARAM3, openid);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read each time the view is rebuilt, so the fields match the arguments
        // again after a new view is created.
        if (getArguments() != null) {
            mIndex = getArguments().getInt(ARG_PARAM1);
            mType = getArguments().getInt(ARG_PARAM2);
            mOpenid = getArguments().getString(ARG_PARAM3);

        }
        // Starts empty; the first result that is not a load-more replaces it.
        mListBeen = new ArrayList<>();
        // The callback writes to mExaminationCommentAdapter, which is only assigned further down. So
        // the result must be delivered after this method has returned.
        getExaminationList();
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        //设置进度条的颜色
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        // The adapter starts with null contents; replaceContents fills it when a result arrives.
        mExaminationCommentAdapter = new ExaminationCommentAdapter(null, mContext, mType);
        mRecyclerView.setAdapter(mExaminationCommentAdapter);
        mRefreshListener = new RefreshListener();
        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
        initLoadMoreListener();
        // Shows the spinner for the fetch started above; getSuccess and getFailed both hide it
        // again.
        mSwipeRefreshLayout.setRefreshing(true);
        mExaminationCommentAdapter.changeMoreStatus(ExaminationCommentAdapter.NO_LOAD_MORE);
        mRecyclerView.smoothScrollToPosition(mRecyclerView.getTop());
        initListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_examination, container, false);
        // Binding has to happen here, because onViewCreated runs after this and uses the bound
        // views at once.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    private void initListener() {
        mExaminationCommentAdapter.setOnItemClickedListener(new ExaminationCommentAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                // The adapter supplies the row, and the same position later indexes mListBeen when
                // the row is removed, so both must refer to the same order.
                ExaminationCommentListBean examinationCommentListBean = mExaminationCommentAdapter.getContent(position);
                postExamination(examinationCommentListBean, position);
            }
        });
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Example: onResume sets isGetData to false, so the next animation skips the fetch and
        // sets the flag back to true; the animation after that resets to page 0 and reloads.
        if (isGetData) {
            page = 0;
            isLoadmore = false;
            getExaminationList();
        }
        isGetData = true;

        return super.onCreateAnimation(transit, enter, nextAnim);
    }


    /**
     * 上拉加载更多的监听
     */
    private void initLoadMoreListener() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // onScrolled updates this on every scroll, and onScrollStateChanged reads it when
            // scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean isRefreshing = mSwipeRefreshLayout.isRefreshing();
                // Loads more only when scrolling has stopped, the last visible position is the
                // adapter's last one, and no refresh is running. Example: with 10 items,
                // lastVisibleItem 9 gives 9 + 1 == 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mExaminationCommentAdapter.getItemCount() && !isRefreshing) {
                    mExaminationCommentAdapter.changeMoreStatus(ExaminationCommentAdapter.PULLUP_LOAD_MORE);
                    isLoadmore = true;
                    // The page number rises before the request, so after the first 10 rows the
                    // next request asks for page 1.
                    page++;
                    getExaminationList();
                    mExaminationCommentAdapter.changeMoreStatus(ExaminationCommentAdapter.LOADING_MORE);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because onViewCreated installs a LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void getExaminationList() {

        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        // page is passed when the request is sent, but isLoadmore is read only when the result
        // arrives, so changing it in between changes how the result is merged.
        userRepository.getExaminationCommentList(page, 10, new UserDataSource.ExaminationCommentListCallback() {
            @Override
            public void getSuccess(List<ExaminationCommentListBean> examinationListBeanList, int count) {
                if (isLoadmore) {
                    // Appends to the rows already held and hands the whole list to the adapter
                    // again.
                    mListBeen.addAll(examinationListBeanList);
                    mExaminationCommentAdapter.replaceContents(mListBeen);
                } else {
                    mListBeen.clear();
                    // From here mListBeen refers to the callback's list, so later appends and
                    // removals act on that list.
                    mListBeen = examinationListBeanList;
                    mExaminationCommentAdapter.replaceContents(mListBeen);
                    // An empty first page hides the whole refresh layout and shows the tv_empty
                    // text instead.
                    if (examinationListBeanList.size() == 0) {
                        mEmpty.setVisibility(View.VISIBLE);
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        mEmpty.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                }
                mSwipeRefreshLayout.setRefreshing(false);
                // Resets the footer status after both kinds of load.
                mExaminationCommentAdapter.changeMoreStatus(ExaminationCommentAdapter.NO_LOAD_MORE);
                // 通知审批页更新评论标签上的数量
                if (count > 0) {
                    // The action must match the filter ExaminationFragment registers. Type 2 there
                    // selects the comment tab, which is index 2 for role 1 and index 0 for the
                    // other roles.
                    Intent sendCount = new Intent("com.dalrotor.news.sendCountData");
                    sendCount.putExtra("count", count);
                    sendCount.putExtra("type", 2);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendCount);
                }
            }

            @Override
            public void getFailed(String message) {
                // getActivity() is null once the fragment is detached, and then the views and the
                // Toast are left alone.
                if (getActivity() == null) return;
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed load-more is asked for again on the next scroll.
                if (isLoadmore) page--;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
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

    /**
     * Pull-to-refresh goes back to page 0 in replace mode.
     */
    private class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            mSwipeRefreshLayout.setRefreshing(true);
            page = 0;
            if (mSwipeRefreshLayout.isRefreshing()) {
                getExaminationList();
            }
            // This is cleared after the request is sent, which matters only because getSuccess
            // reads it when the result is delivered.
            isLoadmore = false;
        }
    }

    @Override
    public void onResume() {
        // Marks that the fragment has resumed, so the next onCreateAnimation skips its reload.
        isGetData = false;
        super.onResume();
    }

    private void postExamination(final ExaminationCommentListBean examinationCommentListBean, final int position) {
        // The dialog is shown first, and then setContentView on its window puts dialog_examination
        // in place of the default content.
        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
        dlg.show();
        Window window = dlg.getWindow();
        View view = View.inflate(mContext, R.layout.dialog_examination, null);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_examination_qx);
        TextView tv_reject = (TextView) view.findViewById(R.id.tv_examination_jj);
        TextView tv_approve = (TextView) view.findViewById(R.id.tv_examination_tg);
        // Approve sends pending 1 and reject sends -1 for the same comment id; cancel only closes
        // the dialog.
        tv_approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 同意
                postExaminationData(examinationCommentListBean.getId(), 1, position);
                dlg.dismiss();

            }
        });
        tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拒绝
                postExaminationData(examinationCommentListBean.getId(), -1, position);
                dlg.dismiss();

            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();

            }
        });

        window.setContentView(view);
    }

    /**
     * position is the index captured when the item was tapped; on success that entry is removed
     * from mListBeen and the adapter is refilled.
     */
    private void postExaminationData(int id, int pending, final int position) {
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        userRepository.postExaminationData(id, pending, new UserDataSource.DelectHappyLifeDataCallback() {
            @Override
            public void getSuccess(String message) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                mListBeen.remove(position);
                mExaminationCommentAdapter.replaceContents(mListBeen);
            }

            @Override
            public void getFailed(String message) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
