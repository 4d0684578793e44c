/*
 * Binds the radio group, both radio buttons, the pager and the title bar of ReadPaperFragment's
 * layout by id; unbind nulls those five fields and the target. The lookups throw if an id is
 * missing or its view has another type. Calling unbind twice throws because the target is already
 * null.
 */
package com.dalrotor.news.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrotor.news.R;

public class ReadPaperFragment_ViewBinding<T extends ReadPaperFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ReadPaperFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mChinasyPaper = Utils.findRequiredViewAsType(source, R.id.rb_china, "field 'mChinasyPaper'", RadioButton.class);
        target.mJHshPaper = Utils.findRequiredViewAsType(source, R.id.rb_jh, "field 'mJHshPaper'", RadioButton.class);
        target.mRadiogroup = Utils.findRequiredViewAsType(source, R.id.news_radiogroup, "field 'mRadiogroup'", RadioGroup.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'title'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mChinasyPaper = null;
        target.mJHshPaper = null;
        target.mRadiogroup = null;
        target.mViewPager = null;
        target.title = null;

        // Clearing target last makes any later unbind fail on the null check above.
        this.target = null;
    }
}
