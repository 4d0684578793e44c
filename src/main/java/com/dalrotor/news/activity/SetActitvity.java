/*
 * Hosts a SetFragment in R.id.set, adding it only on a fresh start so that a recreated activity
 * keeps the fragment the manager restored.
 */
package com.dalrotor.news.activity;

import android.os.Bundle;

import com.dalrotor.news.R;
import com.dalrotor.news.fragment.SetFragment;

public class SetActitvity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        SetFragment setFragment = SetFragment.newInstance();
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.set, setFragment).commit();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_set;
    }
}
