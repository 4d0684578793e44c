/*
 * Shows one newspaper article in a WebView and connects the page to native like, share, comment
 * and read-aloud features. onViewCreated builds the page URL from the fragment arguments, loads it
 * and exposes a JavaScript bridge. Bridge calls run off the main thread, so they post codes 3, 6
 * and 13 to mHandler, which updates the comment count, the loading panel and the reading queue.
 * Each button first resolves the openid through checkOpenID and then dispatches on a small action
 * code. Read-aloud plays downloaded files in order through the single MediaPlayer in mp. The back
 * button, the stop broadcast, the end of the last file and onDestroy each release that player.
 */
package com.dalrotor.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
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
import com.dalrotor.news.activity.PaperDetailsActivity;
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

public class PaperDetailsFragment extends Fragment {

  /**
   * Keys under which newInstance stores the url, openid and type, and under which onViewCreated
   * reads them back.
   */
  private static final String ARG_URL = "param1";
  private static final String ARG_OPENID = "param2";
  private static final String ARG_TYPE = "param3";
  /**
   * Static, so it is shared by every instance and the last newInstance call wins; getShareTopic
   * uses it for share positions 2 and 3.
   */
  private static IUiListener mQQShareListener;

  @BindView(R.id.wb_news_details)
  WebView mWebView;
  @BindView(R.id.iv_paperdetails_back)
  ImageView mBack;
  @BindView(R.id.iv_paperdetails_like)
  ImageView mLike;
  @BindView(R.id.iv_paperdetails_share)
  ImageView mShare;
  @BindView(R.id.et_paperdetails_comment)
  EditText mComment;
  @BindView(R.id.tv_paperdetails_commentnum)
  TextView commentNum;
  @BindView(R.id.ll_details_webview)
  LinearLayout lWebview;
  @BindView(R.id.ll_load)
  LinearLayout load;
  @BindView(R.id.tv_load_two)
  TextView tv_load;
  @BindView(R.id.tv_load_text)
  TextView text;
  @BindView(R.id.ll_paperdetails_title)
  RelativeLayout title;

  private String mUrl;
  private String mOpenid;
  private int mType;

  private CommentBottomSheet mCommentBottomSheet;
  private ShareBottomSheet mShareBottomSheet;
  private Context mContext;
  private ArticleNewsBean mArticleNewsBean;
  /**
   * Liked state of the current article as last reported by getIsLike or set by postLike or
   * postCancleLike; checkOpenID(1) reads it to choose which of the two requests to send.
   */
  private boolean isLoke;
  private Unbinder mButterBind;
  private String accessToken;
  /**
   * Starts as the raw screen height; onViewCreated turns it into the base value that setTabHeight
   * scales.
   */
  private int height;
  private int width;
  /**
   * Target of a reply, filled by the page through getMessage; until then postCommentContent sends
   * "" and 0.
   */
  private String p_openid = "";
  private int p_id;
  /**
   * Local comment total: message 3 sets it and each successful post adds one without fetching
   * again.
   */
  private int commentNums;
  /**
   * Null until the page calls shareUrl on the bridge; getShareTopic passes it on as the shared web
   * URL.
   */
  private String shareUrl;
  /**
   * The one player for read-aloud; whichever path releases it sets it to null, and listenText
   * creates a new one when it finds it null.
   */
  private MediaPlayer mp = new MediaPlayer();
  /**
   * Paths of spoken-text files in play order, appended by message 13; playNum indexes the next one
   * to play.
   */
  private List<String> readFiles;

  private int playNum;

  CallBackListener mCallBackListener;//fragment 与 activity 接口回调
  WebViewCallBackListener mWebViewCallBackListener;//fragment 与 activity 接口回调

  public interface CallBackListener {
    void postView(ArticleNewsBean mArticleNewsBean);
  }

  public interface WebViewCallBackListener {
    void postView(WebView view);
  }

