/*
 * Robolectric tests cover the "about me" tab of the home screen, fed by a local server with a tab
 * list and the tab's rows. open() registers both answers, builds the home activity and waits until
 * a row title is shown, so each test starts from a filled tab. The login state is written straight
 * into LoginInfoStore and cleared after each test. The tests tap rows, log out, toggle the
 * recommendation switch, and check that a logged-out user is sent to the login screen.
 */
package com.dortefen.newcar.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Switch;

import com.dortefen.carclient.NewCarCategoryActivity;
import com.dortefen.loginsdk.data.LoginInfoStore;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginResultHelper;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.newcar.R;
import com.dortefen.newcar.base.utils.PublicPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import testutil.AppServer;
import testutil.Steps;

/** The "about me" tab of the home frame: its rows from the server, the login state and the settings. */
@RunWith(RobolectricTestRunner.class)
public class AboutMeFragmentTest {
    /**
     * The tab list has a single entry, of type about, so the home screen opens on that tab.
     */
    private static final String TABS = "{\"status\":0,\"result\":{\"list\":[{\"type\":\"about\",\"pageId\":\"p5\",\"title\":\"我的\"}]}}";
    /**
     * There are three kinds of row: one with an app route, one with only a title, whose tap gives
     * the clear-cache toast, and one with a link that opens the web page screen.
     */
    private static final String ROWS = "{\"status\":0,\"result\":["
            + "{\"title\":\"个人信息下载\",\"action\":\"wbmain://jump/newcar/personalUserInfoDownload\"},"
            + "{\"title\":\"清除缓存\"},"
            + "{\"title\":\"用户协议\",\"linkUrl\":\"https://m.example/agreement\"}]}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        PublicPreferencesUtils.saveCityId("1");
        PublicPreferencesUtils.saveCityName("北京");
    }

    @After
    public void logOut() {
        // Clears any user a test saved, so a login does not carry into the next test.
        LoginInfoStore.clearUser();
    }

    /**
     * Both answers are registered before the activity is built, since it requests them while
     * starting; "清除缓存" appearing shows the rows have arrived.
     */
    private View open(AppServer server) throws InterruptedException {
        server.answer("/api58/bottom/", TABS);
        server.answer("/api/about_v1/", ROWS);
        NewCarCategoryActivity activity = Robolectric.buildActivity(NewCarCategoryActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        Steps.until(() -> Steps.shown(root, "清除缓存") != null);
        return root;
    }

    /** Logged in, the rows open their pages, the logout and cancel-account rows show, and logout hides them. */
    @Test
    public void loggedInRowsOpenTheirPagesAndLogoutHidesTheAccountRows() throws Exception {
        // The user is saved before the tab is built, so it shows the logged-in rows.
        LoginInfoStore.saveUser(PassportCommonBean.parse("{\"code\":0,\"data\":{\"userid\":\"42\",\"ppu\":\"ppu-42\",\"name\":\"u\"}}"));
        try (AppServer server = new AppServer()) {
            View root = open(server);
            assertEquals(View.VISIBLE, root.findViewById(R.id.btn_login_out).getVisibility());
            assertEquals(View.VISIBLE, root.findViewById(R.id.rl_cancellation).getVisibility());

            Steps.tap(root, "个人信息下载");
            // Steps.startedScreen gives the class name of the screen the tap started.
            assertEquals(PersonalUserInfoDownloadActivity.class.getName(), Steps.startedScreen(app));
            Steps.tap(root, "用户协议");
            assertEquals("com.dortefen.carclient.CommonWebActivity", Steps.startedScreen(app));
            Steps.tap(root, "清除缓存");
            assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

            Steps.tap(root, "退出登录");
            // The logout rows hide some time after the tap, so the test waits for the change
            // instead of checking at once.
            Steps.until(() -> root.findViewById(R.id.btn_login_out).getVisibility() == View.GONE);
            assertFalse(LoginClient.isLogin());
            assertEquals(View.GONE, root.findViewById(R.id.rl_cancellation).getVisibility());
        }
    }

    /** Turning personalised recommendations off asks first; cancelling keeps them on, confirming turns them off. */
    @Test
    public void recommendSwitchAsksBeforeTurningOff() throws Exception {
        try (AppServer server = new AppServer()) {
            View root = open(server);
            Switch recommend = root.findViewById(R.id.switch_recommend);
            assertTrue(recommend.isChecked());
            // Turning the switch off opens a dialog rather than applying at once; the negative
            // button puts it back on.
            recommend.setChecked(false);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(ask.isShowing());
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Steps.until(() -> !ask.isShowing());
            assertTrue(recommend.isChecked());

            // A second attempt, confirmed with the positive button this time, leaves the switch
            // off.
            recommend.setChecked(false);
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Steps.until(() -> !confirm.isShowing());
            assertFalse(recommend.isChecked());
        }
    }

    /** Logged out, the account rows stay hidden and the personal-info download asks for a login first. */
    @Test
    public void loggedOutDownloadAsksForLogin() throws Exception {
        try (AppServer server = new AppServer()) {
            View root = open(server);
            assertEquals(View.GONE, root.findViewById(R.id.btn_login_out).getVisibility());
            Steps.tap(root, "个人信息下载");
            String login = Steps.startedScreen(app);
            // The started screen belongs to the login SDK's package.
            assertTrue(login, login.startsWith("com.dortefen.loginsdk."));
            // the login is cancelled, so its listener doesn't open the page in a later test's login
            LoginResultHelper.notifyCancel("", new Request.Builder().create());
        }
    }
}
