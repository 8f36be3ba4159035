package com.dortefen.android.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;

/** The bridge actions that read or set what the app and device know, answering the page's callback. */
@RunWith(RobolectricTestRunner.class)
public class PageInfoActionsTest {

    @Before
    public void setUp() {
        Host.prepare(RuntimeEnvironment.getApplication());
    }

    @Test
    public void clipboardStatusBarLoginUserAppAndLocationInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommonWebFragment page = Pages.open("https://m.carapp.example/info.html", "");

        Pages.call(page, "set_clipboard", "{\"data\":\"朗逸 2024款\"}");
        Pages.call(page, "get_clipboard", "{\"callback\":\"onClip\"}");
        assertEquals("javascript:onClip(\"朗逸 2024款\")", Pages.lastScript(page));

        Pages.call(page, "get_status_bar", "{\"callback\":\"onBar\"}");
        assertTrue(Pages.lastScript(page), Pages.lastScript(page).matches("javascript:onBar\\('\\{\"height\":\"\\d+\",\"heightpx\":\"\\d+\"\\}'\\)"));

        Pages.call(page, "set_status_bar", "{\"color\":\"#FF552E\",\"mode\":\"dark\"}");
        assertEquals(Color.parseColor("#FF552E"), page.getActivity().getWindow().getStatusBarColor());

        Pages.call(page, "is_login", "{\"callback\":\"onLogin\"}");
        assertEquals("javascript:onLogin(1)", Pages.lastScript(page));

        Pages.call(page, "get_user_info", "{\"callback\":\"onUser\"}");
        assertTrue(Pages.lastScript(page), Pages.lastScript(page).startsWith("javascript:onUser({")
                && Pages.lastScript(page).contains("\"os\":\"android\"") && Pages.lastScript(page).contains("\"cid\""));

        Pages.call(page, "get_app_type", "{\"callback\":\"onType\"}");
        assertEquals("javascript:onType('release')", Pages.lastScript(page));

        Pages.call(page, "hybrid_page_type", "{\"callback\":\"onPageType\"}");
        assertEquals("javascript:onPageType(\"common\")", Pages.lastScript(page));

        Pages.call(page, "get_performance_id", "{\"callback\":\"onPerf\"}");
        assertEquals("javascript:onPerf('')", Pages.lastScript(page));

        // without the location permission the page hears 1; with it, not 1
        Pages.call(page, "check_location_setting", "{\"callback\":\"onLoc\"}");
        assertEquals("javascript:onLoc(1)", Pages.lastScript(page));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Pages.call(page, "check_location_setting", "{\"callback\":\"onLoc\"}");
        assertNotEquals("javascript:onLoc(1)", Pages.lastScript(page));
    }
}
