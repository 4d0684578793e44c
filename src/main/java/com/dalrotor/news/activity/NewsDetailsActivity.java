/*
 * Hosts the article detail screen. onCreate reads an ArticleNewsBean and a string type from the
 * Intent, requests the openid from the user repository, and passes the bean, share listener,
 * openid and type to a NewsDetailsFragment. The fragment returns its WebView through postView so
 * that onDestroy can detach and destroy it. A share result with RESULT_OK under request code 10103
 * or 10104 is forwarded to the Tencent SDK and recorded through NewsRepository with the article's
 * own type, id, title and description. Back sends a stop broadcast and closes the screen.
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
import com.dalrotor.news.fragment.NewsDetailsFragment;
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

public class NewsDetailsActivity extends BaseActivity implements NewsDetailsFragment.CallBackListener {
    private ArticleNewsBean mArticleNewsBean;
    private WebView webview;
    private String openid;
    /**
     * Given to the fragment and to Tencent.onActivityResultData; a completed share logs the
     * response object, while errors and cancels are ignored.
     */
    IUiListener mQQShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.e("qq分享成功！", o.toString());
        }

        @Override
        public void onError(UiError uiError) {
        }

        @Override
        public void onCancel() {

        }
    };//分享后返
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        // The fragment receives the openid field as it stands when newInstance runs; the
        // repository callback in getOpenId is what sets it.
        getOpenId();
        mArticleNewsBean = (ArticleNewsBean) getIntent().getSerializableExtra("data");
        // Here the type is read as a String, so it is null when the extra is absent.
        String type = getIntent().getStringExtra("type");
        NewsDetailsFragment newsDetailsFragment = NewsDetailsFragment.newInstance(mArticleNewsBean,mQQShareListener,openid,type);
        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores the existing one, and adding again would duplicate it.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.newdetails,newsDetailsFragment).commit();
        // enableSliding returns true in this class, so a SlidingLayout is bound; a subclass can
        // override it to skip this step.
        if (enableSliding()) {
            SlidingLayout rootView = new SlidingLayout(this);
            rootView.bindActivity(this);
        }
    }

    /**
     * 是否可以滑动
     *
     * @return 是否可以
     */
    protected boolean enableSliding() {
        return true;
    }
    @Override
    protected int setLayout() {
        return R.layout.activity_news_details;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 传递webview
     * @param webview
     */
    @Override
    public void postView(WebView webview) {
        // Stored only so that onDestroy can release the fragment's WebView.
        this.webview = webview;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only after postView; the WebView is detached from its parent and its children, tag
        // and history are cleared before it is destroyed.
        if (webview != null) {
            webview.removeAllViews();
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.setTag(null);
            webview.clearHistory();
            // 销毁webview
            webview.destroy();
            webview.destroy();
        }
    }
    /**
     * 获取openid
     */
    public void getOpenId(){
        // The success callback stores the id for later share records; a failure leaves openid
        // unchanged.
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(this));
        userRepository.getOpenid(new UserDataSource.OpenIdCallback() {
            @Override
            public void getSuccess(String openId) {
                openid = openId;
            }
            @Override
            public void getFailed(String message) {
            }
        });
    }

    /**
     * 提交分享统计
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This log runs for every result, before the request code is checked, so mArticleNewsBean
        // has to be set by then; onCreate sets it from the "data" extra.
        Log.e("qq分享成功！", "r_id="+ mArticleNewsBean.getArticle_id() + "  title="+ mArticleNewsBean.getTitle());
        // 10103: QQ 分享, 10104: QQ 空间分享
        if (requestCode == 10103 || requestCode == 10104) {
            if (resultCode == RESULT_OK) {
                String shareType;
                // Request 10103 maps to share type "2" and 10104 to "3", then parsed to an int for
                // postShareData.
                if (requestCode == 10103)
                    shareType = "2";
                else
                    shareType = "3";
                // The result goes to mQQShareListener before the share record is sent.
                Tencent.onActivityResultData(requestCode,resultCode,data,mQQShareListener);
                final NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(this));
                // The record takes the share type followed by the article's type, id, title and
                // description, so unlike the happy-life screens nothing is derived here.
                newsRepository.postShareData(openid, Integer.parseInt(shareType), mArticleNewsBean.getArticle_type(), mArticleNewsBean.getArticle_id(), mArticleNewsBean.getTitle(),mArticleNewsBean.getDescription(), new NewsDataSource.NewsStringDataCallback() {
                    @Override
                    public void getSuccess(String openId) {
                        Toast.makeText(NewsDetailsActivity.this, "分享提交成功！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void getFailed(String message) {
                        // A failure message containing 非法openid sends the
                        // com.package.ACTION_LOGOUT broadcast, and any other message is shown in a
                        // toast; the activity finishes in both cases.
                        if (message.contains("非法openid")) {
                            Intent intent = new Intent();
                            intent.setAction("com.package.ACTION_LOGOUT");
                            sendBroadcast(intent);
                            finish();
                        }else {
                            Toast.makeText(NewsDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                        finish();
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the "com.dalrotor.news.stop" broadcast before closing. false is returned for
        // every key, Back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //发送广播
            sendBroadcast(new Intent("com.dalrotor.news.stop"));
            finish();
        }
        return false;
    }
}
