/*
 * Drives the app's push handling with broadcasts shaped like JPush's and checks the screen each
 * one leads to. push sends the broadcast; open sends a notification-opened push, takes the
 * NotificationActivity intent the app starts, runs that activity and waits for one of its
 * fragments to be visible. loaded finds the WebView inside that fragment and reads the last URL it
 * loaded. The portal rule restarts the server data and the data layer's singletons before each
 * test.
 */
package com.dalrotor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.NotificationActivity;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.fragment.ExaminationFragment;
import com.dalrotor.news.fragment.HappyLifeDeatilsFragment;
import com.dalrotor.news.fragment.NewsDetailsFragment;
import com.dalrotor.news.fragment.PaperDetailsFragment;
import com.dalrotor.news.source.UserRemoteDataSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

/** Pushes as JPush hands them to the app: an opened notification, and a message while the app runs. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public final TestRule portal = Screens.portal();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sent through the Application, with the package name as category and the JSON under
     * EXTRA_EXTRA, so the app's receiver gets it as it would a JPush broadcast.
     */
    private void push(String action, String json) {
        Intent intent = new Intent(action);
        intent.addCategory(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_EXTRA, json);
        app.sendBroadcast(intent);
    }

    /**
     * Depth-first search in child order; the first WebView found wins, and null comes back when
     * the tree holds none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the notification and returns the page NotificationActivity shows for it. */
    private Fragment open(String json) {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, json);
        Intent intent = Screens.started(NotificationActivity.class);
        // The pushed JSON must reach NotificationActivity unchanged in the "extras" extra.
        assertEquals(json, intent.getStringExtra("extras"));
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        // A one-slot array, because the lambda cannot assign a local variable.
        Fragment[] page = new Fragment[1];
        Screens.waitFor("page of " + json, () -> {
            // Each pass keeps the last visible fragment in the manager's list; waitFor repeats the
            // check every 50 ms step until one shows or 10 s pass.
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    page[0] = fragment;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    private static String loaded(Fragment page) {
        return org.robolectric.Shadows.shadowOf(webView(page.getView())).getLastLoadedUrl();
    }

    @Test
    public void openedNotificationsOpenTheirPages() throws Exception {
        // An openid is stored first, as Screens.signIn does through the repository.
        UserRemoteDataSource.getInstance(app).savaOpenid("openid-reviewer");

        Fragment news = open("{\"type\":8,\"id\":1001,\"title\":\"要闻01：油田新进展\"}");
        assertTrue(news instanceof NewsDetailsFragment);
        // The URL doubles as the failure message, so a wrong page shows what was loaded.
        assertTrue(loaded(news), loaded(news).contains("1001"));

        Fragment paper = open("{\"type\":9,\"id\":7001,\"title\":\"今日版面\"}");
        assertTrue(paper instanceof PaperDetailsFragment);
        assertTrue(loaded(paper), loaded(paper).contains("7001"));

        Fragment post = open("{\"type\":11,\"id\":3002,\"title\":\"社区书画展\"}");
        assertTrue(post instanceof HappyLifeDeatilsFragment);
        assertTrue(loaded(post), loaded(post).contains("3002"));

        // Here the payload has no type; a "detail" field holds a second JSON document as a string,
        // with comment_type 4 and the post's article_id.
        Fragment reply = open("{\"detail\":\"{\\\"comment_type\\\":4,\\\"article_id\\\":3002,\\\"article_name\\\":\\\"社区书画展\\\","
                + "\\\"user_name\\\":\\\"读者小王\\\",\\\"comment_content\\\":\\\"好\\\"}\"}");
        assertTrue(reply instanceof HappyLifeDeatilsFragment);

        Fragment review = open("{\"type\":5,\"id\":5001,\"title\":\"待审稿件：厂区绿化\"}");
        assertTrue(review instanceof ExaminationFragment);
    }

    @Test
    public void aQqShareOfAPageOpenedFromANotificationIsReported() {
        Screens.signIn(Screens.USER);
        Fragment news = open("{\"type\":8,\"id\":1001,\"title\":\"要闻01：油田新进展\"}");
        // Hands the page's activity a result with request code 10103 and RESULT_OK; the wait then
        // polls the portal's shares records for one with share_from 2, share_type 8 and article_id
        // 1001.
        org.robolectric.Shadows.shadowOf(news.getActivity()).callOnActivityResult(10103, Activity.RESULT_OK, new Intent());
        Screens.waitFor("the QQ share reported", () -> Screens.stored("shares", "openid", Screens.USER, "share_from", 2,
                "share_type", 8, "article_id", 1001));
    }

    @Test
    public void messageInTheAppShowsADialogWhoseTapOpensThePage() throws Exception {
        MainActivity main = Screens.mainScreen(true);
        // The splash has already led to one dialog, so the push dialog is told apart by its
        // push_title view rather than by being the latest.
        Screens.waitFor("update offer first", () -> ShadowDialog.getLatestDialog() != null);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":0,\"id\":1001,\"title\":\"要闻01：油田新进展\",\"comment\":\"\"}");
        Screens.waitFor("push dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.push_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("要闻01：油田新进展", ((TextView) dialog.findViewById(R.id.push_title)).getText().toString());
        // Tapping the dialog's button must start NewsDetailsActivity with an ArticleNewsBean under
        // "data" and close the dialog.
        dialog.findViewById(R.id.ll_logout).performClick();
        ArticleNewsBean article = (ArticleNewsBean) Screens.started(NewsDetailsActivity.class).getSerializableExtra("data");
        assertEquals(1001, article.getArticle_id());
        assertTrue(!dialog.isShowing());
    }
}
