/*
 * Implements ButterKnife's Unbinder for NewsBigImageFragment: the constructor finds the five views
 * the fragment uses in its inflated layout and assigns them to its fields, and unbind clears those
 * fields again.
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

public class NewsBigImageFragment_ViewBinding<T extends NewsBigImageFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewsBigImageFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.newsbig_swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.newsbig_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmpty'", TextView.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.et_news_search, "field 'mSearch'", EditText.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'search'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmpty = null;
    target.mSearch = null;
    target.search = null;

    // Dropping the target reference lets the fragment be collected, and it marks this binding as
    // already cleared.
    this.target = null;
  }
}
