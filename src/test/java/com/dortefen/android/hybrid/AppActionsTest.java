/*
 * Robolectric tests of web bridge actions. Each test opens a page in CommonWebFragment through
 * WebPages and calls an action by name with JSON parameters. The effects are checked through the
 * last callback script, started activities and services, toasts, dialogs and the shadow vibrator.
 * setUp prepares the host before every test.
 */
package com.dortefen.android.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.service.DownLoadAPKService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import testutil.AppServer;
import testutil.WebPages;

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
        CommonWebFragment page = WebPages.open("https://m.carapp.example/apps.html", "");

        // Before the package is installed the callback gets 1, and after installation it gets 0,
        // so in this bridge 0 means installed.
        WebPages.call(page, "is_install_app", "{\"package\":\"com.tencent.mm\",\"callback\":\"onInstalled\"}");
        assertEquals("javascript:onInstalled(1)", WebPages.lastScript(page));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Adding the package to the shadow package manager makes later lookups of that name find
        // it.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        WebPages.call(page, "is_install_app", "{\"package\":\"com.tencent.mm\",\"callback\":\"onInstalled\"}");
        assertEquals("javascript:onInstalled(0)", WebPages.lastScript(page));

        // open_app: an app that takes the scheme is started; none: the page's user is told
        WebPages.call(page, "open_app", "{\"urlschema\":\"carshop://detail?id=1\"}");
        // With no activity handling the scheme, a toast is shown and nothing is started.
        assertNotNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        ResolveInfo shop = new ResolveInfo();
        shop.activityInfo = new ActivityInfo();
        shop.activityInfo.packageName = "com.example.carshop";
        shop.activityInfo.name = "com.example.carshop.Detail";
        // Registers a handler for exactly this VIEW intent, so the second open_app call can start
        // it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("carshop://detail?id=1")), shop);
        WebPages.call(page, "open_app", "{\"urlschema\":\"carshop://detail?id=1\"}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("carshop://detail?id=1"), opened.getData());

        // install_app: a download page is handed to the browser when there is room for it
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage with registered block counts gives install_app space to check before it
        // hands the url to the browser.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Environment.getExternalStorageDirectory().mkdirs();
        WebPages.call(page, "install_app", "{\"url\":\"https://dl.carapp.example/shop.apk\",\"type\":\"web\"}");
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://dl.carapp.example/shop.apk", download.getDataString());

        // a native install: asked first, then downloaded by the app's service and handed to the installer
        try (AppServer server = new AppServer()) {
            // The apk path is answered before install_app is called, because the download happens
            // only when the service runs.
            server.answer("/pkg/shop.apk", "PK-apk-bytes");
            String apk = "https://dl.carapp.example/pkg/shop.apk";
            WebPages.call(page, "install_app", "{\"url\":\"" + apk + "\",\"type\":\"native\"}");
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask.isShowing());
            // Confirming the dialog starts the download service rather than downloading in place.
            findText(ask.getWindow().getDecorView(), "下载").performClick();
            Intent service = shadowOf(app).getNextStartedService();
            assertEquals(DownLoadAPKService.class.getName(), service.getComponent().getClassName());
            // handleIntent runs the service's work on the test thread, so the request and the
            // installer intent exist by the next line.
            Robolectric.buildIntentService(DownLoadAPKService.class, service).create().handleIntent();
            assertNotNull(server.takeRequest("/pkg/shop.apk"));
            Intent install = shadowOf(app).getNextStartedActivity();
            // The installer is opened with the Android package archive MIME type.
            assertEquals("application/vnd.android.package-archive", install.getType());
        }
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals the given text, or
     * null. contentEquals also matches styled CharSequence text.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void vibrateWithThePermission() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the page is opened and the action called.
        shadowOf(app).grantPermissions(Manifest.permission.VIBRATE);
        CommonWebFragment page = WebPages.open("https://m.carapp.example/game.html", "");
        WebPages.call(page, "vibrate", "{\"time\":300}");
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The time parameter of 300 becomes the vibration length in milliseconds.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }
}
