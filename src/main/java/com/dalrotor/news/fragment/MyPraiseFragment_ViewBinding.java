/*
 * Connects a MyPraiseFragment to five views of its inflated layout and later disconnects it. The
 * constructor assigns each view found under source to the matching field of target, and unbind
 * nulls the same fields and drops target.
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

public class MyPraiseFragment_ViewBinding<T extends MyPraiseFragment> implements Unbinder {
  protected T target;

  @UiThread
  public MyPraiseFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing under source or the view has another
    // type, naming the field in the message.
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
    // target is null only after an earlier unbind, so a second call throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabLayout = null;
    target.mViewPager = null;
    target.titleName = null;
    target.mBack = null;
    target.mShare = null;

    this.target = null;
  }
}
