/*
 * Robolectric tests of the choose-car page, opened both from its router route and as a tab of the
 * category home activity, against a local `AppServer` whose answers are set per API path. Each
 * test registers the JSON or error response first, then starts the activity and waits for labels
 * to render before it taps or asserts. Started activities are read back as intents, so the tests
 * check the route a tap produces without running the target page. `SELECT` supplies one shared
 * selection answer: hot brands, two conditions and 18 brands under six letters.
 */
package com.dortefen.newcar.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.carclient.NewCarCategoryActivity;
import com.dortefen.newcar.R;
import com.dortefen.newcar.base.utils.PublicPreferencesUtils;
import com.dortefen.newcar.home.activity.NewCarSeriesListActivity;
import com.dortefen.newcar.selection.letterview.NewCarSelectionLetterIndexView;
import com.dortefen.wbrouter.core.WBRouter;

import org.json.JSONObject;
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

/** Choosing a car: /newcar/chooseCar and the choose-car tab of the home frame. */
@RunWith(RobolectricTestRunner.class)
public class NewCarSelectionTest {
    /** A filtered series list, as the server writes the route inside JSON. */
    private static String filterList(String filter) {
        // The quotes are written as `\"` because the route sits inside a JSON string value;
        // parsing turns them back into plain quotes. For example, `filterList("hot")` becomes
        // `params={"param":{"from_code":"9","filter":"hot"}}`, whose `param.filter` the tests
        // later read from the started intent's `protocol` extra.
        return "wbmain://jump/newcar/newcarFilterList?params={\\\"param\\\":{\\\"from_code\\\":\\\"9\\\",\\\"filter\\\":\\\"" + filter + "\\\"}}";
    }

    private static String brands(String letter, String... names) {
        // Builds one letter group of the brand list; each brand's action filters the series list
        // by the brand's own name, which the last tap of the first test relies on.
        StringBuilder data = new StringBuilder();
        for (String name : names) {
            // A comma goes before every entry except the first, because the buffer is still empty
            // then. Id and picture come from the name's hash, so they stay the same for the same
            // name.
            data.append(data.length() == 0 ? "" : ",").append("{\"name\":\"").append(name).append("\",\"id\":\"").append(name.hashCode())
                    .append("\",\"pic\":\"https://pic.example/").append(name.hashCode()).append(".png\",\"action\":\"").append(filterList(name)).append("\"}");
        }
        return "{\"letter\":\"" + letter + "\",\"data\":[" + data + "]}";
    }

    /**
     * Six letters with three brands each give 18 brands, matching `total`. The conditions "10-15万"
     * and "SUV" are what the tests wait for as the sign that loading has finished.
     */
    static final String SELECT = "{\"status\":0,\"result\":{\"topBarInfo\":{\"subTitle\":\"选车\"},\"common\":["
            + "{\"type\":\"hotBrand\",\"data\":[{\"name\":\"热门品牌\",\"pic\":\"https://pic.example/hb.png\",\"action\":\"" + filterList("hot") + "\"}]},"
            + "{\"type\":\"condition\",\"data\":[{\"name\":\"10-15万\",\"titleColor\":\"#333333\",\"action\":\"" + filterList("price:10-15") + "\"},"
            + "{\"name\":\"SUV\",\"titleColor\":\"#333333\",\"action\":\"" + filterList("level:suv") + "\"}]}],"
            + "\"brand\":{\"total\":18,\"data\":[" + brands("A", "奥一", "奥二", "奥三") + "," + brands("B", "奔一", "奔二", "奔三") + ","
            + brands("C", "长一", "长二", "长三") + "," + brands("D", "东一", "东二", "东三") + "," + brands("E", "二一", "二二", "二三") + ","
            + brands("F", "福一", "福二", "福三") + "]}}}";

    private Application app;

    @Before
    public void setUp() {
        // The city is saved before any page opens, so every request made during the test already
        // sees city "1".
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        PublicPreferencesUtils.saveCityId("1");
        PublicPreferencesUtils.saveCityName("北京");
    }

