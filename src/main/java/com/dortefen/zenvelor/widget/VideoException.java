package com.dortefen.zenvelor.widget;

/**
 * A playback error of a video, reported to the crash collector with the video's url and params.
 */
public class VideoException extends Exception {

    public VideoException(String params, String url, int what, int extra) {
        super("video play error what=" + what + ", extra=" + extra + ", url=" + url + ", params=" + params);
    }
}
