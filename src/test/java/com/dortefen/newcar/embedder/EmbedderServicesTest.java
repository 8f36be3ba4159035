/*
 * Exercises the services the app registers with PlatFormServiceRegistry by calling them the way
 * platform code does, on Robolectric's application after Host.prepare. One test covers the jump
 * service and the city values read afterwards. One covers the login service, whose listener must
 * hear the request code given to login. One covers the action-log service, whose report the local
 * AppServer records. One covers the WeChat entry activity, which turns each share response into a
 * toast and a local broadcast.
 */
package com.dortefen.newcar.embedder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortefen.loginsdk.data.LoginInfoStore;
import com.dortefen.loginsdk.internal.LoginResultHelper;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.newcar.base.login.LoginPreferenceUtils;
import com.dortefen.newcar.base.utils.LocationPreferenceUtils;
import com.dortefen.newcar.base.utils.PublicPreferencesUtils;
import com.dortefen.newcar.commonlib.mvp.view.NewCarDealerActivity;
import com.dortefen.newcar.wxapi.WXEntryActivity;
import com.dortefen.platformservice.ILoginInfoService;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.platformservice.bean.LoginUserBean;
import com.dortefen.platformservice.listener.ILoginInfoListener;
import com.dortefen.share.utils.ShareUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.ActionLogs;
import testutil.AppServer;
import testutil.Steps;

/** The services the app registers for the platform code, used as that code uses them. */
@RunWith(RobolectricTestRunner.class)
public class EmbedderServicesTest {
    private Application app;

    @Before
    public void setUp() {
        // Every test reads its services from PlatFormServiceRegistry, so this preparation has to
        // run before each test and not once per class.
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
    }

    @Test
    public void jumpAndCityServices() throws Exception {
        // The params value is URI-encoded JSON so that its braces and quotes travel as a single
        // query parameter carrying lineId 12.
        Uri dealer = Uri.parse("wbmain://jump/newcar/dealer?params=" + Uri.encode("{\"lineId\":\"12\"}"));
        PlatFormServiceRegistry.getIJumpService().jump(app, dealer);
        // the router lets the jump pass its login interceptor
        assertEquals(NewCarDealerActivity.class.getName(), Steps.startedScreen(app));
        // This test saves no city, so these two asserts check the values the city service reports
        // from the state Host.prepare leaves.
        assertEquals("bj", LocationPreferenceUtils.INSTANCE.getCityDir());
        assertEquals("0", LocationPreferenceUtils.INSTANCE.getCityId());
    }

    @Test
    public void loginInfoFollowsTheLoginSdkAndCarriesTheRequestCode() throws Exception {
        ILoginInfoService login = PlatFormServiceRegistry.getAppLoginInfoService();
        // Callbacks append in the order they arrive, so index 0 must be the login and index 1 the
        // logout.
        List<String> heard = new ArrayList<>();
        ILoginInfoListener listener = new ILoginInfoListener() {
            @Override
            public void onLoginFinished(boolean ok, LoginUserBean user, int requestCode) {
                // Builds, for example, "login true u9 7" when the user u9 logs in under request
                // code 7.
                heard.add("login " + ok + " " + user.getUserId() + " " + requestCode);
            }

            @Override
            public void onLogoutFinished(boolean ok) {
                heard.add("logout " + ok);
            }

            @Override
            public void onBindPhoneFinished(boolean ok) {
            }
        };
        // The listener is registered before login starts so it hears the result, and it is
        // unregistered in finally so a failed assert does not leave it attached for the next test.
        login.register(app, listener);
        try {
            // Precondition: the test starts logged out, so the later isLogin true can only come
            // from this login.
            assertFalse(LoginPreferenceUtils.INSTANCE.isLogin());
            // The request code 7 given here is what onLoginFinished must report; the call starts
            // the login page captured on the next line.
            LoginPreferenceUtils.INSTANCE.login(7);
            Intent page = Steps.startedActivity(app);
            assertNotNull(page.getComponent());
            // the login page stores the user and reports back with the request it was given
            LoginInfoStore.saveUser(PassportCommonBean.parse("{\"code\":0,\"data\":{\"userid\":\"u9\",\"ppu\":\"t9\",\"nickname\":\"小王\"}}"));
            // The request is read back out of the started page's intent, which is how the code 7
            // travels to the listener.
            LoginResultHelper.notifySuccess(null, "ok", LoginResultHelper.getRequest(page));
            assertEquals("login true u9 7", heard.get(0));
            assertTrue(LoginPreferenceUtils.INSTANCE.isLogin());
            assertEquals("u9", LoginPreferenceUtils.INSTANCE.getUserId());
            assertEquals("t9", LoginPreferenceUtils.INSTANCE.getPpu());
            assertEquals("小王", LoginPreferenceUtils.INSTANCE.getNickName());

            // Logout is reported through the same listener and must clear the stored login.
            login.logout(app);
            assertEquals("logout true", heard.get(1));
            assertFalse(LoginPreferenceUtils.INSTANCE.isLogin());
        } finally {
            login.unRegister(app, listener);
        }
    }

