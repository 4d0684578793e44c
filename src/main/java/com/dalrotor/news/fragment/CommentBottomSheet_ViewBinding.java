/*
 * Binds CommentBottomSheet's close and send ImageViews and its comment EditText by id, and each
 * lookup fails if the view is missing or has another type. unbind sets the three fields to null
 * and throws IllegalStateException if it is called twice.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class CommentBottomSheet_ViewBinding<T extends CommentBottomSheet> implements Unbinder {
  protected T target;

  @UiThread
  public CommentBottomSheet_ViewBinding(T target, View source) {
    this.target = target;

    target.close = Utils.findRequiredViewAsType(source, R.id.iv_comment_close, "field 'close'", ImageView.class);
    target.send = Utils.findRequiredViewAsType(source, R.id.iv_comment_send, "field 'send'", ImageView.class);
    // The comment field must be an EditText in the layout; any other type makes this lookup throw.
    target.coment = Utils.findRequiredViewAsType(source, R.id.tv_comment_coment, "field 'coment'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.close = null;
    target.send = null;
    target.coment = null;

    // Clearing the target marks the binding as released, which the null check above relies on.
    this.target = null;
  }
}
