/*
 * Exercises the audio and video call page against a local IM server. In one test an incoming
 * dealer call is answered and hung up; in the other a video call started from the chat's more
 * panel is checked on the dealer side and then cancelled. Each test starts with a buyer logged in,
 * a connected dealer client, and audio and camera permissions granted. Call pages opened through
 * callPage() and the chat page are collected in a list; tearDown destroys them, then logs both
 * clients out and closes the server.
 */
package com.dortefen.imsg.av;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testutil.IMSteps.layout;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMCallMsg;
import com.common.gmacs.parse.command.Command;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.core.CommandManager;
import com.dortefen.im.R;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.common.IMChatCommonPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import host.Host;
import testutil.AppServer;
import testutil.IMSteps;
import testutil.Steps;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private Application app;
    private AppServer server;
    private WChatClient dealer;
    private WChatClient me;
    /**
     * New pages go to the front of this list, so tearDown destroys the latest page first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        IMSteps.agreePrivacy(app);
        // Granted up front so the call page's permission checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        server = new AppServer();
        IMServer.get().putUser("80002", 2, "dealer", "");
        dealer = IMServer.get().connect(app, "80002", 2, "token-dealer");
        me = IMSteps.login(server, "80001", "buyer");
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        IMSteps.logout();
        WChatClient.logoutBatch(Collections.singletonList(dealer));
        server.close();
    }

    private ActivityController<IMAVChatActivity> callPage() throws Exception {
        // The call page is started by the app, not by the test, so its recorded intent is checked
        // for the call activity and then built here.
        Intent intent = Steps.startedActivity(app);
        assertEquals(IMAVChatActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<IMAVChatActivity> page = Robolectric.buildActivity(IMAVChatActivity.class, intent).setup();
        opened.add(0, page);
        return page;
    }

    /** The call records in my talk with the dealer. */
    private List<IMCallMsg> callRecords() {
        // The AtomicReference carries the callback's list back to the test; only messages whose
        // content is an IMCallMsg are kept.
        AtomicReference<List<Message>> history = new AtomicReference<>();
        me.getMessageManager().getHistoryAsync("80002", 2, -1, 20, (code, msg, list) -> history.set(list));
        assertTrue(IMSteps.waitFor(() -> history.get() != null));
        List<IMCallMsg> calls = new ArrayList<>();
        for (Message m : history.get()) {
            if (m.getMsgContent() instanceof IMCallMsg) {
                calls.add((IMCallMsg) m.getMsgContent());
            }
        }
        return calls;
    }

    @Test
    public void incomingAudioCallRingsConnectsAndEnds() throws Exception {
        // The dealer rings the buyer with an audio call, which makes the app start the call page.
        dealer.getCommandManager().startCall("80001", 2, "room-1", "audio", "", null);
        ActivityController<IMAVChatActivity> call = callPage();
        View page = call.get().getWindow().getDecorView();
        assertNotNull(Steps.shown(page, "dealer"));
        assertNotNull(Steps.shown(page, "邀请你语音通话"));

        Steps.tap(page, "接听");
        // After the answer tap, the call manager's state is polled until its status is 8; the page
        // then shows the hang-up label.
        assertTrue(IMSteps.waitFor(() -> WRTCManager.getInstance().getCurrentState().status == 8));
        assertNotNull(Steps.shown(page, "挂断"));

        Steps.tap(page, "挂断");
        assertTrue(IMSteps.waitFor(() -> call.get().isFinishing()));
        // Hanging up clears the call manager's state, and a call record lands in the talk history;
        // callRecords() is queried again on each poll.
        assertNull(WRTCManager.getInstance().getCurrentState());
        assertTrue(IMSteps.waitFor(() -> !callRecords().isEmpty()));
    }

    @Test
    public void videoCallFromTheChatRingsTheDealerAndIsCancelled() throws Exception {
        // Copy-on-write, because the listener may add signals while the test polls and reads the
        // list.
        List<String> dealerSignals = new CopyOnWriteArrayList<>();
        dealer.getCommandManager().registerOnReceivedCommandListener(new CommandManager.OnReceivedCommandListener() {
            @Override
            public void onReceivedCommand(Command command) {
            }

            @Override
            public void onReceivedJSONString(String json) {
                dealerSignals.add(json);
            }
        });
        String params = "{\"uid\":\"80002\",\"userSource\":\"2\",\"uname\":\"dealer\",\"jumpfrom\":\"talk\"}";
        ActivityController<IMChatCommonPage> talk = Robolectric.buildActivity(IMChatCommonPage.class,
                IMSteps.route(app, "wbmain://jump/core/chatDetail?params=" + Uri.encode(params))).setup();
        opened.add(talk);
        talk.get().findViewById(R.id.send_more_button).performClick();
        View chat = talk.get().getWindow().getDecorView();
        // The more panel's items appear only after layout, so the decor view is laid out on each
        // poll before the test looks for the video item.
        assertTrue(IMSteps.waitFor(() -> { layout(chat); return Steps.shown(chat, "视频聊天") != null; }));
        Steps.tap(chat, "视频聊天");

        ActivityController<IMAVChatActivity> call = callPage();
        View page = call.get().getWindow().getDecorView();
        assertTrue(IMSteps.waitFor(() -> !dealerSignals.isEmpty()));
        // The first JSON signal the dealer gets is the ring: name CALL, call type video, and the
        // buyer 80001 as sender.
        JSONObject ring = new JSONObject(dealerSignals.get(0));
        assertEquals("CALL", ring.getString("name"));
        assertEquals("video", ring.getJSONObject("data").getString("call_type"));
        assertEquals("80001", ring.getJSONObject("data").getString("sender_id"));

        // Cancelling before an answer finishes the page, shows the cancel toast and leaves no call
        // state.
        Steps.tap(page, "取消");
        assertTrue(IMSteps.waitFor(() -> call.get().isFinishing()));
        assertEquals("通话已取消", ShadowToast.getTextOfLatestToast());
        assertNull(WRTCManager.getInstance().getCurrentState());
    }
}
