/*
 * Drives the series-list screen on Robolectric against a local AppServer whose answers page()
 * builds, and checks both what the screen shows and what it sends. Each test opens the screen
 * through the router with open(), then swaps the server's answer before each action, so the
 * request that the action triggers gets the new page. nextListRequest() reads the form body of the
 * next list request, which lets the tests check the page number and the filter JSON the app chose.
 * The shared FILTERS block defines price, level, brand and a "more" group holding a gearbox
 * choice, and the filter dialogs render these.
 */
package com.dortefen.newcar.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.newcar.R;
import com.dortefen.newcar.home.activity.NewCarSeriesListActivity;
import com.dortefen.newcar.todaynews.TodayNewsActivity;
import com.dortefen.wbrouter.core.WBRouter;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import host.Host;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;
import testutil.Steps;

/** /newcar/newcarFilterList: the series list with its price, level, brand and more filters. */
@RunWith(RobolectricTestRunner.class)
public class NewCarSeriesListActivityTest {
    /**
     * Route that every listed series opens, and tapping a row is expected to land on
     * TodayNewsActivity. The backslash-escaped quotes let the route's own JSON parameters sit
     * inside a JSON string value.
     */
    private static final String ACTION = "wbmain://jump/newcar/todayNewsList?params={\\\"from_code\\\":\\\"7\\\"}";
    /**
     * Filter definitions appended to every page(). The values "10-15", "suv" and "auto" are what
     * the tests later expect in the request's filter, and the names are the texts the tests tap.
     */
    private static final String FILTERS = "\"getFilterInfo\":["
            + "{\"itemtype\":\"price\",\"title\":\"价格\",\"minAllow\":0,\"maxAllow\":100,\"data\":[{\"name\":\"不限\",\"value\":\"0\"},{\"name\":\"10-15万\",\"value\":\"10-15\"}]},"
            + "{\"itemtype\":\"level\",\"title\":\"级别\",\"data\":[{\"name\":\"不限\",\"value\":\"0\"},{\"name\":\"SUV\",\"value\":\"suv\"}]},"
            + "{\"itemtype\":\"brand\",\"title\":\"品牌\",\"data\":[]},{\"itemtype\":\"more\",\"title\":\"更多\",\"data\":["
            + "{\"itemtype\":\"gearbox\",\"title\":\"变速箱\",\"data\":[{\"name\":\"不限\",\"value\":\"0\"},{\"name\":\"自动\",\"value\":\"auto\"}]}]}]";

