/*
 * Retrofit calls for startup and login: a welcome image, a form-encoded login, an app token and a
 * hidden-version check, each returning a raw response body.
 */
package com.dalrotor.news.requstApi;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface LoginServiceAPI {
    @GET("welcome")
    Call<ResponseBody> getAdImage();

    @FormUrlEncoded
    @POST("login")
    Call<ResponseBody> getLogin(@Field("data") JSONObject data, @Field("source") int source, @Field("action") String action, @Field("type") int type);

    @GET("app/token")
    Call<ResponseBody> getAccessToken();

    /**
     * The query parameters are fixed in the path, so this POST sends no form fields.
     */
    @POST("app/hidden?version=1&source=android")
    Call<ResponseBody> getHiddenVersion();


}
