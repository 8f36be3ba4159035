package com.dortefen.imsg.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dortefen.actionlog.service.ActionLogStore;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.loginsdk.activity.account.UserPhoneFragmentActivity;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginResultHelper;
import com.dortefen.spring.SpringInjectInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.ActionLogs;
import testutil.AppServer;
import testutil.IMSteps;

/**
 * The jump middle page: a chat that needs a login goes through it (the IM spring's
 * jumpMiddleActivity); it asks the login component for the login and opens the chat once the
 * login succeeds.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpMiddleTest {

    private static final String PROTOCOL = "{\"action\":\"im\",\"refer\":{\"scene\":\"detail\"},\"uid\":\"42002\",\"userSource\":\"2\",\"uname\":\"dealer\"}";

    /** A page opens a chat that needs a login: the middle page opens and the app's login page follows. */
    private static IMJumpMiddleActivity openMiddlePage() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SpringInjectInstance.Companion.getIMSpring().jumpMiddleActivity(caller, PROTOCOL);
        Intent middle = IMSteps.started();
        assertEquals(IMJumpMiddleActivity.class.getName(), middle.getComponent().getClassName());
        IMJumpMiddleActivity page = Robolectric.buildActivity(IMJumpMiddleActivity.class, middle).setup().get();
        Intent login = IMSteps.started();
        assertEquals(UserPhoneFragmentActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(102, LoginResultHelper.getRequest(login).getParams().getInt("request_code"));
        return page;
    }

    /** Whether the middle page's "imlogin" action of that type, with the chat's scene, was logged. */
    private static boolean logged(Application app, String actionType) {
        return IMSteps.waitFor(() -> ActionLogStore.getInstance(app).readLines().stream()
                .anyMatch(line -> line.contains("imlogin") && line.contains(actionType) && line.contains("detail")));
    }

    @Test
    public void afterTheLoginTheChatOpensAndACancelledLoginGoesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActionLogs.bindService(app);
        try (AppServer server = new AppServer()) {
            IMJumpMiddleActivity cancelled = openMiddlePage();
            assertTrue(logged(app, "show"));
            LoginResultHelper.notifyCancel("", new Request.Builder().create());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(cancelled.isFinishing());
            assertNull(shadowOf(app).getNextStartedActivity());

            IMJumpMiddleActivity page = openMiddlePage();
            IMSteps.login(server, "42001", "buyer");
            Intent chat = IMSteps.started();
            assertTrue(page.isFinishing());
            assertEquals(IMChatCommonPage.class.getName(), chat.getComponent().getClassName());
            assertEquals(PROTOCOL, chat.getStringExtra("protocol"));
            assertTrue(logged(app, "success"));
            IMSteps.logout();
        }
    }
}
