/*
 * Robolectric tests for the configuration table page and its summary tab. Each test starts an
 * AppServer that answers the tab list (/api58/itemtab/) and the table (/api58/lineitem/); the
 * summary test also answers /api58/summary/ and /api58/matchitem/. table() builds two cars that
 * match in maker and level but differ in engine, followed by twenty equipment rows whose values
 * differ between the cars. The tests drive the screen with the testutil helpers and poll with
 * until, because the answers arrive in the background. The fixed screen qualifier keeps the scroll
 * distances the same from run to run.
 */
package com.dortefen.newcar.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testutil.Steps.tap;
import static testutil.Steps.texts;
import static testutil.Steps.until;
import static testutil.Requests.next;
import static testutil.Steps.shown;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Steps.startedActivity;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.detail.act.ParamActivity;
import com.dortefen.newcar.detail.newcarparam.view.NewCarSummarizeCarInfoDialog;
import com.dortefen.wbrouter.core.WBRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;

/** The configuration table (/newcar/newCarConfigDetail) with its summary, on the answers its requests get. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ParamTableTest {
    /**
     * The route's lineId and productId come back as the table request's line_id and product_id
     * query parameters.
     */
    static final String ROUTE = "wbmain://jump/newcar/newCarConfigDetail?params="
            + Uri.encode("{\"lineId\":\"100\",\"productId\":\"501\",\"fromCode\":\"7\"}");

    /**
     * For example, text("1.5T") gives [{"itemType":"text","value":"1.5T"}], which is one cell
     * value.
     */
    static String text(String value) {
        return "[{\"itemType\":\"text\",\"value\":\"" + value + "\"}]";
    }

    /**
     * For example, row(3, "a") gives ,"p13":[{"itemType":"text","value":"v3a"}]. The leading comma
     * lets the field follow p3. Car one uses the suffix "a" and car two "b", so every equipment
     * row differs between the cars.
     */
    static String row(int i, String p3) {
        return ",\"p" + (10 + i) + "\":" + text("v" + i + p3);
    }

    /** Two cars: the same maker and level, different engines; a long list of equipment rows below. */
    static String table() {
        StringBuilder rows = new StringBuilder();
        StringBuilder car1 = new StringBuilder();
        StringBuilder car2 = new StringBuilder();
        // Builds twenty rows with ids p10 to p29, named 配置0 to 配置19. Only the first row has no
        // leading comma.
        for (int i = 0; i < 20; i++) {
            rows.append(i == 0 ? "" : ",").append("{\"id\":\"p").append(10 + i).append("\",\"name\":\"配置").append(i).append("\"}");
            car1.append(row(i, "a"));
            car2.append(row(i, "b"));
        }
        // The categories are c1 (p1 maker, p2 level), c2 (p3 displacement) and c3 (the equipment
        // rows). Both cars share p1 and p2 but have different p3 values.
        return "{\"status\":0,\"result\":{\"top\":{\"compare\":{\"action\":\"\",\"currentList\":[\"501\"]},\"shareData\":[]},"
                + "\"category\":[{\"id\":\"c1\",\"name\":\"基本参数\",\"child\":[{\"id\":\"p1\",\"name\":\"厂商\"},{\"id\":\"p2\",\"name\":\"级别\"}]},"
                + "{\"id\":\"c2\",\"name\":\"发动机\",\"child\":[{\"id\":\"p3\",\"name\":\"排量\"}]},"
                + "{\"id\":\"c3\",\"name\":\"配置\",\"child\":[" + rows + "]}],"
                + "\"itemData\":[{\"id\":501,\"name\":\"2024款 1.5T 豪华版\",\"price\":\"13.98万\",\"p1\":" + text("Maker A") + ",\"p2\":" + text("SUV") + ",\"p3\":" + text("1.5T") + car1 + "},"
                + "{\"id\":502,\"name\":\"2023款 2.0T 旗舰版\",\"price\":\"16.98万\",\"p1\":" + text("Maker A") + ",\"p2\":" + text("SUV") + ",\"p3\":" + text("2.0T") + car2 + "}]}}";
    }

    /** Ticks the check box in the summary row of the parameter named name. */
    static void mark(View root, String name) {
        // Climbs from the text's view through its parents to the first ancestor that holds the
        // check box, which is the whole summary row.
        View row = shown(root, name);
        while (row.findViewById(R.id.cbx_privace_protol) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.cbx_privace_protol).performClick();
        // Idling lets the click's posted updates, such as the match count, run before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tableShowsTheCarsSideBySideKeepsTheCategoryOnTopAndHidesIdenticalRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer()
                .answer("/api58/itemtab/", "{\"status\":0,\"result\":{\"tab\":[{\"type\":1,\"title\":\"参数配置\"}]}}")
                .answer("/api58/lineitem/", table())) {
            WBRouter.navigation(app, ROUTE);
            Intent intent = startedActivity(app);
            ParamActivity activity = Robolectric.buildActivity(ParamActivity.class, intent).setup().get();
            View root = activity.getWindow().getDecorView();
            // The displacement label appearing means the table has been drawn.
            until(() -> texts(root).contains("排量"));
            RecordedRequest table = next(server, "/api58/lineitem/");
            assertEquals("100", table.getRequestUrl().queryParameter("line_id"));
            assertEquals("501", table.getRequestUrl().queryParameter("product_id"));
            // The page shows the car count, both names, the second car's price with its label, the
            // shared maker and both engines.
            for (String shown : new String[]{"共2款车", "2024款 1.5T 豪华版", "2023款 2.0T 旗舰版", "指导价：16.98万", "Maker A", "1.5T", "2.0T"}) {
                assertTrue(shown, texts(root).contains(shown));
            }

            // scrolling the table keeps the current category's name on top
            TextView category = activity.findViewById(R.id.tv_float_canshu);
            // Before any scrolling, the first category's name sits on top.
            assertEquals("基本参数", category.getText().toString());
            RecyclerView rows = activity.findViewById(R.id.rv);
            // Scrolling down one view height brings the equipment rows to the top, so the floating
            // label changes to their category.
            rows.scrollBy(0, rows.getHeight());
            until(() -> "配置".contentEquals(category.getText()));
            // Scrolling back by ten heights returns to the top; the RecyclerView stops at the
            // first row.
            rows.scrollBy(0, -10 * rows.getHeight());
            until(() -> texts(root).contains("厂商"));

            // "hide identical" leaves only the rows where the cars differ, and brings the others back
            View hideSame = activity.findViewById(R.id.sw_bt);
            // The maker and level rows are the same for both cars, so they are hidden.
            // Displacement differs and stays. A second click brings the hidden rows back.
            hideSame.performClick();
            until(() -> !texts(root).contains("厂商"));
            assertFalse(texts(root).contains("级别"));
            assertTrue(texts(root).contains("排量"));
            hideSame.performClick();
            until(() -> texts(root).contains("厂商"));
        }
    }

    @Test
    public void carNamesWithBracketsAndAnIconWithoutDotStillShowTheTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // Brackets are added around parts of both names, and car two's displacement becomes a
        // textPic cell. The expected text for that cell is "x 2.0T".
        String table = table().replace("2024款 1.5T 豪华版", "2024款 1.5T 豪华版[国VI]").replace("2023款 2.0T 旗舰版", "[新]2023款 2.0T 旗舰版")
                .replace(text("2.0T"), "[{\"itemType\":\"textPic\",\"picId\":3,\"value\":\"2.0T\"}]");
        try (AppServer server = new AppServer()
                .answer("/api58/itemtab/", "{\"status\":0,\"result\":{\"tab\":[{\"type\":1,\"title\":\"参数配置\"}]}}")
                .answer("/api58/lineitem/", table)) {
            WBRouter.navigation(app, ROUTE);
            ParamActivity activity = Robolectric.buildActivity(ParamActivity.class, startedActivity(app)).setup().get();
            View root = activity.getWindow().getDecorView();
            until(() -> texts(root).contains("排量"));
            for (String shown : new String[]{"2024款 1.5T 豪华版[国VI]", "[新]2023款 2.0T 旗舰版", "1.5T", "x 2.0T"}) {
                assertTrue(shown, texts(root).contains(shown));
            }
        }
    }

    @Test
    public void summaryMarksParametersAndListsTheMatchingCars() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // The tab list puts the summary (type 0) before the table (type 1). In the summary, lane
        // keeping lists car 501, and parking lists 501 and 502.
        try (AppServer server = new AppServer()
                .answer("/api58/itemtab/", "{\"status\":0,\"result\":{\"tab\":[{\"type\":0,\"title\":\"综述\"},{\"type\":1,\"title\":\"参数配置\"}]}}")
                .answer("/api58/lineitem/", table())
                .answer("/api58/summary/", """
                    {"status":0,"result":{"line":{"name":"Cruiser X","brand":"Maker A","level":"SUV","showPrice":"12.98-18.98万"},
                      "category":[{"name":"安全","list":[{"name":"主动安全","list":[
                        {"name":"车道保持","value":"lane","num":1,"list":[{"productId":"501","name":"2024款 1.5T 豪华版"}]},
                        {"name":"自动泊车","value":"park","num":2,"list":[{"productId":"501","name":"2024款 1.5T 豪华版"},{"productId":"502","name":"2023款 2.0T 旗舰版"}]}]}]}]}}
                    """)
                .answer("/api58/matchitem/", """
                    {"status":0,"result":[{"productId":"501","name":"2024款 1.5T 豪华版","dealerPrice":"12.5万","percent":100,
                      "list":[{"name":"车道保持","value":"lane","match":true},{"name":"自动泊车","value":"park","match":true}]}]}
                    """)) {
            WBRouter.navigation(app, ROUTE);
            Intent intent = startedActivity(app);
            ParamActivity activity = Robolectric.buildActivity(ParamActivity.class, intent).setup().get();
            View root = activity.getWindow().getDecorView();
            // with a summary and a table, the table opens first
            until(() -> texts(root).contains("排量"));
            tap(root, "综述");
            until(() -> texts(root).contains("车道保持"));
            assertTrue(texts(root).contains("Cruiser X"));

            // marking two parameters counts the cars that have either, and asks for the cars that match
            mark(root, "车道保持");
            mark(root, "自动泊车");
            tap(root, "查看匹配车型(2款)");
            // The filter joins the marked values with commas, in the order they were marked.
            assertEquals("lane,park", next(server, "/api58/matchitem/").getRequestUrl().queryParameter("filter"));
            // The dialog lists the single car in the match answer, hence "1款车".
            until(() -> ShadowDialog.getLatestDialog() instanceof NewCarSummarizeCarInfoDialog);
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(texts(dialog).toString(), texts(dialog).contains("匹配车型(1款车）"));
            assertTrue(texts(dialog).contains("2024款 1.5T 豪华版"));
        }
    }

    @Test
    public void refusedTabListShowsTheErrorAndRetryLoadsTheTable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // A refused tab list shows the error layout inside the loading view, even though the
        // table's own answer is valid.
        try (AppServer server = new AppServer()
                .answer("/api58/itemtab/", "{\"status\":1,\"msg\":\"busy\"}")
                .answer("/api58/lineitem/", table())) {
            WBRouter.navigation(app, ROUTE);
            ParamActivity activity = Robolectric.buildActivity(ParamActivity.class, startedActivity(app)).setup().get();
            View loading = activity.findViewById(R.id.newcar_actprama_loading_view);
            until(() -> loading.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);

            // With the tab list now answered successfully, pressing reload fetches the table and
            // hides the loading view entirely.
            server.answer("/api58/itemtab/", "{\"status\":0,\"result\":{\"tab\":[{\"type\":1,\"title\":\"参数配置\"}]}}");
            tap(loading, "重新加载");
            View root = activity.getWindow().getDecorView();
            until(() -> texts(root).contains("排量"));
            assertEquals(View.GONE, loading.getVisibility());
        }
    }
}
