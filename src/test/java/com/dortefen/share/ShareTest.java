/*
 * Runs the share flow end to end under Robolectric. A throwaway screen calls ShareUtils.share, and
 * ShareMainActivity is built from the intent that call recorded. A label is then tapped in the
 * latest dialog. Each outcome is read from the latest toast and from results, which the receiver
 * fills, in arrival order, with the EXTRA_RESULT of every local ACTION_SHARE_RESULT broadcast.
 * setUp registers the receiver and keeps the settings the app's start installed; tearDown
 * unregisters it and restores those settings, because the test replaces them on the shared
 * initializer.
 */
package com.dortefen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortefen.newcar.base.hybrid.INetWorkImpl;
import com.dortefen.newcar.share.NewCarShareSettings;
import com.dortefen.newcar.share.NewCarShareStorage;
import com.dortefen.share.activity.ShareMainActivity;
import com.dortefen.share.api.IShareSettings;
import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.share.utils.ShareUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Grows across every panel opened in a test, so assertions either read only the newest entry
     * or clear the list first.
     */
    private final List<String> results = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            results.add(intent.getStringExtra(ShareUtils.EXTRA_RESULT));
        }
    };
    private Application app;
    private IShareSettings appSettings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before the settings are read, so appSettings holds whatever the app's start
        // installed on the initializer.
        Host.prepare(app);
        appSettings = WubaShareInitializer.instance().getShareSettings();
        // Registered before any share runs, so no result broadcast is missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(ShareUtils.ACTION_SHARE_RESULT));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        // Without this, the anonymous settings installed by the test would stay on the shared
        // initializer for later tests.
        WubaShareInitializer.instance().setShareSettings(appSettings);
    }

    @Test
    public void sharesToWeChatQqAndWeiboAndReportsTheResult() {
        // the app's start set sharing up with its storage (which carries the panel's content), settings and network
        assertTrue(WubaShareInitializer.instance().getShareStorage() instanceof NewCarShareStorage);
        assertTrue(appSettings instanceof NewCarShareSettings);
        assertTrue(WubaShareInitializer.instance().getNetWork() instanceof INetWorkImpl);

        // with the app's keys; WeChat is not on this device
        ShareMainActivity panel = openPanel();
        tap(panel, "微信好友");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // The list starts empty in each test, so this proves exactly one failure report, "0", and
        // no second one.
        assertEquals(List.of("0"), results);
        assertTrue(panel.isFinishing());

        // the share apps are installed and the build carries their keys
        install("com.tencent.mobileqq");
        install("com.sina.weibo");
        // Only the three keys are overridden; every other setting still comes from
        // NewCarShareSettings.
        WubaShareInitializer.instance().setShareSettings(new NewCarShareSettings() {
            @Override
            public String getQQApiKey() {
                return "1101234567";
            }

            @Override
            public String getSinaAppKey() {
                return "2045436852";
            }

            @Override
            public String getSinaRedirectUrl() {
                return "https://api.weibo.com/oauth2/default.html";
            }
        });

        panel = openPanel();
        tap(panel, "QQ好友");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Earlier entries remain in the list, so only the newest one is compared with the success
        // value "1".
        assertEquals("1", results.get(results.size() - 1));
        assertTrue(panel.isFinishing());

        // QQ refuses a share without a page: one failure is reported
        results.clear();
        panel = openPanel(null);
        tap(panel, "QQ好友");
        assertEquals(List.of("0"), results);
        assertTrue(panel.isFinishing());

        panel = openPanel();
        tap(panel, "新浪微博");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", results.get(results.size() - 1));
        assertTrue(panel.isFinishing());

        // closing the panel without a choice is a cancel
        panel = openPanel();
        // Cancelling the dialog without tapping a label must report "2" and still finish the
        // panel.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals("2", results.get(results.size() - 1));
        assertTrue(panel.isFinishing());
    }

    /** What a screen does to share a page: ShareUtils.share, then the panel it starts. */
    private ShareMainActivity openPanel() {
        return openPanel("https://m.carapp.example/series/1.html");
    }

    /**
     * Asks for all three targets through setShareto. ShareUtils.share does not open the panel
     * itself; it starts it through an intent, and the shadow of the screen records that intent.
     * The panel is then built and set up from it. The final idle runs the main-looper work posted
     * during setup, so the dialog exists before tap looks for it.
     */
    private ShareMainActivity openPanel(String url) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ShareInfoBean bean = new ShareInfoBean();
        bean.setShareto("WEIXIN,QQ,SINA");
        bean.setTitle("2024款朗逸报价");
        bean.setContent("最低9.99万起");
        bean.setUrl(url);
        ShareUtils.share(screen, bean);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        ShareMainActivity panel = Robolectric.buildActivity(ShareMainActivity.class, intent).setup().get();
        idle();
        return panel;
    }

    /**
     * Registers the package with the shadow package manager, so an installed-app check by package
     * name finds it.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 10351;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Searches the most recently shown dialog rather than the activity's own views. The idle
     * afterwards lets the posted result broadcast, toast and finish run before the caller asserts.
     */
    private static void tap(Activity panel, String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), label).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first and returns the first match in child order, or null when nothing
     * matches. contentEquals compares any CharSequence, so styled text still matches a plain
     * String.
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
}
