/*
 * Hosts the detail screen for one HappyLifeBean. onCreate reads the bean and an int type from the
 * launching Intent, asks the user repository for an openid, and hands the bean, share listener,
 * openid and type to a HappyLifeDeatilsFragment. The fragment passes its WebView back through
 * postView so that onDestroy can detach and destroy it. When a share returns RESULT_OK under
 * request code 10103 or 10104, onActivityResult forwards the result to the Tencent SDK and posts a
 * share record for the bean through NewsRepository, using the openid field that the repository
 * callback sets.
 */
package com.dalrotor.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalrotor.news.R;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.fragment.HappyLifeDeatilsFragment;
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

public class HappyLifeDeatilsActivity extends BaseActivity implements HappyLifeDeatilsFragment.CallBackListener {
    private HappyLifeBean mHappyLifeBean;
    private WebView mWebView;
    private String openid;
    /**
     * Receives share outcomes through Tencent.onActivityResultData and is also given to the
     * fragment; only a completed share does anything, logging the response object, while errors
     * and cancels are ignored.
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
        setContentView(R.layout.activity_happylife_deatils);
        // The fragment gets the openid field as it stands when newInstance runs; the repository
        // callback is what sets the field, and onActivityResult reads it at share time.
        getOpenId();
        // The bean arrives as a Serializable extra under "data"; type defaults to 0 when the
        // "type" extra is absent.
        mHappyLifeBean = (HappyLifeBean) getIntent().getSerializableExtra("data");
        int type = getIntent().getIntExtra("type",0);
        HappyLifeDeatilsFragment happyLifeDeatilsFragment = HappyLifeDeatilsFragment.newInstance(mHappyLifeBean,mQQShareListener,openid,type);
        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores the earlier one, and adding again would stack a duplicate in the container.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.happylifedetails,happyLifeDeatilsFragment).commit();
        // enableSliding returns true in this class, so a SlidingLayout is bound here; a subclass
        // can override it to skip this step.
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
        return R.layout.activity_happylife_deatils;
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
     * 获取openid
     */
    public void getOpenId(){
        // Only the success callback does anything, storing the id; a failure leaves openid as it
        // was, null unless it was set earlier.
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
        // 10103: QQ 分享, 10104: QQ 空间分享
        if (requestCode == 10103 || requestCode == 10104) {
            if (resultCode == RESULT_OK) {
                // shareType is "2" for request 10103 and "3" for 10104, then parsed to an int for
                // postShareData.
                String shareType;
                if (requestCode == 10103)
                    shareType = "2";
                else
                    shareType = "3";
                String title = mHappyLifeBean.getTitle();
                // An empty title is rebuilt from the content: the content is split on #分段符# and
                // every piece without #分隔符# is concatenated. For content "A#分段符#B#分隔符#C#分段符#D" the
                // pieces are A, B#分隔符#C and D, so the title becomes "AD".
                if (title.isEmpty()) {
                    String[] segments = mHappyLifeBean.getContent().split("#分段符#");
                    for (int i = 0; i < segments.length; i++) {
                        if (!segments[i].contains("#分隔符#")) {
                            title = title + segments[i];
                        }
                    }
                }
                // Lets the Tencent SDK deliver the result to mQQShareListener before the share
                // record is posted.
                Tencent.onActivityResultData(requestCode,resultCode,data,mQQShareListener);
                final NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(this));
                // The record uses the fixed type 4, the bean id, the title derived above and the
                // full content as description.
                newsRepository.postShareData(openid, Integer.parseInt(shareType),4, mHappyLifeBean.getId(), title,mHappyLifeBean.getContent(), new NewsDataSource.NewsStringDataCallback() {
                    @Override
                    public void getSuccess(String openId) {
                        Toast.makeText(HappyLifeDeatilsActivity.this, "分享提交成功！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void getFailed(String message) {
                        // A failure message containing 非法openid sends the
                        // com.package.ACTION_LOGOUT broadcast; any other message is shown in a
                        // toast, and the activity finishes in both cases.
                        if (message.contains("非法openid")) {
                            Intent intent = new Intent();
                            intent.setAction("com.package.ACTION_LOGOUT");
                            sendBroadcast(intent);
                            finish();
                        }else {
                            Toast.makeText(HappyLifeDeatilsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                        finish();
                    }
                });
            }
        }
    }


    /**
     * 传递webview
     *
     * @param webview
     */
    @Override
    public void postView(WebView webview) {
        // Kept only so that onDestroy can tear down the fragment's WebView.
        mWebView = webview;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only once a fragment has posted its WebView; the view is detached from its parent
        // and its children, tag and history are cleared before destroy, so it is released together
        // with the activity.
        if (mWebView != null) {
            mWebView.removeAllViews();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.setTag(null);
            mWebView.clearHistory();
            mWebView.destroy();
        }
    }
}
