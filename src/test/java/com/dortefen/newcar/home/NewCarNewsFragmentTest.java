/*
 * Opens NewCarCategoryActivity with bottom tabs whose first entry is the information tab, and
 * serves it from a local AppServer. The information tab reads its tag tabs from /api/news/ and the
 * shown tag's articles from /api/taglist/. One test checks the feed, its routing and the query
 * values the requests carried. The other registers no news answer until after launch and checks
 * that retry loads the tabs.
 */
package com.dortefen.newcar.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.dortefen.carclient.NewCarCategoryActivity;
import com.dortefen.newcar.base.utils.PublicPreferencesUtils;
import com.dortefen.newcar.todaynews.TodayNewsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;
import testutil.Steps;

/** The information tab of the home frame: its tag tabs, each a feed of articles. */
@RunWith(RobolectricTestRunner.class)
public class NewCarNewsFragmentTest {
    /**
     * The information tab's fromCode 300 is what the news request must send as from_code.
     */
    private static final String TABS = "{\"status\":0,\"result\":{\"list\":["
            + "{\"type\":\"information\",\"pageId\":\"p3\",\"title\":\"资讯\",\"fromCode\":\"300\"},"
            + "{\"type\":\"about\",\"pageId\":\"p5\",\"title\":\"我的\"}]}}";
    /**
     * Two tags, tid 5 and 6; the feed answer and the expected feed request both use tid 5, the
     * first tag.
     */
    private static final String NEWS = "{\"status\":0,\"result\":{\"topBarInfo\":{\"subTitle\":\"资讯\"},"
            + "\"tagArr\":[{\"tid\":5,\"name\":\"头条\"},{\"tid\":6,\"name\":\"导购\"}]}}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        PublicPreferencesUtils.saveCityId("1");
        PublicPreferencesUtils.saveCityName("北京");
    }

    /** The tag tabs come from the news request; the shown tag's feed lists articles, and an article opens its route. */
    @Test
    public void tagFeedListsArticlesAndOneOpensItsRoute() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api58/bottom/", TABS);
            server.answer("/api/news/", NEWS);
            server.answer("/api/taglist/", "{\"status\":0,\"result\":{\"tid\":5,\"nextPage\":2,\"dataArr\":["
                    + "{\"itemtype\":\"doc1\",\"title\":\"一篇文章\",\"cate\":\"导购\",\"pic\":\"https://pic.example/d.png\","
                    + "\"action\":\"wbmain://jump/newcar/todayNewsList?params={\\\"from_code\\\":\\\"7\\\"}\"},"
                    // a block of hot cars without a "more" link
                    + "{\"itemtype\":\"hotArr\",\"blockName\":\"热门车型\",\"blockArr\":[{\"name\":\"轩逸\",\"price\":\"9.98万\"}]}]}}");
            NewCarCategoryActivity activity = Robolectric.buildActivity(NewCarCategoryActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            // Waits for the article title before checking the other texts the same feed answer
            // carries.
            Steps.until(() -> Steps.shown(root, "一篇文章") != null);
            assertTrue(Steps.shown(root, "导购") != null);
            assertTrue(Steps.shown(root, "轩逸") != null);
            Steps.tap(root, "一篇文章");
            assertEquals(TodayNewsActivity.class.getName(), Steps.startedScreen(app));
            RecordedRequest request;
            String news = null;
            String feed = null;
            // Drains every recorded request; if a path was requested more than once, the last
            // value read wins.
            while ((request = server.takeRequest()) != null) {
                if (request.getPath().startsWith("/api/news/")) {
                    news = request.getRequestUrl().queryParameter("from_code");
                } else if (request.getPath().startsWith("/api/taglist/")) {
                    feed = request.getRequestUrl().queryParameter("tid");
                }
            }
            // "300" comes from the tab's fromCode in TABS, and "5" from the first tag's tid in
            // NEWS.
            assertEquals("300", news);
            assertEquals("5", feed);
        }
    }

    /** A failed news request shows the error view; its retry loads the tabs. */
    @Test
    public void failedNewsRequestShowsTheErrorViewAndRetryLoads() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api58/bottom/", TABS);
            // No /api/news/ answer is registered yet, and the test expects this first load to end
            // in the error view.
            NewCarCategoryActivity activity = Robolectric.buildActivity(NewCarCategoryActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            Steps.until(() -> Steps.shown(root, "重新加载") != null);
            // The news answer is registered before retry, so the reload shows the tag tabs,
            // starting with "头条".
            server.answer("/api/news/", NEWS);
            Steps.tap(root, "重新加载");
            Steps.until(() -> Steps.shown(root, "头条") != null);
        }
    }
}
