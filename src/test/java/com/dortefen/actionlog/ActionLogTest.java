/*
 * Robolectric tests that follow records from the writing calls to their destinations.
 * ActionLogUtils writes go to a batch POST on a local AppServer, and EventTracking writes go to
 * lines in ActionLogStore. Each test first binds the log service to the test application through
 * ActionLogs.bindService. The second test polls the store under a 10-second deadline, so a lost
 * write fails an assertion instead of hanging.
 */
package com.dortefen.actionlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.actionlog.service.ActionLogStore;
import com.dortefen.actionlog.utils.ActionLogSetting;
import com.dortefen.event.client.EventTracking;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.HashMap;

import okhttp3.mockwebserver.RecordedRequest;
import testutil.ActionLogs;
import testutil.AppServer;

/**
 * The action log as CarClientApplication initialises it: ActionLogUtils writes go through the log
 * service into the store, which reports them in batches through the app's INetWork.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionLogTest {

    @Test
    public void writtenActionsAreStoredAndReportedInABatchThroughTheAppNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActionLogs.bindService(app);
        try (AppServer server = new AppServer()) {
            // The answer is registered before any write, so the batch posted after the writes
            // finds it.
            server.answer("actionlog.example/log", "{\"status\":0}");
            // Writes twenty entries, line0 to line19. The search below finds line0 in whatever
            // batch arrives, so the test does not fix how many entries a batch holds.
            for (int i = 0; i < 20; i++) {
                ActionLogUtils.writeActionLog(app, "detail", "call", "4,398038", "line" + i);
            }
            RecordedRequest report = server.takeRequest("/log");
            assertNotNull(report);
            assertEquals("POST", report.getMethod());
            // The body is URL-encoded form data; decoding it lets the checks match plain text such
            // as productid=.
            String form = URLDecoder.decode(report.getBody().readUtf8(), "UTF-8");
            assertTrue(form, form.contains("productid=" + ActionLogSetting.getProductId()));
            // Takes the text after "logs=" (5 characters) and cuts it at the next &. For
            // "productid=7&logs=[...]&x=1" this gives "[...]".
            JSONArray logs = new JSONArray(form.substring(form.indexOf("logs=") + 5).replaceFirst("&.*$", ""));
            JSONObject first = null;
            for (int i = 0; i < logs.length() && first == null; i++) {
                JSONObject log = logs.getJSONObject(i);
                // The surrounding quotes match only the exact string value line0 inside the
                // trackurl JSON text.
                if (log.optString("actionlog_trackurl").contains("\"line0\"")) {
                    first = log;
                }
            }
            assertNotNull(form, first);
            assertEquals("detail", first.getString("actionlog_pagetype"));
            // trackurl holds the action as nested JSON text, so it is parsed a second time.
            JSONObject action = new JSONObject(first.getString("actionlog_trackurl"));
            assertEquals("call", action.getString("actiontype"));
            assertEquals("4,398038", action.getString("cate"));
        }
    }

    @Test
    public void trackedEventIsStoredWithItsIdsAndData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActionLogs.bindService(app);
        HashMap<String, Object> data = new HashMap<>();
        data.put("line_id", "42");
        EventTracking.INSTANCE.write(app, "call_click", "series_detail", "bottom_bar", "4,398038", data);

        JSONObject event = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (event == null && System.currentTimeMillis() < deadline) {
            // Work posted to the main looper runs only when the looper is idled, so each round
            // idles it before reading the store.
            shadowOf(Looper.getMainLooper()).idle();
            // Each stored line is a JSON object; the test's event sits under its "event" key.
            for (String line : ActionLogStore.getInstance(app).readLines()) {
                JSONObject stored = new JSONObject(line).optJSONObject("event");
                if (stored != null && "call_click".equals(stored.optString("event_id"))) {
                    event = stored;
                }
            }
            // The 10 ms pause lets other threads progress between polls until the deadline passes.
            Thread.sleep(10);
        }
        assertNotNull(event);
        assertEquals("series_detail", event.getString("page_id"));
        assertEquals("bottom_bar", event.getString("module_id"));
        JSONObject props = event.getJSONObject("event_props");
        assertEquals("4,398038", props.getString("cate"));
        // The data map arrives nested under event_props.json, two levels down.
        assertEquals("42", props.getJSONObject("json").getString("line_id"));
    }
}
