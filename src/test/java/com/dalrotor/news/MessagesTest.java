/*
 * Tests the message centre using the helpers inherited from NewsScreenTest. The news tab's message
 * icon starts LoginActivity when nobody is signed in; otherwise it starts MessageListActivity,
 * which each test then builds from the started intent. The tests check which screen and extras
 * each news or comment message opens. They also check that fragments left before a refused reply
 * stay quiet, and that an unknown openid closes the centre and sends the user to sign in.
 */
package com.dalrotor.news;

import static com.dalrotor.news.Screens.rows;
import static com.dalrotor.news.Screens.signIn;
import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dalrotor.news.activity.HappyLifeDeatilsActivity;
import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.activity.MessageListActivity;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.PaperDetailsActivity;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.fragment.MessafeCommentFragment;
import com.dalrotor.news.fragment.MessageNewsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The message centre that the news tab's message icon opens. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends NewsScreenTest {

    /** The message icon of the news tab, and the screen it starts. */
    private MessageListActivity messages() {
        // The click only records the intent, so the screen is built from that intent to run it.
        newsTab().getView().findViewById(R.id.iv_news_message).performClick();
        Intent intent = nextStarted();
        assertEquals(MessageListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
    }

    /**
     * Clicks the rr_content area of the row at position, asserts the class of the started screen,
     * and returns the intent for further checks on its extras.
     */
    private static Intent open(RecyclerView list, int position, Class<?> screen) {
        row(list, position).findViewById(R.id.rr_content).performClick();
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void newsMessagesOpenTheirArticlePaperOrPost() {
        signIn("openid-user");
        MessageListActivity activity = messages();
        RecyclerView list = activity.findViewById(R.id.messagenews_recyclerView);
        waitFor("the screen updated", () -> rows(list) == 5);
        assertEquals("要闻01：油田新进展", text(row(list, 0), R.id.tv_message_news_title));

        // Row 0 is a news message and opens article 1001.
        ArticleNewsBean article = (ArticleNewsBean) open(list, 0, NewsDetailsActivity.class).getSerializableExtra("data");
        assertEquals(1001, article.getArticle_id());
        // Row 1 is a paper, opened with a url string and type 9. Row 3 is a post, opened with the
        // post bean and type 101.
        Intent paper = open(list, 1, PaperDetailsActivity.class);
        assertEquals("57", paper.getStringExtra("url"));
        assertEquals(9, paper.getIntExtra("type", 0));
        Intent post = open(list, 3, HappyLifeDeatilsActivity.class);
        assertEquals(3002, ((HappyLifeBean) post.getSerializableExtra("data")).getId());
        assertEquals(101, post.getIntExtra("type", 0));
    }

    @Test
    public void commentsToMeOpenTheCommentedItem() {
        signIn("openid-user");
        MessageListActivity activity = messages();
        // rb_mcomment switches to the comments tab, which uses its own list.
        activity.findViewById(R.id.rb_mcomment).performClick();
        RecyclerView list = activity.findViewById(R.id.messagecomment_recyclerView);
        waitFor("the screen updated", () -> rows(list) == 3);
        assertEquals("审核员小李", text(row(list, 0), R.id.tv_message_comment_name));
        assertEquals("同意你的看法", text(row(list, 0), R.id.tv_message_comment_content));

        ArticleNewsBean article = (ArticleNewsBean) open(list, 0, NewsDetailsActivity.class).getSerializableExtra("data");
        assertEquals(1001, article.getArticle_id());
        assertEquals(0, article.getArticle_type());
        Intent post = open(list, 2, HappyLifeDeatilsActivity.class);
        assertEquals(3001, ((HappyLifeBean) post.getSerializableExtra("data")).getId());
    }

    @Test
    public void listsLeftBeforeTheirMessagesAreRefusedStayQuiet() {
        // The portal refuses openid-gone, and each fragment is left before that refusal comes
        // back.
        leaveBeforeTheReplies(MessageNewsFragment.newInstance("openid-gone"));
        leaveBeforeTheReplies(MessafeCommentFragment.newInstance("openid-gone"));
    }

    @Test
    public void messagesNeedAKnownUser() {
        // Nobody is signed in yet, so the icon leads to LoginActivity.
        newsTab().getView().findViewById(R.id.iv_news_message).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A signed-in but unknown openid still reaches the centre, which then finishes itself and
        // starts LoginActivity once the refusal arrives.
        signIn("openid-gone");
        MessageListActivity activity = messages();
        waitFor("the screen closes", activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
