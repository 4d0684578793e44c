/*
 * Callback contract for startup and login data; each method reports through getSuccess with a
 * typed result or through getFailed with a message.
 */
package com.dalrotor.news.source;

import com.dalrotor.news.bean.ADImageBean;

import org.json.JSONObject;

public interface LoginDataSource {
    interface ADImageCallback {
        void getSuccess(ADImageBean adImageBean);

        void getFailed(String msg);
    }

    interface LoginCallback {
        void getSuccess(String datas, int web_uid);

        void getFailed(String msg);
    }

    interface AccessTokenCallback {
        void getSuccess(String accessToken);

        void getFailed(String msg);
    }

    interface HiddenVersionCallback {
        void getSuccess(int version);

        void getFailed(String msg);
    }

    void getAdImage(ADImageCallback adImageCallback);

    /**
     * Takes source before data, the reverse of the order in LoginServiceAPI.getLogin, and has no
     * action or type parameters.
     */
    void getLogin(int source, JSONObject data, LoginCallback loginCallback);

    void getAccessToken(AccessTokenCallback accessTokenCallback);

    void getHiddenVersion(HiddenVersionCallback hiddenVersionCallback);
}
