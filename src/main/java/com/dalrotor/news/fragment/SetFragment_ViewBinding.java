/*
 * Connects a SetFragment to its inflated layout and undoes that connection on unbind. The
 * constructor looks up each view by id, stores five of them into the fragment's fields and wires
 * four rows to the fragment's click methods. Each lookup throws, naming the field or method, if
 * the layout lacks the id, so layout ids and fragment members must change together.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class SetFragment_ViewBinding<T extends SetFragment> implements Unbinder {
  protected T target;

  /**
   * The four clickable rows are kept so that unbind can remove their listeners.
   */
  private View textSizeView;

  private View clearView;

  private View feebackView;

  private View aboutView;

  @UiThread
  public SetFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mBack'", LinearLayout.class);
    target.mShare = Utils.findRequiredViewAsType(source, R.id.ll_title_share, "field 'mShare'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_title_name, "field 'name'", TextView.class);
    target.textSize = Utils.findRequiredViewAsType(source, R.id.tv_set_textsize, "field 'textSize'", TextView.class);
    target.cacheSize = Utils.findRequiredViewAsType(source, R.id.tv_set_size, "field 'cacheSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rr_set_textsize, "method 'textSizeOnClick'");
    textSizeView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a rapid double tap opens one dialog rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.textSizeOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rr_set_clear, "method 'clearOnClick'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rr_set_feeback, "method 'feebackOnClick'");
    feebackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feebackOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rr_set_about, "method 'aboutOnClick'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields and listeners drops every reference from the fragment and this binder to
    // the view tree.
    target.mBack = null;
    target.mShare = null;
    target.name = null;
    target.textSize = null;
    target.cacheSize = null;

    textSizeView.setOnClickListener(null);
    textSizeView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    feebackView.setOnClickListener(null);
    feebackView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;

    this.target = null;
  }
}
