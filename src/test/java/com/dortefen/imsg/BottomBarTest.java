/*
 * Tests the chat page's bottom bar on a live IM session. openChat prepares the host, registers and
 * connects a dealer client whose received messages collect in received, logs the buyer in, and
 * builds the chat page from a chatDetail link. close tears down the page and both sessions. The
 * tests check several flows: emoji input and sending, the voice toggle, quick replies from the
 * server and from the add page, a chat without a category, and sending a picked place from the
 * more panel.
 */
package com.dortefen.imsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMLocationMsg;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.IMQuickReplayHelper;
import com.dortefen.imsg.chatbase.quickreply.AddQuickActivity;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.database.IMDaoManager;
import com.dortefen.imsg.map.v2.IMMapLocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.Host;
import testutil.AppServer;
import testutil.IMSteps;

/** The chat page's bottom bar: text input, emoji panel, quick replies and the more panel. */
@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

    /**
     * The dealer client of the current chat, set by openChat and logged out by close.
     */
    private WChatClient dealer;
    /**
     * A copy-on-write list lets the test read while the receive listener may append from another
     * thread.
     */
    private final List<Message> received = new CopyOnWriteArrayList<>();

    private ActivityController<IMChatCommonPage> openChat(AppServer server, String myId, String dealerId) {
        return openChat(server, myId, dealerId, IMSteps.chatParams(dealerId, "dealer"));
    }

    /**
     * Every message the dealer receives is appended to received before the buyer logs in and the
     * page opens.
     */
    private ActivityController<IMChatCommonPage> openChat(AppServer server, String myId, String dealerId, String params) {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        IMServer.get().putUser(dealerId, 2, "dealer", "");
        dealer = IMServer.get().connect(app, dealerId, 2, "token-" + dealerId);
        dealer.getMessageManager().regReceiveMsgListener(received::addAll);
        IMSteps.login(server, myId, "buyer");
        Intent intent = IMSteps.route(app, "wbmain://jump/core/chatDetail?params=" + Uri.encode(params));
        return Robolectric.buildActivity(IMChatCommonPage.class, intent).setup();
    }

    /**
     * The page is destroyed before the buyer and then the dealer log out.
     */
    private void close(ActivityController<IMChatCommonPage> controller) {
        controller.pause().stop().destroy();
        IMSteps.logout();
        WChatClient.logoutBatch(Collections.singletonList(dealer));
    }

    /**
     * Only valid when the last received message is text; a location message would fail the cast.
     */
    private String lastReceivedText() {
        return ((IMTextMsg) received.get(received.size() - 1).getMsgContent()).mMsg;
    }

    /**
     * Builds each row through the adapter with no recycled view, so the list holds every reply,
     * not only rows laid out on screen.
     */
    private static List<String> quickReplies(ListView quick) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < quick.getAdapter().getCount(); i++) {
            View row = quick.getAdapter().getView(i, null, quick);
            out.add(((TextView) row.findViewById(R.id.quick_content_tv)).getText().toString());
        }
        return out;
    }

    @Test
    public void emojiPanelPutsAnEmojiIntoTheTextThatIsSentAndVoiceSwapsTheInput() throws Exception {
        try (AppServer server = new AppServer()) {
            ActivityController<IMChatCommonPage> controller = openChat(server, "35001", "35002");
            IMChatCommonPage page = controller.get();
            View panel = page.findViewById(R.id.panel_root);
            View faces = page.findViewById(R.id.FaceRelativeLayout);
            EditText input = page.findViewById(R.id.send_msg_edittext);
            View quickList = page.findViewById(R.id.send_quick_msg_layout);
            // the page opens with the quick replies in the panel
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertEquals(View.VISIBLE, quickList.getVisibility());
            assertEquals(View.GONE, faces.getVisibility());

            // The emoji button swaps the quick list for the emoji grid inside the same panel.
            page.findViewById(R.id.send_emoji_button).performClick();
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertEquals(View.VISIBLE, faces.getVisibility());
            assertEquals(View.GONE, quickList.getVisibility());
            assertEquals(View.VISIBLE, panel.getVisibility());
            assertEquals(View.VISIBLE, faces.getVisibility());

            // The cursor sits at 5, the end of "good ", so the emoji lands after the space; the
            // regex expects one bracketed code there.
            input.setText("good ");
            input.setSelection(5);
            // the pager shows the emoji page once it is laid out
            assertTrue(IMSteps.waitFor(() -> page.findViewById(R.id.rv_all) != null));
            ViewGroup all = page.findViewById(R.id.rv_all);
            ((ViewGroup) all.getChildAt(0)).getChildAt(0).performClick();
            String text = input.getText().toString();
            assertTrue(text, text.matches("good \\[.+\\]"));
            // the send button took the place of the more button
            assertEquals(View.VISIBLE, page.findViewById(R.id.send_text).getVisibility());

            page.findViewById(R.id.send_text).performClick();
            // One message reaches the dealer with the exact text, and the input is cleared.
            assertTrue(IMSteps.waitFor(() -> received.size() == 1));
            assertEquals(text, lastReceivedText());
            assertEquals("", input.getText().toString());

            // the voice button swaps the input for the record button and closes the panel; again: back to text
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            // The first press shows the record button, hides the text input and closes the panel;
            // the second press restores the text input.
            page.findViewById(R.id.send_voice_button).performClick();
            assertEquals(View.VISIBLE, page.findViewById(R.id.record_voice).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.send_msg_text_layout).getVisibility());
            assertEquals(View.GONE, panel.getVisibility());
            page.findViewById(R.id.send_voice_button).performClick();
            assertEquals(View.GONE, page.findViewById(R.id.record_voice).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.send_msg_text_layout).getVisibility());
            close(controller);
        }
    }

    @Test
    public void quickRepliesFromTheServerAndAddedOnesAreKeptAndSent() throws Exception {
        try (AppServer server = new AppServer()) {
            // The getinfo reply carries a quick-reply list as a JSON string, needUpdate 1 and
            // md5code "v1"; the page should show and store this list.
            server.answer("/api/im/index/getinfo", "{\"code\":1,\"result\":{\"quickMsg\":{\"needUpdate\":1,\"strategy\":7,"
                    + "\"msg\":\"[\\\"when can I see the car?\\\",\\\"what is the best price?\\\"]\",\"md5code\":\"v1\",\"close\":0}}}");
            ActivityController<IMChatCommonPage> controller = openChat(server, "36001", "36002");
            IMChatCommonPage page = controller.get();
            ListView quick = page.findViewById(R.id.quick_msg);
            assertTrue(IMSteps.waitFor(() -> quickReplies(quick).contains("when can I see the car?")));
            // the server's list is kept in the quick-reply store under the talk's scene and categories
            assertEquals("[\"when can I see the car?\",\"what is the best price?\"]",
                    IMDaoManager.getInstance().getIMQuickListByKey("listing-12550-404704").getContents());

            // the user adds one of his own: the add bar opens the add page
            ((ViewGroup) page.findViewById(R.id.add_quick_msg_layout)).getChildAt(0).performClick();
            Intent add = shadowOf(page).getNextStartedActivity();
            assertEquals(AddQuickActivity.class.getName(), add.getComponent().getClassName());
            AddQuickActivity addPage = Robolectric.buildActivity(AddQuickActivity.class, add).setup().get();
            EditText addInput = addPage.findViewById(R.id.et_input);
            // Whitespace-only input is rejected with a toast, and the add page stays open.
            addInput.setText("   ");
            addPage.findViewById(R.id.btn_save).performClick();
            assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
            assertFalse(addPage.isFinishing());
            addInput.setText("please call me after six");
            // "please call me after six" is 24 characters, against a limit of 150.
            assertEquals("24/150", ((TextView) addPage.findViewById(R.id.tv_text_count)).getText().toString());
            addPage.findViewById(R.id.btn_save).performClick();
            assertTrue(addPage.isFinishing());

            // The added reply comes first, followed by the two from the server, 3 in all.
            assertTrue(IMSteps.waitFor(() -> quickReplies(quick).get(0).equals("please call me after six")));
            assertEquals(3, quickReplies(quick).size());
            // The added reply is also stored under the buyer's id 36001, as that id's only entry.
            assertTrue(IMSteps.waitFor(() -> IMQuickReplayHelper.getIMQuickReplyByUserId("36001").list.size() == 1));
            assertEquals("please call me after six", IMQuickReplayHelper.getIMQuickReplyByUserId("36001").list.get(0).getContent());

            // tapping a reply puts it into the input box; send sends it
            quick.performItemClick(quick.getAdapter().getView(0, null, quick), 0, 0);
            EditText input = page.findViewById(R.id.send_msg_edittext);
            assertEquals("please call me after six", input.getText().toString());
            page.findViewById(R.id.send_text).performClick();
            assertTrue(IMSteps.waitFor(() -> received.size() == 1));
            assertEquals("please call me after six", lastReceivedText());
            close(controller);
        }
    }

    @Test
    public void quickRepliesFromTheServerShowInAChatWithoutACategory() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("/api/im/index/getinfo", "{\"code\":1,\"result\":{\"quickMsg\":{\"needUpdate\":1,\"strategy\":7,"
                    + "\"msg\":\"[\\\"is it still for sale?\\\"]\",\"md5code\":\"v1\",\"close\":0}}}");
            // the talk was opened without a cate id
            String params = IMSteps.chatParams("36102", "dealer").replace(",\"cateid\":\"404704\"", "");
            ActivityController<IMChatCommonPage> controller = openChat(server, "36101", "36102", params);
            ListView quick = controller.get().findViewById(R.id.quick_msg);
            IMSteps.waitFor(() -> quickReplies(quick).contains("is it still for sale?"));
            // the server's list is stored under the key the lookups build ("0" for the missing id) and shows
            assertEquals(Collections.singletonList("is it still for sale?"), quickReplies(quick));
            // The missing id becomes "0" in the key, so the list is stored under
            // "listing-12550-0".
            assertEquals("[\"is it still for sale?\"]", IMDaoManager.getInstance().getIMQuickListByKey("listing-12550-0").getContents());
            close(controller);
        }
    }

    @Test
    public void moreMenuLocationOpensTheMapAndSendsThePickedPlace() throws Exception {
        try (AppServer server = new AppServer()) {
            ActivityController<IMChatCommonPage> controller = openChat(server, "37001", "37002");
            IMChatCommonPage page = controller.get();
            // The more button shows the more layout and its pager.
            page.findViewById(R.id.send_more_button).performClick();
            assertEquals(View.VISIBLE, page.findViewById(R.id.send_more_layout).getVisibility());
            // the first page of the more panel's pager
            ViewGroup pager = page.findViewById(R.id.send_more_viewpager);
            GridView items = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((GridView) pager.getChildAt(i)).getAdapter() != null) {
                    items = (GridView) pager.getChildAt(i);
                }
            }
            List<String> names = new ArrayList<>();
            for (int i = 0; i < items.getAdapter().getCount(); i++) {
                View item = items.getAdapter().getView(i, null, items);
                names.add(((TextView) item.findViewById(R.id.send_more_item_text)).getText().toString());
            }
            // The grid lists five items, with the location item "位置" last.
            assertEquals(java.util.Arrays.asList("拍照", "相册", "语音聊天", "视频聊天", "位置"), names);

            // Both location permissions are granted first, so the location item opens the map
            // directly.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            int at = names.indexOf("位置");
            items.performItemClick(items.getAdapter().getView(at, null, items), at, 0);
            // The map page is started for a result, and its intent is what receiveResult answers.
            ShadowActivity.IntentForResult map = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(IMMapLocationActivity.class.getName(), map.intent.getComponent().getClassName());

            // The picked place comes back as longitude, latitude and address extras; the dealer
            // must receive a location message with the same values, to within 1e-9.
            Intent picked = new Intent().putExtra("longitude", 116.3).putExtra("latitude", 39.9).putExtra("address", "the showroom");
            shadowOf(page).receiveResult(map.intent, Activity.RESULT_OK, picked);
            assertTrue(IMSteps.waitFor(() -> received.size() == 1));
            IMLocationMsg sent = (IMLocationMsg) received.get(0).getMsgContent();
            assertEquals("the showroom", sent.mAddress);
            assertEquals(116.3, sent.mLongitude, 1e-9);
            assertEquals(39.9, sent.mLatitude, 1e-9);
            close(controller);
        }
    }
}
