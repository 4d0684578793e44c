package com.dalrotor.news.activity;

import android.os.Bundle;

import com.dalrotor.news.R;
import com.dalrotor.news.fragment.AdFragment;

/**
 * 广告详情: shows the page of the splash ad (the "url" extra). The manifest names MainActivity
 * as its parent, so Back lands on the main screen.
 */
public class AdActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        String url = getIntent().getStringExtra("url");
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.ad, AdFragment.newInstance(url)).commit();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_ad;
    }
}
