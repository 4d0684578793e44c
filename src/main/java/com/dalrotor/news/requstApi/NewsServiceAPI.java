/*
 * Retrofit form-encoded calls for news articles, videos, likes, shares, comments and push records.
 * Most of them hit news, auth or comment, and the action field picks the server operation, so
 * methods on the same path differ only in the fields they send. Each returns a raw ResponseBody
 * Call that does nothing until it is executed or enqueued.
 */
package com.dalrotor.news.requstApi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NewsServiceAPI {
    @FormUrlEncoded
    @POST("news")
    Call<ResponseBody> getTabList(@Field("action") String action);

    @FormUrlEncoded
    @POST("news")
    Call<ResponseBody> getTopImageData(@Field("action") String action, @Field("menu_id") int menu_id);

    @FormUrlEncoded
    @POST("news")
    Call<ResponseBody> getNewsList(@Field("action") String action, @Field("menu_id") int menu_id, @Field("keyword") String keyword, @Field("page") int page, @Field("size") int size);

    @FormUrlEncoded
    @POST("news")
    Call<ResponseBody> getTopListData(@Field("action") String action, @Field("link_id") int link_id, @Field("type") int type);

    /**
     * Shares the auth path with postLike; the like call also sends the title and content link, and
     * this one does not.
     */
    @FormUrlEncoded
    @POST("auth")
    Call<ResponseBody> postCancleLike(@Field("action") String action, @Field("openid") String openid, @Field("article_type") int article_type, @Field("article_id") int article_id);

    @FormUrlEncoded
    @POST("auth")
    Call<ResponseBody> postLike(@Field("action") String action, @Field("openid") String openid, @Field("article_type") int article_type, @Field("article_title") String article_title, @Field("article_id") int article_id, @Field("content_link") String content_link);

    @FormUrlEncoded
    @POST("auth")
    Call<ResponseBody> postShareData(@Field("action") String action, @Field("openid") String openid, @Field("share_from") int share_from, @Field("share_type") int share_type, @Field("article_id") int article_id, @Field("article_title") String article_title, @Field("content_link") String content_link);

    /**
     * The Java parameter is named id, but it goes over the wire as article_id.
     */
    @FormUrlEncoded
    @POST("auth")
    Call<ResponseBody> getIsLike(@Field("action") String action, @Field("openid") String openid, @Field("type") int type, @Field("article_id") int id);

    @FormUrlEncoded
    @POST("comment")
    Call<ResponseBody> postCommentContent(@Field("action") String action, @Field("openid") String openid, @Field("p_id") int p_id, @Field("p_openid") String p_openid, @Field("article_title") String article_title, @Field("article_id") int article_id, @Field("content") String content, @Field("comment_type") int comment_type);

    /**
     * Unlike most calls here, this one sends no action field, so the path alone selects the
     * operation.
     */
    @FormUrlEncoded
    @POST("app/push/record")
    Call<ResponseBody> getMessageNews(@Field("openid") String openid, @Field("status") int status, @Field("timestamp") int timestamp);

    /**
     * publish_time is a String while page and size are ints, so any time formatting happens before
     * this call.
     */
    @FormUrlEncoded
    @POST("news")
    Call<ResponseBody> getSearchVideoList(@Field("action") String action, @Field("status") int status, @Field("keyword") String keyword, @Field("publish_time") String publish_time, @Field("page") int page, @Field("size") int size);

    @FormUrlEncoded
    @POST("news")
    Call<ResponseBody> getVideoList(@Field("action") String action, @Field("status") int status, @Field("tag") String tag, @Field("page") int page, @Field("size") int size);

    @FormUrlEncoded
    @POST("news")
    Call<ResponseBody> getTopVideoList(@Field("action") String action, @Field("key") String key);

    /**
     * Sends only action, page and size; getRecommendvideoList below also sends a tag.
     */
    @FormUrlEncoded
    @POST("news")
    Call<ResponseBody> getJHVideoList(@Field("action") String action, @Field("page") int page, @Field("size") int size);

    @FormUrlEncoded
    @POST("news")
    Call<ResponseBody> getRecommendvideoList(@Field("action") String action, @Field("tag") String tag, @Field("page") int page, @Field("size") int size);
    /**
     * Sends one article_id with the action and has no paging fields.
     */
    @FormUrlEncoded
    @POST("news")
    Call<ResponseBody> getLoopPlayList(@Field("action") String action, @Field("article_id") int article_id);


}
