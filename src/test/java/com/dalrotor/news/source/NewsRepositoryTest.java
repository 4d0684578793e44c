/*
 * Checks NewsRepository's portal calls as the screens make them. Each test passes a callback made
 * by Reply.to(), then Reply.value() runs the main looper until that callback has fired and asserts
 * that it succeeded on the main thread. Tests that write (like, comment, share) read the portal's
 * stored state back through Portal.state() to see what arrived there. The expected ids, counts and
 * titles come from the data the portal serves, so they change when that data changes.
 */
package com.dalrotor.news.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.dalrotor.news.Screens;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.MessageBean;
import com.dalrotor.news.bean.TabBean;
import com.dalrotor.news.portal.Portal;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * NewsRepository as the screens use it, against the portal: news, topics, likes, comments, shares, push
 * records and the video lists.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsRepositoryTest {
    @Rule
    public final TestRule portal = Screens.portal();
    private static final String USER = "openid-user";
    private NewsRepository news;

    @Before
    public void setUp() {
        // @Before runs before each test, so the repository is fetched again each time, using the
        // Application of the current Robolectric sandbox.
        news = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(RuntimeEnvironment.getApplication()));
    }

    /**
     * Keeps the ids in list order, so comparing its toString() checks order as well as membership.
     * Callers that wrap the result in a TreeSet check membership only.
     */
    private static List<Integer> ids(List<ArticleNewsBean> list) {
        List<Integer> ids = new ArrayList<>();
        for (ArticleNewsBean a : list) {
            ids.add(a.getArticle_id());
        }
        return ids;
    }

    @Test
    public void tabListHasEveryPageType() {
        Reply reply = new Reply();
        news.getTabList(reply.to(NewsDataSource.TabListCallback.class));
        Set<Integer> types = new TreeSet<>();
        for (TabBean tab : reply.<List<TabBean>>value()) {
            types.add(tab.getType());
            assertFalse(tab.getName().isEmpty());
        }
        // The TreeSet sorts and de-duplicates, so the tabs may come in any order and types may
        // repeat. A missing type or a fifth type still fails.
        assertEquals("[0, 1, 2, 3]", types.toString());
    }

    @Test
    public void topImagesOfAMenu() {
        Reply reply = new Reply();
        news.getTopImageData(20, reply.to(NewsDataSource.TopImageDataCallback.class));
        List<ArticleNewsBean> top = reply.value();
        // Compared as a list, so the top images must arrive in exactly this order.
        assertEquals("[1046, 1047]", ids(top).toString());
        assertTrue(top.get(0).getPic1().startsWith("http://media.example/"));
    }

    @Test
    public void newsListPagesToTheEndNewestFirst() {
        List<ArticleNewsBean> all = new ArrayList<>();
        List<ArticleNewsBean> page;
        int p = 0;
        // Requests pages of 10 until a page comes back short. The post-increment leaves p equal to
        // the number of requests made: 27 items give pages of 10, 10 and 7, so p ends at 3.
        do {
            Reply reply = new Reply();
            news.getNewsList(20, "", p++, 10, reply.to(NewsDataSource.TopImageDataCallback.class));
            page = reply.value();
            all.addAll(page);
        } while (page.size() == 10);
        assertEquals(3, p);
        // Using distinct ids shows that no item shows up on two pages.
        assertEquals(27, new TreeSet<>(ids(all)).size());
        // The first and last publish_time are compared as strings, which orders them correctly
        // only while every time has the same fixed-width format.
        assertTrue(all.get(0).getPublish_time().compareTo(all.get(26).getPublish_time()) > 0);
    }

    @Test
    public void newsListByKeyword() {
        Reply reply = new Reply();
        news.getNewsList(20, "油田", 0, 10, reply.to(NewsDataSource.TopImageDataCallback.class));
        List<ArticleNewsBean> found = reply.value();
        assertFalse(found.isEmpty());
        for (ArticleNewsBean a : found) {
            // The title doubles as the failure message, so a failing item names itself.
            assertTrue(a.getTitle(), a.getTitle().contains("油田") || a.getDescription().contains("油田"));
        }
    }

    @Test
    public void topicListOfALink() {
        Reply reply = new Reply();
        news.getTopListData(100, 0, reply.to(NewsDataSource.TopImageDataCallback.class));
        // A TreeSet, so only which topic members come back is checked, not their order.
        assertEquals("[1042, 1043, 1044]", new TreeSet<>(ids(reply.value())).toString());
    }

    private boolean isLiked(int id) {
        Reply reply = new Reply();
        news.getIsLike(USER, 0, id, reply.to(NewsDataSource.IsLikeDataCallback.class));
        return reply.<Boolean>value();
    }

    @Test
    public void likeIsLikedAndCancel() {
        assertFalse(isLiked(1001));
        Reply like = new Reply();
        news.postLike(USER, 0, "要闻01", 1001, "新闻详情", like.to(NewsDataSource.NewsStringDataCallback.class));
        assertEquals("点赞成功", like.value());
        assertTrue(isLiked(1001));
        Reply cancel = new Reply();
        news.postCancleLike(USER, 0, 1001, cancel.to(NewsDataSource.NewsStringDataCallback.class));
        // The returned value is ignored, but the call still waits for the cancel to succeed before
        // the like state is read again.
        cancel.value();
        assertFalse(isLiked(1001));
    }

    @Test
    public void commentReachesThePortal() {
        Reply reply = new Reply();
        news.postCommentContent(USER, 0, null, "要闻01：油田新进展", 1001, "好文章", 0, reply.to(NewsDataSource.NewsStringDataCallback.class));
        reply.value();
        // Portal.state() parses a fresh copy of the stored array. New comments are appended, so
        // the last element is the one just posted.
        JsonArray comments = Portal.state("comments").getAsJsonArray();
        JsonObject last = comments.get(comments.size() - 1).getAsJsonObject();
        assertEquals("好文章", last.get("content").getAsString());
        assertEquals(1001, last.get("article_id").getAsInt());
    }

    @Test
    public void shareIsReported() {
        Reply reply = new Reply();
        // The first int after the openid is share_from, as the assertion on share_from below
        // shows.
        news.postShareData(USER, 2, 0, 1001, "要闻01：油田新进展", "新闻详情", reply.to(NewsDataSource.NewsStringDataCallback.class));
        reply.value();
        JsonArray shares = Portal.state("shares").getAsJsonArray();
        JsonObject last = shares.get(shares.size() - 1).getAsJsonObject();
        assertEquals(1001, last.get("article_id").getAsInt());
        assertEquals(2, last.get("share_from").getAsInt());
    }

    @Test
    public void pushMessagesCarryTheirData() throws Exception {
        Reply reply = new Reply();
        news.getMessageNews(USER, 3, 0, reply.to(NewsDataSource.MessageCallback.class));
        List<MessageBean> system = reply.value();
        assertEquals(5, system.size());
        assertEquals(8, system.get(0).getPush_type());
        // push_data arrives as a JSON string, so it is parsed again to reach android.extras.
        JSONObject extras = new JSONObject(system.get(0).getPush_data()).getJSONObject("android").getJSONObject("extras");
        assertEquals("要闻01：油田新进展", extras.getString("title"));
    }

    @Test
    public void searchVideoByDay() {
        Reply reply = new Reply();
        // The date is given as yyyy-MM-dd, and each result's publish_time must start with it.
        news.getSearchVideoList(0, "油田", "2026-12-14", 0, 10, reply.to(NewsDataSource.TopImageDataCallback.class));
        List<ArticleNewsBean> found = reply.value();
        assertEquals(4, found.size());
        for (ArticleNewsBean v : found) {
            assertTrue(v.getPublish_time().startsWith("2026-12-14") && v.getTitle().contains("油田"));
        }
    }

    @Test
    public void videoListByTag() {
        Reply reply = new Reply();
        news.getVideoList(1, "石化新闻", 0, 12, reply.to(NewsDataSource.TopImageDataCallback.class));
        // Compared as a list, so the order of the tagged videos is checked too.
        assertEquals("[2018, 2019, 2020, 2021, 2022, 2028, 2029, 2030, 2031, 2032, 2033, 2034]", ids(reply.value()).toString());
    }

    @Test
    public void topVideos() {
        Reply reply = new Reply();
        news.getTopVideoList("推荐视频置顶", reply.to(NewsDataSource.TopImageDataCallback.class));
        assertEquals("[2018, 2023]", ids(reply.value()).toString());
    }

    @Test
    public void jhVideosComeInGroups() {
        Reply reply = new Reply();
        // Page 1 of size 10 returns only two items, so the list holds 12 in all.
        news.getJHVideoList(1, 10, reply.to(NewsDataSource.TopImageDataCallback.class));
        List<ArticleNewsBean> second = reply.value();
        assertEquals("[2011, 2012]", ids(second).toString());
        Reply first = new Reply();
        news.getJHVideoList(0, 10, first.to(NewsDataSource.TopImageDataCallback.class));
        List<ArticleNewsBean> head = first.value();
        // isParent marks the head of each group: here items 0 and 4 head groups and item 1 is
        // inside the first one.
        assertTrue(head.get(0).isParent() && !head.get(1).isParent() && head.get(4).isParent());
    }

    @Test
    public void recommendedVideosAreRecommendRows() {
        Reply reply = new Reply();
        news.getRecommendvideoList(0, 10, reply.to(NewsDataSource.TopImageDataCallback.class));
        List<ArticleNewsBean> found = reply.value();
        assertEquals(6, found.size());
        for (ArticleNewsBean v : found) {
            assertEquals(3, v.getItemType());
        }
    }

    @Test
    public void loopPlayListIsTheVideosGroup() {
        Reply reply = new Reply();
        news.getLoopPlayList(2003, reply.to(NewsDataSource.TopImageDataCallback.class));
        // Asking for 2003 returns its whole group, in list order.
        assertEquals("[2001, 2002, 2003, 2004]", ids(reply.value()).toString());
    }

    @Test
    public void unknownOpenidReachesGetFailed() {
        Reply reply = new Reply();
        news.postLike("openid-nobody", 0, "要闻01", 1001, "新闻详情", reply.to(NewsDataSource.NewsStringDataCallback.class));
        // failure() asserts that getSuccess never ran; the portal's message reaches getFailed
        // unchanged.
        assertEquals("非法openid", reply.failure());
    }
}
