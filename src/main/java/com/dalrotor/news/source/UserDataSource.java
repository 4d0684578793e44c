/*
 * Declares the user-side data operations: profile, openId storage, liked, commented and submitted
 * items, browse history, personal happy-life entries, feedback, and the review (examination)
 * queues. Each query returns void and hands its outcome to a caller-supplied callback, through
 * either getSuccess or getFailed. Several callbacks are shared between operations, so one result
 * shape serves more than one request.
 */
package com.dalrotor.news.source;

import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.ExaminationCommentListBean;
import com.dalrotor.news.bean.ExaminationHappyLifeListBean;
import com.dalrotor.news.bean.ExaminationListBean;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.bean.MyCommentBean;
import com.dalrotor.news.bean.UserBean;

import java.util.List;

public interface UserDataSource {
    interface OpenIdCallback {//获取openId
        void getSuccess(String openId);

        void getFailed(String err);
    }

    void savaOpenid(String openId);//传入openId，存入身份信息

    void getOpenid(OpenIdCallback openIdCallback);//获取身份信息中的openId

    interface UserDataCallback {//获取个人中心信息回调
        void getSuccess(UserBean user);

        void getFailed(String err);
    }

    void getUserData(String openId, UserDataCallback userDataCallback);//传入openId，获取个人信息

    interface PriseDataCallback {//获取条目新闻信息回调
        void getSuccess(List<ArticleNewsBean> articleNewsBeen);

        void getFailed(String err);
    }

    /**
     * Results arrive as ArticleNewsBean lists, the same callback type that getSubmissionList
     * reuses.
     */
    void getPriseData(String action, String openId, int type, PriseDataCallback priseDataCallback);//传入action(请求类型)，openId，type 返回条目新闻列表


    interface CommentDataCallback {//获取评论信息回调
        void getSuccess(List<MyCommentBean> myCommentBean);

        void getFailed(String err);
    }

    void getCommentData(String openId, int page, int size, CommentDataCallback commentDataCallback);//传入openId，page 当前页，size 每页记录数 获取评论信息

    interface BrowseHistoryDataCallback {//获取条目新闻信息回调
        void getSuccess(List<ArticleNewsBean> articleNewsBeen);

        void getFailed(String err);
    }

    /**
     * Takes no openId, so the history it returns is not selected per user by any argument here.
     */
    void getBrowseHistory(BrowseHistoryDataCallback browseHistoryDataCallback);//返回浏览记录信息


    interface MyHappyLifeDataCallback {//获取开心事回调
        void getSuccess(List<HappyLifeBean> happyLifeBeen);

        void getFailed(String err);
    }

    void getMyHappyLifeList(String openId, int page, int size, MyHappyLifeDataCallback myHappyLifeDataCallback);//传入openId，page 当前页，size 每页记录数 获取个人开心事信息


    interface DelectHappyLifeDataCallback {//删除回调
        void getSuccess(String result);

        void getFailed(String err);
    }

    void delectHappyleft(String openId, int id, DelectHappyLifeDataCallback delectHappyLifeDataCallback);//传入openId，id ，删除开心事

    /**
     * Neither this nor delectBrowseHistory takes a callback, so callers get no success or failure
     * signal.
     */
    void delectOpenid(String openId);//传入openId，删除身份信息

    void delectBrowseHistory();//删除浏览记录信息

    /**
     * Reuses the delete callback, so feedback success is reported as a plain string result.
     */
    void postFeekback(String openId, String content, DelectHappyLifeDataCallback delectHappyLifeDataCallback);//反馈意见。

    interface ExaminationListCallback {//视频或文章审核回调
        /**
         * Delivers a count beside the list, so a caller can tell how many entries there are
         * besides the page it received.
         */
        void getSuccess(List<ExaminationListBean> examinationListBeen, int count);

        void getFailed(String err);
    }

    interface ExaminationCommentListCallback {//评论审核回调
        void getSuccess(List<ExaminationCommentListBean> examinationCommentListBeen, int count);

        void getFailed(String err);
    }

    interface ExaminationHappyLifeListCallback {//开心事审核回调
        void getSuccess(List<ExaminationHappyLifeListBean> examinationHappyLifeListBeen, int count);

        void getFailed(String err);
    }

    void getExaminationList(int auth, int page, int size, ExaminationListCallback examinationListCallback);//传入auth 审核状态，page 当前页 ，size 每页记录数 获取文章或视频审核条目

    void getExaminationCommentList(int page, int size, ExaminationCommentListCallback examinationCommentListCallback);//传入页面 page，size 每页记录数 获取评论列表

    void getExaminationHappyLifeList(int pending, int page, int size, ExaminationHappyLifeListCallback examinationHappyLifeListCallback);//传入pending 审核状态，页面 page，size 每页记录数 获取开心事审核列表

    /**
     * Reuses the delete callback as well; the outcome of a review is the string passed to
     * getSuccess.
     */
    void postExaminationData(int id, int pending, DelectHappyLifeDataCallback delectHappyLifeDataCallback);//传入id，审核状态pending，提交审核结果

    /**
     * Shares ExaminationListCallback with getExaminationList, so a count is delivered here too,
     * although no page or size is passed.
     */
    void getExaminationVideoList(int pending, ExaminationListCallback examinationListCallback);//传入审核状态pending获取视频列表

    interface ExaminationNumCallback {//审核条数接口回调
        void getSuccess(int result);

        void getFailed(String err);
    }

    void getExaminationNum(int auth, ExaminationNumCallback examinationNumCallback);//审核状态获取审核条数


    void getSubmissionList(String openId, int status, int page, int size, PriseDataCallback priseDataCallback);//投稿列表接口 openId 身份信息，status 审核状态，page 当前页，size 每页记录数
}
