/*
 * Drives the test chat page under Robolectric: the jump route opens IMTestChatActivity with its
 * card-type list, and a click on the first type starts the same activity again, now as the field
 * editor. The first test checks that the editor's field rows write into each row's IMTestBean,
 * that an empty uid is refused with a toast, and that a logged-out send opens IMJumpMiddleActivity
 * with a protocol JSON before the editor finishes. The second test logs in against an AppServer
 * and sends to a registered user. It then follows the started intent into IMChatCommonPage, where
 * the card must be the last message and sent by the current user.
 */
package com.dortefen.imsg.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.gmacs.core.IMServer;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.UniversalCard2Message;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.jump.IMJumpMiddleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import testutil.AppServer;
import testutil.IMSteps;

/** The test chat page (/core/testChat): pick a card type, fill its fields, send it to a user in a chat. */
@RunWith(RobolectricTestRunner.class)
public class TestChatPageTest {

    @Test
    public void cardTypeIsPickedFilledAndSent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent open = IMSteps.route(app, "wbmain://jump/core/testChat");
        // The route has to resolve to IMTestChatActivity itself, because the type list and the
        // editor are the same activity opened with different extras.
        assertEquals(IMTestChatActivity.class.getName(), open.getComponent().getClassName());
        IMTestChatActivity types = Robolectric.buildActivity(IMTestChatActivity.class, open).setup().get();
        ListView typeList = types.findViewById(android.R.id.list);
        assertEquals("通用卡片(Universal_card2)", typeList.getAdapter().getItem(0).toString());

        // performItemClick needs a real row view, so the adapter builds row 0 with a null
        // convertView; position 0 is the universal card type checked just above.
        typeList.performItemClick(typeList.getAdapter().getView(0, null, typeList), 0, 0);
        // Robolectric records started intents instead of launching them, so the editor is built as
        // a second activity from this recorded intent.
        Intent edit = shadowOf(types).getNextStartedActivity();
        assertEquals(IMTestMsgFragment.TAG, edit.getStringExtra("tag"));
        assertEquals("universal_card2", edit.getStringExtra("type"));
        IMTestChatActivity editor = Robolectric.buildActivity(IMTestChatActivity.class, edit).setup().get();

        // one row per field of the card; what is typed goes into the message
        ListView fields = editor.findViewById(R.id.list_view);
        // The field names come from each row's IMTestBean type, in adapter order, so both the
        // first field and the presence of the picture field can be checked.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fields.getAdapter().getCount(); i++) {
            names.add(((IMTestBean) fields.getAdapter().getItem(i)).type);
        }
        assertEquals("card_title", names.get(0));
        assertTrue(names.contains("card_picture_url"));
        ((EditText) fields.getAdapter().getView(0, null, fields).findViewById(R.id.input)).setText("test card");
        assertEquals("test card", ((IMTestBean) fields.getAdapter().getItem(0)).content);

        // no user to send to: refused with its message
        EditText uid = editor.findViewById(R.id.uid_input);
        // The uid field starts filled in, so it is cleared here to reach the empty-uid check.
        assertEquals("44207164465680", uid.getText().toString());
        uid.setText("");
        editor.findViewById(R.id.send).performClick();
        assertEquals("uid或usersource不能为空", ShadowToast.getTextOfLatestToast());
        // A refused send leaves the editor open.
        assertFalse(editor.isFinishing());

        // a user, while logged out: the chat needs the login first, so the jump middle page opens
        uid.setText("41002");
        editor.findViewById(R.id.send).performClick();
        Intent middle = IMSteps.started();
        assertEquals(IMJumpMiddleActivity.class.getName(), middle.getComponent().getClassName());
        // The protocol carries the uid as a string and userSource as the number 2.
        assertEquals("{\"uid\":\"41002\",\"userSource\":2}", middle.getStringExtra("protocol"));
        // Advancing the main looper three seconds runs any posted work, including what finishes
        // the editor after the jump.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void loggedInTheChatOpensAndTheCardIsSentInIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer()) {
            // The recipient is registered on the IM server with user source 2 before the chat is
            // opened for it.
            IMServer.get().putUser("41004", 2, "dealer", "");
            IMSteps.login(server, "41003", "tester");
            // The editor is opened directly with the tag and type extras that the type list would
            // have put on its intent.
            Intent edit = new Intent(app, IMTestChatActivity.class).putExtra("tag", IMTestMsgFragment.TAG).putExtra("type", "universal_card2");
            IMTestChatActivity editor = Robolectric.buildActivity(IMTestChatActivity.class, edit).setup().get();
            ListView fields = editor.findViewById(R.id.list_view);
            ((EditText) fields.getAdapter().getView(0, null, fields).findViewById(R.id.input)).setText("test card");
            ((EditText) editor.findViewById(R.id.uid_input)).setText("41004");
            editor.findViewById(R.id.send).performClick();

            Intent open = IMSteps.started();
            assertEquals(IMChatCommonPage.class.getName(), open.getComponent().getClassName());
            ActivityController<IMChatCommonPage> chat = Robolectric.buildActivity(IMChatCommonPage.class, open).setup();
            ListView list = chat.get().findViewById(R.id.im_chat_base_msg_list);
            // The card reaches the chat list asynchronously, so waitFor polls until the last list
            // item is a UniversalCard2Message.
            assertTrue(IMSteps.waitFor(() -> IMSteps.last(list) instanceof UniversalCard2Message));
            // cardTitle holds the text typed into the first field, card_title, and was_me on the
            // next check marks the message as outgoing.
            assertEquals("test card", ((UniversalCard2Message) IMSteps.last(list)).cardTitle);
            assertTrue(IMSteps.last(list).was_me);
            assertTrue(editor.isFinishing());
            // The chat is torn down and the user logged out inside the try block, so this happens
            // before the AppServer is closed.
            chat.pause().stop().destroy();
            IMSteps.logout();
        }
    }
}
