/*
 * Tests the my-submissions screen, the contribution web page, and the block editor that publishes
 * a post. The open helper builds SubmissionActivity with an openid and a name extra. The tab
 * helper finds the pager page for a status by its fragment tag and returns that page's list, whose
 * adapter the rows helper reads. The editor test hosts SubmissionFragment in a plain
 * AppCompatActivity, then fills in text and photo blocks. It goes through the camera permission
 * and capture result, publishes, and reads the post back from Portal.state("happy_life").
 */
package com.dalrotor.news;

import static com.dalrotor.news.Screens.USER;
import static com.dalrotor.news.Screens.clickRow;
import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotor.news.activity.AddSubmissionAtivity;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.SubmissionActivity;
import com.dalrotor.news.adapter.SubmissionAdapter;
import com.dalrotor.news.adapter.SubmissionTabAdapter;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.fragment.SubmissionFragment;
import com.dalrotor.news.portal.Portal;
import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;


/**
 * My contributions by review status (the portal's openid-user has 12 pending, 1 approved, 1 rejected), and the
 * contribution page with its Back.
 */
@RunWith(RobolectricTestRunner.class)
public class SubmissionTest {
    @Rule
    public final TestRule portal = Screens.portal();

    private static SubmissionActivity open(String openid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmissionActivity.class)
                .putExtra("openid", openid).putExtra("TrueName", "王小明");
        return Robolectric.buildActivity(SubmissionActivity.class, intent).setup().get();
    }

    /** The list of the status tab at the position, once the pager has made it. */
    private static RecyclerView tab(SubmissionActivity activity, int position) {
        // The status pages are children of the fragment in R.id.submission, so they are searched
        // in that fragment's child fragment manager.
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.submission);
        // FragmentPagerAdapter tags each page with the pager id and position, so position 1 gives
        // "android:switcher:" + pager id + ":1".
        String tag = "android:switcher:" + R.id.vp_submission + ":" + position;
        // The page may not exist yet right after setup, so the lookup waits for the tagged
        // fragment to appear.
        waitFor("tab " + position, () -> list.getChildFragmentManager().findFragmentByTag(tag) != null);
        View page = list.getChildFragmentManager().findFragmentByTag(tag).getView();
        return (RecyclerView) page.findViewById(R.id.submission_recyclerView);
    }

    private static SubmissionTabAdapter rows(RecyclerView list) {
        return (SubmissionTabAdapter) list.getAdapter();
    }

    @Test
    public void eachStatusListsMySubmissionsPageByPageAndARowOpensTheArticle() {
        SubmissionActivity activity = open("openid-user");
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.ty_tab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("待审核", tabs.getTabAt(0).getText());
        assertEquals("我的投稿", ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());

        RecyclerView pending = tab(activity, 0);
        // The counts include a footer row. Eleven on the first page means ten submissions plus the
        // footer, and thirteen after the second page means all twelve plus the footer, which is
        // why index 11 is the last submission.
        waitFor("the first page", () -> rows(pending).getItemCount() == 11);
        assertEquals("投稿：我的师傅", rows(pending).getContent(0).getTitle());
        // Scrolling far past the end brings the last row into view, which makes the list load its
        // next page.
        pending.scrollBy(0, 100000);
        waitFor("the second page", () -> rows(pending).getItemCount() == 13);
        assertEquals("投稿：班组纪事11", rows(pending).getContent(11).getTitle());
        // A further scroll finds no more pages, so the footer changes to 已经到底了.
        pending.scrollBy(0, 100000);
        waitFor("the footer", () -> pending.findViewById(R.id.tv_lodemore) != null);
        assertEquals("已经到底了", ((TextView) pending.findViewById(R.id.tv_lodemore)).getText().toString());

        RecyclerView approved = tab(activity, 1);
        // The one approved submission plus the footer makes two rows.
        waitFor("the approved one", () -> rows(approved).getItemCount() == 2);
        assertEquals("投稿：井场的早晨", rows(approved).getContent(0).getTitle());
        waitFor("its row", () -> approved.findViewHolderForAdapterPosition(0) != null);
        approved.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rr_submission_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Tapping the row hands the article with id 6002 to the detail page under "data", with
        // type set to "contribute".
        assertEquals(6002, ((ArticleNewsBean) next.getSerializableExtra("data")).getArticle_id());
        assertEquals("contribute", next.getStringExtra("type"));
    }

    @Test
    public void anUnknownUserGetsThePortalsMessage() {
        SubmissionActivity activity = open("nobody");
        RecyclerView pending = tab(activity, 0);
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("非法openid"));
        // For an openid the portal rejects, the portal's 非法openid message is shown as a toast and
        // the list stays empty.
        assertEquals(0, rows(pending).getItemCount());
    }

    @Test
    public void theContributionPageLoadsAndBackWalksItsHistory() {
        String url = "http://news.example/contribute?source=app";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSubmissionAtivity.class)
                .putExtra("UserData", "王小明").putExtra("url", url);
        ActivityController<AddSubmissionAtivity> controller = Robolectric.buildActivity(AddSubmissionAtivity.class, intent).setup();
        AddSubmissionAtivity activity = controller.get();
        WebView page = (WebView) activity.findViewById(R.id.wb_add_submission);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());

        // Two history entries make canGoBack true on the first Back, so that Back calls goBack
        // once and keeps the activity. After that only the first entry is left, and the second
        // Back finishes the activity.
        shadowOf(page).pushEntryToHistory(url);
        shadowOf(page).pushEntryToHistory("http://news.example/contribute/form");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
        // Takes the activity through pause, stop and destroy so its teardown also runs in the
        // test.
        controller.pause().stop().destroy();
    }

    /** The editor's block at the position, brought on screen first. */
    private static View block(RecyclerView blocks, int position) {
        // Blocks beyond the screen have no view holder until they are bound, so the list is
        // scrolled to the position first.
        blocks.scrollToPosition(position);
        waitFor("block " + position, () -> blocks.findViewHolderForAdapterPosition(position) != null);
        return blocks.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void type(RecyclerView blocks, int position, String text) {
        ((EditText) block(blocks, position).findViewById(R.id.et_addhappylife_text)).setText(text);
    }

    @Test
    public void aPostOfBlocksWithACameraPhotoIsPublishedWhole() throws IOException {
        Screens.signIn(USER);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its editor list can be found right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SubmissionFragment.newInstance()).commitNow();
        RecyclerView blocks = (RecyclerView) host.findViewById(R.id.addhappylife_recyclerView);
        type(blocks, 0, "第1段");
        clickRow(blocks, 0, R.id.tv_addhappylife_add);
        // The view of block 0 is kept for the image and text clicks that follow.
        View first = block(blocks, 0);
        first.findViewById(R.id.tv_addhappylife_image).performClick();
        waitFor("the picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();

        // granting the camera opens it
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        // Granting the permission in the shadow application and then calling
        // onRequestPermissionsResult with the saved request code plays the system's answer. That
        // answer makes the fragment start the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        // EXTRA_OUTPUT names the file the photo must be written to. Writing a 30x30 PNG there
        // plays the camera's part before the OK result is delivered.
        try (OutputStream out = new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering RESULT_OK for the capture intent makes the fragment take the photo and start
        // its upload.
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
        // a text block goes in above the photo while its upload runs
        first.findViewById(R.id.tv_addhappylife_text).performClick();
        // Once settled, block 2 holds the uploaded url: block 0 is the first text, block 1 is the
        // text inserted above the photo, and block 2 is the photo.
        Screens.settle();
        SubmissionAdapter adapter = (SubmissionAdapter) blocks.getAdapter();
        String url = adapter.getContent(2).getImage().get(0);
        assertTrue(url, url.startsWith("http://media.example/uploads/"));

        // more text blocks than the screen holds
        clickRow(blocks, 1, R.id.tv_addhappylife_add);
        // Five more text blocks inserted from block 1 give seven text blocks in all, more than fit
        // on screen, so typing into them relies on block scrolling first.
        for (int i = 0; i < 5; i++) {
            clickRow(blocks, 1, R.id.tv_addhappylife_text);
        }
        // The expected content joins text blocks in order, each followed by a newline and #分段符#.
        // It runs from 第1段 to 第7段, then the photo url followed by #分隔符#.
        StringBuilder content = new StringBuilder("第1段\n#分段符#");
        for (int i = 1; i <= 6; i++) {
            type(blocks, i, "第" + (i + 1) + "段");
            content.append("第").append(i + 1).append("段\n#分段符#");
        }
        content.append(url).append("#分隔符#");
        // On this screen ll_title_share is the publish button. Publishing ends with the host
        // finishing, which the wait checks for.
        host.findViewById(R.id.ll_title_share).performClick();
        waitFor("published", host::isFinishing);
        // The loop keeps the last element, the newest post the portal recorded.
        JsonElement post = null;
        for (JsonElement e : Portal.state("happy_life").getAsJsonArray()) {
            post = e;
        }
        assertEquals(USER, post.getAsJsonObject().get("openid").getAsString());
        assertEquals(content.toString(), post.getAsJsonObject().get("content").getAsString());
    }
}
