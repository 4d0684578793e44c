/*
 * A lazily created singleton that fetches the service list with one enqueued request. It hands the
 * parsed List<ServiceListBean>, or the failure message, to the caller's callback, and it drops the
 * reply's count.
 */
package com.dalrotor.news.source;

import android.content.Context;

import com.dalrotor.news.ConstantsApi;
import com.dalrotor.news.bean.ServiceListBean;
import com.dalrotor.news.requstApi.SServiceAPI;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Service list from GET app/api/service.
 */
public class ServiceRemoteDataSource implements ServiceDataSource {

    /**
     * The first getInstance call creates it, and later calls return the same object.
     */
    private static ServiceRemoteDataSource INSTANCE = null;
    private final SServiceAPI mServiceAPI;

    private ServiceRemoteDataSource() {
        mServiceAPI = ConstantsApi.createService(SServiceAPI.class);
    }

    public static ServiceRemoteDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ServiceRemoteDataSource();
        }
        return INSTANCE;
    }

    @Override
    public void getServiceList(final ServiceListCallback serviceListCallback) {
        // The anonymous TypeToken keeps the List element type at runtime, so Gson can build
        // ServiceListBean items.
        mServiceAPI.getServiceList().enqueue(new ResponseCallback<List<ServiceListBean>>(new TypeToken<List<ServiceListBean>>() {
        }.getType()) {
            @Override
            void onSuccess(List<ServiceListBean> data, int count) {
                serviceListCallback.getSuccess(data);
            }

            @Override
            void onFailed(String msg) {
                serviceListCallback.getFailed(msg);
            }
        });
    }
}
