// Stand-in for the JAnalytics SDK (an analytics service that can't be had here): the calls the app makes; it records nothing.
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

public class JAnalyticsInterface {

    private static final String TAG = "JAnalyticsInterface";

    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    public static void initCrashHandler(Context context) {
        Log.d(TAG, "initCrashHandler");
    }

    public static void stopCrashHandler(Context context) {
        Log.d(TAG, "stopCrashHandler");
    }
}
