/*
 * Shows one news article or video in a WebView and wires the page to native like, share, comment
 * and read-aloud features. onAttach keeps the host context, which must also implement
 * CallBackListener. onViewCreated then picks the page URL, registers a stop broadcast and loads
 * the page. The page talks back through JavaScriptInterface, whose calls arrive off the UI thread
 * and reach the views through mHandler. Taps on share, like and comment first fetch the openid
 * through checkOpenID, then branch by a type code. The static QQ share listener is shared by every
 * instance, and the last newInstance call sets it.
 */
package com.dalrotor.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.JHApplication;
import com.dalrotor.news.R;
import com.dalrotor.news.activity.ImageBrowActivity;
import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.ShareManager;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.dalrotor.news.untils.AppUtils;
import com.dalrotor.news.untils.FilesUtils;
import com.dalrotor.news.untils.PrefsUtils;
import com.tencent.tauth.IUiListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewsDetailsFragment extends Fragment {
    /**
     * Argument keys for the Bundle built in newInstance and read back in onViewCreated.
     */
    private static final String ARG_ARTICLE = "param1";
    private static final String ARG_OPENID = "param3";
    private static final String ARG_TYPE = "param4";
    /**
     * Static, so the most recent newInstance call replaces the listener for every instance;
     * getShareTopic passes it to both Tencent share cases.
     */
    private static IUiListener mQQShareListener;
    @BindView(R.id.iv_newsdetails_back)
    ImageView mBack;
    @BindView(R.id.iv_newsdetails_share)
    ImageView mShare;
    @BindView(R.id.iv_newsdetails_like)
    ImageView mLike;
    @BindView(R.id.wb_newsdetails_articl)
    WebView mWebView;
    @BindView(R.id.ll_webview)
    LinearLayout lWebview;
    @BindView(R.id.ll_load)
    LinearLayout load;
    @BindView(R.id.tv_load_two)
    TextView tv_load;
    @BindView(R.id.tv_load_text)
    TextView text;
    @BindView(R.id.rr_comment)
    RelativeLayout wComment;
    @BindView(R.id.et_newsdetails_comment)
    EditText mComment;
    @BindView(R.id.tv_comment_num)
    TextView num;
    @BindView(R.id.ll_newsdetails_title)
    RelativeLayout title;
    @BindView(R.id.ll_content)
    LinearLayout content;
    /**
     * Set in onAttach; the host activity that every repository, resource lookup and receiver call
     * in this class uses.
     */
    private Context mContext;
    private ArticleNewsBean mArticleNewsBean;
    /**
     * Page URL chosen in onViewCreated; the retry text reloads this same value.
     */
    private String mUrl;
    private String mOpenid;
    private String mType;
    private Unbinder mButterBind;
    /**
     * Current like state, set from getIsLike, the like/unlike callbacks or the page's checkLlove;
     * checkOpenID(1) reads it to choose unlike or like.
     */
    private boolean isLoke;
    private CommentBottomSheet mCommentBottomSheet;
    private ShareBottomSheet mShareBottomSheet;
    /**
     * Share link pushed by the page via shareUrl(); while null, getShareTopic derives one from the
     * article's description or video fields.
     */
    private String shareUrl;
    /**
     * Count behind the comment badge; set from the page (message 5) and incremented after each
     * successful post.
     */
    private int commentNum;
    private String accessToken;
    private MediaPlayer mp;
    /**
     * Paths of the downloaded audio parts for the current reading, in arrival order; playNum is
     * the index of the next part to play.
     */
    private List<String> readFiles;
    private int playNum;
    /**
     * Screen size cached in onViewCreated; height is reused as the derived base for the title-bar
     * height in setTabHeight.
     */
    private int width;
    private int height;
    /**
     * Reply target set by the page's getMessage and sent with every comment post; until then they
     * are 0 and the empty string.
     */
    private int p_id;
    private String p_openid = "";

    /**
     * The host activity cast in onAttach; initView hands it the WebView once loading has started.
     */
    CallBackListener mCallBackListener;
    /**
     * Created with no Looper argument, so it runs messages and posted runnables on the thread that
     * constructed the fragment; bridge threads use it to reach the views.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Comment count from getCommentCount; anything above 99 shows as "99+" (e.g. 120
                // gives "99+", 7 gives "7").
                case 5:
                    commentNum = (int) msg.obj;
                    if (commentNum > 99) {
                        num.setText("99+");
                    } else {
                        num.setText(commentNum + "");
                    }
                    break;
                // Load status from checkLoadStatus: 0 shows the WebView; any other value hides it
                // and shows the failure panel with the retry text.
                case 6:
                    int isSuccess = (int) msg.obj;
                    if (isSuccess == 0) {
                        lWebview.setVisibility(View.VISIBLE);
                        load.setVisibility(View.GONE);
                    } else {
                        lWebview.setVisibility(View.GONE);
                        load.setVisibility(View.VISIBLE);
                        text.setText("加载失败");
                        tv_load.setVisibility(View.VISIBLE);
                    }
                    break;
                // One downloaded audio part from listenText; each arrival tries to start playback,
                // and playReading only starts it when the player is idle.
                case 13:
                    String filePath = (String) msg.obj;
                    readFiles.add(filePath);
                    playReading();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param articleNewsBean the article to show.
     * @param qqShareListener listener for QQ share results.
     * @param openid openid of the signed-in user.
     * @param type the screen's "type" extra; set for a contribution.
     * @return A new instance of fragment NewsDetailsFragment.
     */
    public static NewsDetailsFragment newInstance(ArticleNewsBean articleNewsBean, IUiListener qqShareListener, String openid, String type) {
        // Stored statically rather than in the Bundle, so it is not part of the fragment's saved
        // arguments.
        mQQShareListener = qqShareListener;
        NewsDetailsFragment fragment = new NewsDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ARTICLE, articleNewsBean);
        args.putSerializable(ARG_OPENID, openid);
        args.putSerializable(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Openid and type were put as Serializable, but each is a String, so getString reads them
        // back; a null type means a normal article view.
        if (getArguments() != null) {
            mArticleNewsBean = (ArticleNewsBean) getArguments().getSerializable(ARG_ARTICLE);
            mOpenid = getArguments().getString(ARG_OPENID);
            mType = getArguments().getString(ARG_TYPE);
        }
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        width = wm.getDefaultDisplay().getWidth();
        // Worked example: a 1920-pixel screen with a 60-pixel status bar gives 1920*29/168 = 331
        // (integer division), minus 60 = 271.
        height = height * 29 / 168 - AppUtils.getStatusBarHeight(mContext);

        setTabHeight();
        mp = new MediaPlayer();
        // Lets other screens stop the read-aloud player by broadcast; onDestroy unregisters this
        // receiver.
        IntentFilter countIntentFilter = new IntentFilter("com.dalrotor.news.stop");
        mContext.registerReceiver(stopPlay, countIntentFilter);
        accessToken = PrefsUtils.readPrefs(mContext, "AccessToken");
        // Article types 1, 12 and 14 always open the video-detail page. Otherwise a description
        // that passes isUrl is loaded directly, then a video URL; if neither passes, the
        // article-detail page is used. Direct links hide the comment bar.
        if (mArticleNewsBean.getArticle_type() == 1 || mArticleNewsBean.getArticle_type() == 12 || mArticleNewsBean.getArticle_type() == 14) {
            mUrl = "http://news.example/video/detail?id=" + mArticleNewsBean.getArticle_id() + "&version=1&source=app";
        } else {
            if (mArticleNewsBean.getDescription() != null) {
                if (PrefsUtils.isUrl(mArticleNewsBean.getDescription())) {
                    mComment.setVisibility(View.GONE);
                    wComment.setVisibility(View.GONE);
                    mUrl = mArticleNewsBean.getDescription();
                } else if (PrefsUtils.isUrl(mArticleNewsBean.getVideo())) {
                    mComment.setVisibility(View.GONE);
                    wComment.setVisibility(View.GONE);
                    mUrl = mArticleNewsBean.getVideo();
                } else {
                    mUrl = "http://news.example/article/detail?id=" + mArticleNewsBean.getArticle_id() + "&version=1&source=app";
                }
            } else if (PrefsUtils.isUrl(mArticleNewsBean.getVideo())) {
                mComment.setVisibility(View.GONE);
                wComment.setVisibility(View.GONE);
                mUrl = mArticleNewsBean.getVideo();
            } else {
                mUrl = "http://news.example/article/detail?id=" + mArticleNewsBean.getArticle_id() + "&version=1&source=app";
            }
        }
        // Only a contribution (type argument set) of article type 0 whose URL carries source=app
        // gets the extra type=contribute parameter; external links are left unchanged.
        if (mType != null) {
            if (mArticleNewsBean.getArticle_type() == 0 && mUrl.contains("source=app")) {
                mUrl = mUrl + "&type=contribute";
            }
        }
        mWebView = (WebView) view.findViewById(R.id.wb_newsdetails_articl);
        // With no input type the field does not edit text, so a tap acts as a button that reaches
        // checkOpenID(2) and opens the comment sheet.
        mComment.setInputType(InputType.TYPE_NULL);
        // getIsLike needs mOpenid and the article, both set above; initView must run before
        // initListener, because the retry listener reloads mUrl.
        getIsLike();
        initView();
        initListener();
    }

    private void initView() {

        WebSettings settings = mWebView.getSettings();

        //支持HTML5的存储
        mWebView.getSettings().setDomStorageEnabled(true);
        //启用支持javascript
        settings.setJavaScriptEnabled(true);
        // The native bridge is exposed as "appWebView" only when AppUtils accepts the initial URL
        // as an app page.
        if (AppUtils.isAppPage(mUrl)) {
            mWebView.addJavascriptInterface(new JavaScriptInterface(getActivity()), "appWebView");
        }


        settings.getAllowContentAccess();
        settings.setPluginState(WebSettings.PluginState.ON);
        //不访问文件
        settings.setAllowFileAccess(false);
        //页面自适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        //设置无缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置默认缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebView.setWebChromeClient(new MyWebChromeClient());
        // The client only logs, injects scripts after load and delegates link handling; the other
        // overrides just call super.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("onPageStarted", url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("onReceivedError", description + ":" + failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each load, runs the page's hideTar and changeFonts with the app text size;
                // only app pages also get the openid through getUserToken.
                mWebView.loadUrl("javascript:hideTar('')");
                if (AppUtils.isAppPage(url)) {
                    mWebView.loadUrl("javascript:getUserToken('" + mOpenid + "')");
                }
                mWebView.loadUrl("javascript:changeFonts('" + JHApplication.textSize + "')");
                Log.e("onPageFinished", url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Log.e("onLoadResource", url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // AppUtils.openOutside decides per link whether the WebView keeps the navigation
                // (false) or it is handled elsewhere (true).
                return AppUtils.openOutside(view, url);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

        });

        mWebView.loadUrl(mUrl);
        // Runs after loadUrl, so the host receives a WebView that is already loading.
        mCallBackListener.postView(mWebView);

    }

    private void initListener() {
        // Back releases the player before finishing, so read-aloud audio does not outlive the
        // screen.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mp != null) {
                    mp.stop();
                    mp.release();
                    mp = null;
                }
                getActivity().finish();

            }
        });
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Share, like and comment all go through checkOpenID with codes 0, 1 and 2; code 3
                // comes from the page's reply call.
                checkOpenID(0);

            }
        });
        mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                checkOpenID(1);

            }
        });
        tv_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the original URL; the panel is switched back to the WebView only
                // when the page reports status 0 again.
                mWebView.loadUrl(mUrl);

            }
        });
        mComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkOpenID(2);
            }
        });
    }


    public void shareTopic() {
        // Each item the sheet reports by position goes to getShareTopic.
        mShareBottomSheet = ShareBottomSheet.getInstance();
        mShareBottomSheet.setOnItemClickListener(new ShareBottomSheet.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {

                getShareTopic(position);

            }
        });
        mShareBottomSheet.show(getChildFragmentManager(), null);
    }

    public void getShareTopic(int position) {
        ShareManager.ShareBean shareBean = new ShareManager.ShareBean();
        shareBean.setAppName("江汉新闻");
        shareBean.setId(mArticleNewsBean.getArticle_id());
        shareBean.setOpenid(mOpenid);
        shareBean.setTitle(mArticleNewsBean.getTitle());
        shareBean.setDesc(mArticleNewsBean.getDescription());
        // The derived link is cached in shareUrl, so later shares reuse it; a description that
        // fails isUrl falls back to the video field.
        if (shareUrl == null) {
            if (!PrefsUtils.isUrl(mArticleNewsBean.getDescription())) {
                shareUrl = mArticleNewsBean.getVideo();
            } else if (PrefsUtils.isUrl(mArticleNewsBean.getDescription())) {
                shareUrl = mArticleNewsBean.getDescription();
            }
        }
        shareBean.setWebUrl(shareUrl);
        ShareManager shareManager = ShareManager.getInstance(getActivity());
        // Positions 0 and 1 are WX friend and scene shares; 2 and 3 use the Tencent share with the
        // static listener. Other positions do nothing.
        switch (position) {
            case 0:
                shareBean.setZoom(ShareManager.SHARE_FRIENDS);
                shareManager.WXWebShare(shareBean);
                // Saves a comma-joined record, e.g. "42,Title,0,3,openid,desc" for article 42 of
                // type 3, with 0 or 1 marking the target; the Tencent cases write none.
                PrefsUtils.writePrefs(getActivity(), "share", mArticleNewsBean.getArticle_id() + "," + mArticleNewsBean.getTitle() + ",0," + mArticleNewsBean.getArticle_type() + "," + mOpenid + "," + mArticleNewsBean.getDescription());
                break;
            case 1:
                shareBean.setZoom(ShareManager.SHARE_SCENE);
                shareManager.WXWebShare(shareBean);
                PrefsUtils.writePrefs(getActivity(), "share", mArticleNewsBean.getArticle_id() + "," + mArticleNewsBean.getTitle() + ",1," + mArticleNewsBean.getArticle_type() + "," + mOpenid + "," + mArticleNewsBean.getDescription());
                break;
            case 2:
                shareBean.setZoom(ShareManager.SHARE_FRIENDS);
                shareManager.TencentWebShare(getActivity(), mQQShareListener, shareBean);
                break;
            case 3:
                shareBean.setZoom(ShareManager.SHARE_SCENE);
                shareManager.TencentWebShare(getActivity(), mQQShareListener, shareBean);
                break;
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_news_details, container, false);
        mButterBind = ButterKnife.bind(this, inflate);


        return inflate;
    }

    @Override
    public void onAttach(Context context) {
        mContext = context;
        // Throws ClassCastException if the host does not implement CallBackListener; the fields
        // are set before super so they exist for the rest of the lifecycle.
        mCallBackListener = (CallBackListener) context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Portrait leaves fullscreen and landscape enters it, following the orientation that
        // MyWebChromeClient requests for fullscreen video.
        switch (config.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:
                break;
        }
    }


    //取消点赞
    private void postCancleLike() {
        NewsRepository newsRepository = NewsRepository.getInstance(
                NewsRemoteDataSource.getInstance(mContext));
        // Success clears isLoke and shows the unliked icon; both callbacks return early once the
        // fragment has no activity.
        newsRepository.postCancleLike(mOpenid, mArticleNewsBean.getArticle_type(), mArticleNewsBean.getArticle_id(), new NewsDataSource.NewsStringDataCallback() {
            @Override
            public void getSuccess(String result) {
                if (getActivity() == null) return;
                isLoke = false;
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                mLike.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.h_like_un));
            }

            @Override
            public void getFailed(String message) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void postLike() {
        String content;
        // The title is cut to its first 50 characters, e.g. an 80-character title sends characters
        // 0 to 49.
        if (mArticleNewsBean.getTitle().length() > 50) {
            content = mArticleNewsBean.getTitle().substring(0, 50);
        } else {
            content = mArticleNewsBean.getTitle();
        }

        NewsRepository newsRepository = NewsRepository.getInstance(
                NewsRemoteDataSource.getInstance(mContext));
        newsRepository.postLike(mOpenid, mArticleNewsBean.getArticle_type(), content, mArticleNewsBean.getArticle_id(), mArticleNewsBean.getDescription(), new NewsDataSource.NewsStringDataCallback() {
            @Override
            public void getSuccess(String result) {
                if (getActivity() == null) return;
                isLoke = true;
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                mLike.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.h_like_n));
            }

            @Override
            public void getFailed(String message) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void getIsLike() {
        NewsRepository newsRepository = NewsRepository.getInstance(
                NewsRemoteDataSource.getInstance(mContext));
        newsRepository.getIsLike(mOpenid, mArticleNewsBean.getArticle_type(), mArticleNewsBean.getArticle_id(), new NewsDataSource.IsLikeDataCallback() {
            @Override
            public void getSuccess(boolean isLike) {
                // Sets the icon from the server's answer; checkOpenID calls this again before
                // share and comment to refresh the state.
                isLoke = isLike;
                if (isLoke) {
                    mLike.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.h_like_n));
                } else {
                    mLike.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.h_like_un));
                }
            }

            @Override
            public void getFailed(String message) {
                if (getActivity() == null) return;
                // Failures whose message contains the invalid-openid marker are not shown, so
                // signed-out users see no toast on open.
                if (!message.contains("非法openid")) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void postCommentContent(String content) {
        NewsRepository newsRepository = NewsRepository.getInstance(
                NewsRemoteDataSource.getInstance(mContext));

        // p_id and p_openid carry the reply target set by the page's getMessage.
        newsRepository.postCommentContent(mOpenid, p_id, p_openid, mArticleNewsBean.getTitle(), mArticleNewsBean.getArticle_id(), content, mArticleNewsBean.getArticle_type(), new NewsDataSource.NewsStringDataCallback() {
            @Override
            public void getSuccess(String result) {
                if (getActivity() == null) return;
                // Counts locally instead of refetching; the badge keeps the same "99+" cap as
                // message 5, and commentSuccess tells the page.
                commentNum++;
                if (commentNum > 99) {
                    num.setText("99+");
                } else {
                    num.setText(commentNum + "");
                }
                mWebView.loadUrl("javascript:commentSuccess('')");
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void getFailed(String message) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Fetches the openid on each tap and stores it in mOpenid. An empty id opens LoginActivity;
     * failures are ignored. Code 0 shares, 1 toggles the like, 2 and 3 open the comment sheet.
     */
    public void checkOpenID(int type) {
        UserRepository userRepository = UserRepository.getInstance(
                UserRemoteDataSource.getInstance(getActivity()));
        userRepository.getOpenid(new UserDataSource.OpenIdCallback() {
            @Override
            public void getSuccess(String openId) {
                mOpenid = openId;
                if (openId.isEmpty()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (type == 0) {
                        shareTopic();
                        getIsLike();
                    } else if (type == 1) {
                        // Uses the last known like state to choose unlike or like.
                        if (isLoke) {
                            postCancleLike();
                        } else {
                            postLike();
                        }
                    } else if (type == 2 || type == 3) {
                        getIsLike();
                        mCommentBottomSheet = CommentBottomSheet.newInstance();
                        mCommentBottomSheet.setOnItemClickListener(new CommentBottomSheet.OnItemClickListener() {
                            @Override
                            public void onItemClicked(String content) {
                                // Empty text is not posted, but the sheet is dismissed either way.
                                if (!content.equals("")) {
                                    postCommentContent(content);
                                }
                                mCommentBottomSheet.dismiss();
                            }
                        });
                        mCommentBottomSheet.show(getChildFragmentManager(), null);

                    }
                }
            }

            @Override
            public void getFailed(String message) {


            }
        });
    }

    /**
     * Starts the next part only when the player exists and is idle. If the queue is drained when a
     * part ends, the player is released, and later arrivals are not played until listenText
     * creates a new one.
     */
    private void playReading() {

        if (mp != null) {

            if (!mp.isPlaying()) {

                // A failed part is only logged and playNum stays on it, so the same index is tried
                // on the next call.
                try {
                    if (mp != null) {
                        mp.reset();
                    }
                    mp.setDataSource(readFiles.get(playNum));
                    mp.prepare();
                    mp.start();
                    playNum++;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            // Set on every call; when a part ends, the next one plays if it has arrived, otherwise
            // the page's endListen runs.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Example: with three parts expected and two arrived, finishing part 1 leaves
                    // playNum 2 equal to size 2, so playback ends here.
                    if (playNum < readFiles.size()) {
                        playReading();
                    } else {
                        mp.release();
                        // The callback parameter shadows the field, so the field is cleared
                        // through the outer instance.
                        NewsDetailsFragment.this.mp = null;
                        mWebView.loadUrl("javascript:endListen('')");
                    }

                }
            });
        }


    }

    /**
     * Receives the stop action registered in onViewCreated; stops and releases the player, so a
     * later listenText has to create a new one.
     */
    BroadcastReceiver stopPlay = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (mp != null) {
                mp.stop();
                mp.release();
                mp = null;
            }
        }
    };

    @Override
    public void onDestroy() {
        // Nulled after unregistering so a second onDestroy does not unregister again.
        if (stopPlay != null) {
            mContext.unregisterReceiver(stopPlay);
            stopPlay = null;
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    /**
     * Implemented by the host activity, which receives the WebView from initView.
     */
    public interface CallBackListener {
        void postView(WebView webView);
    }

    /**
     * Bridge the page calls through "appWebView". The WebView runs these calls on its own thread,
     * so view changes go through mHandler.
     */
    public class JavaScriptInterface {

        /**
         * The activity passed in initView; it shadows the fragment's mContext inside this class.
         */
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void checkLoadStatus(final int status) {
            // Hands the status to mHandler (message 6), whose thread updates the load panel.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 6;
                    message.obj = status;
                    mHandler.sendMessage(message);
                }
            });
            thread.start();
        }

        @JavascriptInterface
        public void getListId(int article_id, String article_title, String article_desc) {
            ArticleNewsBean articleNewsBean = new ArticleNewsBean();
            articleNewsBean.setTitle(article_title);
            articleNewsBean.setArticle_id(article_id);
            articleNewsBean.setDescription(article_desc);
            // The new screen gets only the title, id and description; the article type stays at
            // the bean's default.
            Intent intent = new Intent(mContext, NewsDetailsActivity.class);
            intent.putExtra("data", articleNewsBean);
            startActivity(intent);
        }

        @JavascriptInterface
        public void browseImage(String[] array_img, int index) {

            Intent intent = new Intent(getActivity(), ImageBrowActivity.class);
            intent.putExtra("filePaths", array_img);
            // The index becomes 1-based and is sent as a string, e.g. index 2 is sent as "3".
            intent.putExtra("position", (index + 1) + "");
            startActivity(intent);
        }

        @JavascriptInterface
        public void getMessage(String id, String openid, String name) {
            // Sets the reply target, then opens the comment sheet via code 3; a non-numeric id
            // throws NumberFormatException.
            p_id = Integer.parseInt(id);
            p_openid = openid;
            checkOpenID(3);
        }

        @JavascriptInterface
        public void checkLlove(final boolean global_is_loved) {
            // Posted to mHandler so the icon changes on its thread; the new state also decides the
            // next like tap.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    isLoke = global_is_loved;
                    if (global_is_loved) {
                        mLike.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.h_like_n));
                    } else {
                        mLike.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.h_like_un));
                    }
                }
            });
        }

        @JavascriptInterface
        public void getCommentCount(final int total) {

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 5;
                    message.obj = total;
                    mHandler.sendMessage(message);
                }
            });
            thread.start();
        }

        @JavascriptInterface
        public void getDescription(String title) {

            // Replaces the description that sharing, liking and the share record use afterwards.
            mArticleNewsBean.setDescription(title);

        }

        @JavascriptInterface
        public void shareUrl(String url) {
            // Once set, getShareTopic uses this link instead of deriving one.
            shareUrl = url;
        }

        @JavascriptInterface
        public void listenText(final String[] read_text) {

            // A new list for this reading; any parts still arriving from an earlier reading go to
            // this list too.
            readFiles = new ArrayList<>();
            // a new reading starts at its first part, with a player again if the last one was released
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    playNum = 0;
                    if (mp == null) {
                        mp = new MediaPlayer();
                    }
                }
            });

            // The reset runnable above was posted before this thread started, so the handler runs
            // it before any message 13 from the downloads.
            new Thread() {
                public void run() {

                    for (int i = 0; i < read_text.length; i++) {

                        // Each part is fetched in order with the stored access token, and each
                        // finished path is sent as message 13, so parts play in text order.
                        String filepath = FilesUtils.getReadFile(read_text[i], accessToken, mContext);

                        Message message = new Message();
                        message.what = 13;
                        message.obj = filepath;
                        mHandler.sendMessage(message);

                    }

                }
            }.start();
        }

        @JavascriptInterface
        public void stopListen() {
            // Pause and resume act only while a player exists; after release both do nothing.
            if (mp != null) {
                mp.pause();
            }
        }

        @JavascriptInterface
        public void resumeListen() {
            if (mp != null) {
                mp.start();
            }
        }
    }


    /**
     * Shows fullscreen video from the page inside the content layout, hides the page and title
     * bar, and requests landscape; hiding it restores them and requests portrait.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;

        public MyWebChromeClient() {
            super();
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            // While a custom view is showing, a second request is dismissed at once.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                mCustomView = view;
                content.addView(mCustomView);
                mCustomViewCallback = callback;
                mWebView.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        @Override
        public void onHideCustomView() {
            mWebView.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            // Only an active custom view is removed; its callback runs before the reference is
            // cleared.
            if (mCustomView != null) {
                mCustomView.setVisibility(View.GONE);
                content.removeView(mCustomView);
                mCustomViewCallback.onCustomViewHidden();
                mCustomView = null;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onHideCustomView();
            }

        }
    }

    /**
     * Title bar takes 8/17 of the derived height and the full screen width, e.g. a derived height
     * of 271 gives 271*8/17 = 127 pixels.
     */
    private void setTabHeight() {

        int searchHeight = height * 8 / 17;
        ViewGroup.LayoutParams para = title.getLayoutParams();
        para.height = searchHeight;
        para.width = width;
        title.setLayoutParams(para);
    }
}
