/*
 * Plays a list of videos in a WebView one after another, with the list shown in a RecyclerView
 * below it. The host activity must implement CallBackListener, because onAttach casts to it, and
 * it receives the WebView once that is set up. When the list arrives empty, getLoopPlayList fills
 * it through the adapter from the server's list for the article id, then starts play(0). playing
 * holds the current index, and the page's playEnd call moves it on. Sharing first asks for an
 * openid and sends users without one to LoginActivity.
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
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.adapter.VideoLoopPlayAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.ShareManager;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.dalrotor.news.untils.AppUtils;
import com.dalrotor.news.untils.PrefsUtils;
import com.tencent.tauth.IUiListener;

import java.io.Serializable;
import java.util.List;

/**
 * Plays a group of videos in its WebView one after another, the group listed below. The group is
 * the list handed in, or, given only an article id, the list the server returns for it; it is
 * filled into the list handed in, which the activity reads when it reports a QQ share.
 */
public class VideoLoopPlayFragment extends Fragment {
    /**
     * Keys for the list, the openid and the article id in the argument Bundle.
     */
    private static final String ARG_DATA = "param1";
    private static final String ARG_OPENID = "param2";
    private static final String ARG_ID = "param3";
    /**
     * The QQ share listener cannot go in a Bundle, so newInstance stores it in this static field.
     * It is held by the class, and the last newInstance call sets it for every instance.
     */
    private static IUiListener mQQShareListener;

