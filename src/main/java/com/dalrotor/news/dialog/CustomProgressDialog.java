package com.dalrotor.news.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dalrotor.news.R;

/**
 * A spinner with the word "加载中..." shown while an upload or post runs.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_custom_progress);
    }
}
