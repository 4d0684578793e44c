/*
 * Seeds comments through the news data source, with send passing the callback to each call. It
 * then opens MyCommentActivity for that user and walks its list through paging, pull-to-refresh
 * and opening the commented item. After the nine comments posted here, the list holds twelve
 * comments: thirteen rows with the footer. A second test uses an openid the portal does not know.
 * It checks that every failed load sends the user to sign in and stops the spinner, and that a
 * load still pending when the screen is destroyed raises nothing.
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
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalrotor.news.activity.HappyLifeDeatilsActivity;
import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.activity.MyCommentActivity;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.PaperDetailsActivity;
import com.dalrotor.news.adapter.MyCommentAdapter;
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
 * 我的评论 as the me tab opens it: ten comments a page and a footer row, the next page at the end of the list,
 * pull-to-refresh back to the first page, a comment opening the item it was written on.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCommentTest {
    @Rule
    public final TestRule portal = Screens.portal();

    private MyCommentActivity activity;
    private RecyclerView list;

    private void comment(int articleId, String title, String text, int type) {
        // Posts one comment as USER. The type follows the kind of item used below: 0 for news, 4
        // for a post, 2 for a paper.
        send(cb -> news().postCommentContent(USER, 0, null, title, articleId, text, type, cb));
    }

    /** The list position of the comment with the given text. */
    private int find(String text) {
        MyCommentAdapter adapter = (MyCommentAdapter) list.getAdapter();
        // Stops before the last row, which is the footer and holds no comment. It throws rather
        // than returning -1, so a missing comment fails with its text.
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            if (text.equals(adapter.getContent(i).getComment_content())) {
                return i;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    @Test
    public void pagesRefreshesAndOpensTheCommentedItems() throws Exception {
        signIn(USER);
        for (int i = 1; i <= 7; i++) {
            comment(1003, "要闻03：安全新进展", "评论" + i, 0);
        }
        comment(3002, "欢迎大家来看书画展<br/>#分段符#http://media.example/img/l2.png#分隔符#", "帖子评论", 4);
        comment(5001, "江汉石油报第一版", "报纸评论", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class).putExtra("openid", USER);
        activity = Robolectric.buildActivity(MyCommentActivity.class, intent).setup().get();
        assertEquals("我的评论", ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());
        list = (RecyclerView) activity.findViewById(R.id.mycomment_recyclerView);
        // The first page is ten comments plus the footer.
        waitFor("the first page and the footer", () -> rows(list) == 11);

        // Scrolling to the footer loads the next page; thirteen rows means twelve comments plus
        // the footer.
        list.smoothScrollToPosition(10);
        waitFor("the second page appended", () -> rows(list) == 13);

        // Posted after the list has loaded, so only a refresh can show it; it is then expected at
        // position 0, ahead of the older comments.
        comment(1004, "要闻04：环保新进展", "最新评论", 0);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.mycomment_swipeRefreshLayout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, in place of a swipe gesture. This depends on that field name in the
        // support library.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The refresh replaces both pages with the first page again and must also clear the
        // spinner.
        waitFor("the first page again", () -> rows(list) == 11 && !refresh.isRefreshing());
        assertEquals(0, find("最新评论"));

        int post = find("帖子评论");
        // Clicks rr_context in the post comment's row, which opens HappyLifeDeatilsActivity with
        // post 3002 and type 101.
        clickRow(list, post, R.id.rr_context);
        // The post row shows its title cut at the first <br/>, without the text that follows.
        assertEquals("欢迎大家来看书画展", ((TextView) list.findViewHolderForAdapterPosition(post).itemView
                .findViewById(R.id.tv_mycomment_hs)).getText().toString());
        Intent happyLife = started(HappyLifeDeatilsActivity.class);
        assertEquals(3002, ((HappyLifeBean) happyLife.getSerializableExtra("data")).getId());
        assertEquals(101, happyLife.getIntExtra("type", 0));

        // The paper comment opens PaperDetailsActivity with its article id as the url string and
        // type 2.
        clickRow(list, find("报纸评论"), R.id.rr_context);
        Intent paper = started(PaperDetailsActivity.class);
        assertEquals("5001", paper.getStringExtra("url"));
        assertEquals(2, paper.getIntExtra("type", 0));

        // The news comment opens NewsDetailsActivity for article 1004, with 新闻详情 as its
        // description.
        clickRow(list, find("最新评论"), R.id.rr_context);
        ArticleNewsBean article = (ArticleNewsBean) started(NewsDetailsActivity.class).getSerializableExtra("data");
        assertEquals(1004, article.getArticle_id());
        assertEquals("新闻详情", article.getDescription());
    }

    @Test
    public void eachFailedLoadStopsTheSpinnerAndTheNextPullAsksAgain() throws Exception {
        // openid-nobody is unknown, so the very first load already fails and starts LoginActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCommentActivity.class).putExtra("openid", "openid-nobody");
        ActivityController<MyCommentActivity> controller = Robolectric.buildActivity(MyCommentActivity.class, intent).setup();
        started(LoginActivity.class);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) controller.get().findViewById(R.id.mycomment_swipeRefreshLayout);
        assertFalse(refresh.isRefreshing());
        // Two pulls, each failing the same way. The spinner must be off after each one, and every
        // further pull must still send a new request.
        for (int pull = 0; pull < 2; pull++) {
            NewsScreenTest.pullToRefresh(refresh);
            started(LoginActivity.class);
            assertFalse(refresh.isRefreshing());
        }
        // A third pull is left pending while the activity is destroyed. Settle then delivers its
        // failure to a screen that is gone, and the test passes only if that raises nothing.
        NewsScreenTest.pullToRefresh(refresh);
        controller.pause().stop().destroy(); // left before the answer
        Screens.settle();
    }
}
