/*
 * Drives AddHappyLifeActivity, opened with the reader's openid, through a full publish. A picture
 * is added from the camera after the camera permission is granted, and two more from the gallery.
 * Each result is delivered through the shadow activity the way the system would deliver it, and
 * each upload is waited out through its progress dialog. The pictures are then reordered by a
 * simulated drag, one is deleted, and the post is published. The test reads the stored post back
 * from the portal state, the remote feed and the my-posts list. Smaller tests cover a refused
 * camera permission, a blank post and the leave-confirmation dialog. Helpers share the activity
 * and its picture grid as fields that open() sets before each test.
 */
package com.dalrotor.news;

import static android.os.Looper.getMainLooper;
import static com.dalrotor.news.Screens.USER;
import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotor.news.activity.AddHappyLifeActivity;
import com.dalrotor.news.adapter.AddHappyLifeAdapter;
import com.dalrotor.news.adapter.MyHappyLifeAdapter;
import com.dalrotor.news.bean.HappyLifeBean;
import com.dalrotor.news.dialog.CustomProgressDialog;
import com.dalrotor.news.portal.Portal;
import com.dalrotor.news.source.HappyLifeDataSource;
import com.dalrotor.news.source.HappyLifeRemoteDataSource;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor as the feed's publish button starts it, signed in: pictures from the camera (asking for the permission
 * first) and the gallery, delivered as the host delivers results; reorder, delete, publish; leaving; empty posts.
 */
@RunWith(RobolectricTestRunner.class)
public class HappyLifePublishTest {
    @Rule
    public final TestRule portal = Screens.portal();

    private AddHappyLifeActivity activity;
    private RecyclerView grid;

