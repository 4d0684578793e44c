/*
 * Tests the list pages built from TabBean types, either in SearchResultActivity (started with a
 * keyword and a list of tabs) or on the main screen's news tab. show() moves the pager to a
 * position and waits for that page's fragment. The view ids each test reads tie type 1 to the
 * image-text list, 2 to big images, 3 to small images, 0 to an H5 WebView and 8 to a video list.
 * The tests cover paging to the end, refresh, the reload timer and its stopping, read marking, the
 * top banner, and H5 load failure with its JavaScript callbacks. They also cover answers that
 * arrive after a screen has gone, and a banner that answers after its list.
 */
package com.dalrotor.news;

import static com.dalrotor.news.Screens.rows;
import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrotor.news.activity.DetailsTest;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.SearchResultActivity;
import com.dalrotor.news.activity.TopicActivity;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.TabBean;
import com.dalrotor.news.fragment.NewsFragment;
import com.dalrotor.news.fragment.NewsHFiveFragment;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCountDownTimer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list pages that TabAdapter builds for each tab type, in the search results and on the news tab. */
@RunWith(RobolectricTestRunner.class)
public class NewsListsTest extends NewsScreenTest {
    private ActivityController<SearchResultActivity> controller;
    private ViewPager pager;
    private FragmentManager pages;

    /**
     * Builds a TabBean for SearchResultActivity's id extra: id selects the column, type the kind
     * of page.
     */
    static TabBean tab(int id, String name, int type) {
        TabBean tab = new TabBean();
        tab.setId(id);
        tab.setName(name);
        tab.setType(type);
        return tab;
    }

    /** The results screen as the search dialog's hosts start it; returns the first page. */
    private View results(String text, TabBean... tabs) {
        // text carries the keyword and id the tab list as an ArrayList. The pages are children of
        // the searchResult fragment, so every later lookup uses that child manager.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("text", text);
        intent.putExtra("id", new ArrayList<>(Arrays.asList(tabs)));
        controller = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
        SearchResultActivity activity = controller.get();
        pages = activity.getSupportFragmentManager().findFragmentById(R.id.searchResult).getChildFragmentManager();
        pager = activity.findViewById(R.id.vp_search);
        return show(0);
    }

    /** The news tab as the main screen adds it, once its five pages are there. */
    private void newsTabPages() {
        // Uses the news tab from NewsScreenTest; vp_news has five pages once the categories have
        // loaded.
        NewsFragment news = newsTab();
        pages = news.getChildFragmentManager();
        pager = news.getView().findViewById(R.id.vp_news);
        waitFor("the screen updated", () -> pager.getAdapter().getCount() == 5);
    }

    private View show(int position) {
        pager.setCurrentItem(position);
        // Polled because the fragment for a position exists only after the pager has created it.
        waitFor("the screen updated", () -> page(pages, pager, position) != null);
        return page(pages, pager, position);
    }

    @Test
    public void imageTextListPagesToTheEndAndRefreshes() throws Exception {
        View page = results("要闻", tab(20, "要闻", 1));
        RecyclerView list = page.findViewById(R.id.newsit_recyclerView);
        // Ten articles and the footer; the first article is shown in the header layout.
        waitFor("the screen updated", () -> rows(list) == 11);
        // without a banner, column 20 shows its first article as the header
        assertEquals("要闻16：体育新进展", text(row(list, 0), R.id.tv_newit_toptitle));
        // Each scroll to the end asks for one more page: 11, then 21, then 25 rows, so column 20
        // has 24 articles in all and the third page is short.
        scrollToEnd(list);
        waitFor("the screen updated", () -> rows(list) == 21);
        scrollToEnd(list);
        waitFor("the screen updated", () -> rows(list) == 25);
        scrollToEnd(list);
        Screens.settle(); // the portal answers the next page with none
        // The further, empty page leaves the count at 25 and changes the footer to its end-of-list
        // text.
        assertEquals(25, rows(list));
        assertEquals("已经到底了", text(row(list, 24), R.id.tv_lodemore));

        // Refresh drops back to the first ten articles and the footer.
        pullToRefresh(page.findViewById(R.id.newsit_swipeRefreshLayout));
        waitFor("the screen updated", () -> rows(list) == 11);
    }

