/*
 * Hosts MyCommentFragment, built from the openid passed in the "openid" extra.
 */
package com.dalrotor.news.activity;

import android.os.Bundle;

import com.dalrotor.news.R;
import com.dalrotor.news.fragment.MyCommentFragment;

/**
 * 我的评论界面Activity
 */
public class MyCommentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycomment);
        String openid = getIntent().getStringExtra("openid");
        // The fragment is added only on a fresh start. On recreation the fragment manager restores
        // the old one, so a second copy is not stacked on top.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.mycomment, MyCommentFragment.newInstance(openid)).commit();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_mycomment;
    }
}
