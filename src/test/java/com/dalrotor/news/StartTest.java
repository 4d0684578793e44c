/*
 * Checks the splash that starts as the launcher activity, and the update offer on the main screen.
 * The splash tests start it through Screens.launcher, wait for the ad image to be visible, and
 * read the intents it starts. Both the timer and the skip button open MainActivity with type
 * "Welcome". Tapping the ad opens AdActivity and also starts a MainActivity with no type. The
 * update test gets the main screen from Screens.mainScreen(true) and taps the positive button of
 * the MaterialDialog titled 发现新版本.
 */
package com.dalrotor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalrotor.news.activity.AdActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The splash with its ad, skip button and timer, and the update offer on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final TestRule portal = Screens.portal();

    @Test
    public void splashShowsTheAdAndItsTimerOpensTheMainScreen() throws Exception {
        Activity splash = Screens.launcher().get();
        View ad = splash.findViewById(R.id.iv_ad);
        Screens.waitFor("ad shown", () -> ad.getVisibility() == View.VISIBLE);
        // The ad becomes visible while the splash is still running, before its timer has opened
        // the main screen.
        assertTrue("still on the splash", !splash.isFinishing());
        Intent main = Screens.started(MainActivity.class);
        assertEquals("Welcome", main.getStringExtra("type"));
        // Hidden is read with a default of -1, so getting 0 shows the splash put the extra itself.
        assertEquals(0, main.getIntExtra("Hidden", -1));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOpensTheMainScreenAtOnce() throws Exception {
        Activity splash = Screens.launcher().get();
        splash.findViewById(R.id.bt_pb_tg).performClick();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Welcome", main.getStringExtra("type"));
        assertTrue(splash.isFinishing());
        // Idling 6000 ms runs well past the splash timer. The null result shows that, after skip,
        // the timer starts no second MainActivity.
        Screens.idle(6000);
        assertEquals("the timer opens nothing more", null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void adOfType1OpensItsPageAboveTheMainScreen() throws Exception {
        Activity splash = Screens.launcher().get();
        View ad = splash.findViewById(R.id.iv_ad);
        Screens.waitFor("ad shown", () -> ad.getVisibility() == View.VISIBLE);
        ad.performClick();
        Intent page = Screens.started(AdActivity.class);
        // The ad click also starts MainActivity, this time with no "type" extra, alongside the
        // AdActivity page.
        assertEquals("the parent stack", null, Screens.started(MainActivity.class).getStringExtra("type"));
        assertTrue(splash.isFinishing());
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, page).setup();
        WebView web = controller.get().findViewById(R.id.wb_ad);
        assertEquals("http://news.example/ad/winter", shadowOf(web).getLastLoadedUrl());
        controller.get().findViewById(R.id.ll_back).performClick();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void mainScreenOffersTheNewerVersion() throws Exception {
        MainActivity main = Screens.mainScreen(true);
        // The latest dialog must be a MaterialDialog titled 发现新版本 before the cast that follows is
        // done.
        Screens.waitFor("update offered", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && "发现新版本".equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The positive button hands the apk url to the system as an ACTION_VIEW intent.
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://media.example/download/news-1.1.apk", download.getDataString());
    }
}
