/*
 * Passes every NewsDataSource call to the delegate given at construction, keeping arguments in the
 * same positions and the caller's callback untouched. The class holds no cache: the delegate
 * produces all results, including for saveBrowerHitory, the one method without a callback. A
 * static instance is shared through getInstance.
 */
package com.dalrotor.news.source;

import com.dalrotor.news.bean.ArticleNewsBean;

public class NewsRepository implements NewsDataSource {

    /**
     * Set on the first getInstance call and never replaced afterward.
     */
    private static NewsRepository INSTANCE = null;
    private final NewsDataSource mRemote;

    /**
     * Public, so a data source can also be wrapped directly without touching the shared instance.
     */
    public NewsRepository(NewsDataSource mRemote) {
        this.mRemote = mRemote;
    }

    /**
     * Ignores remoteDataSource once INSTANCE exists; calling this twice with different sources
     * returns the repository built from the first.
     */
    public static NewsRepository getInstance(NewsDataSource remoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new NewsRepository(remoteDataSource);
        }
        return INSTANCE;
    }

    @Override
    public void getTabList(TabListCallback tabListCallback) {
        mRemote.getTabList(tabListCallback);
    }

    @Override
    public void getTopImageData(int id, TopImageDataCallback topImageDataCallback) {
        mRemote.getTopImageData(id, topImageDataCallback);
    }

    @Override
    public void getNewsList(int id, String keywrod, int page, int size, TopImageDataCallback topImageDataCallback) {
        mRemote.getNewsList(id, keywrod, page, size, topImageDataCallback);
    }

    /**
     * The callback is named topListDataCallback but is still a TopImageDataCallback, handed on as
     * it is.
     */
    @Override
    public void getTopListData(int id, int type, TopImageDataCallback topListDataCallback) {
        mRemote.getTopListData(id, type, topListDataCallback);
    }

    @Override
    public void postCancleLike(String openid, int type, int article_id, NewsStringDataCallback newsStringDataCallback) {
        mRemote.postCancleLike(openid, type, article_id, newsStringDataCallback);
    }

    @Override
    public void postLike(String openid, int type, String article_title, int article_id, String content_link, NewsStringDataCallback newsStringDataCallback) {
        mRemote.postLike(openid, type, article_title, article_id, content_link, newsStringDataCallback);
    }

    /**
     * share_from and share_type keep the same positions, ahead of article_id.
     */
    @Override
    public void postShareData(String openid, int share_from, int share_type, int article_id, String article_title, String content_link, NewsStringDataCallback newsStringDataCallback) {
        mRemote.postShareData(openid, share_from, share_type, article_id, article_title, content_link, newsStringDataCallback);
    }

    @Override
    public void getIsLike(String openid, int type, int article_id, IsLikeDataCallback isLikeDataCallback) {
        mRemote.getIsLike(openid, type, article_id, isLikeDataCallback);
    }

    /**
     * The eight values go on in declaration order; type is the last one before the callback.
     */
    @Override
    public void postCommentContent(String openid, int p_id, String p_openid, String article_title, int article_id, String content, int type, NewsStringDataCallback newsStringDataCallback) {
        mRemote.postCommentContent(openid, p_id, p_openid, article_title, article_id, content, type, newsStringDataCallback);
    }

    /**
     * Nothing is returned or called back here; the delegate alone decides what saving does.
     */
    @Override
    public void saveBrowerHitory(ArticleNewsBean articleNewsBean) {
        mRemote.saveBrowerHitory(articleNewsBean);
    }

    /**
     * Values pass by position. These parameter names differ from NewsDataSource's (status, timestamp), but
     * the second and third arguments still land in mRemote's second and third parameters.
     */
    @Override
    public void getMessageNews(String openid, int status, int type, MessageCallback messageCallback) {
        mRemote.getMessageNews(openid, status, type, messageCallback);
    }

    /**
     * The six values go on in order, and time stays a String throughout.
     */
    @Override
    public void getSearchVideoList(int status, String keywrod, String time, int page, int size, TopImageDataCallback topImageDataCallback) {
        mRemote.getSearchVideoList(status, keywrod, time, page, size, topImageDataCallback);
    }

    @Override
    public void getVideoList(int status, String tag, int page, int size, TopImageDataCallback topImageDataCallback) {
        mRemote.getVideoList(status, tag, page, size, topImageDataCallback);
    }

    @Override
    public void getTopVideoList(String keywrod, TopImageDataCallback topImageDataCallback) {
        mRemote.getTopVideoList(keywrod, topImageDataCallback);
    }

    /**
     * Position decides here too: NewsDataSource names these (page, size), but the first value
     * reaches mRemote's first parameter whatever it is called.
     */
    @Override
    public void getJHVideoList(int page, int size, TopImageDataCallback topImageDataCallback) {
        mRemote.getJHVideoList(page, size, topImageDataCallback);
    }

    /**
     * Only page and size reach the delegate, because this interface has no tag to pass on.
     */
    @Override
    public void getRecommendvideoList(int page, int size, TopImageDataCallback topImageDataCallback) {
        mRemote.getRecommendvideoList(page, size, topImageDataCallback);
    }

    /**
     * Named id here and article_id in NewsDataSource; its position carries it across.
     */
    @Override
    public void getLoopPlayList(int id, TopImageDataCallback topImageDataCallback) {
        mRemote.getLoopPlayList(id, topImageDataCallback);
    }

}
