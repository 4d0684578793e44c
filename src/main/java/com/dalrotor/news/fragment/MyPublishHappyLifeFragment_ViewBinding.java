/*
 * Connects a MyPublishHappyLifeFragment to six views of its inflated layout and later disconnects
 * it. The constructor assigns each view found under source to the matching field of target. unbind
 * nulls the same fields and drops target, so each binding can be cleared only once. The fragment's
 * onViewCreated uses all six fields, so this constructor has to run before it.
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

public class MyPublishHappyLifeFragment_ViewBinding<T extends MyPublishHappyLifeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MyPublishHappyLifeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing under source or the view has another
    // type, naming the field in the message.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mypublish_swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mypublish_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmpty'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mBack'", LinearLayout.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'titleName'", TextView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.ll_title_share, "field 'share'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmpty = null;
    target.mBack = null;
    target.titleName = null;
    target.share = null;

    this.target = null;
  }
}
