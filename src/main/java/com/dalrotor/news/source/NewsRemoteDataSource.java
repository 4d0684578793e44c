/*
 * A process-wide data source for the news screens. Each remote method enqueues one Retrofit call
 * and wraps the caller's callback in a ResponseCallback, so the result arrives later through that
 * callback, never as a return value. Feed and video methods share the articles adapter, and the
 * like, share and comment posts share message, so they differ only in the service method and its
 * arguments. mNewsServiceAPI and mPushServiceAPI are the same interface built against two bases;
 * only getMessageNews uses the second. saveBrowerHitory is the one local step, and it writes the
 * database on the calling thread.
 */
package com.dalrotor.news.source;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalrotor.news.ConstantsApi;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.MessageBean;
import com.dalrotor.news.bean.TabBean;
import com.dalrotor.news.dbHelper.DbHelper;
import com.dalrotor.news.dbHelper.TableContract.BrowseHistoryEntry;
import com.dalrotor.news.requstApi.NewsServiceAPI;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * News, video, like, share and comment calls on app/api/ (action = the NewsServiceAPI method's name), push
 * records on api/app/push/record; the browse history is kept locally in DbHelper's browsehistory table.
 */
public class NewsRemoteDataSource implements NewsDataSource {

    /**
     * getRecommendvideoList's "tag" field, which NewsDataSource does not supply.
     */
    private static final String RECOMMEND_TAG = "推荐";
    /**
     * The first getInstance call creates it, and it is then kept for the life of the process, so
     * Context arguments to later calls have no effect.
     */
    private static NewsRemoteDataSource INSTANCE = null;
    /**
     * Serves every remote method here except getMessageNews, and each of those calls passes its
     * own method name as the first, action argument.
     */
    private final NewsServiceAPI mNewsServiceAPI;
    /**
     * The same NewsServiceAPI interface built by ConstantsApi.createServicePush, so its requests
     * go to the push base; getMessageNews is its only user.
     */
    private final NewsServiceAPI mPushServiceAPI;
    /**
     * Opened for writing only when saveBrowerHitory runs; the constructor just creates the helper.
     */
    private final DbHelper mDbHelper;

    private NewsRemoteDataSource(Context context) {
        mDbHelper = new DbHelper(context);
        mNewsServiceAPI = ConstantsApi.createService(NewsServiceAPI.class);
        mPushServiceAPI = ConstantsApi.createServicePush(NewsServiceAPI.class);
    }

    public static NewsRemoteDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            // Passing the application context rather than the given one lets this singleton
            // outlive the screen that first asked for it without holding that screen.
            INSTANCE = new NewsRemoteDataSource(context.getApplicationContext());
        }
        return INSTANCE;
    }

    @Override
    public void getTabList(final TabListCallback tabListCallback) {
        // Gson needs the full generic type List<TabBean> at runtime, and the anonymous TypeToken
        // subclass keeps it; a plain List.class would lose the element type.
        mNewsServiceAPI.getTabList("getTabList").enqueue(new ResponseCallback<List<TabBean>>(new TypeToken<List<TabBean>>() {
        }.getType()) {
            @Override
            void onSuccess(List<TabBean> data, int count) {
                // Only the list is passed on; the envelope's count is dropped for tabs.
                tabListCallback.getSuccess(data);
            }

            @Override
            void onFailed(String msg) {
                tabListCallback.getFailed(msg);
            }
        });
    }

    @Override
    public void getTopImageData(int id, TopImageDataCallback topImageDataCallback) {
        // The top image data is parsed as a list of ArticleNewsBean, the same shape as the feeds,
        // so it shares the articles adapter.
        mNewsServiceAPI.getTopImageData("getTopImageData", id).enqueue(articles(topImageDataCallback));
    }

    @Override
    public void getNewsList(int id, String keywrod, int page, int size, TopImageDataCallback topImageDataCallback) {
        // keywrod, page and size go to the request unchanged; no paging or filtering is done on
        // this side.
        mNewsServiceAPI.getNewsList("getNewsList", id, keywrod, page, size).enqueue(articles(topImageDataCallback));
    }

    @Override
    public void getTopListData(int id, int type, TopImageDataCallback topListDataCallback) {
        // type is forwarded with id, and the reply is read as an article list like the other
        // feeds.
        mNewsServiceAPI.getTopListData("getTopListData", id, type).enqueue(articles(topListDataCallback));
    }

    @Override
    public void postShareData(String openid, int share_from, int share_type, int article_id, String article_title, String content_link, NewsStringDataCallback newsStringDataCallback) {
        // The reply's data is read as a plain String and handed to the caller unchanged by the
        // message adapter.
        mNewsServiceAPI.postShareData("postShareData", openid, share_from, share_type, article_id, article_title, content_link).enqueue(message(newsStringDataCallback));
    }

    @Override
    public void postLike(String openid, int type, String article_title, int article_id, String content_link, NewsStringDataCallback newsStringDataCallback) {
        // Unlike postCancleLike, the like call also sends the article title and content link.
        mNewsServiceAPI.postLike("postLike", openid, type, article_title, article_id, content_link).enqueue(message(newsStringDataCallback));
    }

    @Override
    public void postCancleLike(String openid, int type, int article_id, NewsStringDataCallback newsStringDataCallback) {
        // Only openid, type and article_id identify the like to remove; no title or link is sent.
        mNewsServiceAPI.postCancleLike("postCancleLike", openid, type, article_id).enqueue(message(newsStringDataCallback));
    }

    @Override
    public void getIsLike(String openid, int type, int article_id, final IsLikeDataCallback isLikeDataCallback) {
        // data is parsed as a Boolean. A JSON null or missing data field gives a null Boolean,
        // which is passed on as it is.
        mNewsServiceAPI.getIsLike("getIsLike", openid, type, article_id).enqueue(new ResponseCallback<Boolean>(Boolean.class) {
            @Override
            void onSuccess(Boolean data, int count) {
                isLikeDataCallback.getSuccess(data);
            }

            @Override
            void onFailed(String msg) {
                isLikeDataCallback.getFailed(msg);
            }
        });
    }

    @Override
    public void postCommentContent(String openid, int p_id, String p_openid, String article_title, int article_id, String content, int type, NewsStringDataCallback newsStringDataCallback) {
        // p_id and p_openid are forwarded as given alongside the comment content and type.
        mNewsServiceAPI.postCommentContent("postCommentContent", openid, p_id, p_openid, article_title, article_id, content, type).enqueue(message(newsStringDataCallback));
    }

    /**
     * Keeps one row per article: an earlier visit of the same article is replaced, with readtime = now in
     * milliseconds.
     */
    @Override
    public void saveBrowerHitory(ArticleNewsBean articleNewsBean) {
        ContentValues values = new ContentValues();
        values.put(BrowseHistoryEntry.COLUMN_NAME_ARTICLE_ID, articleNewsBean.getArticle_id());
        values.put(BrowseHistoryEntry.COLUMN_NAME_AUTHOR, articleNewsBean.getAuthor());
        values.put(BrowseHistoryEntry.COLUMN_NAME_BIG_PIC_FLAG, articleNewsBean.getBig_pic_flag());
        values.put(BrowseHistoryEntry.COLUMN_NAME_CONTENT, articleNewsBean.getContent());
        values.put(BrowseHistoryEntry.COLUMN_NAME_DESCRIPTION, articleNewsBean.getDescription());
        values.put(BrowseHistoryEntry.COLUMN_NAME_LINK_ID, articleNewsBean.getLink_id());
        values.put(BrowseHistoryEntry.COLUMN_NAME_PIC1, articleNewsBean.getPic1());
        values.put(BrowseHistoryEntry.COLUMN_NAME_PUBLISH_TIME, articleNewsBean.getPublish_time());
        values.put(BrowseHistoryEntry.COLUMN_NAME_TITLE, articleNewsBean.getTitle());
        values.put(BrowseHistoryEntry.COLUMN_NAME_TYPE, articleNewsBean.getType());
        values.put(BrowseHistoryEntry.COLUMN_NAME_ITEMTYPE, articleNewsBean.getItemType());
        values.put(BrowseHistoryEntry.COLUMN_NAME_ARTICLE_TYPE, articleNewsBean.getArticle_type());
        // readtime is stored as text. For example, a clock value of 1234567890123 becomes the
        // string "1234567890123", which getBrowseHistory reads back with getString.
        values.put(BrowseHistoryEntry.COLUMN_NAME_READTIME, String.valueOf(System.currentTimeMillis()));
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // The match uses both article_id and article_type, so the same id under another article
        // type keeps its own row. The values are bound as arguments, not spliced into the SQL.
        // Deleting and then inserting stores the visit as a new row instead of updating the old
        // one.
        db.execSQL("DELETE FROM " + BrowseHistoryEntry.TABLE_NAME + " WHERE " + BrowseHistoryEntry.COLUMN_NAME_ARTICLE_ID + "=? AND "
                + BrowseHistoryEntry.COLUMN_NAME_ARTICLE_TYPE + "=?", new Object[]{articleNewsBean.getArticle_id(), articleNewsBean.getArticle_type()});
        // Inserts the fresh row with every column set in values, including the new readtime.
        db.insert(BrowseHistoryEntry.TABLE_NAME, null, values);
    }

    @Override
    public void getMessageNews(String openid, int status, int timestamp, final MessageCallback messageCallback) {
        // This call goes to the push service and sends no action name; openid, status and
        // timestamp make up the whole request.
        mPushServiceAPI.getMessageNews(openid, status, timestamp).enqueue(new ResponseCallback<List<MessageBean>>(new TypeToken<List<MessageBean>>() {
        }.getType()) {
            @Override
            void onSuccess(List<MessageBean> data, int count) {
                messageCallback.getSuccess(data);
            }

            @Override
            void onFailed(String msg) {
                messageCallback.getFailed(msg);
            }
        });
    }

    @Override
    public void getSearchVideoList(int status, String keywrod, String time, int page, int size, TopImageDataCallback topImageDataCallback) {
        // time is passed as a String, unlike the int status, page and size.
        mNewsServiceAPI.getSearchVideoList("getSearchVideoList", status, keywrod, time, page, size).enqueue(articles(topImageDataCallback));
    }

    @Override
    public void getVideoList(int status, String tag, int page, int size, TopImageDataCallback topImageDataCallback) {
        // tag is supplied by the caller here, whereas getRecommendvideoList fixes it to
        // RECOMMEND_TAG.
        mNewsServiceAPI.getVideoList("getVideoList", status, tag, page, size).enqueue(articles(topImageDataCallback));
    }

    @Override
    public void getTopVideoList(String keywrod, TopImageDataCallback topImageDataCallback) {
        mNewsServiceAPI.getTopVideoList("getTopVideoList", keywrod).enqueue(articles(topImageDataCallback));
    }

    @Override
    public void getJHVideoList(int page, int size, TopImageDataCallback topImageDataCallback) {
        // Only paging arguments are sent; the reply is read as an article list.
        mNewsServiceAPI.getJHVideoList("getJHVideoList", page, size).enqueue(articles(topImageDataCallback));
    }

    @Override
    public void getRecommendvideoList(int page, int size, TopImageDataCallback topImageDataCallback) {
        // RECOMMEND_TAG fills the tag argument, so callers supply only page and size.
        mNewsServiceAPI.getRecommendvideoList("getRecommendvideoList", RECOMMEND_TAG, page, size).enqueue(articles(topImageDataCallback));
    }

    @Override
    public void getLoopPlayList(int article_id, TopImageDataCallback topImageDataCallback) {
        // article_id is the only argument; the play list comes back as articles.
        mNewsServiceAPI.getLoopPlayList("getLoopPlayList", article_id).enqueue(articles(topImageDataCallback));
    }

    /**
     * Shared adapter for every feed and video method here. It passes only the list to the callback
     * and drops count, and a failure reaches getFailed as the message text. It is static, so the
     * adapter captures the callback and nothing from this instance.
     */
    private static ResponseCallback<List<ArticleNewsBean>> articles(final TopImageDataCallback callback) {
        return new ResponseCallback<List<ArticleNewsBean>>(new TypeToken<List<ArticleNewsBean>>() {
        }.getType()) {
            @Override
            void onSuccess(List<ArticleNewsBean> data, int count) {
                callback.getSuccess(data);
            }

            @Override
            void onFailed(String msg) {
                callback.getFailed(msg);
            }
        };
    }

    /**
     * Adapter for the post calls whose data is read as a String. The string goes to getSuccess
     * unchanged, and count is dropped.
     */
    private static ResponseCallback<String> message(final NewsStringDataCallback callback) {
        return new ResponseCallback<String>(String.class) {
            @Override
            void onSuccess(String data, int count) {
                callback.getSuccess(data);
            }

            @Override
            void onFailed(String msg) {
                callback.getFailed(msg);
            }
        };
    }
}
