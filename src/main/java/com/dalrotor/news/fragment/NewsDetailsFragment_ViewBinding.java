/*
 * Implements ButterKnife's Unbinder for NewsDetailsFragment: the constructor looks up the thirteen
 * views the fragment uses (the article WebView, back, like and share icons, comment field and
 * count, and the loading and content layouts) and assigns them to its fields, and unbind sets
 * every one of them back to null.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class NewsDetailsFragment_ViewBinding<T extends NewsDetailsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewsDetailsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view has a different type, so
    // a layout change that drops one of these views fails at bind time.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_newsdetails_articl, "field 'mWebView'", WebView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.iv_newsdetails_back, "field 'mBack'", ImageView.class);
    target.mLike = Utils.findRequiredViewAsType(source, R.id.iv_newsdetails_like, "field 'mLike'", ImageView.class);
    target.mShare = Utils.findRequiredViewAsType(source, R.id.iv_newsdetails_share, "field 'mShare'", ImageView.class);
    target.lWebview = Utils.findRequiredViewAsType(source, R.id.ll_webview, "field 'lWebview'", LinearLayout.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.ll_load, "field 'load'", LinearLayout.class);
    target.wComment = Utils.findRequiredViewAsType(source, R.id.rr_comment, "field 'wComment'", RelativeLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.tv_load_text, "field 'text'", TextView.class);
    target.tv_load = Utils.findRequiredViewAsType(source, R.id.tv_load_two, "field 'tv_load'", TextView.class);
    target.mComment = Utils.findRequiredViewAsType(source, R.id.et_newsdetails_comment, "field 'mComment'", EditText.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'content'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.ll_newsdetails_title, "field 'title'", RelativeLayout.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.tv_comment_num, "field 'num'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each bound field is nulled so the fragment holds no views from the destroyed layout.
    target.mWebView = null;
    target.mBack = null;
    target.mLike = null;
    target.mShare = null;
    target.lWebview = null;
    target.load = null;
    target.wComment = null;
    target.text = null;
    target.tv_load = null;
    target.mComment = null;
    target.content = null;
    target.title = null;
    target.num = null;

    this.target = null;
  }
}
