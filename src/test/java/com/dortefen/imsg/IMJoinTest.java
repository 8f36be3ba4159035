/*
 * Checks that an app login through the test server also logs the IM in, and that the app logout
 * logs it out. Host.prepare leaves exactly one WChatClient in place. After the login, the recorded
 * requests are read until the /swap/im call, whose PPU header and userId and source query
 * parameters carry buyer 10001's identity. Both the returned client and IMClientManager are then
 * expected to be logged in, and the client is logged out again after IMSteps.logout.
 */
package com.dortefen.imsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.gmacs.core.WChatClient;
import com.dortefen.imsg.im.IMClientManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Host;
import okhttp3.mockwebserver.RecordedRequest;
import testutil.AppServer;
import testutil.IMSteps;

@RunWith(RobolectricTestRunner.class)
public class IMJoinTest {

    @Test
    public void appLoginLogsTheImInAndLogoutLogsItOut() throws Exception {
        Host.prepare(RuntimeEnvironment.getApplication());
        assertEquals(1, WChatClient.getClients().size());
        try (AppServer server = new AppServer()) {
            WChatClient client = IMSteps.login(server, "10001", "buyer");
            RecordedRequest swap = server.takeRequest();
            // Earlier requests are skipped until the swap call. The loop also stops on a null
            // request, and the header read below would then throw a NullPointerException.
            while (swap != null && !swap.getPath().startsWith("/swap/im")) {
                swap = server.takeRequest();
            }
            assertEquals("ppu-10001", swap.getHeader("PPU"));
            assertEquals("10001", swap.getRequestUrl().queryParameter("userId"));
            // The source query value is the same 2 that the IM tests pass as the user source.
            assertEquals("2", swap.getRequestUrl().queryParameter("source"));
            assertTrue(client.isLoggedIn());
            assertEquals("10001", client.getUserId());
            assertTrue(IMClientManager.getInstance().isLoggedIn());

            IMSteps.logout();
            assertFalse(client.isLoggedIn());
        }
    }
}
