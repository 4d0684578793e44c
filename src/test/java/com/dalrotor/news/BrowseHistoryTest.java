/*
 * Checks the browse-history screen from the stored record to the rows and back to empty. Each test
 * first records visits through the news source's saveBrowerHitory, then opens
 * BrowseHistoryActivity for the reader's openid. It waits until the rows are laid out, checks
 * their order and time text, and taps each row to see which page it starts. Last, it clears the
 * list from the title bar and opens the screen again to show that the clearing was stored and not
 * just drawn.
 */
package com.dalrotor.news;

import static com.dalrotor.news.Screens.USER;
import static com.dalrotor.news.Screens.clickRow;
import static com.dalrotor.news.Screens.news;
import static com.dalrotor.news.Screens.rows;
import static com.dalrotor.news.Screens.started;
import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrotor.news.activity.BrowseHistoryActivity;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.TopicActivity;
import com.dalrotor.news.bean.ArticleNewsBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 浏览历史 as the me tab opens it: the articles the list pages recorded, newest visit first, a topic opening the
 * topic page, clearing.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseHistoryTest {
    /**
     * The rule from Screens.portal() wraps every test in this class.
     */
    @Rule
    public final TestRule portal = Screens.portal();

    /**
     * Only the id, title, link id and a description are set; the test passes link id 0 for a plain
     * article and 100 for the visit it expects to open the topic page.
     */
    private static void visit(int id, String title, int linkId) {
        ArticleNewsBean article = new ArticleNewsBean();
        article.setArticle_id(id);
        article.setTitle(title);
        article.setLink_id(linkId);
        article.setDescription("新闻详情");
        news().saveBrowerHitory(article);
    }

    /**
     * setup() drives the activity through its start-up lifecycle, so the returned activity has
     * already asked for its list.
     */
    private static BrowseHistoryActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowseHistoryActivity.class).putExtra("openid", USER);
        return Robolectric.buildActivity(BrowseHistoryActivity.class, intent).setup().get();
    }

    /**
     * The cast assumes the view with this id is a TextView; anything else throws
     * ClassCastException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void newestVisitFirstOpensTheArticlesAndClears() {
        visit(1001, "要闻01：油田新进展", 0);
        visit(1040, "专题：冬季安全生产", 100);
        // The repeat visit to 1001 must not add a third row: with visits 1001, 1040, 1001 the test
        // expects two rows with 1001 on top.
        visit(1001, "要闻01：油田新进展", 0);
        BrowseHistoryActivity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.browse_recyclerView);
        // Row 1's holder is awaited too, because the later click on row 1 needs that row laid out.
        waitFor("two rows", () -> rows(list) == 2 && list.findViewHolderForAdapterPosition(1) != null);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("要闻01：油田新进展", text(first, R.id.tv_brower_name));
        // The time text is passed as the failure message so a mismatch shows the actual value.
        assertTrue(text(first, R.id.tv_brower_time), text(first, R.id.tv_brower_time).startsWith("今天 "));

        clickRow(list, 0, R.id.rr_context);
        // started returns the intent of the activity the click launched; its "data" extra carries
        // the visited bean.
        assertEquals(1001, ((ArticleNewsBean) started(NewsDetailsActivity.class).getSerializableExtra("data")).getArticle_id());
        clickRow(list, 1, R.id.rr_context);
        assertEquals(100, ((ArticleNewsBean) started(TopicActivity.class).getSerializableExtra("data")).getLink_id());

        // The title-bar text view acts as the clear button.
        TextView clear = (TextView) activity.findViewById(R.id.tv_title_text);
        assertEquals("清空", clear.getText().toString());
        clear.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // A fresh activity still shows the empty view, so the clearing reached storage and not
        // just the adapter.
        assertEquals("still empty when opened again", View.VISIBLE, open().findViewById(R.id.tv_empty).getVisibility());
    }
}
