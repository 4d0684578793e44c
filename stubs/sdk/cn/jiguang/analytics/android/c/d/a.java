// Stand-in for a JAnalytics internal: the permission check h.java makes; only so far as h.java compiles.
package cn.jiguang.analytics.android.c.d;

import android.content.Context;
import android.content.pm.PackageManager;

public final class a {

    public static boolean b(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
