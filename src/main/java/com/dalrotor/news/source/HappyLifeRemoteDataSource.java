/*
 * Implements HappyLifeDataSource over two service proxies made by ConstantsApi: one for the list,
 * search and post calls, and one for picture uploads. Each call is enqueued with a
 * ResponseCallback typed for the data it expects, and its onSuccess and onFailed pass the result
 * on to the caller's callback. parts turns file paths into multipart bodies, and posts builds the
 * callback that both list queries share.
 */
package com.dalrotor.news.source;

import android.content.Context;

import com.dalrotor.news.ConstantsApi;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.requstApi.HappyLifeServiceAPI;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Happy-life posts on app/api/livingCircle (action = the HappyLifeServiceAPI method's name); pictures are
 * uploaded as multipart parts named "file" to upload/images (one URL per part, in order) or upload/image.
 */
public class HappyLifeRemoteDataSource implements HappyLifeDataSource {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static HappyLifeRemoteDataSource INSTANCE = null;
    private final HappyLifeServiceAPI mHappyLifeServiceAPI;
    private final HappyLifeServiceAPI mUploadServiceAPI;

    private HappyLifeRemoteDataSource() {
        mHappyLifeServiceAPI = ConstantsApi.createService(HappyLifeServiceAPI.class);
        // Uploads go through a separate service made by createServiceHappy; everything else goes
        // through createService.
        mUploadServiceAPI = ConstantsApi.createServiceHappy(HappyLifeServiceAPI.class);
    }

    public static HappyLifeRemoteDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new HappyLifeRemoteDataSource();
        }
        return INSTANCE;
    }

    @Override
    public void getHappyLifeList(int page, int size, HappyLifeListCallback happyLifeListCallback) {
        // The action name goes to the server as the first argument, and the page and size are
        // passed through as given.
        mHappyLifeServiceAPI.getHappyLifeList("getHappyLifeList", page, size).enqueue(posts(happyLifeListCallback));
    }

    @Override
    public void postAddHappyLifeImage(List<String> imageList, final AddHappyLifeImageCallback addHappyLifeImageCallback) {
        // Gson loses generic types at runtime, so the TypeToken supplies the full List<String>
        // type for the URL list.
        mUploadServiceAPI.postAddHappyLifeImage(parts(imageList)).enqueue(new ResponseCallback<List<String>>(new TypeToken<List<String>>() {
        }.getType()) {
            @Override
            void onSuccess(List<String> data, int count) {
                addHappyLifeImageCallback.getSuccess(data);
            }

            @Override
            void onFailed(String msg) {
                addHappyLifeImageCallback.getFailed(msg);
            }
        });
    }

    @Override
    public void postAddOneSubmissionImage(String imagePath, final AddSubmissionCallback addSubmissionCallback) {
        // The single path is wrapped in a one-item list so it can go through parts, and the reply
        // is read as a single String.
        mUploadServiceAPI.postAddOneSubmissionImage(parts(Collections.singletonList(imagePath))).enqueue(new ResponseCallback<String>(String.class) {
            @Override
            void onSuccess(String data, int count) {
                addSubmissionCallback.getSuccess(data);
            }

            @Override
            void onFailed(String msg) {
                addSubmissionCallback.getFailed(msg);
            }
        });
    }

    @Override
    public void postAddHappyLife(String openid, String title, String content, final AddHappyLifeCallback addHappyLifeCallback) {
        // The post is sent under the openid, with the title and content exactly as given.
        mHappyLifeServiceAPI.postAddHappyLife("postAddHappyLife", openid, title, content).enqueue(new ResponseCallback<String>(String.class) {
            @Override
            void onSuccess(String data, int count) {
                addHappyLifeCallback.getSuccess(data);
            }

            @Override
            void onFailed(String msg) {
                addHappyLifeCallback.getFailed(msg);
            }
        });
    }

    @Override
    public void getHappyLifeSearchList(String keyword, int page, int size, HappyLifeListCallback happyLifeListCallback) {
        // Search uses the same paging arguments and the same list callback as getHappyLifeList.
        mHappyLifeServiceAPI.getHappyLifeSearchList("getHappyLifeSearchList", keyword, page, size).enqueue(posts(happyLifeListCallback));
    }

    /**
     * Uploads like postAddHappyLifeImage and hands back the URLs as one string, each followed by the
     * "#分隔符#" marker that separates pictures in a post's content.
     */
    @Override
    public void postAddSubmissionImage(List<String> imageList, final AddSubmissionCallback addSubmissionCallback) {
        mUploadServiceAPI.postAddHappyLifeImage(parts(imageList)).enqueue(new ResponseCallback<List<String>>(new TypeToken<List<String>>() {
        }.getType()) {
            @Override
            void onSuccess(List<String> data, int count) {
                // Example: URLs a.jpg and b.jpg give "a.jpg#分隔符#b.jpg#分隔符#", marker included after
                // the last one. An empty list gives an empty string.
                StringBuilder urls = new StringBuilder();
                for (String url : data) {
                    urls.append(url).append("#分隔符#");
                }
                addSubmissionCallback.getSuccess(urls.toString());
            }

            @Override
            void onFailed(String msg) {
                addSubmissionCallback.getFailed(msg);
            }
        });
    }

    private static List<MultipartBody.Part> parts(List<String> imageList) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (String path : imageList) {
            File file = new File(path);
            parts.add(MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file)));
        }
        return parts;
    }

    /**
     * One callback shape serves both the list and the search queries, since both return
     * HappyLifeBean lists.
     */
    private static ResponseCallback<List<HappyLifeBean>> posts(final HappyLifeListCallback callback) {
        return new ResponseCallback<List<HappyLifeBean>>(new TypeToken<List<HappyLifeBean>>() {
        }.getType()) {
            @Override
            void onSuccess(List<HappyLifeBean> data, int count) {
                callback.getSuccess(data);
            }

            @Override
            void onFailed(String msg) {
                callback.getFailed(msg);
            }
        };
    }
}
