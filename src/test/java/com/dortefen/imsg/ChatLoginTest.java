/*
 * Checks the logged-out chat page's reaction to a touch on its bottom bar. With no anonymous IM
 * user, the touch starts the login component's phone page, whose login request carries request
 * code 101. Once the guest-user endpoint answers with an id, a freshly opened chat has IMClient
 * holding that anonymous uid, and the same touch starts nothing. The helpers open the chat from a
 * router link, deliver a single ACTION_DOWN to the bottom layout, then idle the main looper so
 * whatever the touch triggers has run before the assertions.
 */
package com.dortefen.imsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.common.gmacs.core.IMServer;
import com.dortefen.im.R;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.loginsdk.activity.account.UserPhoneFragmentActivity;
import com.dortefen.loginsdk.internal.LoginResultHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import host.Host;
import testutil.AppServer;
import testutil.IMSteps;

/**
 * The chat page while logged out: a touch on its bottom bar asks the login component for the app's
 * login, unless the IM holds an anonymous user to chat as.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLoginTest {

    /**
     * Resolves the chatDetail link for dealer 43002 and takes the activity through setup, so its
     * views exist before touchBottomBar looks them up.
     */
    private static ActivityController<IMChatCommonPage> openChat(Application app) {
        Intent intent = IMSteps.route(app, "wbmain://jump/core/chatDetail?params=" + Uri.encode(IMSteps.chatParams("43002", "dealer")));
        return Robolectric.buildActivity(IMChatCommonPage.class, intent).setup();
    }

    private static void touchBottomBar(ActivityController<IMChatCommonPage> chat) {
        long now = SystemClock.uptimeMillis();
        // Only a DOWN event at (1, 1) with meta state 0 is sent, with no UP after it, so the
        // reaction the test checks follows from the down alone.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        chat.get().findViewById(R.id.im_chat_base_bottom_layout).dispatchTouchEvent(down);
        // The event is recycled once dispatch has returned, as obtained MotionEvents are pooled.
        down.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loggedOutTheBottomBarAsksForTheLoginUnlessTheIMHasAnAnonymousUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        IMSteps.agreePrivacy(app);
        try (AppServer server = new AppServer()) {
            IMServer.get().putUser("43002", 2, "dealer", "");
            ActivityController<IMChatCommonPage> chat = openChat(app);
            touchBottomBar(chat);
            Intent login = IMSteps.started();
            assertEquals(UserPhoneFragmentActivity.class.getName(), login.getComponent().getClassName());
            // The request code is read from the parameters of the login request that
            // LoginResultHelper finds in the started intent.
            assertEquals(101, LoginResultHelper.getRequest(login).getParams().getInt("request_code"));
            chat.pause().stop().destroy();

            // The guest endpoint is answered before the second openChat, and that page's IM user
            // handle is then expected to hold guest-43003 as its anonymous uid.
            server.answer("/common/create_guest_user/", "{\"error_code\":0,\"data\":{\"user_id\":\"guest-43003\"}}");
            chat = openChat(app);
            assertTrue(IMSteps.waitFor(() -> "guest-43003".equals(IMClient.getIMUserHandle().getAnomyUid())));
            touchBottomBar(chat);
            // A null next start means the touch started no activity at all once the anonymous uid
            // is present.
            assertNull(shadowOf(app).getNextStartedActivity());
            chat.pause().stop().destroy();
        }
    }
}
