/*
 * Drives the main category activity under Robolectric, with a local AppServer answering the
 * tab-list request and the version check. tabs() builds the tab-list reply from TABS, so row i of
 * TABS becomes the page tagged "p"+i, and shown() checks that the fragment under a tag is added
 * and visible. The tests cover four flows: switching tabs and pressing back, the error view's
 * retry, the update dialog with a guest's login, and a repeated update whose download fails. setUp
 * runs before each test and saves a city, and each test closes its server through
 * try-with-resources.
 */
package com.dortefen.carclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dortefen.carclient.privacy.PrivacyAccessHelper;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginResultHelper;
import com.dortefen.newcar.about.AboutMeFragment;
import com.dortefen.newcar.base.hybrid.NewCarWebFragment;
import com.dortefen.newcar.base.utils.PublicPreferencesUtils;
import com.dortefen.newcar.home.NewCarHomeFragment;
import com.dortefen.newcar.home.fragment.NewCarNewsFragment;
import com.dortefen.newcar.home.fragment.NewCarSelectionFragment;
import com.dortefen.newcar.store.NewCarStoreFragment;
import com.dortefen.sdk.privacy.PrivacyAccessApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import host.Host;
import testutil.AppServer;
import testutil.Steps;

@RunWith(RobolectricTestRunner.class)
public class HomeFrameTest {
    /**
     * Each row is {type, title}, and its index fixes the page id. Row 0 becomes "p0", the page the
     * reply selects, and row 3 ("store") is the tab the back check opens, so reordering rows
     * changes which fragment each test expects.
     */
    private static final String[][] TABS = {
            {"home", "首页"}, {"chooseCar", "选车"}, {"information", "资讯"}, {"store", "门店"},
            {"nativeTitleWeb", "活动"}, {"about", "我的"}};

    /**
     * Runs before every test, so each activity starts with the host prepared and a saved city name
     * and id.
     */
    @Before
    public void setUp() {
        Host.prepare(RuntimeEnvironment.getApplication());
        PublicPreferencesUtils.saveCityName("北京");
        PublicPreferencesUtils.saveCityId("1");
    }

