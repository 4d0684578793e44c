package com.dalrotor.news;

import static android.os.Looper.getMainLooper;
import static com.dalrotor.news.VideoSearchTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.dalrotor.news.activity.VideoLoopPlayActivity;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.fragment.VideoLoopPlayFragment;
import com.dalrotor.news.portal.Portal;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Loop play, started with a group as the short-video tab starts it, or with only an id as the liked
 * list starts it: the videos play in turn, a row plays its video, a QQ share is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLoopPlayTest {
    private VideoLoopPlayActivity activity;
    private WebView webView;

    @Before
    public void portal() {
        Portal.start();
        Portal.reset();
    }

    private void open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), VideoLoopPlayActivity.class);
        activity = Robolectric.buildActivity(VideoLoopPlayActivity.class, intent).setup().get();
        webView = (WebView) activity.findViewById(R.id.wb_loopplay);
    }

    private void waitForVideo(int id) {
        String url = "http://news.example/video/detail?id=" + id + "&version=1&source=app";
        waitFor("video " + id + " playing", () -> url.equals(shadowOf(webView).getLastLoadedUrl()));
    }

    private static ArticleNewsBean video(int id) {
        ArticleNewsBean bean = new ArticleNewsBean();
        bean.setArticle_id(id);
        bean.setArticle_type(1);
        bean.setTitle("video " + id);
        bean.setPublish_time("2026-12-15 18:00:00");
        bean.setPic1("http://media.example/img/v" + id + ".png");
        return bean;
    }

    @Test
    public void aGroupPlaysOneVideoAfterAnotherAndARowPlaysItsVideo() {
        List<ArticleNewsBean> group = new ArrayList<>();
        for (int id = 2001; id <= 2003; id++) {
            group.add(video(id));
        }
        open(new Intent().putExtra("data", (Serializable) group));
        waitForVideo(2001);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_loopplay);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rr_videotabthress_item).performClick();
        waitForVideo(2002);

        VideoLoopPlayFragment.JavaScriptInterface page =
                (VideoLoopPlayFragment.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("appWebView");
        page.playEnd();
        waitForVideo(2003);
        page.playEnd();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("the last video stays", "http://news.example/video/detail?id=2003&version=1&source=app",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void fromAnIdTheGroupComesFromThePortalAndAQqShareIsReported() {
        UserRepository.getInstance(UserRemoteDataSource.getInstance(RuntimeEnvironment.getApplication())).savaOpenid("openid-user");
        open(new Intent().putExtra("id", 2005));
        waitForVideo(2005);
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_loopplay)).getAdapter().getItemCount());

        activity.findViewById(R.id.iv_loopplay_share).performClick();
        waitFor("the share sheet", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.share3_container).performClick();
        activity.onActivityResult(10103, Activity.RESULT_OK, new Intent());
        waitFor("the share reported", () -> ShadowToast.showedToast("分享提交成功！"));
        JsonElement last = null;
        for (JsonElement share : Portal.state("shares").getAsJsonArray()) {
            last = share;
        }
        assertEquals("openid-user", last.getAsJsonObject().get("openid").getAsString());
        assertEquals(2, last.getAsJsonObject().get("share_from").getAsInt());
        assertEquals(2005, last.getAsJsonObject().get("article_id").getAsInt());
    }
}
