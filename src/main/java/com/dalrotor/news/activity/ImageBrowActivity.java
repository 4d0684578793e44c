/*
 * Shows an ImageBrowFragment over the image paths passed in the filePaths extra, starting at the
 * index given by the position extra.
 */
package com.dalrotor.news.activity;

import android.os.Bundle;

import com.dalrotor.news.R;
import com.dalrotor.news.fragment.ImageBrowFragment;

public class ImageBrowActivity extends BaseActivity {
    private String [] imageurl;
    private int  position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_brow);
        imageurl = getIntent().getStringArrayExtra("filePaths");
        // position arrives as a string extra and must hold a decimal integer; Integer.parseInt
        // throws NumberFormatException otherwise, including when the extra is missing.
        position = Integer.parseInt(getIntent().getStringExtra("position"));
        ImageBrowFragment imageBrowFragment = ImageBrowFragment.newInstance(position, imageurl);
        // Added only on first creation; a recreated activity keeps the restored fragment.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.imagebrow,imageBrowFragment).commit();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_image_brow;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
