/*
 * Launches NewsDetailsActivity, PaperDetailsActivity, HappyLifeDeatilsActivity and
 * ImageBrowActivity with intents built the way the lists build them. Each page is driven through
 * its WebView client and its "appWebView" bridge, and the tests check the URLs loaded, the
 * JavaScript calls sent back and the records the portal stores. likeCommentAndShare runs like,
 * cancel, comment, WeChat share and QQ share on any page, given its view ids, article type and id.
 * speaksAgainAndReleasesItsPlayer drives read-aloud through the bridge and reads the fragment's
 * player by reflection. linksToOtherSitesOpenOutside is public so the video tests reuse it. The
 * Loads shadow applies only to the test that names it in @Config.
 */
package com.dalrotor.news.activity;

import static com.dalrotor.news.Screens.launch;
import static com.dalrotor.news.Screens.open;
import static com.dalrotor.news.Screens.signIn;
import static com.dalrotor.news.Screens.start;
import static com.dalrotor.news.Screens.stored;
import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotor.news.JHApplication;
import com.dalrotor.news.R;
import com.dalrotor.news.Screens;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.fragment.HappyLifeDeatilsFragment;
import com.dalrotor.news.fragment.NewsDetailsFragment;
import com.dalrotor.news.fragment.PaperDetailsFragment;
import com.dalrotor.news.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The detail pages (article, paper, happy-life post) launched as the lists and pushes launch them:
 * the page they load, like and cancel, comment, share to WeChat and QQ reported, font size, pictures, listening.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    @Rule
    public final TestRule portal = Screens.portal();

    /** A released read-aloud player throws, as on a device. */
    @Before
    public void strictPlayers() {
        // EMULATE makes ShadowMediaPlayer react to calls in an invalid state as a device does, so
        // calls on a released player fail the reading tests.
        System.setProperty("robolectric.shadowMediaPlayer.invalidStateBehavior", "EMULATE");
    }

    @After
    public void plainPlayers() {
        // Cleared after every test so the setting does not carry into later tests in the same JVM.
        System.clearProperty("robolectric.shadowMediaPlayer.invalidStateBehavior");
    }

    /**
     * Returns the last URL the shadow recorded for the WebView with id web, whether a page or a
     * "javascript:" call.
     */
    private static String loaded(Activity page, int web) {
        return shadowOf((WebView) page.findViewById(web)).getLastLoadedUrl();
    }

    private static Intent article() {
        // The default description is plain text, so the page loads the article by its id, 1001.
        return article("新闻详情");
    }

    /** The article as the lists send it; a description that is a web address is the page shown. */
    private static Intent article(String description) {
        // Id 1001 is the article that the like, comment and share checks later find stored in the
        // portal.
        ArticleNewsBean bean = new ArticleNewsBean();
        bean.setArticle_id(1001);
        bean.setTitle("要闻01：油田新进展");
        bean.setDescription(description);
        return new Intent().putExtra("data", bean);
    }

    /**
     * "url" is either a paper article id or a full address. type selects the paper: 3 leads to
     * ".../jhshb/detail?id=...", 2 to ".../zgshb/detail?id=...", and a full address with type 0 is
     * loaded as given.
     */
    private static Intent paper(String url, int type) {
        return new Intent().putExtra("url", url).putExtra("type", type);
    }

    /** Keeps every URL a WebView is told to load, the page's scripts included (the plain shadow keeps the last). */
    @Implements(WebView.class)
    public static class Loads extends ShadowWebView {
        /**
         * Static and shared by every shadowed WebView, so givesOpenid clears it before each check.
         */
        static final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            // Calling super keeps getLastLoadedUrl working for the other assertions.
            super.loadUrl(url);
        }
    }

    /** Whether the page finishing at url is handed the signed-in user's openid. */
    private static boolean givesOpenid(WebView web, String url) {
        Loads.urls.clear();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return Loads.urls.contains("javascript:getUserToken('openid-user')");
    }

    /** A link to another site opens outside the app, in the browser, not in the page's view; the app's own pages stay in it. */
    public static void linksToOtherSitesOpenOutside(WebView web) {
        // false from shouldOverrideUrlLoading lets the WebView load the app's own page itself.
        // true means the app took the link, and it must then have started an ACTION_VIEW intent
        // for that exact address.
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "http://paper.example/zgshb/detail?id=6002&version=1&app=true"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/story"));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://other.example/story", browser.getDataString());
    }

    /** The read-aloud player of the page, null once released. */
    private static MediaPlayer player(Activity page) {
        try {
            // The first fragment of the support manager is taken as the details fragment that
            // holds the player.
            Object details = ((FragmentActivity) page).getSupportFragmentManager().getFragments().get(0);
            // Reads the private field named mp by reflection and casts it to MediaPlayer.
            Field mp = details.getClass().getDeclaredField("mp");
            mp.setAccessible(true);
            return (MediaPlayer) mp.get(details);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so a renamed field fails the test with
            // its cause.
            throw new AssertionError(e);
        }
    }

    /**
     * Two readings to their end, the second shorter; a third stopped by Back on a page above, which stops every
     * page's player, then pause, resume and the back button; a last one cut short by leaving the page, whose
     * player is released.
     */
    private static void speaksAgainAndReleasesItsPlayer(ActivityController<? extends Activity> screen, int web, int back,
            Consumer<String[]> listen, Runnable pause, Runnable resume) {
        // Every clip reports a duration of 100 and no preparation delay, so readings end quickly
        // under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(audio -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Activity page = screen.get();
        for (String[] text : new String[][]{{"第一段", "第二段"}, {"第三段"}}) {
            ((WebView) page.findViewById(web)).loadUrl("about:blank");
            listen.accept(text);
            waitFor("the reading done", () -> "javascript:endListen('')".equals(loaded(page, web)));
        }
        listen.accept(new String[]{"第四段"});
        waitFor("the reading playing", () -> player(page) != null && player(page).isPlaying());
        // The same broadcast that Back on a page above sends; settle lets the receiver stop this
        // page's player before pause and resume are sent to it.
        page.sendBroadcast(new Intent("com.dalrotor.news.stop"));
        Screens.settle();
        pause.run();
        resume.run();
        // The back button is tapped while the player is stopped, so no call on that player may
        // fail under EMULATE.
        page.findViewById(back).performClick();
        listen.accept(new String[]{"第五段"});
        waitFor("the reading playing", () -> player(page) != null && player(page).isPlaying());
        // The player is captured before destroy because player(page) may be null afterwards; END
        // is the state of a released MediaPlayer.
        MediaPlayer playing = player(page);
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
    }

    /** Taps like and leaves the page before the portal answers. */
    private static void likeAndLeave(ActivityController<? extends Activity> screen, int like) {
        // The first settle finishes the page's opening requests, so only the like request is
        // pending at destroy. The second settle delivers its answer to the destroyed page.
        Screens.settle();
        screen.get().findViewById(like).performClick();
        screen.pause().stop().destroy();
        Screens.settle();
    }

    private static Intent post(int id) {
        // Tests use 3003 and 3004 as post ids; the id goes into the loaded URL as "id=".
        HappyLifeBean bean = new HappyLifeBean();
        bean.setId(id);
        bean.setTitle("");
        bean.setContent("今天的晚霞\n#分段符#http://media.example/img/l6.png#分隔符#");
        return new Intent().putExtra("data", bean);
    }

    /** Like and cancel, a comment from the sheet, a WeChat share and a QQ share, each seen by the portal. */
    private static void likeCommentAndShare(Activity page, int like, int comment, int share, int type, int id) {
        Screens.settle(); // the page has asked whether the user likes it: the answer comes before the tap
        // The first tap stores the like for this openid, type and id; the second tap removes it
        // again.
        page.findViewById(like).performClick();
        waitFor("liked", () -> ShadowToast.showedToast("点赞成功"));
        assertEquals(true, stored("likes", "openid", "openid-user", "article_type", type, "article_id", id));
        page.findViewById(like).performClick();
        waitFor("like cancelled", () -> ShadowToast.showedToast("取消点赞成功"));
        assertFalse(stored("likes", "openid", "openid-user", "article_type", type, "article_id", id));

        // open taps the view and returns the sheet Dialog it shows, here the comment sheet.
        Dialog sheet = open(page, comment);
        ((EditText) sheet.findViewById(R.id.tv_comment_coment)).setText("说得好");
        sheet.findViewById(R.id.iv_comment_send).performClick();
        waitFor("the comment stored", () -> stored("comments", "article_id", id, "comment_type", type, "content", "说得好"));

        open(page, share).findViewById(R.id.share1_container).performClick();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // WXEntryActivity receives the response as WeChat would return it; ERR_OK must lead to a
        // stored share with share_from 0.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        waitFor("the WeChat share reported", () -> stored("shares", "openid", "openid-user", "share_from", 0, "share_type", type, "article_id", id));

        open(page, share).findViewById(R.id.share3_container).performClick();
        // The QQ result arrives with request code 10103 after share3_container is tapped, and must
        // be reported with share_from 2.
        shadowOf(page).callOnActivityResult(10103, Activity.RESULT_OK, new Intent());
        waitFor("the QQ share reported", () -> stored("shares", "openid", "openid-user", "share_from", 2, "share_type", type, "article_id", id));
    }

    @Test
    public void articlePageLoadsTheArticleWithTheFontSizeAndOpensItsPictures() {
        Activity page = launch(NewsDetailsActivity.class, article());
        WebView web = (WebView) page.findViewById(R.id.wb_newsdetails_articl);
        // The article URL is built from the bean's id, 1001, with version=1&source=app.
        assertEquals("http://news.example/article/detail?id=1001&version=1&source=app", loaded(page, R.id.wb_newsdetails_articl));
        // The font size is a static on JHApplication; when the page finishes, it is sent back as
        // changeFonts('22').
        JHApplication.textSize = "22";
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://news.example/article/detail?id=1001&version=1&source=app");
        assertEquals("javascript:changeFonts('22')", loaded(page, R.id.wb_newsdetails_articl));

        String[] pictures = {"http://media.example/img/a.png", "http://media.example/img/b.png", "http://media.example/img/c.png"};
        ((NewsDetailsFragment.JavaScriptInterface) shadowOf(web).getJavascriptInterface("appWebView")).browseImage(pictures, 1);
        Intent browse = shadowOf(page).getNextStartedActivity();
        Activity browser = launch(ImageBrowActivity.class, browse);
        ViewPager pager = (ViewPager) browser.findViewById(R.id.vp_image_brow);
        TextView index = (TextView) browser.findViewById(R.id.tv_image_brow_index);
        assertEquals("the tapped picture", 1, pager.getCurrentItem());
        assertEquals("2/3", index.getText().toString());
        pager.setCurrentItem(2);
        assertEquals("3/3", index.getText().toString());
    }

    @Test
    public void articlePageSpeaksTheTextThePageHandsItAndSaysWhenItIsDone() {
        // Clips finish immediately, so both parts can be spoken before endListen('') is sent to
        // the page.
        ShadowMediaPlayer.setMediaInfoProvider(audio -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Activity page = launch(NewsDetailsActivity.class, article());
        WebView web = (WebView) page.findViewById(R.id.wb_newsdetails_articl);
        ((NewsDetailsFragment.JavaScriptInterface) shadowOf(web).getJavascriptInterface("appWebView"))
                .listenText(new String[]{"第一段", "第二段"});
        waitFor("both parts spoken and played", () -> "javascript:endListen('')".equals(loaded(page, R.id.wb_newsdetails_articl)));
    }

    @Test
    public void articlePageSpeaksAgainAndReleasesItsPlayerWhenLeft() {
        ActivityController<NewsDetailsActivity> screen = start(NewsDetailsActivity.class, article());
        NewsDetailsFragment.JavaScriptInterface js = (NewsDetailsFragment.JavaScriptInterface)
                shadowOf((WebView) screen.get().findViewById(R.id.wb_newsdetails_articl)).getJavascriptInterface("appWebView");
        // The bridge's own listen, stop and resume methods are passed in, so one flow serves the
        // article and paper pages.
        speaksAgainAndReleasesItsPlayer(screen, R.id.wb_newsdetails_articl, R.id.iv_newsdetails_back, js::listenText, js::stopListen, js::resumeListen);
    }

    @Test
    public void paperPageSpeaksAgainAndReleasesItsPlayerWhenLeft() {
        ActivityController<PaperDetailsActivity> screen = start(PaperDetailsActivity.class, paper("6001", 2));
        PaperDetailsFragment.JavaScriptInterface js = (PaperDetailsFragment.JavaScriptInterface)
                shadowOf((WebView) screen.get().findViewById(R.id.wb_news_details)).getJavascriptInterface("appWebView");
        speaksAgainAndReleasesItsPlayer(screen, R.id.wb_news_details, R.id.iv_paperdetails_back, js::listenText, js::stopListen, js::resumeListen);
    }

    @Test
    @Config(shadows = Loads.class)
    public void pagesOfOtherSitesGetNeitherTheBridgeNorTheOpenidAndTheirLinksOpenOutside() {
        signIn("openid-user");
        WebView article = (WebView) launch(NewsDetailsActivity.class, article()).findViewById(R.id.wb_newsdetails_articl);
        // The article page's own address gets the openid; another site's address does not.
        assertTrue(givesOpenid(article, "http://news.example/article/detail?id=1001&version=1&source=app"));
        assertFalse(givesOpenid(article, "http://other.example/story"));
        // File access is off for both the article and post WebViews.
        assertFalse(article.getSettings().getAllowFileAccess());
        linksToOtherSitesOpenOutside(article);
        // A description that is a web address is loaded as the page itself, with no "appWebView"
        // bridge added.
        WebView story = (WebView) launch(NewsDetailsActivity.class, article("http://other.example/story")).findViewById(R.id.wb_newsdetails_articl);
        assertEquals("http://other.example/story", shadowOf(story).getLastLoadedUrl());
        assertNull(shadowOf(story).getJavascriptInterface("appWebView"));

        WebView paper = (WebView) launch(PaperDetailsActivity.class, paper("6001", 2)).findViewById(R.id.wb_news_details);
        assertTrue(givesOpenid(paper, "http://paper.example/zgshb/detail?id=6001&version=1&app=true"));
        assertFalse(givesOpenid(paper, "http://other.example/story"));
        linksToOtherSitesOpenOutside(paper);
        // A paper intent with a full address and type 0 is loaded as given, also without the
        // bridge.
        WebView other = (WebView) launch(PaperDetailsActivity.class, paper("http://other.example/paper", 0)).findViewById(R.id.wb_news_details);
        assertEquals("http://other.example/paper", shadowOf(other).getLastLoadedUrl());
        assertNull(shadowOf(other).getJavascriptInterface("appWebView"));

        WebView post = (WebView) launch(HappyLifeDeatilsActivity.class, post(3003)).findViewById(R.id.wb_newsdetails_articl);
        assertFalse(post.getSettings().getAllowFileAccess());
        linksToOtherSitesOpenOutside(post);
    }

    @Test
    public void leavingAPageBeforeItsLikeIsAnsweredIsQuiet() {
        for (String user : new String[]{"openid-user", "openid-gone"}) { // the like stored, or refused for an unknown user
            signIn(user);
            // Runs for a user whose like is stored and for one whose like is refused, destroying
            // the page before either answer arrives.
            likeAndLeave(start(NewsDetailsActivity.class, article()), R.id.iv_newsdetails_like);
            // The paper page is sent its details through checkLoadStatus, with article id "6001",
            // before its like is tapped.
            ActivityController<PaperDetailsActivity> paper = start(PaperDetailsActivity.class, paper("6001", 2));
            ((PaperDetailsFragment.JavaScriptInterface) shadowOf((WebView) paper.get().findViewById(R.id.wb_news_details))
                    .getJavascriptInterface("appWebView")).checkLoadStatus(0, 2, "第一版：要闻", "6001", "2026-12-16");
            likeAndLeave(paper, R.id.iv_paperdetails_like);
        }
    }

    @Test
    public void imageBrowserOpensAtThePictureTheListsSendOneBased() {
        // Here "position" is a one-based string, so "1" opens item 0, unlike browseImage's
        // zero-based index.
        Intent intent = new Intent().putExtra("filePaths", new String[]{"http://media.example/img/l3.png", "http://media.example/img/l4.png"})
                .putExtra("position", "1");
        ViewPager pager = (ViewPager) launch(ImageBrowActivity.class, intent).findViewById(R.id.vp_image_brow);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void signedOutALikeOpensSignIn() {
        Activity page = launch(NewsDetailsActivity.class, article());
        page.findViewById(R.id.iv_newsdetails_like).performClick();
        // With no sign-in, the like tap starts LoginActivity instead of sending a like.
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void articlePageLikesCommentsAndShares() {
        signIn("openid-user");
        Activity page = launch(NewsDetailsActivity.class, article());
        // News articles are stored with article_type 0 and id 1001.
        likeCommentAndShare(page, R.id.iv_newsdetails_like, R.id.et_newsdetails_comment, R.id.iv_newsdetails_share, 0, 1001);
        open(page, R.id.iv_newsdetails_share).findViewById(R.id.share4_container).performClick();
        // share4_container with request code 10104 must be reported with share_from 3.
        shadowOf(page).callOnActivityResult(10104, Activity.RESULT_OK, new Intent());
        waitFor("the QZone share reported", () -> stored("shares", "share_from", 3, "article_id", 1001));
    }

    @Test
    public void paperPageLoadsItsPaperAndLikesCommentsAndSharesWhatThePageReports() {
        signIn("openid-user");
        // "6002" with type 3 loads the jhshb detail page; "6001" with type 2 loads the zgshb page.
        Activity jh = launch(PaperDetailsActivity.class, new Intent().putExtra("url", "6002").putExtra("type", 3));
        assertEquals("http://paper.example/jhshb/detail?id=6002&version=1&app=true", loaded(jh, R.id.wb_news_details));
        Activity page = launch(PaperDetailsActivity.class, new Intent().putExtra("url", "6001").putExtra("type", 2));
        assertEquals("http://paper.example/zgshb/detail?id=6001&version=1&app=true", loaded(page, R.id.wb_news_details));
        WebView web = (WebView) page.findViewById(R.id.wb_news_details);
        ((PaperDetailsFragment.JavaScriptInterface) shadowOf(web).getJavascriptInterface("appWebView"))
                .checkLoadStatus(0, 2, "第一版：要闻", "6001", "2026-12-16");
        // After checkLoadStatus, ll_details_webview becomes visible, and only then does the like,
        // comment and share flow run against type 2 and id 6001.
        waitFor("the page shown", () -> page.findViewById(R.id.ll_details_webview).getVisibility() == View.VISIBLE);
        likeCommentAndShare(page, R.id.iv_paperdetails_like, R.id.et_paperdetails_comment, R.id.iv_paperdetails_share, 2, 6001);
    }

    @Test
    public void aResultBeforeThePaperPageHasLoadedReportsNothing() {
        signIn("openid-user");
        Activity page = launch(PaperDetailsActivity.class, new Intent().putExtra("url", "6001").putExtra("type", 2));
        // A share result sent before checkLoadStatus must neither finish the page nor store a
        // share for 6001.
        shadowOf(page).callOnActivityResult(10103, Activity.RESULT_OK, new Intent());
        assertFalse(page.isFinishing());
        assertFalse(stored("shares", "article_id", 6001));
    }

    @Test
    public void happyLifePageLoadsByTypeAndHidesTheButtonsOfAnOwnUnapprovedPost() {
        // Without a "type" extra the URL has comment=false&self=false. Type 102 sets self=true and
        // hides both the like button and the comment bar.
        assertEquals("http://news.example/living/circle?id=3003&source=app&comment=false&self=false",
                loaded(launch(HappyLifeDeatilsActivity.class, post(3003)), R.id.wb_newsdetails_articl));
        Activity own = launch(HappyLifeDeatilsActivity.class, post(3004).putExtra("type", 102));
        assertEquals("http://news.example/living/circle?id=3004&source=app&comment=false&self=true", loaded(own, R.id.wb_newsdetails_articl));
        assertEquals(View.GONE, own.findViewById(R.id.iv_newsdetails_like).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.rr_comment).getVisibility());
    }

    @Test
    public void aRecreatedHappyLifePageKeepsOnePage() {
        ActivityController<HappyLifeDeatilsActivity> page = Screens.start(HappyLifeDeatilsActivity.class, post(3003));
        // After recreate the activity still holds exactly one fragment.
        page.recreate();
        assertEquals(1, page.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void happyLifePageFromAReplyLikesCommentsAndShares() {
        signIn("openid-user");
        Activity page = launch(HappyLifeDeatilsActivity.class, post(3003).putExtra("type", 101));
        // Type 101 sets comment=true; the post is stored with article_type 4 and its own id 3003.
        assertEquals("http://news.example/living/circle?id=3003&source=app&comment=true&self=false", loaded(page, R.id.wb_newsdetails_articl));
        likeCommentAndShare(page, R.id.iv_newsdetails_like, R.id.et_newsdetails_comment, R.id.iv_newsdetails_share, 4, 3003);
    }

    @Test
    public void happyLifePageShowsTheLikeThePageReportsAndALikeAnsweredAfterLeavingIsQuiet() throws InterruptedException {
        signIn("openid-user");
        ActivityController<HappyLifeDeatilsActivity> screen = Screens.start(HappyLifeDeatilsActivity.class, post(3003));
        Activity page = screen.get();
        Screens.settle();
        Screens.send(callback -> Screens.news().postLike("openid-user", 4, "今天的晚霞", 3003, "今天的晚霞", callback)); // liked meanwhile, as the page then reports
        WebView web = (WebView) page.findViewById(R.id.wb_newsdetails_articl);
        HappyLifeDeatilsFragment.JavaScriptInterface bridge = (HappyLifeDeatilsFragment.JavaScriptInterface) shadowOf(web).getJavascriptInterface("appWebView");
        ImageView like = (ImageView) page.findViewById(R.id.iv_newsdetails_like);
        Drawable before = like.getDrawable();
        boolean[] touched = new boolean[1];
        Thread bridgeThread = new Thread(() -> { // the page calls the bridge on a thread of its own
            bridge.checkLlove(true);
            // Records whether the heart's drawable changed synchronously on the bridge thread.
            touched[0] = like.getDrawable() != before;
        });
        bridgeThread.start();
        bridgeThread.join();
        assertFalse("the heart is changed on the main thread only", touched[0]);
        // Once the main thread has handled checkLlove(true), the heart shows R.mipmap.h_like_n.
        waitFor("the heart shown liked", () -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.mipmap.h_like_n);

        like.performClick(); // takes the like back
        screen.pause().stop().destroy(); // left before the answer
        // The like is taken back even though the page is gone, and the final settle delivers that
        // answer to the destroyed page.
        waitFor("the like taken back", () -> !stored("likes", "openid", "openid-user", "article_type", 4, "article_id", 3003));
        Screens.settle();
    }
}
