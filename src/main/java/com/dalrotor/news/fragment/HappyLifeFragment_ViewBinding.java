/*
 * Binds HappyLifeFragment's header, search, list, refresh, empty-message and publish views by id
 * in the constructor, and clears them in unbind. Calling unbind a second time throws.
 * HappyLifeFragment reaches this class through ButterKnife.bind in onCreateView.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class HappyLifeFragment_ViewBinding<T extends HappyLifeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public HappyLifeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each field is looked up in the inflated fragment layout; a missing id or a view of the wrong
    // type fails the lookup with the field's name.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.life_swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.life_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmpty'", TextView.class);
    target.mPublish = Utils.findRequiredViewAsType(source, R.id.fa_happlife_publish, "field 'mPublish'", FloatingActionButton.class);
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.et_happylife_search, "field 'edSearch'", EditText.class);
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.tv_happylife_search, "field 'mSearch'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'title'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of unbind, so a second call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mEmpty = null;
    target.mPublish = null;
    target.edSearch = null;
    target.mSearch = null;
    target.title = null;

    this.target = null;
  }
}
