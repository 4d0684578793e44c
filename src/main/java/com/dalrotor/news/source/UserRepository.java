package com.dalrotor.news.source;

/**
 * Forwards every call to mRemote unchanged, with no caching or merging of its own.
 */
public class UserRepository implements UserDataSource {

    /**
     * Shared instance; getInstance fills it on the first call and keeps it from then on.
     */
    private static UserRepository INSTANCE = null;

    private final UserDataSource mRemote;

    /**
     * Public, so code can still build separate instances beside the shared one.
     */
    public UserRepository(UserDataSource remote) {

        mRemote = remote;
    }

    /**
     * Only the first remote passed in is used; later arguments are ignored once INSTANCE is set.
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
        mRemote.getOpenid(openIdCallback);
    }

    @Override
    public void getUserData(String openId, UserDataCallback userDataCallback) {
        mRemote.getUserData(openId, userDataCallback);
    }

    /**
     * Arguments bind by position, so the first here is the interface's action and the third its
     * type, whatever the names say.
     */
    @Override
    public void getPriseData(String url, String openId, int page, PriseDataCallback priseDataCallback) {
        mRemote.getPriseData(url, openId, page, priseDataCallback);
    }

    @Override
    public void getCommentData(String openId, int page, int type, CommentDataCallback priseDataCallback) {
        mRemote.getCommentData(openId, page, type, priseDataCallback);
    }

    @Override
    public void getBrowseHistory(BrowseHistoryDataCallback browseHistoryDataCallback) {
        mRemote.getBrowseHistory(browseHistoryDataCallback);
    }

    /**
     * By position, sortby is the interface's page and page is its size.
     */
    @Override
    public void getMyHappyLifeList(String openId, int sortby, int page, MyHappyLifeDataCallback myHappyLifeDataCallback) {
        mRemote.getMyHappyLifeList(openId, sortby, page, myHappyLifeDataCallback);
    }

    @Override
    public void delectHappyleft(String openId, int id, DelectHappyLifeDataCallback delectHappyLifeDataCallback) {
        mRemote.delectHappyleft(openId, id, delectHappyLifeDataCallback);
    }

    @Override
    public void delectOpenid(String openId) {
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
    public void getExaminationList(int status, int page, int type, ExaminationListCallback examinationListCallback) {
        mRemote.getExaminationList(status, page, type, examinationListCallback);
    }

    @Override
    public void getExaminationCommentList(int page, int type, ExaminationCommentListCallback examinationCommentListCallback) {
        mRemote.getExaminationCommentList(page, type, examinationCommentListCallback);
    }

    /**
     * By position, type is the interface's pending and status is its size.
     */
    @Override
    public void getExaminationHappyLifeList(int type, int page, int status, ExaminationHappyLifeListCallback examinationHappyLifeListCallback) {
        mRemote.getExaminationHappyLifeList(type, page, status, examinationHappyLifeListCallback);
    }

    @Override
    public void postExaminationData(int id, int status, DelectHappyLifeDataCallback delectHappyLifeDataCallback) {
        mRemote.postExaminationData(id, status, delectHappyLifeDataCallback);
    }

    @Override
    public void getExaminationVideoList(int page, ExaminationListCallback examinationListCallback) {
        mRemote.getExaminationVideoList(page, examinationListCallback);
    }

    @Override
    public void getExaminationNum(int type, ExaminationNumCallback examinationNumCallback) {
        mRemote.getExaminationNum(type, examinationNumCallback);
    }

    /**
     * By position, type is the interface's page and page is its size.
     */
    @Override
    public void getSubmissionList(String openId, int status, int type, int page, PriseDataCallback priseDataCallback) {
        mRemote.getSubmissionList(openId, status, type, page, priseDataCallback);
    }
}
