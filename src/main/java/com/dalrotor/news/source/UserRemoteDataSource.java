/*
 * A process-wide data source for the user screens, with two kinds of methods. The openid and
 * browse-history methods work on the local database on the calling thread, and the getters among
 * them call their callback before returning. Every other method enqueues a Retrofit call whose
 * reply reaches its callback later through a ResponseCallback. Three UserServiceAPI instances
 * share one interface but use different bases: general user calls, feedback and review calls.
 * Shared adapters articles, examinations and result give one callback shape per reply type.
 */
package com.dalrotor.news.source;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalrotor.news.ConstantsApi;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.ExaminationCommentListBean;
import com.dalrotor.news.bean.ExaminationHappyLifeListBean;
import com.dalrotor.news.bean.ExaminationListBean;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.bean.MyCommentBean;
import com.dalrotor.news.bean.UserBean;
import com.dalrotor.news.dbHelper.DbHelper;
import com.dalrotor.news.dbHelper.TableContract.BrowseHistoryEntry;
import com.dalrotor.news.dbHelper.TableContract.OpenIdEntry;
import com.dalrotor.news.requstApi.UserServiceAPI;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in openid and the browse history are kept locally in DbHelper's tables and answer at once.
 * User calls go to app/api/ (action = the UserServiceAPI method's name, or the caller's for getPriseData),
 * feedback to api/app/advice and the review calls to the admin host.
 */
public class UserRemoteDataSource implements UserDataSource {

    /**
     * postFeekback's "source" field (1 = android) and getExaminationCommentList's "pass" field (0 = not yet
     * reviewed), which UserDataSource does not supply.
     */
    private static final int FEEKBACK_SOURCE = 1;
    private static final int COMMENT_PENDING = 0;
    /**
     * The first getInstance call creates it with the application context, and later calls return
     * the same object.
     */
    private static UserRemoteDataSource INSTANCE = null;
    /**
     * Carries the action-style user calls. Each passes a fixed method name first, except
     * getPriseData, which passes the caller's action.
     */
    private final UserServiceAPI mUserServiceAPI;
    /**
     * The same interface on the push base from createServicePush; postFeekback is its only user.
     */
    private final UserServiceAPI mPushServiceAPI;
    /**
     * The same interface on the base from createServiceeExmnation. Every review list, count and
     * decision call goes here, and none of them pass an action name.
     */
    private final UserServiceAPI mExaminationServiceAPI;
    /**
     * Shared by the openid and browse-history methods; each opens the database it needs when it
     * runs.
     */
    private final DbHelper mDbHelper;

    private UserRemoteDataSource(Context context) {
        mDbHelper = new DbHelper(context);
        mUserServiceAPI = ConstantsApi.createService(UserServiceAPI.class);
        mPushServiceAPI = ConstantsApi.createServicePush(UserServiceAPI.class);
        mExaminationServiceAPI = ConstantsApi.createServiceeExmnation(UserServiceAPI.class);
    }

