/*
 * Opens the video pages through WBRouter and follows their URL to the player and the caching
 * proxy. start() puts the device on wifi and gets the local proxy URL for a remote video. It
 * registers that URL with ShadowMediaPlayer as a 5 s video and collects each MediaPlayer created
 * into players, which assertPlays checks by the data source of the newest one. Routing and page
 * loading finish off the test thread, so the helpers alternate main-looper idling and sleeps until
 * a page start, a visible view or a player appears. read() fetches a proxy URL as a player would,
 * and AppServer answers the remote hosts' paths.
 */
package com.dortefen.zenvelor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Views.findByText;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dortefen.share.activity.ShareMainActivity;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.zenvelor.activity.SimpleVideoActivity;
import com.dortefen.zenvelor.activity.VideoDetailActivity;
import com.dortefen.zenvelor.videocache.HttpProxyCacheServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import testutil.AppServer;

/** The video pages of the routes /core/video and /core/videodetail play their url through the caching proxy; the detail page shares. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {
    /**
     * Fixed bytes so that what the proxy returns can be compared byte for byte with what the
     * source served.
     */
    private static final byte[] VIDEO = "ftypmp42 some video bytes of the road test".getBytes(StandardCharsets.US_ASCII);

    /**
     * JUnit makes a new test instance per test, so each test starts with an empty list.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    /** Puts the device on wifi and returns the local url the player should get for videoUrl. */
    private String start(String videoUrl) {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        // Arguments are detailed state, network type, subtype, availability and state: a
        // connected, available wifi network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        // the player knows the proxied stream as a 5 s video
        String proxyUrl = HttpProxyCacheServer.getInstance(app).getProxyUrl(videoUrl);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(proxyUrl), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Each player the app creates is appended, so the last element is the newest one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The URL is the failure message, shown if the proxy gave back something other than a
        // loopback address.
        assertTrue(proxyUrl, proxyUrl.startsWith("http://127.0.0.1:"));
        return proxyUrl;
    }

    @Test
    public void videoRoutePlaysTheUrlThroughTheCacheProxy() throws Exception {
        String videoUrl = "https://video.carapp.example/v/roadtest.mp4";
        String proxyUrl = start(videoUrl);
        try (AppServer server = new AppServer()) {
            server.answer("/v/roadtest.mp4", new MockResponse().setBody(new Buffer().write(VIDEO)).setHeader("Content-Type", "video/mp4"));
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // The route's params JSON carries the url, title and autoplay flag that the page
            // reads.
            WBRouter.navigation(host, "wbmain://jump/core/video?params={\"url\":\"" + videoUrl + "\",\"title\":\"Road test\",\"autoplay\":true}");
            // The router only starts an intent; the test checks its target and builds that
            // activity itself.
            Intent intent = nextStartedActivity(host);
            assertEquals(SimpleVideoActivity.class.getName(), intent.getComponent().getClassName());
            Robolectric.buildActivity(SimpleVideoActivity.class, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();

            // the player got the local proxy url and plays (autoplay on wifi)
            assertPlays(proxyUrl);
            // STARTED means autoplay actually began, not just that a source was set.
            assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());

            // reading it as the player does fetches the source once and keeps it
            assertArrayEquals(VIDEO, read(proxyUrl));
            RecordedRequest request = server.takeRequest("/v/roadtest.mp4");
            // The port is cut off, e.g. "video.carapp.example:443" becomes "video.carapp.example",
            // showing the proxy asked for the original host.
            assertEquals("video.carapp.example", request.getHeader("Host").replaceFirst(":\\d+$", ""));
        }
        // with the source gone the cached copy still plays
        assertArrayEquals(VIDEO, read(proxyUrl));
    }

    @Test
    public void videoDetailRouteLoadsThePageAndPlaysItsHeadVideoAfterARetry() throws Exception {
        String videoUrl = "https://video.carapp.example/v/detail.mp4";
        try (AppServer server = new AppServer()) {
            server.answer("/v/detail.mp4", new MockResponse().setBody(new Buffer().write(VIDEO)));
            String proxyUrl = start(videoUrl);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            // The detail page gets the API URL of its data, whose infoid is 7, rather than the
            // video itself.
            WBRouter.navigation(host, "wbmain://jump/core/videodetail?params={\"videourl\":\"https://app.carapp.example/api/video/detail?infoid=7\"}");
            Intent intent = nextStartedActivity(host);
            assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
            VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();

            // the page data fails first: the error view offers a retry, which loads it
            assertEquals("7", server.takeRequest("/api/video/detail").getRequestUrl().queryParameter("infoid"));
            TextView retry = waitForText(page, "网络出现问题，点击重试");
            // The head video has its own picurl and share, while bottomData's share has no
            // picture; the last check expects the head picture there too.
            server.answer("/api/video/detail", "{\"result\":{\"infoid\":\"7\",\"headvideo\":{\"url\":\"" + videoUrl
                    + "\",\"title\":\"Walkaround\",\"picurl\":\"https://pic.carapp.example/7.jpg\",\"autoplay\":true,\"videoshare\":{\"title\":\"Walkaround\","
                    + "\"url\":\"https://app.carapp.example/v/7\",\"content\":\"A walkaround\",\"shareto\":\"weixin\"}},\"data\":[],"
                    + "\"bottomData\":[{\"videoShare\":{\"title\":\"Walkaround\",\"url\":\"https://app.carapp.example/v/7\",\"shareto\":\"weixin\"}}]}}");
            retry.performClick();
            // Polls up to 100 times 50 ms for the first player, since the page data and then the
            // player come from background work.
            for (int i = 0; i < 100 && players.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertPlays(proxyUrl);
            assertArrayEquals(VIDEO, read(proxyUrl));

            // its share button hands the video's share to the share screen
            page.findViewById(R.id.video_share).performClick();
            Intent share = nextStartedActivity(page);
            assertEquals(ShareMainActivity.class.getName(), share.getComponent().getClassName());
            // The share storage keeps the share infos as a JSON array string; the first entry is
            // the one just handed over.
            JSONObject shared = new JSONArray(WubaShareInitializer.instance().getShareStorage().getShareInfos()).getJSONObject(0);
            assertEquals("Walkaround", shared.getString("title"));
            assertEquals("https://app.carapp.example/v/7", shared.getString("url"));
            assertEquals("https://pic.carapp.example/7.jpg", shared.getString("picUrl"));
            // the share screen offers the platform that the video names, and a tap reaches it
            Robolectric.buildActivity(ShareMainActivity.class, share).setup();
            shadowOf(Looper.getMainLooper()).idle();
            // The platform entry is found by its text in the share dialog, and the tap's outcome
            // is checked by the toast it leaves.
            findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友").performClick();
            assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

            // the share button under the list shares the same picture
            page.findViewById(R.id.video_bottom_share).performClick();
            // The started share intent is consumed so that it doesn't stay queued; only the stored
            // share info matters here.
            nextStartedActivity(page);
            shared = new JSONArray(WubaShareInitializer.instance().getShareStorage().getShareInfos()).getJSONObject(0);
            assertEquals("https://pic.carapp.example/7.jpg", shared.getString("picUrl"));
        }
    }

    @Test
    public void videoDetailPagePlaysItsHeadVideoAgainWhenTheSystemRecreatesIt() throws Exception {
        String videoUrl = "https://video.carapp.example/v/restored.mp4";
        try (AppServer server = new AppServer()) {
            server.answer("/v/restored.mp4", new MockResponse().setBody(new Buffer().write(VIDEO)));
            server.answer("/api/video/detail", "{\"result\":{\"infoid\":\"8\",\"headvideo\":{\"url\":\"" + videoUrl
                    + "\",\"title\":\"Interior\",\"autoplay\":true},\"data\":[]}}");
            String proxyUrl = start(videoUrl);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            WBRouter.navigation(host, "wbmain://jump/core/videodetail?params={\"videourl\":\"https://app.carapp.example/api/video/detail?infoid=8\"}");
            ActivityController<VideoDetailActivity> page = Robolectric.buildActivity(VideoDetailActivity.class, nextStartedActivity(host)).setup();
            waitForPlayer();
            assertPlays(proxyUrl);

            // restored from its saved state (a new process), the page loads again and plays
            players.clear();
            page.recreate();
            waitForPlayer();
            assertPlays(proxyUrl);
        }
    }

    /**
     * Waits up to 100 times 50 ms and returns even if no player came; assertPlays then fails with
     * its own message.
     */
    private void waitForPlayer() throws InterruptedException {
        for (int i = 0; i < 100 && players.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Routing runs off the main thread: waits for the page it starts. */
    private static Intent nextStartedActivity(Activity host) throws InterruptedException {
        // Up to 500 rounds of idling and 10 ms sleeps, about 5 s, before giving up.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the intent off the queue, so each started page is
            // returned once.
            Intent intent = shadowOf(host).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no page was started");
    }

    private static TextView waitForText(Activity page, String text) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 s; a view with the text that isn't shown doesn't
        // count.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView view = findByText(page.getWindow().getDecorView(), text);
            if (view != null && view.isShown()) {
                return view;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + text);
    }

    private void assertPlays(String url) {
        assertTrue("no player was created", !players.isEmpty());
        // Compared as a DataSource built from the same URL string the player must have been given.
        assertEquals(DataSource.toDataSource(url), shadowOf(players.get(players.size() - 1)).getDataSource());
    }

    private static byte[] read(String url) throws Exception {
        // A plain HttpURLConnection, as the proxy sees a player's request.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
