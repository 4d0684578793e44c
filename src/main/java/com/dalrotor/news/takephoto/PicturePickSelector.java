/*
 * A bottom sheet fragment that shows three choices, routes every tap through its own onClick, and
 * forwards the chosen one to a single listener set from outside.
 */
package com.dalrotor.news.takephoto;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrotor.news.R;

/**
 * Bottom sheet that asks where a picture comes from: the gallery, the camera, or nowhere. Each
 * choice closes the sheet and is then reported to the listener.
 */
public class PicturePickSelector extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * onClick calls this listener without a null check, so it must be set before the sheet can be
     * tapped.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog adds the returned view itself.
        View view = inflater.inflate(R.layout.dialog_picture_pick, container, false);
        view.findViewById(R.id.tv_pick_photo).setOnClickListener(this);
        view.findViewById(R.id.tv_take_photo).setOnClickListener(this);
        view.findViewById(R.id.tv_pick_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // dismiss runs first, so the sheet is already closing when the listener starts the gallery
        // or camera screen.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_pick_photo:
                mOnItemClickListener.onPickPhotoClicked();
                break;
            case R.id.tv_take_photo:
                mOnItemClickListener.onTakePhotoClicked();
                break;
            // The default branch covers tv_pick_cancel and any other view wired to this listener;
            // each is reported as a cancel.
            default:
                mOnItemClickListener.onCancelClicked();
                break;
        }
    }

    public interface OnItemClickListener {
        void onPickPhotoClicked();

        void onTakePhotoClicked();

        void onCancelClicked();
    }
}
