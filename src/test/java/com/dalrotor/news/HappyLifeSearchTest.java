/*
 * Covers the happy-life search screen, opened with no extras after the portal's reader signs in.
 * Its helpers type a keyword, tap search and wait until the result ids change. They then let the
 * liked list that follows settle before rows are touched. The tests cover matching by text or
 * title, loading the next page just once, marking liked posts, opening a post, liking and taking
 * the like back, and reporting shares to the portal. Static helpers here (records, posts,
 * checkIns, stopAtTheEndTwice) are also used by HappyLifeMyPostsTest and its setup.
 */
package com.dalrotor.news;

import static android.os.Looper.getMainLooper;
import static com.dalrotor.news.Screens.USER;
import static com.dalrotor.news.Screens.signIn;
import static com.dalrotor.news.Screens.started;
import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalrotor.news.activity.HappyLifeDeatilsActivity;
import com.dalrotor.news.activity.HappyLifeSearchActivity;
import com.dalrotor.news.adapter.HappyLifeAdapter;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.portal.Portal;
import com.dalrotor.news.source.HappyLifeDataSource;
import com.dalrotor.news.source.HappyLifeRemoteDataSource;
import com.dalrotor.news.wxapi.WXEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The happy-life search screen as the feed tab opens it (no extras), signed in as the portal's reader:
 * keyword, paging, opening a post, liking and sharing from a row.
 */
@RunWith(RobolectricTestRunner.class)
public class HappyLifeSearchTest {
    @Rule
    public final TestRule portal = Screens.portal();

    /**
     * Kept so the like test can destroy the screen while a request is still pending.
     */
    private ActivityController<HappyLifeSearchActivity> screen;
    private HappyLifeSearchActivity activity;
    private RecyclerView results;

