/*
 * Gives every VideoListener callback an empty body, so a page can subclass it and override only
 * the events it reacts to; the rest are dropped.
 */
package com.dortefen.zenvelor.widget;

import android.view.View;

/**
 * A VideoListener that does nothing, for pages that override only what they need.
 */
public class SimpleVideoListener implements VideoListener {

    @Override
    public void onVideoReplayClick(View view) {
    }

    @Override
    public void onVideoShareClick(View view) {
    }

    /**
     * SimpleWubaVideoView passes true when a click starts or resumes play and false when it
     * pauses.
     */
    @Override
    public void onVideoPlayClick(View view, boolean playing) {
    }

    @Override
    public void onVideoScreenClick(View view, boolean screenFull) {
    }

    @Override
    public void onVideoPlayPrepared() {
    }

    @Override
    public void onVideoPlayError(int what, int extra) {
    }

    @Override
    public void onVideoPlayCompleted() {
    }

    @Override
    public void onVideoForward(boolean forwardByKey) {
    }

    @Override
    public void onVideoBackward(boolean backwardByKey) {
    }
}
