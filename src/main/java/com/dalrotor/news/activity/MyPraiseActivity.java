/*
 * Hosts MyPraiseFragment and passes it the "openid" and "type" extras unchanged.
 */
package com.dalrotor.news.activity;

import android.os.Bundle;

import com.dalrotor.news.R;
import com.dalrotor.news.fragment.MyPraiseFragment;

/**
 * 我赞过的/我的分享界面Activity: the "type" extra ("praise" or "share") picks the list.
 */
public class MyPraiseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypraise);
        String openid = getIntent().getStringExtra("openid");
        String type = getIntent().getStringExtra("type");
        // The fragment is added only when savedInstanceState is null. After recreation the
        // restored fragment is reused, with the arguments it was first built with.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.mypraise, MyPraiseFragment.newInstance(openid, type)).commit();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_mypraise;
    }
}
