/*
 * Opens the video search screen. The "type" extra, 0 when absent, goes to a new
 * VideoSearchFragment, which is placed in the video_search container on first creation only.
 */
package com.dalrotor.news.activity;

import android.os.Bundle;

import com.dalrotor.news.R;
import com.dalrotor.news.fragment.VideoSearchFragment;

public class VideoSearchActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_search);
        int type=getIntent().getIntExtra("type",0);
        VideoSearchFragment videoSearchFragment = VideoSearchFragment.newInstance(type);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.video_search,videoSearchFragment).commit();
    }
    @Override
    protected int setLayout() {
        return R.layout.activity_video_search;
    }
}
