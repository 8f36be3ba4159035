/*
 * Robolectric tests for the car detail, article and video screens. The detail and article tests
 * each start a local AppServer that answers /api58/mediadetail/ with canned JSON, route to the
 * screen, and build the activity from the recorded intent. Because the screens load in the
 * background, each test polls with until before it asserts. try-with-resources closes the server
 * after each test. The video screen test skips the server and router and builds its intent
 * directly from bundle extras.
 */
package com.dortefen.newcar.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Steps.startedActivity;
import static testutil.Steps.tap;
import static testutil.Steps.texts;
import static testutil.Steps.until;
import static testutil.Requests.next;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortefen.android.hybrid.CommonWebFragment;
import com.dortefen.newcar.base.BaseConfig;
import com.dortefen.newcar.commonlib.R;
import com.dortefen.newcar.commonlib.bean.NewCarDetailVideoModel;
import com.dortefen.newcar.detail.act.NewCarArticleActivity;
import com.dortefen.newcar.detail.act.NewCarDetailActivity;
import com.dortefen.newcar.detail.act.NewCarVideoActivity;
import com.dortefen.wbrouter.core.WBRouter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import host.Host;
import testutil.AppServer;

/** Car detail (video), article and the video screen on the answers their requests get. */
@RunWith(RobolectricTestRunner.class)
public class CarDetailTest {
    /**
     * A successful detail answer with two video sources: high quality is listed first and standard
     * quality second. The tests expect standard quality to be chosen even so.
     */
    static final String DETAIL = """
        {"status":0,"result":{"infoId":"77","wbInfoId":"9077","lineId":"100","infoUrl":"https://m.example/article/77",
          "title":"Cruiser X road test","pic":"https://img.example/c.png","likeNum":"3","cmtNum":"2","type":2,
          "videoSrc":[{"type":"高清","src":"https://v.example/77-hd.mp4"},{"type":"标清","src":"https://v.example/77-sd.mp4"}]}}
        """;

    static String uri(String page) {
        return "wbmain://jump/newcar/" + page + "?params=" + Uri.encode("{\"params\":{\"infoId\":\"77\",\"type\":2}}");
    }

