/*
 * Passes each LoginDataSource call unchanged to the delegate given at construction, and shares one
 * instance through getInstance.
 */
package com.dalrotor.news.source;

import org.json.JSONObject;

public class LoginRepository implements LoginDataSource {

    private static LoginRepository INSTANCE = null;
    private final LoginDataSource mRemote;

    public LoginRepository(LoginDataSource mRemote) {
        this.mRemote = mRemote;
    }

    /**
     * Only the first call's data source is used; once INSTANCE is set, later arguments are ignored
     * and the same repository is returned.
     */
    public static LoginRepository getInstance(LoginDataSource remoteDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new LoginRepository(remoteDataSource);
        }
        return INSTANCE;
    }

    @Override
    public void getAdImage(ADImageCallback adImageCallback) {
        mRemote.getAdImage(adImageCallback);
    }

    /**
     * The argument order follows LoginDataSource (source, then data), not the Retrofit method.
     */
    @Override
    public void getLogin(int source, JSONObject data, LoginCallback loginCallback) {
        mRemote.getLogin(source, data, loginCallback);
    }

    @Override
    public void getAccessToken(AccessTokenCallback accessTokenCallback) {
        mRemote.getAccessToken(accessTokenCallback);
    }

    @Override
    public void getHiddenVersion(HiddenVersionCallback hiddenVersionCallback) {
        mRemote.getHiddenVersion(hiddenVersionCallback);
    }
}
