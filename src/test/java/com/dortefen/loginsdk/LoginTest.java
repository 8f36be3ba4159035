/*
 * Robolectric tests drive the login screen end to end against a local server: the account form
 * with its length check, a refused and an accepted password, and the phone-code login started from
 * a web page. A listener registered in setUp records each login and logout callback as a string in
 * heard, and the tests compare those strings. tearDown unregisters the listener and logs out, so
 * the next test starts logged out. Requests are answered on a thread of their own, so every check
 * on their effect first goes through waitFor, which also idles the main looper.
 */
package com.dortefen.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.dortefen.android.hybrid.CommonWebFragment;
import com.dortefen.loginsdk.activity.account.UserPhoneFragmentActivity;
import com.dortefen.newcar.base.login.LoginPreferenceUtils;
import com.dortefen.platformservice.bean.LoginUserBean;
import com.dortefen.platformservice.listener.ILoginInfoListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.Host;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;
import testutil.WebPages;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * USER is the success reply for both login endpoints; code 0 and the userid and ppu fields are
     * what the assertions read back as "42" and "PPU-42".
     */
    private static final String USER = "{\"code\":0,\"msg\":\"\",\"data\":{\"userid\":\"42\",\"ppu\":\"PPU-42\","
            + "\"name\":\"lisi\",\"nickname\":\"李四\",\"phone\":\"13800138000\"}}";

    /**
     * Each callback appends one entry in arrival order; tests read by index or remove entry 0, so
     * an index always counts from the last removal.
     */
    private final List<String> heard = new ArrayList<>();
    private final ILoginInfoListener listener = new ILoginInfoListener() {
        @Override
        public void onLoginFinished(boolean isSuccess, LoginUserBean user, int requestCode) {
            // Builds "login <success> <userId or null> <requestCode>"; for example, a success for
            // user 42 started by login(7) gives "login true 42 7".
            heard.add("login " + isSuccess + " " + (user == null ? null : user.getUserId()) + " " + requestCode);
        }

        // Bind-phone results are not recorded, and no test reads them.
        @Override
        public void onBindPhoneFinished(boolean isSuccess) {
        }

        @Override
        public void onLogoutFinished(boolean isSuccess) {
            heard.add("logout " + isSuccess);
        }
    };
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        LoginPreferenceUtils.INSTANCE.registerReceiver(app, listener);
    }

    @After
    public void tearDown() {
        LoginPreferenceUtils.INSTANCE.unregisterReceiver(app, listener);
        // Runs after the listener is removed, so its logout callback is not recorded, and no
        // logged-in state reaches the next test.
        LoginPreferenceUtils.logout();
    }

    @Test
    public void accountLoginChecksInputLogsInAndTheAppReadsTheUser() throws Exception {
        try (AppServer server = new AppServer()) {
            // Starts the login screen with request code 7, which the success callback reports as
            // its last field; open() builds the activity from the intent this call started.
            LoginPreferenceUtils.INSTANCE.login(7);
            UserPhoneFragmentActivity page = open();

            // a password of 3 characters is refused before any request
            type(page, R.id.login_username, "13800138000");
            type(page, R.id.login_password, "123");
            page.findViewById(R.id.login_login_button).performClick();
            // No answer is registered for the server yet, so the toast comes from the screen's own
            // length check.
            assertEquals(page.getString(R.string.login_check_4), ShadowToast.getTextOfLatestToast());

            // the server refuses a wrong password: its message shows and the app hears a failed login
            server.answer("passport.carapp.example/login/password", "{\"code\":1,\"msg\":\"密码错误\"}");
            type(page, R.id.login_password, "wrong888");
            page.findViewById(R.id.login_login_button).performClick();
            // The password login posts a form body of username and password, in that order.
            assertEquals("username=13800138000&password=wrong888", server.takeRequest("/login/password").getBody().readUtf8());
            // The reply arrives on another thread, and the toast and callback only run once the
            // main looper is idled, so both are read after this wait.
            waitFor(() -> !heard.isEmpty());
            assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
            // Removing the failure entry makes heard.get(0) below refer to the next callback, the
            // success.
            assertTrue(heard.remove(0).startsWith("login false"));
            assertFalse(LoginPreferenceUtils.INSTANCE.isLogin());

            server.answer("passport.carapp.example/login/password", USER);
            type(page, R.id.login_password, "secret88");
            page.findViewById(R.id.login_login_button).performClick();
            RecordedRequest request = server.takeRequest("/login/password");
            assertEquals("username=13800138000&password=secret88", request.getBody().readUtf8());
            waitFor(() -> !heard.isEmpty());

            // The last field, 7, is the request code passed to login(7).
            assertEquals("login true 42 7", heard.get(0));
            assertTrue(LoginPreferenceUtils.INSTANCE.isLogin());
            assertEquals("42", LoginPreferenceUtils.INSTANCE.getUserId());
            assertEquals("PPU-42", LoginPreferenceUtils.INSTANCE.getPpu());
            // The screen closes only after the main looper clock advances, so isFinishing is
            // checked after one simulated second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(page.isFinishing());

            LoginPreferenceUtils.logout();
            // Read with no wait: the logout callback arrives during logout() itself, at index 1
            // after the success entry.
            assertEquals("logout true", heard.get(1));
            assertFalse(LoginPreferenceUtils.INSTANCE.isLogin());
        }
    }

    @Test
    public void pageAsksLoginAndThePhoneLoginSendsACodeAndLogsIn() throws Exception {
        try (AppServer server = new AppServer()) {
            // The send-code reply carries tokencode tk-1, which the phone login request must send
            // back.
            server.answer("passport.carapp.example/sms/send", "{\"code\":0,\"msg\":\"\",\"data\":{\"tokencode\":\"tk-1\"}}");
            server.answer("passport.carapp.example/login/phone", USER);
            // a web page calls the login action; the login screen opens
            CommonWebFragment web = WebPages.open("https://m.carapp.example/ask.html", "");
            // The web page's login action with callback onLogin starts the login screen, which
            // open() then builds from the started intent.
            WebPages.call(web, "login", "{\"callback\":\"onLogin\"}");
            UserPhoneFragmentActivity page = open();
            // Switches to the phone-code form; the idle lets its views appear before they are
            // filled.
            page.findViewById(R.id.dynamic_login).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            type(page, R.id.dynamic_phone, "12800138000");
            page.findViewById(R.id.get_affirm_button).performClick();
            // A number that fails the format check gets this toast.
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

            type(page, R.id.dynamic_phone, "13800138000");
            page.findViewById(R.id.get_affirm_button).performClick();
            RecordedRequest sms = server.takeRequest("/sms/send");
            assertEquals("mobile=13800138000&scene=0", sms.getBody().readUtf8());
            Button getCode = page.findViewById(R.id.get_affirm_button);
            // The button is disabled while it counts down, and its text ends with the resend
            // countdown suffix checked next.
            waitFor(() -> !getCode.isEnabled());
            assertTrue(getCode.getText().toString().endsWith("秒后重发"));

            type(page, R.id.affirm_dynamic_phone, "246810");
            page.findViewById(R.id.phone_dynamic_password_button).performClick();
            RecordedRequest login = server.takeRequest("/login/phone");
            // The code-login form sends the phone, the typed code and the tokencode taken from the
            // send-code reply.
            assertEquals("mobile=13800138000&code=246810&tokencode=tk-1", login.getBody().readUtf8());
            waitFor(() -> !heard.isEmpty());

            // The request code is -1 because this login came from the web page, not from login(n).
            assertEquals("login true 42 -1", heard.get(0));
            // The page's callback, onLogin, is run with 0 as its argument.
            assertEquals("javascript:onLogin(0)", WebPages.lastScript(web));
        }
    }

    /**
     * Takes the next started-activity intent, so some earlier call must have started the login
     * screen; setup() runs the activity through create, start and resume.
     */
    private UserPhoneFragmentActivity open() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        UserPhoneFragmentActivity page = Robolectric.buildActivity(UserPhoneFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static void type(UserPhoneFragmentActivity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Lets the passport request (a thread of its own) answer and the main looper run. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds. Sleeping lets the request thread
        // progress, and idling runs what it posted to the main looper. The final assertion fails
        // the test if the condition never held.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
