/*
 * Hosts a two-page ViewPager whose pages, ChinasyPaperFragment and JHshPaperFragment, are mirrored
 * by two radio buttons in a title bar. onCreateView inflates and binds the layout once.
 * onViewCreated sizes the title bar from the screen height, builds the page list and adapter, then
 * wires the listeners. The page listener checks the matching button and the radio listener moves
 * the pager, so each control keeps the other in step. Checking the second button last makes the
 * fragment open on page 1.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.untils.AppUtils;

import java.util.ArrayList;

public class ReadPaperFragment extends Fragment {
    @BindView(R.id.news_radiogroup)
    RadioGroup mRadiogroup;
    @BindView(R.id.rb_china)
    RadioButton mChinasyPaper;
    @BindView(R.id.rb_jh)
    RadioButton mJHshPaper;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.ll_title)
    LinearLayout title;

    private Unbinder mButterBind;
    private Context mContext;
    private View rootView;
    /**
     * Rebuilt in every onViewCreated and handed to the adapter; indexes 0 and 1 match the two
     * radio buttons.
     */
    private static ArrayList<Fragment> tabFragments;
    private int height;
    private int width;

    public static ReadPaperFragment newInstance() {
        return new ReadPaperFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        height = wm.getDefaultDisplay().getHeight();//高
        width = wm.getDefaultDisplay().getWidth();//宽
        // Screen height is scaled by 29/168, then the status bar height is subtracted. For
        // example, 1920 px with a 72 px status bar gives 1920*29/168 = 331 (integer division),
        // then 259. mContext was set in onAttach, which runs before this.
        height = height * 29 / 168 - AppUtils.getStatusBarHeight(mContext);
        setTabHeight();
        tabFragments = new ArrayList<>();
        tabFragments.add(ChinasyPaperFragment.newInstance());
        tabFragments.add(JHshPaperFragment.newInstance());
        mViewPager.setAdapter(new PaperPagerAdapter(getChildFragmentManager(), tabFragments));
        initListener();
        // Fires the radio listener, which moves the pager to page 1. This must follow
        // initListener, or the pager stays on page 0.
        mJHshPaper.setChecked(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreations, so inflation and binding happen only
        // the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_readpaper, container, false);
            mButterBind = ButterKnife.bind(this, rootView);
        }
        return rootView;
    }


    @Override
    public void onAttach(Context context) {
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected void initListener() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 are ignored; the adapter holds two pages.
                switch (position) {
                    case 0:
                        mChinasyPaper.setChecked(true);
                        break;
                    case 1:
                        mJHshPaper.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mRadiogroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        int current = 0;
                        switch (checkedId) {
                            case R.id.rb_china:
                                current = 0;
                                break;
                            case R.id.rb_jh:
                                current = 1;
                                break;
                        }
                        // Skips the call when the pager is already on that page. This stops the
                        // two listeners from re-triggering each other after a swipe checks the
                        // button.
                        if (mViewPager.getCurrentItem() != current) {
                            mViewPager.setCurrentItem(current);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setTabHeight() {
        // Takes 8/17 of the scaled height; with height 259 this is 2072/17 = 121 px, and the bar
        // is stretched to the full screen width.
        int searchHeight = height * 8 / 17;

        ViewGroup.LayoutParams para = title.getLayoutParams();
        para.height = searchHeight;
        para.width = width;
        title.setLayoutParams(para);
    }

    private class PaperPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragmentslist;

        public PaperPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentslist) {
            super(fm);
            this.fragmentslist = fragmentslist;
        }

        public PaperPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built fragment at that position, so each page instance comes from
            // the list built in onViewCreated.
            return fragmentslist.get(position);
        }

        @Override
        public int getCount() {
            return fragmentslist.size();
        }
    }

}
