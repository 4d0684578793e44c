package com.dalrotor.news;

import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalrotor.news.activity.AddSubmissionAtivity;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.SubmissionActivity;
import com.dalrotor.news.adapter.SubmissionTabAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/**
 * My contributions by review status (the portal's openid-user has 12 pending, 1 approved, 1 rejected), and the
 * contribution page with its Back.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmissionTest {
    @Rule
    public final TestRule portal = Screens.portal();

    private static SubmissionActivity open(String openid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmissionActivity.class)
                .putExtra("openid", openid).putExtra("TrueName", "王小明");
        return Robolectric.buildActivity(SubmissionActivity.class, intent).setup().get();
    }

    /** The list of the status tab at the position, once the pager has made it. */
    private static RecyclerView tab(SubmissionActivity activity, int position) {
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.submission);
        String tag = "android:switcher:" + R.id.vp_submission + ":" + position;
        waitFor("tab " + position, () -> list.getChildFragmentManager().findFragmentByTag(tag) != null);
        View page = list.getChildFragmentManager().findFragmentByTag(tag).getView();
        return (RecyclerView) page.findViewById(R.id.submission_recyclerView);
    }

    private static SubmissionTabAdapter rows(RecyclerView list) {
        return (SubmissionTabAdapter) list.getAdapter();
    }

    @Test
    public void eachStatusListsMySubmissionsPageByPageAndARowOpensTheArticle() {
        SubmissionActivity activity = open("openid-user");
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.ty_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("待审核", tabs.getTabAt(0).getText());
        assertEquals("我的投稿", ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());

        RecyclerView pending = tab(activity, 0);
        waitFor("the first page", () -> rows(pending).getItemCount() == 11);
        assertEquals("投稿：我的师傅", rows(pending).getContent(0).getTitle());
        pending.scrollBy(0, 100000);
        waitFor("the second page", () -> rows(pending).getItemCount() == 13);
        assertEquals("投稿：班组纪事11", rows(pending).getContent(11).getTitle());
        pending.scrollBy(0, 100000);
        waitFor("the footer", () -> pending.findViewById(R.id.tv_lodemore) != null);
        assertEquals("已经到底了", ((TextView) pending.findViewById(R.id.tv_lodemore)).getText().toString());

        RecyclerView approved = tab(activity, 1);
        waitFor("the approved one", () -> rows(approved).getItemCount() == 2);
        assertEquals("投稿：井场的早晨", rows(approved).getContent(0).getTitle());
        waitFor("its row", () -> approved.findViewHolderForAdapterPosition(0) != null);
        approved.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rr_submission_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(6002, ((ArticleNewsBean) next.getSerializableExtra("data")).getArticle_id());
        assertEquals("contribute", next.getStringExtra("type"));
    }

    @Test
    public void anUnknownUserGetsThePortalsMessage() {
        SubmissionActivity activity = open("nobody");
        RecyclerView pending = tab(activity, 0);
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("非法openid"));
        assertEquals(0, rows(pending).getItemCount());
    }

    @Test
    public void theContributionPageLoadsAndBackWalksItsHistory() {
        String url = "http://news.example/contribute?source=app";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSubmissionAtivity.class)
                .putExtra("UserData", "王小明").putExtra("url", url);
        ActivityController<AddSubmissionAtivity> controller = Robolectric.buildActivity(AddSubmissionAtivity.class, intent).setup();
        AddSubmissionAtivity activity = controller.get();
        WebView page = (WebView) activity.findViewById(R.id.wb_add_submission);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());

        shadowOf(page).pushEntryToHistory(url);
        shadowOf(page).pushEntryToHistory("http://news.example/contribute/form");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