    /** The hourly reload timer of the list page at position. */
    private ShadowCountDownTimer timer(int position) throws ReflectiveOperationException {
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>.
        // mReloadTimer is a private field of the page read by reflection, so renaming it breaks
        // this helper.
        Fragment list = pages.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        Field mc = list.getClass().getDeclaredField("mReloadTimer");
        mc.setAccessible(true);
        return shadowOf((CountDownTimer) mc.get(list));
    }

    @Test
    public void listsReloadTheirFirstPageHourlyUntilLeft() throws Exception {
        // Three tabs of the same column, one each of types 1, 2 and 3, so that each list type's
        // timer is checked.
        results("要闻", tab(20, "要闻", 1), tab(20, "要闻", 2), tab(20, "要闻", 3));
        int[] lists = {R.id.newsit_recyclerView, R.id.newsbig_recyclerView, R.id.newssmall_recyclerView};
        List<ShadowCountDownTimer> timers = new ArrayList<>();
        for (int i = 0; i < lists.length; i++) {
            // For each page, the first page is loaded, given time to settle, then followed by a
            // second page. Finishing the timer by hand must bring the list back to the first
            // page's row count.
            RecyclerView list = show(i).findViewById(lists[i]);
            waitFor("the first page", () -> rows(list) > 1);
            Screens.settle();
            int firstPage = rows(list);
            scrollToEnd(list);
            waitFor("the second page", () -> rows(list) > firstPage);
            timer(i).invokeFinish();
            waitFor("the first page alone again", () -> rows(list) == firstPage);
            // The timers are collected while the screen is alive; after destroy, none of them may
            // still be started.
            timers.add(timer(i));
        }
        controller.pause().stop().destroy();
        for (ShadowCountDownTimer timer : timers) {
            assertFalse(timer.hasStarted());
        }
    }

