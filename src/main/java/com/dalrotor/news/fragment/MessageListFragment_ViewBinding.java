/*
 * Binds the five views MessageListFragment uses, looking each up by id in the given root view and
 * casting it to the field's type; unbind clears those fields again.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class MessageListFragment_ViewBinding<T extends MessageListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MessageListFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, so a
    // layout mismatch fails here instead of leaving a null field.
    target.mnews = Utils.findRequiredViewAsType(source, R.id.rb_mnews, "field 'mnews'", RadioButton.class);
    target.mComment = Utils.findRequiredViewAsType(source, R.id.rb_mcomment, "field 'mComment'", RadioButton.class);
    target.mRadiogroup = Utils.findRequiredViewAsType(source, R.id.message_radiogroup, "field 'mRadiogroup'", RadioGroup.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mnews = null;
    target.mComment = null;
    target.mRadiogroup = null;
    target.mViewPager = null;
    target.mBack = null;

    this.target = null;
  }
}
