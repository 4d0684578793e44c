/*
 * Assigns the five view fields of NewsImageTextFragment from an inflated layout by resource id,
 * and clears them again on unbind.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class NewsImageTextFragment_ViewBinding<T extends NewsImageTextFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewsImageTextFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the id is missing or
    // the view has a different type.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.newsit_swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.newsit_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmpty'", TextView.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.et_news_search, "field 'mSearch'", EditText.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'search'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmpty = null;
    target.mSearch = null;
    target.search = null;

    // Clearing target after the fields makes the next call throw rather than clear them again.
    this.target = null;
  }
}
