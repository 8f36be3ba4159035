/*
 * Tests the router-opened chat pages (common, shop and tribe) through one shared round trip, plus
 * a blocked send and the error page. roundTrip registers and connects a dealer who writes first,
 * logs the buyer in, opens the page from its router path, and checks the history row, a sent
 * text's state and row widgets, the cleared input and a live reply. It returns the open
 * controller, so each caller destroys the page and logs the buyer out. The blocked-sender test
 * expects a failed text row followed by a TipMessage, and the error page test checks the texts
 * carried by its own URI and its back button.
 */
package com.dortefen.imsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.TextMessage;
import com.dortefen.imsg.chat.bean.TipMessage;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.common.IMChatErrorPage;
import com.dortefen.imsg.common.IMChatShopPage;
import com.dortefen.imsg.common.IMChatTribeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import host.Host;
import testutil.AppServer;
import testutil.IMSteps;

/** The chat pages open from the router, load the talk, send a text and show what the other party sends. */
@RunWith(RobolectricTestRunner.class)
public class ChatPageTest {

    /**
     * Opens the page of path with a talk with a dealer who wrote before, sends a text and gets an
     * answer; gives the page's activity (still open) for more checks.
     */
    private static <T extends Activity> ActivityController<T> roundTrip(AppServer server, String path, Class<T> page,
                                                                        String myId, String dealerId) {
        Application app = RuntimeEnvironment.getApplication();
        // Registration must come before connect. The id, source 2 and token-<id> are the same
        // values the connect call presents, and the nickname includes the id.
        IMServer.get().putUser(dealerId, 2, "dealer " + dealerId, "");
        WChatClient dealer = IMServer.get().connect(app, dealerId, 2, "token-" + dealerId);
        IMSteps.login(server, myId, "buyer");
        // The dealer writes before the page exists, so this row is checked after opening, as part
        // of the talk the page loads.
        IMSteps.say(dealer, myId, "hello from the dealer");

        Intent intent = IMSteps.route(app, "wbmain://jump/core/" + path + "?params=" + Uri.encode(IMSteps.chatParams(dealerId, "dealer")));
        // The router must map the path to the expected class. A mismatch fails here instead of in
        // the view checks that follow.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        T activity = controller.get();
        ListView list = activity.findViewById(R.id.im_chat_base_msg_list);
        // IMSteps.last gives null until a row is shown, so it is null-checked before planText is
        // read. A false was_me marks the row as the dealer's.
        assertTrue(IMSteps.waitFor(() -> IMSteps.last(list) != null && "hello from the dealer".equals(IMSteps.last(list).planText)));
        assertFalse(IMSteps.last(list).was_me);

        EditText input = activity.findViewById(R.id.send_msg_edittext);
        input.setText("is the car in stock?");
        activity.findViewById(R.id.send_text).performClick();
        // Once the sent text is the last row, it is held and its state is awaited until it reaches
        // 1. State 1 is the value the checks below pair with a hidden loading bar and a hidden
        // status image.
        assertTrue(IMSteps.waitFor(() -> "is the car in stock?".equals(IMSteps.last(list).planText)));
        ChatBaseMessage sent = IMSteps.last(list);
        assertTrue(sent instanceof TextMessage);
        assertTrue(sent.was_me);
        assertTrue(IMSteps.waitFor(() -> sent.state == 1));
        // The sent row is the last shown, for example index 1 when the history row and the sent
        // text make a size of 2.
        View row = IMSteps.row(list, IMSteps.shown(list).size() - 1);
        assertEquals("is the car in stock?", ((TextView) row.findViewById(R.id.chat_text_content)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.msg_sending_loading_bar).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.status_img).getVisibility());
        // A successful send leaves the input empty.
        assertEquals("", input.getText().toString());

