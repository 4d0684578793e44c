/*
 * Fills TopicFragment's five bound view fields by resource id from the inflated view and clears
 * them again in unbind. ButterKnife.bind creates it, and each instance can be unbound once.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class TopicFragment_ViewBinding<T extends TopicFragment> implements Unbinder {
  protected T target;

  @UiThread
  public TopicFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted field name appears in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.iv_topic_back, "field 'mBack'", ImageView.class);
    target.mRefush = Utils.findRequiredViewAsType(source, R.id.iv_topic_refush, "field 'mRefush'", ImageView.class);
    target.mShare = Utils.findRequiredViewAsType(source, R.id.iv_topic_share, "field 'mShare'", ImageView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mBack = null;
    target.mRefush = null;
    target.mShare = null;
    target.mEmpty = null;

    this.target = null;
  }
}
