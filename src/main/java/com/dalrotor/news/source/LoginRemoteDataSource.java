/*
 * Implements LoginDataSource over two service proxies from ConstantsApi: the regular one for the
 * welcome ad and sign-in, and the push one for the access token and the hidden-version flag. Each
 * call is enqueued with a ResponseCallback, and the result is turned into the form the caller's
 * callback expects.
 */
package com.dalrotor.news.source;

import android.content.Context;

import com.dalrotor.news.ConstantsApi;
import com.dalrotor.news.bean.ADImageBean;
import com.dalrotor.news.requstApi.LoginServiceAPI;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * Welcome ad and sign-in on app/api/, access token and the hidden flag on api/app/.
 */
public class LoginRemoteDataSource implements LoginDataSource {

    /**
     * getLogin's "type" field, which LoginDataSource does not supply.
     */
    private static final int LOGIN_TYPE = 1;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static LoginRemoteDataSource INSTANCE = null;
    private final LoginServiceAPI mLoginServiceAPI;
    private final LoginServiceAPI mPushServiceAPI;

    private LoginRemoteDataSource() {
        mLoginServiceAPI = ConstantsApi.createService(LoginServiceAPI.class);
        mPushServiceAPI = ConstantsApi.createServicePush(LoginServiceAPI.class);
    }

    public static LoginRemoteDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LoginRemoteDataSource();
        }
        return INSTANCE;
    }

    @Override
    public void getAdImage(final ADImageCallback adImageCallback) {
        mLoginServiceAPI.getAdImage().enqueue(new ResponseCallback<ADImageBean>(ADImageBean.class) {
            @Override
            void onSuccess(ADImageBean data, int count) {
                adImageCallback.getSuccess(data);
            }

            @Override
            void onFailed(String msg) {
                adImageCallback.getFailed(msg);
            }
        });
    }

    @Override
    public void getLogin(int source, JSONObject data, final LoginCallback loginCallback) {
        // Arguments go in the order data, source, action name, then LOGIN_TYPE.
        mLoginServiceAPI.getLogin(data, source, "getLogin", LOGIN_TYPE).enqueue(new ResponseCallback<JsonObject>(JsonObject.class) {
            @Override
            void onSuccess(JsonObject data, int count) {
                // The caller gets the whole object as JSON text plus web_uid as an int. If the
                // reply has no web_uid, get returns null and the call throws NullPointerException.
                loginCallback.getSuccess(data.toString(), data.get("web_uid").getAsInt());
            }

            @Override
            void onFailed(String msg) {
                loginCallback.getFailed(msg);
            }
        });
    }

    @Override
    public void getAccessToken(final AccessTokenCallback accessTokenCallback) {
        mPushServiceAPI.getAccessToken().enqueue(new ResponseCallback<JsonElement>(JsonElement.class) {
            @Override
            void onSuccess(JsonElement data, int count) {
                // toString gives the element's JSON text, so a string token keeps its quotes: a
                // token abc comes through as "abc".
                accessTokenCallback.getSuccess(data.toString());
            }

            @Override
            void onFailed(String msg) {
                accessTokenCallback.getFailed(msg);
            }
        });
    }

    @Override
    public void getHiddenVersion(final HiddenVersionCallback hiddenVersionCallback) {
        mPushServiceAPI.getHiddenVersion().enqueue(new ResponseCallback<Integer>(Integer.class) {
            @Override
            void onSuccess(Integer data, int count) {
                // The flag is passed on as the Integer that ResponseCallback parsed.
                hiddenVersionCallback.getSuccess(data);
            }

            @Override
            void onFailed(String msg) {
                hiddenVersionCallback.getFailed(msg);
            }
        });
    }
}