    /** The portal's records under key (e.g. "likes") that have the given openid and article id. */
    static List<JsonObject> records(String key, String openid, int articleId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Portal.state(key).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            // Likes and shares carry article_id while stored posts carry id; whichever is present
            // is compared, so the same helper looks up either kind.
            if (openid.equals(o.get("openid").getAsString()) && (o.has("article_id") ? o.get("article_id") : o.get("id")).getAsInt() == articleId) {
                found.add(o);
            }
        }
        return found;
    }

    @Before
    public void open() {
        signIn(USER);
        // Built without an intent, as the feed tab opens it.
        screen = Robolectric.buildActivity(HappyLifeSearchActivity.class).setup();
        activity = screen.get();
        results = (RecyclerView) activity.findViewById(R.id.lifesearch_recyclerView);
    }

    /**
     * Skips the adapter's last position, so an adapter with 11 items yields 10 posts.
     */
    private List<HappyLifeBean> shown() {
        HappyLifeAdapter adapter = (HappyLifeAdapter) results.getAdapter();
        List<HappyLifeBean> list = new ArrayList<>();
        for (int i = 0; i + 1 < adapter.getItemCount(); i++) {
            list.add(adapter.getContent(i));
        }
        return list;
    }

    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (HappyLifeBean bean : shown()) {
            ids.add(bean.getId());
        }
        return ids;
    }

    private void search(String keyword, int expected) {
        ((EditText) activity.findViewById(R.id.et_happylifesearch_search)).setText(keyword);
        // The wait needs the ids to differ from these, so a search whose result equals the list
        // already shown would time out.
        List<Integer> before = ids();
        activity.findViewById(R.id.tv_happylife_search).performClick();
        waitFor("results for " + keyword, () -> !ids().equals(before) && ids().size() == expected);
        Screens.settle(); // the liked list, asked for once the results are held, marks and rebinds the rows when it comes
        // The extra 100 ms lets the rebound rows lay out before rows are looked up.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View row(int position, int id) {
        return results.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void aKeywordFindsThePostsWithItInTextOrTitle() {
        search("晚霞", 1);
        assertEquals(3003, shown().get(0).getId());
        // Searching must leave the soft keyboard hidden.
        assertFalse("the keyboard stays hidden", shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        search("书画展", 1);
        assertEquals(3002, shown().get(0).getId());
        search("没有这样的帖子", 0);
        // A search with no match shows the empty view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
    }

    /** The portal's reader posts count check-ins ("打卡第i天"). */
    static void checkIns(int count) {
        String[] contents = new String[count];
        for (int i = 0; i < count; i++) {
            // Each content is the text followed by the segment marker with no picture URLs after
            // it, the same shape the editor publishes.
            contents[i] = "打卡第" + i + "天\n#分段符#";
        }
        posts(contents);
    }

    /** The portal's reader posts these contents, with no title. */
    static void posts(String... contents) {
        int count = contents.length;
        // A one-element array gives the anonymous callbacks a counter they can change.
        int[] done = new int[1];
        for (String content : contents) {
            // All requests are sent first and then awaited together; a failed post throws from its
            // callback.
            HappyLifeRemoteDataSource.getInstance(RuntimeEnvironment.getApplication()).postAddHappyLife(USER, "", content,
                    new HappyLifeDataSource.AddHappyLifeCallback() {
                        @Override
                        public void getSuccess(String datas) {
                            done[0]++;
                        }

                        @Override
                        public void getFailed(String msg) {
                            throw new AssertionError(msg);
                        }
                    });
        }
        waitFor(count + " posts", () -> done[0] == count);
    }

    /** Flings the list to its end and stops it there, twice, before the page this asks for comes. */
    static void stopAtTheEndTwice(RecyclerView list) {
        // Jumping to the last item and idling makes the end of the list visible before the stops.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Two stops in a row with no idling between them, so both reach the list before the page
        // they ask for has answered.
        for (int stop = 0; stop < 2; stop++) {
            list.smoothScrollBy(0, 1);
            list.stopScroll();
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnceAndANewSearchStartsAgain() {
        // 21 check-ins fill page 1 and page 2 with 10 each and leave one more, so a duplicate load
        // would push the count past 20.
        checkIns(21);
        search("打卡", 10);
        stopAtTheEndTwice(results);
        waitFor("page 2", () -> shown().size() >= 20);
        Screens.settle();
        assertEquals(20, shown().size());
        // All 20 ids must be distinct, so no row came back twice.
        assertEquals(20, ids().stream().distinct().count());

        // A new search after paging replaces the list rather than adding to it.
        search("晚霞", 1);
        assertEquals(3003, shown().get(0).getId());
    }

    @Test
    public void aLikedPostIsMarkedWhenTheLikedListAnswersBeforeTheResults() throws ReflectiveOperationException {
        // The like is stored at the portal before the screen searches, with article type 4 and
        // post id 3003.
        Screens.send(callback -> Screens.news().postLike(USER, 4, "晚霞", 3003, "晚霞", callback));
        Field client = ConstantsApi.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        // The builder in ConstantsApi hands its dispatcher to the client it builds, so limiting
        // that dispatcher limits requests for every client built from it.
        Dispatcher dispatcher = ((OkHttpClient.Builder) client.get(null)).build().dispatcher();
        dispatcher.setMaxRequests(1); // one request at a time: the answers come in the order the requests were sent
        try {
            search("晚霞", 1);
        } finally {
            // The finally block puts back OkHttp's default of 64 even if the search wait fails.
            dispatcher.setMaxRequests(64);
        }
        // The row must show the like that was stored before the search.
        assertTrue(shown().get(0).isPrise());
    }

    @Test
    public void aTapOnAPostOpensItsPage() {
        search("晚霞", 1);
        row(0, R.id.ll_happylife).performClick();
        HappyLifeBean opened = (HappyLifeBean) started(HappyLifeDeatilsActivity.class).getSerializableExtra("data");
        assertEquals(3003, opened.getId());
    }

    @Test
    public void theHeartLikesAPostAndATapMoreTakesTheLikeBack() {
        search("晚霞", 1);
        row(0, R.id.ll_happylife_prise).performClick();
        // A first tap on the heart stores a like with article type 4.
        waitFor("the like stored", () -> records("likes", USER, 3003).size() == 1);
        assertEquals(4, records("likes", USER, 3003).get(0).get("article_type").getAsInt());
        // A second tap on the same row deletes the like.
        row(0, R.id.ll_happylife_prise).performClick();
        waitFor("the like taken back", () -> records("likes", USER, 3003).isEmpty());

        row(0, R.id.ll_happylife_prise).performClick();
        // The third tap's answer comes after the screen is destroyed; the like must still be
        // stored, and settling runs the late answer without a crash.
        screen.pause().stop().destroy(); // left before the answer
        waitFor("the like stored", () -> records("likes", USER, 3003).size() == 1);
        Screens.settle();
    }

    @Test
    public void sharingToWeChatAndQqSendsThePostsLinkAndReportsTheShares() {
        search("晚霞", 1);
        // share1_container sends to WeChat; the result comes back through WXEntryActivity.onResp
        // with ERR_OK, and only then is the share reported, with share_from 0.
        Screens.open(activity, R.id.tv_happylife_forward).findViewById(R.id.share1_container).performClick();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        waitFor("the WeChat share reported", () -> records("shares", USER, 3003).size() == 1);
        assertEquals(0, records("shares", USER, 3003).get(0).get("share_from").getAsInt());

        Screens.open(activity, R.id.tv_happylife_forward).findViewById(R.id.share3_container).performClick();
        // share3_container starts an activity for result whose EXTRA_TEXT is the post's link; a
        // RESULT_OK answer reports a share with share_from 2 and share_type 4.
        Intent send = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("http://news.example/living/circle?id=3003", send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).receiveResult(send, Activity.RESULT_OK, new Intent());
        waitFor("the QQ share reported", () -> records("shares", USER, 3003).size() == 2);
        JsonObject share = records("shares", USER, 3003).get(1);
        assertEquals(2, share.get("share_from").getAsInt());
        assertEquals(4, share.get("share_type").getAsInt());
    }

    @Test
    public void aWeChatShareOfAPostWithCommasInItsTitleIsReportedWhole() {
        String text = "早饭吃了豆皮,又喝了米酒,真香";
        // The post has no title, so the share's title is its content, commas included.
        posts(text); // no title: the share's title is the content
        search("豆皮", 1);
        int id = shown().get(0).getId();
        Screens.open(activity, R.id.tv_happylife_forward).findViewById(R.id.share2_container).performClick();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        waitFor("the WeChat share reported", () -> records("shares", USER, id).size() == 1);
        JsonObject share = records("shares", USER, id).get(0);
        // The reported article_title must be the whole text, commas and all.
        assertEquals(text, share.get("article_title").getAsString());
        // share2_container reports share_from 1.
        assertEquals(1, share.get("share_from").getAsInt());
        assertEquals(4, share.get("share_type").getAsInt());
    }
}
