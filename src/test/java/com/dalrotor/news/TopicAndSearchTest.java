/*
 * Tests the topic screen, the search dialog and the search results screen, using helpers inherited
 * from NewsScreenTest. The topic helper builds an ArticleNewsBean from JSON with Gson and starts
 * TopicActivity with it under "data", so each topic test picks the article id, link id, title and
 * video. The search tests open the dialog from the news tab's search field and choose categories.
 * They then check the SearchResultActivity intent and the tabs and list it builds.
 */
package com.dalrotor.news;

import static com.dalrotor.news.Screens.rows;
import static com.dalrotor.news.Screens.signIn;
import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.SearchResultActivity;
import com.dalrotor.news.activity.TopicActivity;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.TabBean;
import com.dalrotor.news.fragment.NewsFragment;
import com.dalrotor.news.fragment.NewsImageTextFragment;
import com.dalrotor.news.fragment.SearchDialogFragment;
import com.dalrotor.news.untils.PrefsUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The topic list a topic entry opens, and the search dialog that opens the results. */
@RunWith(RobolectricTestRunner.class)
public class TopicAndSearchTest extends NewsScreenTest {

    /** A topic entry of the lists, as its tap hands it on under "data". */
    private TopicActivity topic(int articleId, int linkId, String title, String video) {
        // Parsing JSON lets fields be set by their JSON names. The title and video are pasted into
        // the string as they are, so they must contain no quote or backslash. The picture url
        // follows the article id, for example 1040 gives a1040.png.
        ArticleNewsBean entry = new Gson().fromJson("{\"article_id\":" + articleId + ",\"link_id\":" + linkId
                + ",\"title\":\"" + title + "\",\"pic1\":\"http://media.example/img/a" + articleId
                + ".png\",\"video\":\"" + video + "\",\"description\":\"专题\"}", ArticleNewsBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class);
        intent.putExtra("data", entry);
        return Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
    }

