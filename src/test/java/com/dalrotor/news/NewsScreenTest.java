package com.dalrotor.news;

import static com.dalrotor.news.Screens.rows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalrotor.news.fragment.NewsFragment;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** What the news, search and message screen tests share: the portal, waiting, and list access. */
abstract class NewsScreenTest {
    @Rule
    public final TestRule portal = Screens.portal();

    static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The view of the pager's page at position, as FragmentPagerAdapter tags it. */
    static View page(FragmentManager fm, ViewPager pager, int position) {
        Fragment fragment = fm.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        return fragment == null ? null : fragment.getView();
    }

    /** The news tab, added to a bare activity as the main screen adds it. */
    static NewsFragment newsTab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        NewsFragment news = NewsFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commitNow();
        return news;
    }

    /** Adds the page to a bare activity as its screen adds it and takes it off at once, before its replies arrive; then they arrive. */
    static void leaveBeforeTheReplies(Fragment page) {
        FragmentManager pages = Robolectric.buildActivity(AppCompatActivity.class).setup().get().getSupportFragmentManager();
        pages.beginTransaction().add(android.R.id.content, page).commitNow();
        pages.beginTransaction().remove(page).commitNow();
        Screens.settle();
    }

    /** The row at position, brought on screen first. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Scrolls to the footer and lets the list come to rest, as a user's fling does. */
    static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(rows(list) - 1);
        settle();
    }

    /** What the pull gesture ends in: the layout's refresh listener. */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
