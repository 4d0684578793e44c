/*
 * Looks up each @BindView field of a SubmissionFragment in the inflated view by its id, checks its
 * type and assigns it, then clears every field again on unbind. findRequiredViewAsType throws when
 * an id isn't in the layout or the view has another type, so such a layout change fails at
 * onCreateView.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class SubmissionFragment_ViewBinding<T extends SubmissionFragment> implements Unbinder {
  /**
   * Becomes null once unbind runs, which is how a second unbind is detected.
   */
  protected T target;

  @UiThread
  public SubmissionFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.addhappylife_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mBack'", LinearLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_title_image, "field 'mImageView'", ImageView.class);
    target.mTitleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'mTitleName'", TextView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'mTextView'", TextView.class);
    target.mPublish = Utils.findRequiredViewAsType(source, R.id.ll_title_share, "field 'mPublish'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.et_addhappylife_title, "field 'title'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mBack = null;
    target.mImageView = null;
    target.mTitleName = null;
    target.mTextView = null;
    target.mPublish = null;
    target.title = null;

    // Cleared last, so the null check above fires on any later call.
    this.target = null;
  }
}
