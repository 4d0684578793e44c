/*
 * Drives MainActivity through the Screens helpers under the portal rule, and reads recorded state
 * such as likes, shares and services back through Portal.state. The helpers read tab titles from
 * each tab's custom view, select the last tab to reach the me list, and look up me rows by name.
 * The tests cover tab switching and the Back hint, the hidden flag cutting the tabs down, the
 * signed-in header and logout, the reviewer prompt, and likes, paging, search and publishing on
 * the service tab. They also check that a QQ share made there is reported.
 */
package com.dalrotor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalrotor.news.activity.AddHappyLifeActivity;
import com.dalrotor.news.activity.ExaminationActivity;
import com.dalrotor.news.activity.HappyLifeSearchActivity;
import com.dalrotor.news.adapter.HappyLifeAdapter;
import com.dalrotor.news.adapter.MeAdapter;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.bean.MeListBean;
import com.dalrotor.news.fragment.HomeFragment;
import com.dalrotor.news.fragment.NewsFragment;
import com.dalrotor.news.portal.Portal;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.untils.PrefsUtils;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main screen reached from the launcher: its tabs, the me tab, the reviewer prompt and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The rule from Screens.portal wraps each test, and Portal.setHidden and Portal.state below
     * act on the state it holds.
     */
    @Rule
    public final TestRule portal = Screens.portal();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads each tab's label from the tv_tab text inside its custom view, in tab order, so the
     * result can be compared with a list literal.
     */
    private static List<String> tabTitles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab)).getText().toString());
        }
        return titles;
    }

    /**
     * Selects the last main tab, whatever number of tabs the hidden flag left, and returns the me
     * list's adapter. That adapter may still be empty, so callers wait for rows.
     */
    private static MeAdapter meTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(tabCount(main) - 1).select();
        return (MeAdapter) ((RecyclerView) main.findViewById(R.id.me_recyclerView)).getAdapter();
    }

    private static int tabCount(MainActivity main) {
        return ((TabLayout) main.findViewById(R.id.tablayout)).getTabCount();
    }

    /**
     * Linear scan by row name that returns the first match or null, so it also works as a presence
     * test inside waitFor conditions.
     */
    private static MeListBean row(MeAdapter adapter, String name) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (name.equals(adapter.getContent(i).getName())) {
                return adapter.getContent(i);
            }
        }
        return null;
    }

    @Test
    public void fiveTabsSwitchPagesAndBackShowsTheExitHint() throws Exception {
        MainActivity main = Screens.mainScreen(true);
        TabLayout tabs = main.findViewById(R.id.tablayout);
        ViewPager pager = main.findViewById(R.id.viewpager);
        // All five tabs in their visible order; with the hidden flag only the last two remain.
        assertEquals(List.of("新闻", "读报", "视频", "服务", "我的"), tabTitles(tabs));

        TabLayout categories = main.findViewById(R.id.ty_advice);
        // The news category tabs arrive asynchronously, so the loop waits for all five before
        // switching pages.
        Screens.waitFor("news categories", () -> categories.getTabCount() == 5);
        // Starts at 1 because tab 0 is already current. Each selection must move the pager to the
        // same index and mark that tab's custom view as selected, and Screens.idle lets the page
        // change run first.
        for (int i = 1; i < 5; i++) {
            tabs.getTabAt(i).select();
            Screens.idle(300);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(tabs.getTabAt(i).getCustomView().isSelected());
        }
        // With every tab visited, each page's content is checked: the paper tab's rb_jh radio,
        // four video tabs, more than one row of posts, and the me rows of a signed-out user,
        // including the settings row.
        assertTrue("paper tab", ((RadioButton) main.findViewById(R.id.rb_jh)).isChecked());
        assertEquals("video tab", 4, ((TabLayout) main.findViewById(R.id.video_tablayout)).getTabCount());
        RecyclerView posts = main.findViewById(R.id.life_recyclerView);
        Screens.waitFor("happy-life posts", () -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 1);
        MeAdapter me = meTab(main);
        Screens.waitFor("me rows", () -> me.getItemCount() > 0 && row(me, "您还没有登录！") != null);
        assertNotNull(row(me, "设置"));

        // A single Back press only shows the hint toast; the activity must not start finishing.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void homeAndNewsTabLeftBeforeTheirRepliesStayQuiet() {
        // These are the same three settings that make the main screen show its review prompt, so
        // the fragments below also ask for the waiting items.
        JHApplication.ISSHOW = false;
        UserRemoteDataSource.getInstance(app).savaOpenid("openid-reviewer");
        PrefsUtils.writePrefs(app, "Auth", "1");
        // without a type, as a logout restarts the main screen, the tabs wait for the hidden flag; a reviewer's for the waiting items too
        NewsScreenTest.leaveBeforeTheReplies(HomeFragment.newInstance(null, 0, null));
        NewsScreenTest.leaveBeforeTheReplies(NewsFragment.newInstance()); // its categories
    }

    @Test
    public void hiddenFlagLeavesServiceAndMe() throws Exception {
        // With the hidden flag at 1, the main screen builds only the last two tabs.
        Portal.setHidden(1);
        MainActivity main = Screens.mainScreen(false);
        assertEquals(List.of("服务", "我的"), tabTitles(main.findViewById(R.id.tablayout)));
    }

    @Test
    public void meTabShowsTheSignedInReviewerAndLogsOut() throws Exception {
        // openid-reviewer is a user the portal knows. The header, the 审批管理 row with a positive
        // count and the type 2 service row all arrive asynchronously, hence the combined wait.
        UserRemoteDataSource.getInstance(app).savaOpenid("openid-reviewer");
        MainActivity main = Screens.mainScreen(true);
        MeAdapter me = meTab(main);
        Screens.waitFor("header, review badge and services", () -> me.getItemCount() > 1
                && me.getContent(0).getUserBean() != null && row(me, "审批管理") != null
                && row(me, "审批管理").getNum() > 0 && me.getContent(1).getType() == 2);
        assertEquals("审核员小李", me.getContent(0).getUserBean().getNickname());
        // The service row lists exactly as many services as the portal's services state holds.
        assertEquals(Portal.state("services").getAsJsonArray().size(), me.getContent(1).getService().size());

        RecyclerView list = main.findViewById(R.id.me_recyclerView);
        Screens.waitFor("header shown", () -> list.findViewHolderForAdapterPosition(0) != null);
        // Tapping a signed-in header asks to log out. Confirming restarts MainActivity, finishes
        // the current screen and leaves the stored openid as an empty string, which is read back
        // through UserRepository.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rr_me_head).performClick();
        MaterialDialog logout = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出登录?", logout.getTitleView().getText().toString());
        logout.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), Screens.started(MainActivity.class).getComponent().getClassName());
        Screens.waitFor("every screen closes", main::isFinishing);
        // One-element array so the anonymous callback can hand the openid out. The assertion
        // relies on the callback having run before getOpenid returns.
        String[] openid = new String[1];
        com.dalrotor.news.source.UserRepository.getInstance(UserRemoteDataSource.getInstance(app))
                .getOpenid(new com.dalrotor.news.source.UserDataSource.OpenIdCallback() {
                    @Override
                    public void getSuccess(String openId) {
                        openid[0] = openId;
                    }

                    @Override
                    public void getFailed(String err) {
                    }
                });
        assertEquals("", openid[0]);
    }

    @Test
    public void reviewerIsPromptedWhenItemsWait() throws Exception {
        JHApplication.ISSHOW = false;
        UserRemoteDataSource.getInstance(app).savaOpenid("openid-reviewer");
        PrefsUtils.writePrefs(app, "Auth", "1");
        MainActivity main = Screens.mainScreen(true);
        MaterialDialog[] prompt = new MaterialDialog[1];
        // All shown dialogs are scanned rather than only the latest, since other dialogs can be
        // shown as well; the last one titled 审批提示 is kept.
        Screens.waitFor("review prompt", () -> {
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof MaterialDialog && "审批提示".equals(((MaterialDialog) dialog).getTitleView().getText().toString())) {
                    prompt[0] = (MaterialDialog) dialog;
                }
            }
            return prompt[0] != null;
        });
        // Confirming opens ExaminationActivity with author 1 and the reviewer's openid as extras.
        prompt[0].getActionButton(DialogAction.POSITIVE).performClick();
        Intent review = Screens.started(ExaminationActivity.class);
        assertEquals(1, review.getIntExtra("author", 0));
        assertEquals("openid-reviewer", review.getStringExtra("openid"));
    }

    @Test
    public void serviceTabLikesAPostPagesAndOpensSearchAndPublishing() throws Exception {
        UserRemoteDataSource.getInstance(app).savaOpenid("openid-user");
        MainActivity main = Screens.mainScreen(true);
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(3).select();
        RecyclerView posts = main.findViewById(R.id.life_recyclerView);
        // Eleven rows are ten posts plus the footer. Waiting for row 0's holder makes sure it is
        // laid out before its like button is clicked.
        Screens.waitFor("the first page and the footer", () -> Screens.rows(posts) == 11 && posts.findViewHolderForAdapterPosition(0) != null);
        HappyLifeAdapter adapter = (HappyLifeAdapter) posts.getAdapter();
        HappyLifeBean post = adapter.getContent(0);
        // The count is taken first so that the new like can be found at index likes, stored with
        // the post's id and article_type 4.
        int likes = Portal.state("likes").getAsJsonArray().size();
        posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_happylife_prise).performClick();
        Screens.waitFor("like stored", () -> Portal.state("likes").getAsJsonArray().size() == likes + 1);
        JsonObject like = Portal.state("likes").getAsJsonArray().get(likes).getAsJsonObject();
        assertEquals(post.getId(), like.get("article_id").getAsInt());
        assertEquals(4, like.get("article_type").getAsInt());

        // Scrolling to the footer asks for the next page. It holds one more post, so the rows go
        // from 11 to 12 and position 10 becomes post 3011.
        posts.smoothScrollToPosition(10);
        Screens.waitFor("the second page appended", () -> Screens.rows(posts) == 12);
        assertEquals(3011, adapter.getContent(10).getId());

        // Search and publish each start their own screen, and publishing passes the signed-in
        // openid along.
        main.findViewById(R.id.tv_happylife_search).performClick();
        Screens.started(HappyLifeSearchActivity.class);
        main.findViewById(R.id.fa_happlife_publish).performClick();
        assertEquals("openid-user", Screens.started(AddHappyLifeActivity.class).getStringExtra("openid"));
    }

    @Test
    public void qqShareOfAPostOnTheServiceTabIsReported() throws Exception {
        UserRemoteDataSource.getInstance(app).savaOpenid("openid-user");
        MainActivity main = Screens.mainScreen(true);
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(3).select();
        RecyclerView posts = main.findViewById(R.id.life_recyclerView);
        Screens.waitFor("posts", () -> posts.getAdapter() != null && posts.getAdapter().getItemCount() > 3);
        Screens.settle(); // the update offer, asked for with the screen, is shown before the share sheet, not over it
        HappyLifeAdapter adapter = (HappyLifeAdapter) posts.getAdapter();
        // Finds post 3001 by its id rather than assuming a position.
        int position = 0;
        while (adapter.getContent(position).getId() != 3001) {
            position++;
        }
        int at = position;
        // Scrolls first because the RecyclerView has holders only for rows that are laid out.
        posts.scrollToPosition(at);
        Screens.waitFor("post 3001 shown", () -> posts.findViewHolderForAdapterPosition(at) != null);
        posts.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.tv_happylife_forward).performClick();
        Screens.waitFor("share sheet", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.share3_container) != null);
        // share3_container is the QQ entry of the share sheet. As in the application test, it
        // starts an activity for result with request code 10103.
        ShadowDialog.getLatestDialog().findViewById(R.id.share3_container).performClick();
        ShadowActivity.IntentForResult qq = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10103, qq.requestCode);

        int before = Portal.state("shares").getAsJsonArray().size();
        // Feeding RESULT_OK back through receiveResult drives the app's result handling. The toast
        // appears once the report has been stored.
        shadowOf(main).receiveResult(qq.intent, Activity.RESULT_OK, new Intent());
        Screens.waitFor("share reported", () -> "分享提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The new share record sits at index before. Its article_title keeps the post's raw text,
        // including the <br/> and the trailing newline.
        JsonObject share = Portal.state("shares").getAsJsonArray().get(before).getAsJsonObject();
        assertEquals("openid-user", share.get("openid").getAsString());
        assertEquals(2, share.get("share_from").getAsInt());
        assertEquals(4, share.get("share_type").getAsInt());
        assertEquals(3001, share.get("article_id").getAsInt());
        assertEquals("周末去江边走了走<br/>风景很好\n", share.get("article_title").getAsString());
    }
}
