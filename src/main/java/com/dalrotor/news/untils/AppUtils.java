package com.dalrotor.news.untils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.dalrotor.news.R;

/**
 * Status bar styling and small checks shared by the screens.
 */
public class AppUtils {

    /**
     * Status bar in the app colour, with the content laid out below it. A window whose content is
     * not set yet has no layout over the bar to undo.
     */
    public static void setBarStatus(Window window, Activity activity) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.peekDecorView();
        if (decor != null) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        window.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Transparent status bar over the content, for the "me" page whose header reaches the top.
     */
    public static void setBarsStatus(Window window, Activity activity) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Height of the status bar in pixels, 0 when the system does not name one.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * True when the string is text rather than a whole number, e.g. "abc" or "1a", false for "12".
     */
    public static boolean isText(String text) {
        return !text.matches("\\d+");
    }

    /**
     * True for an http(s) page of the app's own sites, news.example and paper.example: only these
     * pages get the native bridge and the user's openid.
     */
    public static boolean isAppPage(String url) {
        String host = PrefsUtils.isUrl(url) ? Uri.parse(url).getHost() : null;
        return "news.example".equalsIgnoreCase(host) || "paper.example".equalsIgnoreCase(host);
    }

    /**
     * For shouldOverrideUrlLoading: a link to an app page stays in the view (false); any other
     * opens outside the app, in the system browser (true).
     */
    public static boolean openOutside(WebView view, String url) {
        if (isAppPage(url)) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // nothing on the device opens this kind of link
        }
        return true;
    }
}
