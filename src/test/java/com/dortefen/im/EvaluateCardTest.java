/*
 * Follows a buyer from a chat with three dealer messages to submitting an evaluation. The IM
 * server gets a dealer and a logged-in buyer, the dealer sends messages, and the history is polled
 * until all three are stored. Next, the getinfo reply supplies the rating config from
 * commentInfo(). The chat's tip link opens EvaluateCardActivity, and its submit posts the star,
 * tag and comment. A reply with code 0 keeps the page open with the server's message, and code 1
 * closes it with a result.
 */
package com.dortefen.im;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.message.Message;
import com.dortefen.im.activity.EvaluateCardActivity;
import com.dortefen.imsg.common.IMChatCommonPage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import host.Host;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;
import testutil.IMSteps;
import testutil.Steps;

@RunWith(RobolectricTestRunner.class)
public class EvaluateCardTest {

    /** The broker rating config the chat keeps: five stars, star 4 with two tags. */
    private static String commentInfo() throws Exception {
        JSONArray stars = new JSONArray();
        for (int i = 1; i <= 5; i++) {
            JSONObject star = new JSONObject().put("starValue", i).put("document", "star " + i);
            if (i == 4) {
                star.put("tags", new JSONArray()
                        .put(new JSONObject().put("tagId", "41").put("document", "Friendly"))
                        .put(new JSONObject().put("tagId", "42").put("document", "Quick")));
            }
            stars.put(star);
        }
        return new JSONObject().put("starInfo", stars).toString();
    }

    @Test
    public void evaluationIsSubmittedAndARefusalShowsTheServersMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        try (AppServer server = new AppServer()) {
            // three messages from the dealer: the chat offers the evaluation with the config of its index info
            IMServer.get().putUser("60002", 2, "dealer", "");
            WChatClient dealer = IMServer.get().connect(app, "60002", 2, "token-dealer");
            WChatClient me = IMSteps.login(server, "60001", "buyer");
            for (String text : new String[]{"Hello", "The car is in", "Come by"}) {
                IMSteps.say(dealer, "60001", text);
            }
            AtomicReference<List<Message>> history = new AtomicReference<>();
            // Polls the history until it holds all three messages, so the chat opens with them
            // stored.
            assertTrue(IMSteps.waitFor(() -> {
                me.getMessageManager().getHistoryAsync("60002", 2, -1, 20, (code, msg, list) -> history.set(list));
                return history.get() != null && history.get().size() == 3;
            }));
            // Code 1 carries the rating config; showIcon in userAction is set true.
            server.answer("/api/im/index/getinfo", new JSONObject().put("code", 1).put("result", new JSONObject()
                    .put("commentInfo", new JSONObject(commentInfo())).put("postCommentInfo", new JSONObject())
                    .put("userAction", new JSONObject().put("showIcon", true))).toString());
            ActivityController<IMChatCommonPage> talk = Robolectric.buildActivity(IMChatCommonPage.class,
                    IMSteps.route(app, "wbmain://jump/core/chatDetail?params=" + Uri.encode(IMSteps.chatParams("60002", "dealer")))).setup();
            View page = talk.get().getWindow().getDecorView();
            AtomicReference<TextView> tip = new AtomicReference<>();
            // Each poll measures and lays out the decor view at 1080×2000, so Steps.shown can find
            // the tip once it is drawn.
            assertTrue(IMSteps.waitFor(() -> {
                page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                page.layout(0, 0, 1080, 2000);
                tip.set(Steps.shown(page, "对方的服务怎么样？点此为Ta评分！"));
                return tip.get() != null;
            }));
            Spanned tipText = (Spanned) tip.get().getText();
            // The first clickable span of the tip opens the evaluation page; IMSteps.started
            // returns that intent.
            tipText.getSpans(0, tipText.length(), ClickableSpan.class)[0].onClick(tip.get());
            Intent intent = IMSteps.started();
            assertEquals(EvaluateCardActivity.class.getName(), intent.getComponent().getClassName());
            ActivityController<EvaluateCardActivity> controller = Robolectric.buildActivity(EvaluateCardActivity.class, intent).setup();
            EvaluateCardActivity card = controller.get();
            assertEquals("dealer", ((TextView) card.findViewById(R.id.evaluate_nickname)).getText().toString());
            // The card opens on star 5's text.
            assertEquals("star 5", ((TextView) card.findViewById(R.id.card_line_one)).getText().toString());

            ((ViewGroup) card.findViewById(R.id.evaluate_rating_bar)).getChildAt(3).performClick();
            assertEquals("star 4", ((TextView) card.findViewById(R.id.card_line_one)).getText().toString());
            Steps.tap(card.findViewById(R.id.broker_tags), "Friendly");
            EditText comment = card.findViewById(R.id.content_input);
            comment.setText("Answered every question");

            // Code 0 with a msg acts as a refusal: the msg is toasted and the card stays open.
            server.answer("/api/im/comment/subcomment", "{\"code\":0,\"msg\":\"评价内容含有敏感词\"}");
            card.findViewById(R.id.card_submit_btn).performClick();
            // Other requests may arrive first, so requests are taken until one on the subcomment
            // path.
            RecordedRequest request = server.takeRequest();
            while (!request.getPath().startsWith("/api/im/comment/subcomment")) {
                request = server.takeRequest();
            }
            String body = request.getBody().readUtf8();
            assertTrue(body, body.contains("starId=4"));
            assertTrue(body, body.contains("tags=41"));
            // The space may be form-encoded as %20 or as +, so both forms are accepted.
            assertTrue(body, body.contains("comment=Answered%20every%20question") || body.contains("comment=Answered+every+question"));
            assertTrue(IMSteps.waitFor(() -> "评价内容含有敏感词".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(card.isFinishing());

            // Code 1 finishes the card with a toast, RESULT_OK and a "result" extra of 1.
            server.answer("/api/im/comment/subcomment", "{\"code\":1,\"msg\":\"\"}");
            card.findViewById(R.id.card_submit_btn).performClick();
            assertTrue(IMSteps.waitFor(card::isFinishing));
            assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
            assertEquals(1, shadowOf(card).getResultIntent().getIntExtra("result", 0));
            // Both activities are destroyed before both clients log out.
            controller.pause().stop().destroy();
            talk.pause().stop().destroy();
            IMSteps.logout();
            WChatClient.logoutBatch(Collections.singletonList(dealer));
        }
    }
}
