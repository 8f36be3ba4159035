/*
 * Exercises the car list screen on Robolectric against a local AppServer that answers
 * /api/linelistnew/ with page(), whose FILTERS block also carries the sort options. The screen is
 * opened through the router with a level filter for SUV already in its route. nextListRequest()
 * reads the form of each list request and decodes the filter a second time to get its JSON. Tests
 * check that the route's filter and page 1 go out first, and that the sort buttons and the level
 * and price pop-ups change the sort or filter sent. They also check that a page without a brand
 * package still lists its cars and that a failed load can be retried.
 */
package com.dortefen.newcar.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.dortefen.newcar.R;
import com.dortefen.newcar.todaynews.TodayNewsActivity;
import com.dortefen.wbrouter.core.WBRouter;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import host.Host;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;
import testutil.Steps;

/** /newcar/lineList: the car list with CarListView's sorting and filters. */
@RunWith(RobolectricTestRunner.class)
public class CarListViewActivityTest {
    /**
     * Row action. Tapping a car is expected to open TodayNewsActivity.
     */
    private static final String ACTION = "wbmain://jump/newcar/todayNewsList?params={\\\"from_code\\\":\\\"7\\\"}";
    /**
     * Fields use itemType in camel case here. Level is multi-select with SUV marked selected, and
     * price has limits of 0 to 100. Single sort options give their value, while the price sort
     * gives an upValue and a downValue.
     */
    private static final String FILTERS = "\"getFilterInfo\":["
            + "{\"itemType\":\"level\",\"title\":\"级别\",\"isMulti\":\"1\",\"data\":[{\"name\":\"不限\",\"value\":\"0\"},"
            + "{\"name\":\"SUV\",\"value\":\"suv\",\"selected\":\"1\"},{\"name\":\"轿车\",\"value\":\"car\",\"selected\":\"0\"}]},"
            + "{\"itemType\":\"price\",\"title\":\"价格\",\"minPrice\":\"0\",\"maxPrice\":\"100\",\"minAllow\":\"0\",\"maxAllow\":\"100\",\"data\":[]}],"
            + "\"getSortInfo\":[{\"sortType\":\"default\",\"title\":\"综合\",\"value\":\"0\"},{\"sortType\":\"saleNum\",\"title\":\"销量\",\"value\":\"sale\"},"
            + "{\"sortType\":\"price\",\"title\":\"价格\",\"upValue\":\"priceUp\",\"downValue\":\"priceDown\"}]";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
    }

    /**
     * Always builds three rows, with lineId and title suffix 0 to 2. nextPage goes in as a string,
     * so page("车型", "2") announces a page 2 and "0" announces none.
     */
    static String page(String prefix, String nextPage) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            data.append(i == 0 ? "" : ",").append("{\"itemType\":\"line\",\"lineId\":\"").append(i).append("\",\"title\":\"").append(prefix).append(i)
                    .append("\",\"subTitle\":\"紧凑型SUV\",\"showPrice\":\"10-15万\",\"action\":\"").append(ACTION).append("\"}");
        }
        return "{\"status\":0,\"result\":{\"topBarInfo\":{\"subTitle\":\"搜索车系\"},\"getBrandPackage\":{\"show\":\"0\",\"data\":[]}," + FILTERS
                + ",\"getListInfo\":{\"nextPage\":\"" + nextPage + "\",\"filterType\":\"1\",\"data\":[" + data + "]}}}";
    }

    /** The fields of the next car-list request the app sent (the filter decoded once more, as the app encodes it). */
    static Map<String, String> nextListRequest(AppServer server) throws Exception {
        RecordedRequest request;
        do {
            request = server.takeRequest();
        } while (!request.getPath().startsWith("/api/linelistnew/"));
        Map<String, String> fields = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "utf-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "utf-8") : "");
        }
        // The app encodes the filter once more inside the form value, so the filter is decoded a
        // second time here.
        fields.put("filter", URLDecoder.decode(fields.get("filter"), "utf-8"));
        return fields;
    }

    private Activity open() throws Exception {
        // The route passes the level filter as a JSON array rather than a string, together with a
        // ygadid parameter.
        WBRouter.navigation(app, "wbmain://jump/newcar/lineList?params={\"ygadid\":\"yg\",\"filter\":[{\"itemType\":\"level\",\"value\":\"suv\"}]}");
        Intent intent = Steps.startedActivity(app);
        assertEquals(CarListViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CarListViewActivity.class, intent).setup().get();
    }

    /** The route's filter goes with the first request; the cars show and open their route; the sort buttons change the request's sort. */
    @Test
    public void carsShowAndSortingChangesTheRequest() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api/linelistnew/", page("车型", "2"));
            Activity activity = open();
            View root = activity.getWindow().getDecorView();
            Steps.until(() -> Steps.shown(root, "车型0") != null);
            Map<String, String> first = nextListRequest(server);
            // The route's filter reaches the first request unchanged.
            assertEquals("[{\"itemType\":\"level\",\"value\":\"suv\"}]", first.get("filter"));
            assertEquals("1", first.get("page"));

            Steps.tap(root, "车型1");
            assertEquals(TodayNewsActivity.class.getName(), Steps.startedScreen(app));

            // The tapped labels are not the sort titles alone. Tapping the price sort twice
            // toggles it: the first tap sends upValue and the second sends downValue.
            Steps.tap(root, "销量排序");
            assertEquals("sale", nextListRequest(server).get("sort"));
            Steps.tap(root, "价格排序");
            assertEquals("priceUp", nextListRequest(server).get("sort"));
            Steps.tap(root, "价格排序");
            assertEquals("priceDown", nextListRequest(server).get("sort"));
            Steps.tap(root, "综合排序");
            // Returning to the default option sends its value, 0.
            assertEquals("0", nextListRequest(server).get("sort"));
        }
    }

    /** The level filter shows the server's choice; picking another level narrows the request to both. */
    @Test
    public void levelFilterNarrowsTheRequest() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api/linelistnew/", page("车型", "0"));
            Activity activity = open();
            View root = activity.getWindow().getDecorView();
            Steps.until(() -> Steps.shown(root, "车型0") != null);
            nextListRequest(server);
            // The level tab is found by the name of the level the server marked selected, SUV.
            Steps.tap(root, "SUV");
            // The level choices open in a PopupWindow, not a Dialog, so the popup is read from the
            // application's shadow.
            Steps.until(() -> shadowOf(app).getLatestPopupWindow() != null);
            PopupWindow levels = shadowOf(app).getLatestPopupWindow();
            View popup = levels.getContentView();
            Steps.until(() -> Steps.shown(popup, "轿车") != null);
            Steps.tap(popup, "轿车");
            popup.findViewById(R.id.confirm_btn).performClick();
            JSONArray filter = new JSONArray(nextListRequest(server).get("filter"));
            // Multi-select keeps suv and adds car, the value of 轿车. Containment is checked so
            // either order passes.
            assertTrue(filter.toString(), filter.toString().contains("\"value\":\"suv\"") && filter.toString().contains("\"value\":\"car\""));
        }
    }

    /** A result without a brand package still shows the cars; a price limit with decimals confirms as no price filter. */
    @Test
    public void listWithoutBrandPackageShowsAndDecimalPriceLimitConfirms() throws Exception {
        try (AppServer server = new AppServer()) {
            // Both replace targets must match page() and FILTERS character for character, or
            // replace changes nothing and the test runs on the plain page. The replacements drop
            // getBrandPackage and raise the price limits to 100.5.
            server.answer("/api/linelistnew/", page("车型", "0").replace("\"getBrandPackage\":{\"show\":\"0\",\"data\":[]},", "")
                    .replace("\"maxPrice\":\"100\",\"minAllow\":\"0\",\"maxAllow\":\"100\"", "\"maxPrice\":\"100.5\",\"minAllow\":\"0\",\"maxAllow\":\"100.5\""));
            Activity activity = open();
            View root = activity.getWindow().getDecorView();
            Steps.until(() -> Steps.shown(root, "车型0") != null);
            nextListRequest(server);
            Steps.tap(root, "价格");
            Steps.until(() -> shadowOf(app).getLatestPopupWindow() != null);
            // Confirming the price pop-up without changing anything, with decimal limits, sends no
            // price entry, and the route's level stays in the filter.
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.confirm_btn).performClick();
            String filter = nextListRequest(server).get("filter");
            assertTrue(filter, filter.contains("\"value\":\"suv\"") && !filter.contains("price"));
        }
    }

    /** A failed request shows the error row; its retry loads the list. */
    @Test
    public void failedRequestShowsTheErrorAndRetryLoads() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api/linelistnew/", new MockResponse().setResponseCode(500));
            Activity activity = open();
            View root = activity.getWindow().getDecorView();
            // A 500 status shows the 请求出错 row, and its retry text is 重试.
            Steps.until(() -> Steps.shown(root, "请求出错") != null);
            // The normal page is queued before the tap so the retried request gets it.
            server.answer("/api/linelistnew/", page("车型", "0"));
            Steps.tap(root, "重试");
            Steps.until(() -> Steps.shown(root, "车型0") != null);
        }
    }
}
