package com.dortefen.live.widget;

import com.dortefen.zenvelor.widget.VideoListener;

/**
 * The live player's listener: the video events plus when the stream starts preparing and when the
 * first frame plays.
 */
public interface LiveVideoListener extends VideoListener {

    void onVideoPreparing();

    void onVideoPlaying();
}
