/*
 * Starts MainActivity with the extras the welcome screen uses, then selects tabs of R.id.tablayout
 * and R.id.video_tablayout and checks what each tab shows from the portal rule's data. The select
 * helper waits until a tab exists before selecting it. videoTab searches three levels of fragments
 * for the video page whose "param2" argument is the tab's name. ids and opened turn beans and
 * started intents into plain article ids for comparison. The tests cover the two paper WebViews,
 * the recommended banner and rows, an oilfield group opening loop play that advances on playEnd, a
 * series tab paging to its end, and refresh failures that arrive after the activity is destroyed.
 */
package com.dalrotor.news;

import static com.dalrotor.news.Screens.clickRow;
import static com.dalrotor.news.Screens.idle;
import static com.dalrotor.news.Screens.settle;
import static com.dalrotor.news.Screens.started;
import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrotor.news.activity.DetailsTest;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.PaperDetailsActivity;
import com.dalrotor.news.activity.VideoLoopPlayActivity;
import com.dalrotor.news.adapter.VideoTabThressAdapter;
import com.dalrotor.news.adapter.VideoTabTwoAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.fragment.ChinasyPaperFragment;
import com.dalrotor.news.fragment.VideoLoopPlayFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The paper and video tabs of the main screen, opened as WelcomeFragment opens it: each paper's
 * page and its articles; the short-video tabs with the banner, the recommended rows and the
 * oilfield news groups that open loop play; a series tab with its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAndPaperTabsTest {
    /**
     * The counts and ids asserted below (8 recommended items, 11 oilfield items, ids 2001 to 2035)
     * are the ones these tests expect from this rule's data.
     */
    @Rule
    public final TestRule portal = Screens.portal();

    /**
     * Kept as a field so the failure test can pause, stop and destroy the same activity it
     * started.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void mainScreen() {
        // "type" = "Welcome" and "Hidden" = 0 are the extras the class comment ties to how
        // WelcomeFragment opens this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("type", "Welcome").putExtra("Hidden", 0);
        // setup() drives the activity through create, start and resume, so tabs and fragments
        // exist before each test starts.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
    }

    /**
     * Tabs can be added after data arrives, so this waits for getTabCount() > position; for
     * example, selecting position 2 needs at least three tabs. The TabLayout is looked up again
     * each time rather than cached.
     */
    private void select(int tablayout, int position) {
        waitFor("tab " + position, () -> ((TabLayout) main.findViewById(tablayout)).getTabCount() > position);
        ((TabLayout) main.findViewById(tablayout)).getTabAt(position).select();
    }

    /** The list of the video tab with the given name. */
    private RecyclerView videoTab(String name) {
        // A one-element array lets the lambda store the match, because a local captured by a
        // lambda must be effectively final.
        Fragment[] page = new Fragment[1];
        // Walks the activity's fragments, their child fragments and those fragments' children,
        // since the video pages sit two managers below the activity.
        waitFor(name + " shown", () -> {
            for (Fragment home : main.getSupportFragmentManager().getFragments()) {
                for (Fragment tab : home.getChildFragmentManager().getFragments()) {
                    for (Fragment video : tab.getChildFragmentManager().getFragments()) {
                        // Pages without arguments are skipped; if several pages carry the same
                        // name, the last one visited wins.
                        if (video.getArguments() != null && name.equals(video.getArguments().getString("param2"))) {
                            page[0] = video;
                        }
                    }
                }
            }
            // Also waits for getView(), so findViewById below runs only after the page has created
            // its view.
            return page[0] != null && page[0].getView() != null;
        });
        return (RecyclerView) page[0].getView().findViewById(R.id.videolist_recyclerView);
    }

    /**
     * Order is kept, so the result can be compared directly with List.of(...) in the assertions.
     */
    private static List<Integer> ids(List<ArticleNewsBean> beans) {
        List<Integer> ids = new ArrayList<>();
        for (ArticleNewsBean bean : beans) {
            ids.add(bean.getArticle_id());
        }
        return ids;
    }

    /**
     * started returns the Intent that launched screen; the tapped row passes its article under
     * "data".
     */
    private static ArticleNewsBean opened(Class<?> screen) {
        return (ArticleNewsBean) started(screen).getSerializableExtra("data");
    }

    @Test
    public void eachPaperPageLoadsAndAnArticleOpensThePaperArticlePage() {
        // Paper tab: the first paper's WebView loads at once, and the second loads only after its
        // radio button is clicked.
        select(R.id.tablayout, 1);
        WebView jh = (WebView) main.findViewById(R.id.wb_news_jh);
        waitFor("the 江汉 paper", () -> "http://paper.example/jhshb/index?version=1&app=true".equals(shadowOf(jh).getLastLoadedUrl()));
        main.findViewById(R.id.rb_china).performClick();
        WebView china = (WebView) main.findViewById(R.id.wb_news_china);
        waitFor("the 中国石化 paper", () -> "http://paper.example/zgshb/index?version=1&app=true".equals(shadowOf(china).getLastLoadedUrl()));

        ((ChinasyPaperFragment.JavaScriptInterface) shadowOf(jh).getJavascriptInterface("appWebView")).interceptLink("/jhshb/detail?id=12");
        // interceptLink on the first paper's bridge takes a relative path, and the detail page
        // prefixes the paper host and appends the flags: "/jhshb/detail?id=12" becomes
        // ".../jhshb/detail?id=12&version=1&app=true".
        PaperDetailsActivity article = Robolectric.buildActivity(PaperDetailsActivity.class, started(PaperDetailsActivity.class)).setup().get();
        assertEquals("http://paper.example/jhshb/detail?id=12&version=1&app=true",
                shadowOf((WebView) article.findViewById(R.id.wb_news_details)).getLastLoadedUrl());
    }

    @Test
    public void paperPagesOpenLinksToOtherSitesOutside() {
        select(R.id.tablayout, 1);
        // The same external-link check that DetailsTest applies to the detail pages is applied
        // here to the paper tab's WebView.
        DetailsTest.linksToOtherSitesOpenOutside((WebView) main.findViewById(R.id.wb_news_jh));
    }

    @Test
    public void theRecommendedTabShowsTheBannerAndItsVideos() {
        select(R.id.tablayout, 2);
        RecyclerView list = videoTab("推荐");
        VideoTabThressAdapter adapter = (VideoTabThressAdapter) list.getAdapter();
        // Both conditions are awaited together: eight items, with the banner (item type 1) at
        // position 0.
        waitFor("banner and rows", () -> adapter.getItemCount() == 8 && adapter.getContent(0).getItemType() == 1);
        // The banner's top list holds its own articles, separate from the rows that follow it.
        assertEquals(List.of(2018, 2023), ids(adapter.getContent(0).getTopList()));
        ArticleNewsBean row = adapter.getContent(1);
        assertEquals(3, row.getItemType());
        // Row 1 is a type-3 row. clickRow taps its rr_videotabtwo_item view, which must open the
        // article page with that row's article.
        clickRow(list, 1, R.id.rr_videotabtwo_item);
        assertEquals(row.getArticle_id(), opened(NewsDetailsActivity.class).getArticle_id());
    }

    @Test
    public void failuresAfterLeavingTheVideoTabAreLetGo() throws Exception {
        // Both tabs are loaded once first, so each list has a pending refresh to fail later.
        select(R.id.tablayout, 2);
        RecyclerView recommended = videoTab("推荐");
        waitFor("banner and rows", () -> recommended.getAdapter().getItemCount() == 8);
        select(R.id.video_tablayout, 1);
        RecyclerView oilfield = videoTab("油田新闻");
        waitFor("the groups", () -> oilfield.getAdapter().getItemCount() == 11);
        Screens.offline(true);
        // The RecyclerView's direct parent is the SwipeRefreshLayout that the pull gesture acts
        // on.
        NewsScreenTest.pullToRefresh((SwipeRefreshLayout) recommended.getParent());
        NewsScreenTest.pullToRefresh((SwipeRefreshLayout) oilfield.getParent());
        // The activity is destroyed while both offline refreshes are still pending, and settle
        // then lets them fail. There is no assertion: the test passes if delivering those failures
        // throws nothing.
        controller.pause().stop().destroy();
        Screens.settle();
    }

    @Test
    public void anOilfieldNewsGroupOpensLoopPlayWhichPlaysItInTurn() {
        select(R.id.tablayout, 2);
        select(R.id.video_tablayout, 1);
        RecyclerView list = videoTab("油田新闻");
        waitFor("the groups", () -> list.getAdapter().getItemCount() == 11);
        // The small item view of row 1 opens one video, id 2002, on the article page. The big view
        // of row 0 instead opens loop play with the whole group.
        clickRow(list, 1, R.id.rr_videotabthress_item);
        assertEquals(2002, opened(NewsDetailsActivity.class).getArticle_id());
        clickRow(list, 0, R.id.rr_videotabthress_big);
        Intent loop = started(VideoLoopPlayActivity.class);
        // The group is passed as a serialized list under "data", in order 2001, 2002, 2003, 2004.
        assertEquals(List.of(2001, 2002, 2003, 2004), ids((List<ArticleNewsBean>) loop.getSerializableExtra("data")));

        VideoLoopPlayActivity play = Robolectric.buildActivity(VideoLoopPlayActivity.class, loop).setup().get();
        WebView webView = (WebView) play.findViewById(R.id.wb_loopplay);
        // %d takes the article id, so the first video loads
        // ".../video/detail?id=2001&version=1&source=app".
        String video = "http://news.example/video/detail?id=%d&version=1&source=app";
        waitFor("the group's first video", () -> String.format(video, 2001).equals(shadowOf(webView).getLastLoadedUrl()));
        ((VideoLoopPlayFragment.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("appWebView")).playEnd();
        // playEnd from the page's bridge moves playback to the next id in the group, 2001 to 2002.
        waitFor("the next one", () -> String.format(video, 2002).equals(shadowOf(webView).getLastLoadedUrl()));
        // Tapping row 3 of the loop list plays the fourth id, 2004, so rows follow the group's
        // order.
        clickRow((RecyclerView) play.findViewById(R.id.rv_loopplay), 3, R.id.rr_videotabthress_item);
        waitFor("a row's video", () -> String.format(video, 2004).equals(shadowOf(webView).getLastLoadedUrl()));
    }

    @Test
    public void aSeriesTabPagesToTheEndAndOpensAVideo() {
        select(R.id.tablayout, 2);
        select(R.id.video_tablayout, 2);
        RecyclerView list = videoTab("石化新闻");
        VideoTabTwoAdapter adapter = (VideoTabTwoAdapter) list.getAdapter();
        // Thirteen items are the first page of articles plus the footer, as the wait's label says.
        waitFor("the first page and the footer", () -> adapter.getItemCount() == 13);
        clickRow(list, 0, R.id.rr_videotabtwo_item);
        assertEquals(2018, opened(NewsDetailsActivity.class).getArticle_id());

        // Scrolling to the footer at position 12 requests the next page. That page adds one
        // article, 2035 at position 12, which pushes the footer to 13.
        list.smoothScrollToPosition(12);
        waitFor("the second page appended", () -> adapter.getItemCount() == 14);
        assertEquals(2035, adapter.getContent(12).getArticle_id());
        list.smoothScrollToPosition(13);
        // After the second scroll, idle and settle give any further request time to finish; the
        // count stays 14, so no third page is appended.
        idle(500);
        settle();
        assertEquals(14, adapter.getItemCount());
        // The footer's tv_lodemore then reads "已经到底了" instead of a loading text.
        waitFor("the end shown", () -> list.findViewHolderForAdapterPosition(13) != null && "已经到底了".equals(
                ((TextView) list.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.tv_lodemore)).getText().toString()));
    }
}
