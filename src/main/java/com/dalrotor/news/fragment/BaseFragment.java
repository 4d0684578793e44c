package com.dalrotor.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the pages in the tab pagers. The pager tells each page whether the user sees it;
 * isVisible keeps that, and Loading() runs each time the page becomes visible, so a page that
 * has not loaded yet fetches its data then.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * True while the pager shows this page.
     */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            Loading();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    /**
     * Builds the page's view, unless the subclass inflates it in onCreateView itself.
     */
    abstract View initView();

    /**
     * Called when the page becomes visible.
     */
    protected abstract void Loading();
}
