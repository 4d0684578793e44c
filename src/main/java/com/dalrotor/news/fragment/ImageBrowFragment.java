/*
 * Pages through an array of picture sources in a ViewPager, one full-size ImageView per page
 * loaded by Picasso. A "current/total" label is kept in step with the page. The caller's position
 * is 1-based and is shifted to the pager's 0-based index.
 */
package com.dalrotor.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotor.news.R;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * <p>
 * Description: 图片浏览。One picture per page, opened at the 1-based position the caller sends;
 * remote URLs and local file paths both load.
 * </p>
 */
public class ImageBrowFragment extends Fragment {
    private static final String ARG_POSITION = "param1";
    private static final String ARG_IMAGE_URLS = "param2";
    /**
     * 1-based position from the caller; setCurrentItem clamps it into range, so 0 lands on the
     * first page.
     */
    private int mPosition;
    private String[] mImageUrls;

    public ImageBrowFragment() {
    }

    public static ImageBrowFragment newInstance(int position, String[] imageUrls) {
        ImageBrowFragment fragment = new ImageBrowFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putStringArray(ARG_IMAGE_URLS, imageUrls);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_brow, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
            mImageUrls = getArguments().getStringArray(ARG_IMAGE_URLS);
        }
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_image_brow);
        final TextView index = (TextView) view.findViewById(R.id.tv_image_brow_index);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null array gives an empty pager.
                return mImageUrls == null ? 0 : mImageUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so comparing identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                String url = mImageUrls[position];
                if (url.contains("://")) {
                    Picasso.with(container.getContext()).load(url).into(imageView);
                } else {
                    Picasso.with(container.getContext()).load(new File(url)).into(imageView);
                }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page that the pager drops, so the container holds only the pages
                // kept around the current one.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: with 5 images, index 2 shows 3/5.
                index.setText((position + 1) + "/" + mImageUrls.length);
            }
        });
        // Example: position 3 selects index 2.
        viewPager.setCurrentItem(mPosition - 1);
        // The label is set here as well, because selecting the page that is already current, index
        // 0, fires no onPageSelected.
        index.setText((viewPager.getCurrentItem() + 1) + "/" + viewPager.getAdapter().getCount());
    }
}
