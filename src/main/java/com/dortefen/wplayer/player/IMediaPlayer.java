package com.dortefen.wplayer.player;

/**
 * A media player as the player views hand it to their listeners.
 */
public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    void start();

    void pause();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    int getVideoWidth();

    int getVideoHeight();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    /**
     * The player's state as it changes: idle, preparing, playing, paused, released.
     */
    interface OnPlayerStatusListener {
        void onMediaPlayerIdle();

        void onMediaPlayerPreparing(IMediaPlayer mp);

        void onMediaPlayerPlaying(IMediaPlayer mp);

        void onMediaPlayerPaused(IMediaPlayer mp);

        void onMediaPlayerRelease();
    }
}
