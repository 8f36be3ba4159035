/*
 * Robolectric tests for the hybrid actions the app adds to its common web page. openPage runs
 * before each test: it routes to the page, builds the activity from the intent the router
 * recorded, and stores the fragment's web view in the fields that call and lastScript read. call
 * invokes the web view's "jsbridge" interface by reflection, the same way the page's script does.
 * Each test then checks what the action produced: a started screen, a dialog, a script evaluated
 * back into the page, events on the Rx bus or values on the LiveDataBus.
 */
package com.dortefen.newcar.commonlib.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.CommonWebFragment;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginResultHelper;
import com.dortefen.newcar.R;
import com.dortefen.newcar.base.bus.LiveDataBus;
import com.dortefen.newcar.commonlib.hybrid.action.event.CommonBoxActionEvent;
import com.dortefen.newcar.commonlib.hybrid.action.event.PKNumActionEvent;
import com.dortefen.newcar.commonlib.hybrid.action.event.PkActionEvent;
import com.dortefen.newcar.commonlib.mvp.view.NewCarCommonWebActivity;
import com.dortefen.newcar.commonlib.mvp.view.NewCarDealerActivity;
import com.dortefen.rx.RxDataManager;
import com.dortefen.share.activity.ShareMainActivity;
import com.dortefen.wbrouter.core.WBRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import rx.Subscription;
import testutil.Steps;

/** The hybrid actions the app adds, called by a page through the web view's bridge. */
@RunWith(RobolectricTestRunner.class)
public class HybridActionsTest {
    /**
     * Reassigned before every test by openPage, so no test sees another test's page or web view.
     */
    private Application app;
    private WubaWebView web;
    private FragmentActivity page;

    @Before
    public void openPage() throws Exception {
        // Every test in this file starts with Host.prepare on the Robolectric application, before
        // any routing.
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // The route's params wrap infoUrl and title in an inner "params" object. The whole JSON is
        // URL-encoded so that it travels as one query value.
        String params = "{\"params\":{\"infoUrl\":\"https://m.carapp.example/act.html\",\"title\":\"活动\"}}";
        WBRouter.navigation(app, "wbmain://jump/newcar/newCarCommonHybridPage?params=" + URLEncoder.encode(params, "UTF-8"));
        // Under Robolectric the router's startActivity only records the intent. The activity is
        // then built by hand from that recorded intent.
        Intent intent = Steps.startedActivity(app);
        assertEquals(NewCarCommonWebActivity.class.getName(), intent.getComponent().getClassName());
        page = Robolectric.buildActivity(NewCarCommonWebActivity.class, intent).setup().get();
        // Idling the main looper runs the posted fragment transaction and page load, so that the
        // fragment lookup below finds the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        CommonWebFragment fragment = (CommonWebFragment) page.getSupportFragmentManager().findFragmentByTag(CommonWebFragment.TAG);
        web = fragment.getWubaWebView();
        // The loaded URL starts with infoUrl followed by "?infoId=", which shows that the page
        // appends that query parameter to the address it loads.
        assertTrue(shadowOf(web.getSweetWebView()).getLastLoadedUrl().startsWith("https://m.carapp.example/act.html?infoId="));
    }

