/*
 * Shows a MyPublishHappyLifeFragment for the openid passed in the "openid" extra of the launching
 * Intent.
 */
package com.dalrotor.news.activity;

import android.os.Bundle;

import com.dalrotor.news.R;
import com.dalrotor.news.fragment.MyPublishHappyLifeFragment;

public class MyPublishHappyLifeActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypublishhappylife);
        String openid = getIntent().getStringExtra("openid");
        MyPublishHappyLifeFragment myPublishHappyLifeFragment = MyPublishHappyLifeFragment.newInstance(openid);
        // Skipped on recreation, since the FragmentManager restores the fragment already in the
        // container and adding it again would duplicate it.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.my_publish_happy_life, myPublishHappyLifeFragment).commit();

    }

    @Override
    protected int setLayout() {
        return R.layout.activity_mypublishhappylife;
    }
}
