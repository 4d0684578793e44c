// Stand-in for a JAnalytics internal: the string check g.java makes on a package name; only so far as g.java compiles.
package cn.jiguang.analytics.android.c.d;

import android.text.TextUtils;

public final class c {

    public static boolean a(String value) {
        return TextUtils.isEmpty(value);
    }
}