    private Application app;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so Host.prepare runs again before every
        // test.
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
    }

    /** One page of the list: a title with the count, n series named prefix0.., the filters and the chosen ones. */
    static String page(String title, String prefix, int n, int nextPage, String selected) {
        // Every row except the first gets a comma before it. For example, page("共20个车系", "车系", 3,
        // 0, "") yields rows titled 车系0, 车系1 and 车系2 with nextPage 0, and an n of 0 gives an empty
        // data array.
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < n; i++) {
            data.append(i == 0 ? "" : ",").append("{\"itemtype\":\"line\",\"title\":\"").append(prefix).append(i)
                    .append("\",\"subTitle\":\"紧凑型\",\"showPrice\":\"10万\",\"action\":\"").append(ACTION).append("\"}");
        }
        // title and selected are pasted in raw, so they must already be valid JSON pieces.
        // selected is the comma-separated list of chosen filters that the answer echoes back, and
        // it is empty when nothing is chosen.
        return "{\"status\":0,\"result\":{\"getTitleInfo\":\"" + title + "\",\"getListInfo\":{\"nextPage\":" + nextPage + ",\"data\":[" + data + "]},"
                + FILTERS + ",\"selectedFilterInfo\":[" + selected + "]}}";
    }

    /** The form fields of the next series-list request the app sent. */
    static Map<String, String> nextListRequest(AppServer server) throws Exception {
        RecordedRequest request;
        // Requests for other paths are taken and dropped, so each call consumes exactly one list
        // request. A test that skips a call leaves an older list request for the next caller.
        do {
            request = server.takeRequest();
        } while (!request.getPath().startsWith("/api/linelist/"));
        Map<String, String> fields = new HashMap<>();
        // The body is parsed as a form. It is split on '&', each pair is split at its first '='
        // only so a value containing '=' stays whole, and both sides are URL-decoded. A key
        // without '=' maps to an empty string, and a repeated key keeps its last value.
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "utf-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "utf-8") : "");
        }
        return fields;
    }

    private Activity open(AppServer server) throws Exception {
        // The route carries from_code 9 and an empty filter array inside its params JSON.
        WBRouter.navigation(app, "wbmain://jump/newcar/newcarFilterList?params={\"param\":{\"from_code\":\"9\",\"filter\":\"[]\"}}");
        Intent intent = Steps.startedActivity(app);
        // Fails early if the router resolved the route to another screen, before an activity is
        // built from the captured intent.
        assertEquals(NewCarSeriesListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewCarSeriesListActivity.class, intent).setup().get();
    }

    /** Price and level narrow the request and the count; a chip shows each; reset sends no filter and the count comes back. */
    @Test
    public void priceAndLevelNarrowTheListAndResetClearsThem() throws Exception {
        try (AppServer server = new AppServer()) {
            // The title says 20 while only three rows are listed, because the count text comes
            // from getTitleInfo and not from the number of rows.
            server.answer("/api/linelist/", page("共20个车系", "车系", 3, 0, ""));
            Activity activity = open(server);
            View root = activity.getWindow().getDecorView();
            Steps.until(() -> Steps.shown(root, "车系0") != null);
            // The first list request asks for page 1. Consuming it here means later calls see the
            // requests the filters trigger.
            assertEquals("1", nextListRequest(server).get("page"));
            assertEquals("共20个车系", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            Steps.tap(root, "车系1");
            assertEquals(TodayNewsActivity.class.getName(), Steps.startedScreen(app));

            // price
            server.answer("/api/linelist/", page("共5个车系", "十万", 2, 0,
                    "{\"itemtype\":\"price\",\"name\":\"10-15万\",\"value\":\"10-15\"}"));
            // Opening tab1 shows a dialog with the price choices, and the latest dialog is taken
            // to be that one.
            activity.findViewById(R.id.tab1).performClick();
            Dialog price = ShadowDialog.getLatestDialog();
            Steps.until(() -> Steps.shown(price.getWindow().getDecorView(), "10-15万") != null);
            Steps.tap(price.getWindow().getDecorView(), "10-15万");
            // The choice goes out when the dialog's confirm button is pressed, and the list then
            // reloads with the answer queued above.
            price.findViewById(R.id.confirm_btn).performClick();
            Steps.until(() -> Steps.shown(root, "十万0") != null);
            assertEquals("共5个车系", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            // the app sends the filter URL-encoded as its value
            JSONArray filter = new JSONArray(URLDecoder.decode(nextListRequest(server).get("filter"), "utf-8"));
            // The sent filter holds only itemtype and value, even though the selected entry in the
            // answer also carries a name.
            assertEquals("[{\"itemtype\":\"price\",\"value\":\"10-15\"}]", filter.toString());
            // The chip row is searched for the chosen name that selectedFilterInfo in the answer
            // carries.
            assertNotNull(Steps.shown(activity.findViewById(R.id.linear_filter), "10-15万"));

            // level, added to the price
            server.answer("/api/linelist/", page("共2个车系", "SUV", 2, 0,
                    "{\"itemtype\":\"price\",\"name\":\"10-15万\",\"value\":\"10-15\"},{\"itemtype\":\"level\",\"name\":\"SUV\",\"value\":\"suv\"}"));
            // No confirm button is pressed for the level: tapping SUV in its dialog is enough for
            // the next request to go out with both filters.
            activity.findViewById(R.id.tab2).performClick();
            View level = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            Steps.until(() -> Steps.shown(level, "SUV") != null);
            Steps.tap(level, "SUV");
            Steps.until(() -> Steps.shown(root, "SUV0") != null);
            String both = URLDecoder.decode(nextListRequest(server).get("filter"), "utf-8");
            // Containment is checked instead of equality so that either order of the two entries
            // passes, and the message shows the whole decoded filter on failure.
            assertTrue(both, both.contains("{\"itemtype\":\"price\",\"value\":\"10-15\"}") && both.contains("{\"itemtype\":\"level\",\"value\":\"suv\"}"));
            assertEquals("共2个车系", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

            // reset
            server.answer("/api/linelist/", page("共20个车系", "车系", 3, 0, ""));
            // The reset text is tapped on the main screen, not inside a dialog.
            Steps.tap(root, "重置");
            Steps.until(() -> Steps.shown(root, "车系0") != null);
            assertEquals("共20个车系", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
            // After reset the request carries no filter field at all, rather than an empty array.
            assertNull(nextListRequest(server).get("filter"));
        }
    }

    /** The "more" filter groups show their choices; a choice narrows the request. */
    @Test
    public void moreFilterNarrowsTheRequest() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api/linelist/", page("共20个车系", "车系", 3, 0, ""));
            Activity activity = open(server);
            View root = activity.getWindow().getDecorView();
            Steps.until(() -> Steps.shown(root, "车系0") != null);
            // The first request is consumed so that the next call returns the request the gearbox
            // choice triggers.
            nextListRequest(server);
            server.answer("/api/linelist/", page("共8个车系", "自动", 2, 0, "{\"itemtype\":\"gearbox\",\"name\":\"自动\",\"value\":\"auto\"}"));
            // tab4 opens the "more" dialog. Its group title 变速箱 and its choice 自动 come from the
            // nested data of the more entry in FILTERS.
            activity.findViewById(R.id.tab4).performClick();
            Dialog more = ShadowDialog.getLatestDialog();
            Steps.until(() -> Steps.shown(more.getWindow().getDecorView(), "自动") != null);
            assertNotNull(Steps.shown(more.getWindow().getDecorView(), "变速箱"));
            Steps.tap(more.getWindow().getDecorView(), "自动");
            more.findViewById(R.id.confirm_btn).performClick();
            Steps.until(() -> Steps.shown(root, "自动0") != null);
            // The nested gearbox choice is sent under its own itemtype, not under "more".
            assertEquals("[{\"itemtype\":\"gearbox\",\"value\":\"auto\"}]",
                    URLDecoder.decode(nextListRequest(server).get("filter"), "utf-8"));
            assertEquals("共8个车系", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        }
    }

    /** Scrolling to the end asks for the next page, which is added below; then the list says it reached the end. */
    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        try (AppServer server = new AppServer()) {
            // Twenty rows with nextPage 1 make scrolling necessary to reach the end. The answer
            // for the second page then has nextPage 0.
            server.answer("/api/linelist/", page("共40个车系", "车系", 20, 1, ""));
            Activity activity = open(server);
            View root = activity.getWindow().getDecorView();
            Steps.until(() -> Steps.shown(root, "车系0") != null);
            nextListRequest(server);
            server.answer("/api/linelist/", page("共40个车系", "再来", 20, 0, ""));
            RecyclerView list = activity.findViewById(R.id.rv_content);
            // The list jumps to its last row and the test waits until it can no longer scroll
            // down. The small smoothScrollBy after that gives the list a scroll at its bottom.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Steps.until(() -> !list.canScrollVertically(1));
            list.smoothScrollBy(0, 10);
            // Either the first or the last new row may be the one on screen after the append, so
            // both are accepted.
            Steps.until(() -> Steps.shown(root, "再来0") != null || Steps.shown(root, "再来19") != null);
            // The load triggered by the scroll asks for page 2, even though the first answer's
            // nextPage was 1.
            assertEquals("2", nextListRequest(server).get("page"));
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // The second answer has nextPage 0, so the end text is expected at the bottom.
            Steps.until(() -> Steps.shown(root, "已经到底啦~") != null);
        }
    }

    /** A result with only recommendations lists them: a series with empty labels and a quick card whose "more" has no text. */
    @Test
    public void recommendationsAloneAreListed() throws Exception {
        try (AppServer server = new AppServer()) {
            // The answer has no getListInfo, only recommendInfo, so the rows come from the
            // recommendation block alone. The quick card's more has an action but no text, yet 更多
            // is expected on screen.
            server.answer("/api/linelist/", "{\"status\":0,\"result\":{\"getTitleInfo\":\"共1个车系\",\"recommendInfo\":["
                    + "{\"itemtype\":\"recommendinfo\",\"title\":\"为你推荐\",\"data\":["
                    + "{\"itemtype\":\"line\",\"title\":\"推荐车系\",\"labels\":\"\",\"action\":\"" + ACTION + "\"},"
                    + "{\"itemtype\":\"quickRecommand\",\"title\":\"快速选车\",\"more\":{\"action\":\"" + ACTION + "\"}}]}],"
                    + FILTERS + "}}");
            Activity activity = open(server);
            View list = activity.findViewById(R.id.rv_content);
            Steps.until(() -> Steps.shown(list, "推荐车系") != null);
            assertNotNull(Steps.shown(list, "快速选车"));
            assertNotNull(Steps.shown(list, "更多"));
        }
    }

    /** A failed request shows the error view; its retry loads the list. */
    @Test
    public void failedRequestShowsTheErrorViewAndRetryLoads() throws Exception {
        try (AppServer server = new AppServer()) {
            // A 500 status makes the first load fail, and the error view offers 重新加载.
            server.answer("/api/linelist/", new MockResponse().setResponseCode(500));
            Activity activity = open(server);
            View root = activity.getWindow().getDecorView();
            Steps.until(() -> Steps.shown(root, "重新加载") != null);
            // The normal page is queued before the tap so the retried request gets it.
            server.answer("/api/linelist/", page("共20个车系", "车系", 3, 0, ""));
            Steps.tap(root, "重新加载");
            Steps.until(() -> Steps.shown(root, "车系0") != null);
        }
    }
}
