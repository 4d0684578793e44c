/*
 * Callback-based contract for living-circle data. Each method takes its inputs plus a callback,
 * which gets parsed results through getSuccess or a message through getFailed. The callback types
 * differ in their success payload: a bean list, a single String, or a list of image path strings.
 */
package com.dalrotor.news.source;

import com.dalrotor.news.bean.HappyLifeBean;

import java.util.List;

public interface HappyLifeDataSource {
    interface HappyLifeListCallback {
        void getSuccess(List<HappyLifeBean> happyLifeList);

        void getFailed(String msg);
    }

    interface AddSubmissionCallback {
        void getSuccess(String datas);

        void getFailed(String msg);
    }

    interface AddHappyLifeImageCallback {
        void getSuccess(List<String> imagePaths);

        void getFailed(String msg);
    }

    interface AddHappyLifeCallback {
        void getSuccess(String datas);

        void getFailed(String msg);
    }

    void getHappyLifeList(int page, int size, HappyLifeListCallback happyLifeListCallback);

    void postAddHappyLifeImage(List<String> imageList, AddHappyLifeImageCallback addHappyLifeImageCallback);

    /**
     * Takes one path, while postAddSubmissionImage below takes a list; both report through
     * AddSubmissionCallback with a single String.
     */
    void postAddOneSubmissionImage(String imagePath, AddSubmissionCallback addSubmissionCallback);

    void postAddHappyLife(String openid, String title, String content, AddHappyLifeCallback addHappyLifeCallback);

    void getHappyLifeSearchList(String keyword, int page, int size, HappyLifeListCallback happyLifeListCallback);

    void postAddSubmissionImage(List<String> imageList, AddSubmissionCallback addSubmissionCallback);
}
