/*
 * Shows a page whose address comes from the arguments, in a WebView under a title bar with the
 * share button hidden. The load state comes from WebViewClient callbacks rather than a script
 * bridge. An error shows the failure panel with retry, and a finished load shows the page only
 * when retry is not visible. The retry button resets the panel to its loading text before
 * reloading, which lets the next onPageFinished reveal the page.
 */
package com.dalrotor.news.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;

/**
 * 服务详情: the service's page in a WebView under the title bar, with the loading panel and a retry
 * when the page fails to load.
 */
public class ServiceDetailsFragment extends Fragment {
    /**
     * Key for the page address.
     */
    private static final String ARG_PARAM1 = "param1";
    @BindView(R.id.wb_servicedetails_jh)
    WebView mWebView;
    @BindView(R.id.ll_servicedetails_webview)
    LinearLayout lWebview;
    @BindView(R.id.ll_load)
    LinearLayout load;
    @BindView(R.id.tv_load_text)
    TextView text;
    @BindView(R.id.tv_load_two)
    TextView tv_load;
    @BindView(R.id.tv_title_name)
    TextView titleName;
    @BindView(R.id.ll_back)
    LinearLayout mBack;
    @BindView(R.id.ll_title_share)
    LinearLayout mShare;
    private Unbinder mButterBind;
    /**
     * Address loaded at start and on every retry.
     */
    private String url;

    public ServiceDetailsFragment() {
        // Required empty public constructor
    }

    public static ServiceDetailsFragment newInstance(String url) {
        ServiceDetailsFragment fragment = new ServiceDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_details, container, false);
        mButterBind = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(ARG_PARAM1);
        }
        titleName.setText("服务");
        mShare.setVisibility(View.GONE);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            // onPageFinished also runs after a failed load, so the retry button's visibility is
            // what tells the two cases apart.
            @Override
            public void onPageFinished(WebView view, String url) {
                // A failed load keeps its retry panel.
                if (tv_load.getVisibility() != View.VISIBLE) {
                    lWebview.setVisibility(View.VISIBLE);
                    load.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the failure text and retry; onPageFinished then leaves this state in
                // place.
                lWebview.setVisibility(View.GONE);
                load.setVisibility(View.VISIBLE);
                text.setText("加载失败");
                tv_load.setVisibility(View.VISIBLE);
            }
        });
        mWebView.loadUrl(url);
        tv_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding retry first matters: onPageFinished reveals the page only when retry is
                // not visible, so leaving it visible would keep the panel up after a good reload.
                text.setText("加载中...");
                tv_load.setVisibility(View.GONE);
                mWebView.loadUrl(url);
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views once the view is gone.
        mButterBind.unbind();
    }
}
