/*
 * Lists the contributions of one review status for an openid in a RecyclerView, fetching them page
 * by page through UserRepository. page, loading and more are shared state: the scroll listener
 * advances page, and the callbacks of getSubmissionList clear loading and set more from the size
 * of each page. Page 0 replaces the list and decides whether the empty view shows; later pages are
 * appended. The adapter's footer status follows the same state.
 */
package com.dalrotor.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.adapter.SubmissionTabAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;

import java.util.List;

/**
 * One review status's contributions, ten a page from page 0; scrolling to the footer loads the next
 * page until a page comes back short. A row opens the article page.
 */
public class SubmissionTabFragment extends Fragment {
    /**
     * Argument keys: 1 is the tab index, 2 the status, 3 the openid, 4 the type and 5 userData.
     * onViewCreated reads only 2, 3 and 4.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    /**
     * Page size, which is also the test for more data. A page of exactly 10 rows keeps more true;
     * a page of 7 sets it false.
     */
    private static final int SIZE = 10;

    private int mStatus;
    private String mOpenid;
    private String mType;
    /**
     * page is the zero-based index of the page last requested. loading stops a second request from
     * starting while one is in flight. more turns false once a short page arrives.
     */
    private int page;
    private boolean loading;
    private boolean more = true;
    private View mEmpty;
    private LinearLayoutManager mLinearLayoutManager;
    private SubmissionTabAdapter mSubmissionTabAdapter;

    /**
     * index is the 1-based tab position, status the review status listed, type the "type" extra of
     * the article page; userData is kept with the arguments.
     */
    public static SubmissionTabFragment newInstance(int index, int status, String openid, String type, String userData) {
        SubmissionTabFragment fragment = new SubmissionTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, index);
        args.putInt(ARG_PARAM2, status);
        args.putString(ARG_PARAM3, openid);
        args.putString(ARG_PARAM4, type);
        args.putString(ARG_PARAM5, userData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_submission_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStatus = getArguments().getInt(ARG_PARAM2);
        mOpenid = getArguments().getString(ARG_PARAM3);
        mType = getArguments().getString(ARG_PARAM4);
        // A view made again (the pager drops pages far from the current one) starts from page 0.
        page = 0;
        more = true;
        mEmpty = view.findViewById(R.id.tv_empty);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.submission_recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter starts with no contents and is filled by the first successful load. It is
        // given the screen width in pixels.
        mSubmissionTabAdapter = new SubmissionTabAdapter(null, getResources().getDisplayMetrics().widthPixels);
        recyclerView.setAdapter(mSubmissionTabAdapter);
        mSubmissionTabAdapter.setOnItemClickedListener(new SubmissionTabAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                // The row's own content object goes under "data", and mType tells the article page
                // which view to show.
                intent.putExtra("data", mSubmissionTabAdapter.getContent(position));
                intent.putExtra("type", mType);
                startActivity(intent);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The footer in sight asks for the next page.
                if (more && !loading
                        && mLinearLayoutManager.findLastVisibleItemPosition() + 1 == mSubmissionTabAdapter.getItemCount()) {
                    // page is raised before the request, so the callbacks see the new value. For
                    // example, when the adapter reports 11 items and position 10 is the last one
                    // visible, page goes from 0 to 1.
                    page++;
                    getSubmissionList();
                }
            }
        });
        // The first load always asks for page 0.
        getSubmissionList();
    }

    private void getSubmissionList() {
        // loading is set before the request is sent, so scroll events that arrive during it cannot
        // start another.
        loading = true;
        if (page > 0) {
            // Only later pages show the footer's loading state; for page 0 the empty view gives
            // the feedback instead.
            mSubmissionTabAdapter.changeMoreStatus(SubmissionTabAdapter.LOADING_MORE);
        }
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        userRepository.getSubmissionList(mOpenid, mStatus, page, SIZE, new UserDataSource.PriseDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> list) {
                loading = false;
                // A last page that happens to be full leaves more true, so one more request
                // follows; it returns 0 rows, which then sets more to false.
                more = list.size() == SIZE;
                if (page == 0) {
                    // Page 0 replaces whatever the adapter held. The empty view shows only when
                    // this first page has no rows.
                    mSubmissionTabAdapter.replaceContents(list);
                    mEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    // Rows from later pages are appended after the existing ones.
                    mSubmissionTabAdapter.AddFooterItem(list);
                }
                mSubmissionTabAdapter.changeMoreStatus(more ? SubmissionTabAdapter.PULLUP_LOAD_MORE : SubmissionTabAdapter.NO_LOAD_MORE);
            }

            @Override
            public void getFailed(String msg) {
                // Once the fragment is detached, nothing else runs, since the Toast needs an
                // Activity.
                if (getActivity() == null) return;
                loading = false;
                // Putting the footer back to pull-up lets the scroll listener's footer check fire
                // again for the same page.
                if (page > 0) {
                    // The same page is asked for again on the next scroll.
                    page--;
                    mSubmissionTabAdapter.changeMoreStatus(SubmissionTabAdapter.PULLUP_LOAD_MORE);
                }
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
