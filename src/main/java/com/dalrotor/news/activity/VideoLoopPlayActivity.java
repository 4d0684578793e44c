/*
 * Plays a looping series of articles in a VideoLoopPlayFragment and records QQ and QZone shares
 * with the server. onCreate starts an openid lookup, reads the "id" and "data" extras and builds
 * the fragment. The fragment hands back its WebView through postView, which onDestroy then tears
 * down. A returning share is routed to mQQShareListener and posted as a share record for the first
 * article, and a rejected openid triggers a logout broadcast.
 */
package com.dalrotor.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalrotor.news.R;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.fragment.VideoLoopPlayFragment;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class VideoLoopPlayActivity extends BaseActivity implements VideoLoopPlayFragment.CallBackListener {
    private String openid;
    private int id;
    /**
     * Set only by postView. If the fragment never reports a WebView it stays null, and onDestroy
     * skips cleanup.
     */
    private WebView webview;
    /**
     * onActivityResult reads element 0 of this list to build the share record.
     */
    private List<ArticleNewsBean> mArticleNewsBeans;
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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoloopplay);
        getOpenId();
        // Defaults to 0 when the intent carries no "id".
        id=getIntent().getIntExtra("id",0);
        mArticleNewsBeans = (List<ArticleNewsBean>) getIntent().getSerializableExtra("data");
        // Started with only an "id", the fragment fills this list from the server.
        if (mArticleNewsBeans == null) mArticleNewsBeans = new ArrayList<>();
        VideoLoopPlayFragment mLoopPlayFragment = VideoLoopPlayFragment.newInstance(mArticleNewsBeans,mQQShareListener,openid,id);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.videoloopplay,mLoopPlayFragment).commit();
    }
    @Override
    protected int setLayout() {
        return R.layout.activity_videoloopplay;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            // The WebView is detached from its parent and cleared before destroy, so it no longer
            // belongs to the view tree when released.
            webview.removeAllViews();
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.setTag(null);
            webview.clearHistory();
            webview.destroy();
            webview.destroy();

        }
    }
    /**
     * Asks UserRepository for the current openid. Success stores it in the field that
     * onActivityResult later sends; failure leaves the field unchanged.
     */
    public void getOpenId() {
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(this));
        userRepository.getOpenid(new UserDataSource.OpenIdCallback() {
            @Override
            public void getSuccess(String openId) {
                openid= openId;
            }
            @Override
            public void getFailed(String msg) {
            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("qq分享成功！", "requestCode="+requestCode+"  resultCode="+resultCode);
        Log.e("qq分享成功！", "r_id="+mArticleNewsBeans.get(0).getArticle_id()+"  title="+mArticleNewsBeans.get(0).getTitle());
        // 10103: QQ share, 10104: QZone share
        if ((requestCode == 10103 || requestCode == 10104) && resultCode == RESULT_OK) {
            String type = "";
            // Example: requestCode 10103 gives "2" and 10104 gives "3", which parseInt turns into
            // 2 or 3 for postShareData.
            if (requestCode == 10103) {
                //分享类型：2、QQ 3、QQ空间
                type = "2";
            }
            else {
                type = "3";
            }
            // Lets the Tencent SDK parse the returned data and call mQQShareListener, which logs
            // completion.
            Tencent.onActivityResultData(requestCode,resultCode, data, mQQShareListener);

            NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(VideoLoopPlayActivity.this));
            // Sends the openid, the share type, and the first article's type, id and title, with
            // its link id as a string.
            newsRepository.postShareData(openid, Integer.parseInt(type), mArticleNewsBeans.get(0).getArticle_type(), mArticleNewsBeans.get(0).getArticle_id(), mArticleNewsBeans.get(0).getTitle(), mArticleNewsBeans.get(0).getLink_id()+"", new NewsDataSource.NewsStringDataCallback() {
                @Override
                public void getSuccess(String openId) {
                    Toast.makeText(VideoLoopPlayActivity.this, "分享提交成功！", Toast.LENGTH_LONG).show();
                }
                @Override
                public void getFailed(String msg) {
                    // A message with the openid-rejection text sends the com.package.ACTION_LOGOUT
                    // broadcast and closes the screen. Any other message is shown as a short
                    // toast.
                    if (msg.contains("非法openid")) {
                        Intent intent = new Intent();
                        intent.setAction("com.package.ACTION_LOGOUT");
                        VideoLoopPlayActivity.this.sendBroadcast(intent);
                        VideoLoopPlayActivity.this.finish();
                    } else {
                        Toast.makeText(VideoLoopPlayActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    // Reached on every failure, so the screen closes whatever the message was.
                    VideoLoopPlayActivity.this.finish();
                }
            });

        }
    }

    @Override
    public void postView(WebView webView) {
        webview=webView;

    }
}
