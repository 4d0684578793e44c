/*
 * Links the three views in ExaminationHappyLifeFragment's layout to its fields, then clears them
 * again. The constructor looks each one up by id in the inflated view. unbind sets the fields back
 * to null and works once per binding.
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

public class ExaminationHappyLifeFragment_ViewBinding<T extends ExaminationHappyLifeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ExaminationHappyLifeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name goes into that message.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.examination_swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.examination_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields keeps the fragment from holding views after they are released.
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmpty = null;

    this.target = null;
  }
}
