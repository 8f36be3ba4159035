package com.dortefen.zenvelor.utils;

import com.dortefen.zenvelor.widget.SimpleWubaVideoView;

/**
 * Keeps a list to one playing video: the row that plays and its player.
 */
public class VideoPlayManger {

    private static int sVideoPosition = -1;
    private static SimpleWubaVideoView sVideoView;

    /** Makes the player of the given row the playing one, releasing the one before. */
    public static void setPlaying(int position, SimpleWubaVideoView videoView) {
        if (sVideoView != null && sVideoView != videoView) {
            release();
        }
        sVideoPosition = position;
        sVideoView = videoView;
    }

    /** The playing row, -1 when none plays. */
    public static int getVideoPostion() {
        return sVideoPosition;
    }

    public static void release() {
        if (sVideoView != null) {
            sVideoView.stopPlayback();
            sVideoView.release(true);
        }
        sVideoView = null;
        sVideoPosition = -1;
    }
}
