/*
 * A single Retrofit GET that fetches the service list as a raw response body.
 */
package com.dalrotor.news.requstApi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

public interface SServiceAPI {
    @GET("service")
    Call<ResponseBody> getServiceList();
}
