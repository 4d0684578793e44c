/*
 * Binds NewsHFiveFragment's view fields to views in its inflated layout under ButterKnife's
 * Unbinder contract. The constructor looks up each view by id, checks its type and assigns it to
 * the target, and unbind clears those same fields. The binding keeps its target until unbind, and
 * unbind can succeed only once.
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

public class NewsHFiveFragment_ViewBinding<T extends NewsHFiveFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewsHFiveFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_newshfive_jh, "field 'mWebView'", WebView.class);
    target.lWebview = Utils.findRequiredViewAsType(source, R.id.ll_newshfive_webview, "field 'lWebview'", LinearLayout.class);
    target.load=Utils.findRequiredViewAsType(source,R.id.ll_load,"field 'load'", LinearLayout.class);
    target.text=Utils.findRequiredViewAsType(source,R.id.tv_load_text,"field 'text'",TextView.class);
    target.tv_load=Utils.findRequiredViewAsType(source,R.id.tv_load_two,"field 'tv_load'",TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.lWebview = null;
    target.load=null;
    target.text=null;
    target.tv_load=null;

    // Dropping the target marks the binding as cleared for the check above.
    this.target = null;
  }
}