    /**
     * Storage read is granted up front, so the only permission the editor asks for later is the
     * camera.
     */
    @Before
    public void open() {
        Screens.signIn(USER);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddHappyLifeActivity.class).putExtra("openid", USER);
        activity = Robolectric.buildActivity(AddHappyLifeActivity.class, intent).setup().get();
        grid = (RecyclerView) activity.findViewById(R.id.gv_addhappylife_image);
    }

    /**
     * Several dialogs appear in turn (source sheet, progress, confirm), so the wait holds out for
     * one that is showing and contains the given view id, not merely the latest dialog.
     */
    private static Dialog dialogWith(int id) {
        waitFor("a dialog with its view", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The last grid position is the add tile, so it is skipped; the paths come back in display
     * order.
     */
    private List<String> shown() {
        AddHappyLifeAdapter adapter = (AddHappyLifeAdapter) grid.getAdapter();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i + 1 < adapter.getItemCount(); i++) {
            paths.add(adapter.getContent(i).getPath());
        }
        return paths;
    }

    /**
     * Idling first lets pending layout run; a position that is still not laid out gives a
     * NullPointerException on itemView.
     */
    private View tile(int position) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the add tile and, in the sheet, the given source. */
    private void addFrom(int source) {
        // The add tile sits right after the pictures, at index shown().size().
        tile(shown().size()).findViewById(R.id.gv_addtopic_image).performClick();
        dialogWith(R.id.tv_pick_photo).findViewById(source).performClick();
        // Idling lets the click on the source start its activity or permission request before the
        // test reads it.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Writes a solid square PNG of the given size and color to the cache directory; the distinct
     * sizes and colors make every test picture's bytes differ, so each uploaded URL can be matched
     * to its own file.
     */
    private static File picture(String name, int size, int color) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * try-with-resources closes the response, and its body with it, after the bytes are read.
     */
    private static byte[] fetch(String url) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    /** Drags the picture at from past the one at to, as a long press and a move. */
    private void drag(int from, int to) {
        View a = tile(from);
        View b = tile(to);
        float x = a.getLeft() + a.getWidth() / 2f;
        float y = a.getTop() + a.getHeight() / 2f;
        float dx = (b.getLeft() - a.getLeft()) * 1.5f;
        float dy = (b.getTop() - a.getTop()) * 1.5f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        for (int step = 1; step <= 10; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * step / 10, y + dy * step / 10, 0));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /**
     * Filters the portal's stored posts down to this reader's, keeping the portal's order, so the
     * last one is the newest.
     */
    private List<JsonObject> myPosts() {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : Portal.state("happy_life").getAsJsonArray()) {
            if (USER.equals(e.getAsJsonObject().get("openid").getAsString())) {
                posts.add(e.getAsJsonObject());
            }
        }
        return posts;
    }

    @Test
    public void aPostWithCameraAndGalleryPicturesReorderedAndOneDeletedIsPublished() throws IOException {
        ((EditText) activity.findViewById(R.id.et_addhappylife_content)).setText("  江边的早晨  ");

        // The first tap on the camera source only asks for the permission; no capture has started
        // yet.
        addFrom(R.id.tv_take_photo);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is applied in the shadow before the result is delivered, so the activity sees
        // the permission as held when it reacts.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent names its output file through EXTRA_OUTPUT; the test writes a 30 px
        // red PNG there, as a camera app would, before reporting RESULT_OK.
        File photo = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(picture("camera.png", 30, 0xFFFF0000).toPath(), photo.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof CustomProgressDialog && progress.isShowing());
        // A back press on the upload's progress dialog must not close it.
        progress.onBackPressed();
        assertTrue("the progress stays until the upload answers", progress.isShowing());
        waitFor("the photo shown", () -> shown().size() == 1);
        Screens.settle(); // its upload answers first: the answer closes its progress dialog

        addFrom(R.id.tv_pick_photo);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        // Two files arrive as ClipData items: the first through newRawUri with an empty label, the
        // second added after it.
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(picture("a.png", 40, 0xFF00FF00))));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(picture("b.png", 50, 0xFF0000FF))));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);
        // The wait needs all three pictures and the progress dialog closed, so both gallery
        // uploads have answered.
        waitFor("both pictures uploaded", () -> shown().size() == 3 && !ShadowDialog.getLatestDialog().isShowing());
        List<String> order = shown();

        // Dragging tile 0 past tile 1 must swap the first two pictures and leave the third in
        // place.
        drag(0, 1);
        assertEquals(order.get(1), shown().get(0));
        assertEquals(order.get(0), shown().get(1));

        tile(2).findViewById(R.id.iv_addtopic_delect).performClick();
        ((AlertDialog) dialogWith(android.R.id.message)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, shown().size());
        List<String> kept = shown();

        int before = myPosts().size();
        activity.findViewById(R.id.ll_title_share).performClick();
        // Publishing finishes the editor once the portal has accepted the post.
        waitFor("published and closed", activity::isFinishing);
        List<JsonObject> posts = myPosts();
        assertEquals(before + 1, posts.size());
        JsonObject post = posts.get(posts.size() - 1);
        // A pending_status of 0 is what the portal holds for the new post.
        assertEquals(0, post.get("pending_status").getAsInt());
        // Stored content is the trimmed text, then "\n#分段符#", then the picture URLs joined by
        // "#分隔符#"; the spaces around the typed text are gone in parts[0].
        String[] parts = post.get("content").getAsString().split("\n#分段符#");
        assertEquals("江边的早晨", parts[0]);
        String[] urls = parts[1].split("#分隔符#");
        assertEquals(2, urls.length);
        for (int i = 0; i < urls.length; i++) {
            assertTrue(urls[i], urls[i].startsWith("http://media.example/uploads/"));
            // Each URL must serve exactly the bytes of the kept file at the same index, which
            // proves the published order follows the drag and the deletion.
            assertArrayEquals("picture " + i, Files.readAllBytes(new File(kept.get(i)).toPath()), fetch(urls[i]));
        }

        int id = post.get("id").getAsInt();
        List<List<HappyLifeBean>> feed = new ArrayList<>();
        // Reads page 0 of 10 from the remote feed; the new post must be first there.
        HappyLifeRemoteDataSource.getInstance(activity).getHappyLifeList(0, 10, new HappyLifeDataSource.HappyLifeListCallback() {
            @Override
            public void getSuccess(List<HappyLifeBean> happyLifeList) {
                feed.add(happyLifeList);
            }

            @Override
            public void getFailed(String msg) {
                // Throwing from the callback fails the test if the feed request fails.
                throw new AssertionError(msg);
            }
        });
        waitFor("the feed", () -> !feed.isEmpty());
        assertEquals(id, feed.get(0).get(0).getId());
        RecyclerView mine = (RecyclerView) HappyLifeMyPostsTest.open().findViewById(R.id.mypublish_recyclerView);
        // The my-posts adapter holds every post plus one trailing item, hence posts.size() + 1.
        waitFor("my posts", () -> mine.getAdapter().getItemCount() == posts.size() + 1);
        assertEquals(id, ((MyHappyLifeAdapter) mine.getAdapter()).getContent(0).getId());
    }

    @Test
    public void aRefusedCameraPermissionOpensNoCamera() {
        addFrom(R.id.tv_take_photo);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // On a denial the editor toasts and starts no capture; the loop drains every
        // started-for-result intent and checks that none of them is a capture.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, next.intent.getAction());
        }
    }

    @Test
    public void anEmptyPostIsRefused() {
        ((EditText) activity.findViewById(R.id.et_addhappylife_content)).setText("   ");
        int before = myPosts().size();
        activity.findViewById(R.id.ll_title_share).performClick();
        // After 500 ms the refusal toast must be shown, no post added at the portal and the editor
        // still open.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("您还没有填写内容！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, myPosts().size());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingAsksFirstAndKeepEditingStays() {
        ((EditText) activity.findViewById(R.id.et_addhappylife_content)).setText("草稿");
        // A back key with a draft opens the leave dialog instead of finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog ask = dialogWith(R.id.tv_hs_name);
        assertEquals("退出后将会清空本次编辑的内容", ((TextView) ask.findViewById(R.id.tv_hs_name)).getText().toString());
        // In this dialog tv_sure keeps editing: the dialog closes and the editor stays open.
        ask.findViewById(R.id.tv_sure).performClick();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.ll_back).performClick();
        // The back button in the title opens the same dialog, and tv_cancle there leaves the
        // editor.
        dialogWith(R.id.tv_hs_name).findViewById(R.id.tv_cancle).performClick();
        assertTrue(activity.isFinishing());
    }
}
