// Stand-in for the QQ open SDK (a sign-in and share service that can't be had here): a share goes to the system's
// send intent for a result (10103 to QQ, 10104 to QZone), which the host hands back through onActivityResultData;
// a sign-in answers with an openid and a token made up for it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * Sends the page named by params ("title", "summary", "targetUrl", …) through the system's share intent. A
     * "cflag" of 1 shares to QZone. The outcome comes back to the activity's onActivityResult.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtras(params);
        intent.putExtra("appid", appId);
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
        intent.putExtra(Intent.EXTRA_TEXT, params.getString("targetUrl"));
        activity.startActivityForResult(intent, params.getInt("cflag") == 1 ? REQUEST_QZONE_SHARE : REQUEST_QQ_SHARE);
    }

    /**
     * Signs in: the listener gets, on the main thread, a JSONObject with a new "openid", "access_token" and
     * "expires_in" (seconds).
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            response.put("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            response.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            response.put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
    }

    /**
     * Hands a share result to the listener: RESULT_OK completes with the result's extras, anything else cancels.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return;
        }
        JSONObject response = new JSONObject();
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null) {
            try {
                for (String key : extras.keySet()) {
                    response.put(key, JSONObject.wrap(extras.get(key)));
                }
            } catch (JSONException e) {
                listener.onError(new UiError(-1, e.getMessage(), null));
                return;
            }
        }
        listener.onComplete(response);
    }
}
