/*
 * Binds SearchVideoFragment's four layout views. The constructor finds each view by id in source
 * and writes it into the fragment's fields, which the fragment's onViewCreated then uses without
 * null checks, and unbind nulls them again. A missing or mistyped view stops construction with an
 * exception naming the field.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class SearchVideoFragment_ViewBinding<T extends SearchVideoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SearchVideoFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.searchvideo_swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchvideo_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmpty'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'content'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is null after the first call; the clearing steps below
    // never run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmpty = null;
    target.content = null;

    this.target = null;
  }
}
