/*
 * Hosts the feedback screen by placing a FeeBackFragment in R.id.feeback.
 */
package com.dalrotor.news.activity;

import android.os.Bundle;

import com.dalrotor.news.R;
import com.dalrotor.news.fragment.FeeBackFragment;

/**
 * <p>
 * Description: 反馈界面Activity
 * </p>
 */

public class FeeBackActivity extends BaseActivity {

    /**
     * 生命周期：onCreate(创建)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeback);
        FeeBackFragment mFeeBackFragment = FeeBackFragment.newInstance();

        // On recreation the FragmentManager restores the earlier fragment, so the one built above
        // is added only the first time.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.feeback, mFeeBackFragment).commit();
    }

    /**
     * 获取布局ID
     *
     * @return
     */
    @Override
    protected int setLayout() {
        return R.layout.activity_feeback;
    }
}
