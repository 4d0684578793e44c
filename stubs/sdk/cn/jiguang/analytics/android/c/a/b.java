// Stand-in for a JAnalytics internal: the log calls g.java and h.java make; only so far as they compile.
package cn.jiguang.analytics.android.c.a;

import android.util.Log;

public final class b {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void f(String tag, String msg) {
        Log.e(tag, msg);
    }
}
