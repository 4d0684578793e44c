/*
 * Retrofit form-encoded calls for a user's profile, likes, comments, submissions and living-circle
 * posts, plus moderation lists and feedback. Calls that share a path, such as livingCircle, are
 * told apart by the action field. The manage, pending and list paths carry no action and rely on
 * the path alone.
 */
package com.dalrotor.news.requstApi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserServiceAPI {
    @FormUrlEncoded
    @POST("login")
    Call<ResponseBody> getUserData(@Field("action") String action, @Field("openid") String openid);

    @FormUrlEncoded
    @POST("auth")
    Call<ResponseBody> getPriseData(@Field("action") String action, @Field("openid") String openid, @Field("type") int type);

    @FormUrlEncoded
    @POST("comment")
    Call<ResponseBody> getCommentData(@Field("action") String action, @Field("openid") String openid, @Field("page") int page, @Field("size") int size);

    @FormUrlEncoded
    @POST("article")
    Call<ResponseBody> getSubmissionList(@Field("action") String action, @Field("openid") String openid, @Field("status") int status, @Field("page") int page, @Field("size") int size);

    @FormUrlEncoded
    @POST("livingCircle")
    Call<ResponseBody> getMyHappyLifeList(@Field("action") String action, @Field("openid") String openid, @Field("page") int page, @Field("size") int size);

    /**
     * Sends article_id along with the action and openid; the response body comes back unparsed, so
     * the caller must read success from it.
     */
    @FormUrlEncoded
    @POST("livingCircle")
    Call<ResponseBody> delectHappyleft(@Field("action") String action, @Field("openid") String openid, @Field("article_id") int article_id);

    @FormUrlEncoded
    @POST("app/advice")
    Call<ResponseBody> postFeekback(@Field("openid") String openid, @Field("content") String content, @Field("source") int source);

    @FormUrlEncoded
    @POST("manage/living_circle/list")
    Call<ResponseBody> getExaminationHappyLifeList(@Field("pending") int pending, @Field("page") int page, @Field("size") int size);

    @FormUrlEncoded
    @POST("article/pending/list")
    Call<ResponseBody> getExaminationList(@Field("auth") int auth, @Field("page") int page, @Field("size") int size);

    /**
     * Count-only endpoint; it takes the same auth value as getExaminationList but no paging
     * fields.
     */
    @FormUrlEncoded
    @POST("article/pending/count")
    Call<ResponseBody> getExaminationNum(@Field("auth") int auth);

    @FormUrlEncoded
    @POST("comment/pending")
    Call<ResponseBody> postExaminationData(@Field("id") int id, @Field("pending") int pending);

    @FormUrlEncoded
    @POST("comment/list")
    Call<ResponseBody> getExaminationCommentList(@Field("pass") int pass, @Field("page") int page, @Field("size") int size);

    /**
     * Takes only pending, with no page or size, unlike the other examination lists.
     */
    @FormUrlEncoded
    @POST("manage/article/video/list")
    Call<ResponseBody> getExaminationVideoList(@Field("pending") int pending);
}
