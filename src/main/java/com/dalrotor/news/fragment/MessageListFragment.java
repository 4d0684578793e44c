/*
 * Builds a two-page message screen for one openid. The news-message page and the comment page are
 * created once and served by a FragmentPagerAdapter on the child fragment manager. A page listener
 * and a radio-group listener move each other, so a swipe and a tap stay matched. Back finishes the
 * host activity, and the bindings are released in onDestroyView.
 */
package com.dalrotor.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;

import java.util.ArrayList;

/**
 * Message centre of the signed-in user: the news messages (rb_mnews, page 0) and the comments to
 * me (rb_mcomment, page 1) in a ViewPager kept in step with the radio buttons.
 */
public class MessageListFragment extends Fragment {
    private static final String ARG_OPENID = "param1";
    private String mOpenid;
    @BindView(R.id.rb_mnews)
    RadioButton mnews;
    @BindView(R.id.rb_mcomment)
    RadioButton mComment;
    @BindView(R.id.message_radiogroup)
    RadioGroup mRadiogroup;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.iv_back)
    ImageView mBack;
    private Unbinder mButterBind;

    public MessageListFragment() {
        // Required empty public constructor
    }

    public static MessageListFragment newInstance(String openid) {
        MessageListFragment fragment = new MessageListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_OPENID, openid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_messagelist, container, false);
        mButterBind = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mOpenid = getArguments().getString(ARG_OPENID);
        }
        // Both pages get the same openid. The list order fixes the page numbers the two listeners
        // rely on: 0 is news, 1 is comments.
        final ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(MessageNewsFragment.newInstance(mOpenid));
        fragments.add(MessafeCommentFragment.newInstance(mOpenid));
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checking a button fires onCheckedChanged, which then finds the pager already on
                // that page and does nothing, so the two listeners do not loop.
                if (position == 0) {
                    mnews.setChecked(true);
                } else {
                    mComment.setChecked(true);
                }
            }
        });
        mRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_mcomment maps to page 0.
                int current = checkedId == R.id.rb_mcomment ? 1 : 0;
                if (mViewPager.getCurrentItem() != current) {
                    mViewPager.setCurrentItem(current);
                }
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; the next onCreateView binds them afresh.
        mButterBind.unbind();
    }
}
