/*
 * Hosts the submission screen. The UserData and url extras go into an AddSubmissionFragment, which
 * hands its WebView back through postView. That WebView then drives back navigation through its
 * page history and is detached and destroyed when the activity ends.
 */
package com.dalrotor.news.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalrotor.news.R;
import com.dalrotor.news.fragment.AddSubmissionFragment;

public class AddSubmissionAtivity extends BaseActivity implements AddSubmissionFragment.CallBackListener {

    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_submission);
        String data = getIntent().getStringExtra("UserData");
        String url = getIntent().getStringExtra("url");
        AddSubmissionFragment mAddSubmissionFragment = AddSubmissionFragment.newInstance(data, url);

        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.add_submission, mAddSubmissionFragment).commit();
    }

    /**
     * 获取布局ID
     *
     * @return
     */
    @Override
    protected int setLayout() {
        return R.layout.activity_add_submission;
    }

    @Override
    public void postView(WebView webview) {
        // Kept so onKeyDown and onDestroy can reach the fragment's WebView; it is null until the
        // fragment calls this.
        this.webview = webview;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            // The WebView is taken out of its parent view before destroy, since WebView.destroy
            // expects the view to be removed from the view system first.
            webview.removeAllViews();
            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.setTag(null);
            webview.clearHistory();
            webview.destroy();
            webview.destroy();
        }
    }

    /**
     * 当用户按下手机取消键时调用
     *
     * @param keyCode 按下的物理按键
     * @param event   事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        // Back steps through page history first: after two link clicks, two presses return to the
        // first page and a third finishes the activity. Other keys are left unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handled = true;
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
        } else {
            handled = false;
        }
        return handled;
    }
}
