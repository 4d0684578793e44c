/*
 * Hosts the browsing-history screen and passes the openid extra to a BrowseHistoryFragment, which
 * is added only on first creation because the FragmentManager restores it after recreation.
 */
package com.dalrotor.news.activity;

import android.os.Bundle;

import com.dalrotor.news.R;
import com.dalrotor.news.fragment.BrowseHistoryFragment;

/**
 * <p>
 * Description: 浏览历史界面Activity
 * </p>
 */
public class BrowseHistoryActivity extends BaseActivity {

    /**
     * 生命周期：onCreate(创建)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browsehistory);
        String openid = getIntent().getStringExtra("openid");
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.browsehistory, BrowseHistoryFragment.newInstance(openid)).commit();
    }

    /**
     * 获取布局ID
     *
     * @return
     */
    @Override
    protected int setLayout() {
        return R.layout.activity_browsehistory;
    }

    /**
     * 生命周期：onResume(可见)
     */
    @Override
    protected void onResume() {
        // Only defers to BaseActivity, so EventBus registration and push dialogs still apply on
        // this screen.
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
