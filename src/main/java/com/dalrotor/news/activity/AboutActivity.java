/*
 * Sets up the About screen: the shared title bar gets a fixed title and loses its share button,
 * the installed package's versionName is written under the app name, and tapping the back area
 * closes the screen.
 */
package com.dalrotor.news.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrotor.news.R;

/**
 * 关于界面Activity: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        findViewById(R.id.ll_title_share).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title_name)).setText("关于我们");
        TextView version = (TextView) findViewById(R.id.tv_about_version);
        // The app looks up its own package. If that throws NameNotFoundException, the version text
        // is never set and stays as the layout left it; only the stack trace is printed.
        try {
            version.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_about;
    }
}
