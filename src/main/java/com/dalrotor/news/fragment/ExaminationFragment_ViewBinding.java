/*
 * Finds the approval screen's tab layout, pager, title text, back button and share button by id
 * and stores them in ExaminationFragment's fields; unbind sets those fields and the target back to
 * null. A missing id or a wrong view class makes the lookup fail. A second unbind throws
 * IllegalStateException, because the target is already null.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class ExaminationFragment_ViewBinding<T extends ExaminationFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ExaminationFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.ty_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_mypraise, "field 'mViewPager'", ViewPager.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'titleName'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mBack'", LinearLayout.class);
    target.mShare = Utils.findRequiredViewAsType(source, R.id.ll_title_share, "field 'mShare'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is null only after an earlier unbind, so this check makes unbind work only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;
    target.titleName = null;
    target.mBack = null;
    target.mShare = null;

    this.target = null;
  }
}