    /**
     * ButterKnife fills these fields in onCreateView, which is why they are not private.
     */
    @BindView(R.id.wb_loopplay)
    WebView mWebView;
    @BindView(R.id.rv_loopplay)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_content)
    LinearLayout content;
    @BindView(R.id.ll_loopplay_title)
    RelativeLayout title;
    @BindView(R.id.iv_loopplay_back)
    ImageView back;
    @BindView(R.id.iv_loopplay_share)
    ImageView share;
    @BindView(R.id.tv_loopplay_all)
    TextView playAll;
    @BindView(R.id.v_line)
    TextView line;

    private List<ArticleNewsBean> mList;
    private String openid;
    /**
     * id is the article id used to fetch the list when none is handed in. playing is the index in
     * mList of the video in the WebView.
     */
    private int id;
    private int playing;
    private Context mContext;
    private Unbinder mButterBind;
    private VideoLoopPlayAdapter mVideoLoopPlayAdapter;
    /**
     * Assigned in onAttach by casting the host Context.
     */
    CallBackListener mCallBackListener;//fragment 与 activity 接口回调

    /**
     * Lets the host activity take hold of the WebView once its settings and clients are in place.
     */
    public interface CallBackListener {
        void postView(WebView webView);
    }

    public static VideoLoopPlayFragment newInstance(List<ArticleNewsBean> data, IUiListener qqShareListener, String openid, int id) {
        VideoLoopPlayFragment fragment = new VideoLoopPlayFragment();
        // The listener is stored before the arguments are built, as described at the field.
        mQQShareListener = qqShareListener;
        Bundle args = new Bundle();
        // The list must be an implementation that is really Serializable, such as ArrayList;
        // otherwise this cast throws ClassCastException.
        args.putSerializable(ARG_DATA, (Serializable) data);
        args.putString(ARG_OPENID, openid);
        args.putInt(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_videoloopplay, container, false);
        mButterBind = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unchecked cast back to the type that newInstance stored.
        mList = (List<ArticleNewsBean>) getArguments().getSerializable(ARG_DATA);
        openid = getArguments().getString(ARG_OPENID);
        id = getArguments().getInt(ARG_ID);

        WebSettings settings = mWebView.getSettings();
        // The pages need JavaScript and DOM storage. The bridge is exposed to them as
        // "appWebView", and its playEnd method drives the autoplay.
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "appWebView");
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // AppUtils.openOutside decides, for each URL, whether the WebView itself loads it.
                return AppUtils.openOutside(view, url);
            }
        });
        // onAttach has always run before onViewCreated, so mCallBackListener is set here.
        mCallBackListener.postView(mWebView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mVideoLoopPlayAdapter = new VideoLoopPlayAdapter(mList);
        mRecyclerView.setAdapter(mVideoLoopPlayAdapter);
        mVideoLoopPlayAdapter.setOnItemClickedListener(new VideoLoopPlayAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int position) {
                // Tapping a row plays that video, and the next playEnd continues from it.
                play(position);
            }
        });
        initListener();
        // A non-empty list starts at once; an empty one waits for the server's list.
        if (mList.size() > 0) {
            play(0);
        } else {
            getLoopPlayList();
        }
    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        playAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this check, play(0) on an empty list would throw from mList.get.
                if (mList.size() > 0) {
                    play(0);
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOpenID();
            }
        });
    }

    private void getLoopPlayList() {
        // mContext comes from onAttach.
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        newsRepository.getLoopPlayList(id, new NewsDataSource.TopImageDataCallback() {
            @Override
            public void getSuccess(List<ArticleNewsBean> articleNewsBeans) {
                // The new items are added through the adapter and then mList is checked. An empty
                // reply leaves nothing playing.
                mVideoLoopPlayAdapter.AddFooterItem(articleNewsBeans);
                if (mList.size() > 0) {
                    play(0);
                }
            }

            @Override
            public void getFailed(String msg) {
                // A failure only shows a Toast; the list stays empty.
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void play(int position) {
        // playing is set first, so playEnd moves on from here. The row is marked read and the
        // adapter redraws, then the WebView loads the video page for this article id.
        playing = position;
        ArticleNewsBean articleNewsBean = mList.get(position);
        articleNewsBean.setRead(true);
        mVideoLoopPlayAdapter.notifyDataSetChanged();
        mWebView.loadUrl("http://news.example/video/detail?id=" + articleNewsBean.getArticle_id() + "&version=1&source=app");
    }

    public void checkOpenID() {
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(mContext));
        userRepository.getOpenid(new UserDataSource.OpenIdCallback() {
            @Override
            public void getSuccess(String openId) {
                // An empty openid means there is no account to share with, so the login page
                // opens. Otherwise the openid is kept for the share record.
                if (openId.isEmpty()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    openid = openId;
                    shareVideo();
                }
            }

            // A failed lookup shows nothing and does not share.
            @Override
            public void getFailed(String message) {
            }
        });
    }

    /**
     * Shares the group, its first video, which the activity also reports for a QQ share.
     */
    private void shareVideo() {
        // The sheet reports the chosen target as an index.
        final ShareBottomSheet shareBottomSheet = ShareBottomSheet.getInstance();
        shareBottomSheet.setOnItemClickListener(new ShareBottomSheet.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                ArticleNewsBean articleNewsBean = mList.get(0);
                ShareManager.ShareBean shareBean = new ShareManager.ShareBean();
                shareBean.setAppName("江汉新闻");
                shareBean.setId(articleNewsBean.getArticle_id());
                shareBean.setOpenid(openid);
                shareBean.setTitle(articleNewsBean.getTitle());
                shareBean.setDesc(articleNewsBean.getTitle());
                shareBean.setWebUrl("http://news.example/video/detail?id=" + articleNewsBean.getArticle_id());
                ShareManager shareManager = ShareManager.getInstance(getActivity());
                // Even positions give SHARE_FRIENDS and odd ones SHARE_SCENE. Positions 0 and 1 go
                // to WXWebShare, and 2 and up go to TencentWebShare. For example, 1 gives
                // SHARE_SCENE through WXWebShare, and 2 gives SHARE_FRIENDS through
                // TencentWebShare.
                shareBean.setZoom(position % 2 == 0 ? ShareManager.SHARE_FRIENDS : ShareManager.SHARE_SCENE);
                if (position < 2) {
                    shareManager.WXWebShare(shareBean);
                    // The "share" preference holds article id, title, position, article type,
                    // openid and link id, joined by commas in that order.
                    PrefsUtils.writePrefs(getActivity(), "share", articleNewsBean.getArticle_id() + "," + articleNewsBean.getTitle()
                            + "," + position + "," + articleNewsBean.getArticle_type() + "," + openid + "," + articleNewsBean.getLink_id());
                } else {
                    // The QQ share reports back through the static listener from newInstance.
                    shareManager.TencentWebShare(getActivity(), mQQShareListener, shareBean);
                }
            }
        });
        shareBottomSheet.show(getChildFragmentManager(), null);
    }

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException if the host activity does not implement
        // CallBackListener.
        mContext = context;
        mCallBackListener = (CallBackListener) context;
        super.onAttach(context);
    }

    public class JavaScriptInterface {
        /**
         * The page calls this when its video has ended; the next one in the group plays.
         */
        @JavascriptInterface
        public void playEnd() {
            // WebView calls bridge methods off the main thread, so the switch is posted to the
            // WebView's thread. After the last video, nothing more plays.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (playing + 1 < mList.size()) {
                        play(playing + 1);
                    }
                }
            });
        }
    }
}
