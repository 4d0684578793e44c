/*
 * Runs a one-shot version check. build() returns a checker bound to a context, and run() enqueues
 * a Retrofit GET of the version endpoint whose callback parses the JSON body. When "code" is 0,
 * the data fields are handed to offer on the main thread through a Handler. offer compares the
 * reported versionCode with the installed package's before it builds the dialog. A parse error, a
 * non-zero code or a failed request ends the check without showing anything.
 */
package com.dalrotor.news.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalrotor.news.ConstantsApi;

import org.json.JSONObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * 检查更新: asks the portal for the latest version of the app and, when it is newer than the
 * installed one, offers its download in a dialog. A failed request offers nothing.
 */
public class UpdateChecker {
    /**
     * The latest version the portal reports, under the app's API base URL.
     */
    interface VersionAPI {
        @GET("version")
        Call<ResponseBody> getVersion();
    }

    private final Context mContext;

    private UpdateChecker(Context context) {
        mContext = context;
    }

    public void run() {
        // Bound to the main looper, so the dialog is always built on the UI thread, whichever
        // thread delivers the response.
        final Handler handler = new Handler(Looper.getMainLooper());
        ConstantsApi.createService(VersionAPI.class).getVersion().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body or a body that is not JSON throws here and is caught below, so
                    // an error response shows nothing.
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.getInt("code") == 0) {
                        final JSONObject data = json.getJSONObject("data");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The opt getters give 0 or empty text for missing fields, so a
                                // reply without versionCode is treated as version 0.
                                offer(data.optInt("versionCode"), data.optString("versionName"), data.optString("url"));
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    private void offer(int versionCode, String versionName, final String url) {
        int installed;
        try {
            installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // An equal or lower code offers nothing: with installed 12, a reported 12 returns here and
        // a reported 13 shows the dialog.
        if (versionCode <= installed) {
            return;
        }
        new MaterialDialog.Builder(mContext)
                .title("发现新版本")
                .content("新版本 " + versionName + " 可以下载了")
                .positiveText("下载")
                .negativeText("以后再说")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The url is opened with a plain view intent, which leaves the download to
                        // whatever app handles that address.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public UpdateChecker build() {
            return new UpdateChecker(mContext);
        }
    }
}
