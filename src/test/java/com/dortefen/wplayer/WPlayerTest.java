/*
 * Exercises the player view and the video-cache statistic under Robolectric. The first test makes
 * ShadowMediaPlayer know one URL as a 5000 ms video and fail another with an IOException. It then
 * collects the view's listener callbacks in one shared list while it plays, pauses and switches to
 * the failing path. The second test records a cache hit under a unique play id and polls the
 * action-log store until a line with that id appears, then checks the fields nested in it.
 */
package com.dortefen.wplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.dortefen.actionlog.service.ActionLogStore;
import com.dortefen.wplayer.player.IMediaPlayer;
import com.dortefen.wplayer.statistics.videocache.StatisticsCacheManager;
import com.dortefen.wplayer.widget.WPlayerVideoView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testutil.ActionLogs;

/**
 * The player view as the feed and ad views use it, and the play statistics StatisticsManager was
 * initialised for by CarClientApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class WPlayerTest {

    @Test
    public void videoViewPlaysAPreparedVideoAndReportsAFailedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WPlayerVideoView view = new WPlayerVideoView(activity);
        activity.setContentView(view);
        String good = "https://video.example/car.mp4";
        String bad = "https://video.example/missing.mp4";
        // MediaInfo(5000, 0) gives a 5000 ms duration and no preparation delay, which is why
        // getDuration reports 5000 below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(good)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Any setDataSource on this URL throws the IOException, so the bad path can never reach
        // the prepared state.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, Uri.parse(bad)), new IOException("not found"));

        // A copy-on-write list takes appends from whatever thread a callback runs on while the
        // test compares it as a whole.
        List<String> events = new CopyOnWriteArrayList<>();
        view.setOnPreparedListener(player -> events.add("prepared"));
        view.setOnErrorListener((player, what, extra) -> events.add("error " + what) );
        view.setOnPlayerStatusListener(new IMediaPlayer.OnPlayerStatusListener() {
            @Override
            public void onMediaPlayerIdle() {
            }

            @Override
            public void onMediaPlayerPreparing(IMediaPlayer player) {
                events.add("preparing");
            }

            @Override
            public void onMediaPlayerPlaying(IMediaPlayer player) {
                events.add("playing");
            }

            @Override
            public void onMediaPlayerPaused(IMediaPlayer player) {
                events.add("paused");
            }

            @Override
            public void onMediaPlayerRelease() {
                events.add("release");
            }
        });

        // start comes before preparation has run; the expected order below shows the view starts
        // playback once prepared.
        view.setVideoPath(good);
        view.start();
        // The events are compared only after the main looper has run what was queued on it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("preparing", "prepared", "playing"), events);
        assertTrue(view.isPlaying());
        assertEquals(5000, view.getDuration());
        view.pause();
        assertFalse(view.isPlaying());

        // Cleared so the second scenario's events are compared on their own.
        events.clear();
        view.setVideoPath(bad);
        // Checked without idling: switching the path releases the playing player first, and the
        // IOException surfaces as MEDIA_ERROR_UNKNOWN within setVideoPath itself.
        assertEquals(List.of("release", "error " + MediaPlayer.MEDIA_ERROR_UNKNOWN), events);
        // start after a failed source leaves the view not playing.
        view.start();
        assertFalse(view.isPlaying());
    }

    @Test
    public void videoCacheStatisticIsLoggedForTheAppBusiness() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActionLogs.bindService(app);
        // nanoTime makes the id unique, so lines left in the store by other tests are never
        // matched.
        String playId = "play-" + System.nanoTime();
        // The true flag is what the params array carries as "1" at index 1, checked at the end.
        StatisticsCacheManager.getInstance().statisticsHasLocalCache(playId, true);

        JSONObject stored = null;
        // The store writes in the background, so the test polls for up to 10 s; if no line matches
        // in time, stored stays null and the first getString fails the test.
        long deadline = System.currentTimeMillis() + 10000;
        while (stored == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // The whole store is re-read on each pass, and the last matching line wins.
            for (String line : ActionLogStore.getInstance(app).readLines()) {
                if (line.contains(playId)) {
                    stored = new JSONObject(line);
                }
            }
            Thread.sleep(10);
        }
        assertEquals("wplayer", stored.getString("actionlog_pagetype"));
        assertEquals("helpbuy", stored.getString("actionlog_cate"));
        // actionlog_trackurl holds a JSON document as a string, so it is parsed a second time.
        JSONObject action = new JSONObject(stored.getString("actionlog_trackurl"));
        assertEquals("videocache", action.getString("actiontype"));
        assertEquals("1", action.getJSONArray("params").getString(1));
    }
}
