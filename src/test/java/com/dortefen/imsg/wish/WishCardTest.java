/*
 * Opens a chat with a dealer whose getinfo answer adds a 意愿单 entry to the chat's more panel, and
 * starts WishCardActivity from that entry. dragMax moves the right thumb of the card's total-price
 * range bar. A first drag leaves the total below the down payment and the send is refused with a
 * toast. A second drag is accepted: the card's result is handed back to the chat by hand, and the
 * confirmation dialog sends a text message that the dealer's client receives.
 */
package com.dortefen.imsg.wish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testutil.IMSteps.layout;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.im.R;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.wish.view.WishCardActivity;
import com.dortefen.imsg.wish.view.WubaRangeSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.Host;
import testutil.AppServer;
import testutil.IMSteps;
import testutil.Steps;

@RunWith(RobolectricTestRunner.class)
public class WishCardTest {

    /** Drags the seek bar's max thumb (at the right end) to the given part of the track. */
    private static void dragMax(WubaRangeSeekBar bar, float from, float to) {
        // A fixed 1000 by 200 size gives the touch x positions a known track to land on.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 200);
        // The track is inset by 10 dp on each side; at density 1, pad is 10 and width 980, so from
        // 1 touches x 990 and to 0.2 releases at x 206.
        float pad = 10 * bar.getResources().getDisplayMetrics().density;
        float width = 1000 - 2 * pad;
        // Down and up share one timestamp; only their x positions differ.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pad + width * from, 100, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, pad + width * to, 100, 0));
    }

    @Test
    public void wishCardIsSentToTheDealerAndARefusedRangeShowsItsMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        IMSteps.agreePrivacy(app);
        try (AppServer server = new AppServer()) {
            // The getinfo answer lists a KBs entry titled 意愿单, which becomes the tappable entry in
            // the more panel.
            server.answer("/api/im/index/getinfo", "{\"code\":1,\"result\":{\"KBs\":[{\"title\":\"意愿单\"}]}}");
            IMServer.get().putUser("70002", 2, "dealer", "");
            WChatClient dealer = IMServer.get().connect(app, "70002", 2, "token-dealer");
            List<Message> dealerGot = new CopyOnWriteArrayList<>();
            // The dealer's client collects every message it receives, in a copy-on-write list that
            // the test can poll while the listener appends.
            dealer.getMessageManager().regReceiveMsgListener(dealerGot::addAll);
            IMSteps.login(server, "70001", "buyer");

            String params = "{\"uid\":\"70002\",\"userSource\":\"2\",\"uname\":\"dealer\",\"jumpfrom\":\"talk\"}";
            ActivityController<IMChatCommonPage> talk = Robolectric.buildActivity(IMChatCommonPage.class,
                    IMSteps.route(app, "wbmain://jump/core/chatDetail?params=" + Uri.encode(params))).setup();
            talk.get().findViewById(R.id.send_more_button).performClick();
            View page = talk.get().getWindow().getDecorView();
            // The entry appears after getinfo is answered asynchronously, so each poll lays out
            // the page before looking for the text.
            assertTrue(IMSteps.waitFor(() -> { layout(page); return Steps.shown(page, "意愿单") != null; }));
            Steps.tap(page, "意愿单");
            // The chat starts the card for a result, and its intent is kept to deliver that result
            // back.
            Intent edit = shadowOf(talk.get()).getNextStartedActivityForResult().intent;
            ActivityController<WishCardActivity> card = Robolectric.buildActivity(WishCardActivity.class, edit).setup();

            // total price up to 80, down payment up to 100: refused
            dragMax(card.get().findViewById(R.id.seekbar_zongjia), 1f, 0.2f);
            // The right title button submits the card, and the ranges are checked before the page
            // may finish.
            card.get().findViewById(R.id.title_right_btn).performClick();
            assertEquals("首付不能高于总价", ShadowToast.getTextOfLatestToast());
            assertFalse(card.get().isFinishing());

            dragMax(card.get().findViewById(R.id.seekbar_zongjia), 0.2f, 0.75f);
            card.get().findViewById(R.id.title_right_btn).performClick();
            assertTrue(card.get().isFinishing());
            // Robolectric does not pass the result on its own, so the card's result code and
            // intent go to the chat with the original intent.
            shadowOf(talk.get()).receiveResult(edit, shadowOf(card.get()).getResultCode(), shadowOf(card.get()).getResultIntent());

            // The chat shows a dialog with the composed text, and its send button sends it to the
            // dealer.
            Dialog send = ShadowDialog.getLatestDialog();
            assertTrue(send.isShowing());
            send.findViewById(R.id.send).performClick();
            assertTrue(IMSteps.waitFor(() -> !dealerGot.isEmpty()));
            // The text holds both ranges: total price after the second drag, down payment at its
            // unchanged top.
            assertEquals("您好，我想买一套总价：600万以下，首付：100万以下的房子。", ((IMTextMsg) dealerGot.get(0).getMsgContent()).mMsg);

            // The pages are destroyed and both clients logged out inside the try block, before the
            // AppServer closes.
            card.pause().stop().destroy();
            talk.pause().stop().destroy();
            IMSteps.logout();
            WChatClient.logoutBatch(Collections.singletonList(dealer));
        }
    }
}
