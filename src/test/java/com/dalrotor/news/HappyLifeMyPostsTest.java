/*
 * Covers the list of the signed-in reader's own happy-life posts as MyPublishHappyLifeActivity
 * shows it for an "openid" extra. Each test signs the reader in first, then opens the screen. It
 * waits until the adapter holds the expected ids and lets the late second list answer settle
 * before touching rows. It then checks order and text, paging past the first 10, the intent a tap
 * starts, and deletion both in the list and at the portal, including a delete whose answer arrives
 * after the screen is destroyed. An unknown openid must send the user to sign-in and close the
 * screen.
 */
package com.dalrotor.news;

import static android.os.Looper.getMainLooper;
import static com.dalrotor.news.HappyLifeSearchTest.records;
import static com.dalrotor.news.Screens.USER;
import static com.dalrotor.news.Screens.started;
import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalrotor.news.activity.HappyLifeDeatilsActivity;
import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.activity.MyPublishHappyLifeActivity;
import com.dalrotor.news.adapter.MyHappyLifeAdapter;
import com.dalrotor.news.bean.HappyLifeBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My posts, as the me tab opens them (extra "openid"): the list newest first, opening one, deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class HappyLifeMyPostsTest {
    @Rule
    public final TestRule portal = Screens.portal();

    /**
     * Kept so a test can pause, stop and destroy the screen while a request is still in flight.
     */
    private ActivityController<MyPublishHappyLifeActivity> screen;
    private RecyclerView list;

    /**
     * Shared with HappyLifePublishTest, which opens this list to find a post it has just
     * published.
     */
    static MyPublishHappyLifeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPublishHappyLifeActivity.class).putExtra("openid", USER);
        return Robolectric.buildActivity(MyPublishHappyLifeActivity.class, intent).setup().get();
    }

    @Before
    public void setUp() {
        Screens.signIn(USER);
    }

    /**
     * Reads every adapter position except the last one, so with three posts and an item count of 4
     * it returns the ids at positions 0 to 2.
     */
    private List<Integer> ids() {
        MyHappyLifeAdapter adapter = (MyHappyLifeAdapter) list.getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i + 1 < adapter.getItemCount(); i++) {
            ids.add(adapter.getContent(i).getId());
        }
        return ids;
    }

    private void show(Integer... expected) {
        // Started through Screens.start rather than open() so the controller is kept in screen for
        // later teardown.
        screen = Screens.start(MyPublishHappyLifeActivity.class, new Intent().putExtra("openid", USER));
        list = (RecyclerView) screen.get().findViewById(R.id.mypublish_recyclerView);
        // The wait matches the exact order of ids, not just their count.
        waitFor("my posts", () -> ids().equals(Arrays.asList(expected)));
        Screens.settle(); // the page asks for the list twice (view created, then its enter animation): the second answer rebinds the rows
        // The extra 100 ms lets the rebound rows lay out before a test looks up view holders.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void myPostsAreListedNewestFirst() {
        // 3004, 3001, 3003 is the order the portal holds for this reader, newest first.
        show(3004, 3001, 3003);
        TextView text = (TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_mypublishhappylife_title);
        assertEquals("周末去江边走了走\n风景很好\n", text.getText().toString());
    }

    @Test
    public void stoppingAtTheEndAgainBeforePageTwoComesLoadsItOnce() {
        // 18 more posts make 21 in all: page 1 holds 10, and page 2 holds a full 10.
        HappyLifeSearchTest.checkIns(18);
        list = (RecyclerView) open().findViewById(R.id.mypublish_recyclerView);
        waitFor("page 1", () -> ids().size() == 10);
        Screens.settle();
        HappyLifeSearchTest.stopAtTheEndTwice(list);
        // The wait takes 20 or more, and the exact check after settling catches a second load of
        // page 2, which would leave 30 ids.
        waitFor("page 2", () -> ids().size() >= 20);
        Screens.settle();
        assertEquals(20, ids().size());
    }

    @Test
    public void aTapOpensThePostInOwnPostMode() {
        show(3004, 3001, 3003);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rr_context).performClick();
        Intent intent = started(HappyLifeDeatilsActivity.class);
        assertEquals(3004, ((HappyLifeBean) intent.getSerializableExtra("data")).getId());
        // Type 102 is what the list passes when it opens one of the reader's own posts.
        assertEquals(102, intent.getIntExtra("type", 0));
    }

    @Test
    public void deleteRemovesThePostAtThePortalAndFromTheList() {
        show(3004, 3001, 3003);
        // Deleting the middle row must keep the other two in their order.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.action_delete).performClick();
        waitFor("the row gone", () -> ids().equals(Arrays.asList(3004, 3003)));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(records("happy_life", USER, 3001).isEmpty());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action_delete).performClick();
        // The second delete is sent and the screen destroyed before its answer arrives; the portal
        // must still drop the post.
        screen.pause().stop().destroy(); // left before the answer
        waitFor("deleted at the portal", () -> records("happy_life", USER, 3004).isEmpty());
        // Runs the late answer against the destroyed screen, so handling it must not throw.
        Screens.settle();
    }

    @Test
    public void anUnknownUserIsSignedOutAndSentToSignIn() {
        // The portal does not know this openid, so opening the list must start LoginActivity and
        // finish the screen.
        Screens.signIn("openid-nobody");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPublishHappyLifeActivity.class).putExtra("openid", "openid-nobody");
        MyPublishHappyLifeActivity activity = Robolectric.buildActivity(MyPublishHappyLifeActivity.class, intent).setup().get();
        started(LoginActivity.class);
        assertTrue(activity.isFinishing());
    }
}
