/*
 * Connects the six view fields of MyCommentFragment to views in the inflated layout, and clears
 * them again. The constructor looks up each id in source and casts it, using the quoted field name
 * in the error if a view is missing or has the wrong type. unbind sets the same fields to null and
 * drops target. It can run only once: a second call finds target null and throws
 * IllegalStateException.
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

public class MyCommentFragment_ViewBinding<T extends MyCommentFragment> implements Unbinder {
  /**
   * Fragment whose fields are filled; null once unbind has run.
   */
  protected T target;

  @UiThread
  public MyCommentFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mycomment_swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mycomment_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmpty'", TextView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'titleName'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mBack'", LinearLayout.class);
    target.mShare = Utils.findRequiredViewAsType(source, R.id.ll_title_share, "field 'mShare'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmpty = null;
    target.titleName = null;
    target.mBack = null;
    target.mShare = null;

    this.target = null;
  }
}
