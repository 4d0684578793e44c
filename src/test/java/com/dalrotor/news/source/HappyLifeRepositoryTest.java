/*
 * Calls HappyLifeRepository and UserRepository directly, with no screens, against the portal rule,
 * and checks the beans, URLs and failure texts they pass to their callbacks. Each call is given a
 * callback made by Reply.to for that callback interface, and the test reads value or failure from
 * the Reply after the call. feed and myPosts wrap the first ten posts of the public feed and of
 * the user's own posts. picture writes small files to the cache directory for the upload calls.
 */
package com.dalrotor.news.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalrotor.news.Screens;
import com.dalrotor.news.bean.HappyLifeBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * HappyLifeRepository (feed, search, picture uploads, publishing) and the user's own posts through
 * UserRepository, against the portal.
 */
@RunWith(RobolectricTestRunner.class)
public class HappyLifeRepositoryTest {
    @Rule
    public final TestRule portal = Screens.portal();
    /**
     * An openid the portal accepts. publishWithUnknownOpenidReachesGetFailed uses one it does not.
     */
    private static final String USER = "openid-user";
    private Context context;
    private HappyLifeRepository happyLife;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        happyLife = HappyLifeRepository.getInstance(HappyLifeRemoteDataSource.getInstance(context));
    }

    private List<HappyLifeBean> feed() {
        Reply reply = new Reply();
        // The arguments 0 and 10 match the ten posts that feedNewestFirstWithAuthorsAndCounts
        // expects.
        happyLife.getHappyLifeList(0, 10, reply.to(HappyLifeDataSource.HappyLifeListCallback.class));
        return reply.value();
    }

    private String picture(String name) throws IOException {
        File file = new File(context.getCacheDir(), name);
        // The bytes only need to make a file that exists. The upload URLs keep the file's
        // extension, as the .png and .jpg checks show.
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return file.getPath();
    }

    @Test
    public void feedNewestFirstWithAuthorsAndCounts() {
        List<HappyLifeBean> posts = feed();
        assertEquals(10, posts.size());
        // 3004 comes first as the newest. The fourth post, 3002, carries its author's nickname, a
        // head image on the media host, and one like.
        assertEquals(3004, posts.get(0).getId());
        HappyLifeBean liked = posts.get(3);
        assertEquals(3002, liked.getId());
        assertEquals("审核员小李", liked.getNickname());
        assertTrue(liked.getHeadImage().startsWith("http://media.example/"));
        assertEquals(1, liked.getLike_count());
    }

    @Test
    public void searchByKeyword() {
        Reply reply = new Reply();
        happyLife.getHappyLifeSearchList("晚霞", 0, 10, reply.to(HappyLifeDataSource.HappyLifeListCallback.class));
        List<HappyLifeBean> found = reply.value();
        assertEquals(1, found.size());
        assertEquals(3003, found.get(0).getId());
    }

    @Test
    public void publishWithTwoUploadedPictures() throws IOException {
        Reply upload = new Reply();
        happyLife.postAddHappyLifeImage(Arrays.asList(picture("a.png"), picture("b.png")),
                upload.to(HappyLifeDataSource.AddHappyLifeImageCallback.class));
        List<String> urls = upload.value();
        assertEquals(2, urls.size());
        assertTrue(urls.get(0).startsWith("http://media.example/uploads/") && urls.get(1).endsWith(".png"));
        // Adding must not throw, so the list handed to the callback has to be modifiable.
        urls.add("added by the screen");
        // Text and picture URLs are joined with the paragraph and separator markers. The content
        // must come back unchanged as the newest post's content.
        String content = "江边散步\n#分段符#" + urls.get(0) + "#分隔符#" + urls.get(1) + "#分隔符#";
        Reply publish = new Reply();
        happyLife.postAddHappyLife(USER, "", content, publish.to(HappyLifeDataSource.AddHappyLifeCallback.class));
        publish.value();
        HappyLifeBean newest = feed().get(0);
        assertEquals(content, newest.getContent());
        assertEquals("读者小王", newest.getNickname());
    }

    @Test
    public void oneSubmissionPicture() throws IOException {
        Reply reply = new Reply();
        happyLife.postAddOneSubmissionImage(picture("c.jpg"), reply.to(HappyLifeDataSource.AddSubmissionCallback.class));
        // The stored name is img followed by digits and keeps the .jpg extension of the file sent.
        assertTrue(reply.<String>value().matches("http://media\\.example/uploads/img\\d+\\.jpg"));
    }

    private List<Integer> myPosts(UserRepository user) {
        Reply reply = new Reply();
        user.getMyHappyLifeList(USER, 0, 10, reply.to(UserDataSource.MyHappyLifeDataCallback.class));
        List<Integer> ids = new ArrayList<>();
        for (HappyLifeBean post : reply.<List<HappyLifeBean>>value()) {
            ids.add(post.getId());
        }
        return ids;
    }

    @Test
    public void myPostsThenDeleteOne() {
        UserRepository user = UserRepository.getInstance(UserRemoteDataSource.getInstance(context));
        // The user's posts come newest first. After 3001 is deleted, it is missing from that list
        // and from the public feed.
        assertEquals("[3004, 3001, 3003]", myPosts(user).toString());
        Reply delete = new Reply();
        user.delectHappyleft(USER, 3001, delete.to(UserDataSource.DelectHappyLifeDataCallback.class));
        delete.value();
        assertEquals("[3004, 3003]", myPosts(user).toString());
        for (HappyLifeBean post : feed()) {
            assertFalse(post.getId() == 3001);
        }
    }

    @Test
    public void publishWithUnknownOpenidReachesGetFailed() {
        Reply reply = new Reply();
        happyLife.postAddHappyLife("openid-nobody", "", "内容\n#分段符#", reply.to(HappyLifeDataSource.AddHappyLifeCallback.class));
        // An openid the portal does not know sends the publish to getFailed, carrying the portal's
        // error text.
        assertEquals("非法openid", reply.failure());
    }
}
