/*
 * Calls the bridge actions that read or set app and device state on one page, checking each answer
 * script in turn. Some checks hang on earlier calls: get_clipboard is read before and after
 * set_clipboard, and check_location_setting runs before and after the coarse location permission
 * is granted, so the order of calls matters.
 */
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
import testutil.WebPages;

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
        CommonWebFragment page = WebPages.open("https://m.carapp.example/info.html", "");

        WebPages.call(page, "get_clipboard", "{\"callback\":\"onClip\"}"); // nothing copied yet
        // With nothing copied the answer is an empty double-quoted string, not a missing argument.
        assertEquals("javascript:onClip(\"\")", WebPages.lastScript(page));
        WebPages.call(page, "set_clipboard", "{\"data\":\"朗逸 2024款\"}");
        WebPages.call(page, "get_clipboard", "{\"callback\":\"onClip\"}");
        assertEquals("javascript:onClip(\"朗逸 2024款\")", WebPages.lastScript(page));

        WebPages.call(page, "get_status_bar", "{\"callback\":\"onBar\"}");
        // Both values come as digit strings inside a JSON object, which is itself wrapped in
        // single quotes as one argument.
        assertTrue(WebPages.lastScript(page), WebPages.lastScript(page).matches("javascript:onBar\\('\\{\"height\":\"\\d+\",\"heightpx\":\"\\d+\"\\}'\\)"));

        WebPages.call(page, "set_status_bar", "{\"color\":\"#FF552E\",\"mode\":\"dark\"}");
        // The color string is applied to the window's status bar color, compared here as the
        // parsed int.
        assertEquals(Color.parseColor("#FF552E"), page.getActivity().getWindow().getStatusBarColor());

        WebPages.call(page, "is_login", "{\"callback\":\"onLogin\"}");
        // With the host as prepared, is_login answers 1.
        assertEquals("javascript:onLogin(1)", WebPages.lastScript(page));

        WebPages.call(page, "get_user_info", "{\"callback\":\"onUser\"}");
        // Only the opening, the os value and the presence of a cid key are pinned; the other
        // fields may vary.
        assertTrue(WebPages.lastScript(page), WebPages.lastScript(page).startsWith("javascript:onUser({")
                && WebPages.lastScript(page).contains("\"os\":\"android\"") && WebPages.lastScript(page).contains("\"cid\""));

        WebPages.call(page, "get_app_type", "{\"callback\":\"onType\"}");
        assertEquals("javascript:onType('release')", WebPages.lastScript(page));

        WebPages.call(page, "hybrid_page_type", "{\"callback\":\"onPageType\"}");
        assertEquals("javascript:onPageType(\"common\")", WebPages.lastScript(page));

        WebPages.call(page, "get_performance_id", "{\"callback\":\"onPerf\"}");
        // An empty id still calls back, with an empty single-quoted string.
        assertEquals("javascript:onPerf('')", WebPages.lastScript(page));

        // without the location permission the page hears 1; with it, not 1
        WebPages.call(page, "check_location_setting", "{\"callback\":\"onLoc\"}");
        assertEquals("javascript:onLoc(1)", WebPages.lastScript(page));
        // Only the coarse permission is granted, and that alone changes the answer away from 1.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WebPages.call(page, "check_location_setting", "{\"callback\":\"onLoc\"}");
        assertNotEquals("javascript:onLoc(1)", WebPages.lastScript(page));
    }
}
