/*
 * Robolectric tests for video messages in the IM chat, run with native graphics so bitmaps encode
 * to real bytes. setUp prepares the host, agrees to privacy, grants storage permissions, starts an
 * AppServer, connects a second IM client as the dealer whose received messages are collected, and
 * logs the test user in as the buyer. Every activity goes through open, which records its
 * controller so tearDown can destroy them newest first before logging both clients out and closing
 * the server. One test picks a gallery video and hands each activity result back by hand, from
 * player to picker to chat, until the dealer receives it. The other has the dealer send a video,
 * which the buyer opens, downloads, plays and seeks.
 */
package com.dortefen.imsg.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static testutil.IMSteps.layout;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.common.gmacs.core.IMServer;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.msg.data.IMVideoMsg;
import com.common.gmacs.parse.message.Message;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.VideoMessage;
import com.dortefen.imsg.chatbase.video.view.IMVideoPlayActivity;
import com.dortefen.imsg.chatbase.video.view.VideoSelectActivity;
import com.dortefen.imsg.common.IMChatCommonPage;
import com.dortefen.imsg.download.FileDownloadCore;
import com.dortefen.imsg.video.views.IMBaseVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.Host;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;
import testutil.AppServer;
import testutil.DeviceMedia;
import testutil.IMSteps;
import testutil.Steps;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoTest {
    private Application app;
    private AppServer server;
    private WChatClient dealer;
    /**
     * A copy-on-write list, so the receive listener can append while waitFor reads it from the
     * test.
     */
    private final List<Message> dealerGot = new CopyOnWriteArrayList<>();
    /**
     * Newest controller first, because open inserts at the head; tearDown walks it in that order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Host.prepare(app);
        IMSteps.agreePrivacy(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = new AppServer();
        IMServer.get().putUser("91002", 2, "dealer", "");
        dealer = IMServer.get().connect(app, "91002", 2, "token-dealer");
        // Every batch the dealer's client receives is appended whole.
        dealer.getMessageManager().regReceiveMsgListener(dealerGot::addAll);
        IMSteps.login(server, "91001", "buyer");
    }

    @After
    public void tearDown() throws Exception {
        // Pages opened later, such as the player and the picker, are destroyed before the chat
        // that started them.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        IMSteps.logout();
        // The dealer's client is logged out separately from the buyer's session, which
        // IMSteps.logout ends.
        WChatClient.logoutBatch(Collections.singletonList(dealer));
        server.close();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> page, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        // Inserting at index 0 keeps the list in reverse opening order for tearDown.
        opened.add(0, controller);
        return controller;
    }

    private ActivityController<IMChatCommonPage> talk() throws Exception {
        // userSource is a string in these params, and Uri.encode lets the JSON pass as a single
        // query value of the jump URL.
        String params = "{\"uid\":\"91002\",\"userSource\":\"2\",\"uname\":\"dealer\",\"jumpfrom\":\"talk\"}";
        return open(IMChatCommonPage.class, IMSteps.route(app, "wbmain://jump/core/chatDetail?params=" + Uri.encode(params)));
    }

    @Test
    public void videoPickedFromTheGalleryIsPlayedAndSent() throws Exception {
        DeviceMedia media = DeviceMedia.install();
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        String clip = media.addVideo(movies, "test_drive.mp4", new byte[2048], 12000, 1000);
        // A second, .avi video sits in the same folder; per the comment below, only mp4 and 3gp
        // videos are listed, so the picker should show one item.
        media.addVideo(movies, "notes.avi", new byte[2048], 5000, 2000);

        ActivityController<IMChatCommonPage> talk = talk();
        talk.get().findViewById(R.id.send_more_button).performClick();
        View chat = talk.get().getWindow().getDecorView();
        // The chat is laid out before and after the tap on the tab labelled 相册, so the text lookup
        // finds measured views and the newly shown video button can be clicked.
        layout(chat);
        Steps.tap(chat, "相册");
        layout(chat);
        talk.get().findViewById(R.id.bottom_video).performClick();
        // The chat starts the picker for a result; the recorded intent is kept because the result
        // has to be delivered back with it later.
        ShadowActivity.IntentForResult selectStart = shadowOf(talk.get()).getNextStartedActivityForResult();
        assertEquals(VideoSelectActivity.class.getName(), selectStart.intent.getComponent().getClassName());

        ActivityController<VideoSelectActivity> select = open(VideoSelectActivity.class, selectStart.intent);
        RecyclerView videos = select.get().findViewById(R.id.recycler_view);
        // the gallery's mp4 and 3gp videos
        assertTrue(IMSteps.waitFor(() -> videos.getAdapter().getItemCount() == 1));
        // Laying out the RecyclerView creates its child views, so child 0 exists to be clicked.
        layout(videos);
        videos.getChildAt(0).performClick();
        ShadowActivity.IntentForResult playStart = shadowOf(select.get()).getNextStartedActivityForResult();
        ActivityController<IMVideoPlayActivity> play = open(IMVideoPlayActivity.class, playStart.intent);
        Steps.tap(play.get().getWindow().getDecorView(), "发送");
        assertTrue(play.get().isFinishing());
        // Robolectric does not pass results between activities itself, so the player's result goes
        // to the picker and then the picker's result goes to the chat, each with the intent that
        // started it.
        shadowOf(select.get()).receiveResult(playStart.intent, shadowOf(play.get()).getResultCode(), shadowOf(play.get()).getResultIntent());
        assertTrue(select.get().isFinishing());
        shadowOf(talk.get()).receiveResult(selectStart.intent, shadowOf(select.get()).getResultCode(), shadowOf(select.get()).getResultIntent());

        assertTrue(IMSteps.waitFor(() -> !dealerGot.isEmpty()));
        IMVideoMsg sent = (IMVideoMsg) dealerGot.get(0).getMsgContent();
        // The sent message's URL ends with the picked file's name, which shows the mp4 rather than
        // the avi was sent.
        assertTrue(sent.mUrl.endsWith("test_drive.mp4"));
    }

    @Test
    public void receivedVideoIsDownloadedAndPlayed() throws Exception {
        byte[] movie = new byte[4096];
        Arrays.fill(movie, (byte) 7);
        // the device's player plays any file as a 12 s clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        // The AppServer answers the video and cover by path, so the example host in the message
        // URLs is served locally.
        server.answer("/v/showroom.mp4", new MockResponse().setBody(new Buffer().write(movie)));
        server.answer("/v/showroom.jpg", new MockResponse().setBody(new Buffer().write(png())));
        IMVideoMsg video = new IMVideoMsg();
        video.mUrl = "https://video.example/v/showroom.mp4";
        video.mThumbnailUrl = "https://video.example/v/showroom.jpg";
        // The thumbnail size matches the 40 by 30 PNG served as the cover, and the duration of 12
        // matches the 12 s clip the player reports.
        video.setThumbnailWidth(40);
        video.setThumbnailHeight(30);
        video.setDuration(12);
        // The dealer sends to buyer 91001, source 2, before the chat is opened, so the video comes
        // in through the chat's loading.
        dealer.getMessageManager().sendIMMsg(1, video, "", new Message.MessageUserInfo("91001", 2), null, null);

        ActivityController<IMChatCommonPage> talk = talk();
        ListView list = talk.get().findViewById(R.id.im_chat_base_msg_list);
        // Waits for the last list item to be a video the buyer received rather than sent.
        assertTrue(IMSteps.waitFor(() -> IMSteps.last(list) instanceof VideoMessage && !IMSteps.last(list).was_me));
        layout(talk.get().getWindow().getDecorView());
        // the holder ignores taps within 500 ms of the last launch (0 at first): the device has been up a while
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the card of the received video, the talk's last message (the IM server keeps earlier tests' videos)
        int row = list.getHeaderViewsCount() + IMSteps.shown(list).size() - 1 - list.getFirstVisiblePosition();
        list.getChildAt(row).findViewById(R.id.pic).performClick();
        Intent viewIntent = IMSteps.started();
        assertEquals(IMVideoAndImageActivity.class.getName(), viewIntent.getComponent().getClassName());

        // the cover flies in from the chat card, then the file is checked, downloaded and played
        ActivityController<IMVideoAndImageActivity> viewer = open(IMVideoAndImageActivity.class, viewIntent);
        IMBaseVideoView player = viewer.get().findViewById(R.id.video_view);
        // The player first has to become the target of playback, which happens once the download
        // has finished.
        assertTrue(IMSteps.waitFor(player::isTargetPlaying));
        // The downloaded file, located by URL through FileDownloadCore, has to hold exactly the
        // bytes the server sent.
        File local = FileDownloadCore.getFile(video.mUrl);
        assertArrayEquals(movie, Files.readAllBytes(local.toPath()));
        assertEquals(View.GONE, viewer.get().findViewById(R.id.progress_view).getVisibility());
        assertFalse(viewer.get().isFinishing());

        // the user drags the seek bar while the video plays: the playback updates leave the thumb where it is
        assertTrue(IMSteps.waitFor(player::isPlaying));
        SeekBar seek = viewer.get().findViewById(R.id.seek_bar);
        // The ACTION_DOWN starts a touch on the seek bar, and the bar then stays at 800 through a
        // second of playback while the player keeps playing.
        seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        seek.setProgress(800);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isPlaying());
        assertEquals(800, seek.getProgress());
    }

    /**
     * Builds a 40 by 30 gray PNG for the cover; the native graphics mode set on the class makes
     * compress produce real PNG bytes.
     */
    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
