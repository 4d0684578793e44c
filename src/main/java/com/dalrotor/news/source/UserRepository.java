/*
 * Forwards every UserDataSource call unchanged to the wrapped remote source, arguments and
 * callback included, and adds no caching or logic of its own. getInstance holds one shared
 * repository, and callers in the shown code obtain it that way. The callbacks pass straight
 * through, so results reach the caller without the repository seeing them.
 */
package com.dalrotor.news.source;

public class UserRepository implements UserDataSource {

    /**
     * Created lazily by the first getInstance call and kept for the process afterwards.
     */
    private static UserRepository INSTANCE = null;

    /**
     * Final: every call made through this repository goes to this one source.
     */
    private final UserDataSource mRemote;

    public UserRepository(UserDataSource remote) {

        mRemote = remote;
    }

    /**
     * Only the first call uses its argument; later calls return the existing instance and ignore
     * the remote passed to them. The public constructor can still make separate instances that
     * bypass this one.
     */
    public static UserRepository getInstance(UserDataSource remote) {
        if (INSTANCE == null)
            INSTANCE = new UserRepository(remote);
        return INSTANCE;
    }

    @Override
    public void savaOpenid(String openId) {
        mRemote.savaOpenid(openId);
    }

    @Override
    public void getOpenid(OpenIdCallback openIdCallback) {
        // The callback is handed on as is, so whatever the remote delivers reaches the caller
        // directly.
        mRemote.getOpenid(openIdCallback);
    }

    @Override
    public void getUserData(String openId, UserDataCallback userDataCallback) {
        mRemote.getUserData(openId, userDataCallback);
    }

    @Override
    public void getPriseData(String action, String openId, int type, PriseDataCallback priseDataCallback) {
        mRemote.getPriseData(action, openId, type, priseDataCallback);
    }

    @Override
    public void getCommentData(String openId, int page, int size, CommentDataCallback commentDataCallback) {
        mRemote.getCommentData(openId, page, size, commentDataCallback);
    }

    @Override
    public void getBrowseHistory(BrowseHistoryDataCallback browseHistoryDataCallback) {
        mRemote.getBrowseHistory(browseHistoryDataCallback);
    }

    /**
     * By position, page is the interface's page and size is its size.
     */
    @Override
    public void getMyHappyLifeList(String openId, int page, int size, MyHappyLifeDataCallback myHappyLifeDataCallback) {
        mRemote.getMyHappyLifeList(openId, page, size, myHappyLifeDataCallback);
    }

    @Override
    public void delectHappyleft(String openId, int id, DelectHappyLifeDataCallback delectHappyLifeDataCallback) {
        mRemote.delectHappyleft(openId, id, delectHappyLifeDataCallback);
    }

    @Override
    public void delectOpenid(String openId) {
        // No callback here, so the caller cannot tell whether the removal succeeded.
        mRemote.delectOpenid(openId);
    }

    @Override
    public void delectBrowseHistory() {
        mRemote.delectBrowseHistory();
    }

    @Override
    public void postFeekback(String openId, String content, DelectHappyLifeDataCallback delectHappyLifeDataCallback) {
        mRemote.postFeekback(openId, content, delectHappyLifeDataCallback);
    }

    @Override
    public void getExaminationList(int auth, int page, int size, ExaminationListCallback examinationListCallback) {
        mRemote.getExaminationList(auth, page, size, examinationListCallback);
    }

    @Override
    public void getExaminationCommentList(int page, int size, ExaminationCommentListCallback examinationCommentListCallback) {
        mRemote.getExaminationCommentList(page, size, examinationCommentListCallback);
    }

    /**
     * By position, pending is the interface's pending and size is its size.
     */
    @Override
    public void getExaminationHappyLifeList(int pending, int page, int size, ExaminationHappyLifeListCallback examinationHappyLifeListCallback) {
        mRemote.getExaminationHappyLifeList(pending, page, size, examinationHappyLifeListCallback);
    }

    @Override
    public void postExaminationData(int id, int pending, DelectHappyLifeDataCallback delectHappyLifeDataCallback) {
        // The id and pending state are passed in the same order the interface declares.
        mRemote.postExaminationData(id, pending, delectHappyLifeDataCallback);
    }

    @Override
    public void getExaminationVideoList(int pending, ExaminationListCallback examinationListCallback) {
        mRemote.getExaminationVideoList(pending, examinationListCallback);
    }

    @Override
    public void getExaminationNum(int auth, ExaminationNumCallback examinationNumCallback) {
        mRemote.getExaminationNum(auth, examinationNumCallback);
    }

    /**
     * By position, page is the interface's page and size is its size.
     */
    @Override
    public void getSubmissionList(String openId, int status, int page, int size, PriseDataCallback priseDataCallback) {
        mRemote.getSubmissionList(openId, status, page, size, priseDataCallback);
    }
}