    @Test
    public void actionLogsAreReportedWithTheAppsHeaders() throws Exception {
        // The city id is saved before any log is written so the report can carry it as the cid
        // header.
        PublicPreferencesUtils.saveCityId("7");
        ActionLogs.bindService(app);
        try (AppServer server = new AppServer()) {
            server.answer("actionlog.example/log", "{\"status\":0}");
            // Twenty writes are made before a report is taken; the test only checks that a /log
            // request arrives with the right headers and page type.
            for (int i = 0; i < 20; i++) {
                PlatFormServiceRegistry.getIActionLogService().writeActionLog(app, "newcar", "show", "4,398038", "p" + i);
            }
            RecordedRequest report = server.takeRequest("/log");
            assertNotNull(report);
            assertEquals("7", report.getHeader("cid"));
            assertEquals(app.getPackageName(), report.getHeader("bundle"));
            // The body is form-encoded, so it is decoded before searching for the JSON fragment
            // built from the page type "newcar".
            String form = URLDecoder.decode(report.getBody().readUtf8(), "UTF-8");
            // The decoded form is the failure message, so a failing run shows the whole body.
            assertTrue(form, form.contains("\"actionlog_pagetype\":\"newcar\""));
        }
    }

    @Test
    public void weChatAnswersToAShareAreShownAndAnnounced() {
        List<String> results = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra(ShareUtils.EXTRA_RESULT));
            }
        };
        // Results arrive through LocalBroadcastManager in send order, which the final list assert
        // depends on.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(ShareUtils.ACTION_SHARE_RESULT));
        try {
            // The activity is already finishing after setup, yet onResp is still called on it
            // directly below.
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            assertTrue(entry.isFinishing());
            SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
            ok.errCode = BaseResp.ErrCode.ERR_OK;
            entry.onResp(ok);
            // Idling the main looper delivers the posted toast and broadcast before the assert
            // reads them.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

            SendMessageToWX.Resp failed = new SendMessageToWX.Resp();
            failed.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
            failed.errStr = "网络错误";
            entry.onResp(failed);
            shadowOf(Looper.getMainLooper()).idle();
            // The failure toast joins its prefix and the response's errStr with two spaces.
            assertEquals("分享失败  网络错误", ShadowToast.getTextOfLatestToast());

            SendMessageToWX.Resp cancel = new SendMessageToWX.Resp();
            cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            // Cancel shows no checked toast; only its broadcast result is asserted.
            entry.onResp(cancel);
            shadowOf(Looper.getMainLooper()).idle();
            // Traced from the three calls: ERR_OK gave "1", ERR_SENT_FAILED gave "0" and
            // ERR_USER_CANCEL gave "2", one broadcast for each response.
            assertEquals(List.of("1", "0", "2"), results);
        } finally {
            LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        }
    }
}
