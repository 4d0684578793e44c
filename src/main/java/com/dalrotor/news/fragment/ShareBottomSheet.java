/*
 * Bottom sheet offering four share targets. A tap on any of the four containers is reported to the
 * registered listener as a position from 0 to 3, in container order. The caller creates the sheet
 * with getInstance, sets the listener and shows it. Views are bound in onCreateView, given click
 * handlers in onViewCreated and unbound in onDestroy.
 */
package com.dalrotor.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;

public class ShareBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    @BindView(R.id.share1_container)
    ViewGroup mShare1Container;
    @BindView(R.id.share2_container)
    ViewGroup mShare2Container;
    @BindView(R.id.share3_container)
    ViewGroup mShare3Container;
    @BindView(R.id.share4_container)
    ViewGroup mShare4Container;

    /**
     * Read only at click time, so it may be set before or after the sheet is shown; while it is
     * null, taps do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    private Unbinder mButterBind;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public static ShareBottomSheet getInstance() {
        return new ShareBottomSheet();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_share, container, false);
        mButterBind = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The sheet itself handles all four clicks and tells them apart by view id in onClick.
        mShare1Container.setOnClickListener(this);
        mShare2Container.setOnClickListener(this);
        mShare3Container.setOnClickListener(this);
        mShare4Container.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, the four container fields are null.
        mButterBind.unbind();
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Example: a tap on share3_container reports position 2; any other id is ignored.
            switch (v.getId()) {
                case R.id.share1_container:
                    mOnItemClickListener.onItemClicked(0);
                    break;
                case R.id.share2_container:
                    mOnItemClickListener.onItemClicked(1);
                    break;
                case R.id.share3_container:
                    mOnItemClickListener.onItemClicked(2);
                    break;
                case R.id.share4_container:
                    mOnItemClickListener.onItemClicked(3);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Receives the position of the chosen share target, from 0 to 3.
     */
    public interface OnItemClickListener {
        void onItemClicked(int position);
    }
}
