/*
 * Connects WelcomeFragment's ad image and progress button fields to views found by id, and nulls
 * them again on unbind.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;
import com.dalrotor.news.untils.ProgressBarButton;

public class WelcomeFragment_ViewBinding<T extends WelcomeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public WelcomeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type.
    target.mAd = Utils.findRequiredViewAsType(source, R.id.iv_ad, "field 'mAd'", ImageView.class);
    target.mProgressBarButton = Utils.findRequiredViewAsType(source, R.id.bt_pb_tg, "field 'mProgressBarButton'", ProgressBarButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAd = null;
    target.mProgressBarButton = null;

    this.target = null;
  }
}
