/*
 * Exercises the bridge actions the app adds: page jumps, share, position, login, bus events and
 * image saving. Each test opens a page through WebPages, calls an action, then looks at what
 * reached the native side: the next started activity on the Robolectric application's shadow,
 * events on the RxDataManager bus or LiveDataBus, or the script sent back to the page. Work that
 * runs off the main thread, routing and the image download, is waited for by polling with short
 * sleeps and main looper idles.
 */
package com.dortefen.android.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.newcar.base.bus.LiveDataBus;
import com.dortefen.newcar.commonlib.hybrid.action.event.CommonBoxActionEvent;
import com.dortefen.newcar.commonlib.hybrid.action.event.PKNumActionEvent;
import com.dortefen.rx.RxDataManager;
import com.dortefen.loginsdk.activity.account.UserPhoneFragmentActivity;
import com.dortefen.share.activity.ShareMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import testutil.WebPages;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import rx.Subscription;
import testutil.AppServer;

/** The actions that the app adds to the bridge (CarClientApplication, HybridActions). */
@RunWith(RobolectricTestRunner.class)
public class NewCarActionsTest {
    /**
     * Set in setUp and read by every test and nextRouted to reach the application's shadow.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
    }

    @Test
    public void pageJumpAndShareOpenTheirScreens() throws Exception {
        CommonWebFragment page = WebPages.open("https://m.carapp.example/series.html", "");

        // The protocol carries its params as JSON escaped inside the outer JSON string; the route
        // ends in CommonWebActivity.
        WebPages.call(page, "pagetrans", "{\"protocol\":\"wbmain://jump/newcar/common?params="
                + "{\\\"url\\\":\\\"https://m.carapp.example/dealer.html\\\",\\\"title\\\":\\\"经销商\\\"}\"}");
        Intent next = nextRouted();
        assertEquals("com.dortefen.carclient.CommonWebActivity", next.getComponent().getClassName());
        // loadpage: the older form, the jump's fields themselves in place of a protocol
        WebPages.call(page, "loadpage", "{\"tradeline\":\"newcar\",\"pagetype\":\"common\",\"url\":\"https://m.carapp.example/old.html\"}");
        next = nextRouted();
        assertEquals("com.dortefen.carclient.CommonWebActivity", next.getComponent().getClassName());

        // Share starts its screen directly, so getNextStartedActivity needs no polling here,
        // unlike the routed jumps.
        WebPages.call(page, "share", "{\"callback\":\"onShare\",\"config\":[{\"shareto\":\"WEIXIN,QQ\",\"title\":\"朗逸\",\"url\":\"https://m.carapp.example/s.html\"}]}");
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareMainActivity.class.getName(), next.getComponent().getClassName());

        // with the location permission the page gets the position the privacy layer gives
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        WebPages.call(page, "get_position", "{\"callback\":\"onPos\"}");
        // The answer is two quoted numbers (digits, minus and dot only) and a provider name, ended
        // by a semicolon.
        assertTrue(WebPages.lastScript(page), WebPages.lastScript(page).matches("javascript:onPos\\('[-0-9.]+','[-0-9.]+','gaode'\\);"));
        WebPages.call(page, "getposition", "{\"callback\":\"onPos2\"}");
        // The spelling without an underscore answers too; only the script's opening is checked.
        assertTrue(WebPages.lastScript(page), WebPages.lastScript(page).startsWith("javascript:onPos2('"));

        // login: the login screen opens; leaving it unlogged tells the page 1
        WebPages.call(page, "login", "{\"callback\":\"onLogin\"}");
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(UserPhoneFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is built into a real activity, set up and backed out of without
        // logging in; idling then delivers the result, which tells the page 1.
        Robolectric.buildActivity(UserPhoneFragmentActivity.class, next).setup().get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onLogin(1)", WebPages.lastScript(page));
    }

    /**
     * Polls up to 100 times, 20 ms apart; returns null when nothing started, and the caller's
     * getComponent() then fails.
     */
    private Intent nextRouted() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) { // the router's interceptors run on a thread of their own
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void busActionsReachTheNativeScreens() throws Exception {
        CommonWebFragment page = WebPages.open("https://m.carapp.example/pk.html", "");
        List<Integer> pkNums = new ArrayList<>();
        List<Boolean> boxes = new ArrayList<>();
        // The asserts read these lists straight after each call, so they rely on the bus
        // delivering before WebPages.call returns.
        Subscription pk = RxDataManager.getBus().observeEvents(PKNumActionEvent.class).subscribe(e -> pkNums.add(e.getNum()));
        Subscription box = RxDataManager.getBus().observeEvents(CommonBoxActionEvent.class).subscribe(e -> boxes.add(e.getShow()));
        try {
            // Two ids with a trailing comma give a count of 2, so the empty piece after the last
            // comma is not counted.
            WebPages.call(page, "newcar_update_pk", "{\"list\":\"101,102,\"}");
            assertEquals(Integer.valueOf(2), pkNums.get(0));
            WebPages.call(page, "newcar_commonbox", "{\"show\":0}");
            assertEquals(Boolean.FALSE, boxes.get(0));
        } finally {
            pk.unsubscribe();
            box.unsubscribe();
        }

        WebPages.call(page, "newcar_commonReply", "{\"actionCommentReply\":\"c-77\"}");
        // Each action posts its value to a LiveDataBus channel; the reply id to "common_reply" and
        // "switch_home" to a channel of the same name.
        assertEquals("c-77", LiveDataBus.get().with("common_reply").getValue());
        WebPages.call(page, "back_in_native_tabbar_newcar", "{}");
        assertEquals("switch_home", LiveDataBus.get().with("switch_home").getValue());
    }

    @Test
    public void saveImagesDownloadsThemAndAnswersThePage() throws Exception {
        // The permission is granted first so saving goes on to the download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (AppServer server = new AppServer()) {
            server.answer("/pic/1.jpg", new MockResponse().setHeader("Content-Type", "image/jpeg")
                    .setBody(new Buffer().write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9})));
            CommonWebFragment page = WebPages.open("https://m.carapp.example/pics.html", "");
            WebPages.call(page, "save_images", "{\"images\":[\"https://img.carapp.example/pic/1.jpg\"],\"callback\":\"onSaved\"}");
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The save dialog's save-to-photo item starts the download of each listed image.
            dialog.findViewById(com.dortefen.newcar.R.id.tv_save_to_photo).performClick();
            assertNotNull(server.takeRequest("/pic/1.jpg"));
            // The download and its answer finish off the main thread, so the script is polled up
            // to 100 times, 20 ms apart.
            for (int i = 0; i < 100 && !"javascript:onSaved(0)".equals(WebPages.lastScript(page)); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("javascript:onSaved(0)", WebPages.lastScript(page));
        }
    }
}
