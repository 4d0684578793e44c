package com.dalrotor.news;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalrotor.news.source.NewsDataSource;
import com.dalrotor.news.source.NewsRemoteDataSource;
import com.dalrotor.news.source.NewsRepository;
import com.dalrotor.news.source.UserRemoteDataSource;
import com.dalrotor.news.source.UserRepository;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** What the tests of the user's area share: signing in as the app does, waiting, the next started screen. */
final class UserScreens {
    static final String USER = "openid-user";

    private UserScreens() {
    }

    /** Signs in as LoginActivity does, by storing a portal user's openid. */
    static void signIn(String openid) {
        UserRepository.getInstance(UserRemoteDataSource.getInstance(RuntimeEnvironment.getApplication())).savaOpenid(openid);
    }

    static NewsRepository news() {
        return NewsRepository.getInstance(NewsRemoteDataSource.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** Sends one of the news calls that answer with a message (a like, a share, a comment) and waits for its success. */
    static void send(Consumer<NewsDataSource.NewsStringDataCallback> call) {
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

    /** Runs the main looper in 50 ms steps, letting real time pass for the portal's replies, until the condition holds (10 s). */
    static void waitFor(String what, BooleanSupplier condition) {
        boolean holds = condition.getAsBoolean();
        for (int i = 0; i < 300 && !holds; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            holds = condition.getAsBoolean();
        }
        assertTrue(what, holds);
    }

    /** The next activity of the given type that the app started. */
    static Intent started(Class<?> type) {
        Intent[] next = new Intent[1];
        waitFor(type.getSimpleName() + " started", () -> {
            do {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (next[0] != null && !next[0].getComponent().getClassName().equals(type.getName()));
            return next[0] != null;
        });
        return next[0];
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Clicks the view with the given id in the row at the given position. */
    static void clickRow(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        waitFor("row " + position + " shown", () -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (row.getId() == id ? row : row.findViewById(id)).performClick();
    }
}
