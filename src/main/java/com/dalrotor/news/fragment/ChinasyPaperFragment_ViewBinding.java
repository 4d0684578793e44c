/*
 * Binds five views of ChinasyPaperFragment's layout to its fields: a WebView, two LinearLayouts
 * and two TextViews. Each lookup is by id and fails if the view is missing or has another type.
 * unbind sets all five fields to null and throws IllegalStateException if it is called a second
 * time.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class ChinasyPaperFragment_ViewBinding<T extends ChinasyPaperFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ChinasyPaperFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Maps layout id wb_news_china to mWebView; the lines that follow pair each remaining id with
    // its field in the same way.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_news_china, "field 'mWebView'", WebView.class);
    target.lWebview = Utils.findRequiredViewAsType(source, R.id.ll_china_webview, "field 'lWebview'", LinearLayout.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.ll_load, "field 'load'", LinearLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.tv_load_text, "field 'text'", TextView.class);
    target.tv_load = Utils.findRequiredViewAsType(source, R.id.tv_load_two, "field 'tv_load'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.lWebview = null;
    target.load = null;
    target.text = null;
    target.tv_load = null;

    // Dropping the target is what the null check above uses to detect a second unbind.
    this.target = null;
  }
}