    /** The page calls native code as its script does: jsbridge.jsCallMethod("scheme://action?params=json"). */
    private void call(String action, String json) throws Exception {
        // getJavascriptInterface returns the object the web view registered under "jsbridge". Its
        // type is not referenced here, so the method is looked up by name.
        Object bridge = shadowOf((WebView) web.getSweetWebView()).getJavascriptInterface("jsbridge");
        Method method = bridge.getClass().getMethod("jsCallMethod", String.class);
        method.setAccessible(true);
        method.invoke(bridge, "wbmain://" + action + "?params=" + URLEncoder.encode(json, "UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastScript() {
        // Returns only the most recent script passed to the web view, so each assertion must come
        // right after the action whose answer it checks.
        return shadowOf((WebView) web.getSweetWebView()).getLastEvaluatedJavascript();
    }

    @Test
    public void pageTransferShareAndSaveImages() throws Exception {
        // The dealer protocol carries the encoded JSON {"lineId":"12"}.
        String dealer = "wbmain://jump/newcar/dealer?params=" + URLEncoder.encode("{\"lineId\":\"12\"}", "UTF-8");
        call("pagetrans", "{\"protocol\":\"" + dealer + "\"}");
        Intent next = Steps.startedActivity(app);
        assertEquals(NewCarDealerActivity.class.getName(), next.getComponent().getClassName());
        // The dealer screen receives the decoded params JSON, not the full URL, as its "protocol"
        // extra.
        assertEquals("{\"lineId\":\"12\"}", next.getStringExtra("protocol"));
        // loadpage takes the same protocol and must also open the dealer screen.
        call("loadpage", "{\"protocol\":\"" + dealer + "\"}");
        assertEquals(NewCarDealerActivity.class.getName(), Steps.startedScreen(app));

        // A share config with a single WEIXIN entry must open the share screen.
        call("share", "{\"callback\":\"onShare\",\"config\":[{\"shareto\":\"WEIXIN\",\"title\":\"好车\","
                + "\"url\":\"https://m.carapp.example/car\",\"type\":\"webshare\"}]}");
        assertEquals(ShareMainActivity.class.getName(), Steps.startedScreen(app));

        call("save_images", "{\"callback\":\"onSaved\",\"images\":[\"https://pic.carapp.example/1.jpg\"]}");
        // save_images first shows a dialog. Pressing its cancel button sends onSaved(2) back to
        // the page.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onSaved(2)", lastScript());
    }

    @Test
    public void loginAndPositionAnswerThePage() throws Exception {
        call("login", "{\"callback\":\"onLogin\"}");
        Intent login = Steps.startedActivity(app);
        assertNotNull(login.getComponent());
        // Reports a successful login with operate 1. The action answers the page's callback with
        // 0.
        LoginResultHelper.notifySuccess(null, "ok", new Request.Builder().setOperate(1).create());
        assertEquals("javascript:onLogin(0)", lastScript());

        // Both location permissions are granted before get_position runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        call("get_position", "{\"callback\":\"onPos\"}");
        // Passing the script as the failure message shows the actual answer when the check fails.
        // The expected answer has the form onPos('…','gaode');.
        assertTrue(lastScript(), lastScript().startsWith("javascript:onPos('") && lastScript().endsWith("','gaode');"));
        // The name without an underscore answers in the same form.
        call("getposition", "{\"callback\":\"onPos2\"}");
        assertTrue(lastScript(), lastScript().startsWith("javascript:onPos2('"));
    }

    @Test
    public void pkBoxReplyAndBackToTheTabBar() throws Exception {
        List<Object> events = new ArrayList<>();
        // All three event types go into one list, which keeps their order across types.
        Subscription pk = RxDataManager.getBus().observeEvents(PkActionEvent.class).subscribe(events::add);
        Subscription num = RxDataManager.getBus().observeEvents(PKNumActionEvent.class).subscribe(events::add);
        Subscription box = RxDataManager.getBus().observeEvents(CommonBoxActionEvent.class).subscribe(events::add);
        try {
            // "11,,12" has an empty entry, yet the count event carries 2. So of the three
            // comma-separated pieces, only the two non-empty ids count. Event 0 is the PK event,
            // event 1 is the count and event 2 is the box event from the next call.
            call("newcar_update_pk", "{\"list\":\"11,,12\"}");
            // A show value of 0 arrives as getShow() == false.
            call("newcar_commonbox", "{\"show\":0}");
            assertEquals(3, events.size());
            assertEquals(Integer.valueOf(2), ((PKNumActionEvent) events.get(1)).getNum());
            assertFalse(((CommonBoxActionEvent) events.get(2)).getShow());
        } finally {
            pk.unsubscribe();
            num.unsubscribe();
            box.unsubscribe();
        }

        // The bus is reached through a static get(), so the values are cleared first. Otherwise a
        // value from an earlier test could make the checks below pass.
        LiveDataBus.get().with("common_reply").setValue(null);
        LiveDataBus.get().with("switch_home").setValue(null);
        call("newcar_commonReply", "{\"actionCommentReply\":\"c7\"}");
        assertEquals("c7", LiveDataBus.get().with("common_reply").getValue());
        call("back_in_native_tabbar_newcar", "{}");
        // Going back to the tab bar posts the string "switch_home" on the channel of the same
        // name.
        assertEquals("switch_home", LiveDataBus.get().with("switch_home").getValue());
    }
}
