/*
 * Checks message types in both directions. In the first test a connected dealer client sends JSON
 * payloads decoded by ChannelMsgParser. The buyer's chat page must show each one as the expected
 * bean class, and the visible texts of its row, collected depth-first by texts, must contain an
 * expected fragment. A card without its title and an unknown type fall back to a TipMessage with
 * the not-supported text. The second test sends an image, a voice file and a location through the
 * page's IMMsgOperator and reads the decoded contents from the dealer's receive listener. The
 * third checks that a bangbang_text row joins its XML text and link parts.
 */
package com.dortefen.imsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.ChannelMsgParser;
import com.common.gmacs.msg.data.IMAudioMsg;
import com.common.gmacs.msg.data.IMImageMsg;
import com.common.gmacs.msg.data.IMLocationMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.AudioMessage;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.ImageMessage;
import com.dortefen.imsg.chat.bean.LocationMessage;
import com.dortefen.imsg.chat.bean.ServiceCommonCardMessage;
import com.dortefen.imsg.chat.bean.TextMessage;
import com.dortefen.imsg.chat.bean.TipMessage;
import com.dortefen.imsg.chat.bean.UniversalCard1Message;
import com.dortefen.imsg.chat.bean.UniversalCard2Message;
import com.dortefen.imsg.chat.bean.UniversalCard3Message;
import com.dortefen.imsg.chat.bean.UniversalCard4Message;
import com.dortefen.imsg.chat.bean.UniversalCard5Message;
import com.dortefen.imsg.chat.bean.UniversalCard6Message;
import com.dortefen.imsg.chat.bean.VideoMessage;
import com.dortefen.imsg.chatbase.msg.IMMsgOperator;
import com.dortefen.imsg.common.IMChatCommonPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.Host;
import testutil.AppServer;
import testutil.IMSteps;

/** Each message type is encoded by its sender, decoded by the receiver and shown by its list component. */
@RunWith(RobolectricTestRunner.class)
public class MessageTypesTest {

    /**
     * The fallback text expected on the two rows whose content cannot be shown, the untitled card
     * and the unknown type.
     */
    private static final String NOT_SUPPORTED = "当前版本暂不支持查看此消息";

    /** The other party sends content that the app's parser makes from its JSON. */
    private static void send(WChatClient from, String toId, String json) throws Exception {
        // The JSON is decoded into message content before sending, and the receiver is toId with
        // source 2. The leading 1, the empty string and the two nulls are passed as they stand.
        from.getMessageManager().sendIMMsg(1, ChannelMsgParser.getInstance().decode(new JSONObject(json)), "",
                new Message.MessageUserInfo(toId, 2), null, null);
    }

    /** The visible texts of a row, in order. */
    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // Walks the tree depth-first in child order. A view that is not VISIBLE yields the empty
        // string, children included. For example, a row with a visible title "card one" followed
        // by content "one content" gives "[card one][one content]".
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A TextView's own text comes before any children, and empty text adds nothing, so a row
        // of images alone gives "".
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append('[').append(((TextView) v).getText()).append(']');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static ActivityController<IMChatCommonPage> openChat(Application app, String partnerId) {
        Intent intent = IMSteps.route(app, "wbmain://jump/core/chatDetail?params=" + Uri.encode(IMSteps.chatParams(partnerId, "dealer")));
        return Robolectric.buildActivity(IMChatCommonPage.class, intent).setup();
    }

