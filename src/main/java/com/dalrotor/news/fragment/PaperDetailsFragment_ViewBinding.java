/*
 * Binds the views of PaperDetailsFragment's layout to its package-visible fields and can clear
 * them again. The constructor fills each field from the given source view. unbind sets the same
 * eleven fields back to null and drops the target, so a binding can be undone once; a second
 * unbind throws.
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

public class PaperDetailsFragment_ViewBinding<T extends PaperDetailsFragment> implements Unbinder {
    /**
     * Held only between construction and unbind; a null value marks the binding as cleared.
     */
    protected T target;

    @UiThread
    public PaperDetailsFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup finds the view by id under source and casts it to the given class. The
        // quoted field name appears in the error raised when the id is missing or the view has
        // another type, so a layout lacking any of these ids fails here rather than later.
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_news_details, "field 'mWebView'", WebView.class);
        target.lWebview = Utils.findRequiredViewAsType(source, R.id.ll_details_webview, "field 'lWebview'", LinearLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.ll_paperdetails_title, "field 'title'", RelativeLayout.class);
        target.load = Utils.findRequiredViewAsType(source, R.id.ll_load, "field 'load'", LinearLayout.class);
        target.text = Utils.findRequiredViewAsType(source, R.id.tv_load_text, "field 'text'", TextView.class);
        target.tv_load = Utils.findRequiredViewAsType(source, R.id.tv_load_two, "field 'tv_load'", TextView.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.iv_paperdetails_back, "field 'mBack'", ImageView.class);
        target.mShare = Utils.findRequiredViewAsType(source, R.id.iv_paperdetails_share, "field 'mShare'", ImageView.class);
        target.mLike = Utils.findRequiredViewAsType(source, R.id.iv_paperdetails_like, "field 'mLike'", ImageView.class);
        target.mComment = Utils.findRequiredViewAsType(source, R.id.et_paperdetails_comment, "field 'mComment'", EditText.class);
        target.commentNum = Utils.findRequiredViewAsType(source, R.id.tv_paperdetails_commentnum, "field 'commentNum'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a double unbind: the second call finds target null and throws instead of
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWebView = null;
        target.lWebview = null;
        target.title = null;
        target.load = null;
        target.text = null;
        target.tv_load = null;
        target.mBack = null;
        target.mShare = null;
        target.mLike = null;
        target.mComment = null;
        target.commentNum = null;

        this.target = null;
    }
}
