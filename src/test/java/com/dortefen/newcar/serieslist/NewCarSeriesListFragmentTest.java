/*
 * Tests the recommended series list fragment that the router hands out for a carserislist
 * protocol. `host()` attaches it to a bare `FragmentActivity`, and an `AppServer` answers
 * /api/recommendcar/ with JSON built by `page()`. Each test queues an answer before hosting the
 * fragment, and replaces it before the action that sets off the next request. It then checks the
 * text found in the window's view tree and the query parameters of the requests the server
 * recorded.
 */
package com.dortefen.newcar.serieslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.newcar.R;
import com.dortefen.newcar.todaynews.TodayNewsActivity;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wbrouter.core.bean.RoutePacket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;
import testutil.Steps;

/** /newcar/carserislist: the recommended series list, a fragment the router hands out. */
@RunWith(RobolectricTestRunner.class)
public class NewCarSeriesListFragmentTest {
    /**
     * Every link in the page JSON uses this protocol, so tapping any link is expected to open
     * `TodayNewsActivity`. The escaped quotes become `\"` in the string, which keeps the inner
     * params JSON valid inside a JSON string value.
     */
    private static final String ACTION = "wbmain://jump/newcar/todayNewsList?params={\\\"from_code\\\":\\\"7\\\"}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
    }

    /**
     * Builds a result with four series, lineId 0 to 3, each named prefix plus index and holding
     * two models. For example, `page("车系", 2)` gives series 车系0 to 车系3, with models 车系0款 and 车系0新款
     * under the first. `nextPage` is written as given, and the tests pass 0 for the last answer
     * they queue.
     */
    private static String page(String prefix, int nextPage) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // The comma goes before every item but the first, so the array stays valid JSON.
            data.append(i == 0 ? "" : ",").append("{\"lineId\":\"").append(i).append("\",\"name\":\"").append(prefix).append(i)
                    .append("\",\"property\":\"SUV\",\"priceInfo\":\"指导价10万\",\"moreInfo\":{\"text\":\"详情\",\"action\":\"").append(ACTION).append("\"},")
                    .append("\"productList\":[{\"productId\":\"p").append(i).append("\",\"name\":\"").append(prefix).append(i).append("款\",\"property\":\"1.5T\"},")
                    .append("{\"productId\":\"q").append(i).append("\",\"name\":\"").append(prefix).append(i).append("新款\",\"property\":\"2.0T\"}]}");
        }
        return "{\"result\":{\"topBarInfo\":{\"title\":\"新车推荐\",\"search\":{\"action\":\"" + ACTION + "\"}},"
                + "\"iconListInfo\":[{\"title\":\"小型车\",\"image\":\"https://pic.example/s.png\",\"action\":\"" + ACTION + "\"}],"
                + "\"lineListInfo\":{\"nextPage\":" + nextPage + ",\"data\":[" + data + "]}}}";
    }

    /**
     * With `greenChannel`, `navigation` returns the fragment instead of starting a screen.
     * `commitNow` adds it at once, so its views exist when this method returns.
     */
    private FragmentActivity host(String protocol) {
        Fragment fragment = (Fragment) WBRouter.navigation(app,
                new RoutePacket("wbmain://jump/newcar/carserislist?params=" + protocol).greenChannel());
        assertTrue(fragment instanceof NewCarSeriesListFragment);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** The list shows the title, icons and series with their models; a series opens its route; reaching the end asks for the next page. */
    @Test
    public void seriesListShowsAndLoadsTheNextPage() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api/recommendcar/", page("车系", 2));
            // The from_code given in the protocol must come back as the request's from_code query
            // parameter.
            FragmentActivity activity = host("{\"from_code\":\"66\"}");
            View root = activity.getWindow().getDecorView();
            // Loading does not finish during hosting, so the later assertions wait for the first
            // series to show.
            Steps.until(() -> Steps.shown(root, "车系0") != null);
            assertNotNull(Steps.shown(root, "新车推荐"));
            assertNotNull(Steps.shown(root, "小型车"));
            // a series with two models shows both
            assertNotNull(Steps.shown(root, "车系0款"));
            assertNotNull(Steps.shown(root, "车系0新款"));
            RecordedRequest first = server.takeRequest("/api/recommendcar/");
            assertEquals("66", first.getRequestUrl().queryParameter("from_code"));
            // The first load asks for page 1.
            assertEquals("1", first.getRequestUrl().queryParameter("page"));

            Steps.tap(root, "详情");
            assertEquals(TodayNewsActivity.class.getName(), Steps.startedScreen(app));

            // Queued before scrolling, so the load set off at the end of the list gets this second
            // page.
            server.answer("/api/recommendcar/", page("下页", 0));
            RecyclerView list = activity.findViewById(R.id.rl_series);
            // Scrolls to the last item and waits until the list can't move further down. A small
            // extra scroll then gives the list a scroll event at its bottom edge.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Steps.until(() -> !list.canScrollVertically(1));
            list.smoothScrollBy(0, 10);
            // Either the first or the last new series is accepted, because which rows are laid out
            // after the append depends on the scroll position.
            Steps.until(() -> Steps.shown(root, "下页0") != null || Steps.shown(root, "下页3") != null);
            RecordedRequest next = server.takeRequest("/api/recommendcar/");
            // The 2 comes from the nextPage the first answer carried.
            assertEquals("2", next.getRequestUrl().queryParameter("page"));
        }
    }

    /** A failed request shows the error view; its retry loads the list. */
    @Test
    public void failedRequestShowsTheErrorViewAndRetryLoads() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api/recommendcar/", new MockResponse().setResponseCode(500));
            FragmentActivity activity = host("{\"from_code\":\"66\"}");
            View root = activity.getWindow().getDecorView();
            // The error view's text shows only after the 500 answer is handled.
            Steps.until(() -> Steps.shown(root, "网络问题，刷新下试试～") != null);
            // The good answer must be in place before the error view's button is clicked, so the
            // retry's request finds it.
            server.answer("/api/recommendcar/", page("车系", 0));
            activity.findViewById(R.id.error_btn).performClick();
            Steps.until(() -> Steps.shown(root, "车系0") != null);
        }
    }

    /** A series with more models than shown and no detail link still opens its other models on "查看更多车型". */
    @Test
    public void moreModelsOpenWithoutADetailLink() throws Exception {
        try (AppServer server = new AppServer()) {
            // The answer carries only lineListInfo, with no top bar, icons or moreInfo, and one
            // series with three models.
            server.answer("/api/recommendcar/", "{\"result\":{\"lineListInfo\":{\"nextPage\":0,\"data\":[{\"lineId\":\"1\",\"name\":\"车系甲\","
                    + "\"productList\":[{\"productId\":\"p1\",\"name\":\"一款\"},{\"productId\":\"p2\",\"name\":\"二款\"},{\"productId\":\"p3\",\"name\":\"三款\"}]}]}}}");
            FragmentActivity activity = host("{\"from_code\":\"66\"}");
            View root = activity.getWindow().getDecorView();
            Steps.until(() -> Steps.shown(root, "二款") != null);
            // Only the first two models show at first, which is why the third is absent here.
            assertNull(Steps.shown(root, "三款"));
            Steps.tap(root, "查看更多车型");
            Steps.until(() -> Steps.shown(root, "三款") != null);
        }
    }
}
