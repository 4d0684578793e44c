/*
 * Connects BrowseHistoryFragment's six view fields to the views of its inflated layout, and
 * releases them again later. The constructor finds each view by id with findRequiredViewAsType,
 * which throws if a view is missing or has another type. unbind sets every field, and then its own
 * target, to null.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class BrowseHistoryFragment_ViewBinding<T extends BrowseHistoryFragment> implements Unbinder {
  protected T target;

  @UiThread
  public BrowseHistoryFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The string argument names the field in the exception message, so a layout that lacks
    // browse_recyclerView fails with a clear error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.browse_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmpty'", TextView.class);
    target.ll_back = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'll_back'", LinearLayout.class);
    target.iShare = Utils.findRequiredViewAsType(source, R.id.iv_title_image, "field 'iShare'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'name'", TextView.class);
    target.mCancle = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'mCancle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mEmpty = null;
    target.ll_back = null;
    target.iShare = null;
    target.name = null;
    target.mCancle = null;

    // Clearing the target marks this binding as released; the check at the start of unbind depends
    // on it.
    this.target = null;
  }
}
