/*
 * Drives the service list and service detail screens under Robolectric, with the portal rule from
 * Screens applied to each test. The first test builds the list activity and checks its title bar.
 * It then waits for the rows, taps the eighth row and reads the url extra of the detail activity
 * that was started. The second test builds the detail activity directly with a url extra. It then
 * calls the page's WebViewClient by hand to step through the failure panel and its retry button.
 */
package com.dalrotor.news;

import static com.dalrotor.news.Screens.clickRow;
import static com.dalrotor.news.Screens.rows;
import static com.dalrotor.news.Screens.started;
import static com.dalrotor.news.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalrotor.news.activity.ServiceActivity;
import com.dalrotor.news.activity.ServiceDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 服务: the full list from the portal, a service opening its page, and the page with its retry after a failed load.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    @Rule
    public final TestRule portal = Screens.portal();

    @Test
    public void theFullListOpensAServicePage() {
        ServiceActivity services = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        assertEquals("服务", ((TextView) services.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals(View.GONE, services.findViewById(R.id.ll_title_share).getVisibility());
        RecyclerView list = (RecyclerView) services.findViewById(R.id.service_recyclerView);
        // Index 7, which is tapped next, is the last of the eight rows, so the row count has to
        // reach eight first.
        waitFor("all eight services", () -> rows(list) == 8);
        clickRow(list, 7, R.id.rr_content);
        assertEquals("招聘信息", ((TextView) list.findViewHolderForAdapterPosition(7).itemView
                .findViewById(R.id.tv_service_name)).getText().toString());
        // Index 7 is the eighth row, and the page url it hands on under "url" ends in 8.
        assertEquals("http://news.example/service/8", started(ServiceDetailsActivity.class).getStringExtra("url"));
        services.findViewById(R.id.ll_back).performClick();
        assertTrue(services.isFinishing());
    }

    @Test
    public void aServicePageLoadsAndRetriesAfterAFailure() {
        String url = "http://news.example/service/3";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailsActivity.class).putExtra("url", url);
        ServiceDetailsActivity details = Robolectric.buildActivity(ServiceDetailsActivity.class, intent).setup().get();
        WebView page = (WebView) details.findViewById(R.id.wb_servicedetails_jh);
        // The client is taken from the shadow so the test can fire the load callbacks itself,
        // since Robolectric's WebView does not load pages.
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // The error is reported first and onPageFinished after it, so the finish callback is the
        // one that has to show the 加载失败 panel instead of the page.
        client.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", url);
        client.onPageFinished(page, url);
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_load).getVisibility());
        assertEquals("加载失败", ((TextView) details.findViewById(R.id.tv_load_text)).getText().toString());

        // Loading about:blank replaces the shadow's last loaded url. The equality check after the
        // retry click therefore shows that the retry loaded the service url again, and not that
        // the old value was left over.
        page.loadUrl("about:blank");
        details.findViewById(R.id.tv_load_two).performClick();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // A finish with no error before it hides the load panel and shows the web view container.
        client.onPageFinished(page, url);
        assertEquals(View.GONE, details.findViewById(R.id.ll_load).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_servicedetails_webview).getVisibility());
    }
}
