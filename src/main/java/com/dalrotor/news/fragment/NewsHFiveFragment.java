/*
 * Loads one column's list page in a WebView, with the optional keyword encoded into its address.
 * Page scripts get a bridge named appWebView. Through it the page reports its load result, which
 * switches between the page and the failure panel, and hands over an article's id, title and
 * description. These are packed into an ArticleNewsBean and sent to NewsDetailsActivity under the
 * extra "data". Link clicks go through AppUtils.openOutside, and the retry button reloads the same
 * address.
 */
package com.dalrotor.news.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.untils.AppUtils;

/**
 * The page of a news tab of type 0 (H5): the column's page of the news site in a WebView, with the
 * keyword when it is shown among search results. The page reports its load result through
 * checkLoadStatus, as the detail pages do, and opens an article through getListId.
 */
public class NewsHFiveFragment extends Fragment {
    private static final String ARG_POSITION = "param1";
    private static final String ARG_COLUMN_ID = "param2";
    private static final String ARG_KEYWORD = "param3";
    private static final String ARG_TYPE = "param4";
    /**
     * Column whose list page is loaded.
     */
    private int mColumnId;
    /**
     * Search keyword, passed into the page address.
     */
    private String mKeyword;
    /**
     * Kept in a field so retry reloads exactly the first address.
     */
    private String url;
    @BindView(R.id.wb_newshfive_jh)
    WebView mWebView;
    @BindView(R.id.ll_newshfive_webview)
    LinearLayout lWebview;
    @BindView(R.id.ll_load)
    LinearLayout load;
    @BindView(R.id.tv_load_text)
    TextView text;
    @BindView(R.id.tv_load_two)
    TextView tv_load;
    private Unbinder mButterBind;

    public NewsHFiveFragment() {
        // Required empty public constructor
    }

    /**
     * Same arguments as the other tab pages: page number, column id, keyword and mode.
     */
    public static NewsHFiveFragment newInstance(int position, int columnId, String keyword, String type) {
        NewsHFiveFragment fragment = new NewsHFiveFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_COLUMN_ID, columnId);
        args.putString(ARG_KEYWORD, keyword);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newshfive, container, false);
        mButterBind = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the column id stays 0 and the keyword null.
        if (getArguments() != null) {
            mColumnId = getArguments().getInt(ARG_COLUMN_ID);
            mKeyword = getArguments().getString(ARG_KEYWORD);
        }
        // Uri.encode escapes the keyword for the query; for example, column 7 with keyword "a b"
        // gives id=7&keyword=a%20b.
        url = "http://news.example/column/list?id=" + mColumnId + "&keyword=" + Uri.encode(mKeyword) + "&version=1&source=app";
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be on for the page's appWebView calls to run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "appWebView");
        // Only link handling is overridden; the load state comes from the page's own
        // checkLoadStatus call, not from WebViewClient callbacks.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return AppUtils.openOutside(view, url);
            }
        });
        mWebView.loadUrl(url);
        // Retry reloads url but leaves the failure panel up until the page reports status 0.
        tv_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl(url);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mButterBind.unbind();
    }

    /**
     * WebView calls these methods on a background thread, not the UI thread.
     */
    public class JavaScriptInterface {

        /**
         * 0 shows the page; any other status shows the failure text and the retry button.
         */
        @JavascriptInterface
        public void checkLoadStatus(final int status) {
            // Posting runs the visibility changes on the UI thread, where views may be touched.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (status == 0) {
                        lWebview.setVisibility(View.VISIBLE);
                        load.setVisibility(View.GONE);
                    } else {
                        lWebview.setVisibility(View.GONE);
                        load.setVisibility(View.VISIBLE);
                        text.setText("加载失败");
                        tv_load.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void getListId(int article_id, String article_title, String article_desc) {
            ArticleNewsBean articleNewsBean = new ArticleNewsBean();
            articleNewsBean.setTitle(article_title);
            articleNewsBean.setArticle_id(article_id);
            articleNewsBean.setDescription(article_desc);
            Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
            // putExtra accepts the bean only as a Serializable or Parcelable; NewsDetailsActivity
            // reads it back under the name data.
            intent.putExtra("data", articleNewsBean);
            startActivity(intent);
        }
    }
}
