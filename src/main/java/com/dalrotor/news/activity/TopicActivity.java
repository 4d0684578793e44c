/*
 * Shows one article's topic page. The ArticleNewsBean sent as the "data" extra goes to a
 * TopicFragment together with a QQ share listener owned by this activity. The listener only logs a
 * completed share and ignores cancel and error. The lifecycle overrides add nothing beyond the
 * base calls.
 */
package com.dalrotor.news.activity;

import android.os.Bundle;
import android.util.Log;

import com.dalrotor.news.R;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.fragment.TopicFragment;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class TopicActivity extends BaseActivity {
    private ArticleNewsBean  mArticleNewsBean;
    /**
     * Handed to the fragment at creation, so the share flow it starts reports back through this
     * object.
     */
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
        setContentView(R.layout.activity_topic);
        // The cast is unchecked, so the extra must hold an ArticleNewsBean or be absent; when
        // absent, null reaches the fragment.
        mArticleNewsBean = (ArticleNewsBean) getIntent().getSerializableExtra("data");
        TopicFragment topicFragment = TopicFragment.newInstance(mArticleNewsBean,mQQShareListener);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.topic,topicFragment).commit();
    }
    @Override
    protected int setLayout() {
        return R.layout.activity_topic;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
