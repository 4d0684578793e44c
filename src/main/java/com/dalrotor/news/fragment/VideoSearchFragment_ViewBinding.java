/*
 * Fills the fragment's view fields from the inflated layout by id and clears them again on unbind.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

/**
 * Holds the target so that unbind can clear the same fields the constructor filled.
 */
public class VideoSearchFragment_ViewBinding<T extends VideoSearchFragment> implements Unbinder {
  protected T target;

  @UiThread
  public VideoSearchFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the id to exist with the given type; the quoted field name is used to
    // describe a missing or mismatched view.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.iv_videosearch_back, "field 'mBack'", ImageView.class);
    target.mCalendar = Utils.findRequiredViewAsType(source, R.id.iv_videosearch_time, "field 'mCalendar'", ImageView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et_videosearch_search, "field 'mEditText'", EditText.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.tv_videosearch_search, "field 'mSearch'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.videosearch_swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.videosearch_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmpty'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'content'", LinearLayout.class);
    target.lwebview = Utils.findRequiredViewAsType(source, R.id.ll_webview, "field 'lwebview'", LinearLayout.class);
    target.cancaler = Utils.findRequiredViewAsType(source, R.id.cancler, "field 'cancaler'", FrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'title'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field stops the fragment from holding views after they are torn down.
    target.mBack = null;
    target.mCalendar = null;
    target.mEditText = null;
    target.mSearch = null;
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmpty = null;
    target.content = null;
    target.lwebview = null;
    target.cancaler = null;
    target.title = null;

    this.target = null;
  }
}
