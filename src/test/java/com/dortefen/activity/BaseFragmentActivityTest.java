/*
 * Prepares the host, builds ImageDirsActivity through Robolectric and checks its title text. It
 * then waits for the loading layout to leave VISIBLE and expects GONE. Finally it clicks the right
 * title button and expects the page to be finishing with RESULT_CANCELED.
 */
package com.dortefen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dortefen.baseui.R;
import com.dortefen.imsg.picture.album.ImageDirsActivity;
import com.dortefen.views.NativeLoadingLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import host.Host;

/**
 * A page built on BaseFragmentActivity (the album folders of the IM picture picker): its title bar
 * through TitlebarHolder, its loading view while the folders load, and leaving it with cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFragmentActivityTest {

    @Test
    public void pageLoadsBehindItsLoadingViewAndCancelLeavesIt() throws Exception {
        Host.prepare(RuntimeEnvironment.getApplication());

        // setup() drives the activity through create, start and resume, so its views exist for the
        // lookups below.
        ImageDirsActivity page = Robolectric.buildActivity(ImageDirsActivity.class).setup().get();
        assertEquals("相册", ((TextView) page.findViewById(R.id.title)).getText().toString());
        NativeLoadingLayout loading = page.findViewById(com.dortefen.im.R.id.loadingLayout);
        // Polls for at most 10 seconds: each round idles the main looper so posted work runs, then
        // sleeps 10 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (loading.getVisibility() == View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, loading.getVisibility());

        TextView cancel = page.findViewById(R.id.title_right_btn);
        assertEquals("取消", cancel.getText().toString());
        // performClick runs the click listener directly, so the finishing state can be checked
        // without idling.
        cancel.performClick();
        ShadowActivity shadow = shadowOf(page);
        assertTrue(page.isFinishing());
        // Cancelling must both finish the page and set RESULT_CANCELED as its result code.
        assertEquals(Activity.RESULT_CANCELED, shadow.getResultCode());
    }
}
