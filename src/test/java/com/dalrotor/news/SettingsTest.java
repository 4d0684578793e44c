/*
 * Exercises the settings screen and the feedback and about screens it opens. Tests launch
 * activities through Screens.launch and read text views by id through the local text helper. The
 * portal rule runs around each test. After each test, JHApplication.textSize is set back to "18",
 * so a size chosen in one test does not carry over through that static field. The feedback tests
 * check what the portal recorded by reading Portal.state("feedback").
 */
package com.dalrotor.news;

import static android.os.Looper.getMainLooper;
import static com.dalrotor.news.Screens.launch;
import static com.dalrotor.news.Screens.USER;
import static com.dalrotor.news.Screens.signIn;
import static com.dalrotor.news.Screens.started;
import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrotor.news.activity.AboutActivity;
import com.dalrotor.news.activity.FeeBackActivity;
import com.dalrotor.news.activity.LoginActivity;
import com.dalrotor.news.activity.NewsDetailsActivity;
import com.dalrotor.news.activity.SetActitvity;
import com.dalrotor.news.bean.ArticleNewsBean;
import com.dalrotor.news.portal.Portal;
import com.dalrotor.news.untils.PrefsUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 设置 and the screens it opens: the text size (kept, and handed to the detail pages), the cache size and its
 * clearing, 反馈 (sent to the portal, empty text refused), 关于.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final TestRule portal = Screens.portal();

    @After
    public void standardSize() {
        // "18" is the size the first test expects the settings row to show as 标准 when the screen
        // opens.
        JHApplication.textSize = "18";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a settings row; the rows ignore a second click until the main looper has run. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling also runs posted work, so a dialog or activity start caused by the click is in
        // place before the test reads ShadowDialog or the started intents.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void theChosenTextSizeIsKeptAndUsedByTheDetailPages() {
        SetActitvity settings = launch(SetActitvity.class, new Intent());
        assertEquals("设置", text(settings, R.id.tv_title_name));
        assertEquals("标准", text(settings, R.id.tv_set_textsize));
        click(settings, R.id.rr_set_textsize);
        Dialog sizes = ShadowDialog.getLatestDialog();
        sizes.findViewById(R.id.tv_textsize_big).performClick();
        // Choosing 大号 closes the dialog, updates the row and stores "24" under the textsize pref.
        // The second launch that follows shows that the choice is read back from the prefs and not
        // held by the first activity.
        assertFalse(sizes.isShowing());
        assertEquals("大号", text(settings, R.id.tv_set_textsize));
        assertEquals("24", PrefsUtils.readPrefs(settings, "textsize"));
        assertEquals("大号", text(launch(SetActitvity.class, new Intent()), R.id.tv_set_textsize));

        ArticleNewsBean article = new ArticleNewsBean();
        article.setArticle_id(1001);
        article.setTitle("要闻01：油田新进展");
        article.setDescription("新闻详情");
        // The article reaches the detail page as a serializable extra under "data".
        NewsDetailsActivity details = launch(NewsDetailsActivity.class, new Intent().putExtra("data", article));
        WebView page = (WebView) details.findViewById(R.id.wb_newsdetails_articl);
        // Firing onPageFinished by hand makes the detail page apply the stored size through a
        // javascript: url. The last loaded url then becomes changeFonts('24').
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals("javascript:changeFonts('24')", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theCacheSizeIsShownAndCleared() throws Exception {
        // A 2048-byte file in the cache dir gives a known size: 2048 / 1024 = 2.00, shown as
        // 2.00KB with two decimals.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SetActitvity settings = launch(SetActitvity.class, new Intent());
        assertEquals("2.00KB", text(settings, R.id.tv_set_size));
        click(settings, R.id.rr_set_clear);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要清除应用的缓存吗？", ((TextView) confirm.findViewById(R.id.tv_hs_name)).getText().toString());
        confirm.findViewById(R.id.tv_sure).performClick();
        // After confirming, the row shows 0K and the file no longer exists, so clearing deletes
        // cache files and works out the size again.
        assertEquals("0K", text(settings, R.id.tv_set_size));
        assertFalse(cached.exists());
    }

    @Test
    public void feedbackAndAboutOpenFromTheSettings() {
        SetActitvity settings = launch(SetActitvity.class, new Intent());
        click(settings, R.id.rr_set_feeback);
        // Here started is used only to check which activity each row opened. The about screen is
        // launched on its own afterwards to check its contents.
        started(FeeBackActivity.class);
        click(settings, R.id.rr_set_about);
        started(AboutActivity.class);

        AboutActivity about = launch(AboutActivity.class, new Intent());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), text(about, R.id.tv_about_name));
        assertEquals("版本 1.0", text(about, R.id.tv_about_version));
        about.findViewById(R.id.ll_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void feedbackIsSentToThePortalAndEmptyTextRefused() {
        // The signed-in openid is the one the portal is expected to record with the feedback.
        signIn(USER);
        FeeBackActivity feedback = launch(FeeBackActivity.class, new Intent());
        assertEquals("反馈", text(feedback, R.id.tv_title_name));
        feedback.findViewById(R.id.tv_set_submit).performClick();
        // The empty submit is refused with a toast. The later count of exactly one record shows
        // that this attempt sent nothing.
        assertEquals("反馈意见不能为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_feek_back)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.tv_set_submit).performClick();
        // The thanks toast comes after the portal answers, so the test waits for it before
        // checking that the screen is finishing.
        waitFor("the thanks", () -> ShadowToast.showedToast("感谢您的反馈"));
        assertTrue(feedback.isFinishing());
        JsonArray sent = Portal.state("feedback").getAsJsonArray();
        assertEquals(1, sent.size());
        JsonObject advice = sent.get(0).getAsJsonObject();
        assertEquals(USER, advice.get("openid").getAsString());
        assertEquals("希望增加夜间模式", advice.get("content").getAsString());
        // The stored record holds the signed-in openid, the typed text unchanged and a source of
        // 1.
        assertEquals(1, advice.get("source").getAsInt());
    }

    @Test
    public void feedbackWithoutSigningInOpensSignIn() {
        // Without signIn, submit opens LoginActivity instead, and the portal's feedback list stays
        // empty.
        FeeBackActivity feedback = launch(FeeBackActivity.class, new Intent());
        ((EditText) feedback.findViewById(R.id.et_feek_back)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.tv_set_submit).performClick();
        started(LoginActivity.class);
        assertEquals(0, Portal.state("feedback").getAsJsonArray().size());
    }
}
