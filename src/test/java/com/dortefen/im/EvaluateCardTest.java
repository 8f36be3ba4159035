package com.dortefen.im;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.im.activity.EvaluateCardActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
            JSONObject params = new JSONObject().put("commentInfo", commentInfo()).put("parId", "60002")
                    .put("userId", "60001").put("infoId", "777").put("rootCateId", "29").put("cateId", "1")
                    .put("headMessage", new JSONObject().put("parId", "60002").put("nickname", "dealer"));
            Intent intent = IMSteps.route(app, "wbmain://jump/core/imEvaluate?params=" + Uri.encode(params.toString()));
            ActivityController<EvaluateCardActivity> controller = Robolectric.buildActivity(EvaluateCardActivity.class, intent).setup();
            EvaluateCardActivity card = controller.get();
            assertEquals("dealer", ((TextView) card.findViewById(R.id.evaluate_nickname)).getText().toString());
            assertEquals("star 5", ((TextView) card.findViewById(R.id.card_line_one)).getText().toString());

            ((ViewGroup) card.findViewById(R.id.evaluate_rating_bar)).getChildAt(3).performClick();
            assertEquals("star 4", ((TextView) card.findViewById(R.id.card_line_one)).getText().toString());
            Steps.tap(card.findViewById(R.id.broker_tags), "Friendly");
            EditText comment = card.findViewById(R.id.content_input);
            comment.setText("Answered every question");

            server.answer("/api/im/comment/subcomment", "{\"code\":0,\"msg\":\"评价内容含有敏感词\"}");
            card.findViewById(R.id.card_submit_btn).performClick();
            RecordedRequest request = server.takeRequest();
            while (!request.getPath().startsWith("/api/im/comment/subcomment")) {
                request = server.takeRequest();
            }
            String body = request.getBody().readUtf8();
            assertTrue(body, body.contains("starId=4"));
            assertTrue(body, body.contains("tags=41"));
            assertTrue(body, body.contains("comment=Answered%20every%20question") || body.contains("comment=Answered+every+question"));
            assertTrue(IMSteps.waitFor(() -> "评价内容含有敏感词".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(card.isFinishing());

            server.answer("/api/im/comment/subcomment", "{\"code\":1,\"msg\":\"\"}");
            card.findViewById(R.id.card_submit_btn).performClick();
            assertTrue(IMSteps.waitFor(card::isFinishing));
            assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
            assertEquals(1, shadowOf(card).getResultIntent().getIntExtra("result", 0));
            controller.pause().stop().destroy();
        }
    }
}
