package com.dalrotor.news.activity;

import static com.dalrotor.news.Screens.launch;
import static com.dalrotor.news.Screens.open;
import static com.dalrotor.news.Screens.start;
import static com.dalrotor.news.Screens.stored;
import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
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

    private ActivityController<ExaminationActivity> review;

    @Before
    public void portal() {
        review = start(ExaminationActivity.class, new Intent().putExtra("author", 1).putExtra("openid", "openid-reviewer"));
    }

    /** The list of tab i, once the pager has shown it. */
    private RecyclerView list(int tab) {
        ((ViewPager) review.get().findViewById(R.id.vp_mypraise)).setCurrentItem(tab);
        Fragment area = review.get().getSupportFragmentManager().findFragmentById(R.id.examinztion);
        String page = "android:switcher:" + R.id.vp_mypraise + ":" + tab;
        waitFor("tab " + tab, () -> area.getChildFragmentManager().findFragmentByTag(page) != null);
        return (RecyclerView) area.getChildFragmentManager().findFragmentByTag(page).getView().findViewById(R.id.examination_recyclerView);
    }

    /** Waits until the list shows the given number of items (the adapters add a footer row). */
    private static RecyclerView showing(RecyclerView list, int items) {
        waitFor(items + " items", () -> list.getAdapter().getItemCount() == items + 1);
        waitFor("rows laid out", () -> list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    private static String badge(TabLayout tabs, int tab) {
        return ((TextView) tabs.getTabAt(tab).getCustomView().findViewById(R.id.tv_newstab_num)).getText().toString();
    }

    @Test
    public void eachTabListsItsPendingItemsAndACommentResultRemovesIt() {
        TabLayout tabs = (TabLayout) review.get().findViewById(R.id.ty_tab);
        assertEquals(4, tabs.getTabCount());
        showing(list(0), 2);
        showing(list(1), 1);
        showing(list(3), 2);
        RecyclerView comments = showing(list(2), 3);
        assertEquals("2", badge(tabs, 0));
        assertEquals("3", badge(tabs, 2));
        assertEquals("2", badge(tabs, 3));

        comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_ecomment).performClick();
        waitFor("the review dialog", () -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_examination_tg).performClick();
        showing(comments, 2);
        assertTrue(stored("comments", "id", 4004, "pass", 1));
    }

    @Test
    public void theDetailsPageShowsAnArticleAndPostsItsResult() {
        showing(list(0), 2).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_enews).performClick();
        Intent details = shadowOf(review.get()).getNextStartedActivity();
        assertEquals(ExaminationDeatilsActivity.class.getName(), details.getComponent().getClassName());
        Activity page = launch(ExaminationDeatilsActivity.class, details);
        assertEquals("http://news.example/article/detail?id=5001&version=1&source=app",
                shadowOf((WebView) page.findViewById(R.id.wb_examination_details_webview)).getLastLoadedUrl());
        open(page, R.id.ll_title_share).findViewById(R.id.tv_examination_tg).performClick();
        waitFor("the page closed", page::isFinishing);
        assertTrue(stored("pending", "id", 5001, "pending", 1));
        review.pause().resume();
        showing(list(0), 1);
    }

    @Test
    public void theDetailsPageGivesTheOpenidToTheAppsPagesAloneAndOpensOtherSitesOutside() {
        WebView web = (WebView) launch(ExaminationDeatilsActivity.class, new Intent().putExtra("openid", "openid-reviewer").putExtra("id", 5001))
                .findViewById(R.id.wb_examination_details_webview);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://news.example/article/detail?id=5001&version=1&source=app");
        assertEquals("javascript:getUserToken('openid-reviewer')", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://other.example/story");
        assertEquals("javascript:hideTar('')", shadowOf(web).getLastLoadedUrl());
        DetailsTest.linksToOtherSitesOpenOutside(web);
    }

    @Test
    public void theDetailsPageShowsAPostAndRejectsIt() {
        showing(list(3), 2).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_life).performClick();
        Activity page = launch(ExaminationDeatilsActivity.class, shadowOf(review.get()).getNextStartedActivity());
        assertEquals("http://news.example/living/circle?id=3004&source=app&comment=false&self=false",
                shadowOf((WebView) page.findViewById(R.id.wb_examination_details_webview)).getLastLoadedUrl());
        open(page, R.id.ll_title_share).findViewById(R.id.tv_examination_jj).performClick();
        waitFor("the page closed", page::isFinishing);
        assertTrue(stored("happy_life", "id", 3004, "pending_status", -1));
    }
}
