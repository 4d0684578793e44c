/*
 * Looks up the four share containers in the sheet's layout and stores them in the ShareBottomSheet
 * fields, throwing if any id is missing; unbind clears them again. No listeners are set here,
 * because the sheet attaches its own in onViewCreated.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class ShareBottomSheet_ViewBinding<T extends ShareBottomSheet> implements Unbinder {
  protected T target;

  @UiThread
  public ShareBottomSheet_ViewBinding(T target, View source) {
    this.target = target;

    target.mShare1Container = Utils.findRequiredViewAsType(source, R.id.share1_container, "field 'mShare1Container'", ViewGroup.class);
    target.mShare2Container = Utils.findRequiredViewAsType(source, R.id.share2_container, "field 'mShare2Container'", ViewGroup.class);
    target.mShare3Container = Utils.findRequiredViewAsType(source, R.id.share3_container, "field 'mShare3Container'", ViewGroup.class);
    target.mShare4Container = Utils.findRequiredViewAsType(source, R.id.share4_container, "field 'mShare4Container'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mShare1Container = null;
    target.mShare2Container = null;
    target.mShare3Container = null;
    target.mShare4Container = null;

    this.target = null;
  }
}
