/*
 * Callback contract for fetching the service list, delivering either a list of ServiceListBean or
 * a failure message.
 */
package com.dalrotor.news.source;

import com.dalrotor.news.bean.ServiceListBean;

import java.util.List;

public interface ServiceDataSource {
    interface ServiceListCallback {
        void getSuccess(List<ServiceListBean> serviceListBeans);

        void getFailed(String msg);
    }

    void getServiceList(ServiceListCallback serviceListCallback);
}
