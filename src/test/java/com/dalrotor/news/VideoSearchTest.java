/*
 * Opens VideoSearchActivity with type 0 and waits for its calendar panel. Each test then searches
 * by keyword through the EditText and search button, or by a date through the calendar's sure
 * button. shown() reads the adapter's items minus the last one, the footer. The tests check titles
 * and publish dates of results, paging from 10 to 20 distinct articles, a fresh first page for a
 * new keyword, what a tapped video or topic row opens, and an offline search whose failure arrives
 * after destroy.
 */
package com.dalrotor.news;

import static com.dalrotor.news.Screens.clickRow;
import static com.dalrotor.news.Screens.started;
import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.TopicActivity;
import com.dalrotor.news.activity.VideoSearchActivity;
import com.dalrotor.news.adapter.VideoSearchAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;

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
 * The video search screen, started as the video tab starts it for its first tab (type 0, the
 * portal's 江汉 videos): keyword, date from the calendar panel, paging, tap on a video or a topic.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSearchTest {
    @Rule
    public final TestRule portal = Screens.portal();

    /**
     * Kept as a field so the failure test can destroy the activity while a request is pending.
     */
    private ActivityController<VideoSearchActivity> controller;
    private VideoSearchActivity activity;
    private RecyclerView results;

    @Before
    public void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSearchActivity.class).putExtra("type", 0);
        controller = Robolectric.buildActivity(VideoSearchActivity.class, intent).setup();
        activity = controller.get();
        results = (RecyclerView) activity.findViewById(R.id.videosearch_recyclerView);
        // The calendar's DatePicker is found by id only after the panel is in the layout, so later
        // date steps wait for it here.
        waitFor("the calendar panel", () -> activity.findViewById(R.id.dp_calendar) != null);
    }

    private List<ArticleNewsBean> shown() {
        VideoSearchAdapter adapter = (VideoSearchAdapter) results.getAdapter();
        List<ArticleNewsBean> list = new ArrayList<>();
        // Stops at getItemCount() - 1 to leave out the footer: eleven items give ten articles, and
        // an empty adapter gives an empty list.
        for (int i = 0; i + 1 < adapter.getItemCount(); i++) {
            list.add(adapter.getContent(i));
        }
        return list;
    }

    private void search(String keyword) {
        ((EditText) activity.findViewById(R.id.et_videosearch_search)).setText(keyword);
        // The search tap comes before the calendar's close tap; the wait then needs at least one
        // result.
        activity.findViewById(R.id.tv_videosearch_search).performClick();
        activity.findViewById(R.id.tv_calendar_close).performClick();
        waitFor("results", () -> shown().size() > 0);
        // Once results arrive, ll_webview is visible and the cancler view is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_webview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cancler).getVisibility());
    }

    @Test
    public void aKeywordFindsTheSourcesVideosWithIt() {
        search("专题片");
        List<ArticleNewsBean> found = shown();
        // Five hits, each titled with the "江汉专题片" prefix, show the search is limited to the source
        // of type 0.
        assertEquals(5, found.size());
        for (ArticleNewsBean bean : found) {
            assertTrue(bean.getTitle(), bean.getTitle().startsWith("江汉专题片"));
        }
    }

    @Test
    public void aDatePickedInTheCalendarSearchesThatDay() {
        ((DatePicker) activity.findViewById(R.id.dp_calendar)).updateDate(2026, 11, 14);
        activity.findViewById(R.id.tv_calendar_sure).performClick();
        waitFor("results of the day", () -> shown().size() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.cancler).getVisibility());
        assertEquals(5, shown().size());
        for (ArticleNewsBean bean : shown()) {
            assertTrue(bean.getPublish_time(), bean.getPublish_time().startsWith("2026-12-14"));
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndANewKeywordStartsOver() {
        // An empty keyword lists everything, so a full first page of ten appears.
        search("");
        assertEquals(10, shown().size());
        // Scrolling to the last adapter position, the footer, loads page 2.
        results.smoothScrollToPosition(results.getAdapter().getItemCount() - 1);
        waitFor("page 2", () -> shown().size() == 20);
        // Twenty distinct ids show that page 2 brought new articles rather than repeating page 1.
        assertEquals(20, shown().stream().mapToInt(ArticleNewsBean::getArticle_id).distinct().count());

        // a new keyword lists its own first page in place of the pages shown
        ((EditText) activity.findViewById(R.id.et_videosearch_search)).setText("专题片");
        activity.findViewById(R.id.tv_videosearch_search).performClick();
        // Exactly five, the same count the keyword test gets for "专题片", so none of the twenty
        // earlier rows remain.
        waitFor("its results", () -> shown().size() == 5);
    }

    @Test
    public void aFailureAfterLeavingIsLetGo() {
        // The search runs offline with an empty keyword, and the activity is destroyed before the
        // failure is delivered. The test has no assertion and passes if settle delivers it without
        // throwing.
        Screens.offline(true);
        activity.findViewById(R.id.tv_videosearch_search).performClick();
        controller.pause().stop().destroy();
        Screens.settle();
    }

    @Test
    public void aTapOpensTheVideosArticlePageAndMarksItRead() {
        search("专题片");
        ArticleNewsBean first = shown().get(0);
        // rr_video is the row view that clickRow taps for the first result.
        clickRow(results, 0, R.id.rr_video);
        ArticleNewsBean opened = (ArticleNewsBean) started(NewsDetailsActivity.class).getSerializableExtra("data");
        assertEquals(first.getArticle_id(), opened.getArticle_id());
        // The opened article carries article_type 1 and is marked read when it is sent.
        assertEquals(1, opened.getArticle_type());
        assertTrue(opened.isRead());
    }

    @Test
    public void aTapOnATopicEntryOpensTheTopicPage() {
        // This keyword's first hit is a topic entry, so the tap starts TopicActivity rather than
        // the article page.
        search("视频专题");
        clickRow(results, 0, R.id.rr_video);
        ArticleNewsBean topic = (ArticleNewsBean) started(TopicActivity.class).getSerializableExtra("data");
        // link_id 101 on the sent bean identifies the topic.
        assertEquals(101, topic.getLink_id());
        assertEquals(1, topic.getArticle_type());
    }
}
