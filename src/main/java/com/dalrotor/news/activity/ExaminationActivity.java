package com.dalrotor.news.activity;

import android.os.Bundle;

import com.dalrotor.news.R;
import com.dalrotor.news.fragment.ExaminationFragment;

/**
 * <p>
 * Description: 审核界面Activity
 * </p>
 */

public class ExaminationActivity extends BaseActivity {

    /**
     * 生命周期：onCreate(创建)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination);
        String openid = getIntent().getStringExtra("openid");
        // These keys match the extras put by BaseActivity.getUserData. Missing values become 0,
        // and the push type arrives as type.
        int auth = getIntent().getIntExtra("author", 0);
        int type = getIntent().getIntExtra("type", 0);
        ExaminationFragment mExaminationFragment = ExaminationFragment.newInstance(openid, auth, type);

        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.examinztion, mExaminationFragment).commit();
    }

    /**
     * 获取布局ID
     *
     * @return
     */
    @Override
    protected int setLayout() {
        return R.layout.activity_examination;
    }
}
