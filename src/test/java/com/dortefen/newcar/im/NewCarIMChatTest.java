/*
 * Checks the new-car chat page end to end on Robolectric, with a local AppServer and an in-process
 * IM server. A dealer user is registered and connected, and the buyer logs in through IMSteps. The
 * dealer then sends a simple card followed by a content card, and only after that is the page
 * opened through its route. The page's top tabs are seeded in SharedPreferences under a key built
 * from the topTabQuery the route carries, and each card and tab action here is expected to open
 * NewCarDealerActivity. The page, the dealer client and the buyer's login are all torn down inside
 * the server's try block.
 */
package com.dortefen.newcar.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.message.Message;
import com.dortefen.carclient.LaunchActivity;
import com.dortefen.im.R;
import com.dortefen.newcar.base.utils.DeviceInfoUtils;
import com.dortefen.newcar.base.utils.SharedPreferencesUtil;
import com.dortefen.newcar.commonlib.mvp.view.NewCarDealerActivity;
import com.dortefen.newcar.im.card.NewCarContentCardMessage;
import com.dortefen.newcar.im.card.NewCarContentCardMsg;
import com.dortefen.newcar.im.card.NewCarSimpleCardMessage;
import com.dortefen.newcar.im.card.NewCarSimpleCardMsg;
import com.dortefen.newcar.im.chatpage.IMNewCarChatPage;

import org.json.JSONArray;
import org.json.JSONObject;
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
import testutil.Steps;

/** The new-car chat page: its top tabs from the server, and the new-car cards a dealer sends. */
@RunWith(RobolectricTestRunner.class)
public class NewCarIMChatTest {

    @Test
    public void chatPageShowsTheTabsAndTheDealersCardWhichOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer()) {
            // Every action in this test is this dealer route. Uri.encode keeps its JSON parameters
            // intact when it is placed inside another route's params.
            String dealerPage = "wbmain://jump/newcar/dealer?params=" + Uri.encode("{\"lineId\":\"12\"}");
            // The key is "newcar-" plus the md5 of "tabs-12", the same string passed as
            // topTabQuery in cate_extra below, so the page finds this stored tab list. The value
            // is a JSON array with one tab holding a title, an icon and an action.
            SharedPreferencesUtil.getInstance(app).setString("newcar-" + DeviceInfoUtils.md5("tabs-12"),
                    new JSONArray().put(new JSONObject().put("title", "查底价").put("icon", "").put("action", dealerPage)).toString());
            // The dealer, uid 41002, gets its own connected client, separate from the buyer 41001
            // who logs in next.
            IMServer.get().putUser("41002", 2, "dealer", "");
            WChatClient dealer = IMServer.get().connect(app, "41002", 2, "token-41002");
            IMSteps.login(server, "41001", "buyer");
            // the app was started from its launch screen (which also sets up the image loader)
            Robolectric.buildActivity(LaunchActivity.class).setup().pause().stop().destroy();

            NewCarSimpleCardMsg card = new NewCarSimpleCardMsg();
            card.setTitle("轩逸到店试驾");
            card.setDesc("本周末到店有礼");
            card.setAction(dealerPage);
            // The card is addressed to the buyer 41001. The test expects this simple card to end
            // up directly above the content card sent next.
            dealer.getMessageManager().sendIMMsg(1, card, "", new Message.MessageUserInfo("41001", 2), null, null);
            NewCarContentCardMsg hot = new NewCarContentCardMsg();
            hot.setTitle("本周热门");
            hot.setMoreBtn(new NewCarContentCardMessage.MoreButton("查看更多", dealerPage));
            hot.setList(Collections.singletonList(new NewCarContentCardMessage.NewCarInfo("轩逸 2024款", dealerPage,
                    new NewCarContentCardMessage.CarDetails("", 0, 0, "轩逸", "家用首选"), null)));
            dealer.getMessageManager().sendIMMsg(1, hot, "", new Message.MessageUserInfo("41001", 2), null, null);

            // cate_extra is a JSON object serialized to a string inside params. It holds the
            // topTabQuery and the dealer's user info.
            JSONObject params = new JSONObject(IMSteps.chatParams("41002", "dealer"));
            params.put("cate_extra", new JSONObject().put("topTabQuery", "tabs-12")
                    .put("userInfos", new JSONArray().put(new JSONObject().put("uid", "41002").put("headerUrl", dealerPage))).toString());
            Intent intent = IMSteps.route(app, "wbmain://jump/newcar/newcarIMChat?params=" + Uri.encode(params.toString()));
            assertEquals(IMNewCarChatPage.class.getName(), intent.getComponent().getClassName());
            ActivityController<IMNewCarChatPage> controller = Robolectric.buildActivity(IMNewCarChatPage.class, intent).setup();
            IMNewCarChatPage page = controller.get();
            View root = page.getWindow().getDecorView();

            ListView list = page.findViewById(R.id.im_chat_base_msg_list);
            // The list counts as ready once its last message is the content card. The simple card
            // must then be one row above it, and the last message must not have been sent by this
            // side.
            assertTrue(IMSteps.waitFor(() -> IMSteps.last(list) instanceof NewCarContentCardMessage));
            int last = IMSteps.shown(list).size() - 1;
            assertTrue(IMSteps.shown(list).get(last - 1) instanceof NewCarSimpleCardMessage);
            assertFalse(IMSteps.last(list).was_me);
            View row = IMSteps.row(list, last - 1);
            assertNotNull(Steps.shown(row, "轩逸到店试驾"));
            // The click target's id comes from the newcar R class, not the im R class imported
            // above.
            row.findViewById(com.dortefen.newcar.R.id.cl_content).performClick();
            assertEquals(NewCarDealerActivity.class.getName(), Steps.startedScreen(app));
            View hotRow = IMSteps.row(list, last);
            assertNotNull(Steps.shown(hotRow, "本周热门"));
            // The parsed message object is read rather than the view, to check that the title and
            // the nested car description survived the send.
            NewCarContentCardMessage.NewCarInfo car = ((NewCarContentCardMessage) IMSteps.last(list)).getList().get(0);
            assertEquals("轩逸 2024款", car.getTitle());
            assertEquals("家用首选", car.getCar().getDesc());
            Steps.tap(hotRow, "查看更多");
            assertEquals(NewCarDealerActivity.class.getName(), Steps.startedScreen(app));

            // the tabs kept from the last visit sit on top; a tab opens its page
            assertTrue(IMSteps.waitFor(() -> Steps.shown(root, "查底价") != null));
            Steps.tap(root, "查底价");
            assertEquals(NewCarDealerActivity.class.getName(), Steps.startedScreen(app));

            // The page is destroyed before the dealer and the buyer log out, and all of this runs
            // before the server closes.
            controller.pause().stop().destroy();
            WChatClient.logoutBatch(Collections.singletonList(dealer));
            IMSteps.logout();
        }
    }
}
