/*
 * Attaches a ServiceDetailsFragment to its layout. The constructor resolves eight views by id from
 * source (one WebView, four LinearLayouts and three TextViews) and assigns each to a fragment
 * field; unbind clears them again. Any id that is absent or holds a view of another type aborts
 * binding with an exception that names the field.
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

public class ServiceDetailsFragment_ViewBinding<T extends ServiceDetailsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ServiceDetailsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_servicedetails_jh, "field 'mWebView'", WebView.class);
    target.lWebview = Utils.findRequiredViewAsType(source, R.id.ll_servicedetails_webview, "field 'lWebview'", LinearLayout.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.ll_load, "field 'load'", LinearLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.tv_load_text, "field 'text'", TextView.class);
    target.tv_load = Utils.findRequiredViewAsType(source, R.id.tv_load_two, "field 'tv_load'", TextView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'titleName'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mBack'", LinearLayout.class);
    target.mShare = Utils.findRequiredViewAsType(source, R.id.ll_title_share, "field 'mShare'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guard against a double unbind: target becomes null at the end of the first call, so a later
    // call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mWebView = null;
    target.lWebview = null;
    target.load = null;
    target.text = null;
    target.tv_load = null;
    target.titleName = null;
    target.mBack = null;
    target.mShare = null;

    this.target = null;
  }
}
