package com.dortefen.imsg.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.spring.SpringInjectInstance;
import com.dortefen.walle.Response;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.IMSteps;

/**
 * The jump middle page: a chat that needs a login goes through it (the IM spring's
 * jumpMiddleActivity); it asks for the login and opens the chat once the login succeeds.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpMiddleTest {

    private static final String PROTOCOL = "{\"action\":\"im\",\"refer\":{\"scene\":\"detail\"},\"uid\":\"42002\",\"userSource\":\"2\",\"uname\":\"dealer\"}";

    /** The login result as the login component hands it to the page's receiver. */
    private static Response loginResult(boolean success) {
        Intent result = new Intent(LoginPreferenceUtils.INTENT_LOGIN_FROM_TRADE_LINE)
                .putExtra(LoginPreferenceUtils.REQUEST_CODE, 102)
                .putExtra(LoginPreferenceUtils.KEY_LOGIN_SUCCESS, success);
        Response response = new Response();
        response.setResultCode(0);
        response.putParcelable("login.result", result);
        return response;
    }

    /** A page opens a chat that needs a login. */
    private static IMJumpMiddleActivity openMiddlePage(Application app) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SpringInjectInstance.Companion.getIMSpring().jumpMiddleActivity(caller, PROTOCOL);
        Intent middle = IMSteps.started();
        assertEquals(IMJumpMiddleActivity.class.getName(), middle.getComponent().getClassName());
        return Robolectric.buildActivity(IMJumpMiddleActivity.class, middle).setup().get();
    }

    @Test
    public void afterTheLoginTheChatOpensAndAFailedLoginGoesBack() {
        Application app = RuntimeEnvironment.getApplication();

        IMJumpMiddleActivity page = openMiddlePage(app);
        page.mReceiver.onReceive(app, loginResult(true));
        assertTrue(page.isFinishing());
        Intent chat = IMSteps.started();
        assertEquals(IMChatCommonPage.class.getName(), chat.getComponent().getClassName());
        assertEquals(PROTOCOL, chat.getStringExtra("protocol"));

        IMJumpMiddleActivity again = openMiddlePage(app);
        again.mReceiver.onReceive(app, loginResult(false));
        assertTrue(again.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
