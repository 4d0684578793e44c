package com.dalrotor.news;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrotor.news.portal.Portal;
import com.dalrotor.news.source.HappyLifeRemoteDataSource;
import com.dalrotor.news.source.HappyLifeRepository;
import com.dalrotor.news.source.LoginRemoteDataSource;
import com.dalrotor.news.source.LoginRepository;
import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.source.ServiceRemoteDataSource;
import com.dalrotor.news.source.ServiceRepository;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;
import com.google.gson.JsonElement;

import okhttp3.Dispatcher;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * What the screen tests share: starting the app as its host does, launching a screen as its callers do,
 * signing in, waiting for the portal's replies, the next started screen, reading the portal.
 */
public final class Screens {
    public static final String USER = "openid-user";

    /** While set, the app's requests fail in its HTTP client (see offline). */
    private static volatile boolean offline;

    private Screens() {
    }

    /**
     * The portal started with its seed data and the network up before each test, and the requests still in flight
     * settled after it.
     * Each test has a new Application, so the data layer's singletons are made anew for it, as at an app start.
     */
    public static TestRule portal() {
        return new ExternalResource() {
            @Override
            protected void before() throws ReflectiveOperationException {
                Portal.start();
                Portal.reset();
                for (Class<?> type : new Class<?>[]{NewsRepository.class, NewsRemoteDataSource.class, UserRepository.class,
                        UserRemoteDataSource.class, LoginRepository.class, LoginRemoteDataSource.class, ServiceRepository.class,
                        ServiceRemoteDataSource.class, HappyLifeRepository.class, HappyLifeRemoteDataSource.class}) {
                    Field instance = type.getDeclaredField("INSTANCE");
                    instance.setAccessible(true);
                    instance.set(null, null);
                }
                offline = false;
                List<Interceptor> interceptors = builder().interceptors();
                if (interceptors.isEmpty()) {
                    interceptors.add(chain -> {
                        if (offline) {
                            throw new IOException("网络不可用");
                        }
                        return chain.proceed(chain.request());
                    });
                }
            }

            @Override
            protected void after() {
                settle();
            }
        };
    }

    /** Signs in as LoginActivity does, by storing a portal user's openid. */
    public static void signIn(String openid) {
        UserRepository.getInstance(UserRemoteDataSource.getInstance(RuntimeEnvironment.getApplication())).savaOpenid(openid);
    }

    public static NewsRepository news() {
        return NewsRepository.getInstance(NewsRemoteDataSource.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Sends one of the news calls that answer with a message (a like, a share, a comment) and waits for its success. */
    public static void send(Consumer<NewsDataSource.NewsStringDataCallback> call) {
        String[] reply = new String[1];
        call.accept(new NewsDataSource.NewsStringDataCallback() {
            @Override
            public void getSuccess(String datas) {
                reply[0] = datas;
            }

            @Override
            public void getFailed(String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor("the portal's answer", () -> reply[0] != null);
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup();
    }

    public static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return start(screen, intent).get();
    }

    /** Starts the launcher activity of the manifest's MAIN/LAUNCHER intent with the portal running. */
    public static ActivityController<? extends Activity> launcher() throws ClassNotFoundException {
        Portal.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("a MAIN/LAUNCHER activity", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> launcher = Robolectric.buildActivity(type, intent).setup();
        settle(); // the splash's ad and hidden flag arrive before its timer runs, as in the seconds a user waits
        return launcher;
    }

    /** Starts the app, taps the splash's skip button (or lets the timer run out) and starts the main screen it opens. */
    public static MainActivity mainScreen(boolean skip) throws ClassNotFoundException {
        ActivityController<? extends Activity> splash = launcher();
        if (skip) {
            splash.get().findViewById(R.id.bt_pb_tg).performClick();
        }
        Intent main = started(MainActivity.class);
        assertTrue("the splash closes", splash.get().isFinishing());
        splash.pause().stop().destroy();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Runs the main looper in 50 ms steps, letting real time pass for the portal's replies, until the condition holds (10 s). */
    public static void waitFor(String what, BooleanSupplier condition) {
        boolean holds = condition.getAsBoolean();
        for (int i = 0; i < 300 && !holds; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(25);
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

    /** Lets the requests still in flight answer and runs their callbacks, so that none lands in the next test. */
    public static void settle() {
        Dispatcher dispatcher = dispatcher();
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) {
                sleep(20);
                shadowOf(getMainLooper()).idle();
                if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) {
                    return;
                }
            }
            sleep(50);
        }
    }

    /**
     * Takes the network down (true) or brings it back: while it is down, the requests that the app sends fail in its
     * HTTP client as without a connection, and the portal never sees them. Each test starts with it up.
     */
    public static void offline(boolean down) {
        offline = down;
    }

    /** The dispatcher that every client of ConstantsApi shares. */
    private static Dispatcher dispatcher() {
        return builder().build().dispatcher();
    }

    /** The builder of every client of ConstantsApi. */
    private static OkHttpClient.Builder builder() {
        try {
            Field builder = ConstantsApi.class.getDeclaredField("httpClient");
            builder.setAccessible(true);
            return (OkHttpClient.Builder) builder.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity of the given type that the app started. */
    public static Intent started(Class<?> type) {
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName() + " started", () -> {
            do {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (next[0] != null && !next[0].getComponent().getClassName().equals(type.getName()));
            return next[0] != null;
        });
        return next[0];
    }

    /** Clicks the view and waits for a dialog or sheet other than the one shown before. */
    public static Dialog open(Activity screen, int button) {
        Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(button).performClick();
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** True when one of the portal's records under key has all the given field values. */
    public static boolean stored(String key, Object... fieldsAndValues) {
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

    public static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Clicks the view with the given id in the row at the given position. */
    public static void clickRow(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        waitFor("row " + position + " shown", () -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (row.getId() == id ? row : row.findViewById(id)).performClick();
    }
}
