/*
 * Hosts one paper detail fragment in R.id.jhnews, built from the "url" and "type" intent extras,
 * and reports QQ or QZone shares of the article that the fragment posts back. The fragment hands
 * over its article and its WebView through postView. onActivityResult reads that article and the
 * openid stored by getOpenId, and onDestroy tears the WebView down. Back sends a stop broadcast
 * and closes the screen.
 */
package com.dalrotor.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalrotor.news.R;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.fragment.PaperDetailsFragment;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.dalrotor.news.untils.SlidingLayout;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class PaperDetailsActivity extends BaseActivity implements PaperDetailsFragment.CallBackListener, PaperDetailsFragment.WebViewCallBackListener {
    private ArticleNewsBean mArticleNewsBean;
    private String openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jhnews_details);
        // Called before the fragment is built; the fragment receives openid as it stands then,
        // which is null unless the callback has already run.
        getOpenId();
        String r_id = getIntent().getStringExtra("url");
        // A missing "type" extra defaults to 0.
        int type = getIntent().getIntExtra("type", 0);
        PaperDetailsFragment paperDetailsFragment = PaperDetailsFragment.newInstance(r_id, openid, mQQShareListener, type);
        // The fragment is created every time but added only on a fresh start; after recreation the
        // manager restores the earlier one.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.jhnews, paperDetailsFragment).commit();
        // enableSliding returns true here, so a SlidingLayout is created and bound to this
        // activity; a subclass can override it to return false.
        if (enableSliding()) {
            SlidingLayout rootView = new SlidingLayout(this);
            rootView.bindActivity(this);
        }
    }

    protected boolean enableSliding() {
        return true;
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_jhnews_details;
    }


    @Override
    public void postView(ArticleNewsBean mArticleNewsBean) {
        // Stored for onActivityResult, which does nothing while this field is null.
        this.mArticleNewsBean = mArticleNewsBean;
    }

    /**
     * Sets openid on success; a failure leaves it unchanged.
     */
    public void getOpenId() {
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(this));
        userRepository.getOpenid(new UserDataSource.OpenIdCallback() {
            @Override
            public void getSuccess(String openId) {
                openid = openId;
            }

            @Override
            public void getFailed(String msg) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first here, and then the WebView, if one was posted, is detached
        // from its parent and destroyed.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.setTag(null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing to report until the page has posted its article.
        if (mArticleNewsBean == null) return;
        // Logs the posted article's id and title for any result that gets this far, whether shared
        // or not.
        Log.e("qq分享成功！", "r_id=" + mArticleNewsBean.getArticle_id() + "  title=" + mArticleNewsBean.getTitle());
        // 10103: QQ share, 10104: QZone share
        if ((requestCode == 10103 || requestCode == 10104) && resultCode == RESULT_OK) {
            String share_type;
            if (requestCode == 10103)
                share_type = "2";
            else
                share_type = "3";
            // Passes the raw result to the SDK, which calls back mQQShareListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareListener);
            NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(this));
            // Takes the type, id, title and description from the posted article, with share type 2
            // for QQ and 3 for QZone.
            newsRepository.postShareData(openid, Integer.parseInt(share_type), mArticleNewsBean.getArticle_type(), mArticleNewsBean.getArticle_id(), mArticleNewsBean.getTitle(), mArticleNewsBean.getDescription(), new NewsDataSource.NewsStringDataCallback() {
                @Override
                public void getSuccess(String message) {
                    // Success closes the screen and then shows a toast.
                    finish();
                    Toast.makeText(PaperDetailsActivity.this, "分享提交成功！", Toast.LENGTH_LONG).show();
                }

                @Override
                public void getFailed(String msg) {
                    // A message containing "非法openid" also sends the logout broadcast; every
                    // failure finishes the activity.
                    if (msg.contains("非法openid")) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("com.package.ACTION_LOGOUT");
                        sendBroadcast(broadcastIntent);
                        finish();
                    } else {
                        Toast.makeText(PaperDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // after  click "qq" in the share panel, this listener
    // will be notified
    IUiListener mQQShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
            Log.e("qq分享成功！", response.toString());
        }

        @Override
        public void onError(UiError e) {
        }
    };
    /**
     * Set only by postView(WebView), and null until the fragment hands its WebView over.
     */
    private WebView mWebView;

    @Override
    public void postView(WebView webview) {
        this.mWebView = webview;
    }

    /**
     * Back always broadcasts "com.dalrotor.news.stop" and finishes, without using WebView history.
     * It returns false for every key, so no key reaches super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendBroadcast(new Intent("com.dalrotor.news.stop"));
            finish();
        }
        return false;
    }
}