    @Test
    public void carDetailPlaysStandardQualityShowsTheArticleAndBackLeavesFullScreenFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer().answer("/api58/mediadetail/", DETAIL)) {
            WBRouter.navigation(app, uri("newcardetail"));
            Intent intent = startedActivity(app);
            NewCarDetailActivity activity = Robolectric.buildActivity(NewCarDetailActivity.class, intent).setup().get();
            TextView source = activity.findViewById(R.id.tv_change_source);
            // Polls until the source label shows standard quality, which happens only after the
            // detail answer has been applied.
            until(() -> "标清".contentEquals(source.getText()));
            // The infoId from the route reaches the request as its infoId query parameter.
            assertEquals("77", next(server, "/api58/mediadetail/").getRequestUrl().queryParameter("infoId"));
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_new_car_detail) instanceof CommonWebFragment);

            // the player's full-screen button; back first leaves full screen, then closes the page
            View video = activity.findViewById(R.id.wvv_new_car_detail);
            // The player's rotate button enters full screen, which hides the back icon as
            // INVISIBLE rather than GONE.
            video.findViewById(R.id.video_bottom_rotate_ibtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFullScreen());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_detail_back).getVisibility());
            // The first back press only leaves full screen. The activity keeps running and the
            // back icon reappears.
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(activity.isFinishing());
            assertFalse(activity.isFullScreen());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_detail_back).getVisibility());
            // Only the back icon, pressed outside full screen, finishes the page.
            activity.findViewById(R.id.iv_detail_back).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void articleShowsItsWebContent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // a title that quotes a name
        String detail = DETAIL.replace("Cruiser X road test", "Cruiser \\\"X\\\" road test");
        try (AppServer server = new AppServer().answer("/api58/mediadetail/", detail)) {
            WBRouter.navigation(app, uri("newcararticle"));
            Intent intent = startedActivity(app);
            assertEquals(NewCarArticleActivity.class.getName(), intent.getComponent().getClassName());
            NewCarArticleActivity activity = Robolectric.buildActivity(NewCarArticleActivity.class, intent).setup().get();
            until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_new_car_article) instanceof CommonWebFragment);
            CommonWebFragment web = (CommonWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_new_car_article);
            // The fragment's "protocol" argument is a JSON string that holds both infoUrl and
            // title.
            assertTrue(web.getArguments().getString("protocol").contains("https://m.example/article/77"));
            assertFalse(activity.isFinishing());
            assertEquals("Cruiser \"X\" road test", new JSONObject(web.getArguments().getString("protocol")).getString("title"));
            // this build is the independent app, which has no comment bar
            assertEquals(View.GONE, activity.findViewById(R.id.ll_article_bottom).getVisibility());
        }
    }

    /** Inside the host app the article has a comment bar: a keyboard opened for the page hides it, and each close brings it back. */
    @Test
    public void commentBarComesBackEachTimeTheKeyboardCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // isIndependent is a static flag. Setting it to false switches to the host-app layout with
        // the comment bar, and finally restores true, which the other tests in this file rely on.
        BaseConfig.isIndependent = false;
        try (AppServer server = new AppServer().answer("/api58/mediadetail/", DETAIL)) {
            WBRouter.navigation(app, uri("newcararticle"));
            NewCarArticleActivity activity = Robolectric.buildActivity(NewCarArticleActivity.class, startedActivity(app)).setup().get();
            until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_new_car_article) instanceof CommonWebFragment);
            View bar = activity.findViewById(R.id.ll_article_bottom);
            View content = activity.findViewById(android.R.id.content);
            // The visible frame is read once before the loop and serves as the full window height.
            Display display = activity.getWindowManager().getDefaultDisplay();
            Rect frame = new Rect();
            content.getWindowVisibleDisplayFrame(frame);
            // Two rounds check that the bar returns on every close, not only the first.
            for (int i = 0; i < 2; i++) {
                // the keyboard covers the lower half of the window, then closes
                shadowOf(display).setHeight(frame.bottom / 2);
                content.getViewTreeObserver().dispatchOnGlobalLayout();
                assertEquals(View.GONE, bar.getVisibility());
                shadowOf(display).setHeight(frame.bottom);
                content.getViewTreeObserver().dispatchOnGlobalLayout();
                assertEquals(View.VISIBLE, bar.getVisibility());
            }
        } finally {
            BaseConfig.isIndependent = true;
        }
    }

    @Test
    public void refusedDetailShowsItsMessageAndRetryLoadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // A status of 1 with a message is a refused answer. Its message appears as a toast, the
        // error layout shows the generic server text, and no web fragment is added.
        try (AppServer server = new AppServer().answer("/api58/mediadetail/", "{\"status\":1,\"msg\":\"内容已下线\"}")) {
            WBRouter.navigation(app, uri("newcararticle"));
            Intent intent = startedActivity(app);
            NewCarArticleActivity activity = Robolectric.buildActivity(NewCarArticleActivity.class, intent).setup().get();
            View root = activity.getWindow().getDecorView();
            until(() -> "内容已下线".equals(ShadowToast.getTextOfLatestToast()));
            until(() -> texts(root).contains("服务器异常，请稍后再试"));
            assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fl_new_car_article));

            // Replaces the answer for the same path, so that the retry button's request succeeds.
            server.answer("/api58/mediadetail/", DETAIL);
            root.findViewById(R.id.error_btn).performClick();
            until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_new_car_article) instanceof CommonWebFragment);
            // After a successful retry the error text disappears.
            assertFalse(texts(root).contains("服务器异常，请稍后再试"));
        }
    }

    @Test
    public void videoScreenPlaysStandardQualityAndSwitchesToAnother() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // Two sources in the same order as DETAIL, high quality first.
        ArrayList<NewCarDetailVideoModel> sources = new ArrayList<>();
        sources.add(new NewCarDetailVideoModel("高清", "https://v.example/77-hd.mp4", false));
        sources.add(new NewCarDetailVideoModel("标清", "https://v.example/77-sd.mp4", false));
        // built as the series page's praise and value cards open it
        Bundle bundle = new Bundle();
        bundle.putString("cover", "https://img.example/c.png");
        bundle.putSerializable("source", sources);
        // The intent names the activity class as a string and carries the cover and the source
        // list as extras.
        Intent intent = new Intent().setClassName(app, "com.dortefen.newcar.detail.act.NewCarVideoActivity").putExtras(bundle);
        NewCarVideoActivity activity = Robolectric.buildActivity(NewCarVideoActivity.class, intent).setup().get();
        TextView source = activity.findViewById(R.id.tv_change_source);
        // Without any detail request, the screen still starts on standard quality.
        assertEquals("标清", source.getText().toString());

        // Clicking the label opens the source popup. Tapping high quality closes the popup and
        // updates the label.
        source.performClick();
        PopupWindow popup = activity.getPopupWindow();
        assertTrue(popup.isShowing());
        tap(popup.getContentView(), "高清");
        assertFalse(popup.isShowing());
        assertEquals("高清", source.getText().toString());

        // The close icon finishes the screen.
        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
