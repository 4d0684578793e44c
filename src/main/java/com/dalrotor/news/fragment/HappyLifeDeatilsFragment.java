/*
 * Shows one life-feed post (HappyLifeBean) in a WebView under a title bar with back, share, like
 * and comment controls, and bridges the page's JavaScript to the app. newInstance packs the bean,
 * openid and type into arguments. onCreateView binds the views; onViewCreated then reads the
 * arguments, sizes the title bar, picks the page query from the type, asks the server for the like
 * state and loads the page. The page reports comment count, load status, like state, share link
 * and reply targets through the appWebView interface. Every user action runs through checkOpenID,
 * which fetches the openid first and opens login when it is empty.
 */
package com.dalrotor.news.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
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
import com.dalrotor.news.bean.HappyLifeBean;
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

public class HappyLifeDeatilsFragment extends Fragment {

    /**
     * Argument keys: param1 holds the serialized bean, param2 the openid and param3 the type that
     * selects the page query in onViewCreated.
     */
    private static final String ARG_PARAM1 = "param1";

    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private String mOpenid;
    private int mType;
    @BindView(R.id.wb_newsdetails_articl)
    WebView mWebView;
    @BindView(R.id.rr_comment)
    RelativeLayout wComment;
    @BindView(R.id.iv_newsdetails_back)
    ImageView mBack;
    @BindView(R.id.et_newsdetails_comment)
    EditText mComment;
    @BindView(R.id.iv_newsdetails_share)
    ImageView mShare;
    @BindView(R.id.iv_newsdetails_like)
    ImageView mLike;
    @BindView(R.id.tv_comment_num)
    TextView num;
    @BindView(R.id.ll_content)
    LinearLayout content;
    @BindView(R.id.ll_load)
    LinearLayout load;
    @BindView(R.id.tv_load_text)
    TextView text;
    @BindView(R.id.tv_load_two)
    TextView tv_load;
    @BindView(R.id.ll_webview)
    LinearLayout lWebview;
    @BindView(R.id.ll_newsdetails_title)
    RelativeLayout title;

    private Unbinder mButterBind;
    private HappyLifeBean mHappyLifeBean;
    private Context mContext;
    private CommentBottomSheet mCommentBottomSheet;
    /**
     * Whether the current user likes this post. checkOpenID(1) reads it to choose between
     * cancelling and posting a like, and every writer also swaps the like icon to match (h_like_n
     * when liked, h_like_un when not).
     */
    private boolean isLoke;
    private String shareUrl;
    /**
     * Comment badge count. The page sets it through the handler, and each successful comment post
     * adds one to it.
     */
    private int commentNum;
    //微信分享
    private ShareBottomSheet mShareBottomSheet;
    /**
     * Static, so the listener from the latest newInstance call is shared by every instance of this
     * fragment; getShareTopic hands it to the share calls at positions 2 and 3.
     */
    private static IUiListener mQQShareListener;
    /**
     * Receives messages posted from JavaScript-interface threads, so view updates run on the
     * looper of the thread that created the fragment. what 5 carries the comment total and what 6
     * carries the page load status.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The badge caps at two digits: a total of 150 shows "99+", while 42 shows "42".
                case 5:
                    commentNum = (int) msg.obj;
                    if (commentNum > 99) {
                        num.setText("99+");
                    } else {
                        num.setText("" + commentNum);
                    }
                    break;
                // Status 0 shows the page. Any other value hides the page, shows the failure text
                // and reveals tv_load, whose click reloads webviewUrl.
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
            }
            super.handleMessage(msg);
        }
    };
    private String webviewUrl;
    /**
     * Reply target set by the page's getMessage. It starts at 0 with an empty openid and is sent
     * with every comment post.
     */
    private int p_id;
    private String p_openid = "";
    /**
     * Holds the screen height at first, then the reduced value that setTabHeight scales again.
     */
    private int height;
    private int width;
    /**
     * The attaching context, cast in onAttach; initView hands it the WebView.
     */
    CallBackListener mCallBackListener;

