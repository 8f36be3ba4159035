/*
 * Sends an automatic greeting through IMDefaultHelper and checks the POST that reaches the local
 * server. The Host header must name the IM host, and the form body must carry the listed argument
 * values.
 */
package com.dortefen.imsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dortefen.imsg.chatbase.IMDefaultHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;
import testutil.Requests;

/** A chat's automatic greeting goes through the IM component to the IM's greeting interface. */
@RunWith(RobolectricTestRunner.class)
public class AutoMessageTest {

    @Test
    public void theGreetingIsPostedWithTheTalksValues() throws Exception {
        try (AppServer server = new AppServer()) {
            server.answer("imapp.example/", "{}");
            // Of these arguments, the body checks cover the first, third to seventh, ninth and
            // tenth, e.g. infoId=1001 and role=2.
            IMDefaultHelper.sendAutoMsg("1001", "12550", "404704", "44001", "44002", "text", "greeting",
                    "{\"a\":1}", "listing", "2", "");
            RecordedRequest request = Requests.next(server, "/");
            assertEquals("POST", request.getMethod());
            assertEquals("imapp.example", request.getHeader("Host"));
            String body = request.getBody().readUtf8();
            for (String field : new String[]{"infoId=1001", "cateId=404704", "fromId=44001", "toId=44002",
                    "showType=text", "contentType=greeting", "scene=listing", "role=2"}) {
                assertTrue(body, body.contains(field));
            }
        }
    }
}
