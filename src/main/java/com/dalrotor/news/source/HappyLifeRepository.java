/*
 * Implements HappyLifeDataSource by passing every call, with its arguments and callback unchanged,
 * to the data source given at construction. It keeps no state beyond that delegate and a static
 * instance. Results and failures reach callers only through the callbacks the delegate invokes.
 */
package com.dalrotor.news.source;

import java.util.List;

public class HappyLifeRepository implements HappyLifeDataSource {

    private static HappyLifeRepository INSTANCE = null;
    private final HappyLifeDataSource mRemote;

    /**
     * Public, so callers can also build separate repositories apart from the shared instance.
     */
    public HappyLifeRepository(HappyLifeDataSource mRemote) {
        this.mRemote = mRemote;
    }

    /**
     * Creates the instance lazily on the first call. Later calls return that same instance and
     * ignore their argument, so passing a different data source later has no effect.
     */
    public static HappyLifeRepository getInstance(HappyLifeDataSource remoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new HappyLifeRepository(remoteDataSource);
        }
        return INSTANCE;
    }

    @Override
    public void getHappyLifeList(int page, int size, HappyLifeListCallback happyLifeListCallback) {
        mRemote.getHappyLifeList(page, size, happyLifeListCallback);
    }

    @Override
    public void postAddHappyLifeImage(List<String> imageList, AddHappyLifeImageCallback addHappyLifeImageCallback) {
        mRemote.postAddHappyLifeImage(imageList, addHappyLifeImageCallback);
    }

    @Override
    public void postAddOneSubmissionImage(String imagePath, AddSubmissionCallback addSubmissionCallback) {
        mRemote.postAddOneSubmissionImage(imagePath, addSubmissionCallback);
    }

    @Override
    public void postAddHappyLife(String openid, String title, String content, AddHappyLifeCallback addHappyLifeCallback) {
        mRemote.postAddHappyLife(openid, title, content, addHappyLifeCallback);
    }

    @Override
    public void getHappyLifeSearchList(String keyword, int page, int size, HappyLifeListCallback happyLifeListCallback) {
        mRemote.getHappyLifeSearchList(keyword, page, size, happyLifeListCallback);
    }

    @Override
    public void postAddSubmissionImage(List<String> imageList, AddSubmissionCallback addSubmissionCallback) {
        mRemote.postAddSubmissionImage(imageList, addSubmissionCallback);
    }


}
