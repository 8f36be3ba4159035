package com.dortefen.imsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.common.gmacs.core.IMServer;
import com.dortefen.im.R;
import com.dortefen.imsg.common.IMChatCommonPage;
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

/** The chat page while logged out: touching its bottom bar asks the login component for the app's login. */
@RunWith(RobolectricTestRunner.class)
public class ChatLoginTest {

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
    }

    @Test
    public void loggedOutTheBottomBarStartsTheLoginAndLoggedInItDoesNot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        IMSteps.agreePrivacy(app);
        try (AppServer server = new AppServer()) {
            IMServer.get().putUser("43002", 2, "dealer", "");
            Intent intent = IMSteps.route(app, "wbmain://jump/core/chatDetail?params=" + Uri.encode(IMSteps.chatParams("43002", "dealer")));
            ActivityController<IMChatCommonPage> chat = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup();
            View bottom = chat.get().findViewById(R.id.im_chat_base_bottom_layout);

            System.out.println("DBG " + bottom.getClass() + " im=" + com.dortefen.imsg.im.IMClientManager.getInstance().isLoggedIn()
                + " anomy=" + com.dortefen.walle.Walle.route(com.dortefen.walle.Request.obtain().setPath("im/getAnomyFlag")));
            touch(bottom);
            System.out.println("DBG next " + shadowOf(app).peekNextStartedActivity());
            Intent login = IMSteps.started();
            assertEquals(UserPhoneFragmentActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(101, LoginResultHelper.getRequest(login).getParams().getInt("request_code"));

            IMSteps.login(server, "43001", "buyer");
            touch(bottom);
            IMSteps.waitFor(() -> false);
            assertNull(shadowOf(app).getNextStartedActivity());
            chat.pause().stop().destroy();
            IMSteps.logout();
        }
    }
}
