// Stand-in for the JCore SDK: the two calls cn/jiguang/analytics/android/a/h.java makes; nothing is ever registered or sent.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {

    public static boolean isValidRegistered() {
        return false;
    }

    public static void reportHttpData(Context context, Object data, String sdkType) {
    }
}