    /** The route opens choose-car: hot brands, conditions and brands by letter show; a condition opens the series list narrowed by it; the letter index jumps to its brands. */
    @Test
    public void chooseCarConditionsNarrowTheListAndLettersJump() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api/selectcar/", SELECT);
            WBRouter.navigation(app, "wbmain://jump/newcar/chooseCar?params={\"from_code\":\"9\"}");
            Intent intent = Steps.startedActivity(app);
            assertEquals(NewCarSelectionActivity.class.getName(), intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(NewCarSelectionActivity.class, intent).setup().get();
            View root = activity.getWindow().getDecorView();
            // The request is asynchronous, so this waits for the condition row before checking the
            // rest of the page.
            Steps.until(() -> Steps.shown(root, "10-15万") != null);
            assertNotNull(Steps.shown(root, "热门品牌"));
            RecordedRequest request = server.takeRequest("/api/selectcar/");
            // The `from_code` of 9 given in the route must reach the selection request's query.
            assertEquals("9", request.getRequestUrl().queryParameter("from_code"));

            Steps.tap(root, "10-15万");
            Intent list = Steps.startedActivity(app);
            assertEquals(NewCarSeriesListActivity.class.getName(), list.getComponent().getClassName());
            // The condition's action is the series-list route, and its `param.filter` arrives
            // unchanged in the `protocol` extra.
            assertEquals("price:10-15", new JSONObject(list.getStringExtra("protocol")).getJSONObject("param").getString("filter"));

            // the letter index: "选" then A to F; touching B brings B's brands to the top
            NewCarSelectionLetterIndexView letters = activity.findViewById(R.id.letter_view_index);
            assertEquals(View.VISIBLE, letters.getVisibility());
            // The index has seven slots ("选" then A to F), so 2.5/7 of its height hits the middle
            // of the third slot. With a height of 700, y is 250, which falls in 200–300, the slot
            // for B.
            float y = letters.getHeight() * 2.5f / 7;
            letters.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
            RecyclerView content = activity.findViewById(R.id.rl_content);
            Steps.until(() -> Steps.shown(root, "奔一") != null);
            // The first visible row's letter header shows which section the index scrolled to the
            // top.
            View first = ((LinearLayoutManager) content.getLayoutManager()).findViewByPosition(
                    ((LinearLayoutManager) content.getLayoutManager()).findFirstVisibleItemPosition());
            assertEquals("B", ((TextView) first.findViewById(R.id.tv_letter)).getText().toString());
            Steps.tap(root, "奔二");
            assertEquals("奔二", new JSONObject(Steps.startedActivity(app).getStringExtra("protocol")).getJSONObject("param").getString("filter"));
        }
    }

    /** The choose-car tab asks with its tab's from code; a failed request shows the error view, whose retry loads. */
    @Test
    public void chooseCarTabShowsErrorViewAndRetryLoads() throws Exception {
        try (AppServer server = new AppServer()) {
            // A bottom bar with a single choose-car tab whose `fromCode` is 200; that tab's
            // request should carry this code.
            server.answer("/api58/bottom/", "{\"status\":0,\"result\":{\"list\":["
                    + "{\"type\":\"chooseCar\",\"pageId\":\"p2\",\"title\":\"选车\",\"fromCode\":\"200\"}]}}");
            // The first selection request fails with 500, so the tab shows its error view with the
            // retry label.
            server.answer("/api/selectcar/", new MockResponse().setResponseCode(500));
            NewCarCategoryActivity activity = Robolectric.buildActivity(NewCarCategoryActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            Steps.until(() -> Steps.shown(root, "重新加载") != null);
            // The answer is replaced before the retry is tapped, so the reload gets the full
            // selection.
            server.answer("/api/selectcar/", SELECT);
            Steps.tap(root, "重新加载");
            Steps.until(() -> Steps.shown(root, "SUV") != null);
            RecordedRequest request;
            String fromCode = null;
            // Reads every recorded request until none is left and keeps the `from_code` of the
            // last selection request. The retried request therefore decides the assertion.
            while ((request = server.takeRequest()) != null) {
                if (request.getPath().startsWith("/api/selectcar/")) {
                    fromCode = request.getRequestUrl().queryParameter("from_code");
                }
            }
            assertEquals("200", fromCode);
        }
    }
}
