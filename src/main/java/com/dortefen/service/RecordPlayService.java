/*
 * Plays one audio file per start request with a MediaPlayer. A local AUDIO_PLAY_FINISHED broadcast
 * is sent both when playback completes and when setup fails. Each start releases any current
 * player first, so a new request replaces the one that is playing. Completion stops the service,
 * and onDestroy releases the player. The static helpers start the service with the path in the
 * AUDIO_PATH extra, or stop it.
 */
package com.dortefen.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortefen.commons.log.CommonSDKLog;

public class RecordPlayService extends Service implements MediaPlayer.OnCompletionListener {

    private MediaPlayer mPlayer;
    private String mFileName;

    public static final String AUDIO_PLAY_FINISHED = "com.dortefen.action.AUDIO_PLAY_FINISHED";

    public static final String AUDIO_PATH = "audio_path";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as after a sticky restart, plays nothing and leaves any current player
        // running.
        if (intent != null) {
            mFileName = intent.getStringExtra(AUDIO_PATH);


            CommonSDKLog.d("RecordPlayService", "audioname:" + mFileName);

            try {
                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }
                mPlayer = new MediaPlayer();
                mPlayer.setOnCompletionListener(this);
                mPlayer.setDataSource(mFileName);
                mPlayer.setVolume(1f, 1f);
                // prepare is synchronous, so the file is decoded on the main thread before start.
                mPlayer.prepare();
                mPlayer.start();

            } catch (Exception e) {
                // The toast says the audio file format is wrong, but any failure reaches here,
                // including a missing file or a null path. The finish broadcast is sent so that
                // listeners stop waiting.
                Toast.makeText(getApplicationContext(), "音频文件格式错误", Toast.LENGTH_SHORT)
                        .show();
                sendFinishMsg();

                CommonSDKLog.e("RecordPlayService", "", e);

                if (mPlayer != null) {
                    mPlayer.release();
                    mPlayer = null;
                }

            }

        }

        // START_STICKY lets the system recreate the service after it is killed, with a null intent
        // that the check above ignores.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        sendFinishMsg();
        // stopSelf() stops the service and so runs onDestroy, which releases the player.
        stopSelf();
    }

    private void sendFinishMsg() {
        Intent intent = new Intent();
        intent.setAction(AUDIO_PLAY_FINISHED);
        // Only receivers registered with LocalBroadcastManager in this process get this broadcast.
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);

    }

    @Override
    public void onDestroy() {

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public static void startRecordPlayService(Context context, String audioPath) {
        final Intent intent = new Intent(context, RecordPlayService.class);
        intent.putExtra(AUDIO_PATH, audioPath);
        try {
            // Exceptions from startService are swallowed, so a rejected start gives the caller no
            // signal.
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    public static void stopRecordPlayService(Context context) {
        Intent intent = new Intent(context, RecordPlayService.class);
        try {
            // Stopping runs onDestroy and releases the player, but no finish broadcast is sent on
            // this path.
            context.stopService(intent);
        } catch (Exception e) {
        }
    }
}
