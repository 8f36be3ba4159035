/*
 * Robolectric tests of the live-room module against an AppServer that answers live endpoints by
 * host and path. Two tests drive LiveTestActivity in anchor and audience modes to check the
 * create-room and watch-room requests, a refusal toast, and that an empty answer is passed over
 * without reaching the RxJava error handler. Two more start a LiveRecordActivity, which pushes to
 * a loopback ServerSocket, and a LiveVideoActivity, which plays through the app's proxy URL that
 * liveReady prepares with permissions, wifi and media info. The anchor's watcher count, comments,
 * likes, ending and watcher avatar are then checked through views, with texts flattening a view
 * tree's text for matching.
 */
package com.dortefen.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.Views.findByText;
import static testutil.Requests.next;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.live.activity.LiveRecordActivity;
import com.dortefen.live.activity.LiveTestActivity;
import com.dortefen.live.activity.LiveVideoActivity;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.videocache.HttpProxyCacheServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import host.Host;
import okhttp3.mockwebserver.RecordedRequest;
import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;
import testutil.AppServer;
import testutil.Steps;

/** Live rooms: the room requests of the live test page, an anchor pushing and a viewer watching with chat and likes. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

    @Test
    public void liveTestPageAsksForRoomsAndShowsRefusals() throws Exception {
        Host.prepare(RuntimeEnvironment.getApplication());
        try (AppServer server = new AppServer()) {
            // createroom answers with code 0 and a channel, and watchroom with code 1 and a
            // message, so one page succeeds and the other is refused.
            server.answer("live.carapp.example/live/createroom", "{\"code\":\"0\",\"data\":{\"channelID\":\"room-7\",\"action\":\"\"}}");
            server.answer("live.carapp.example/live/watchroom", "{\"code\":\"1\",\"message\":\"room closed\"}");

            LiveTestActivity anchor = Robolectric.buildActivity(LiveTestActivity.class,
                    new Intent().putExtra("live_type", "anchor")).setup().get();
            ((EditText) anchor.findViewById(R.id.channelTitle)).setText("Spring launch");
            ((EditText) anchor.findViewById(R.id.nickname)).setText("Anchor Li");
            anchor.findViewById(R.id.request).performClick();
            String form = server.takeRequest("/live/createroom").getBody().readUtf8();
            // The title is form encoded, and either encoding of its space is accepted.
            assertTrue(form, form.contains("channelTitle=Spring%20launch") || form.contains("channelTitle=Spring+launch"));
            // Steps.until polls until the anchor page shows the channel from the answer.
            Steps.until(() -> "room-7".equals(((TextView) anchor.findViewById(R.id.back_channelID)).getText().toString()));

            LiveTestActivity viewer = Robolectric.buildActivity(LiveTestActivity.class,
                    new Intent().putExtra("live_type", "audience")).setup().get();
            ((EditText) viewer.findViewById(R.id.channelID)).setText("room-7");
            viewer.findViewById(R.id.request).performClick();
            RecordedRequest watch = server.takeRequest("/live/watchroom");
            assertTrue(watch.getBody().readUtf8().contains("roomId=room-7"));
            // The refusal toast joins the answer's code and message with a space.
            Steps.until(() -> "1 room closed".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void anEmptyRoomAnswerIsPassedOverWithoutAnError() throws Exception {
        Host.prepare(RuntimeEnvironment.getApplication());
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // Resetting the plugins before registering lets this handler collect every error RxJava
        // reports during the test.
        RxJavaPlugins.getInstance().reset();
        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable e) {
                errors.add(e);
            }
        });
        try (AppServer server = new AppServer()) {
            // An empty body is the answer under test.
            server.answer("live.carapp.example/live/createroom", "");
            server.answer("live.carapp.example/live/watchroom", "{\"code\":\"0\",\"data\":{\"channelID\":\"room-9\"}}");
            LiveTestActivity anchor = Robolectric.buildActivity(LiveTestActivity.class,
                    new Intent().putExtra("live_type", "anchor")).setup().get();
            anchor.findViewById(R.id.request).performClick();
            // Taking the request confirms that the empty answer was requested before the viewer
            // asks.
            server.takeRequest("/live/createroom");

            // a later answer on another page arrives after the empty one
            LiveTestActivity viewer = Robolectric.buildActivity(LiveTestActivity.class,
                    new Intent().putExtra("live_type", "audience")).setup().get();
            viewer.findViewById(R.id.request).performClick();
            // Once the viewer shows its later answer, the anchor's channel field must still be
            // empty and no error may have reached the handler.
            Steps.until(() -> "room-9".equals(((TextView) viewer.findViewById(R.id.back_channelID)).getText().toString()));
            assertEquals("", ((TextView) anchor.findViewById(R.id.back_channelID)).getText().toString());
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            // The reset in finally removes the collecting handler even when an assertion fails.
            RxJavaPlugins.getInstance().reset();
        }
    }

    @Test
    public void anchorPushesAndAViewerWatchesChatsLikesAndSeesTheEnd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        String streamUrl = "https://live.carapp.example/room-8.flv";
        String proxyUrl = liveReady(app, streamUrl);
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is recorded, so the viewer's player is the last one in the
        // list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // the stream ingest: a local server the pusher connects to
        BlockingQueue<Socket> pushes = new LinkedBlockingQueue<>();
        try (AppServer server = new AppServer();
             ServerSocket ingest = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // accept blocks on its own thread, and the connection is queued so the test can wait
            // for it with a timeout; the exception from closing the socket before a connection is
            // ignored.
            Thread accept = new Thread(() -> {
                try {
                    pushes.add(ingest.accept());
                } catch (Exception ignored) {
                }
            });
            accept.start();
            // The detail answer switches comments and likes on and sharing off for the room.
            server.answer("/live/detail", "{\"status\":0,\"data\":{\"switch\":{\"comment\":1,\"praise\":1,\"share\":0}}}");
            server.answer("/live/praise", "{\"status\":0,\"data\":{\"total\":12}}");
            server.answer("/live/exitroom", "{\"status\":0}");

            // The shared room JSON ends inside the playUrl value, so each page appends its own URL
            // and the closing quote.
            String room = "\"liveRoomInfo\":{\"channelID\":\"room-8\",\"appID\":\"car\",\"biz\":\"newcar\",\"playUrl\":\"";
            LiveRecordActivity anchor = Robolectric.buildActivity(LiveRecordActivity.class, new Intent().putExtra("protocol",
                    "{" + room + "rtmp://127.0.0.1:" + ingest.getLocalPort() + "/live/room-8\"},\"displayInfo\":{\"nickname\":\"Anchor Li\",\"officalMsg\":\"Welcome to the launch\"}}"))
                    .setup().get();
            // Waits up to 10 s for the anchor's pusher to connect to the ingest socket.
            Socket push = pushes.poll(10, TimeUnit.SECONDS);
            assertNotNull("the pusher did not connect", push);
            Steps.until(() -> findByText(anchor.getWindow().getDecorView(), "Welcome to the launch") != null);

            LiveVideoActivity viewer = Robolectric.buildActivity(LiveVideoActivity.class, new Intent().putExtra("protocol",
                    "{" + room + streamUrl + "\"},\"displayInfo\":{\"nickname\":\"Anchor Li\"}}")).setup().get();
            // The viewer's player opens the proxy URL that liveReady returned, not the stream URL.
            assertEquals(DataSource.toDataSource(proxyUrl), shadowOf(players.get(players.size() - 1)).getDataSource());
            // After the viewer joins, the anchor shows a count of 2 watching, and the join notice
            // shows as a text in its comment list.
            Steps.until(() -> "2人观看".equals(((TextView) anchor.findViewById(R.id.live_video_watcher_num)).getText().toString()));
            assertTrue(texts(anchor.findViewById(R.id.live_comment_list)).contains("[游客 来了]"));

            // a viewer's comment reaches the anchor's list
            viewer.findViewById(R.id.live_comment_tv).performClick();
            ((EditText) viewer.findViewById(R.id.live_comment_input)).setText("Nice car");
            viewer.findViewById(R.id.live_send_comment).performClick();
            Steps.until(() -> texts(anchor.findViewById(R.id.live_comment_list)).contains("[游客: Nice car]"));

            // a tap on the like button sends the like; the room's total comes back
            View like = viewer.findViewById(R.id.like_image_layout);
            // The tap is sent as a down and an up 50 ms apart.
            long now = SystemClock.uptimeMillis();
            like.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            like.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            RecordedRequest praise = next(server, "/live/praise");
            String form = praise.getBody().readUtf8();
            // One tap sends a like for room-8 with num=1.
            assertTrue(form, form.contains("channelid=room-8") && form.contains("num=1"));
            // The like count shows the total of 12 from the praise answer.
            Steps.until(() -> "12".equals(((TextView) viewer.findViewById(R.id.like_num_text)).getText().toString()));

            // the anchor ends the live: the room closes and the viewer sees the end
            anchor.onBackPressed();
            Dialog confirm = ShadowDialog.getLatestDialog();
            findByText(confirm.getWindow().getDecorView(), "结束直播").performClick();
            // Idling the main looper runs the posted work of ending the live before the exit-room
            // request is awaited.
            shadowOf(Looper.getMainLooper()).idle();
            next(server, "/live/exitroom");
            // Both the viewer and the anchor have to show the ending button.
            Steps.until(() -> viewer.findViewById(R.id.live_ending_btn) != null && anchor.findViewById(R.id.live_ending_btn) != null);
            // Closing the accepted push socket ends the ingest connection.
            push.close();
        }
    }

    /** The anchor's first watcher slot shows the latest joined: a viewer without avatar takes it from the anchor's avatar. */
    @Test
    public void aWatcherWithoutAvatarClearsTheAvatarItsSlotShowedBefore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        String streamUrl = "https://live.carapp.example/room-6.flv";
        // The proxy URL is not needed here, but the setup makes the viewer's stream playable.
        liveReady(app, streamUrl);
        try (AppServer server = new AppServer();
             ServerSocket ingest = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.answer("/live/detail", "{\"status\":0,\"data\":{\"switch\":{\"comment\":1,\"praise\":1,\"share\":0}}}");
            String room = "\"liveRoomInfo\":{\"channelID\":\"room-6\",\"appID\":\"car\",\"biz\":\"newcar\",\"playUrl\":\"";
            LiveRecordActivity anchor = Robolectric.buildActivity(LiveRecordActivity.class, new Intent().putExtra("protocol", "{" + room
                    + "rtmp://127.0.0.1:" + ingest.getLocalPort() + "/live/room-6\"},\"displayInfo\":{\"nickname\":\"Anchor Li\",\"thumbnailImgUrl\":\"https://pic.example/anchor.png\"}}"))
                    .setup().get();
            WubaDraweeView first = anchor.findViewById(R.id.watcher_avatar_first);
            // Waits until the anchor's avatar is loaded into the first watcher slot.
            Steps.until(() -> first.getControllerBuilder().getImageRequest() != null);

            // The viewer's display info has no thumbnail, so it joins without an avatar.
            Robolectric.buildActivity(LiveVideoActivity.class, new Intent().putExtra("protocol",
                    "{" + room + streamUrl + "\"},\"displayInfo\":{\"nickname\":\"Anchor Li\"}}")).setup();
            Steps.until(() -> "2人观看".equals(((TextView) anchor.findViewById(R.id.live_video_watcher_num)).getText().toString()));
            // A null image request means the slot's earlier avatar was cleared rather than kept.
            assertNull(first.getControllerBuilder().getImageRequest());
        }
    }

    /**
     * Camera and microphone granted, wifi on, and the stream playable through the app's live
     * proxy; returns the proxy url the player opens.
     */
    private static String liveReady(Application app, String streamUrl) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // A connected wifi network is set as active on the shadowed ConnectivityManager.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        String proxyUrl = HttpProxyCacheServer.getInstance(app).getLiveProxyUrl(streamUrl);
        // ShadowMediaPlayer needs media info registered for a data source before it can play it,
        // so it is added for the proxy URL the player opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(proxyUrl), new ShadowMediaPlayer.MediaInfo(-1, 0));
        return proxyUrl;
    }

    /** The texts shown under view, each in brackets. */
    private static String texts(View view) {
        // A TextView, including an EditText, is a leaf: its text in brackets.
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder out = new StringBuilder();
        // A group concatenates its children's texts depth first; for example, two rows holding a
        // and b give [a][b], and a view that is neither a TextView nor a group gives an empty
        // string.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
