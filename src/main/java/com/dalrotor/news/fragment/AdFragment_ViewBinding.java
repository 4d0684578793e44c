/*
 * Connects the view fields of an AdFragment to the views of its layout and disconnects them again.
 * The constructor looks each view up by id under the given root and stores it in the target.
 * unbind clears those same fields and the stored target, so each binding can be undone only once.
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

public class AdFragment_ViewBinding<T extends AdFragment> implements Unbinder {
    protected T target;

    @UiThread
    public AdFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the id is not found under source or the view is not of the requested class;
        // the quoted text names the field in that error.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_ad, "field 'mWebView'", WebView.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mBack'", LinearLayout.class);
        target.lWebview = Utils.findRequiredViewAsType(source, R.id.ll_webview, "field 'lWebview'", LinearLayout.class);
        target.load = Utils.findRequiredViewAsType(source, R.id.ll_load, "field 'load'", LinearLayout.class);
        target.text = Utils.findRequiredViewAsType(source, R.id.tv_load_text, "field 'text'", TextView.class);
        target.tv_load = Utils.findRequiredViewAsType(source, R.id.tv_load_two, "field 'tv_load'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws rather than clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWebView = null;
        target.mBack = null;
        target.lWebview = null;
        target.load = null;
        target.text = null;
        target.tv_load = null;

        this.target = null;
    }
}
