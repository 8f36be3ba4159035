/*
 * Runs the series line flow, a vertical pager of series cards, on Robolectric against a local
 * AppServer that answers /api/lineflow/ with FLOW, PAGE2, an empty list or a failure. Tests open
 * the flow with openFlow(), which goes through the router, and page it with swipeUp(), which sends
 * real touch events and then idles the main looper so the pager can settle. Requests are read with
 * next() to check the line id, the page number and the from code the flow sends. Besides the
 * cards, the tests cover asking a price, collecting after a login, the stay dialog on leaving, an
 * empty or failed first page, a failed later page and paging onto the footer row.
 */
package com.dortefen.newcar.lineflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Steps.tap;
import static testutil.Steps.startedActivity;
import static testutil.Steps.texts;
import static testutil.Steps.until;
import static testutil.Requests.next;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dortefen.loginsdk.activity.account.UserPhoneFragmentActivity;
import com.dortefen.newcar.askprice.activity.NewCarPriceTrendActivity;
import com.dortefen.newcar.base.login.LoginPreferenceUtils;
import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.lineflow.dialog.NewCarLineDialog;
import com.dortefen.newcar.lineflow.rv.NewCarSLineAdapter;
import com.dortefen.wbrouter.core.WBRouter;

import java.time.Duration;
import java.util.function.Consumer;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;

