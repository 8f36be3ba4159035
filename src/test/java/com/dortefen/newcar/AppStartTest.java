/*
 * Robolectric tests cover app start: the application's initialisation and the splash screen's
 * consent dialog, count-down and ad. Each splash test builds LaunchActivity, answers the dialog or
 * leaves it open, then advances the main looper clock with idleFor and reads the next started
 * intent to see when the home screen opens. getNextStartedActivity consumes the intent it returns,
 * so a null after one home intent shows the home opened only once. Declining leaves the app a
 * guest and stores no ad. Consenting fetches an ad from the local server and keeps it under
 * launch_pictrue, so the next start shows it without the dialog.
 */
package com.dortefen.newcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dortefen.carclient.LaunchActivity;
import com.dortefen.carclient.NewCarCategoryActivity;
import com.dortefen.carclient.privacy.PrivacyAccessHelper;
import com.dortefen.newcar.base.client.NewCarClientManager;
import com.dortefen.newcar.base.utils.PublicPreferencesUtils;
import com.dortefen.newcar.utils.ProcessUtil;
import com.dortefen.platformservice.PlatFormServiceRegistry;
import com.dortefen.rx.RxDataManager;
import com.dortefen.sdk.privacy.PrivacyAccessApi;
import com.dortefen.wplayer.statistics.StatisticsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import host.Host;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The ad that the server returns as a quoted string inside result; the consent test expects
     * exactly this text to be stored.
     */
    private static final String AD = "{\"pic\":\"https://pic.carapp.example/ad.jpg\",\"video\":\"\",\"width\":\"750\","
            + "\"height\":\"1334\",\"adType\":\"0\",\"url\":\"\"}";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
    }

    /** onCreate ran every init step: the services, the network engine and the guest mode are in place. */
    @Test
    public void applicationInitialisesEveryStep() {
        // The runner's application is the app's own class, so its onCreate has already run by the
        // time setUp reads it.
        assertTrue(app instanceof CarClientApplication);
        // the login SDK is set up in the main process only
        assertTrue(ProcessUtil.isMainProcess(app));
        assertNotNull(RxDataManager.getHttpEngine());
        assertNotNull(PlatFormServiceRegistry.getAppLoginInfoService());
        assertNotNull(PlatFormServiceRegistry.getCityInfoService());
        assertNotNull(PlatFormServiceRegistry.getIActionLogService());
        assertNotNull(NewCarClientManager.Companion.obtainHandler());
        assertEquals(CarClientApplication.STATISTICS_BIZ, StatisticsManager.getBiz());
        // no consent yet: the app runs as a guest
        assertFalse(PrivacyAccessHelper.Companion.isAgreePrivacyAccess());
        assertTrue(PrivacyAccessApi.isGuest());
    }

    /** A guest sees the default splash and the consent dialog; declining counts down to the home once. */
    @Test
    public void declinedConsentShowsTheDefaultSplashAndCountsDownToTheHome() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = launch.get();
        // With no ad, the default picture shows and the ad's bottom bar is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_picture).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_bottom).getVisibility());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // no count down before an answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(PrivacyAccessHelper.Companion.isAgreePrivacyAccess());
        // After declining, four seconds start nothing and two more open the home, so the
        // count-down ends between four and six seconds after the answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(NewCarCategoryActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // A second read finds no further intent, so the home was started once.
        assertNull(shadowOf(app).getNextStartedActivity());
        // declining asks for no ad
        assertEquals("", PublicPreferencesUtils.getString("launch_pictrue", ""));
        launch.pause().stop().destroy();
    }

    /** Declined, then paused until the count down would end: the home opens on return, not never. */
    @Test
    public void declinedConsentPausedPastTheCountDownOpensTheHomeOnReturn() {
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        // Two seconds of the count-down pass before the pause; the six paused seconds would
        // outlast the rest of it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        launch.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Nothing starts while paused.
        assertNull(shadowOf(app).getNextStartedActivity());
        launch.resume();
        // After resume, two more seconds open the home, so a count-down that ran out during the
        // pause still leads to the home once the splash returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertNotNull("the splash stays after resume", home);
        assertEquals(NewCarCategoryActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(launch.get().isFinishing());
        launch.pause().stop().destroy();
    }

    /** Consent asks for the ad, which shows and is kept for the next start; "skip", or the next start's count down, opens the home once. */
    @Test
    public void consentLoadsTheAdForTheNextStartAndSkipOpensTheHomeOnce() throws Exception {
        try (AppServer server = new AppServer()) {
            // The reply's result field holds the ad JSON as a string, hence the quote around AD.
            server.answer("/api58/ad_v1/", "{\"status\":0,\"msg\":\"\",\"result\":" + org.json.JSONObject.quote(AD) + "}");
            ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
            // tv_ok gives consent, which ends guest mode at once, as the next two assertions show.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
            assertTrue(PrivacyAccessHelper.Companion.isAgreePrivacyAccess());
            assertFalse(PrivacyAccessApi.isGuest());

            RecordedRequest request = server.takeRequest("/api58/ad_v1/");
            // The ad request names its slot in the pName query parameter.
            assertEquals("cheapp_kaiping", request.getRequestUrl().queryParameter("pName"));
            // The ad reply is handled on another thread; the poll ends once the stored text equals
            // AD exactly.
            waitFor(() -> AD.equals(PublicPreferencesUtils.getString("launch_pictrue", "")));
            shadowOf(Looper.getMainLooper()).idle();
            // With an ad, the default picture is hidden and the bottom bar is shown.
            assertEquals(View.GONE, launch.get().findViewById(R.id.iv_picture).getVisibility());
            assertEquals(View.VISIBLE, launch.get().findViewById(R.id.view_bottom).getVisibility());

            // Skip starts the home at once.
            launch.get().findViewById(R.id.tv_jump).performClick();
            assertEquals(NewCarCategoryActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // Six more seconds add no second home intent, so after a skip the count-down does not
            // fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertNull(shadowOf(app).getNextStartedActivity());
            launch.pause().stop().destroy();

            // the next start shows the kept ad at once, with no dialog
            server.answer("/api58/ad_v1/", "{\"status\":0,\"msg\":\"\",\"result\":\"\"}");
            // Clears the recorded dialogs so the null check below sees only dialogs from the new
            // activity.
            ShadowDialog.reset();
            LaunchActivity next = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // Consent is already stored, so no dialog appears.
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(View.GONE, next.findViewById(R.id.iv_picture).getVisibility());
            assertEquals(View.VISIBLE, next.findViewById(R.id.view_bottom).getVisibility());
            // its count down opens the home once
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(NewCarCategoryActivity.class.getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, idling the main looper each round so
        // posted results are applied.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
