/*
 * Connects HappyLifeSearchFragment's seven view fields to views in the inflated layout and clears
 * them again. The constructor looks up each id with Utils.findRequiredViewAsType, which fails when
 * a view is missing or of the wrong type; unbind sets the same fields back to null.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class HappyLifeSearchFragment_ViewBinding<T extends HappyLifeSearchFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HappyLifeSearchFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.lifesearch_swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.lifesearch_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmpty'", TextView.class);
    target.eSearch = Utils.findRequiredViewAsType(source, R.id.et_happylifesearch_search, "field 'eSearch'", EditText.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.tv_happylife_search, "field 'mSearch'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.iv_happylife_back, "field 'mBack'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'title'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is dropped at the end, so a second unbind throws IllegalStateException instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmpty = null;
    target.eSearch = null;
    target.mSearch = null;
    target.mBack = null;
    target.title = null;

    this.target = null;
  }
}
