/*
 * Shows the page at the url argument in a WebView with JavaScript and DOM storage turned on, then
 * passes that WebView to the host. The url is read from the arguments only when the view is
 * created. postView runs right after loadUrl is called, not after the page finishes.
 */
package com.dalrotor.news.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrotor.news.R;

/**
 * 投稿: the contribution page at url in a WebView whose links open inside it, so the host's Back can
 * walk its history. The host gets the WebView through CallBackListener.postView. data is the user's
 * data the host was started with, kept with the arguments.
 */
public class AddSubmissionFragment extends Fragment {
    /**
     * param1 holds data and param2 holds the url; only param2 is read in this class.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private CallBackListener mCallBackListener;

    public static AddSubmissionFragment newInstance(String data, String url) {
        AddSubmissionFragment fragment = new AddSubmissionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, data);
        args.putString(ARG_PARAM2, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is not checked, so a host that does not implement CallBackListener throws a
        // ClassCastException here.
        mCallBackListener = (CallBackListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_submission, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webView = (WebView) view.findViewById(R.id.wb_add_submission);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every clicked link itself instead of
                // handing it to another app.
                return false;
            }
        });
        webView.loadUrl(getArguments().getString(ARG_PARAM2));
        // This runs in onViewCreated, so the host receives a new WebView each time the fragment's
        // view is recreated.
        mCallBackListener.postView(webView);
    }

    public interface CallBackListener {
        void postView(WebView webView);
    }
}
