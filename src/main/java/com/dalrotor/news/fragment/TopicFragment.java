/*
 * Shows the articles of one topic, given as an ArticleNewsBean through newInstance, and lets the
 * user refresh, go back or share it. onCreateView inflates the layout and binds the views, then
 * onViewCreated reads the article back from the arguments, builds the adapter and sets the click
 * listeners. onResume and the refresh button both fetch the list through NewsRepository and
 * replace the adapter contents. Sharing runs getOpenId, then shareTopic's bottom sheet, then
 * getShareTopic, which sends a ShareBean to WeChat or Tencent sharing depending on the chosen
 * position.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.adapter.TopicAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.ShareManager;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.dalrotor.news.untils.PrefsUtils;
import com.tencent.tauth.IUiListener;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TopicFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TopicFragment extends Fragment {


    /**
     * ButterKnife.bind in onCreateView fills these bound views, so they are null until then and
     * any code using them must run after onCreateView.
     */
    @BindView(R.id.topic_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_topic_back)
    ImageView mBack;
    @BindView(R.id.iv_topic_refush)
    ImageView mRefush;
    @BindView(R.id.iv_topic_share)
    ImageView mShare;
    @BindView(R.id.tv_empty)
    TextView mEmpty;
    /**
     * Holds the Unbinder that ButterKnife.bind returns for this fragment's view.
     */
    private Unbinder mButterBind;
    /**
     * Set in onAttach and used for toasts, repository creation and starting LoginActivity.
     */
    private Context mContext;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_ARTICLE = "param2";
    private String mParam1;
    private ArticleNewsBean mArticleNewsBean;
    private TopicAdapter mTopicAdapter;
    /**
     * Last list from a successful fetch; the share button reads it and refuses to share while it
     * is null or empty.
     */
    private List<ArticleNewsBean> mArticleNewsBeanList;
    /**
     * Static, so one listener is shared by every TopicFragment and the latest newInstance call
     * decides which one all of them use for Tencent sharing.
     */
    private static IUiListener mQQShareListener;
    private LinearLayoutManager mLinearLayoutManager;
    private ShareBottomSheet mShareBottomSheet;

    public TopicFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment TopicFragment.
     */
    public static TopicFragment newInstance(ArticleNewsBean articleNewsBean, IUiListener qQShareListener) {
        // Overwrites the shared static listener, including for instances created earlier.
        mQQShareListener = qQShareListener;
        TopicFragment fragment = new TopicFragment();
        Bundle args = new Bundle();
        // The topic article travels as a Serializable argument; onViewCreated reads it back into
        // mArticleNewsBean.
        args.putSerializable(ARG_ARTICLE, articleNewsBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mArticleNewsBean must be set before initView, which dereferences it. Without arguments it stays
        // null and initView fails.
        if (getArguments() != null) {
            mArticleNewsBean = (ArticleNewsBean) getArguments().getSerializable(ARG_ARTICLE);
        }
        // onCreateView has already bound the views by this point, which initView and initListener
        // both need.
        initView();
        initListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_topic, container, false);
        mButterBind = ButterKnife.bind(this, view);
        return view;
    }

    private void initView() {
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The display width in pixels goes to TopicAdapter together with the topic's pic1.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The adapter starts with no contents (null) until getTopListData calls replaceContents.
        mTopicAdapter = new TopicAdapter(null, mArticleNewsBean.getPic1(), width);
        mRecyclerView.setAdapter(mTopicAdapter);
        mTopicAdapter.setOnItemClickedListener(new TopicAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                ArticleNewsBean articleNewsBean = mTopicAdapter.getContent(position);
                // The clicked item takes the topic's article type, which getTopListData may
                // already have changed from 0 to 1, before it is passed to NewsDetailsActivity as
                // the "data" extra.
                articleNewsBean.setArticle_type(mArticleNewsBean.getArticle_type());
                Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                intent.putExtra("data", articleNewsBean);
                startActivity(intent);
            }
        });
    }

    private void initListener() {


        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });

        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs at least one fetch that returned a non-empty list; a successful
                // but empty result is treated the same as no data.
                if (mArticleNewsBeanList == null || mArticleNewsBeanList.size() == 0) {
                    Toast.makeText(mContext, "您还没有数据能分享", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    getOpenId();
                }
            }
        });

        mRefush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTopListData();
            }
        });
    }


    @Override
    public void onResume() {
        // Fetching on every resume also refreshes the list when the user returns from
        // NewsDetailsActivity or LoginActivity.
        getTopListData();
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        // Stores the context before super.onAttach so later callbacks can use mContext.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    //获取话题列表数据
    private void getTopListData() {
        // A type-0 article with a non-empty video is treated as type 1. This changes mArticleNewsBean
        // itself, so later requests and item clicks also use 1.
        if (mArticleNewsBean.getArticle_type() == 0 && mArticleNewsBean.getVideo() != null && !mArticleNewsBean.getVideo().equals("")) {
            mArticleNewsBean.setArticle_type(1);
        }
        // Both the repository and the remote source come from getInstance, and the repository
        // passes link_id and the possibly changed article type to the request.
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        newsRepository.getTopListData(mArticleNewsBean.getLink_id(), mArticleNewsBean.getArticle_type(),
                new NewsDataSource.TopImageDataCallback() {
                    @Override
                    public void getSuccess(List<ArticleNewsBean> articleNewsBeen) {
                        // Keeps the list for the share check, then shows it; a failure leaves both
                        // the field and the adapter as they were.
                        mArticleNewsBeanList = articleNewsBeen;
                        mTopicAdapter.replaceContents(articleNewsBeen);
                    }

                    @Override
                    public void getFailed(String message) {
                        // A failed fetch only shows the message as a toast.
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //分享话题
    public void shareTopic(final String openid) {
        //弹分享框
        mShareBottomSheet = ShareBottomSheet.getInstance();
        // The position of the tapped sheet item is passed on to getShareTopic together with the
        // openid captured here.
        mShareBottomSheet.setOnItemClickListener(new ShareBottomSheet.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                getShareTopic(position, openid);
            }
        });
        // Shown through the child fragment manager, so the sheet belongs to this fragment.
        mShareBottomSheet.show(getChildFragmentManager(), null);
    }

    /**
     * Fills a ShareBean from the topic article, then uses position to pick the channel: 0 and 1 go
     * to WeChat with SHARE_FRIENDS and SHARE_SCENE, 2 and 3 go to Tencent with the same two
     * values, and any other position builds the bean but shares nothing.
     */
    public void getShareTopic(int position, String openid) {
        ShareManager.ShareBean shareBean = new ShareManager.ShareBean();
        shareBean.setAppName("江汉新闻");
        shareBean.setId(mArticleNewsBean.getArticle_id());
        shareBean.setOpenid(openid);
        shareBean.setTitle(mArticleNewsBean.getTitle());
        // The query is built from link_id and article_id; for example link_id 12 and article_id 34
        // give "id=12&article_id=34&source=app".
        shareBean.setWebUrl("http://news.example/seminar/list?" + "id=" + mArticleNewsBean.getLink_id() + "&" + "article_id" + "=" + mArticleNewsBean.getArticle_id() + "&" + "source=app");
        shareBean.setDesc(mArticleNewsBean.getContent());
        shareBean.setType("topic");
        ShareManager shareManager = ShareManager.getInstance(getActivity());
        switch (position) {
            // After the WeChat share, a "share" preference is written as article_id, title, 0, 1,
            // openid and description joined by commas, for example "34,Title,0,1,abc,Desc".
            case 0:
                shareBean.setZoom(ShareManager.SHARE_FRIENDS);
                shareManager.WXWebShare(shareBean);
                //保存分享记录
                PrefsUtils.writePrefs(getActivity(), "share", mArticleNewsBean.getArticle_id() + "," + mArticleNewsBean.getTitle() + "," + 0
                        + "," + 1 + "," + openid + "," + mArticleNewsBean.getDescription());
                break;
            // Same as case 0 except that the third field of the stored record is 1.
            case 1:
                shareBean.setZoom(ShareManager.SHARE_SCENE);
                shareManager.WXWebShare(shareBean);
                //保存分享记录
                PrefsUtils.writePrefs(getActivity(), "share", mArticleNewsBean.getArticle_id() + "," + mArticleNewsBean.getTitle() + "," + 1
                        + "," + 1 + "," + openid + "," + mArticleNewsBean.getDescription());
                break;
            // The Tencent branches write no share record and report through the static
            // mQQShareListener.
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

    /**
     * An empty openid is taken to mean the user is not logged in and opens LoginActivity; any
     * other value opens the share sheet.
     */
    public void getOpenId() {
        //获取openid
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        userRepository.getOpenid(new UserDataSource.OpenIdCallback() {
            @Override
            public void getSuccess(String openId) {
                if (openId.isEmpty()) {
                    //没有登录 跳转到登录页面
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    //弹分享框
                    shareTopic(openId);
                }
            }

            // A failure is ignored, so the share tap gives the user no feedback.
            @Override
            public void getFailed(String message) {

            }
        });
    }
}
