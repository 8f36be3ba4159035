/*
 * Checks that the buyer's recent-talk model follows incoming messages and that reading a talk
 * clears its unread count. Two dealer clients send to a logged-in buyer through the local IM
 * server, and the test reads the model through sessions(). It then opens the Audi talk from a deep
 * link and, while that page stays open, checks the counts, the order of the talks and the chat
 * title's unread badge.
 */
package com.dortefen.imsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.dortefen.im.R;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.logic.convert.TalkConvert;
import com.dortefen.imsg.logic.internal.IMTalkHandle;
import com.dortefen.imsg.msgcenter.bean.MessageBean;
import com.dortefen.wchat.logic.talk.vm.TalkVM;
import com.dortefen.wchat.logic.talk.vm.TalkWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;
import testutil.AppServer;
import testutil.IMSteps;

/** The recent talks (the session list model) follow the messages; unread counts go up and are cleared by reading. */
@RunWith(RobolectricTestRunner.class)
public class SessionListTest {

    /** The session list as the message center shows it: title, last message, unread count. */
    private static List<String> sessions(TalkVM vm) {
        // Renders each wrapper as "title: last message (unread)" through the same conversion the
        // message center uses and keeps the model's order, so the equality asserts check the
        // ordering as well as the counts; e.g. BMW's single message gives "BMW dealer: X3 offer
        // (1)".
        List<String> out = new ArrayList<>();
        for (TalkWrapper wrapper : vm.getTalkWrappers()) {
            MessageBean.Message m = TalkConvert.convertTalk2Message(wrapper.getTalk());
            out.add(m.title + ": " + m.content + " (" + m.unreadmsgcount + ")");
        }
        return out;
    }

    @Test
    public void sessionsFollowTheMessagesAndReadingClearsTheirUnreadCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer()) {
            IMServer.get().putUser("39002", 2, "Audi dealer", "");
            IMServer.get().putUser("39003", 2, "BMW dealer", "");
            WChatClient audi = IMServer.get().connect(app, "39002", 2, "token-39002");
            WChatClient bmw = IMServer.get().connect(app, "39003", 2, "token-39003");
            WChatClient me = IMSteps.login(server, "39001", "buyer");
            // Taken after login, for the list talk type; every later wait polls this same model.
            TalkVM vm = TalkVM.getTalkVM(me, IMTalkHandle.MSG_TALK_TYPE_LIST);

            IMSteps.say(audi, "39001", "A4 in stock");
            IMSteps.say(audi, "39001", "come this weekend");
            IMSteps.say(bmw, "39001", "X3 offer");
            // Delivery is asynchronous, so the total is polled: two Audi messages plus one BMW
            // message make 3.
            assertTrue(IMSteps.waitFor(() -> vm.getUnreadCount() == 3));
            // BMW sent last, so its talk comes first, and Audi carries its 2 unread messages.
            assertEquals(Arrays.asList("BMW dealer: X3 offer (1)", "Audi dealer: come this weekend (2)"), sessions(vm));

            // reading the Audi talk clears its count; the title shows what is left unread elsewhere
            Intent intent = IMSteps.route(app, "wbmain://jump/core/chatDetail?params=" + Uri.encode(IMSteps.chatParams("39002", "Audi dealer")));
            ActivityController<IMChatCommonPage> chat = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup();
            ListView list = chat.get().findViewById(R.id.im_chat_base_msg_list);
            assertTrue(IMSteps.waitFor(() -> IMSteps.shown(list).size() == 2));
            // Opening the Audi talk reads its 2 messages, which leaves BMW's 1 of the original 3.
            assertTrue(IMSteps.waitFor(() -> vm.getUnreadCount() == 1));
            assertEquals(Arrays.asList("BMW dealer: X3 offer (1)", "Audi dealer: come this weekend (0)"), sessions(vm));
            TextView unread = chat.get().findViewById(R.id.title_unread_tv);
            assertTrue(IMSteps.waitFor(() -> unread.getVisibility() == View.VISIBLE && "1".equals(unread.getText().toString())));

            // what the open talk receives is read at once; the talk moves up
            IMSteps.say(audi, "39001", "price is 300k");
            assertTrue(IMSteps.waitFor(() -> IMSteps.shown(list).size() == 3));
            // A message arriving in the open talk is read at once, so Audi moves to index 0 with
            // count 0 and the total stays at BMW's 1.
            assertTrue(IMSteps.waitFor(() -> sessions(vm).get(0).equals("Audi dealer: price is 300k (0)")));
            assertEquals(1, vm.getUnreadCount());

            // The chat page is torn down before the buyer logs out.
            chat.pause().stop().destroy();
            IMSteps.logout();
            WChatClient.logoutBatch(Arrays.asList(audi, bmw));
        }
    }
}
