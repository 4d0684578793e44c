/*
 * Callback contract for news, video, like, comment and message data. Results arrive through
 * getSuccess or getFailed on the callback passed in. saveBrowerHitory is the one method that takes
 * no callback, so it reports nothing. Many list and video methods share TopImageDataCallback, so
 * they all yield a list of ArticleNewsBean. No method here takes an action value, unlike the
 * NewsServiceAPI calls.
 */
package com.dalrotor.news.source;

import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.MessageBean;
import com.dalrotor.news.bean.TabBean;

import java.util.List;

public interface NewsDataSource {
    interface MessageCallback {
        void getSuccess(List<MessageBean> messageBeanList);

        void getFailed(String msg);
    }

    interface TabListCallback {
        void getSuccess(List<TabBean> tabBeans);

        void getFailed(String msg);
    }

    interface TopImageDataCallback {
        void getSuccess(List<ArticleNewsBean> articleNewsBeans);

        void getFailed(String msg);
    }

    interface NewsStringDataCallback {
        void getSuccess(String datas);

        void getFailed(String msg);
    }

    /**
     * Success yields a plain boolean rather than a bean or a String.
     */
    interface IsLikeDataCallback {
        void getSuccess(boolean datas);

        void getFailed(String msg);
    }

    void getTabList(TabListCallback tabListCallback);

    void getTopImageData(int id, TopImageDataCallback topImageDataCallback);

    void getNewsList(int id, String keywrod, int page, int size, TopImageDataCallback topImageDataCallback);

    void getTopListData(int id, int type, TopImageDataCallback topListDataCallback);

    /**
     * Takes seven values plus a callback; share_from and share_type are separate ints.
     */
    void postShareData(String openid, int share_from, int share_type, int article_id, String article_title, String content_link, NewsStringDataCallback newsStringDataCallback);

    void postLike(String openid, int type, String article_title, int article_id, String content_link, NewsStringDataCallback newsStringDataCallback);

    /**
     * Unlike postLike, cancelling needs only openid, type and article_id.
     */
    void postCancleLike(String openid, int type, int article_id, NewsStringDataCallback newsStringDataCallback);

    void getIsLike(String openid, int type, int article_id, IsLikeDataCallback isLikeDataCallback);

    void postCommentContent(String openid, int p_id, String p_openid, String article_title, int article_id, String content, int type, NewsStringDataCallback newsStringDataCallback);

    void saveBrowerHitory(ArticleNewsBean articleNewsBean);

    /**
     * status and timestamp are ints passed through as given.
     */
    void getMessageNews(String openid, int status, int timestamp, MessageCallback messageCallback);

    /**
     * time is a String, the same type as the publish_time field in NewsServiceAPI.
     */
    void getSearchVideoList(int status, String keywrod, String time, int page, int size, TopImageDataCallback topImageDataCallback);

    void getVideoList(int status, String tag, int page, int size, TopImageDataCallback topImageDataCallback);

    void getTopVideoList(String keywrod, TopImageDataCallback topImageDataCallback);

    void getJHVideoList(int page, int size, TopImageDataCallback topImageDataCallback);

    /**
     * Takes only paging values, while NewsServiceAPI.getRecommendvideoList also sends a tag field.
     */
    void getRecommendvideoList(int page, int size, TopImageDataCallback topImageDataCallback);

    void getLoopPlayList(int article_id, TopImageDataCallback topImageDataCallback);

}
