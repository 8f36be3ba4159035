/*
 * Opens a buyer's chat with a dealer, follows the chat page's more button to the talk settings
 * page, and checks the top, blacklist and remark rows against the IM client's talk state, the
 * toasts and the remark page. The helpers send raw touch events and find settings rows by their
 * title text among the RecyclerView's current children. They also fetch a talk from the
 * recent-talk manager by polling its async callback.
 */
package com.dortefen.imsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.setting.TalkSettingReMarkActivity;
import com.dortefen.imsg.chatbase.setting.TalkSettingsActivity;
import com.dortefen.imsg.common.IMChatCommonPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.Host;
import testutil.AppServer;
import testutil.IMSteps;

/** The talk settings page (/core/imTalkSetting) opened from the chat page's more button. */
@RunWith(RobolectricTestRunner.class)
public class TalkSettingsTest {

    /** A tap on a switch: down and up on the same spot. */
    private static void tap(View view) {
        // Down and up share one down time and the point (1,1), with the up 50 ms later, so the
        // view's own touch handling sees a short tap rather than a performClick call.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static View rowOf(RecyclerView list, String title) {
        // Only rows the RecyclerView currently has as children are searched, and each is expected
        // to hold an R.id.tv_title text view; null comes back when no title matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return out;
    }

    private static Talk talk(WChatClient client, String otherId) {
        // The one-slot array lets the callback lambda store its result; if the wait ends before
        // the callback delivers a talk, null is returned.
        final Talk[] found = new Talk[1];
        client.getRecentTalkManager().getTalkByIdAsync(otherId, 2, (code, msg, talk) -> found[0] = talk);
        IMSteps.waitFor(() -> found[0] != null);
        return found[0];
    }

    @Test
    public void topBlacklistAndRemarkAreSetFromTheSettingsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer()) {
            IMServer.get().putUser("38002", 2, "dealer", "");
            WChatClient dealer = IMServer.get().connect(app, "38002", 2, "token-38002");
            WChatClient me = IMSteps.login(server, "38001", "buyer");
            // Sent before the chat opens, so the chat starts with exactly one message.
            IMSteps.say(dealer, "38001", "welcome");

            Intent intent = IMSteps.route(app, "wbmain://jump/core/chatDetail?params=" + Uri.encode(IMSteps.chatParams("38002", "dealer")));
            ActivityController<IMChatCommonPage> chat = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup();
            IMChatCommonPage page = chat.get();
            ListView messages = page.findViewById(R.id.im_chat_base_msg_list);
            assertTrue(IMSteps.waitFor(() -> IMSteps.shown(messages).size() == 1));

            page.findViewById(R.id.title_more_btn).performClick();
            // Robolectric only records started activities, so the settings page is built by hand
            // from the recorded intent.
            Intent open = IMSteps.started();
            assertEquals(TalkSettingsActivity.class.getName(), open.getComponent().getClassName());
            TalkSettingsActivity settings = Robolectric.buildActivity(TalkSettingsActivity.class, open).setup().get();
            RecyclerView list = settings.findViewById(R.id.rv_talk_setting);
            // Rows are bound asynchronously, so titles are read only once at least one child
            // exists.
            assertTrue(IMSteps.waitFor(() -> list.getChildCount() > 0));
            List<String> titles = titles(list);
            // The titles list is the failure message, so a missing row shows which rows were
            // present.
            assertTrue(titles.toString(), titles.containsAll(java.util.Arrays.asList("置顶聊天", "加入黑名单", "设置备注", "投诉建议")));

            // top
            assertFalse(talk(me, "38002").isStickPost());
            tap(rowOf(list, "置顶聊天").findViewById(R.id.tv_value));
            // talk() queries the recent-talk manager afresh on each poll, so the stick flag set by
            // the tap is seen once it is stored.
            assertTrue(IMSteps.waitFor(() -> talk(me, "38002").isStickPost()));

            // blacklist: the dealer's messages no longer reach the chat
            tap(rowOf(list, "加入黑名单").findViewById(R.id.tv_value));
            assertTrue(IMSteps.waitFor(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast())));
            IMSteps.say(dealer, "38001", "are you there?");
            // The wait's result is not asserted: it only gives a second message time to arrive,
            // and the next line requires that none did.
            IMSteps.waitFor(() -> IMSteps.shown(messages).size() > 1);
            assertEquals(1, IMSteps.shown(messages).size());
            // A second tap on the same switch undoes the blacklist, which is confirmed by a
            // different toast.
            tap(rowOf(list, "加入黑名单").findViewById(R.id.tv_value));
            assertTrue(IMSteps.waitFor(() -> "已取消拉黑".equals(ShadowToast.getTextOfLatestToast())));

            // remark: the remark page takes the name, the settings row shows it
            rowOf(list, "设置备注").performClick();
            Intent remarkIntent = shadowOf(page).getNextStartedActivity();
            assertEquals(TalkSettingReMarkActivity.class.getName(), remarkIntent.getComponent().getClassName());
            TalkSettingReMarkActivity remark = Robolectric.buildActivity(TalkSettingReMarkActivity.class, remarkIntent).setup().get();
            View ok = remark.findViewById(R.id.btn_ok);
            ((EditText) remark.findViewById(R.id.et_remark)).setText("Mr. Wang, 4S shop");
            assertTrue(ok.isEnabled());
            // OK finishes the remark page; the settings row shows the new remark only once the
            // update reaches it, hence the polled check.
            ok.performClick();
            assertTrue(remark.isFinishing());
            assertTrue(IMSteps.waitFor(() -> "Mr. Wang, 4S shop".equals(
                    ((TextView) rowOf(list, "设置备注").findViewById(R.id.tv_value)).getText().toString())));

            chat.pause().stop().destroy();
            IMSteps.logout();
            WChatClient.logoutBatch(Collections.singletonList(dealer));
        }
    }
}
