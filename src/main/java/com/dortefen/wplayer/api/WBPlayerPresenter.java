package com.dortefen.wplayer.api;

import android.content.Context;
import android.media.AudioManager;

/**
 * Sets up and tears down playback for a player screen: it takes the audio focus for the playback
 * and gives it back at the end.
 */
public class WBPlayerPresenter {
    private final AudioManager mAudioManager;
    private final AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };
    private boolean mHasFocus;

    public WBPlayerPresenter(Context context) {
        mAudioManager = context == null ? null : (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void initPlayer() {
        if (mAudioManager != null && !mHasFocus) {
            mHasFocus = mAudioManager.requestAudioFocus(mFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    public void onEndPlayerNative() {
        if (mAudioManager != null && mHasFocus) {
            mAudioManager.abandonAudioFocus(mFocusListener);
            mHasFocus = false;
        }
    }
}
