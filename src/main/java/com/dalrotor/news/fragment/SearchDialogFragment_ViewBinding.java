/*
 * Binds the search box, category list and next button of SearchDialogFragment's layout by id;
 * unbind nulls them and the target. A second unbind throws because the target is already null. A
 * missing id or a view of another type makes the constructor throw.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class SearchDialogFragment_ViewBinding<T extends SearchDialogFragment> implements Unbinder {
    protected T target;

    @UiThread
    public SearchDialogFragment_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field name is used only in the error raised for a missing or mistyped view.
        target.mSearch = Utils.findRequiredViewAsType(source, R.id.et_search_text, "field 'mSearch'", EditText.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_cat, "field 'mRecyclerView'", RecyclerView.class);
        target.mNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'mNext'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mSearch = null;
        target.mRecyclerView = null;
        target.mNext = null;

        this.target = null;
    }
}
