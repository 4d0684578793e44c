/*
 * Links FeeBackFragment's view fields to views in its inflated layout and clears them again. The
 * constructor looks up each id under source and casts the view to the field's type. unbind sets
 * the fields and target to null, so a second call throws.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class FeeBackFragment_ViewBinding<T extends FeeBackFragment> implements Unbinder {
  protected T target;

  @UiThread
  public FeeBackFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is not found or the view has
    // another type, so a layout mismatch shows up at bind time.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mBack'", LinearLayout.class);
    target.mShare = Utils.findRequiredViewAsType(source, R.id.ll_title_share, "field 'mShare'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'name'", TextView.class);
    target.mFeekback = Utils.findRequiredViewAsType(source, R.id.et_feek_back, "field 'mFeekback'", EditText.class);
    target.mSubmit = Utils.findRequiredViewAsType(source, R.id.tv_set_submit, "field 'mSubmit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBack = null;
    target.mShare = null;
    target.name = null;
    target.mFeekback = null;
    target.mSubmit = null;

    // Clearing target last marks this binding as used for the check above.
    this.target = null;
  }
}
