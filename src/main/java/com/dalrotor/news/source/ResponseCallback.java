package com.dalrotor.news.source;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads the reply envelope every server endpoint sends: {"code": 0, "msg": "ok", "data": ..., "count": n}.
 * Code 0 hands data (parsed with Gson into the given type) and count to onSuccess; any other code hands msg to
 * onFailed unchanged, and so does an unreadable reply or a transport failure with its exception's message.
 * Both run on the main thread, after the call that enqueued the request has returned.
 */
abstract class ResponseCallback<T> implements Callback<ResponseBody> {
    private static final Gson GSON = new Gson();
    private final Type mType;

    ResponseCallback(Type type) {
        mType = type;
    }

    abstract void onSuccess(T data, int count);

    abstract void onFailed(String msg);

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        String failure = null;
        T data = null;
        int count = 0;
        try {
            if (!response.isSuccessful()) {
                failure = response.code() + " " + response.message();
            } else {
                JsonObject body = new JsonParser().parse(response.body().string()).getAsJsonObject();
                if (body.get("code").getAsInt() != 0) {
                    failure = body.get("msg").getAsString();
                } else {
                    data = GSON.fromJson(body.get("data"), mType);
                    count = body.has("count") ? body.get("count").getAsInt() : 0;
                }
            }
        } catch (IOException | RuntimeException e) {
            failure = String.valueOf(e.getMessage());
        }
        deliver(failure, data, count);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        deliver(String.valueOf(t.getMessage()), null, 0);
    }

    private void deliver(final String failure, final T data, final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    onFailed(failure);
                } else {
                    onSuccess(data, count);
                }
            }
        });
    }
}
