/*
 * Finds the fragment's swipe layout, recycler list and empty-state text by id in the inflated view
 * and stores them in its fields. unbind sets those fields and the target back to null.
 * findRequiredViewAsType fails when an id is missing or has another view class, and a second
 * unbind throws IllegalStateException because the target is already null.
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

/**
 * The type parameter T lets the same binding fill the fields of any subclass of the fragment.
 */
public class ExaminationCommentFragment_ViewBinding<T extends ExaminationCommentFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ExaminationCommentFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.examination_swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.examination_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmpty = null;

    this.target = null;
  }
}
