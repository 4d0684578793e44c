/*
 * Fills eight view fields of VideoLoopPlayFragment (a WebView, a RecyclerView, two layouts, two
 * images and two text views) by resource id from the inflated view, and unbind sets them all back
 * to null. A second unbind throws because the target reference has already been cleared.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class VideoLoopPlayFragment_ViewBinding<T extends VideoLoopPlayFragment> implements Unbinder {
  protected T target;

  @UiThread
  public VideoLoopPlayFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the id to be present and the view to be of the given class; otherwise
    // binding throws and names the field.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_loopplay, "field 'mWebView'", WebView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_loopplay, "field 'mRecyclerView'", RecyclerView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'content'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.ll_loopplay_title, "field 'title'", RelativeLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.iv_loopplay_back, "field 'back'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.iv_loopplay_share, "field 'share'", ImageView.class);
    target.playAll = Utils.findRequiredViewAsType(source, R.id.tv_loopplay_all, "field 'playAll'", TextView.class);
    // The line field is looked up as a TextView, so the view with id v_line must be one.
    target.line = Utils.findRequiredViewAsType(source, R.id.v_line, "field 'line'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target becomes null at the end of the first unbind, so calling it again throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.mRecyclerView = null;
    target.content = null;
    target.title = null;
    target.back = null;
    target.share = null;
    target.playAll = null;
    target.line = null;

    this.target = null;
  }
}
