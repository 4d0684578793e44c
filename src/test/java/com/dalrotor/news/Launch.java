package com.dalrotor.news;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalrotor.news.portal.Portal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as its host does: the portal, then the activity of the manifest's MAIN/LAUNCHER
 * intent, whose splash runs into the main screen. Used by the tests and by {@link Start}.
 */
public final class Launch {
    private Launch() {
    }

    /** Runs the main looper in steps of 50 ms until the condition holds, at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        boolean holds = condition.getAsBoolean();
        for (int i = 0; i < 200 && !holds; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            holds = condition.getAsBoolean();
        }
        assertTrue(what, holds);
    }

    /** Runs the main looper for the given time. */
    public static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Starts the launcher activity with the portal running. */
    public static ActivityController<? extends Activity> launcher() throws ClassNotFoundException {
        Portal.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("a MAIN/LAUNCHER activity", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits for the next activity of the given type that the activity or application starts, and returns its intent. */
    public static Intent started(Object from, Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName() + " started", () -> {
            Intent intent;
            do {
                intent = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                        : shadowOf((Application) from).getNextStartedActivity();
            } while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
            next[0] = intent;
            return intent != null;
        });
        return next[0];
    }

    /** Starts the app, taps the splash's skip button (or lets the timer run out) and starts the main screen it opens. */
    public static MainActivity mainScreen(boolean skip) throws ClassNotFoundException {
        ActivityController<? extends Activity> splash = launcher();
        if (skip) {
            splash.get().findViewById(R.id.bt_pb_tg).performClick();
        }
        Intent main = started(splash.get(), MainActivity.class);
        assertTrue("the splash closes", splash.get().isFinishing());
        splash.pause().stop().destroy();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }
}
