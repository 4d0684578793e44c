/*
 * Binds the news fragment's tab strip, pager, search box and message icon into its fields by id,
 * and clears all four on unbind so the fragment holds no views once they are gone.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class NewsFragment_ViewBinding<T extends NewsFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NewsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is of another type, naming the field; the
    // four fields are bound in layout order and cleared in the same order.
    target.mIndexTabLayout = Utils.findRequiredViewAsType(source, R.id.ty_advice, "field 'mIndexTabLayout'", TabLayout.class);
    target.mIndexPager = Utils.findRequiredViewAsType(source, R.id.vp_news, "field 'mIndexPager'", ViewPager.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.et_news_search, "field 'mSearch'", EditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.iv_news_message, "field 'message'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIndexTabLayout = null;
    target.mIndexPager = null;
    target.mSearch = null;
    target.message = null;

    this.target = null;
  }
}
