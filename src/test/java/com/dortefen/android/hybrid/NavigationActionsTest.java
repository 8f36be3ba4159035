/*
 * Checks how bridge actions take over the activity's back press and how finish, reload and retry
 * act on the page. The back test registers holders one after another, device_event,
 * intercept_back, then a left button callback, pressing back after each and asserting which
 * callback the page got and that the activity stays open; goback at the end finishes it. The
 * second test watches WEB_PAGE_FINISH through Hybrid.observe and reads reload and load calls from
 * the WebView's shadow.
 */
package com.dortefen.android.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import testutil.WebPages;

/** The bridge actions that steer the page: back handling, finish, reload and retry. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActionsTest {

    @Before
    public void setUp() {
        Host.prepare(RuntimeEnvironment.getApplication());
    }

    @Test
    public void backIsHandedToThePageUntilItLetsGo() throws Exception {
        CommonWebFragment page = WebPages.open("https://m.carapp.example/form.html", "");

        // A device_event of type goback names onDeviceBack; the back press then runs it with no
        // argument instead of closing.
        WebPages.call(page, "device_event", "{\"type\":\"goback\",\"callback\":\"onDeviceBack\"}");
        page.getActivity().onBackPressed();
        assertEquals("javascript:onDeviceBack()", WebPages.lastScript(page));
        assertFalse(page.getActivity().isFinishing());

        WebPages.call(page, "intercept_back", "{\"callback\":\"onIntercept\"}");
        page.getActivity().onBackPressed();
        assertEquals("javascript:onIntercept()", WebPages.lastScript(page));
        assertFalse(page.getActivity().isFinishing());

        // a left button with a callback takes the back (and drops the device event's)
        WebPages.call(page, "set_left_btn", "{\"back\":{\"status\":\"show\",\"callback\":\"onBack\"}}");
        page.getActivity().onBackPressed();
        // The left button's callback gets the string 'deviceBack' as its argument when the back
        // key, not the button, fires it.
        assertEquals("javascript:onBack('deviceBack')", WebPages.lastScript(page));
        assertFalse(page.getActivity().isFinishing());
        // Showing the button again with no callback leaves nothing holding the back, so goback
        // below can finish the activity.
        WebPages.call(page, "set_left_btn", "{\"back\":{\"status\":\"show\"}}");

        // goback: nothing holds the back any more
        WebPages.call(page, "goback", "{}");
        assertTrue(page.getActivity().isFinishing());
    }

    @Test
    public void pageFinishReloadAndRetry() throws Exception {
        CommonWebFragment page = WebPages.open("https://m.carapp.example/list.html", "");
        List<Bundle> finished = new ArrayList<>();
        Hybrid.observe(page.getActivity(), Hybrid.Event.WEB_PAGE_FINISH, finished::add);

        WebPages.call(page, "page_finish", "{}");
        // page_finish fires WEB_PAGE_FINISH once, seen through the observer added above.
        assertEquals(1, finished.size());

        WebPages.call(page, "reload", "{}");
        assertEquals(1, shadowOf(WebPages.web(page)).getReloadInvocations());

        WebPages.call(page, "retry", "{\"url\":\"https://m.carapp.example/list2.html\"}");
        // retry loads the url given in its params, which becomes the WebView's last loaded url.
        assertEquals("https://m.carapp.example/list2.html", shadowOf(WebPages.web(page)).getLastLoadedUrl());
    }
}