/** The series line flow (/newcar/newCarLineFlow) on the answers its requests get. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class LineFlowTest {
    /**
     * from_code 7 and line_id 100 reappear later: the collect request sends 7 as from_code, and
     * the first flow request sends 100 as main_line_id.
     */
    static final String ROUTE = "wbmain://jump/newcar/newCarLineFlow?params=" + Uri.encode("{\"from_code\":\"7\",\"line_id\":\"100\"}");
    /**
     * Action of the ask-price button. It carries line id 201, the series of the first card.
     */
    static final String ASK = "wbmain://jump/newcar/leaveContactInfo?params=" + Uri.encode("{\"lineId\":\"201\"}");

    /**
     * Builds the JSON for one series card: prices, a picture, a brand, and two buttons. One is a
     * collect button whose param holds the same id, and the other is an ask-price button whose
     * action is ASK.
     */
    static String item(String id, String name) {
        return "{\"lineId\":\"" + id + "\",\"name\":\"" + name + "\",\"lowPrice\":\"9.98\",\"showPrice\":\"10.98-13.98万\",\"property\":\"紧凑型SUV\","
                + "\"picList\":[\"https://img.example/" + id + ".png\"],\"brandInfo\":{\"name\":\"Maker " + id + "\",\"text\":\"品牌馆\"},"
                + "\"btnList\":[{\"type\":\"store\",\"text\":\"收藏\",\"state\":\"0\",\"param\":{\"lineId\":\"" + id + "\"}},"
                + "{\"type\":\"askprice\",\"text\":\"询底价\",\"action\":\"" + ASK.replace("\"", "\\\"") + "\"}]}";
    }

    /**
     * First page: three series and nextPage 2, plus the top info and the popInfo. The popInfo
     * fills the stay dialog with its channel list and a leave button of type back.
     */
    static final String FLOW = "{\"status\":0,\"result\":{\"nextPage\":2,\"data\":{"
            + "\"topInfo\":{\"storeNum\":0,\"searchInfo\":{\"text\":\"搜索车系\"}},"
            + "\"lineList\":[" + item("201", "Roadster Y") + "," + item("202", "Wagon Z") + "," + item("203", "Coupe Q") + "],"
            + "\"popInfo\":{\"show\":true,\"channelInfo\":{\"title\":\"还想看看\",\"subTitle\":\"热门频道\","
            + "\"iconList\":[{\"title\":\"新能源\",\"icon\":\"https://img.example/ev.png\",\"action\":\"\"}]},"
            + "\"bottomInfo\":{\"title\":\"残忍离开\",\"type\":\"back\"}}}}}";

    /**
     * Second page with two more series and nextPage 3.
     */
    static final String PAGE2 = "{\"status\":0,\"result\":{\"nextPage\":3,\"data\":{\"lineList\":["
            + item("204", "Sedan P") + "," + item("205", "Hatch R") + "]}}}";

    /** A finger flicks the flow up by part of its height, to the next card; the pager then settles and snaps. */
    static void swipeUp(RecyclerView rv, float part) {
        long t = SystemClock.uptimeMillis();
        // Worked example for a list 1000 px tall with part 0.2: down at y 950, moves at 930, 880,
        // 830, 780 and 730 in 10 ms steps, and up at 730. That is 220 px of travel in 60 ms.
        float x = rv.getWidth() / 2f, y = rv.getHeight() * 0.95f, dy = rv.getHeight() * part;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        y -= 20; // past the touch slop: the drag starts here
        for (int i = 0; i <= 4; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 + i * 10, MotionEvent.ACTION_MOVE, x, y - dy * i / 4, 0));
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - dy, 0));
        // Two seconds of looper time let the fling and the snap finish before the caller reads the
        // list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Opens the flow through its route, as the app does. */
    static NewCarSeriesLineActivity openFlow(Application app) throws Exception {
        // The router starts the activity, and the intent it started with is used to build the
        // activity.
        WBRouter.navigation(app, ROUTE);
        return Robolectric.buildActivity(NewCarSeriesLineActivity.class, startedActivity(app)).setup().get();
    }

    @Test
    public void flowShowsSeriesCardsAsksThePriceAndLeavingShowsTheDialogOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer().answer("/api/lineflow/", FLOW)) {
            NewCarSeriesLineActivity activity = openFlow(app);
            View root = activity.getWindow().getDecorView();
            until(() -> texts(root).contains("Roadster Y"));
            RecordedRequest flow = next(server, "/api/lineflow/");
            // The route's line_id goes out as main_line_id, and the first request asks for page 1.
            assertEquals("100", flow.getRequestUrl().queryParameter("main_line_id"));
            assertEquals("1", flow.getRequestUrl().queryParameter("page"));
            // The texts come from the first card. The guide price is shown with a 指导价 prefix that
            // the answer does not contain.
            for (String shown : new String[]{"紧凑型SUV", "9.98", "指导价10.98-13.98万", "Maker 201", "询底价"}) {
                assertTrue(shown, texts(root).contains(shown));
            }

            tap(root, "询底价");
            Intent ask = startedActivity(app);
            assertEquals(NewCarPriceTrendActivity.class.getName(), ask.getComponent().getClassName());
            // The protocol extra carries the ASK route, which includes line id 201.
            assertTrue(ask.getStringExtra("protocol").contains("201"));

            // leaving shows the stay dialog once; its leave button closes the flow
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The back press does not finish the activity at first. Instead it shows a
            // NewCarLineDialog filled from popInfo.
            assertTrue(dialog instanceof NewCarLineDialog && dialog.isShowing());
            View pop = dialog.getWindow().getDecorView();
            assertTrue(texts(pop).toString(), texts(pop).contains("还想看看") && texts(pop).contains("新能源"));
            assertFalse(activity.isFinishing());
            tap(pop, "残忍离开");
            assertFalse(dialog.isShowing());
            // The dialog's back-type button both dismisses the dialog and finishes the activity.
            assertTrue(activity.isFinishing());
        }
    }

    /** A visitor's collect asks for a login first; once logged in, the series is collected with the flow's from code. */
    @Test
    public void collectAfterLoginSendsTheFlowsFromCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer().answer("/api/lineflow/", FLOW)) {
            // The local server answers the login as user 42. hasstore answers that the series is
            // not collected, and store answers success.
            server.answer("passport.carapp.example/login/password",
                    "{\"code\":0,\"msg\":\"\",\"data\":{\"userid\":\"42\",\"ppu\":\"PPU-42\",\"name\":\"lisi\"}}");
            server.answer("/api/hasstore/", "{\"status\":0,\"isStore\":0}");
            server.answer("/api/store/", "{\"status\":0}");
            NewCarSeriesLineActivity activity = openFlow(app);
            View root = activity.getWindow().getDecorView();
            until(() -> texts(root).contains("Roadster Y"));

            // The tap is searched only inside the flow's list, so it hits the first card's collect
            // button.
            tap(activity.findViewById(R.id.rv_line_flow), "收藏");
            Intent toLogin = startedActivity(app);
            assertEquals(UserPhoneFragmentActivity.class.getName(), toLogin.getComponent().getClassName());
            UserPhoneFragmentActivity login = Robolectric.buildActivity(UserPhoneFragmentActivity.class, toLogin).setup().get();
            ((EditText) login.findViewById(com.dortefen.loginsdk.R.id.login_username)).setText("13800138000");
            ((EditText) login.findViewById(com.dortefen.loginsdk.R.id.login_password)).setText("secret88");
            login.findViewById(com.dortefen.loginsdk.R.id.login_login_button).performClick();
            // The store request names series 201, the first card, and carries from_code 7 taken
            // from ROUTE.
            RecordedRequest store = next(server, "/api/store/");
            assertEquals("201", store.getRequestUrl().queryParameter("line_id"));
            assertEquals("7", store.getRequestUrl().queryParameter("from_code"));
            // After the store request succeeds, the button is expected to show the collected text.
            until(() -> texts(root).contains("已收藏"));
        } finally {
            // Runs even when an assertion fails, so the stored login does not outlast this test.
            LoginPreferenceUtils.logout();
        }
    }

    @Test
    public void emptyFlowOffersRetryWhichLoadsIt() throws Exception {
        // An empty lineList with status 0 counts as no data, not as a failure.
        firstAnswerOffersRetryWhichLoadsIt(server -> server.answer("/api/lineflow/", "{\"status\":0,\"result\":{\"data\":{\"lineList\":[]}}}"),
                R.string.newcar_feed_state_no_data);
    }

    @Test
    public void failedFirstPageOffersRetryWhichLoadsIt() throws Exception {
        // A 500 status leads to the no-internet state instead of the no-data state.
        firstAnswerOffersRetryWhichLoadsIt(server -> server.answer("/api/lineflow/", new MockResponse().setResponseCode(500)),
                R.string.newcar_feed_state_no_internet);
    }

    /** The first page's answer shows the state and a retry; retry, now answered with FLOW, shows the series. */
    private static void firstAnswerOffersRetryWhichLoadsIt(Consumer<AppServer> first, int state) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer()) {
            first.accept(server);
            NewCarSeriesLineActivity activity = openFlow(app);
            View root = activity.getWindow().getDecorView();
            // Texts are read from resources, so the checks follow the configured locale.
            String retry = activity.getString(R.string.newcar_feed_btn_retry);
            until(() -> texts(root).contains(retry));
            assertTrue(texts(root).contains(activity.getString(state)));

            // FLOW is queued before the tap so the retried request gets it.
            server.answer("/api/lineflow/", FLOW);
            tap(root, retry);
            until(() -> texts(root).contains("Roadster Y"));
        }
    }

    /** A later page that fails is asked for again on the next page turn, and its series then show. */
    @Test
    public void failedNextPageIsAskedAgainOnTheNextPageTurn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer().answer("/api/lineflow/", FLOW)) {
            NewCarSeriesLineActivity activity = openFlow(app);
            View root = activity.getWindow().getDecorView();
            RecyclerView rv = activity.findViewById(R.id.rv_line_flow);
            until(() -> texts(root).contains("Roadster Y"));
            assertEquals("1", next(server, "/api/lineflow/").getRequestUrl().queryParameter("page"));

            // Page 2 is set to fail before the first swipe, because moving to the second card
            // already triggers the page-2 request.
            server.answer("/api/lineflow/", new MockResponse().setResponseCode(500));
            swipeUp(rv, 0.2f);
            assertEquals("2", next(server, "/api/lineflow/").getRequestUrl().queryParameter("page"));
            String pullUp = activity.getString(R.string.newcar_feed_footer_pull_up_refresh);
            // After that failure, the adapter's footer holds the pull-up text.
            until(() -> pullUp.equals(((NewCarSLineAdapter) rv.getAdapter()).getFeedFooter()));

            server.answer("/api/lineflow/", PAGE2);
            swipeUp(rv, 0.2f);
            // The retried request asks for page 2 again, not page 3, so a failed page is not
            // skipped.
            assertEquals("2", next(server, "/api/lineflow/").getRequestUrl().queryParameter("page"));
            // A third swipe is expected to bring up Sedan P, the first series of PAGE2.
            swipeUp(rv, 0.2f);
            until(() -> texts(root).contains("Sedan P"));
        }
    }

    /**
     * On a landscape screen, paging onto the footer row below the last series keeps the flow working. A card is
     * taller than the screen here, so at the end of the list the footer row is the page nearest the middle.
     */
    @Test
    @Config(qualifiers = "w760dp-h360dp-land")
    public void pagingOntoTheFooterRowKeepsTheFlow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer().answer("/api/lineflow/", FLOW)) {
            NewCarSeriesLineActivity activity = openFlow(app);
            View root = activity.getWindow().getDecorView();
            RecyclerView rv = activity.findViewById(R.id.rv_line_flow);
            until(() -> texts(root).contains("Roadster Y"));
            // From now on the answer is an empty list, so the next page load ends the flow with
            // the no-more state.
            server.answer("/api/lineflow/", "{\"status\":0,\"result\":{\"data\":{\"lineList\":[]}}}");

            String noMore = activity.getString(R.string.newcar_line_state_no_data);
            // Swipes 85% of the height until the no-more text shows, at most eight times so the
            // test cannot loop forever. If the text never appears, the assertion below prints
            // every text on screen.
            for (int i = 0; i < 8 && !texts(root).contains(noMore); i++) {
                swipeUp(rv, 0.85f);
            }
            assertTrue(texts(root).toString(), texts(root).contains(noMore));
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            // A back press on the footer row still opens the stay dialog, which shows that the
            // flow keeps working there.
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("还想看看"));
        }
    }
}