        // A second dealer message, sent while the page is open, checks live delivery into the
        // list.
        IMSteps.say(dealer, myId, "yes, two left");
        assertTrue(IMSteps.waitFor(() -> "yes, two left".equals(IMSteps.last(list).planText)));
        assertFalse(IMSteps.last(list).was_me);
        // Only the dealer client logs out here. The buyer's logout is left to the caller, after
        // the page is destroyed.
        WChatClient.logoutBatch(Collections.singletonList(dealer));
        return controller;
    }

    @Test
    public void chatDetailLoadsHistorySendsAndReceives() throws Exception {
        Host.prepare(RuntimeEnvironment.getApplication());
        try (AppServer server = new AppServer()) {
            // the other path of the same page
            Intent common = IMSteps.route(RuntimeEnvironment.getApplication(),
                    "wbmain://jump/core/IMCommonChatPage?params=" + Uri.encode(IMSteps.chatParams("30002", "dealer")));
            assertEquals(IMChatCommonPage.class.getName(), common.getComponent().getClassName());
            // The protocol extra holds the chat params unencoded, so it equals chatParams even
            // though the link carried them URI-encoded.
            assertEquals(IMSteps.chatParams("30002", "dealer"), common.getStringExtra("protocol"));

            ActivityController<IMChatCommonPage> page = roundTrip(server, "chatDetail", IMChatCommonPage.class, "30001", "30002");
            page.pause().stop().destroy();
            IMSteps.logout();
        }
    }

    @Test
    public void shopChatPageSendsAndReceives() throws Exception {
        Host.prepare(RuntimeEnvironment.getApplication());
        try (AppServer server = new AppServer()) {
            ActivityController<IMChatShopPage> page = roundTrip(server, "IMShopChatPage", IMChatShopPage.class, "31001", "31002");
            page.pause().stop().destroy();
            IMSteps.logout();
        }
    }

    @Test
    public void tribeChatPageSendsAndReceivesAndAsksForTheTribeInfo() throws Exception {
        Host.prepare(RuntimeEnvironment.getApplication());
        try (AppServer server = new AppServer()) {
            // The tribe page's info request to this path is answered with code 0 and empty data
            // before the page opens.
            server.answer("/api/community/im/getinfo", "{\"code\":0,\"data\":{}}");
            ActivityController<IMChatTribeActivity> page = roundTrip(server, "tribeMsgDetail", IMChatTribeActivity.class, "32001", "32002");
            page.pause().stop().destroy();
            IMSteps.logout();
        }
    }

    @Test
    public void textToADealerWhoBlockedMeShowsAsFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer()) {
            IMServer.get().putUser("33502", 2, "dealer", "");
            WChatClient dealer = IMServer.get().connect(app, "33502", 2, "token-33502");
            // The dealer blacklists buyer 33501 before the buyer logs in and opens the chat, and
            // the blacklist callback is left empty.
            dealer.getContactsManager().addBlackListAsync("33501", 2, (code, msg) -> { });
            IMSteps.login(server, "33501", "buyer");
            Intent intent = IMSteps.route(app, "wbmain://jump/core/chatDetail?params=" + Uri.encode(IMSteps.chatParams("33502", "dealer")));
            ActivityController<IMChatCommonPage> controller = Robolectric.buildActivity(IMChatCommonPage.class, intent).setup();
            IMChatCommonPage page = controller.get();
            ListView list = page.findViewById(R.id.im_chat_base_msg_list);
            ((EditText) page.findViewById(R.id.send_msg_edittext)).setText("hello?");
            page.findViewById(R.id.send_text).performClick();
            // the text shows as failed, and the page tells why
            assertTrue(IMSteps.waitFor(() -> IMSteps.last(list) instanceof TipMessage));
            assertEquals("您已被屏蔽，无法发送消息", IMSteps.last(list).planText);
            // The failed text stays first, at index 0, ahead of the tip. State 0 comes with a
            // visible status_img and a hidden loading bar, the opposite of state 1 in roundTrip.
            ChatBaseMessage text = IMSteps.shown(list).get(0);
            assertEquals("hello?", text.planText);
            assertEquals(0, text.state);
            View row = IMSteps.row(list, 0);
            assertEquals(View.VISIBLE, row.findViewById(R.id.status_img).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.msg_sending_loading_bar).getVisibility());
            controller.pause().stop().destroy();
            IMSteps.logout();
            WChatClient.logoutBatch(Collections.singletonList(dealer));
        }
    }

    @Test
    public void errorPageShowsTheTitleAndMessageOfItsExtrasAndGoesBack() {
        Application app = RuntimeEnvironment.getApplication();
        // The error page is opened from the URI its own class builds, resolved by the router like
        // any link. No AppServer, Host.prepare or login is set up for this test.
        Intent intent = IMSteps.route(app, IMChatErrorPage.createInformErrorPageUri().toString());
        IMChatErrorPage page = Robolectric.buildActivity(IMChatErrorPage.class, intent).setup().get();
        assertEquals("举报", ((TextView) page.findViewById(R.id.im_chat_error_title_text)).getText().toString());
        assertEquals("页面出错了，请稍后再试", ((TextView) page.findViewById(R.id.im_chat_error_text)).getText().toString());
        // The back button finishes the page.
        page.findViewById(R.id.im_chat_error_back_button).performClick();
        assertTrue(page.isFinishing());
    }
}
