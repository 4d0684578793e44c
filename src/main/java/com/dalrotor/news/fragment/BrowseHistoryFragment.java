/*
 * Shows the user's browsing history in a list and lets them open an entry, go back, or clear the
 * history. onCreateView inflates the layout and binds the view fields, and onViewCreated
 * configures the title bar, the list and the click handlers. Every onResume fetches the history
 * from UserRepository, which either fills the adapter or switches to the empty-state text. Tapping
 * an entry opens TopicActivity or NewsDetailsActivity with the bean as the "data" extra. Clearing
 * sends a delete request to the repository and shows the empty state at once, without waiting for
 * a result.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.TopicActivity;
import com.dalrotor.news.adapter.BrowseHistoryAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史浏览
 *
 */
public class BrowseHistoryFragment extends Fragment {
    private Unbinder mButterBind;
    /**
     * Bundle key under which newInstance stores the openid and onViewCreated reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    @BindView(R.id.browse_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_empty)
    TextView mEmpty;//空数据
    private LinearLayoutManager mLinearLayoutManager;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;//返回按钮
    @BindView(R.id.iv_title_image)
    ImageView iShare;//分享按钮
    @BindView(R.id.tv_title_text)
    TextView mCancle;//清空按钮
    @BindView(R.id.tv_title_name)
    TextView name;//标题
    /**
     * Stays null when the fragment was created without an arguments Bundle.
     */
    private String mOpenid;
    /**
     * Replaced by the list from each successful load, and emptied when the user taps the clear
     * button.
     */
    private List<ArticleNewsBean> mList;
    private BrowseHistoryAdapter browseHistoryAdapter;

    /**
     * The framework needs an empty public constructor to re-create the fragment, so the openid is
     * passed through newInstance instead.
     */
    public BrowseHistoryFragment() {
    }

    /**
     * The argument goes into the arguments Bundle so it survives the framework re-creating the
     * fragment. onViewCreated reads it back into mOpenid.
     */
    public static BrowseHistoryFragment newInstance(String openid) {
        BrowseHistoryFragment fragment = new BrowseHistoryFragment();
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
        // The shared title bar's image is hidden, and its text view is reused as this screen's
        // clear button.
        iShare.setVisibility(View.GONE);
        mCancle.setVisibility(View.VISIBLE);
        mCancle.setText("清空");
        name.setText("历史浏览");
        mList = new ArrayList<>();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.browse_recyclerView);
        mEmpty = (TextView) view.findViewById(R.id.tv_empty);
        //布局管理器
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter starts with null contents; loadHistory hands it the real list through
        // setLists once the repository answers.
        browseHistoryAdapter = new BrowseHistoryAdapter(null);
        mRecyclerView.setAdapter(browseHistoryAdapter);

        browseHistoryAdapter.setOnItemClickedListener(new BrowseHistoryAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                ArticleNewsBean articleNewsBean = browseHistoryAdapter.getContent(position);
                // A link id of 0 opens NewsDetailsActivity; any other value, for example 12, opens
                // TopicActivity.
                if (articleNewsBean.getLink_id() != 0) {
                    Intent intent = new Intent(getActivity(), TopicActivity.class);
                    intent.putExtra("data", articleNewsBean);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                    intent.putExtra("data", articleNewsBean);
                    startActivity(intent);
                }

            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes the whole hosting activity rather than popping this fragment.
                getActivity().finish();
            }
        });
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The UI switches to the empty state right after the request is sent; the adapter
                // keeps its items, and only the RecyclerView is hidden.
                delectBrowseHistory();
                mList.clear();
                mRecyclerView.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_browsehistory, container, false);
        mButterBind = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onResume() {
        // Reloading on every resume refreshes the list when the user comes back, for example after
        // opening an entry from it.
        loadHistory();
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Gets the UserRepository instance built on the remote source for this activity, and lets the
     * callback choose between the list and the empty text.
     */
    public void loadHistory() {
        //加载浏览历史
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        userRepository.getBrowseHistory(new UserDataSource.BrowseHistoryDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> articleNewsBeanList) {
                mList = articleNewsBeanList;
                // A result of size 0 hides the list and shows tv_empty, while the adapter keeps
                // whatever it held before.
                if (articleNewsBeanList.size() != 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mEmpty.setVisibility(View.GONE);
                    browseHistoryAdapter.setLists(articleNewsBeanList);
                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.VISIBLE);


                }
            }

            @Override
            public void getFailed(String message) {

            }
        });
    }

    //清除浏览历史
    private void delectBrowseHistory() {
        // Uses the same repository lookup as loadHistory; delectBrowseHistory takes no callback,
        // so the caller cannot learn whether the deletion succeeded.
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        userRepository.delectBrowseHistory();
    }


}