    @Test
    public void receivedTypesAreDecodedAndShownAndBadContentFallsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer()) {
            IMServer.get().putUser("33002", 2, "dealer", "");
            WChatClient dealer = IMServer.get().connect(app, "33002", 2, "token-33002");
            IMSteps.login(server, "33001", "buyer");
            // The payloads are listed in the order the rows are expected. types and rowTexts below
            // are indexed in parallel with them, 15 entries each.
            String[] msgs = {
                    "{\"show_type\":\"text\",\"msg\":\"plain words\"}",
                    "{\"show_type\":\"image\",\"url\":\"https://pic.example/car.jpg\",\"width\":200,\"height\":100}",
                    "{\"show_type\":\"audio\",\"url\":\"https://pic.example/a.amr\",\"duration\":7}",
                    "{\"show_type\":\"location\",\"longitude\":116.4,\"latitude\":39.9,\"address\":\"the showroom\"}",
                    "{\"show_type\":\"video\",\"url\":\"https://pic.example/v.mp4\",\"thumbnail_url\":\"https://pic.example/v.jpg\",\"thumbnail_width\":160,\"thumbnail_height\":90,\"duration\":12}",
                    "{\"show_type\":\"tip\",\"text\":\"the dealer is busy\"}",
                    "{\"show_type\":\"universal_card1\",\"card_title\":\"card one\",\"card_content\":\"one content\"}",
                    "{\"show_type\":\"universal_card2\",\"card_title\":\"card two\",\"card_content\":\"two content\",\"card_picture_url\":\"https://pic.example/2.jpg\"}",
                    "{\"show_type\":\"universal_card3\",\"card_title\":\"card three\",\"card_content\":\"three content\",\"card_picture_url\":\"https://pic.example/3.jpg\",\"card_picture_w\":300,\"card_picture_h\":150}",
                    "{\"show_type\":\"universal_card4\",\"card_title\":\"card four\",\"card_picture_url\":\"https://pic.example/4.jpg\",\"card_content_items\":[{\"card_sub_title\":\"sub four\",\"card_sub_picture_url\":\"https://pic.example/4s.jpg\"}]}",
                    "{\"show_type\":\"universal_card5\",\"card_list_url\":\"https://m.example/list\",\"card_content_items\":[{\"card_sub_title\":\"sub five\",\"card_sub_content\":\"five content\",\"card_sub_picture_url\":\"https://pic.example/5.jpg\",\"card_labels\":[\"new\"]}]}",
                    "{\"show_type\":\"universal_card6\",\"card_title\":\"card six\",\"card_content\":\"six content\",\"card_picture_url\":\"https://pic.example/6.jpg\"}",
                    // bad content: a card without its title, a type this version does not know
                    "{\"show_type\":\"universal_card1\",\"card_content\":\"no title\"}",
                    "{\"show_type\":\"future_card\",\"anything\":1}",
                    // a service card without label rows ("content"); its sending encoding carries only the type
                    "{\"show_type\":\"ServiceTemplate_card1\"}",
            };
            // All 15 are sent before the chat opens, and the page must then show them all.
            for (String m : msgs) {
                send(dealer, "33001", m);
            }

            ActivityController<IMChatCommonPage> controller = openChat(app, "33002");
            ListView list = controller.get().findViewById(R.id.im_chat_base_msg_list);
            // Waiting for the full count keeps the index-based checks from running on a partly
            // filled list.
            assertTrue(IMSteps.waitFor(() -> IMSteps.shown(list).size() == msgs.length));
            List<ChatBaseMessage> shown = IMSteps.shown(list);
            Class<?>[] types = {TextMessage.class, ImageMessage.class, AudioMessage.class, LocationMessage.class,
                    VideoMessage.class, TipMessage.class, UniversalCard1Message.class, UniversalCard2Message.class,
                    UniversalCard3Message.class, UniversalCard4Message.class, UniversalCard5Message.class,
                    UniversalCard6Message.class, TipMessage.class, TipMessage.class, ServiceCommonCardMessage.class};
            // Each entry only has to be contained in the row's texts, and the empty entries of the
            // image and service-card rows always match. For example, audio with duration 7 shows
            // "[7秒]" and video with duration 12 shows "[0:12]".
            String[] rowTexts = {"[plain words]", "", "[7秒]", "[the showroom]", "[0:12]", "[the dealer is busy]",
                    "[card one][one content]", "[card two][two content]", "[card three][three content]",
                    "[card four][sub four]", "[sub five][new][five content]", "[card six][six content]",
                    "[" + NOT_SUPPORTED + "]", "[" + NOT_SUPPORTED + "]", ""};
            for (int i = 0; i < msgs.length; i++) {
                // The payload is the assertion message, so a failure names the entry that
                // mismatched.
                assertEquals(msgs[i], types[i], shown.get(i).getClass());
                assertFalse(shown.get(i).was_me);
                assertTrue(msgs[i] + " shows " + texts(IMSteps.row(list, i)),
                        texts(IMSteps.row(list, i)).contains(rowTexts[i]));
            }
            assertEquals("https://pic.example/car.jpg", ((ImageMessage) shown.get(1)).mUrl);
            assertEquals(200, ((ImageMessage) shown.get(1)).mWidth);
            // Decoded fields are also checked on the beans directly, with 1e-9 as the tolerance
            // for the double coordinate.
            assertEquals(39.9, ((LocationMessage) shown.get(3)).latitude, 1e-9);
            assertEquals("https://pic.example/v.mp4", ((VideoMessage) shown.get(4)).url);
            // Index 13 is the unknown future_card type, whose bean is flagged as not supported.
            assertFalse(shown.get(13).isSupport);
            // the service card is shown as a card, without label rows
            ViewGroup labels = IMSteps.row(list, 14).findViewById(R.id.card_content_layout);
            assertEquals(0, labels.getChildCount());

            controller.pause().stop().destroy();
            IMSteps.logout();
            WChatClient.logoutBatch(Collections.singletonList(dealer));
        }
    }

    @Test
    public void sentImageAudioAndLocationReachTheOtherPartyDecoded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer()) {
            IMServer.get().putUser("34002", 2, "dealer", "");
            WChatClient dealer = IMServer.get().connect(app, "34002", 2, "token-34002");
            // A CopyOnWriteArrayList lets the listener add each delivered batch while waitFor
            // reads the size and the test reads items.
            List<Message> received = new CopyOnWriteArrayList<>();
            dealer.getMessageManager().regReceiveMsgListener(received::addAll);
            IMSteps.login(server, "34001", "buyer");

            ActivityController<IMChatCommonPage> controller = openChat(app, "34002");
            ListView list = controller.get().findViewById(R.id.im_chat_base_msg_list);
            // The open page's base component supplies the operator that sends into this talk.
            IMMsgOperator operator = controller.get().getBaseComponent().getMsgOperator();

            // The image is a real 40 by 20 PNG. The voice file is 64 zero bytes, and only the
            // duration passed with it, 5, is checked on arrival.
            File picture = new File(app.getCacheDir(), "car.png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            File voice = new File(app.getCacheDir(), "voice.amr");
            try (FileOutputStream out = new FileOutputStream(voice)) {
                out.write(new byte[64]);
            }
            // as the album, the recorder and the map page hand them on (false: not held back)
            assertFalse(operator.sendImageMsg(picture.getAbsolutePath(), false));
            assertTrue(IMSteps.waitFor(() -> received.size() == 1));
            assertFalse(operator.sendVoiceMsg(voice.getAbsolutePath(), 5, "34002", 2, "", ""));
            assertTrue(IMSteps.waitFor(() -> received.size() == 2));
            assertFalse(operator.sendLocationMsg(121.5, 31.2, "the dealer's shop", "34002", 2, "", ""));
            assertTrue(IMSteps.waitFor(() -> received.size() == 3));

            IMImageMsg image = (IMImageMsg) received.get(0).getMsgContent();
            // The received URL only has to end with the local file's name.
            assertTrue(image.mUrl, image.mUrl.endsWith("car.png"));
            IMAudioMsg audio = (IMAudioMsg) received.get(1).getMsgContent();
            assertEquals(5, audio.mDuration);
            IMLocationMsg location = (IMLocationMsg) received.get(2).getMsgContent();
            assertEquals("the dealer's shop", location.mAddress);
            assertEquals(121.5, location.mLongitude, 1e-9);
            // the page shows the three as sent
            assertTrue(IMSteps.waitFor(() -> IMSteps.shown(list).size() == 3 && IMSteps.last(list).state == 1));
            assertTrue(IMSteps.shown(list).get(0) instanceof ImageMessage);
            assertTrue(IMSteps.shown(list).get(1) instanceof AudioMessage);
            assertTrue(IMSteps.last(list) instanceof LocationMessage);

            controller.pause().stop().destroy();
            IMSteps.logout();
            WChatClient.logoutBatch(Collections.singletonList(dealer));
        }
    }

    @Test
    public void bangBangTextShowsItsTextWhenOtherAttributesComeFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer()) {
            IMServer.get().putUser("45002", 2, "dealer", "");
            WChatClient dealer = IMServer.get().connect(app, "45002", 2, "token-45002");
            IMSteps.login(server, "45001", "buyer");
            // In both XML elements the id attribute comes before the content attribute (c, href).
            // The text part ends with a space, and the row must join both parts into one bracketed
            // text.
            send(dealer, "45001", "{\"show_type\":\"bangbang_text\",\"xml_data\":"
                    + "\"<msg><text id='1' c='See the car at '/><url id='2' href='m.example/car'/></msg>\"}");

            ActivityController<IMChatCommonPage> controller = openChat(app, "45002");
            ListView list = controller.get().findViewById(R.id.im_chat_base_msg_list);
            // Only the one bangbang_text row is expected before its texts are read.
            assertTrue(IMSteps.waitFor(() -> IMSteps.shown(list).size() == 1));
            assertTrue(texts(IMSteps.row(list, 0)), texts(IMSteps.row(list, 0)).contains("[See the car at m.example/car]"));

            controller.pause().stop().destroy();
            IMSteps.logout();
            WChatClient.logoutBatch(Collections.singletonList(dealer));
        }
    }
}
