/*
 * Opens VideoLoopPlayActivity two ways. openWithAnId passes only the "id" extra 2005 and waits
 * until the WebView loads that video and the list holds four rows fetched for it. The thumbnail
 * test passes a ready "data" list instead. The share tests depend on sign-in: signed in, the QQ
 * share path ends with an entry in the portal's "shares" state; signed out, tapping share starts
 * LoginActivity.
 */
package com.dalrotor.news;

import static com.dalrotor.news.Screens.signIn;
import static com.dalrotor.news.Screens.started;
import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.activity.DetailsTest;
import com.dalrotor.news.activity.VideoLoopPlayActivity;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.portal.Portal;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Loop play started with only an article id, as the liked and shared lists start it: the group
 * comes from the portal, and its share is reported. Started with a group, it is tested from the
 * short-video tab (VideoAndPaperTabsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLoopPlayTest {
    /**
     * Portal.state("shares") read below is the state this rule exposes to the tests.
     */
    @Rule
    public final TestRule portal = Screens.portal();

    /**
     * Set by openWithAnId or by the thumbnail test, so later steps of a test can reach the
     * activity's views.
     */
    private VideoLoopPlayActivity activity;

    private void openWithAnId() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLoopPlayActivity.class).putExtra("id", 2005);
        activity = Robolectric.buildActivity(VideoLoopPlayActivity.class, intent).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.wb_loopplay);
        // The URL is built from the id alone: id=2005 plus version=1&source=app.
        waitFor("the group's first video", () -> "http://news.example/video/detail?id=2005&version=1&source=app"
                .equals(shadowOf(webView).getLastLoadedUrl()));
        // Four rows are the group fetched for id 2005, with only the id given in the intent.
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_loopplay)).getAdapter().getItemCount());
    }

    @Test
    public void aQqShareOfTheGroupIsReported() {
        // Signing in before opening means the share tap opens the sheet rather than sign-in, as
        // signedOutShareOpensSignIn shows.
        signIn(Screens.USER);
        openWithAnId();
        activity.findViewById(R.id.iv_loopplay_share).performClick();
        waitFor("the share sheet", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.share3_container).performClick();
        // The share result is delivered directly with request code 10103 after tapping
        // share3_container; the toast below shows the report was accepted.
        activity.onActivityResult(10103, Activity.RESULT_OK, new Intent());
        waitFor("the share reported", () -> ShadowToast.showedToast("分享提交成功！"));
        // JsonArray has no last-element accessor, so the loop keeps the final entry. With an empty
        // array, last stays null and the next line throws.
        JsonElement last = null;
        for (JsonElement share : Portal.state("shares").getAsJsonArray()) {
            last = share;
        }
        JsonObject reported = last.getAsJsonObject();
        assertEquals(Screens.USER, reported.get("openid").getAsString());
        // share_from 2 is the value expected for the share3_container path, the same value
        // DetailsTest checks for its QQ share.
        assertEquals(2, reported.get("share_from").getAsInt());
        assertEquals(2005, reported.get("article_id").getAsInt());
    }

    @Test
    public void aVideoWithoutAThumbnailIsListed() {
        // The bean's pic1 is empty, so its row is bound without a thumbnail address.
        ArticleNewsBean video = new ArticleNewsBean();
        video.setArticle_id(2005);
        video.setTitle("油田新闻第2期");
        video.setPic1("");
        video.setPublish_time("2026-12-16 08:00:00");
        // An ArrayList is Serializable, so putExtra stores the list under "data" and the group is
        // not fetched by id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoLoopPlayActivity.class)
                .putExtra("data", new ArrayList<>(Collections.singletonList(video)));
        activity = Robolectric.buildActivity(VideoLoopPlayActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_loopplay);
        // There is no assertion beyond the wait: the test passes once row 0 has a bound view
        // holder.
        waitFor("its row", () -> list.findViewHolderForAdapterPosition(0) != null);
    }

    @Test
    public void linksToOtherSitesOpenOutside() {
        openWithAnId();
        DetailsTest.linksToOtherSitesOpenOutside((WebView) activity.findViewById(R.id.wb_loopplay));
    }

    @Test
    public void signedOutShareOpensSignIn() {
        openWithAnId();
        activity.findViewById(R.id.iv_loopplay_share).performClick();
        // Without signIn there is no user, so the tap must start LoginActivity;
        // started(LoginActivity.class) is the whole check.
        started(LoginActivity.class);
    }
}
