/*
 * Checks the caching proxy directly, without a player. A new HttpProxyCacheServer maps two remote
 * URLs to local ones, and only the first is fetched whole while AppServer answers it. After that a
 * ranged request and, with no active network, plain requests are checked: the fetched video comes
 * from the cache and the never-fetched one gets no answer. read() sends an optional Range header
 * and gathers status, Content-Range and body into an Answer.
 */
package com.zenvelor.videocache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import testutil.AppServer;

/** The video cache proxy as players use it: seeking within a cached video, and playing offline. */
@RunWith(RobolectricTestRunner.class)
public class HttpProxyCacheServerTest {
    /**
     * 36 bytes, so a range starting at 10 ends at index 35 and is reported as "bytes 10-35/36".
     */
    private static final byte[] VIDEO = "0123456789abcdefghijklmnopqrstuvwxyz".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void seekingAndOfflinePlayAreAnsweredFromTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpProxyCacheServer proxy = new HttpProxyCacheServer(app);
        String url = proxy.getProxyUrl("https://video.carapp.example/v/seek.mp4");
        // This URL is mapped but never requested while the source is reachable, so nothing of it
        // is cached.
        String uncached = proxy.getProxyUrl("https://video.carapp.example/v/uncached.mp4");
        try (AppServer server = new AppServer()) {
            server.answer("/v/seek.mp4", new MockResponse().setBody(new Buffer().write(VIDEO)));
            // Reading the whole video once is what fills the cache for the checks below.
            assertArrayEquals(VIDEO, read(url, null).body);

            // a seek after the whole video is cached: 206 with the asked part
            Answer part = read(url, "bytes=10-");
            // 206 is HTTP's Partial Content status; the body is bytes 10 through 35, 26 in all.
            assertEquals(206, part.code);
            assertEquals("bytes 10-35/36", part.contentRange);
            assertArrayEquals(Arrays.copyOfRange(VIDEO, 10, VIDEO.length), part.body);

        }

        // offline: the cached video still plays, one never fetched gives no answer
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The server is closed and no network is active, so only the cache can supply these bytes.
        assertArrayEquals(VIDEO, read(url, null).body);
        Answer offline = read(uncached, null);
        // -1 is Answer's default, kept when the connection threw instead of answering.
        assertEquals(-1, offline.code);
    }

    /**
     * Defaults of code -1 and an empty body stand for a request that got no readable answer.
     */
    private static final class Answer {
        int code = -1;
        String contentRange;
        byte[] body = new byte[0];
    }

    private static Answer read(String url, String range) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        Answer answer = new Answer();
        try (InputStream in = connection.getInputStream()) {
            // Read only after getInputStream succeeded; on an error status that call throws
            // IOException, so the code stays -1.
            answer.code = connection.getResponseCode();
            // Null when the answer has no Content-Range header, as for a full-body answer.
            answer.contentRange = connection.getHeaderField("Content-Range");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            answer.body = out.toByteArray();
        } catch (IOException e) {
            // no answer, or an error status
        } finally {
            connection.disconnect();
        }
        return answer;
    }
}
