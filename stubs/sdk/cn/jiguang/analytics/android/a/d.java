// Stand-in for a JAnalytics internal: the session object g.java calls; only so far as g.java compiles.
package cn.jiguang.analytics.android.a;

import android.content.Context;

public class d {

    boolean started;

    static void access$3500(d session, boolean value) {
        session.started = value;
    }

    void a(Context context) {
    }

    void b(Context context) {
    }
}
