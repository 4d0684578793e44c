/*
 * Opens MyPraiseActivity with an openid and a type extra, "praise" or "share", and checks the four
 * tabs that list news, videos, papers and posts. The tab helper switches the pager, then searches
 * the praise fragment's child fragments for the page whose param1 is position + 1, and waits until
 * that page's list has the expected number of rows. Likes and shares are posted first through the
 * news data source, so the new item is listed at the top of its tab.
 */
package com.dalrotor.news;

import static com.dalrotor.news.Screens.USER;
import static com.dalrotor.news.Screens.clickRow;
import static com.dalrotor.news.Screens.news;
import static com.dalrotor.news.Screens.rows;
import static com.dalrotor.news.Screens.send;
import static com.dalrotor.news.Screens.signIn;
import static com.dalrotor.news.Screens.started;
import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalrotor.news.activity.HappyLifeDeatilsActivity;
import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.activity.MyPraiseActivity;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.PaperDetailsActivity;
import com.dalrotor.news.activity.VideoLoopPlayActivity;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.HappyLifeBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * 我赞过的 / 我的分享 as the me tab opens them: one tab per kind (news, videos, papers, posts), each row opening its
 * page, a new like listed first.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPraiseTest {
    @Rule
    public final TestRule portal = Screens.portal();

    private MyPraiseActivity activity;

    /**
     * Builds and starts the activity through setup and keeps it for tab().
     */
    private void open(String openid, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPraiseActivity.class)
                .putExtra("openid", openid).putExtra("type", type);
        activity = Robolectric.buildActivity(MyPraiseActivity.class, intent).setup().get();
    }

    /** Shows the tab at the given position and returns its list once the portal's answer is in. */
    private RecyclerView tab(int position, int rows) {
        ((ViewPager) activity.findViewById(R.id.vp_mypraise)).setCurrentItem(position);
        // The pages are child fragments of the mypraise fragment, not of the activity, and param1
        // numbers them from 1. Only a page whose view exists is taken.
        Fragment praise = activity.getSupportFragmentManager().findFragmentById(R.id.mypraise);
        RecyclerView[] list = new RecyclerView[1];
        waitFor("tab " + position + " with " + rows + " rows", () -> {
            for (Fragment page : praise.getChildFragmentManager().getFragments()) {
                if (page.getArguments().getInt("param1") == position + 1 && page.getView() != null) {
                    list[0] = (RecyclerView) page.getView().findViewById(R.id.myprise_recyclerView);
                }
            }
            return list[0] != null && rows(list[0]) == rows;
        });
        return list[0];
    }

    @Test
    public void likedItemsOfEachKindOpenTheirPagesAndANewLikeComesFirst() {
        signIn(USER);
        // Likes a news article with kind 0 and a paper with kind 3. The news tab then has two
        // rows: the new 1005 above the 1003 the portal already held.
        send(cb -> news().postLike(USER, 0, "要闻05：科技新进展", 1005, "新闻详情", cb));
        send(cb -> news().postLike(USER, 3, "江汉石油报第一版", 5001, "报纸详情", cb));
        open(USER, "praise");
        assertEquals("我的收藏", ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());

        RecyclerView newsTab = tab(0, 2);
        clickRow(newsTab, 0, R.id.rr_content);
        assertEquals(1005, ((ArticleNewsBean) started(NewsDetailsActivity.class).getSerializableExtra("data")).getArticle_id());
        clickRow(newsTab, 1, R.id.rr_content);
        assertEquals(1003, ((ArticleNewsBean) started(NewsDetailsActivity.class).getSerializableExtra("data")).getArticle_id());

        // Tab 2 holds papers. The paper opens with its id as the url string and type 3, the kind
        // it was liked with.
        clickRow(tab(2, 1), 0, R.id.rr_content);
        Intent paper = started(PaperDetailsActivity.class);
        assertEquals("5001", paper.getStringExtra("url"));
        assertEquals(3, paper.getIntExtra("type", 0));

        // Tab 3 holds posts, and its only row is post 3002.
        clickRow(tab(3, 1), 0, R.id.rr_content);
        assertEquals(3002, ((HappyLifeBean) started(HappyLifeDeatilsActivity.class).getSerializableExtra("data")).getId());
    }

    @Test
    public void sharedVideosOpenTheirPageOrTheLoopPlayer() {
        signIn(USER);
        // Shares video 2003. The video tab's first row opens VideoLoopPlayActivity with that id,
        // while the second row, 2005, opens as a news page.
        send(cb -> news().postShareData(USER, 2, 1, 2003, "油田新闻第1期（下）", "2", cb));
        open(USER, "share");
        assertEquals("我的分享", ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());

        RecyclerView videos = tab(1, 2);
        clickRow(videos, 0, R.id.rr_content);
        assertEquals(2003, started(VideoLoopPlayActivity.class).getIntExtra("id", 0));
        clickRow(videos, 1, R.id.rr_content);
        assertEquals(2005, ((ArticleNewsBean) started(NewsDetailsActivity.class).getSerializableExtra("data")).getArticle_id());
    }

    @Test
    public void anUnknownUserIsSentToSignIn() {
        // openid-nobody is unknown, so the first list request fails and starts LoginActivity.
        open("openid-nobody", "praise");
        started(LoginActivity.class);
    }

    @Test
    public void anAnswerArrivingAfterTheUserLeftIsLetGo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPraiseActivity.class)
                .putExtra("openid", "openid-nobody").putExtra("type", "praise");
        ActivityController<MyPraiseActivity> controller = Robolectric.buildActivity(MyPraiseActivity.class, intent).setup();
        ((ViewPager) controller.get().findViewById(R.id.vp_mypraise)).setCurrentItem(3); // its pages ask for their lists
        // Destroyed before the pages' refused answers arrive. Settle delivers them to a screen
        // that is gone, and the test passes only if that raises nothing.
        controller.pause().stop().destroy();
        Screens.settle();
    }
}
