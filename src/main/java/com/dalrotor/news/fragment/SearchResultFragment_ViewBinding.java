/*
 * Connects a SearchResultFragment to its layout views. The constructor looks up six views by id in
 * the source view, casts each to its expected type and stores it in the matching fragment field,
 * and unbind later sets those fields back to null. Per ButterKnife's Utils, a missing id or a view
 * of the wrong type fails at construction with an IllegalStateException naming the field.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class SearchResultFragment_ViewBinding<T extends SearchResultFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SearchResultFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mIndexTabLayout = Utils.findRequiredViewAsType(source, R.id.ty_tab, "field 'mIndexTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_search, "field 'mViewPager'", ViewPager.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mBack'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'mTitle'", TextView.class);
    target.mShare = Utils.findRequiredViewAsType(source, R.id.ll_title_share, "field 'mShare'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.result_title, "field 'title'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mIndexTabLayout = null;
    target.mViewPager = null;
    target.mBack = null;
    target.mTitle = null;
    target.mShare = null;
    target.title = null;

    this.target = null;
  }
}
