package com.dalrotor.news.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dalrotor.news.portal.Portal;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.google.gson.JsonElement;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** What the screen tests share: sign in, launch a screen as its callers do, wait, read the portal. */
final class Screens {
    private Screens() {
    }

    static void signIn(String openid) {
        UserRepository.getInstance(UserRemoteDataSource.getInstance(RuntimeEnvironment.getApplication())).savaOpenid(openid);
    }

    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return start(screen, intent).get();
    }

    /** Lets the main looper run (remote replies arrive there) until the condition holds, at most 10 s of real time. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            LockSupport.parkNanos(10_000_000);
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    /** Clicks the view and waits for a dialog or sheet other than the one shown before. */
    static Dialog open(Activity screen, int button) {
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(button).performClick();
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** True when one of the portal's records under key has all the given field values. */
    static boolean stored(String key, Object... fieldsAndValues) {
        for (JsonElement record : Portal.state(key).getAsJsonArray()) {
            boolean all = true;
            for (int i = 0; i < fieldsAndValues.length; i += 2) {
                JsonElement value = record.getAsJsonObject().get((String) fieldsAndValues[i]);
                all &= value != null && !value.isJsonNull() && value.getAsString().equals(String.valueOf(fieldsAndValues[i + 1]));
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
