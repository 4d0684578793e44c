package com.dalrotor.news.activity;

import android.os.Bundle;

import com.dalrotor.news.R;
import com.dalrotor.news.fragment.ExaminationDeatilsFragment;

/**
 * <p>
 * Description: 审核详情界面Activity
 * </p>
 */

public class ExaminationDeatilsActivity extends BaseActivity {

    /**
     * 生命周期：onCreate(创建)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_deatils);
        // The openid extra is held in openid, and the "role" extra becomes author. Missing ints
        // default to 0.
        String openid = getIntent().getStringExtra("openid");
        int type = getIntent().getIntExtra("type", 0);
        int author = getIntent().getIntExtra("role", 0);
        int id = getIntent().getIntExtra("id", 0);
        // Arguments go in the order id, openid, author, type, not the order they were read.
        ExaminationDeatilsFragment mExaminationDeatilsFragment = ExaminationDeatilsFragment.newInstance(id, openid, author, type);

        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.examinationdeatils, mExaminationDeatilsFragment).commit();
    }

    /**
     * 获取布局ID
     *
     * @return
     */
    @Override
    protected int setLayout() {
        return R.layout.activity_examination_deatils;
    }
}
