/*
 * Drives the reviewer's screen under Robolectric against the portal that the Screens rule sets up.
 * Each test starts ExaminationActivity, reaches a tab's page through the pager, and checks adapter
 * counts, the dialog and details page a row opens, and the rows the portal stores afterwards. The
 * helpers build on each other: list calls page, which selects the tab and waits until the pager
 * has added that page. showing then waits for a given item count and a laid-out first row, so
 * tests can take view holders at once. Every count includes the one footer row the adapters add.
 */
package com.dalrotor.news.activity;

import static com.dalrotor.news.Screens.USER;
import static com.dalrotor.news.Screens.idle;
import static com.dalrotor.news.Screens.launch;
import static com.dalrotor.news.Screens.news;
import static com.dalrotor.news.Screens.offline;
import static com.dalrotor.news.Screens.open;
import static com.dalrotor.news.Screens.send;
import static com.dalrotor.news.Screens.settle;
import static com.dalrotor.news.Screens.start;
import static com.dalrotor.news.Screens.stored;
import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrotor.news.R;
import com.dalrotor.news.Screens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The review area opened for a reviewer as the "me" tab opens it (role under "author", openid): its
 * tabs list what waits for review, a result takes the item off, the details page shows and reviews one.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {
    @Rule
    public final TestRule portal = Screens.portal();

    /**
     * Replaced before each test. Tests replay leaving and coming back through this controller's
     * pause, resume, stop and destroy.
     */
    private ActivityController<ExaminationActivity> review;

    @Before
    public void portal() {
        review = start(ExaminationActivity.class, new Intent().putExtra("author", 1).putExtra("openid", "openid-reviewer"));
    }

    /** The page of tab i, once the pager has shown it. */
    private Fragment page(int tab) {
        ((ViewPager) review.get().findViewById(R.id.vp_mypraise)).setCurrentItem(tab);
        // The pager sits inside the fragment in the examinztion container, so its pages are that
        // fragment's child fragments and not the activity's.
        Fragment area = review.get().getSupportFragmentManager().findFragmentById(R.id.examinztion);
        // This is the tag format that FragmentPagerAdapter gives its pages, so a page can be found
        // by position without holding the adapter.
        String page = "android:switcher:" + R.id.vp_mypraise + ":" + tab;
        // setCurrentItem only schedules the page. Without polling until the child fragment manager
        // holds it, the lookup on the next line could return null.
        waitFor("tab " + tab, () -> area.getChildFragmentManager().findFragmentByTag(page) != null);
        return area.getChildFragmentManager().findFragmentByTag(page);
    }

    /** The list of tab i, once the pager has shown it. */
    private RecyclerView list(int tab) {
        // All four pages use the same list id, so only the tab passed to page decides which list
        // comes back.
        return (RecyclerView) page(tab).getView().findViewById(R.id.examination_recyclerView);
    }

    /** What the fragment manager does when the page's transition starts: it asks the page for its animation. */
    private void transition(int tab) {
        // The returned animation is dropped. Only the page's reaction to being asked matters here,
        // and the scroll test uses it to set off a load.
        page(tab).onCreateAnimation(FragmentTransaction.TRANSIT_FRAGMENT_OPEN, true, 0);
    }

    /** Brings the list to its end and drags it on up, where it asks for its next page, and lets the answer in. */
    private static void toEnd(RecyclerView list) {
        // Jumping to the last adapter position, the footer row, first means the drag below starts
        // at the end of the list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Lets layout run after the jump, so the touch events hit a list that is already at its
        // end.
        idle(100);
        // One downTime, t, is shared by all three events, so the list reads them as a single
        // gesture: down at the centre, a 100-pixel move up over 500 ms, then up.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - 100, 0));
        // Lets the drag's scroll finish; settle then waits out the next-page request and its
        // answer before callers check counts.
        idle(500);
        settle();
    }

    /** Waits until the list shows the given number of items (the adapters add a footer row). */
    private static RecyclerView showing(RecyclerView list, int items) {
        // The count includes the footer, so showing(list, 2) waits for getItemCount() to equal 3
        // exactly.
        waitFor(items + " items", () -> list.getAdapter().getItemCount() == items + 1);
        // The adapter count can change before layout has run. Waiting for the holder at position 0
        // keeps callers' findViewHolderForAdapterPosition(0) from returning null.
        waitFor("rows laid out", () -> list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /**
     * A tab's count is text in its custom view, so tests compare it as a string such as "2".
     */
    private static String badge(TabLayout tabs, int tab) {
        return ((TextView) tabs.getTabAt(tab).getCustomView().findViewById(R.id.tv_newstab_num)).getText().toString();
    }

    @Test
    public void eachTabListsItsPendingItemsAndACommentResultRemovesIt() {
        TabLayout tabs = (TabLayout) review.get().findViewById(R.id.ty_tab);
        // Tabs 0, 1 and 3 are awaited before tab 2, so every page has loaded by the time the
        // badges of tabs 0, 2 and 3 are compared with their item counts.
        assertEquals(4, tabs.getTabCount());
        showing(list(0), 2);
        showing(list(1), 1);
        showing(list(3), 2);
        RecyclerView comments = showing(list(2), 3);
        assertEquals("2", badge(tabs, 0));
        assertEquals("3", badge(tabs, 2));
        assertEquals("2", badge(tabs, 3));

        // The row's comment area opens the review dialog, and its tv_examination_tg button posts a
        // passing result. The list then falls from three items to two, and the comments row 4004
        // is stored with pass 1.
        comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_ecomment).performClick();
        waitFor("the review dialog", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_examination_tg).performClick();
        showing(comments, 2);
        assertTrue(stored("comments", "id", 4004, "pass", 1));
    }

    @Test
    public void aCommentOnAPostWhoseTitleHasNoParagraphsShowsTheTitle() {
        // This title has no paragraph marker. The new comment becomes the fourth pending one,
        // shows first, and its row must show the title as sent.
        Screens.send(done -> Screens.news().postCommentContent("openid-user", 0, null, "社区书画展", 3002, "好看", 4, done));
        View row = showing(list(2), 4).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("好看", ((TextView) row.findViewById(R.id.tv_ecomment_context)).getText().toString());
        assertEquals("社区书画展", ((TextView) row.findViewById(R.id.tv_ecomment_title)).getText().toString());
    }

    @Test
    public void theDetailsPageShowsAnArticleAndPostsItsResult() {
        // The article row's image starts the details activity. The test reads the started intent
        // and launches it itself, so the WebView can be checked.
        showing(list(0), 2).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_enews).performClick();
        Intent details = shadowOf(review.get()).getNextStartedActivity();
        assertEquals(ExaminationDeatilsActivity.class.getName(), details.getComponent().getClassName());
        Activity page = launch(ExaminationDeatilsActivity.class, details);
        // The URL carries the row's article id, 5001, along with version and source parameters.
        assertEquals("http://news.example/article/detail?id=5001&version=1&source=app",
                shadowOf((WebView) page.findViewById(R.id.wb_examination_details_webview)).getLastLoadedUrl());
        // open shows the menu behind the title-bar button. Passing there closes the page and
        // stores pending 1 for article 5001.
        open(page, R.id.ll_title_share).findViewById(R.id.tv_examination_tg).performClick();
        waitFor("the page closed", page::isFinishing);
        assertTrue(stored("pending", "id", 5001, "pending", 1));
        // Replays coming back from the details page: the reload must leave one article where there
        // were two.
        review.pause().resume();
        showing(list(0), 1);
    }

    @Test
    public void theDetailsPageGivesTheOpenidToTheAppsPagesAloneAndOpensOtherSitesOutside() {
        WebView web = (WebView) launch(ExaminationDeatilsActivity.class, new Intent().putExtra("openid", "openid-reviewer").putExtra("id", 5001))
                .findViewById(R.id.wb_examination_details_webview);
        // onPageFinished is called by hand for each URL. A page on the app's host gets a script
        // call carrying the reviewer's openid; any other host gets hideTar with an empty argument.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://news.example/article/detail?id=5001&version=1&source=app");
        assertEquals("javascript:getUserToken('openid-reviewer')", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://other.example/story");
        assertEquals("javascript:hideTar('')", shadowOf(web).getLastLoadedUrl());
        // Runs the other-site link checks from DetailsTest on this same WebView.
        DetailsTest.linksToOtherSitesOpenOutside(web);
    }

    @Test
    public void theDetailsPageShowsAPostAndRejectsIt() {
        // Tab 3 lists posts. Its ll_life row opens the post page for 3004, and tv_examination_jj
        // in the menu rejects it, storing pending_status -1.
        showing(list(3), 2).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_life).performClick();
        Activity page = launch(ExaminationDeatilsActivity.class, shadowOf(review.get()).getNextStartedActivity());
        assertEquals("http://news.example/living/circle?id=3004&source=app&comment=false&self=false",
                shadowOf((WebView) page.findViewById(R.id.wb_examination_details_webview)).getLastLoadedUrl());
        open(page, R.id.ll_title_share).findViewById(R.id.tv_examination_jj).performClick();
        waitFor("the page closed", page::isFinishing);
        assertTrue(stored("happy_life", "id", 3004, "pending_status", -1));
    }

    @Test
    public void aListScrolledToItsEndAndLoadedAgainShowsEachItemOnce() {
        RecyclerView comments = showing(list(2), 3);
        RecyclerView posts = showing(list(3), 2);
        review.pause().resume(); // the lists that load on resume skip the transition that follows
        settle();
        // Each page is asked for its transition before and after scrolling to its end. The test
        // checks that a load set off by a transition and the pages fetched by scrolling do not add
        // the same items twice: counts stay at 3 and 2 plus the footer.
        transition(2);
        transition(3);
        toEnd(list(2));
        toEnd(list(3));
        transition(2);
        transition(3);
        settle();
        assertEquals(3 + 1, comments.getAdapter().getItemCount());
        assertEquals(2 + 1, posts.getAdapter().getItemCount());

        // Tab 1 has a single item, so its end brings nothing new and the count stays at 2.
        RecyclerView videos = showing(list(1), 1);
        toEnd(videos);
        assertEquals(1 + 1, videos.getAdapter().getItemCount());
        // Articles and posts are scrolled to their end and then resumed, as on a return from a
        // details page. Each list must still show its two items.
        RecyclerView articles = showing(list(0), 2);
        toEnd(articles);
        toEnd(list(3));
        review.pause().resume(); // back from a details page
        settle();
        assertEquals(2 + 1, articles.getAdapter().getItemCount());
        assertEquals(2 + 1, posts.getAdapter().getItemCount());
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() {
        // The three pending comments plus these eight make eleven, of which the first load shows
        // ten.
        for (int i = 1; i <= 8; i++) {
            send(cb -> news().postCommentContent(USER, 0, null, "要闻03：安全新进展", 1003, "待审评论", 0, cb));
        }
        RecyclerView comments = showing(list(2), 10);
        // Offline, the next-page request fails. The second scroll, back online, must ask again and
        // bring the eleventh comment.
        offline(true);
        toEnd(comments);
        offline(false);
        toEnd(comments);
        assertEquals(11 + 1, comments.getAdapter().getItemCount());
    }

    @Test
    public void answersArrivingAfterTheReviewerLeftAreLetGo() {
        // The details page is destroyed right after its pass click, so that answer arrives with no
        // page left. The test asserts nothing and passes if settling raises no error.
        showing(list(0), 2).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_enews).performClick();
        ActivityController<ExaminationDeatilsActivity> details = start(ExaminationDeatilsActivity.class, shadowOf(review.get()).getNextStartedActivity());
        open(details.get(), R.id.ll_title_share).findViewById(R.id.tv_examination_tg).performClick();
        details.pause().stop().destroy();
        settle();

        showing(list(3), 2);
        RecyclerView comments = showing(list(2), 3);
        // The failing review result and the reloads started by resume are still pending when the
        // review activity is destroyed; settle runs them afterwards.
        offline(true);
        comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_ecomment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_examination_tg).performClick();
        review.pause().resume(); // the lists load again
        review.pause().stop().destroy();
        settle();
    }
}
