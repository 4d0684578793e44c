/*
 * Shows the service page: it binds the title bar views, hides the share button, sets the title
 * text, and adds a ServiceFragment to R.id.service on a fresh start. The back area in the title
 * bar finishes the activity.
 */
package com.dalrotor.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotor.news.R;
import com.dalrotor.news.fragment.ServiceFragment;

public class ServiceActivity extends BaseActivity {
    private LinearLayout ll_back;
    private LinearLayout ll_share;
    private TextView name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_share = (LinearLayout) findViewById(R.id.ll_title_share);
        name = (TextView) findViewById(R.id.tv_title_name);
        // With share hidden, only the back area and the title stay visible in the bar.
        ll_share.setVisibility(View.GONE);
        name.setText("服务");
        ServiceFragment mServiceFragment = ServiceFragment.newInstance();
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.service, mServiceFragment).commit();
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_service;
    }
}
