// Stand-in for the JPush SDK (a push service that can't be had here): the calls and broadcast names the app uses.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    // Broadcasts a push receiver listens for, and the extra that carries the push's JSON.
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void setDebugMode(boolean debugMode) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
