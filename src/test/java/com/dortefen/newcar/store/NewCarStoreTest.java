/*
 * Tests the collection of followed series in two ways: through `NewCarStoreActivity` reached by
 * the router, and through the store tab of `NewCarCategoryActivity`. `setUp` saves a city and
 * prepares the host. Tests that need a user call `logIn`, and `logOut` clears that user after
 * every test so the login state does not carry into the next one. `list()` builds the storelist
 * answer and `item()` builds each series in it. The tests check both the text shown and the query
 * parameters of the storelist and store requests the server recorded.
 */
package com.dortefen.newcar.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.carclient.NewCarCategoryActivity;
import com.dortefen.loginsdk.data.LoginInfoStore;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.newcar.R;
import com.dortefen.newcar.base.utils.PublicPreferencesUtils;
import com.dortefen.newcar.todaynews.TodayNewsActivity;
import com.dortefen.wbrouter.core.WBRouter;

import org.junit.After;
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

/** The collection of followed car series: the store tab of the home frame and /newcar/newCarStore. */
@RunWith(RobolectricTestRunner.class)
public class NewCarStoreTest {
    /**
     * Each series' action uses this protocol, so tapping a series is expected to open
     * `TodayNewsActivity`.
     */
    private static final String ACTION = "wbmain://jump/newcar/todayNewsList?params={\\\"from_code\\\":\\\"7\\\"}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        PublicPreferencesUtils.saveCityId("1");
        PublicPreferencesUtils.saveCityName("北京");
    }

    @After
    public void logOut() {
        // Runs after every test, including those that never logged in, so a user saved by one test
        // can't reach `storeWithoutLoginOpensTheLogin`.
        LoginInfoStore.clearUser();
    }

    /**
     * Stores a user parsed from a passport answer with code 0 and userid 42.
     */
    private static void logIn() throws Exception {
        LoginInfoStore.saveUser(PassportCommonBean.parse(
                "{\"code\":0,\"data\":{\"userid\":\"42\",\"ppu\":\"ppu-42\",\"name\":\"u\"}}"));
    }

    private static String item(String id, String name) {
        return "{\"baseInfo\":{\"lineId\":\"" + id + "\",\"name\":\"" + name + "\",\"property\":\"SUV\",\"lowPrice\":\"10万\","
                + "\"showPrice\":\"12万\",\"action\":\"" + ACTION + "\"}}";
    }

    /**
     * `more` is spliced after the second series, so a non-empty value must start with a comma. For
     * example, `list("")` gives two series and `list("," + item("3", "收藏车三"))` gives three.
     * totalNum is fixed at "3" and hasNext at true whatever is spliced in, and the cancelled group
     * starts empty.
     */
    private static String list(String more) {
        return "{\"status\":0,\"result\":{\"topInfo\":{\"title\":\"我的收藏\"},"
                + "\"storeList\":{\"type\":\"store\",\"title\":\"已收藏\",\"totalNum\":\"3\",\"hasNext\":true,\"data\":["
                + item("1", "收藏车一") + "," + item("2", "收藏车二") + more + "]},"
                + "\"noStoreList\":{\"type\":\"noStore\",\"title\":\"已取消\",\"totalNum\":\"0\",\"data\":[]}}}";
    }

    /** The route opens the collection: groups and series show, a series opens its route, "more" loads the rest, and a switch cancels a series. */
    @Test
    public void storePageListsSeriesLoadsMoreAndCancelsOne() throws Exception {
        logIn();
        try (AppServer server = new AppServer()) {
            server.answer("/api58/storelist/", list(""));
            // Answers the cancel request that switching a series off sends.
            server.answer("/api/store/", "{\"status\":0}");
            // The single-quoted params carry fromCode 55, which the first storelist request must
            // send as from_code.
            WBRouter.navigation(app, "wbmain://jump/newcar/newCarStore?params={'fromCode':'55'}");
            // The route only yields an Intent here. The activity is then built from that Intent,
            // so it sees the same extras.
            Intent intent = Steps.startedActivity(app);
            assertEquals(NewCarStoreActivity.class.getName(), intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(NewCarStoreActivity.class, intent).setup().get();
            View root = activity.getWindow().getDecorView();
            Steps.until(() -> Steps.shown(root, "收藏车一") != null);
            // The picture mode is on at first, which shows this text.
            assertNotNull(Steps.shown(root, "全部图片"));
            // the simple mode hides the pictures, so more series fit
            ((Switch) activity.findViewById(R.id.sw_store_status)).setChecked(true);
            // Only after simple mode is on does the second series show.
            Steps.until(() -> Steps.shown(root, "收藏车二") != null);
            assertEquals(null, Steps.shown(root, "全部图片"));
            // The group title and its count are separate views, so each is found on its own.
            assertNotNull(Steps.shown(root, "已收藏 · "));
            assertNotNull(Steps.shown(root, "3"));
            // Other requests can be recorded before the storelist one, so they are skipped by
            // path.
            RecordedRequest first = server.takeRequest();
            while (!first.getPath().startsWith("/api58/storelist/")) {
                first = server.takeRequest();
            }
            assertEquals("55", first.getRequestUrl().queryParameter("from_code"));
            // The first load asks for all groups.
            assertEquals("all", first.getRequestUrl().queryParameter("type"));

            Steps.tap(root, "收藏车一");
            assertEquals(TodayNewsActivity.class.getName(), Steps.startedScreen(app));

            // The "more" answer holds only the store group, with a single third series.
            server.answer("/api58/storelist/", "{\"status\":0,\"result\":{\"storeList\":{\"type\":\"store\",\"title\":\"已收藏\",\"totalNum\":\"3\",\"data\":["
                    + item("3", "收藏车三") + "]}}}");
            RecyclerView stores = activity.findViewById(R.id.rv_store);
            // The more button sits at the end of the group, so the list is scrolled until it is
            // laid out.
            stores.scrollToPosition(stores.getAdapter().getItemCount() - 1);
            Steps.until(() -> activity.findViewById(R.id.bt_store_child_more) != null);
            activity.findViewById(R.id.bt_store_child_more).performClick();
            Steps.until(() -> Steps.shown(root, "收藏车三") != null);
            RecordedRequest more = server.takeRequest();
            while (!more.getPath().startsWith("/api58/storelist/")) {
                more = server.takeRequest();
            }
            assertEquals("store", more.getRequestUrl().queryParameter("type"));
            // start is 2 because two series of that group were already shown.
            assertEquals("2", more.getRequestUrl().queryParameter("start"));

            // switching a series off moves it to the cancelled group and tells the server
            ViewGroup row = (ViewGroup) Steps.shown(root, "收藏车一").getParent();
            while (row.findViewById(R.id.sw_store_child_status) == null) {
                row = (ViewGroup) row.getParent();
            }
            ((Switch) row.findViewById(R.id.sw_store_child_status)).setChecked(false);
            // The store group's count drops from 3 to 2 once the series leaves it.
            Steps.until(() -> Steps.shown(root, "2") != null);
            stores.scrollToPosition(stores.getAdapter().getItemCount() - 1);
            // The cancelled group comes after the store group, so the list is scrolled to its end
            // to reach that header.
            Steps.until(() -> Steps.shown(root, "已取消 · ") != null);
            assertNotNull(Steps.shown(root, "1"));
            RecordedRequest store;
            // Skips recorded requests until the first one to /api/store/.
            do {
                store = server.takeRequest();
            } while (!store.getPath().startsWith("/api/store/"));
            assertEquals("1", store.getRequestUrl().queryParameter("line_id"));
            // The cancel request carries the series' line_id and a business_id of 2.
            assertEquals("2", store.getRequestUrl().queryParameter("business_id"));
        }
    }

    /** The store tab asks with its tab's from code; a failed request shows the error view, whose retry loads. */
    @Test
    public void storeTabShowsErrorViewAndRetryLoads() throws Exception {
        logIn();
        try (AppServer server = new AppServer()) {
            // The bottom bar answer defines two tabs, and the store tab carries fromCode 400.
            server.answer("/api58/bottom/", "{\"status\":0,\"result\":{\"list\":["
                    + "{\"type\":\"about\",\"pageId\":\"p1\",\"title\":\"我的\"},"
                    + "{\"type\":\"store\",\"pageId\":\"p4\",\"title\":\"收藏\",\"fromCode\":\"400\"}]}}");
            server.answer("/api58/storelist/", new MockResponse().setResponseCode(500));
            NewCarCategoryActivity activity = Robolectric.buildActivity(NewCarCategoryActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            Steps.until(() -> Steps.shown(root, "收藏") != null);
            Steps.tap(root, "收藏");
            // The storelist 500 answer leads to the error view with its reload button.
            Steps.until(() -> Steps.shown(root, "重新加载") != null);
            server.answer("/api58/storelist/", list(""));
            Steps.tap(root, "重新加载");
            Steps.until(() -> Steps.shown(root, "收藏车一") != null);
            RecordedRequest request;
            String fromCode = null;
            // Reads every recorded request until `takeRequest` returns null, keeping the from_code
            // of the last storelist request, which is the one the retry sent.
            while ((request = server.takeRequest()) != null) {
                if (request.getPath().startsWith("/api58/storelist/")) {
                    fromCode = request.getRequestUrl().queryParameter("from_code");
                }
            }
            assertEquals("400", fromCode);
        }
    }

    /** Without a login the collection asks the user to log in first. */
    @Test
    public void storeWithoutLoginOpensTheLogin() throws Exception {
        // No user is saved and no answer is queued.
        try (AppServer server = new AppServer()) {
            WBRouter.navigation(app, "wbmain://jump/newcar/newCarStore?params={'fromCode':'55'}");
            Robolectric.buildActivity(NewCarStoreActivity.class, Steps.startedActivity(app)).setup();
            String login = Steps.startedScreen(app);
            // The started screen's class name is the assertion message, so a failure shows which
            // screen opened instead.
            assertTrue(login, login.startsWith("com.dortefen.loginsdk."));
        }
    }

    /** After one series moves to the cancelled group, switching off the series below it cancels that series. */
    @Test
    public void switchingOffTwoSeriesInTurnCancelsEach() throws Exception {
        logIn();
        try (AppServer server = new AppServer()) {
            // Three series, so a series stays below the second one after the first is cancelled.
            server.answer("/api58/storelist/", list("," + item("3", "收藏车三")));
            server.answer("/api/store/", "{\"status\":0}");
            WBRouter.navigation(app, "wbmain://jump/newcar/newCarStore?params={'fromCode':'55'}");
            Activity activity = Robolectric.buildActivity(NewCarStoreActivity.class, Steps.startedActivity(app)).setup().get();
            View root = activity.getWindow().getDecorView();
            Steps.until(() -> Steps.shown(root, "收藏车一") != null);
            ((Switch) activity.findViewById(R.id.sw_store_status)).setChecked(true);
            Steps.until(() -> Steps.shown(root, "收藏车二") != null);
            String cancelled = "";
            // The row is looked up again for each name, because cancelling the first series moves
            // rows in the list.
            for (String name : new String[] {"收藏车一", "收藏车二"}) {
                ViewGroup row = (ViewGroup) Steps.shown(root, name).getParent();
                while (row.findViewById(R.id.sw_store_child_status) == null) {
                    row = (ViewGroup) row.getParent();
                }
                ((Switch) row.findViewById(R.id.sw_store_child_status)).setChecked(false);
                // Each switch-off must send its own store request. Its line_id is appended, so
                // cancelling series 1 then 2 gives "12".
                cancelled += server.takeRequest("/api/store/").getRequestUrl().queryParameter("line_id");
            }
            assertEquals("12", cancelled);
        }
    }
}
