// Stand-in for a JAnalytics internal: the emptiness check h.java makes on report data; only so far as h.java compiles.
package cn.jiguang.analytics.android.c.d;

import org.json.JSONArray;
import org.json.JSONObject;

public final class b {

    public static boolean a(Object data) {
        if (data instanceof JSONObject) return ((JSONObject) data).length() == 0;
        if (data instanceof JSONArray) return ((JSONArray) data).length() == 0;
        return data == null || data.toString().isEmpty();
    }
}
