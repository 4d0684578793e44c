/*
 * Declares the Retrofit endpoints for the living-circle feature: two multipart image uploads, plus
 * three form-encoded calls on livingCircle that the server tells apart by the action field. Each
 * method returns an unexecuted Call holding the raw ResponseBody, so the code that runs it also
 * parses it.
 */
package com.dalrotor.news.requstApi;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface HappyLifeServiceAPI {
    /**
     * Each element of the list becomes its own multipart part; this method posts to images, while
     * the next one posts to image.
     */
    @POST("images")
    @Multipart
    Call<ResponseBody> postAddHappyLifeImage(@Part List<MultipartBody.Part> imgaes);

    @POST("image")
    @Multipart
    Call<ResponseBody> postAddOneSubmissionImage(@Part List<MultipartBody.Part> imgaes);

    @FormUrlEncoded
    @POST("livingCircle")
    Call<ResponseBody> getHappyLifeList(@Field("action") String action, @Field("page") int page, @Field("size") int size);

    @FormUrlEncoded
    @POST("livingCircle")
    Call<ResponseBody> postAddHappyLife(@Field("action") String action, @Field("openid") String openid, @Field("title") String title, @Field("content") String content);

    @FormUrlEncoded
    @POST("livingCircle")
    Call<ResponseBody> getHappyLifeSearchList(@Field("action") String action, @Field("keyword") String keyword, @Field("page") int page, @Field("size") int size);

}
