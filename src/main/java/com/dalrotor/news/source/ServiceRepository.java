/*
 * Passes getServiceList to the delegate given at construction, and shares one lazily created
 * static instance.
 */
package com.dalrotor.news.source;

public class ServiceRepository implements ServiceDataSource {

    private static ServiceRepository INSTANCE = null;
    private final ServiceDataSource mRemote;

    public ServiceRepository(ServiceDataSource mRemote) {
        this.mRemote = mRemote;
    }

    /**
     * Returns the first repository created; data source arguments on later calls are ignored.
     */
    public static ServiceRepository getInstance(ServiceDataSource remoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new ServiceRepository(remoteDataSource);
        }
        return INSTANCE;
    }

    @Override
    public void getServiceList(ServiceListCallback serviceListCallback) {
        mRemote.getServiceList(serviceListCallback);
    }
}
