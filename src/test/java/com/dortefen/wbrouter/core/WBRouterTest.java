/*
 * Exercises WBRouter as the app configures it: activity, fragment and provider routes from the
 * route tables, the whitelisted interceptors held in Warehouse, and the lost path. Callback states
 * are collected in a per-test list; because interceptors hand the route back to the main looper,
 * tests either poll with nextStartedActivity or loop on idle until a state arrives. Green-channel
 * packets skip interceptors and answer at once. Tests that change Warehouse restore it in finally
 * because it is static and shared.
 */
package com.dortefen.wbrouter.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.carclient.CommonWebActivity;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.newcar.home.fragment.NewCarListFragment;
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailActivity;
import com.dortefen.wbrouter.bean.InterceptorMeta;
import com.dortefen.wbrouter.core.bean.RoutePacket;
import com.dortefen.wbrouter.core.callback.NavigationCallback;
import com.dortefen.wbrouter.core.enums.NavigationCallbackState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;

/**
 * The router as CarClientApplication sets it up: route tables of wbrouter/routes, the whitelisted
 * JumpLoginInterceptor, and the lost path of an unknown route.
 */
@RunWith(RobolectricTestRunner.class)
public class WBRouterTest {
    /**
     * JUnit builds a new test instance per method, so each test starts with an empty list.
     */
    private final List<NavigationCallbackState> states = new CopyOnWriteArrayList<>();
    private final NavigationCallback callback = (context, packet, state) -> states.add(state);

    @Test
    public void activityRouteStartsItsPageWithTheExtrasThroughTheWhitelistedInterceptor() throws Exception {
        boolean whitelisted = false;
        for (InterceptorMeta meta : Warehouse.whiteInterceptors) {
            // |= keeps the flag true once any meta carries that name.
            whitelisted |= "JumpLoginInterceptor".equals(meta.getName());
        }
        assertTrue(whitelisted);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The route takes tradeline and pagetype from the path (newcar, newcarseriesdetail), puts
        // the params JSON in the "protocol" extra and passes other query parameters such as
        // from=list as their own extras.
        WBRouter.navigation(host, "wbmain://jump/newcar/newcarseriesdetail?params={\"line_id\":\"42\"}&from=list", callback);
        Intent started = nextStartedActivity(host);

        assertEquals(NewCarSeriesDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", new JSONObject(started.getStringExtra("protocol")).getString("line_id"));
        assertEquals("list", started.getStringExtra("from"));
        assertEquals("newcar", started.getStringExtra("tradeline"));
        assertEquals("newcarseriesdetail", started.getStringExtra("pagetype"));
        assertEquals(Activity.class.getName(), started.getStringExtra("from_activity_name"));
        // Exactly two callbacks, Found then Arrived, in that order.
        assertEquals(List.of(NavigationCallbackState.Found, NavigationCallbackState.Arrived), states);

        // the link an IM house card opens is the common web page
        PageTransferManager.jump(host, new JumpEntity().setTradeline("core").setPagetype("link")
                .setParams("{\"url\":\"https://m.carapp.example/h.html\"}").toJumpUri());
        assertEquals(CommonWebActivity.class.getName(), nextStartedActivity(host).getComponent().getClassName());
    }

    @Test
    public void aWhitelistedInterceptorWhoseClassIsMissingStopsTheRoute() throws Exception {
        InterceptorMeta missing = new InterceptorMeta("com.dortefen.nosuch.GoneInterceptor", "intercept", "GoneInterceptor");
        // Inserted first so it runs before the real interceptors; its class cannot be loaded, so
        // the route ends Interrupted and no page starts.
        Warehouse.whiteInterceptors.add(0, missing);
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            WBRouter.navigation(host, "wbmain://jump/newcar/newcarseriesdetail?params={\"line_id\":\"42\"}", callback);
            // Polls for up to five seconds, idling the main looper, until any state arrives.
            long deadline = System.currentTimeMillis() + 5000;
            while (states.isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(List.of(NavigationCallbackState.Interrupted), states);
            assertNull(shadowOf(host).getNextStartedActivity());
        } finally {
            // Warehouse is static, so the fake entry must go or later tests would be interrupted
            // too.
            Warehouse.whiteInterceptors.remove(missing);
        }
    }

    @Test
    public void fragmentRouteGivesTheFragmentWithItsArguments() throws Exception {
        // A green-channel fragment route needs no context and returns the fragment instance, with
        // the params JSON as its "protocol" argument.
        Object fragment = WBRouter.navigation((android.content.Context) null,
                new RoutePacket("wbmain://jump/newcar/carlist?params={\"brand\":\"7\"}").greenChannel());
        assertTrue(fragment instanceof NewCarListFragment);
        String protocol = ((NewCarListFragment) fragment).getArguments().getString("protocol");
        assertEquals("7", new JSONObject(protocol).getString("brand"));
    }

    @Test
    public void customizationRouteRunsItsProviderWhichRoutesOnWithTheAnswer() throws Exception {
        // AppServer is closed by try-with-resources when the test ends.
        try (AppServer server = new AppServer()) {
            // The answer's result.action is another route, which the provider follows after the
            // request.
            server.answer("/api58/askwindow/", "{\"status\":0,\"result\":{\"action\":"
                    + "\"wbmain://jump/newcar/newcarAskReservePrice?params={\\\"lineId\\\":\\\"9\\\"}\"}}");
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            WBRouter.navigation(host, "wbmain://jump/newcar/preloadForAskReservePrice?params={\"lineId\":\"9\"}");

            Intent started = nextStartedActivity(host);
            RecordedRequest request = server.takeRequest("/api58/askwindow/");
            // The provider forwards lineId from the route's params as a query parameter.
            assertEquals("9", request.getRequestUrl().queryParameter("lineId"));
            assertEquals("com.dortefen.newcar.commonlib.mvp.view.AskPricesDialogActivity",
                    started.getComponent().getClassName());
            // The follow-on route's params become the new page's "protocol" extra.
            assertEquals("9", new JSONObject(started.getStringExtra("protocol")).getString("lineId"));
        }
    }

    @Test
    public void unknownPathsTakeTheLostPathAndOpenNothing() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // An unknown page in a known group and an unknown group both end Lost.
        WBRouter.navigation(host, "wbmain://jump/newcar/nosuchpage", callback);
        WBRouter.navigation(host, "wbmain://jump/nosuchgroup/page", callback);
        long deadline = System.currentTimeMillis() + 5000;
        // Waits for both callbacks, up to five seconds.
        while (states.size() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(List.of(NavigationCallbackState.Lost, NavigationCallbackState.Lost), states);
        assertNull(shadowOf(host).getNextStartedActivity());

        // a green-channel packet (no interceptors) is lost at once
        states.clear();
        // Without interceptors the lookup runs synchronously: navigation returns null and Lost is
        // reported before it returns.
        assertNull(WBRouter.navigation(host, new RoutePacket("wbmain://jump/newcar/nosuchpage").greenChannel(), callback));
        assertEquals(List.of(NavigationCallbackState.Lost), states);
    }

    /** Interceptors run on their own thread and hand the route back to the main looper. */
    private static Intent nextStartedActivity(Activity host) throws InterruptedException {
        ShadowActivity shadow = shadowOf(host);
        // Polls for up to ten seconds, idling the main looper every 10 ms; popping the intent
        // means each call sees the next page started.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadow.getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no page was started");
    }
}
