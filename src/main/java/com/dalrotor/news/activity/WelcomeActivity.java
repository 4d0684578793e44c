package com.dalrotor.news.activity;

import android.os.Bundle;

import com.dalrotor.news.R;
import com.dalrotor.news.fragment.WelcomeFragment;

/**
 * 启动界面: the launcher. Shows WelcomeFragment (ad image and skip button), which opens
 * MainActivity or AdActivity and finishes this screen.
 */
public class WelcomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.welcome, WelcomeFragment.newInstance()).commit();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_welcome;
    }
}
