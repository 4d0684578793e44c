/*
 * Binds the five view fields of NewsSmaillImageFragment from its inflated layout and sets them
 * back to null on unbind. ButterKnife.bind in onCreateView builds it and returns it as the
 * Unbinder.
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

public class NewsSmaillImageFragment_ViewBinding<T extends NewsSmaillImageFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewsSmaillImageFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted string
    // names the field in that message.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.newssmall_swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.newssmall_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmpty'", TextView.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.et_news_search, "field 'mSearch'", EditText.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'search'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmpty = null;
    target.mSearch = null;
    target.search = null;

    // Dropping the reference marks the bindings as cleared and lets the fragment be released.
    this.target = null;
  }
}
