/*
 * Runs the long-screenshot path end to end in Robolectric. A dealer client sends one message to
 * the logged-in buyer, the chat page opens from a router link, and the talk settings row titled
 * 截长屏 is clicked. That click starts two activities, which are popped and rebuilt as two
 * IMCaptureShareActivity instances: a capturing overlay showing capture_layout, and a result page
 * with int extra type 1 showing the captured bitmap. The result page's third share item is then
 * clicked with storage permission granted. Teardown closes both activities, logs the buyer out and
 * logs out the dealer client, all inside the AppServer block.
 */
package com.dortefen.imsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.component.listcomponent.screenshot.IMCaptureShareActivity;
import com.dortefen.imsg.chatbase.setting.TalkSettingsActivity;
import com.dortefen.imsg.common.IMChatCommonPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import host.Host;
import testutil.AppServer;
import testutil.IMSteps;

/** 截长屏 from the talk settings captures the chat and the share page saves the picture. */
@RunWith(RobolectricTestRunner.class)
public class CaptureShareTest {

    @Test
    public void longScreenshotOfTheChatIsShownAndSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer()) {
            // The dealer must be registered with IMServer before connect is called with the same
            // id, source 2 and a token-<id> token. The buyer 40001 then logs in through the app
            // server, so the dealer's message has someone to reach.
            IMServer.get().putUser("40002", 2, "dealer", "");
            WChatClient dealer = IMServer.get().connect(app, "40002", 2, "token-40002");
            IMSteps.login(server, "40001", "buyer");
            IMSteps.say(dealer, "40001", "here is the quote");

            // The chat parameters are URI-encoded so they travel as a single query value of the
            // chatDetail link that the router resolves into an intent.
            Intent intent = IMSteps.route(app, "wbmain://jump/core/chatDetail?params=" + Uri.encode(IMSteps.chatParams("40002", "dealer")));
            ActivityController<IMChatCommonPage> chat = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup();
            IMChatCommonPage page = chat.get();
            ListView messages = page.findViewById(R.id.im_chat_base_msg_list);
            // Exactly one row is expected, the message the dealer sent before the page was opened,
            // so the capture has content.
            assertTrue(IMSteps.waitFor(() -> IMSteps.shown(messages).size() == 1));

            // The title's more button leads to the talk settings, and IMSteps.started() supplies
            // the started intent from which the settings activity is built.
            page.findViewById(R.id.title_more_btn).performClick();
            ActivityController<TalkSettingsActivity> settings = Robolectric.buildActivity(TalkSettingsActivity.class,
                    IMSteps.started()).setup();
            RecyclerView rows = settings.get().findViewById(R.id.rv_talk_setting);
            // The search below only sees children that exist, so it first waits until the list has
            // at least one.
            assertTrue(IMSteps.waitFor(() -> rows.getChildCount() > 0));
            View capture = null;
            // Scans the bound children for the row whose tv_title reads 截长屏, and the last match
            // wins. If none matches, capture stays null and the click below throws a
            // NullPointerException.
            for (int i = 0; i < rows.getChildCount(); i++) {
                if ("截长屏".equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                    capture = rows.getChildAt(i);
                }
            }
            capture.performClick();

            // the capturing overlay opens, the chat list scrolls to its end, is captured and the
            // share page opens with the picture (the latest start comes first)
            assertTrue(IMSteps.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null
                    && shadowOf(page).peekNextStartedActivity().getIntExtra("type", -1) == 1));
            // getNextStartedActivity removes intents in the order they are read here, so the type
            // 1 result must be taken before the overlay. Swapping these two reads would build each
            // activity from the wrong intent.
            Intent result = shadowOf(page).getNextStartedActivity();
            Intent overlay = shadowOf(page).getNextStartedActivity();
            assertEquals(IMCaptureShareActivity.class.getName(), overlay.getComponent().getClassName());
            // The overlay intent is built into its own activity only to check that capture mode
            // shows capture_layout.
            IMCaptureShareActivity capturing = Robolectric.buildActivity(IMCaptureShareActivity.class, overlay).setup().get();
            assertEquals(View.VISIBLE, capturing.findViewById(R.id.capture_layout).getVisibility());

            IMCaptureShareActivity share = Robolectric.buildActivity(IMCaptureShareActivity.class, result).setup().get();
            assertEquals(View.VISIBLE, share.findViewById(R.id.capture_result_layout).getVisibility());
            // The picture is read back through the result ImageView's BitmapDrawable, and a
            // positive height shows that something was actually drawn into it.
            Bitmap shot = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_capture_result)).getDrawable()).getBitmap();
            assertNotNull(shot);
            assertTrue(shot.getHeight() > 0);
            // The third share item is shown, and the fourth is INVISIBLE rather than GONE, so it
            // still takes up its space in the layout.
            assertEquals(View.VISIBLE, share.findViewById(R.id.v_share_3).getVisibility());
            assertEquals(View.INVISIBLE, share.findViewById(R.id.v_share_4).getVisibility());

            // the third item saves the picture to the album
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            share.findViewById(R.id.v_share_3).performClick();
            // The permission is granted before the click. The test then waits for the latest toast
            // to read 保存成功 and expects the share page to finish itself.
            assertTrue(IMSteps.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(share.isFinishing());

            // The activities are torn down, settings first and then chat, before the buyer and
            // then the dealer client log out.
            settings.pause().stop().destroy();
            chat.pause().stop().destroy();
            IMSteps.logout();
            WChatClient.logoutBatch(Collections.singletonList(dealer));
        }
    }
}
