/*
 * Tests the IM chat's system-level behaviour under Robolectric: a notification for a message
 * arriving while the chat is in the background, the kick-out dialog raised by a second login of
 * the same user and its reconnect button, the keyboard suggestion switch page, and a second chat
 * page built on the same route intent. setUp connects the dealer into others and logs the buyer
 * in, keeping the buyer's client so a test can see it log in again. Every extra connection a test
 * makes is appended to others, and tearDown logs them all out together after closing the opened
 * pages newest first.
 */
package com.dortefen.imsg.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.dortefen.im.R;
import com.dortefen.im.activity.IMKickOutActivity;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.core.IMInitializer;
import com.dortefen.imsg.keyboard.SwitchKeyboardStatusActivity;
import com.dortefen.town.client.home.im.IMTestChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import testutil.AppServer;
import testutil.IMSteps;
import testutil.Steps;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private Application app;
    private AppServer server;
    /**
     * Kept so the kick-out test can wait until this client is logged in again.
     */
    private WChatClient buyer;
    /**
     * Holds the dealer's connection and any later one a test adds; all are logged out in one
     * batch.
     */
    private final List<WChatClient> others = new ArrayList<>();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        server = new AppServer();
        IMServer.get().putUser("92002", 2, "dealer", "");
        others.add(IMServer.get().connect(app, "92002", 2, "token-dealer"));
        buyer = IMSteps.login(server, "92001", "buyer");
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        IMSteps.logout();
        WChatClient.logoutBatch(others);
        server.close();
    }

    /**
     * Records the page at the front of opened so tearDown closes newest first.
     */
    private <T extends Activity> ActivityController<T> open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        opened.add(0, controller);
        return controller;
    }

    /**
     * The route intent for the buyer's chat with the dealer; tests reuse its extras, retargeting
     * them to another page class when needed.
     */
    private Intent chat() {
        return IMSteps.route(app, "wbmain://jump/core/chatDetail?params=" + Uri.encode(IMSteps.chatParams("92002", "dealer")));
    }

    @Test
    public void messageInTheBackgroundIsNotifiedAndAKickOutShowsItsDialog() throws Exception {
        // the buyer leaves the chat for another app: a message from the dealer raises a notification
        ActivityController<IMChatCommonPage> talk = open(IMChatCommonPage.class, chat());
        // Pausing and stopping without destroying puts the chat in the background, where a new
        // message becomes a notification instead of staying on screen.
        talk.pause().stop();
        IMSteps.say(others.get(0), "92001", "the car is ready");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Exactly one notification is expected, titled with the sender's name and showing the
        // message text.
        assertTrue(IMSteps.waitFor(() -> shadowOf(notifications).size() == 1));
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("dealer", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("the car is ready", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // back in the chat, the buyer logs in on another device of the app: this one is kicked out
        talk.start().resume();
        // A second connection with the app's own app id, the same user and a different token takes
        // over the session, which starts the kick-out page for the first client.
        others.add(IMServer.get().connect(app, IMInitializer.getInstance().getAppId(), "92001", 2, "token-2"));
        Intent kicked = IMSteps.started();
        assertEquals(IMKickOutActivity.class.getName(), kicked.getComponent().getClassName());
        ActivityController<IMKickOutActivity> dialog = open(IMKickOutActivity.class, kicked);
        assertEquals("您的消息在别处连接，请重新连接！", ((TextView) dialog.get().findViewById(R.id.tv_kick_off_tip)).getText().toString());
        // reconnecting logs the IM in again
        dialog.get().findViewById(R.id.btn_login_retry).performClick();
        // The retry button closes the dialog and logs the buyer's client in again, which is
        // awaited rather than assumed.
        assertTrue(dialog.get().isFinishing());
        assertTrue(IMSteps.waitFor(buyer::isLoggedIn));
    }

    @Test
    public void keyboardSwitchAndTownChatPageOpen() throws Exception {
        // the chat's suggestion switch, opened with the status as the chat's keyboard helper sends it
        Intent switchIntent = new Intent(app, SwitchKeyboardStatusActivity.class).putExtra("status", true);
        ActivityController<SwitchKeyboardStatusActivity> keyboard = open(SwitchKeyboardStatusActivity.class, switchIntent);
        View button = keyboard.get().findViewById(R.id.im_keyboard_switch_btn);
        long now = SystemClock.uptimeMillis();
        // The tap is delivered as a down and then an up 50 ms later at (5, 5) inside the button;
        // afterwards the returned status is false.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Leaving through the title back button sets RESULT_OK with the current status as the
        // result.
        keyboard.get().findViewById(R.id.title_left_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(keyboard.get()).getResultCode());
        assertFalse(shadowOf(keyboard.get()).getResultIntent().getBooleanExtra("status", true));

        // the town chat page: the chat with the dealer, without the title menus
        ActivityController<IMTestChatActivity> town = open(IMTestChatActivity.class, chat().setClass(app, IMTestChatActivity.class));
        assertNotNull(Steps.shown(town.get().getWindow().getDecorView(), "dealer"));
        // The title menu button stays laid out but is invisible, not gone.
        assertEquals(View.INVISIBLE, town.get().findViewById(R.id.title_more_btn).getVisibility());
    }

    @Test
    public void accountKickOffReachesTheShownKickOutDialog() throws Exception {
        // the IM kick-out dialog is shown when the account is logged in on another device
        IMKickOutActivity.launchAlertKick("您的消息在别处连接，请重新连接！");
        // The first kick-out starts the dialog; the account kick-off is then delivered to that
        // running page through newIntent instead of starting a new one.
        ActivityController<IMKickOutActivity> dialog = open(IMKickOutActivity.class, IMSteps.started());
        IMKickOutActivity.launchAccountKickOff("您的账号在其他端登录，请您重新登录");
        dialog.newIntent(IMSteps.started());
        assertEquals("您的账号在其他端登录，请您重新登录", ((TextView) dialog.get().findViewById(R.id.tv_kick_off_tip)).getText().toString());
        // For the account kick-off the login retry row is hidden and only the second cancel button
        // shows.
        assertEquals(View.GONE, dialog.get().findViewById(R.id.layout_btn_login).getVisibility());
        assertEquals(View.VISIBLE, dialog.get().findViewById(R.id.btn_login_cancel2).getVisibility());
        // back no longer closes it
        dialog.get().onBackPressed();
        // Unlike before, pressing back leaves the dialog open.
        assertFalse(dialog.get().isFinishing());
    }
}
