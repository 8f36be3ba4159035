/*
 * Checks that the title bar bridge actions change the views of the page's title bar holder. Each
 * action is called in turn and the matching view read back: center title, left back button, the
 * right button layout, bottom progress bar and subtitle, the whole bar's visibility, and the
 * children of the WebView's parent for the loading bar.
 */
package com.dortefen.android.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.external.ICompatTitleBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import host.Host;
import testutil.WebPages;

/** The bridge actions that change the page's title bar and loading bar. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarActionsTest {

    @Before
    public void setUp() {
        Host.prepare(RuntimeEnvironment.getApplication());
    }

    @Test
    public void titleButtonsPanelProgressAndLoadingBar() throws Exception {
        CommonWebFragment page = WebPages.open("https://m.carapp.example/a.html", "首页");
        ICompatTitleBarView titleBar = page.getTitlebarHolder();

        WebPages.call(page, "set_title", "{\"title\":\"车型对比\"}");
        assertEquals("车型对比", titleBar.getCenterTitleTextView().getText().toString());

        WebPages.call(page, "set_left_btn", "{\"back\":{\"status\":\"hide\"}}");
        assertEquals(View.GONE, titleBar.getLeftBackBtn().getVisibility());

        // one text button on the right; its tap calls the page back with key and index
        WebPages.call(page, "extend_btn", "{\"type\":\"vertical\",\"callback\":\"onBtn\",\"config\":[{\"txt\":\"分享\",\"key\":\"share\"}]}");
        // The holder is an interface, so it is cast to View to look up the right-hand layout by
        // id.
        ViewGroup right = ((View) titleBar).findViewById(R.id.hybrid_title_right_layout);
        assertEquals(1, right.getChildCount());
        View button = right.getChildAt(0);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String script = WebPages.lastScript(page);
        // The tap posts to the main looper; after idling, the script holds the button's key and
        // its index in config, both as quoted strings.
        assertTrue(script, script.contains("onBtn('share', '0')"));

        WebPages.call(page, "publish_input_progress", "{\"progress\":40,\"subTitle\":\"已填写40%\"}");
        assertEquals(40, titleBar.getBottomProgressBar().getProgress());
        assertEquals("已填写40%", titleBar.getCenterSubTitleView().getText().toString());

        // Even with duration "0" the hide runs through posted work, so idleFor one second lets it
        // finish before visibility is read.
        WebPages.call(page, "toggle_title_panel", "{\"cmd\":\"hide\",\"duration\":\"0\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(View.VISIBLE, ((View) titleBar).getVisibility());

        // The loading bar is added to and removed from the WebView's parent, so that parent's
        // child count shows it.
        ViewGroup content = (ViewGroup) page.getWebView().getSweetWebView().getParent();
        int before = content.getChildCount();
        WebPages.call(page, "loadingbar", "{\"type\":\"1\",\"cmd\":\"show\"}");
        assertEquals(before + 1, content.getChildCount());
        WebPages.call(page, "loadingbar", "{\"type\":\"1\",\"cmd\":\"hide\"}");
        assertEquals(before, content.getChildCount());
    }
}
