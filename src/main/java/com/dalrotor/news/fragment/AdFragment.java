/*
 * Loads the url argument in a JavaScript-enabled WebView. newInstance stores the url in the
 * arguments, and onViewCreated reads it back and loads it. When loading fails, a WebViewClient
 * hides the web area and shows the load panel instead. Tapping the panel's second text brings the
 * web area back and reloads the same url, and the back area finishes the host activity.
 */
package com.dalrotor.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;

/**
 * 广告页: the splash ad's page in a WebView. A failed load shows the retry text, which loads the
 * page again.
 */
public class AdFragment extends Fragment {
    private static final String ARG_URL = "url";

    @BindView(R.id.wb_ad)
    WebView mWebView;
    @BindView(R.id.ll_back)
    LinearLayout mBack;
    @BindView(R.id.ll_webview)
    LinearLayout lWebview;
    @BindView(R.id.ll_load)
    LinearLayout load;
    @BindView(R.id.tv_load_text)
    TextView text;
    @BindView(R.id.tv_load_two)
    TextView tv_load;
    /**
     * Holds the ButterKnife binding so that onDestroyView can clear the bound view fields.
     */
    private Unbinder mButterBind;
    /**
     * Kept in a field so the retry click reloads the same url that was read in onViewCreated.
     */
    private String url;

    public AdFragment() {
    }

    public static AdFragment newInstance(String url) {
        AdFragment fragment = new AdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_ad, container, false);
        // Binding here fills the @BindView fields before onViewCreated uses them.
        mButterBind = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        url = getArguments().getString(ARG_URL);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This uses the older onReceivedError overload, the one that takes an error code.
                // The panel text is set on every call, so a repeated failure just shows the panel
                // again.
                lWebview.setVisibility(View.GONE);
                load.setVisibility(View.VISIBLE);
                text.setText("加载失败");
            }
        });
        mWebView.loadUrl(url);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity rather than just removing this fragment.
                getActivity().finish();
            }
        });
        tv_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lWebview.setVisibility(View.VISIBLE);
                load.setVisibility(View.GONE);
                mWebView.loadUrl(url);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields, which must not be used once the view is destroyed.
        mButterBind.unbind();
    }
}
