package com.dortefen.android.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import host.Host;

/** The bridge actions about other apps (is installed, open, install) and the vibrator. */
@RunWith(RobolectricTestRunner.class)
public class AppActionsTest {

    @Before
    public void setUp() {
        Host.prepare(RuntimeEnvironment.getApplication());
    }

    @Test
    public void otherAppsAreCheckedOpenedAndDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommonWebFragment page = Pages.open("https://m.carapp.example/apps.html", "");

        Pages.call(page, "is_install_app", "{\"package\":\"com.tencent.mm\",\"callback\":\"onInstalled\"}");
        assertEquals("javascript:onInstalled(1)", Pages.lastScript(page));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        Pages.call(page, "is_install_app", "{\"package\":\"com.tencent.mm\",\"callback\":\"onInstalled\"}");
        assertEquals("javascript:onInstalled(0)", Pages.lastScript(page));

        // open_app: an app that takes the scheme is started; none: the page's user is told
        Pages.call(page, "open_app", "{\"urlschema\":\"carshop://detail?id=1\"}");
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        ResolveInfo shop = new ResolveInfo();
        shop.activityInfo = new ActivityInfo();
        shop.activityInfo.packageName = "com.example.carshop";
        shop.activityInfo.name = "com.example.carshop.Detail";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("carshop://detail?id=1")), shop);
        Pages.call(page, "open_app", "{\"urlschema\":\"carshop://detail?id=1\"}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("carshop://detail?id=1"), opened.getData());

        // install_app: a download page is handed to the browser when there is room for it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Environment.getExternalStorageDirectory().mkdirs();
        Pages.call(page, "install_app", "{\"url\":\"https://dl.carapp.example/shop.apk\",\"type\":\"web\"}");
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://dl.carapp.example/shop.apk", download.getDataString());
    }

    @Test
    public void vibrateWithThePermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.VIBRATE);
        CommonWebFragment page = Pages.open("https://m.carapp.example/game.html", "");
        Pages.call(page, "vibrate", "{\"time\":300}");
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }
}
