/*
 * Stores eight views of ExaminationDeatilsFragment in its fields, each found by id: a WebView and
 * its LinearLayout container, a loading area with two texts, and the title bar's back, title and
 * share views. unbind sets all eight back to null, then the target. Calling unbind twice throws
 * IllegalStateException, since the target is already cleared.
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

public class ExaminationDeatilsFragment_ViewBinding<T extends ExaminationDeatilsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ExaminationDeatilsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup needs the id to exist in the inflated layout with the given class; otherwise
    // binding fails for the whole fragment before any field is used.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_examination_details_webview, "field 'mWebView'", WebView.class);
    target.lWebview = Utils.findRequiredViewAsType(source, R.id.ll_webview, "field 'lWebview'", LinearLayout.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.ll_load, "field 'load'", LinearLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.tv_load_text, "field 'text'", TextView.class);
    target.tv_load = Utils.findRequiredViewAsType(source, R.id.tv_load_two, "field 'tv_load'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mBack'", LinearLayout.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'titleName'", TextView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.ll_title_share, "field 'share'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWebView = null;
    target.lWebview = null;
    target.load = null;
    target.text = null;
    target.tv_load = null;
    target.mBack = null;
    target.titleName = null;
    target.share = null;

    this.target = null;
  }
}
