package com.dortefen.zenvelor.widget;

import android.view.View;

/**
 * What a player view reports to its page: clicks on its controls and the playback states.
 */
public interface VideoListener {

    void onVideoReplayClick(View view);

    void onVideoShareClick(View view);

    void onVideoPlayClick(View view, boolean playing);

    void onVideoScreenClick(View view, boolean screenFull);

    void onVideoPlayPrepared();

    void onVideoPlayError(int what, int extra);

    void onVideoPlayCompleted();

    /** Seeking forward; byKey true when by the key/drag gesture on the screen. */
    void onVideoForward(boolean forwardByKey);

    void onVideoBackward(boolean backwardByKey);
}
