// Stand-in for a JAnalytics internal: the handler of h.java's report thread; only so far as h.java compiles.
package cn.jiguang.analytics.android.a;

import android.os.Handler;
import android.os.Looper;

final class i extends Handler {

    i(h reporter, Looper looper) {
        super(looper);
    }
}
