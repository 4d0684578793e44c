/*
 * Checks, under Robolectric, that the running application is the instance JHApplication exposes.
 * It also checks that a web share made right after start-up, with no setup of its own, launches an
 * activity for result with request code 10103 and carries the bean's web URL as its targetUrl
 * extra.
 */
package com.dalrotor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.dalrotor.news.bean.ShareManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class JHApplicationTest {

    @Test
    public void startRegistersTheShareServicesForTheScreens() {
        Application application = RuntimeEnvironment.getApplication();
        assertSame(application, JHApplication.getInstance());

        // onCreate registered QQ on the shared ShareManager, so a screen can share at once.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareManager.ShareBean bean = new ShareManager.ShareBean();
        bean.setTitle("title");
        bean.setWebUrl("http://news.example/article?id=7");
        bean.setZoom(1);
        // The listener's callbacks stay empty because the test reads only the launched intent,
        // never a reply.
        ShareManager.getInstance(activity).TencentWebShare(activity, new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }
        }, bean);

        // The shadow records the started-for-result intent instead of running it, so its request
        // code and extras can be read directly.
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10103, share.requestCode);
        assertEquals("http://news.example/article?id=7", share.intent.getStringExtra("targetUrl"));
    }
}