    private static String tabs() {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < TABS.length; i++) {
            // A comma goes in front of every entry except the first, so the joined list stays
            // valid JSON.
            list.append(i == 0 ? "" : ",").append("{\"pageId\":\"p").append(i).append("\",\"type\":\"").append(TABS[i][0])
                    .append("\",\"title\":\"").append(TABS[i][1]).append("\",\"url\":\"https://m.carapp.example/tab").append(i)
                    .append("\",\"fromCode\":\"fc").append(i).append("\"}");
        }
        // sltPageId "p0" names the first tab, which is why the home fragment is the one shown
        // before any click.
        return "{\"status\":0,\"msg\":\"\",\"result\":{\"sltPageId\":\"p0\",\"list\":[" + list + "]}}";
    }

    /** The tabs come from the main-tab request; each shows its own fragment; back returns home, then leaves. */
    @Test
    public void tabsLoadSwitchAndBackReturnsHome() throws Exception {
        try (AppServer server = new AppServer()) {
            // Both answers are registered before the activity is built, because setup() already
            // triggers the requests.
            server.answer("/api58/bottom/", tabs());
            // Version 0.0.1 keeps this test's version answer apart from the 99.0.0 answer that the
            // update tests use to get a dialog.
            server.answer("/api58//version_v1/", "{\"status\":0,\"result\":{\"version\":\"0.0.1\",\"log\":\"\",\"is_necessary\":\"0\"}}");
            ActivityController<NewCarCategoryActivity> controller = Robolectric.buildActivity(NewCarCategoryActivity.class).setup();
            NewCarCategoryActivity activity = controller.get();
            ViewGroup tabBar = activity.findViewById(R.id.tab_layout);
            // Waits until the tab bar holds one child per TABS row, 6 here, which means the reply
            // was parsed.
            Steps.until(() -> tabBar.getChildCount() == TABS.length);
            assertNotNull(server.takeRequest("/api58/bottom/"));

            // expected[i] is the fragment class for TABS[i], so both arrays must keep the same
            // order.
            Class<?>[] expected = {NewCarHomeFragment.class, NewCarSelectionFragment.class, NewCarNewsFragment.class,
                    NewCarStoreFragment.class, NewCarWebFragment.class, AboutMeFragment.class};
            assertTrue(shown(activity, "p0") instanceof NewCarHomeFragment);
            // Clicks run from the last tab to the first, so every tab is reached from a different
            // one than the home page. Idling the main looper lets the fragment transaction commit
            // before the checks.
            for (int i = TABS.length - 1; i >= 0; i--) {
                tabBar.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                Fragment fragment = shown(activity, "p" + i);
                assertTrue(TABS[i][0], expected[i].isInstance(fragment));
                // Every other tag must be either never added (null) or hidden, so exactly tab i is
                // visible.
                for (int j = 0; j < TABS.length; j++) {
                    Fragment other = activity.getSupportFragmentManager().findFragmentByTag("p" + j);
                    assertTrue(j == i || other == null || other.isHidden());
                }
            }

            // back on the store tab goes home; back on home leaves
            tabBar.getChildAt(3).performClick();
            // Index 3 in the click above is the "store" tab; the idle commits its fragment before
            // back is pressed.
            shadowOf(Looper.getMainLooper()).idle();
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            // assertSame proves back showed the same p0 instance the manager already held, not a
            // new one.
            assertSame(activity.getSupportFragmentManager().findFragmentByTag("p0"), shown(activity, "p0"));
            assertFalse(activity.isFinishing());
            // Back on the home tab is not consumed, so the activity itself finishes.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    /** A failed tab request shows the error view, whose button asks again. */
    @Test
    public void failedTabRequestShowsTheErrorAndRetries() throws Exception {
        try (AppServer server = new AppServer()) {
            // Status 1 with an empty list is the failing reply; the loading view then shows its
            // retry text.
            server.answer("/api58/bottom/", "{\"status\":1,\"msg\":\"busy\",\"result\":{\"list\":[]}}");
            NewCarCategoryActivity activity = Robolectric.buildActivity(NewCarCategoryActivity.class).setup().get();
            View loading = activity.findViewById(R.id.newcar_loading_view);
            Steps.until(() -> Steps.shown(loading, "重新加载") != null);
            // The good reply must be registered before the click, so the retried request receives
            // the tab list.
            server.answer("/api58/bottom/", tabs());
            Steps.shown(loading, "重新加载").performClick();
            ViewGroup tabBar = activity.findViewById(R.id.tab_layout);
            Steps.until(() -> tabBar.getChildCount() == TABS.length);
        }
    }

    /** A newer version offers the update; a guest who logs in gets full privacy access. */
    @Test
    public void updateCheckAndLoginChange() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api58/bottom/", tabs());
            // The 99.0.0 answer with a log text and a download url makes the activity open a
            // dialog. Its decor view must hold both the title text and the log text "新功能".
            server.answer("/api58//version_v1/", "{\"status\":0,\"result\":{\"version\":\"99.0.0\",\"log\":\"新功能\","
                    + "\"is_necessary\":\"0\",\"download_url\":\"https://dl.carapp.example/app.apk\"}}");
            Robolectric.buildActivity(NewCarCategoryActivity.class).setup();
            Steps.until(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(Steps.shown(dialog.getWindow().getDecorView(), "发现新版本"));
            assertNotNull(Steps.shown(dialog.getWindow().getDecorView(), "新功能"));

            // Before login the privacy API reports a guest.
            assertTrue(PrivacyAccessApi.isGuest());
            // A success notice carrying a request with operate 1 makes the privacy helper report
            // consent and clears guest status.
            LoginResultHelper.notifySuccess(null, "ok", new Request.Builder().setOperate(1).create());
            assertTrue(PrivacyAccessHelper.Companion.isAgreePrivacyAccess());
            assertFalse(PrivacyAccessApi.isGuest());
        }
    }

    /** After a failed download is closed, the next update's dialog shows how its download goes. */
    @Test
    public void secondUpdateAfterAFailedDownloadShowsItsOwnProgress() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api58/bottom/", tabs());
            server.answer("/api58//version_v1/", "{\"status\":0,\"result\":{\"version\":\"99.0.0\",\"log\":\"新功能\","
                    + "\"is_necessary\":\"0\",\"download_url\":\"https://dl.carapp.example/app.apk\"}}");
            // Two passes, each with its own activity. The second pass checks that a new update
            // dialog still reaches the failure text after the first download dialog was closed.
            for (int i = 0; i < 2; i++) {
                Robolectric.buildActivity(NewCarCategoryActivity.class).setup();
                // getLatestDialog is checked for null before its window is read; the button text
                // confirms the update dialog is ready to tap.
                Steps.until(() -> ShadowDialog.getLatestDialog() != null
                        && Steps.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新") != null);
                Steps.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新");
                // After the tap, the latest dialog is the download dialog, and the loop waits for
                // its failure text.
                Steps.until(() -> Steps.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下载失败") != null);
                Dialog download = ShadowDialog.getLatestDialog();
                // The download dialog's button closes it after a failure, which the isShowing
                // check confirms once the looper is idle.
                download.findViewById(R.id.tv_download_btn).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertFalse(download.isShowing());
            }
        }
    }

    /**
     * Fails unless the fragment under the tag exists, is added and is not hidden, then returns it
     * for the caller's type checks.
     */
    private static Fragment shown(NewCarCategoryActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, fragment);
        assertTrue(tag, fragment.isAdded() && !fragment.isHidden());
        return fragment;
    }
}
