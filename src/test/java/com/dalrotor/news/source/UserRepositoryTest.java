/*
 * Checks UserRepository as the screens use it. Calls answered on the device (openid, browse
 * history) are read with Reply.now(), which requires the callback to have run before the call
 * returns. Portal calls are awaited with value(), or with second() when the list's count matters.
 * Several tests first change the portal through NewsRepository (a like, a share, a comment) and
 * wait for each reply, so the user lists read afterwards already include the change.
 */
package com.dalrotor.news.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalrotor.news.Screens;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.ExaminationCommentListBean;
import com.dalrotor.news.bean.ExaminationHappyLifeListBean;
import com.dalrotor.news.bean.ExaminationListBean;
import com.dalrotor.news.bean.MyCommentBean;
import com.dalrotor.news.bean.UserBean;
import com.dalrotor.news.portal.Portal;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * UserRepository as the screens use it: the signed-in openid and the browse history kept on the device, the
 * user's own lists, feedback and the review queues on the portal.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRepositoryTest {
    @Rule
    public final TestRule portal = Screens.portal();
    private static final String USER = "openid-user";
    private Context context;
    private UserRepository user;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // @Before runs before each test, so the Application always belongs to the current
        // Robolectric sandbox.
        user = UserRepository.getInstance(UserRemoteDataSource.getInstance(context));
    }

    private String openid() {
        Reply reply = new Reply();
        user.getOpenid(reply.to(UserDataSource.OpenIdCallback.class));
        // now() asserts the callback has already fired, so getOpenid must answer synchronously.
        return reply.now();
    }

    @Test
    public void openidSaveGetDelete() {
        assertEquals("", openid());
        user.savaOpenid("openid-old");
        // Two saves in a row: the later openid has to be the one read back.
        user.savaOpenid(USER);
        assertEquals(USER, openid());
        // Deleting with the current openid leaves no saved openid, so the next read matches the
        // reading taken before any save.
        user.delectOpenid(USER);
        assertEquals("", openid());
    }

    /**
     * Fills just the fields that the history is expected to give back, with article_type fixed at
     * 0.
     */
    private static ArticleNewsBean article(int id, String title, int linkId) {
        ArticleNewsBean a = new ArticleNewsBean();
        a.setArticle_id(id);
        a.setTitle(title);
        a.setArticle_type(0);
        a.setLink_id(linkId);
        a.setDescription("新闻详情");
        return a;
    }

    private List<ArticleNewsBean> history() {
        Reply reply = new Reply();
        user.getBrowseHistory(reply.to(UserDataSource.BrowseHistoryDataCallback.class));
        return reply.now();
    }

    @Test
    public void browseHistoryNewestFirstThenCleared() {
        NewsRepository news = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(context));
        news.saveBrowerHitory(article(1001, "要闻01", 0));
        news.saveBrowerHitory(article(1040, "专题", 100));
        // Article 1001 is saved again after 1040. The history still holds two entries, with 1001
        // first, so a repeat save moves the entry to the front instead of adding a copy.
        news.saveBrowerHitory(article(1001, "要闻01", 0));
        List<ArticleNewsBean> seen = history();
        assertEquals(2, seen.size());
        assertEquals(1001, seen.get(0).getArticle_id());
        assertEquals("专题", seen.get(1).getTitle());
        assertEquals(100, seen.get(1).getLink_id());
        assertEquals("新闻详情", seen.get(1).getDescription());
        // readTime is a number held as a string; the newest entry's time must not be earlier than
        // the next one.
        assertTrue(Long.parseLong(seen.get(0).getReadTime()) >= Long.parseLong(seen.get(1).getReadTime()));
        user.delectBrowseHistory();
        assertTrue(history().isEmpty());
    }

    @Test
    public void userDataHasTheRole() {
        Reply reply = new Reply();
        user.getUserData("openid-reviewer", reply.to(UserDataSource.UserDataCallback.class));
        UserBean reviewer = reply.value();
        // The role field: this reviewer's auth is 1.
        assertEquals(1, reviewer.getAuth());
        assertEquals("审核员小李", reviewer.getNickname());
        assertTrue(reviewer.getHeadimageurl().startsWith("http://media.example/"));
    }

    private List<Integer> recorded(String action, int type) {
        Reply reply = new Reply();
        // The action string ("show_lover" or "show_share") is passed through to getPriseData,
        // along with the type that filters the list.
        user.getPriseData(action, USER, type, reply.to(UserDataSource.PriseDataCallback.class));
        List<Integer> ids = new ArrayList<>();
        for (ArticleNewsBean a : reply.<List<ArticleNewsBean>>value()) {
            ids.add(a.getArticle_id());
        }
        return ids;
    }

    @Test
    public void likedAndSharedListsAfterALikeAndAShare() {
        NewsRepository news = NewsRepository.getInstance(NewsRemoteDataSource.getInstance(context));
        Reply like = new Reply();
        // A like with article_type 1 on item 2001. It is listed under type 1 below.
        news.postLike(USER, 1, "油田新闻第1期", 2001, "视频详情", like.to(NewsDataSource.NewsStringDataCallback.class));
        like.value();
        Reply share = new Reply();
        // share_from 3 with type 0 on item 1002, so it is listed under show_share type 0.
        news.postShareData(USER, 3, 0, 1002, "要闻02", "新闻详情", share.to(NewsDataSource.NewsStringDataCallback.class));
        share.value();
        // Each list shows only its own type, so the video like does not appear among the type-0
        // shares.
        assertEquals("[2001]", recorded("show_lover", 1).toString());
        assertEquals("[1002]", recorded("show_share", 0).toString());
    }

    @Test
    public void myCommentsAfterAComment() {
        Reply comment = new Reply();
        NewsRepository.getInstance(NewsRemoteDataSource.getInstance(context)).postCommentContent(USER, 0, null,
                "要闻05", 1005, "第一条", 0, comment.to(NewsDataSource.NewsStringDataCallback.class));
        comment.value();
        Reply reply = new Reply();
        user.getCommentData(USER, 0, 10, reply.to(UserDataSource.CommentDataCallback.class));
        // The newest comment comes first, so get(0) is the one just posted.
        MyCommentBean newest = reply.<List<MyCommentBean>>value().get(0);
        assertEquals("第一条", newest.getComment_content());
        assertEquals("要闻05", newest.getArticle_name());
        assertEquals(1005, newest.getArticle_id());
    }

    @Test
    public void mySubmissionsByStatus() {
        Reply reply = new Reply();
        // Status 1 is asked for, and exactly one of the user's submissions has that status.
        user.getSubmissionList(USER, 1, 0, 10, reply.to(UserDataSource.PriseDataCallback.class));
        List<ArticleNewsBean> published = reply.value();
        assertEquals(1, published.size());
        assertEquals("投稿：井场的早晨", published.get(0).getTitle());
    }

    @Test
    public void feedbackIsKept() {
        Reply reply = new Reply();
        user.postFeekback(USER, "希望增加夜间模式", reply.to(UserDataSource.DelectHappyLifeDataCallback.class));
        reply.value();
        JsonArray feedback = Portal.state("feedback").getAsJsonArray();
        // Reads the first stored entry, so the test expects this to be the only feedback the
        // portal holds.
        assertEquals("希望增加夜间模式", feedback.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(1, feedback.get(0).getAsJsonObject().get("source").getAsInt());
    }

    @Test
    public void reviewListsWithTheirCounts() {
        Reply articles = new Reply();
        user.getExaminationList(1, 0, 10, articles.to(UserDataSource.ExaminationListCallback.class));
        // second() gives the callback's count, the total before paging, which here is 2 articles.
        assertEquals(2, articles.second());
        assertEquals("待审稿件：厂区绿化", articles.<List<ExaminationListBean>>value().get(0).getTitle());
        Reply videos = new Reply();
        user.getExaminationVideoList(0, videos.to(UserDataSource.ExaminationListCallback.class));
        // The video queue takes only the pending stage, with no paging arguments.
        assertEquals(5004, videos.<List<ExaminationListBean>>value().get(0).getId());
        Reply posts = new Reply();
        user.getExaminationHappyLifeList(0, 0, 10, posts.to(UserDataSource.ExaminationHappyLifeListCallback.class));
        assertEquals(2, posts.second());
        assertEquals(3004, posts.<List<ExaminationHappyLifeListBean>>value().get(0).getId());
        Reply comments = new Reply();
        user.getExaminationCommentList(0, 10, comments.to(UserDataSource.ExaminationCommentListCallback.class));
        assertEquals(3, comments.second());
        Reply num = new Reply();
        user.getExaminationNum(1, num.to(UserDataSource.ExaminationNumCallback.class));
        // For role 1 the total is the sum of the four queues: 2 articles, 1 video, 2 posts and 3
        // comments, giving 8.
        assertEquals(2 + 1 + 2 + 3, (int) num.<Integer>value());
    }

    @Test
    public void reviewResultLeavesThePendingQueue() {
        Reply result = new Reply();
        // Passes comment 4002 with result 1; waiting on value() makes sure the result is stored
        // before the queue is read.
        user.postExaminationData(4002, 1, result.to(UserDataSource.DelectHappyLifeDataCallback.class));
        result.value();
        Reply comments = new Reply();
        user.getExaminationCommentList(0, 10, comments.to(UserDataSource.ExaminationCommentListCallback.class));
        // The queue shrinks from 3 to 2, and 4002 is no longer in it.
        assertEquals(2, comments.second());
        for (ExaminationCommentListBean c : comments.<List<ExaminationCommentListBean>>value()) {
            assertFalse(c.getId() == 4002);
        }
    }

    @Test
    public void unknownOpenidReachesGetFailed() {
        Reply reply = new Reply();
        user.getUserData("openid-nobody", reply.to(UserDataSource.UserDataCallback.class));
        // The portal's message for an unknown openid reaches getFailed unchanged, and getSuccess
        // never runs.
        assertEquals("非法openid", reply.failure());
    }
}
