/*
 * Shows one service detail page: the "url" intent extra is passed to a new ServiceDetailsFragment,
 * which is added to R.id.service_details only when there is no saved state. The lifecycle
 * overrides only call super.
 */
package com.dalrotor.news.activity;

import android.os.Bundle;

import com.dalrotor.news.R;
import com.dalrotor.news.fragment.ServiceDetailsFragment;

public class ServiceDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);
        // A missing extra reaches the fragment as null.
        String url = getIntent().getStringExtra("url");
        ServiceDetailsFragment mServiceDetailsFragment = ServiceDetailsFragment.newInstance(url);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.service_details, mServiceDetailsFragment).commit();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_service_details;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
