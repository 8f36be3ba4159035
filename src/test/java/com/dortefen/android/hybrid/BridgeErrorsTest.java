package com.dortefen.android.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import testutil.WebPages;

/** What the bridge does with calls it can't serve: unknown actions, bad JSON, missing values. */
@RunWith(RobolectricTestRunner.class)
public class BridgeErrorsTest {

    @Before
    public void setUp() {
        Host.prepare(RuntimeEnvironment.getApplication());
    }

    @Test
    public void unknownActionBadJsonAndMissingValuesTakeTheErrorPath() throws Exception {
        CommonWebFragment page = WebPages.open("https://m.carapp.example/err.html", "");
        List<Bundle> calls = new ArrayList<>();
        Hybrid.observe(page.getActivity(), Hybrid.Event.WEB_ACTION_CALL, calls::add);
        String before = WebPages.lastScript(page);

        // an action nobody serves is heard, and left alone
        WebPages.call(page, "fly_to_moon", "{\"speed\":1}");
        assertEquals("fly_to_moon", calls.get(calls.size() - 1).getString("action"));
        assertEquals(before, WebPages.lastScript(page));

        // params that are no JSON: the page's error callback hears it
        WebPages.call(page, "toast", "{msg:");
        String script = WebPages.lastScript(page);
        assertTrue(script, script.startsWith("javascript:onErr && onErr('https://m.carapp.example/err.html', 'toast', 'action params format error"));

        // a required value missing: the parser refuses it, no toast shows
        WebPages.call(page, "toast", "{}");
        script = WebPages.lastScript(page);
        assertTrue(script, script.contains("'toast', '【toast】 action protocol parser err"));
        assertNull(ShadowToast.getLatestToast());
    }
}