    @Test
    public void topicListsItsArticlesAndOpensThem() {
        TopicActivity activity = topic(1040, 100, "专题：冬季安全生产", "");
        RecyclerView list = activity.findViewById(R.id.topic_recyclerView);
        waitFor("the screen updated", () -> rows(list) == 3);
        // The image view differs per row: it is visible on row 0 and gone on row 1.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_topic_image).getVisibility());
        assertEquals("冬季安全生产专题报道2", text(row(list, 1), R.id.tv_topic_title));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.iv_topic_image).getVisibility());

        activity.findViewById(R.id.iv_topic_refush).performClick();
        Screens.settle(); // the reloaded list replaces the rows when the portal answers
        // The refresh still leaves three rows, so the reloaded list replaces the rows rather than
        // adding to them.
        assertEquals(3, rows(list));
        row(list, 1).findViewById(R.id.rr_topic_item).performClick();
        Intent intent = nextStarted();
        assertEquals(NewsDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // Row 1 hands on its own article, 1043, not the topic's 1040.
        assertEquals(1043, ((ArticleNewsBean) intent.getSerializableExtra("data")).getArticle_id());
    }

    @Test
    public void videoTopicListsItsVideos() {
        // This topic carries a video url and link id 101. Its list has two rows, and a row hands
        // on a bean with article_type 1.
        TopicActivity activity = topic(1041, 101, "视频专题：油田纪实", "http://media.example/video/t101.mp4");
        RecyclerView list = activity.findViewById(R.id.topic_recyclerView);
        waitFor("the screen updated", () -> rows(list) == 2);
        assertEquals("油田纪实·下", text(row(list, 0), R.id.tv_topic_title));
        row(list, 0).findViewById(R.id.rr_topic_item).performClick();
        ArticleNewsBean video = (ArticleNewsBean) nextStarted().getSerializableExtra("data");
        assertEquals(1, video.getArticle_type());
    }

    @Test
    public void sharingATopicNeedsASignedInUser() {
        TopicActivity activity = topic(1040, 100, "专题：冬季安全生产", "");
        RecyclerView list = activity.findViewById(R.id.topic_recyclerView);
        waitFor("the screen updated", () -> rows(list) == 3);
        // Before signing in, share opens LoginActivity instead of the share dialog.
        activity.findViewById(R.id.iv_topic_share).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        signIn("openid-user");
        activity.findViewById(R.id.iv_topic_share).performClick();
        settle();
        // Tapping the first share target writes the share record under the "share" pref.
        ShadowDialog.getLatestDialog().findViewById(R.id.share1_container).performClick();
        // the record that the WeChat callback reports the share with: id, title, scene, type, openid, desc
        assertEquals("1040,专题：冬季安全生产,0,1,openid-user,专题", PrefsUtils.readPrefs(activity, "share"));
    }

    @Test
    public void searchDialogClosedBeforeItsCategoriesArriveIsQuiet() {
        // The test passes if nothing throws: the dialog is dismissed before its categories arrive,
        // and settling then delivers them to a fragment that is no longer shown.
        NewsFragment news = newsTab();
        news.getView().findViewById(R.id.et_news_search).performClick();
        // Pending transactions are run so the dialog fragment is in getFragments before the loop
        // looks for it.
        news.getChildFragmentManager().executePendingTransactions();
        for (Fragment shown : news.getChildFragmentManager().getFragments()) {
            if (shown instanceof SearchDialogFragment) {
                ((SearchDialogFragment) shown).dismiss();
            }
        }
        news.getChildFragmentManager().executePendingTransactions();
        Screens.settle(); // the categories arrive after the dialog is gone
    }

    @Test
    public void searchDialogOpensResultsForTheChosenCategories() {
        newsTab().getView().findViewById(R.id.et_news_search).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView categories = dialog.findViewById(R.id.rv_cat);
        waitFor("the screen updated", () -> rows(categories) == 8);
        assertEquals("全部", text(row(categories, 0), R.id.tv_searchcat_name));
        assertEquals("石化视频", text(row(categories, 6), R.id.tv_searchcat_name));
        // Three rows are tapped, 全部, row 1 and 石化视频, and the intent ends up carrying two
        // categories, the last of type 8.
        row(categories, 0).findViewById(R.id.ll_content).performClick();
        row(categories, 1).findViewById(R.id.ll_content).performClick();
        row(categories, 6).findViewById(R.id.ll_content).performClick();
        ((EditText) dialog.findViewById(R.id.et_search_text)).setText(" 要闻 ");
        dialog.findViewById(R.id.tv_next).performClick();

        Intent intent = nextStarted();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        // The typed " 要闻 " arrives trimmed to 要闻.
        assertEquals("要闻", intent.getStringExtra("text"));
        ArrayList<TabBean> chosen = (ArrayList<TabBean>) intent.getSerializableExtra("id");
        assertEquals(2, chosen.size());
        assertEquals(8, chosen.get(1).getType());

        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        TabLayout tabs = results.findViewById(R.id.ty_tab);
        // The results screen makes one tab per chosen category.
        assertEquals(2, tabs.getTabCount());
        assertEquals("搜索结果", text(results.findViewById(R.id.result_title), R.id.tv_title_name));
        RecyclerView first = results.findViewById(R.id.newsit_recyclerView);
        waitFor("the screen updated", () -> rows(first) == 11);
    }

    @Test
    public void aCategoryOfAnUnknownTypeGetsAListPageOfItsOwn() {
        ArrayList<TabBean> chosen = new ArrayList<>();
        // Each pair is an id and a type. Type 4 on the second entry still gets its own list page
        // at pager position 1.
        for (int[] category : new int[][]{{20, 1}, {28, 4}}) {
            TabBean tab = new TabBean();
            tab.setId(category[0]);
            tab.setName("栏目" + category[0]);
            tab.setType(category[1]);
            chosen.add(tab);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("id", chosen).putExtra("text", "一线");
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // The result pages live in the child fragment manager of the fragment in
        // R.id.searchResult, tagged by pager id and position.
        Fragment second = results.getSupportFragmentManager().findFragmentById(R.id.searchResult).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_search + ":1");
        assertTrue(second instanceof NewsImageTextFragment);
        RecyclerView list = second.getView().findViewById(R.id.newsit_recyclerView);
        waitFor("the category's articles", () -> rows(list) > 1);
    }
}
