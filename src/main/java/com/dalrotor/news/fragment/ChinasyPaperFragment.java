/*
 * Shows a paper's index page in a WebView and opens articles in PaperDetailsActivity.
 * onViewCreated builds the page URL from getPaper(). getLayout() and getPaper() can be overridden
 * in the same package, which changes the layout and the paper code while keeping the rest of the
 * setup. Clicked links go through AppUtils.openOutside, and a load error swaps the web area for a
 * retry panel that reloads the same URL.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.PaperDetailsActivity;
import com.dalrotor.news.untils.AppUtils;

/**
 * 读报 page 0: the 中国石化报 paper in its WebView. An article the page hands to
 * appWebView.interceptLink opens in PaperDetailsActivity. JHshPaperFragment is the same page for
 * the other paper.
 */
public class ChinasyPaperFragment extends Fragment {
    @BindView(R.id.wb_news_china)
    WebView mWebView;
    @BindView(R.id.ll_china_webview)
    LinearLayout lWebview;
    @BindView(R.id.ll_load)
    LinearLayout load;
    @BindView(R.id.tv_load_text)
    TextView text;
    @BindView(R.id.tv_load_two)
    TextView tv_load;

    private Unbinder mButterBind;
    private Context mContext;
    /**
     * Built in onViewCreated and reused by the retry click.
     */
    private String mUrl;

    public static ChinasyPaperFragment newInstance() {
        return new ChinasyPaperFragment();
    }

    int getLayout() {
        return R.layout.fragment_chinasy_paper;
    }

    String getPaper() {
        return "zgshb";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(getLayout(), container, false);
        mButterBind = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getPaper() supplies only the path segment, so an override of it changes only that part
        // of the URL.
        mUrl = "http://paper.example/" + getPaper() + "/index?version=1&app=true";
        WebSettings settings = mWebView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Exposes JavaScriptInterface to page script under the name appWebView. Only methods
        // marked @JavascriptInterface, here interceptLink, can be called from the page.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "appWebView");
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                lWebview.setVisibility(View.GONE);
                load.setVisibility(View.VISIBLE);
                text.setText("加载失败");
                // The retry text is shown explicitly, since the layout may keep it hidden until an
                // error happens.
                tv_load.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When this returns true, the WebView does not load the url itself; the result of
                // AppUtils.openOutside decides which happens.
                return AppUtils.openOutside(view, url);
            }
        });
        tv_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry swaps the panels back before reloading, so a second failure shows the
                // panel again.
                load.setVisibility(View.GONE);
                lWebview.setVisibility(View.VISIBLE);
                mWebView.loadUrl(mUrl);
            }
        });
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onAttach(Context context) {
        // The context is kept for the bridge, which needs it to build its Intent when the page
        // calls interceptLink.
        mContext = context;
        super.onAttach(context);
    }

    public class JavaScriptInterface {
        /**
         * url is the article's link on the paper's site, as the paper page gives it;
         * PaperDetailsFragment completes a relative one.
         */
        @JavascriptInterface
        public void interceptLink(String url) {
            // Page script calls this on a WebView thread, not the main thread. The url goes to
            // PaperDetailsActivity unchanged, in the "url" extra.
            Intent intent = new Intent(mContext, PaperDetailsActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }
}