    /**
     * The listener is stored statically rather than in the Bundle; the bean must be Serializable
     * to go into the arguments.
     */
    public static HappyLifeDeatilsFragment newInstance(HappyLifeBean happyLifeBean, IUiListener qqShareListener, String openid, int type) {
        mQQShareListener = qqShareListener;
        HappyLifeDeatilsFragment fragment = new HappyLifeDeatilsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, happyLifeBean);
        args.putString(ARG_PARAM2, openid);
        args.putInt(ARG_PARAM3, type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments mHappyLifeBean stays null, and the getId calls below would throw.
        if (getArguments() != null) {
            mHappyLifeBean = (HappyLifeBean) getArguments().getSerializable(ARG_PARAM1);
            mOpenid = getArguments().getString(ARG_PARAM2);
            mType = getArguments().getInt(ARG_PARAM3);
        }
        // Integer arithmetic: on a screen 1680 high with a 60 px status bar, 1680*29/168 = 290,
        // minus 60 gives 230, which setTabHeight then scales.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();
        width = wm.getDefaultDisplay().getWidth();
        //设置TabLayout高度
        height = height * 29 / 168 - AppUtils.getStatusBarHeight(mContext);
        setTabHeight();
        // TYPE_NULL keeps the soft keyboard from opening, so the field acts as a button whose
        // click opens the comment sheet through checkOpenID(2).
        mComment.setInputType(InputType.TYPE_NULL);
        // The type only changes the query flags: 101 turns comment on, 102 turns self on, and any
        // other value leaves both off.
        if (mType == 101) {
            webviewUrl = "http://news.example/living/circle?id=" + mHappyLifeBean.getId() + "&source=app&comment=true&self=false";
        } else if (mType == 102) {
            webviewUrl = "http://news.example/living/circle?id=" + mHappyLifeBean.getId() + "&source=app&comment=false&self=true";
            // For type 102, unless the pending status is 1, the share, like and comment controls
            // are hidden, so none of the checkOpenID paths can be reached.
            if (mHappyLifeBean.getPending_status() != 1) {
                mShare.setVisibility(View.GONE);
                mLike.setVisibility(View.GONE);
                wComment.setVisibility(View.GONE);
                mComment.setVisibility(View.GONE);
            }
        } else {
            webviewUrl = "http://news.example/living/circle?id=" + mHappyLifeBean.getId() + "&source=app&comment=false&self=false";
        }
        // getIsLike is asynchronous, so the icon may update after the page has started loading;
        // checkLlove from the page can overwrite it later.
        getIsLike();
        initView();
        initListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_news_details, container, false);
        // Views are bound here, before onViewCreated runs, so everything in onViewCreated may
        // touch the bound fields; mButterBind keeps the binding.
        mButterBind = ButterKnife.bind(this, inflate);
        return inflate;
    }

    /**
     * Sets up the WebView with JavaScript and DOM storage and exposes the bridge. It then loads
     * the page and passes the WebView to the host. It must run after webviewUrl is set.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initView() {
        WebSettings settings = mWebView.getSettings();
        mWebView.getSettings().setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Page scripts reach the JavaScriptInterface methods under the global name appWebView.
        mWebView.addJavascriptInterface(new JavaScriptInterface(getActivity()), "appWebView");
        settings.getAllowContentAccess();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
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

            //js回调
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Each finished page gets three calls to functions defined by the page: hideTar,
                // getUserToken and changeFonts with the app-wide text size.
                mWebView.loadUrl("javascript:hideTar('')");
                // The openid goes only to pages whose host and scheme match webviewUrl, so a page
                // reached by navigation to another host never receives it.
                if (isOwnPage(url)) {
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
                // Returning true stops the WebView from loading the URL itself, so
                // AppUtils.openOutside decides which links stay in the view.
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
        //加载需要显示的网页
        mWebView.loadUrl(webviewUrl);
        // Runs after loadUrl has been called; the host must already be attached because
        // mCallBackListener comes from onAttach.
        mCallBackListener.postView(mWebView);
    }

    /**
     * Compares host and scheme case-insensitively and ignores path and query. With an http base,
     * an https URL on the same host returns false, and a null URL or a host that fails to parse
     * also returns false.
     */
    private boolean isOwnPage(String url) {
        if (url == null || webviewUrl == null) {
            return false;
        }
        Uri base = Uri.parse(webviewUrl);
        Uri target = Uri.parse(url);
        return base.getHost() != null && base.getScheme() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme().equalsIgnoreCase(target.getScheme());
    }

    /**
     * Click codes passed to checkOpenID: 0 share, 1 toggle like, 2 open the comment sheet. Code 3
     * comes from the page's getMessage.
     */
    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOpenID(0);
            }
        });
        mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOpenID(1);
            }
        });
        tv_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the page after a failure; checkLoadStatus from the page then shows it or
                // keeps the failure view.
                mWebView.loadUrl(webviewUrl);
            }
        });
        mComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOpenID(2);
            }
        });
    }

    /**
     * 分享
     */
    public void shareTopic() {
        // Shows the share sheet; the chosen position goes to getShareTopic.
        mShareBottomSheet = ShareBottomSheet.getInstance();
        mShareBottomSheet.setOnItemClickListener(new ShareBottomSheet.OnItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                getShareTopic(position);
            }
        });
        mShareBottomSheet.show(getChildFragmentManager(), null);
    }

    /**
     * Builds the share payload from the bean and shareUrl. shareUrl stays null until the page
     * calls shareUrl.
     */
    public void getShareTopic(int position) {
        ShareManager.ShareBean shareBean = new ShareManager.ShareBean();
        shareBean.setAppName("示例新闻");
        shareBean.setId(mHappyLifeBean.getId());
        shareBean.setOpenid(mOpenid);
        shareBean.setTitle("悦生活-" + mHappyLifeBean.getNickname() + "的投稿");
        // Keeps only the segments that hold no separator marker. For example
        // "a#分段符#b#分隔符#c#分段符#d<br/>e" gives "a" + "d<br/>e", which becomes "ad" + newline + "e".
        String[] segments = mHappyLifeBean.getContent().split("#分段符#");
        String desc = "";
        for (int i = 0; i < segments.length; i++) {
            if (!segments[i].contains("#分隔符#")) {
                desc += segments[i];
            }
        }
        shareBean.setDesc(desc.replace("<br/>", "\n"));
        shareBean.setWebUrl(shareUrl);
        ShareManager shareManager = ShareManager.getInstance(getActivity());
        // Positions 0 and 1 go through WXWebShare and 2 and 3 through TencentWebShare; the even
        // and odd positions differ only in zoom. Any other position builds the bean but shares
        // nothing.
        switch (position) {
            //微信
            case 0:
                shareBean.setZoom(ShareManager.SHARE_FRIENDS);
                shareManager.WXWebShare(shareBean);
                // Stores a comma-joined record of id, title, position, the constant 4, openid and
                // description under the "share" key; only positions 0 and 1 write it.
                PrefsUtils.writePrefs(getActivity(), "share", mHappyLifeBean.getId() + "," + mHappyLifeBean.getTitle() + ",0" + "," + "4," + mOpenid + "," + desc.replace("<br/>", "\n"));
                break;
            case 1:
                shareBean.setZoom(ShareManager.SHARE_SCENE);
                shareManager.WXWebShare(shareBean);
                PrefsUtils.writePrefs(getActivity(), "share", mHappyLifeBean.getId() + "," + mHappyLifeBean.getTitle() + ",1" + "," + "4," + mOpenid + "," + desc.replace("<br/>", "\n"));
                break;
            //qq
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
     * Removes the like on the server; isLoke and the icon change only after success.
     */
    private void postCancleLike() {
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        newsRepository.postCancleLike(mOpenid, 4, mHappyLifeBean.getId(), new NewsDataSource.NewsStringDataCallback() {
            @Override
            public void getSuccess(String message) {
                // The callback can arrive after the fragment has detached, so it returns early and
                // skips the toast and view updates.
                if (getActivity() == null) return;
                isLoke = false;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                mLike.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.h_like_un));
            }

            @Override
            public void getFailed(String message) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the first 50 characters of the content as the like text, so content of 120 characters
     * sends characters 0 to 49; shorter content goes whole.
     */
    private void postLike() {
        String content;
        if (mHappyLifeBean.getContent().length() > 50) {
            content = mHappyLifeBean.getContent().substring(0, 50);
        } else {
            content = mHappyLifeBean.getContent();
        }
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        newsRepository.postLike(mOpenid, 4, content, mHappyLifeBean.getId(), content, new NewsDataSource.NewsStringDataCallback() {
            @Override
            public void getSuccess(String message) {
                if (getActivity() == null) return;
                isLoke = true;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                mLike.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.h_like_n));
            }

            @Override
            public void getFailed(String message) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the server's like state and sets isLoke and the icon. It runs at startup and again
     * before sharing or commenting, after checkOpenID has refreshed mOpenid.
     */
    private void getIsLike() {
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        newsRepository.getIsLike(mOpenid, 4, mHappyLifeBean.getId(), new NewsDataSource.IsLikeDataCallback() {
            @Override
            public void getSuccess(boolean isLike) {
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
                // Failures whose message contains "非法openid" are not shown to the user; all other
                // failures are toasted.
                if (!message.contains("非法openid")) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Posts a comment or reply using the current p_id and p_openid. On success it bumps the badge
     * with the same 99+ cap and calls the page's commentSuccess.
     */
    private void postCommentContent(String content) {
        NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
        newsRepository.postCommentContent(mOpenid, p_id, p_openid, mHappyLifeBean.getContent(), mHappyLifeBean.getId(), content, 4, new NewsDataSource.NewsStringDataCallback() {
            @Override
            public void getSuccess(String message) {
                if (getActivity() == null) return;
                commentNum += 1;
                if (commentNum > 99) {
                    num.setText("99+");
                } else {
                    num.setText("" + commentNum);
                }
                mWebView.loadUrl("javascript:commentSuccess('')");
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void getFailed(String message) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        // The host context must implement CallBackListener, or the cast throws ClassCastException
        // on attach.
        mContext = context;
        mCallBackListener = (CallBackListener) context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Implemented by the hosting activity, which receives the WebView once it has started loading.
     */
    public interface CallBackListener {
        void postView(WebView view);
    }

    /**
     * Methods exposed to page JavaScript. The WebView calls them on its own background thread, so
     * view changes are handed to mHandler or mWebView.post. The plain field setters switch no
     * thread.
     */
    public class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        //标题
        @JavascriptInterface
        public void getDescription(String title) {
            // Replaces the bean's content with the text from the page; later shares, likes and
            // comments use this text.
            mHappyLifeBean.setContent(title);
        }

        //评论总数
        @JavascriptInterface
        public void getCommentCount(final int total) {
            // Hands the total to mHandler as what 5, which updates the badge on the handler's
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 5;
                    message.obj = total;
                    mHandler.sendMessage(message);
                }
            }).start();
        }

        //判断点赞
        @JavascriptInterface
        public void checkLlove(final boolean global_is_loved) {
            // Posting to the WebView runs the state and icon update on the UI thread.
            mWebView.post(new Runnable() {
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

        //跳转至相关文章
        @JavascriptInterface
        public void getListId(int article_id, String article_title, String article_desc) {
            // Opens a related article in NewsDetailsActivity, passing only its id, title and
            // description in a new bean.
            ArticleNewsBean articleNewsBean = new ArticleNewsBean();
            articleNewsBean.setTitle(article_title);
            articleNewsBean.setArticle_id(article_id);
            articleNewsBean.setDescription(article_desc);
            Intent intent = new Intent(mContext, NewsDetailsActivity.class);
            intent.putExtra("data", articleNewsBean);
            startActivity(intent);
        }

        //评论内容
        @JavascriptInterface
        public void getMessage(String p_id1, String p_openid1, String p_name) {
            // A non-numeric id throws NumberFormatException before the reply target is stored or
            // the sheet opens.
            p_id = Integer.parseInt(p_id1);
            p_openid = p_openid1;
            checkOpenID(3);
        }

        //共享分享链接
        @JavascriptInterface
        public void shareUrl(String url) {
            // Later share payloads use this link.
            shareUrl = url;
        }

        //图片预览
        @JavascriptInterface
        public void browseImage(String[] array_img, int index) {
            Intent intent = new Intent(getActivity(), ImageBrowActivity.class);
            intent.putExtra("filePaths", array_img);
            // The page sends a zero-based index; the activity gets a one-based string, so index 0
            // becomes "1".
            intent.putExtra("position", "" + (index + 1));
            startActivity(intent);
        }

        @JavascriptInterface
        public void checkLoadStatus(final int status) {
            // Hands the status to mHandler as what 6, which shows the page or the failure view.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 6;
                    message.obj = status;
                    mHandler.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * Fetches the openid and stores it in mOpenid before acting. An empty openid opens
     * LoginActivity instead; a failed lookup does nothing.
     */
    public void checkOpenID(int type) {
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
        userRepository.getOpenid(new UserDataSource.OpenIdCallback() {
            @Override
            public void getSuccess(String openId) {
                mOpenid = openId;
                if (openId.isEmpty()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Refreshes the like state before sharing so the icon matches the server.
                    if (type == 0) {
                        getIsLike();
                        shareTopic();
                    } else if (type == 1) {
                        if (isLoke) {
                            postCancleLike();
                        } else {
                            postLike();
                        }
                    } else if (type == 2 || type == 3) {
                        // Types 2 and 3 share one sheet and differ only in the reply target that
                        // getMessage set beforehand.
                        getIsLike();
                        mCommentBottomSheet = CommentBottomSheet.newInstance();
                        mCommentBottomSheet.setOnItemClickListener(new CommentBottomSheet.OnItemClickListener() {
                            @Override
                            public void onItemClicked(String content) {
                                // An empty entry is not posted, but the sheet is dismissed either
                                // way.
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

    private void setTabHeight() {
        // Scales the reduced height by 8/17 in integer arithmetic, so 230 gives 1840/17 = 108, and
        // sets the title bar to that height and the full screen width.
        int searchHeight = height * 8 / 17;
        ViewGroup.LayoutParams para = title.getLayoutParams();
        para.height = searchHeight;
        para.width = width;
        title.setLayoutParams(para);
    }
}
