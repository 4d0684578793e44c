/*
 * Hosts the happy-life search screen in a HappyLifeSearchFragment and records shares made from it.
 * The activity creates the fragment with only the share listener. The fragment later calls
 * postView with the bean being shared, its type and the user's openid. onActivityResult uses those
 * three fields when a share returns RESULT_OK under request code 10103 or 10104, so postView has
 * to run before such a result arrives.
 */
package com.dalrotor.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dalrotor.news.R;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.fragment.HappyLifeSearchFragment;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class HappyLifeSearchActivity extends BaseActivity implements HappyLifeSearchFragment.CallBackListener {
    private HappyLifeBean mHappyLifeBean;
    private String openid;
    private int type;
    /**
     * Handed to the fragment and to the Tencent SDK's result dispatch; it logs the response of a
     * completed share and ignores errors and cancels.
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
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_happylife_search);
        HappyLifeSearchFragment happyLifeSearchFragment = HappyLifeSearchFragment.newInstance(mQQShareListener);
        // The fragment is added only when there is no saved state, so a recreated activity keeps
        // the restored fragment instead of gaining a second one.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.happylifesearch,happyLifeSearchFragment).commit();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_happylife_search;
    }

    @Override
    public void postView(HappyLifeBean happyLifeBean, int type, String openid) {
        // Each call replaces the stored bean, type and openid, so a share result is recorded
        // against the most recent postView.
        this.mHappyLifeBean = happyLifeBean;
        this.type = type;
        this.openid = openid;
    }
    /**
     * 提交分享统计
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10103: QQ 分享, 10104: QQ 空间分享
        if (requestCode == 10103 || requestCode == 10104) {
            if (resultCode == RESULT_OK) {
                String shareType;
                // Request 10103 maps to share type "2" and 10104 to "3".
                if (requestCode == 10103)
                    shareType = "2";
                else
                    shareType = "3";
                String title = mHappyLifeBean.getTitle();
                // With an empty title, the content is split on #分段符# and every piece free of #分隔符#
                // is appended; for example "X#分段符#Y" gives the title "XY".
                if (title.isEmpty()) {
                    String[] segments = mHappyLifeBean.getContent().split("#分段符#");
                    for (int i = 0; i < segments.length; i++) {
                        if (!segments[i].contains("#分隔符#")) {
                            title = title + segments[i];
                        }
                    }
                }
                // The result is dispatched to mQQShareListener before the record is posted.
                Tencent.onActivityResultData(requestCode,resultCode,data,mQQShareListener);
                final NewsRepository newsRepository = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(this));
                // Here the type comes from postView, and the derived title is sent both as the
                // title and as the description.
                newsRepository.postShareData(openid, Integer.parseInt(shareType), type, mHappyLifeBean.getId(), title,title, new NewsDataSource.NewsStringDataCallback() {
                    @Override
                    public void getSuccess(String message) {
                        Toast.makeText(HappyLifeSearchActivity.this, "分享提交成功！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void getFailed(String message) {
                        // 非法openid in the failure message triggers the com.package.ACTION_LOGOUT
                        // broadcast, and other messages appear as a toast; either way the activity
                        // is finished.
                        if (message.contains("非法openid")) {
                            Intent intent = new Intent();
                            intent.setAction("com.package.ACTION_LOGOUT");
                            sendBroadcast(intent);
                            finish();
                        }else {
                            Toast.makeText(HappyLifeSearchActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                        finish();
                    }
                });
            }
        }
    }
}
