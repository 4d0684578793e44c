/*
 * Connects VideoTabFragment's three view fields to views in the inflated layout by id, and clears
 * them again on unbind. ButterKnife.bind in the fragment creates this binding, the constructor
 * fills the fields, and unbind may be called only once.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class VideoTabFragment_ViewBinding<T extends VideoTabFragment> implements Unbinder {
    protected T target;

    @UiThread
    public VideoTabFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup requires a view with that id and the expected type; the description string
        // names the field in the error raised when the view is missing or of the wrong type.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.videolist_swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.videolist_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmpty'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws rather than doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.mEmpty = null;

        // Clearing target drops this binding's reference to the fragment.
        this.target = null;
    }
}