    @Test
    public void tappedArticleOpensItsPageAndIsMarkedRead() {
        View page = results("要闻", tab(20, "要闻", 1));
        RecyclerView list = page.findViewById(R.id.newsit_recyclerView);
        waitFor("the screen updated", () -> rows(list) == 11);
        // Row 1 is the first ordinary article after the header in row 0, and it opens article
        // 1001.
        row(list, 1).findViewById(R.id.rr_newsit_item).performClick();
        Intent intent = nextStarted();
        assertEquals(NewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ArticleNewsBean article = (ArticleNewsBean) intent.getSerializableExtra("data");
        assertEquals(1001, article.getArticle_id());

        // Pausing and resuming rebinds the rows, so the read article's title takes the browse
        // colour while row 2 keeps bigtitle.
        controller.pause().resume();
        settle();
        TextView title = row(list, 1).findViewById(R.id.tv_newit_title);
        assertEquals(page.getResources().getColor(R.color.browse), title.getCurrentTextColor());
        TextView other = row(list, 2).findViewById(R.id.tv_newit_title);
        assertEquals(page.getResources().getColor(R.color.bigtitle), other.getCurrentTextColor());

        // the topic entry on the next page opens the topic list instead
        scrollToEnd(list);
        waitFor("the screen updated", () -> rows(list) == 21);
        // Row 10 is the first row of the second page, a topic entry whose link id is 100.
        row(list, 10).findViewById(R.id.rr_newsit_item).performClick();
        intent = nextStarted();
        assertEquals(TopicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(100, ((ArticleNewsBean) intent.getSerializableExtra("data")).getLink_id());
    }

    @Test
    public void bigAndSmallImageListsOpenTopicsAndArticles() {
        // An empty keyword, with a big-image tab for column 23 and a small-image tab for column
        // 28.
        View page = results("", tab(23, "专题", 2), tab(28, "基层", 3));
        RecyclerView big = page.findViewById(R.id.newsbig_recyclerView);
        waitFor("the screen updated", () -> rows(big) == 3);
        assertEquals("专题：冬季安全生产", text(row(big, 0), R.id.tv_newsbig_bigtitle));
        // The first big-image row is a topic, shown by its visible label, and it opens
        // TopicActivity.
        assertEquals(View.VISIBLE, row(big, 0).findViewById(R.id.iv_newsbig_lable).getVisibility());
        row(big, 0).findViewById(R.id.rr_newsbig_big).performClick();
        Intent intent = nextStarted();
        assertEquals(TopicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(100, ((ArticleNewsBean) intent.getSerializableExtra("data")).getLink_id());

        RecyclerView small = show(1).findViewById(R.id.newssmall_recyclerView);
        // Seven rows in the small-image list: row 0 uses the header layout and row 1 the ordinary
        // item layout.
        waitFor("the screen updated", () -> rows(small) == 7);
        Screens.settle(); // a page shown before its first answer asks again, and the later answer rebinds the rows
        assertEquals("基层动态1：安全一线", text(row(small, 0), R.id.tv_newssimg_toptitle));
        assertEquals("基层动态2：环保一线", text(row(small, 1), R.id.tv_newssimg_title));
        row(small, 1).findViewById(R.id.rr_newssimg_item).performClick();
        intent = nextStarted();
        assertEquals(NewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1035, ((ArticleNewsBean) intent.getSerializableExtra("data")).getArticle_id());
    }

    @Test
    public void h5PageLoadsTheColumnWithTheKeywordAndOpensArticles() throws Exception {
        View page = results("油田", tab(21, "H5", 0));
        WebView web = page.findViewById(R.id.wb_newshfive_jh);
        String url = shadowOf(web).getLastLoadedUrl();
        // The H5 page loads the column URL with the keyword percent-encoded as UTF-8; startsWith
        // lets further query parameters follow.
        assertTrue(url, url.startsWith("http://news.example/column/list?id=21&keyword=%E6%B2%B9%E7%94%B0"));

        // The page registers a JavaScriptInterface under appWebView, and calling its methods
        // directly stands in for the page's script.
        NewsHFiveFragment.JavaScriptInterface js = (NewsHFiveFragment.JavaScriptInterface) shadowOf(web).getJavascriptInterface("appWebView");
        // A status of 1 shows the failure view and its retry button.
        js.checkLoadStatus(1);
        settle();
        View retry = page.findViewById(R.id.tv_load_two);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("加载失败", text(page, R.id.tv_load_text));
        // Loads another URL first, so that the retry's reload of the column URL shows up as the
        // last loaded URL.
        web.loadUrl("about:blank");
        retry.performClick();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // getListId with an article id, title and URL opens NewsDetailsActivity for that article.
        js.getListId(1024, "H5专题页1：油田", "http://news.example/h5/1");
        Intent intent = nextStarted();
        assertEquals(NewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1024, ((ArticleNewsBean) intent.getSerializableExtra("data")).getArticle_id());
    }

    @Test
    public void h5PageOpensLinksToOtherSitesOutside() {
        // Reuses the check the detail pages use for links to other sites.
        DetailsTest.linksToOtherSitesOpenOutside(results("油田", tab(21, "H5", 0)).findViewById(R.id.wb_newshfive_jh));
    }

    @Test
    public void videoTabListsTheMatchingVideosOfItsSource() {
        // A type 8 tab for source 1: tapping a video opens NewsDetailsActivity with article_type
        // 1.
        View page = results("视频", tab(1, "石化视频", 8));
        RecyclerView list = page.findViewById(R.id.searchvideo_recyclerView);
        waitFor("the screen updated", () -> rows(list) == 11);
        assertEquals("石化新闻视频1", text(row(list, 0), R.id.tv_video_title));
        row(list, 0).findViewById(R.id.rr_video).performClick();
        Intent intent = nextStarted();
        assertEquals(NewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        ArticleNewsBean video = (ArticleNewsBean) intent.getSerializableExtra("data");
        assertEquals(1, video.getArticle_type());
        assertEquals(2018, video.getArticle_id());
    }

    @Test
    public void videoTabShownAgainListsItsFirstPageOnceAndAFailureAfterLeavingIsLetGo() throws Exception {
        View page = results("视频", tab(1, "石化视频", 8));
        RecyclerView list = page.findViewById(R.id.searchvideo_recyclerView);
        waitFor("the screen updated", () -> rows(list) == 11);
        scrollToEnd(list);
        // The second page brings the list to 14 rows. Returning from a video's page lists only the
        // first page, so the count goes back to 11 instead of growing.
        waitFor("the second page appended", () -> rows(list) == 14);
        controller.pause().resume(); // back from a video's page
        Screens.settle();
        assertEquals(11, rows(list));

        // With the portal offline the refresh fails. The screen is destroyed before that failure
        // is delivered, and settle must then pass without error.
        Screens.offline(true);
        pullToRefresh((SwipeRefreshLayout) list.getParent());
        controller.pause().stop().destroy(); // left before the answer
        Screens.settle();
    }

    @Test
    public void newsTabListsShowTheTopImageBanner() {
        newsTabPages();

        // Unlike the search results, the news tab lists take their column's top image banner as
        // row 0, which is why the waits compare with at least.
        RecyclerView imageText = show(0).findViewById(R.id.newsit_recyclerView);
        waitFor("the screen updated", () -> rows(imageText) >= 11);
        Screens.settle(); // the banner and the list come in either order; the banner ends on top
        assertEquals("头条图片20-1", text(row(imageText, 0), R.id.tv_newit_toptitle));
        RecyclerView big = show(2).findViewById(R.id.newsbig_recyclerView);
        waitFor("the screen updated", () -> rows(big) >= 7);
        Screens.settle();
        assertEquals("头条图片22-1", text(row(big, 0), R.id.tv_newsbig_toptitle));
        RecyclerView small = show(3).findViewById(R.id.newssmall_recyclerView);
        waitFor("the screen updated", () -> rows(small) >= 7);
        Screens.settle();
        assertEquals("头条图片28-1", text(row(small, 0), R.id.tv_newssimg_toptitle));
    }

    @Test
    public void newsTabListAnsweringBeforeItsBannerKeepsItsNewestArticles() throws Exception {
        // A proxy over the real remote source holds back getTopImageData calls and forwards every
        // other method. This ensures each list answers before its banner does.
        NewsDataSource remote = NewsRemoteDataSource.getInstance(RuntimeEnvironment.getApplication());
        List<Object[]> banners = new ArrayList<>();
        NewsDataSource bannersLast = (NewsDataSource) Proxy.newProxyInstance(NewsDataSource.class.getClassLoader(),
                new Class<?>[]{NewsDataSource.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getTopImageData")) {
                        banners.add(args); // held until the list has answered
                        return null;
                    }
                    return method.invoke(remote, args);
                });
        // Replaces the private static NewsRepository INSTANCE by reflection before the news tab is
        // built, so its pages use the proxy.
        Field instance = NewsRepository.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, new NewsRepository(bannersLast));
        newsTabPages();

        RecyclerView imageText = show(0).findViewById(R.id.newsit_recyclerView);
        waitFor("the list", () -> rows(imageText) == 11);
        // Replays each held request on the real source, with its column id and callback, once the
        // list has its eleven rows.
        for (Object[] args : banners) {
            remote.getTopImageData((int) args[0], (NewsDataSource.TopImageDataCallback) args[1]);
        }
        Screens.settle();
        // The late banner adds one row on top. The newest article, 要闻16, stays in row 1, ahead of
        // 要闻01.
        assertEquals(12, rows(imageText));
        assertEquals("头条图片20-1", text(row(imageText, 0), R.id.tv_newit_toptitle));
        assertEquals("要闻16：体育新进展", text(row(imageText, 1), R.id.tv_newit_title));
        assertEquals("要闻01：油田新进展", text(row(imageText, 2), R.id.tv_newit_title));
    }
}