  /**
   * Built with the no-argument Handler constructor, so it runs on the thread that created the
   * fragment (the main thread). Bridge methods post here to touch views: 3 is the comment count, 6
   * is the page load status and 13 is one finished read-aloud file.
   */
  Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        //更新评论数量
        case 3:
          commentNums = (int) msg.obj;
          // For example, 150 shows "99+" and 42 shows "42".
          if (commentNums > 99) {
            commentNum.setText("99+");
          } else {
            commentNum.setText("" + commentNums);
          }
          break;

        case 6:
          // Called here because checkLoadStatus has just filled in the article id and type, so the
          // liked query is for the real article.
          getIsLike();
          int isSuccess = (int) msg.obj;
          // The page reports 0 for a successful load; any other value hides the WebView and shows
          // the failure text with the retry view tv_load.
          if (isSuccess == 0) {
            lWebview.setVisibility(View.VISIBLE);
            load.setVisibility(View.GONE);
          } else {
            lWebview.setVisibility(View.GONE);
            load.setVisibility(View.VISIBLE);
            text.setText("加载失败");
            tv_load.setVisibility(View.VISIBLE);
          }
          // The host receives the article bean only after checkLoadStatus has filled its fields.
          mCallBackListener.postView(mArticleNewsBean);
          break;

        //加载文章朗读
        case 13:
          String filePath = (String) msg.obj;
          readFiles.add(filePath);
          // mContext is only set in onAttach, so playback waits until the fragment is attached.
          if (mContext != null) {
            playReading();
          }
          break;
      }
      super.handleMessage(msg);
    }
  };

  public PaperDetailsFragment() {
    // Required empty public constructor
  }

  public static PaperDetailsFragment newInstance(String url, String openid,
      IUiListener qqShareListener, int type) {
    PaperDetailsFragment fragment = new PaperDetailsFragment();
    mQQShareListener = qqShareListener;
    Bundle args = new Bundle();
    args.putString(ARG_URL, url);
    args.putString(ARG_OPENID, openid);
    args.putInt(ARG_TYPE, type);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (getArguments() != null) {
      mUrl = getArguments().getString(ARG_URL);
      mOpenid = getArguments().getString(ARG_OPENID);
      mType = getArguments().getInt(ARG_TYPE);
    }

    // The title bar height is derived from the screen. For example, a 1920 screen with a 72 status
    // bar gives 1920*29/168 = 331 (integer division), minus 72 = 259; setTabHeight then uses
    // 259*8/17 = 121.
    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    height = wm.getDefaultDisplay().getHeight();
    width = wm.getDefaultDisplay().getWidth();
    //设置标题栏高度
    height = height * 29 / 168 - AppUtils.getStatusBarHeight(mContext);
    setTabHeight();
    //注册 广播 接收器
    IntentFilter countIntentFilter = new IntentFilter("com.dalrotor.news.stop");
    // Paired with the unregister in onDestroy; the receiver stops and releases the read-aloud
    // player.
    mContext.registerReceiver(stopPlay, countIntentFilter);
    //读取用户 token
    accessToken = PrefsUtils.readPrefs(mContext, "AccessToken");
    //禁止系统键盘弹出
    mComment.setInputType(InputType.TYPE_NULL);
    //文章对象
    mArticleNewsBean = new ArticleNewsBean();
    //加载webview
    WebSettings settings = mWebView.getSettings();
    mWebView.getSettings().setDomStorageEnabled(true);
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptEnabled(true);
    settings.getAllowContentAccess();

    mWebView.setWebChromeClient(new WebChromeClient());
    mWebView.setWebViewClient(new WebViewClient() {
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.e("onPageStarted", url);
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description,
          String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.e("onReceivedError", description + ":" + failingUrl);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // After every page load the page's own functions run in this order: hide the bar, pass the
        // openid (only for app pages), then apply the app's text size.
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
        // AppUtils.openOutside decides for each link; its return value tells the WebView whether
        // to skip loading the link itself.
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

    if (mType == 3) {
      mUrl = "http://paper.example/jhshb/detail?id=" + mUrl + "&version=1&app=true";
    } else if (mType == 2) {
      mUrl = "http://paper.example/zgshb/detail?id=" + mUrl + "&version=1&app=true";
    }

    if (!mUrl.contains("http://")) {
      mUrl = "http://paper.example" + mUrl + "&version=1&app=true";
    }

    // The bridge is added under the name appWebView only for URLs that AppUtils.isAppPage accepts;
    // other pages cannot call back, so messages 3 and 6 never arrive from them.
    if (AppUtils.isAppPage(mUrl)) {
      mWebView.addJavascriptInterface(new JavaScriptInterface(getActivity()), "appWebView");
    }
    mWebView.loadUrl(mUrl);
    initListner();
    // The host activity receives the configured WebView after the load has started.
    mWebViewCallBackListener.postView(mWebView);
  }

  public void initListner() {
    //返回
    mBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The player is stopped and released before finishing so audio ends with the page; setting
        // the field to null makes the other release paths skip it.
        if (mp != null) {
          mp.stop();
          mp.release();
          mp = null;
        }
        getActivity().finish();
      }
    });

    //分享
    mShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        //如果该用户没有登录先跳转到登录界面
        checkOpenID(0);
      }
    });

    //点赞
    mLike.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        //如果该用户没有登录先跳转到登录界面
        checkOpenID(1);
      }
    });

    tv_load.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Retry reloads the same URL that onViewCreated built.
            mWebView.loadUrl(mUrl);
          }
        }
    );

    //评论
    mComment.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        //如果该用户没有登录先跳转到登录界面
        checkOpenID(2);
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View inflate = inflater.inflate(R.layout.fragment_paper_details, container, false);
    mButterBind = ButterKnife.bind(this, inflate);
    return inflate;
  }

  @Override
  public void onAttach(Context context) {
    mContext = context;
    mCallBackListener = (CallBackListener) context;
    mWebViewCallBackListener = (WebViewCallBackListener) context;
    super.onAttach(context);
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  public void shareTopic() {
    //显示 分享列表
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
   * Positions 0 and 1 go through WXWebShare; 0 also records the share in the "share" pref as
   * id,title,position,type,openid joined by commas. Positions 2 and 3 go through TencentWebShare
   * with the static listener. Any other position does nothing.
   */
  public void getShareTopic(int position) {
    ShareManager.ShareBean shareBean = new ShareManager.ShareBean();
    shareBean.setAppName("江汉新闻");
    shareBean.setId(mArticleNewsBean.getArticle_id());
    shareBean.setOpenid(mOpenid);
    shareBean.setTitle(mArticleNewsBean.getTitle());
    shareBean.setDesc("报纸详情");
    shareBean.setWebUrl(shareUrl);

    ShareManager shareManager = ShareManager.getInstance(getActivity());
    switch (position) {
      case 0:
        shareBean.setZoom(ShareManager.SHARE_FRIENDS);
        shareManager.WXWebShare(shareBean);
        PrefsUtils.writePrefs(getActivity(), "share",
            mArticleNewsBean.getArticle_id() + "," + mArticleNewsBean.getTitle() + "," + 0 + ","
                + mArticleNewsBean.getArticle_type() + "," + mOpenid);
        break;
      case 1:
        shareBean.setZoom(ShareManager.SHARE_SCENE);
        shareManager.WXWebShare(shareBean);
        PrefsUtils.writePrefs(getActivity(), "share",
            mArticleNewsBean.getArticle_id() + "," + mArticleNewsBean.getTitle() + "," + 1 + ","
                + mArticleNewsBean.getArticle_type() + "," + mOpenid);
        break;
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
   * 取消点赞
   */
  private void postCancleLike() {
    // Only when the server confirms does the code flip isLoke and the icon, so a failed request
    // leaves the old state shown.
    NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
    newsRepository.postCancleLike(mOpenid, mArticleNewsBean.getArticle_type(),
        mArticleNewsBean.getArticle_id(), 
        new NewsDataSource.NewsStringDataCallback() {
      @Override
      public void getSuccess(String result) {
        // The callback can arrive after the fragment has left its activity, so it returns before
        // touching the UI.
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
    // The like request sends at most the first 50 characters of the title; an 80-character title
    // is cut to 50.
    if (mArticleNewsBean.getTitle().length() > 50) {
      content = mArticleNewsBean.getTitle().substring(0, 50);
    } else {
      content = mArticleNewsBean.getTitle();
    }
    NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
    newsRepository.postLike(mOpenid, mArticleNewsBean.getArticle_type(), content, 
        mArticleNewsBean.getArticle_id(),mArticleNewsBean.getDescription(), 
        new NewsDataSource.NewsStringDataCallback() {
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

  /**
   * 获取是否点赞
   */
  private void getIsLike() {
    NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
    // The icon shows h_like_n when liked and h_like_un when not, matching what postLike and
    // postCancleLike set.
    newsRepository.getIsLike(mOpenid, mArticleNewsBean.getArticle_type(), 
        mArticleNewsBean.getArticle_id(), new NewsDataSource.IsLikeDataCallback() {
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
       // Failures whose message contains the invalid-openid text are not shown to the user; any
       // other failure is shown in a toast.
       if (!message.contains("非法openid")) {
         Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
       }
      }
    });
  }

  /**
   * 发表评论
   */
  private void postCommentContent(String content) {
    NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(mContext));
    // p_id and p_openid carry the reply target that getMessage stored; a comment on the article
    // itself sends 0 and "".
    newsRepository.postCommentContent(mOpenid, p_id, p_openid, mArticleNewsBean.getTitle(),
        mArticleNewsBean.getArticle_id(), content, mArticleNewsBean.getArticle_type(), 
        new NewsDataSource.NewsStringDataCallback() {
      @Override
      public void getSuccess(String result) {
        if (getActivity() == null) return;
        // The count is kept locally and the page is told through commentSuccess, so no count
        // reload is needed.
        commentNums = commentNums + 1;
        if (commentNums > 99) {
          commentNum.setText("99+");
        } else {
          commentNum.setText("" + commentNums);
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
   * Asks UserRepository for the current openid and stores it in mOpenid for later requests. An
   * empty id opens LoginActivity and drops the requested action, so the user must tap again after
   * logging in. Failures are ignored.
   */
  public void checkOpenID(final int type) {
    UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(getActivity()));
    userRepository.getOpenid(new UserDataSource.OpenIdCallback() {
      @Override
      public void getSuccess(String openId) {
        mOpenid = openId;
        if (openId.isEmpty()) {
          Intent intent = new Intent(getActivity(), LoginActivity.class);
          startActivity(intent);
        } else {
          if (type == 0) {
            getIsLike();
            shareTopic();
          } else if (type == 1) {
           // Toggles the like: a liked article gets a cancel request, otherwise a like request.
           if (isLoke) {
              postCancleLike();
            } else {
              postLike();
            }
          } else if (type == 2 || type == 3) {
            // Codes 2 and 3 both refresh the liked state and open the comment sheet. Code 3 comes
            // from getMessage after the reply target is set.
            getIsLike();
            //显示 评论框
            mCommentBottomSheet = CommentBottomSheet.newInstance();
            mCommentBottomSheet.setOnItemClickListener(new CommentBottomSheet.OnItemClickListener() {
              @Override
              public void onItemClicked(String content) {
               // Submitting empty text only closes the sheet without posting.
               if (!content.equals("")) {
                  //发表评论
                  postCommentContent(content);
                }
                mCommentBottomSheet.dismiss();
              }
            });
            mCommentBottomSheet.show(PaperDetailsFragment.this.getChildFragmentManager(), null);
          }
        }
      }
  
      @Override
      public void getFailed(String message) {}
    });
  }

  /**
   * Methods the page calls as appWebView. They run on the WebView's own thread, not the main
   * thread, which is why those that change views hand work to mHandler.
   */
  public class JavaScriptInterface {
    Context mContext;

    JavaScriptInterface(Context context) {
      mContext = context;
    }

    @JavascriptInterface
    public void interceptLink(String url) {
      Intent intentJh = new Intent(PaperDetailsFragment.this.getActivity(),
          PaperDetailsActivity.class);
      intentJh.putExtra("url", url);
      startActivity(intentJh);
    }

    @JavascriptInterface
    public void browseImage(String[] array_img, int index) {
      Intent intent = new Intent(PaperDetailsFragment.this.getActivity(), ImageBrowActivity.class);
      intent.putExtra("filePaths", array_img);
      // The image browser gets a 1-based position as a string, so index 0 becomes "1".
      intent.putExtra("position", "" + (index + 1));
      startActivity(intent);
    }

    @JavascriptInterface
    public void checkLoadStatus(final int status, int type, String title, String id, String time) {
      // The page passes the id as a string; it is parsed to int before being stored on the shared
      // article bean.
      mArticleNewsBean.setArticle_id(Integer.parseInt(id));
      mArticleNewsBean.setArticle_type(type);
      mArticleNewsBean.setTitle(title);
      mArticleNewsBean.setPublish_time(time);
      // A short-lived thread only forwards the status as message 6, so the visibility changes and
      // getIsLike run on the main thread.
      Thread thread = new Thread(new Runnable() {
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
    public void getMessage(String id, String openid, String name) {
      // Stores the reply target, then code 3 opens the comment sheet once the openid is confirmed.
      p_id = Integer.parseInt(id);
      p_openid = openid;
      checkOpenID(3);
    }

    @JavascriptInterface
    public void getCommentCount(final int total) {
      Thread thread = new Thread(new Runnable() {
        public void run() {
          Message message = new Message();
          message.what = 3;
          // The total is boxed into message.obj and cast back to int by case 3.
          message.obj = total;
          mHandler.sendMessage(message);
        }
      });
      thread.start();
    }

    @JavascriptInterface
    public void shareUrl(String url) {
      shareUrl = url;
    }

    @JavascriptInterface
    public void listenText(final String[] read_text) {
      // The new list replaces the previous queue, so files still pending from an earlier reading
      // are dropped.
      readFiles = new ArrayList<>();
      // a new reading starts at its first part, with a player again if the last one was released
      mHandler.post(new Runnable() {
        public void run() {
          playNum = 0;
          if (mp == null) {
            mp = new MediaPlayer();
          }
        }
      });
      // Each text part is turned into a file through FilesUtils.getReadFile with the stored access
      // token. One message 13 is sent per part, in order, so the first part can start playing
      // while later parts are still loading.
      new Thread() {
        public void run() {
          for (int i = 0; i < read_text.length; i++) {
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
      // Pause and start keep the current file and position; both do nothing once the player has
      // been released.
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
   * Acts only when a player exists and is idle: it resets, loads readFiles[playNum], prepares
   * synchronously, starts and advances playNum. If any step throws, the error is logged and
   * playNum stays the same. The completion listener is set again on every call. It plays the next
   * queued file, or, when playNum has reached the list size, releases the player and calls
   * endListen on the page. For example, with 3 parts, after the third finishes playNum is 3, which
   * equals the size, so playback ends.
   */
  private void playReading() {
    if (mp != null && !mp.isPlaying()) {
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

      mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          if (playNum < readFiles.size()) {
            playReading();
          } else {
            mp.release();
            // The listener's parameter shadows the field, so the field is cleared through the
            // outer instance.
            PaperDetailsFragment.this.mp = null;
            mWebView.loadUrl("javascript:endListen('')");
          }
        }
      });
    }
  }


  /**
   * Handles the "com.dalrotor.news.stop" broadcast registered in onViewCreated by fully stopping
   * and releasing the player.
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
    // Setting the field to null after unregistering keeps a second onDestroy from unregistering
    // again.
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
   * The title bar gets 8/17 of the derived height and the full screen width.
   */
  private void setTabHeight() {
    int searchHeight = height * 8 / 17;
    ViewGroup.LayoutParams para = title.getLayoutParams();
    para.height = searchHeight;
    para.width = width;
    title.setLayoutParams(para);
  }
}