    public static UserRemoteDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            // Using the application context keeps this singleton from holding the screen that
            // first asked for it.
            INSTANCE = new UserRemoteDataSource(context.getApplicationContext());
        }
        return INSTANCE;
    }

    @Override
    public void savaOpenid(String openId) {
        ContentValues values = new ContentValues();
        // The row id is fixed at 1 and the table is emptied first, so after this call the table
        // holds exactly one openid, and it is the row getOpenid reads first.
        values.put(OpenIdEntry.COLUMN_NAME_ID, 1);
        values.put(OpenIdEntry.COLUMN_NAME_OPENID, openId);
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.delete(OpenIdEntry.TABLE_NAME, null, null);
        db.insert(OpenIdEntry.TABLE_NAME, null, values);
    }

    @Override
    public void getOpenid(OpenIdCallback openIdCallback) {
        // An empty string is the answer when nobody is signed in: it stays when the table has no
        // row or the stored openid is NULL.
        String openId = "";
        Cursor cursor = mDbHelper.getReadableDatabase().query(OpenIdEntry.TABLE_NAME,
                new String[]{OpenIdEntry.COLUMN_NAME_OPENID}, null, null, null, null, null);
        if (cursor.moveToFirst() && cursor.getString(0) != null) {
            openId = cursor.getString(0);
        }
        cursor.close();
        // This runs synchronously, before getOpenid returns, unlike the remote methods.
        openIdCallback.getSuccess(openId);
    }

    @Override
    public void delectOpenid(String openId) {
        // Removes only rows whose openid equals the given value, so a different stored openid is
        // left in place. The value is bound as an argument rather than spliced into the SQL.
        mDbHelper.getWritableDatabase().delete(OpenIdEntry.TABLE_NAME, OpenIdEntry.COLUMN_NAME_OPENID + "=?", new String[]{openId});
    }

    @Override
    public void getUserData(String openId, final UserDataCallback userDataCallback) {
        // data is parsed as a single UserBean object, not a list; count is ignored.
        mUserServiceAPI.getUserData("getUserData", openId).enqueue(new ResponseCallback<UserBean>(UserBean.class) {
            @Override
            void onSuccess(UserBean data, int count) {
                userDataCallback.getSuccess(data);
            }

            @Override
            void onFailed(String msg) {
                userDataCallback.getFailed(msg);
            }
        });
    }

    @Override
    public void getPriseData(String action, String openId, int type, PriseDataCallback priseDataCallback) {
        // action comes from the caller instead of a fixed name, so the same openid and type reach
        // whichever server action is named. The reply is read as an article list.
        mUserServiceAPI.getPriseData(action, openId, type).enqueue(articles(priseDataCallback));
    }

    @Override
    public void getCommentData(String openId, int page, int size, final CommentDataCallback commentDataCallback) {
        // The comment list's count is dropped; the caller gets only the page of MyCommentBean.
        mUserServiceAPI.getCommentData("getCommentData", openId, page, size).enqueue(new ResponseCallback<List<MyCommentBean>>(new TypeToken<List<MyCommentBean>>() {
        }.getType()) {
            @Override
            void onSuccess(List<MyCommentBean> data, int count) {
                commentDataCallback.getSuccess(data);
            }

            @Override
            void onFailed(String msg) {
                commentDataCallback.getFailed(msg);
            }
        });
    }

    /**
     * Newest visit first.
     */
    @Override
    public void getBrowseHistory(BrowseHistoryDataCallback browseHistoryDataCallback) {
        List<ArticleNewsBean> history = new ArrayList<>();
        // A null projection reads every column, and the rows come out ordered by the id column,
        // highest first. getColumnIndexOrThrow below throws if a named column is absent.
        Cursor cursor = mDbHelper.getReadableDatabase().query(BrowseHistoryEntry.TABLE_NAME, null, null, null, null, null,
                BrowseHistoryEntry.COLUMN_NAME_ID + " DESC");
        // moveToNext from the start visits each row once; an empty table gives an empty list,
        // never null.
        while (cursor.moveToNext()) {
            ArticleNewsBean articleNewsBean = new ArticleNewsBean();
            articleNewsBean.setArticle_id(cursor.getInt(cursor.getColumnIndexOrThrow(BrowseHistoryEntry.COLUMN_NAME_ARTICLE_ID)));
            articleNewsBean.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow(BrowseHistoryEntry.COLUMN_NAME_AUTHOR)));
            articleNewsBean.setBig_pic_flag(cursor.getInt(cursor.getColumnIndexOrThrow(BrowseHistoryEntry.COLUMN_NAME_BIG_PIC_FLAG)));
            articleNewsBean.setContent(cursor.getString(cursor.getColumnIndexOrThrow(BrowseHistoryEntry.COLUMN_NAME_CONTENT)));
            articleNewsBean.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(BrowseHistoryEntry.COLUMN_NAME_DESCRIPTION)));
            articleNewsBean.setLink_id(cursor.getInt(cursor.getColumnIndexOrThrow(BrowseHistoryEntry.COLUMN_NAME_LINK_ID)));
            articleNewsBean.setPic1(cursor.getString(cursor.getColumnIndexOrThrow(BrowseHistoryEntry.COLUMN_NAME_PIC1)));
            articleNewsBean.setPublish_time(cursor.getString(cursor.getColumnIndexOrThrow(BrowseHistoryEntry.COLUMN_NAME_PUBLISH_TIME)));
            articleNewsBean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(BrowseHistoryEntry.COLUMN_NAME_TITLE)));
            articleNewsBean.setType(cursor.getInt(cursor.getColumnIndexOrThrow(BrowseHistoryEntry.COLUMN_NAME_TYPE)));
            articleNewsBean.setItemType(cursor.getInt(cursor.getColumnIndexOrThrow(BrowseHistoryEntry.COLUMN_NAME_ITEMTYPE)));
            articleNewsBean.setArticle_type(cursor.getInt(cursor.getColumnIndexOrThrow(BrowseHistoryEntry.COLUMN_NAME_ARTICLE_TYPE)));
            // readtime comes back as the text that saveBrowerHitory stored from
            // System.currentTimeMillis.
            articleNewsBean.setReadTime(cursor.getString(cursor.getColumnIndexOrThrow(BrowseHistoryEntry.COLUMN_NAME_READTIME)));
            history.add(articleNewsBean);
        }
        cursor.close();
        // The callback runs synchronously, before this method returns.
        browseHistoryDataCallback.getSuccess(history);
    }

    @Override
    public void getMyHappyLifeList(String openId, int page, int size, final MyHappyLifeDataCallback myHappyLifeDataCallback) {
        // openId plus paging arguments; only the list is passed on, and count is dropped.
        mUserServiceAPI.getMyHappyLifeList("getMyHappyLifeList", openId, page, size).enqueue(new ResponseCallback<List<HappyLifeBean>>(new TypeToken<List<HappyLifeBean>>() {
        }.getType()) {
            @Override
            void onSuccess(List<HappyLifeBean> data, int count) {
                myHappyLifeDataCallback.getSuccess(data);
            }

            @Override
            void onFailed(String msg) {
                myHappyLifeDataCallback.getFailed(msg);
            }
        });
    }

    @Override
    public void delectHappyleft(String openId, int id, DelectHappyLifeDataCallback delectHappyLifeDataCallback) {
        // The server's reply string goes to the caller through the shared result adapter.
        mUserServiceAPI.delectHappyleft("delectHappyleft", openId, id).enqueue(result(delectHappyLifeDataCallback));
    }

    @Override
    public void delectBrowseHistory() {
        // Clears every browse-history row locally. No server call is made and no callback follows,
        // so the caller must refresh its own view.
        mDbHelper.getWritableDatabase().delete(BrowseHistoryEntry.TABLE_NAME, null, null);
    }

    @Override
    public void postFeekback(String openId, String content, DelectHappyLifeDataCallback delectHappyLifeDataCallback) {
        // FEEKBACK_SOURCE fills the source field. The reply string goes to a
        // DelectHappyLifeDataCallback, the same shape the delete and review decisions use.
        mPushServiceAPI.postFeekback(openId, content, FEEKBACK_SOURCE).enqueue(result(delectHappyLifeDataCallback));
    }

    @Override
    public void getExaminationList(int auth, int page, int size, ExaminationListCallback examinationListCallback) {
        // The examinations adapter forwards count as well as the list, which the plain user lists
        // do not.
        mExaminationServiceAPI.getExaminationList(auth, page, size).enqueue(examinations(examinationListCallback));
    }

    @Override
    public void getExaminationCommentList(int page, int size, final ExaminationCommentListCallback examinationCommentListCallback) {
        // COMMENT_PENDING fixes the pass filter, so only unreviewed comments are requested. The
        // envelope's count goes to the caller together with the page.
        mExaminationServiceAPI.getExaminationCommentList(COMMENT_PENDING, page, size).enqueue(new ResponseCallback<List<ExaminationCommentListBean>>(new TypeToken<List<ExaminationCommentListBean>>() {
        }.getType()) {
            @Override
            void onSuccess(List<ExaminationCommentListBean> data, int count) {
                examinationCommentListCallback.getSuccess(data, count);
            }

            @Override
            void onFailed(String msg) {
                examinationCommentListCallback.getFailed(msg);
            }
        });
    }

    @Override
    public void getExaminationHappyLifeList(int pending, int page, int size, final ExaminationHappyLifeListCallback examinationHappyLifeListCallback) {
        // Here pending comes from the caller, unlike the comment list's fixed filter, and count is
        // forwarded as well.
        mExaminationServiceAPI.getExaminationHappyLifeList(pending, page, size).enqueue(new ResponseCallback<List<ExaminationHappyLifeListBean>>(new TypeToken<List<ExaminationHappyLifeListBean>>() {
        }.getType()) {
            @Override
            void onSuccess(List<ExaminationHappyLifeListBean> data, int count) {
                examinationHappyLifeListCallback.getSuccess(data, count);
            }

            @Override
            void onFailed(String msg) {
                examinationHappyLifeListCallback.getFailed(msg);
            }
        });
    }

    @Override
    public void postExaminationData(int id, int pending, DelectHappyLifeDataCallback delectHappyLifeDataCallback) {
        // Sends the decision for item id; the reply string reaches the caller through result.
        mExaminationServiceAPI.postExaminationData(id, pending).enqueue(result(delectHappyLifeDataCallback));
    }

    @Override
    public void getExaminationVideoList(int pending, ExaminationListCallback examinationListCallback) {
        // This uses the same callback type as getExaminationList, so both lists arrive with a
        // count.
        mExaminationServiceAPI.getExaminationVideoList(pending).enqueue(examinations(examinationListCallback));
    }

    @Override
    public void getExaminationNum(int auth, final ExaminationNumCallback examinationNumCallback) {
        // data is parsed as an Integer, and a JSON null data field gives a null Integer to the
        // caller. The envelope's count is dropped.
        mExaminationServiceAPI.getExaminationNum(auth).enqueue(new ResponseCallback<Integer>(Integer.class) {
            @Override
            void onSuccess(Integer data, int count) {
                examinationNumCallback.getSuccess(data);
            }

            @Override
            void onFailed(String msg) {
                examinationNumCallback.getFailed(msg);
            }
        });
    }

    @Override
    public void getSubmissionList(String openId, int status, int page, int size, PriseDataCallback priseDataCallback) {
        // Submissions arrive as an article list through the same adapter as getPriseData.
        mUserServiceAPI.getSubmissionList("getSubmissionList", openId, status, page, size).enqueue(articles(priseDataCallback));
    }

    /**
     * Adapter for article-list replies here. It passes only the list and drops count, and a
     * failure arrives as the message text.
     */
    private static ResponseCallback<List<ArticleNewsBean>> articles(final PriseDataCallback callback) {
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
     * Keeps the count as well as the list. For example, a reply of
     * {"code":0,"data":[...],"count":42} gives the parsed list and 42, while a reply without a
     * count key gives 0.
     */
    private static ResponseCallback<List<ExaminationListBean>> examinations(final ExaminationListCallback callback) {
        return new ResponseCallback<List<ExaminationListBean>>(new TypeToken<List<ExaminationListBean>>() {
        }.getType()) {
            @Override
            void onSuccess(List<ExaminationListBean> data, int count) {
                callback.getSuccess(data, count);
            }

            @Override
            void onFailed(String msg) {
                callback.getFailed(msg);
            }
        };
    }

    /**
     * Adapter for replies whose data is read as a String. The string goes to getSuccess unchanged.
     */
    private static ResponseCallback<String> result(final DelectHappyLifeDataCallback callback) {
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
