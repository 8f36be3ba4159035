/*
 * Checks what `PlatFormServiceRegistry` hands out in the Robolectric application. The getters must
 * return the app's own implementations, and the location and login utilities must read their
 * values through them. The jump service must start `NewCarSeriesDetailActivity` for a protocol.
 * The action log service must store what `NewCarActionLogUtils` writes. Two loops idle the main
 * looper and poll every 10 ms, for up to 10 seconds each, because the start and the stored line
 * can come after the call returns.
 */
package com.dortefen.platformservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dortefen.actionlog.service.ActionLogStore;
import com.dortefen.newcar.base.login.LoginPreferenceUtils;
import com.dortefen.newcar.base.utils.LocationPreferenceUtils;
import com.dortefen.newcar.base.utils.NewCarActionLogUtils;
import com.dortefen.newcar.embedder.AppInfoServiceImpl;
import com.dortefen.newcar.embedder.CityInfoServiceImpl;
import com.dortefen.newcar.embedder.JumpServiceImpl;
import com.dortefen.newcar.embedder.LoginInfoServiceImpl;
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import testutil.ActionLogs;

/**
 * The services CarClientApplication registers, handed out by the registry to their callers.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatFormServiceRegistryTest {

    @Test
    public void registryHandsOutTheAppServicesToTheirCallers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(PlatFormServiceRegistry.getAppInfoService() instanceof AppInfoServiceImpl);
        assertTrue(PlatFormServiceRegistry.getAppLoginInfoService() instanceof LoginInfoServiceImpl);
        assertTrue(PlatFormServiceRegistry.getCityInfoService() instanceof CityInfoServiceImpl);
        assertNotNull(PlatFormServiceRegistry.getILoggerService());
        // `assertSame` shows that two calls to the action log getter return one instance.
        assertSame(PlatFormServiceRegistry.getIActionLogService(), PlatFormServiceRegistry.getIActionLogService());

        // city and login info reach the app's utilities through the registry
        assertEquals("0", LocationPreferenceUtils.INSTANCE.getCityId());
        assertEquals("bj", LocationPreferenceUtils.INSTANCE.getCityDir());
        assertFalse(LoginPreferenceUtils.INSTANCE.isLogin());

        // the jump service routes a protocol to its page
        IJumpService jump = PlatFormServiceRegistry.getIJumpService();
        assertTrue(jump instanceof JumpServiceImpl);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The params are empty JSON, so only the route path decides which page starts.
        jump.jump(host, Uri.parse("wbmain://jump/newcar/newcarseriesdetail?params={}"));
        Intent started = null;
        // Idling the main looper runs any posted start; the loop stops at the first Intent found
        // or at the deadline.
        long deadline = System.currentTimeMillis() + 10000;
        while (started == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(host).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(started);
        assertEquals(NewCarSeriesDetailActivity.class.getName(), started.getComponent().getClassName());

        // the action log service stores what the app's log utility writes
        ActionLogs.bindService(app);
        HashMap<String, Object> params = new HashMap<>();
        params.put("from_code", "registry");
        // The page type "registrytest" is the marker used to find the stored line among the
        // others.
        NewCarActionLogUtils.writeActionLog(app, "registrytest", "show", "4,398038", params);
        String stored = null;
        deadline = System.currentTimeMillis() + 10000;
        while (stored == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // Every stored line is scanned on each pass, and the last one holding the marker is
            // kept.
            for (String line : ActionLogStore.getInstance(app).readLines()) {
                stored = line.contains("\"actionlog_pagetype\":\"registrytest\"") ? line : stored;
            }
            Thread.sleep(10);
        }
        assertNotNull(stored);
        // the log's json parameters are written as the JSON they hold
        JSONObject operate = new JSONObject(new JSONObject(stored).getString("actionlog_operate"));
        assertEquals("registry", operate.getJSONObject("json").getString("from_code"));
    }
}
