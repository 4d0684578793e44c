/*
 * Checks LoginRepository and ServiceRepository against the portal rule, reading each callback's
 * outcome through Reply as the other repository tests do. The asserted values come from the
 * portal's data, and hiddenFlag changes one of them through Portal.setHidden before asking again.
 * Both failure tests expect the portal's error text to reach getFailed unchanged.
 */
package com.dalrotor.news.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.dalrotor.news.Screens;
import com.dalrotor.news.bean.ADImageBean;
import com.dalrotor.news.bean.ServiceListBean;
import com.dalrotor.news.portal.Portal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * LoginRepository (welcome ad, sign-in, access token, hidden flag) and ServiceRepository against the portal.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceRepositoryTest {
    @Rule
    public final TestRule portal = Screens.portal();
    private LoginRepository login;

    @Before
    public void setUp() {
        login = LoginRepository.getInstance(LoginRemoteDataSource.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void adImage() {
        Reply reply = new Reply();
        login.getAdImage(reply.to(LoginDataSource.ADImageCallback.class));
        ADImageBean ad = reply.value();
        assertEquals("http://media.example/img/welcome.png", ad.getImg());
        assertEquals(1, ad.getType());
        assertEquals("http://news.example/ad/winter", ad.getImg_link());
    }

    @Test
    public void accessTokenIsJsonText() throws Exception {
        Reply reply = new Reply();
        login.getAccessToken(reply.to(LoginDataSource.AccessTokenCallback.class));
        // The token arrives as raw JSON text, so the test parses it itself and requires a
        // non-empty access_token.
        JSONObject token = new JSONObject(reply.<String>value());
        assertFalse(token.getString("access_token").isEmpty());
    }

    @Test
    public void hiddenFlag() {
        Reply shown = new Reply();
        login.getHiddenVersion(shown.to(LoginDataSource.HiddenVersionCallback.class));
        // The flag starts at 0. After Portal.setHidden(1), the next call to getHiddenVersion
        // answers 1.
        assertEquals(0, (int) shown.<Integer>value());
        Portal.setHidden(1);
        Reply hidden = new Reply();
        login.getHiddenVersion(hidden.to(LoginDataSource.HiddenVersionCallback.class));
        assertEquals(1, (int) hidden.<Integer>value());
    }

    @Test
    public void loginGivesTheUserAndWebUid() throws Exception {
        Reply reply = new Reply();
        // The callback's second value, 3 here, is the web uid the test name refers to. The
        // returned user JSON must repeat the openid and nickname sent.
        login.getLogin(1, new JSONObject().put("openid", "openid-new").put("nickname", "新用户"),
                reply.to(LoginDataSource.LoginCallback.class));
        assertEquals(3, reply.second());
        JSONObject user = new JSONObject(reply.<String>value());
        assertEquals("openid-new", user.getString("openid"));
        assertEquals("新用户", user.getString("nickname"));
    }

    @Test
    public void loginWithoutOpenidReachesGetFailed() {
        Reply reply = new Reply();
        // A JSON object with no openid is refused.
        login.getLogin(1, new JSONObject(), reply.to(LoginDataSource.LoginCallback.class));
        assertEquals("登录数据无效", reply.failure());
    }

    @Test
    public void serviceList() {
        Reply reply = new Reply();
        ServiceRepository.getInstance(ServiceRemoteDataSource.getInstance(RuntimeEnvironment.getApplication()))
                .getServiceList(reply.to(ServiceDataSource.ServiceListCallback.class));
        List<ServiceListBean> services = reply.value();
        // There are eight services. The first has its name, a picture on the media host and its
        // service page URL.
        assertEquals(8, services.size());
        assertEquals("水电缴费", services.get(0).getName());
        assertTrue(services.get(0).getImage().startsWith("http://media.example/"));
        assertEquals("http://news.example/service/1", services.get(0).getUrl());
    }
}
