/*
 * Fills and clears the view fields of AddHappyLifeFragment. The constructor finds each view by id
 * in source, checks its type and writes it into the target's field. unbind sets those fields to
 * null, drops the target, and may run only once.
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

public class AddHappyLifeFragment_ViewBinding<T extends AddHappyLifeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AddHappyLifeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with the id or the view is not of the
    // given class. The quoted field name appears in that error.
    target.mTitleName = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'mTitleName'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mBack'", LinearLayout.class);
    target.mPublish = Utils.findRequiredViewAsType(source, R.id.ll_title_share, "field 'mPublish'", LinearLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_title_image, "field 'mImageView'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'mTextView'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.et_addhappylife_content, "field 'mContent'", EditText.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.gv_addhappylife_image, "field 'image'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reading target into a local first lets this null check catch a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleName = null;
    target.mBack = null;
    target.mPublish = null;
    target.mImageView = null;
    target.mTextView = null;
    target.mContent = null;
    target.image = null;

    this.target = null;
  }
}
