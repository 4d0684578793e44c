/*
 * Runs LoginActivity and ImageBrowActivity under Robolectric against the portal rule. Outcomes are
 * checked through stored rows, the broadcasts the application has sent, and whether each activity
 * is finishing. openid() asks UserRepository for the openid it holds and returns what the callback
 * set; it returns null unless the callback runs before getOpenid returns.
 */
package com.dalrotor.news.activity;

import static android.os.Looper.getMainLooper;
import static com.dalrotor.news.Screens.launch;
import static com.dalrotor.news.Screens.stored;
import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalrotor.news.R;
import com.dalrotor.news.Screens;
import com.dalrotor.news.source.UserDataSource;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signing in through QQ as every "sign in first" path opens it, and the logout broadcast closing all screens. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public final TestRule portal = Screens.portal();

    private static String openid() {
        // A one-element array lets the anonymous callback hand back a value, because a captured
        // local must be effectively final.
        String[] openid = new String[1];
        UserRepository.getInstance(UserRemoteDataSource.getInstance(RuntimeEnvironment.getApplication())).getOpenid(new UserDataSource.OpenIdCallback() {
            @Override
            public void getSuccess(String openId) {
                openid[0] = openId;
            }

            @Override
            public void getFailed(String err) {
            }
        });
        return openid[0];
    }

    @Test
    public void signingInKeepsTheOpenidTheServerKnowsAndAsksForARefresh() {
        Activity login = launch(LoginActivity.class, new Intent());
        // Before sign-in, the repository holds an empty openid.
        assertEquals("", openid());
        // The QQ button completes sign-in and finishes the activity. The openid then held must
        // match a users row stored with source 1.
        login.findViewById(R.id.bt_login_qq).performClick();
        waitFor("signed in", login::isFinishing);
        assertTrue(stored("users", "openid", openid(), "source", 1));
        // Scans every broadcast sent so far for the refushUserData action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.dalrotor.news.refushUserData".equals(intent.getAction())));
    }

    @Test
    public void theLogoutBroadcastClosesEveryOpenScreen() {
        Activity login = launch(LoginActivity.class, new Intent());
        Activity pictures = launch(ImageBrowActivity.class, new Intent()
                .putExtra("filePaths", new String[]{"http://media.example/img/l1.png"}).putExtra("position", "1"));
        // The broadcast is delivered through the main looper, so it is idled before checking. Both
        // activities, of different kinds, must finish on it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.package.ACTION_LOGOUT"));
        shadowOf(getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertTrue(pictures.isFinishing());
    }
}
