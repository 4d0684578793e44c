/*
 * Builds a review screen for one pending item. onViewCreated reads the item id, openid and type
 * from the arguments and picks the page address from the type. It then sets up a WebView whose
 * script bridge reports the load result, and loads the page. The title bar's share slot works as
 * the review button: it opens a three-button dialog, and approve or reject posts the verdict
 * through UserRepository. On success the server's text is toasted and the host activity finishes.
 * mContext is set in onAttach, and the dialog and the post both depend on it.
 */
package com.dalrotor.news.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalrotor.news.R;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.dalrotor.news.untils.AppUtils;

/**
 * <p>
 * Description: 审核详情。The pending item's page in the WebView, built as the detail screens build
 * it for the type (0 article, 1 video, 3 happy-life post); the title bar's "审核" opens approve,
 * reject or cancel, and a result closes the screen.
 * </p>
 */
public class ExaminationDeatilsFragment extends Fragment {
    /**
     * Bundle keys for id, openid, role and type, in that order; newInstance writes them and
     * onViewCreated reads them back by these names.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    @BindView(R.id.wb_examination_details_webview)
    WebView mWebView;
    @BindView(R.id.ll_webview)
    LinearLayout lWebview;
    /**
     * Panel shown in place of the page when checkLoadStatus reports a failure; tv_load inside it
     * reloads url.
     */
    @BindView(R.id.ll_load)
    LinearLayout load;
    @BindView(R.id.tv_load_text)
    TextView text;
    @BindView(R.id.tv_load_two)
    TextView tv_load;
    @BindView(R.id.ll_back)
    LinearLayout mBack;
    @BindView(R.id.tv_title_text)
    TextView titleName;
    /**
     * ll_title_share is the review trigger on this screen: a click opens the approve/reject
     * dialog.
     */
    @BindView(R.id.ll_title_share)
    LinearLayout share;
    private Unbinder mUnbinder;
    private Context mContext;
    /**
     * Item id, used both in the page address and in the posted verdict.
     */
    private int mId;
    private String mOpenid;
    /**
     * Chooses the address: 0 is an article, 1 is a video, and any other value, 3 included, is the
     * living page.
     */
    private int mType;
    /**
     * Kept in a field so the retry button reloads the same address.
     */
    private String url;

    public ExaminationDeatilsFragment() {
    }

    /**
     * id of the item, openid, role of the reviewer, type of the item (0 article, 1 video, 3 happy-life).
     */
    public static ExaminationDeatilsFragment newInstance(int id, String openid, int role, int type) {
        ExaminationDeatilsFragment fragment = new ExaminationDeatilsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, id);
        args.putString(ARG_PARAM2, openid);
        args.putInt(ARG_PARAM3, role);
        args.putInt(ARG_PARAM4, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_examination_deatils, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments mId and mType stay 0, so the article page for id 0 is loaded and
        // mOpenid stays null.
        if (getArguments() != null) {
            mId = getArguments().getInt(ARG_PARAM1);
            mOpenid = getArguments().getString(ARG_PARAM2);
            mType = getArguments().getInt(ARG_PARAM4);
        }
        titleName.setVisibility(View.VISIBLE);
        titleName.setText("审核");
        // Example: type 1 with id 42 gives the video detail address with id=42. Type 3 falls to
        // the last branch, which also passes comment=false and self=false.
        if (mType == 0) {
            url = "http://news.example/article/detail?id=" + mId + "&version=1&source=app";
        } else if (mType == 1) {
            url = "http://news.example/video/detail?id=" + mId + "&version=1&source=app";
        } else {
            url = "http://news.example/living/circle?id=" + mId + "&source=app&comment=false&self=false";
        }
        // JavaScript has to be on before the page loads, or neither the page's appWebView calls
        // nor the javascript: calls below would run.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "appWebView");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebView.loadUrl("javascript:hideTar('')");
                if (AppUtils.isAppPage(url)) {
                    mWebView.loadUrl("javascript:getUserToken('" + mOpenid + "')");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // AppUtils.openOutside decides how the link is handled; returning true stops this
                // WebView from loading it itself.
                return AppUtils.openOutside(view, url);
            }
        });
        mWebView.loadUrl(url);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Retry reloads the same address, and the failure panel stays until the page calls
        // checkLoadStatus(0).
        tv_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl(url);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postExamination();
            }
        });
    }

    /**
     * Approve (1), reject (-1) or cancel, as the comment review does.
     */
    private void postExamination() {
        // setContentView comes after show(): showing the dialog builds the AlertDialog's own
        // content, which would otherwise replace the custom layout.
        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
        dlg.show();
        Window window = dlg.getWindow();
        View view = View.inflate(mContext, R.layout.dialog_examination, null);
        view.findViewById(R.id.tv_examination_tg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 approves. The dialog closes at once, while the request is still under way.
                postExaminationData(1);
                dlg.dismiss();
            }
        });
        view.findViewById(R.id.tv_examination_jj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 rejects; cancel below only closes the dialog and posts nothing.
                postExaminationData(-1);
                dlg.dismiss();
            }
        });
        view.findViewById(R.id.tv_examination_qx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        window.setContentView(view);
    }

    private void postExaminationData(int pending) {
        UserRepository userRepository = UserRepository.getInstance(UserRemoteDataSource.getInstance(mContext));
        userRepository.postExaminationData(mId, pending, new UserDataSource.DelectHappyLifeDataCallback() {
            @Override
            public void getSuccess(String result) {
                // The result can arrive after the fragment has left its activity; without this
                // check finish() would be called on null.
                if (getActivity() == null) return;
                Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }

            @Override
            public void getFailed(String err) {
                // A failure only shows the error text, so the screen stays open and the review
                // button can be used again.
                Toast.makeText(mContext, err, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        // Kept for the dialog, the toasts and the repository lookup, none of which take the
        // context from elsewhere.
        mContext = context;
        super.onAttach(context);
    }

    /**
     * WebView calls these methods on its own background thread, so view changes are posted back to
     * the UI thread through mWebView.
     */
    public class JavaScriptInterface {
        @JavascriptInterface
        public void checkLoadStatus(final int status) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Status 0 shows the page and hides the panel; any other value hides the page
                    // and shows the failure text with the retry button.
                    lWebview.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
                    load.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
                    if (status != 0) {
                        text.setText("加载失败");
                        tv_load.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
