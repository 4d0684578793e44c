/*
 * Looks up each view of a JHshPaperFragment layout by id, stores it in the fragment's matching
 * field, and clears those fields when unbind is called.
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

public class JHshPaperFragment_ViewBinding<T extends JHshPaperFragment> implements Unbinder {
  protected T target;

  @UiThread
  public JHshPaperFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_news_jh, "field 'mWebView'", WebView.class);
    target.lWebview = Utils.findRequiredViewAsType(source, R.id.ll_jh_webview, "field 'lWebview'", LinearLayout.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.ll_load, "field 'load'", LinearLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.tv_load_text, "field 'text'", TextView.class);
    target.tv_load = Utils.findRequiredViewAsType(source, R.id.tv_load_two, "field 'tv_load'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.lWebview = null;
    target.load = null;
    target.text = null;
    target.tv_load = null;

    // Clearing target here is what marks the bindings as released.
    this.target = null;
  }
}
