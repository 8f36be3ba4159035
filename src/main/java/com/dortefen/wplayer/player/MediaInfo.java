/*
 * Holds descriptive data about playback: the player and decoder names plus a WMediaMeta, from
 * which the getters derive frame rate, bitrate and video size. Each getter checks for a missing
 * meta, or a missing video stream where it needs one, and returns a fallback value with an error
 * log instead of throwing. The fields are public and are filled in by whoever builds the object,
 * and toString prints them all.
 */
package com.dortefen.wplayer.player;

import android.util.Log;

public class MediaInfo {
    private final static String TAG = "MediaInfo";

    public String mMediaPlayerName;

    public String mVideoDecoder;
    public String mVideoDecoderImpl;

    public String mAudioDecoder;
    public String mAudioDecoderImpl;
    public WMediaMeta mMeta;

    public MediaInfo() {
    }

    /**
     * The frame rate is the ratio fpsNum/fpsDen, so 30000/1001 gives about 29.97. A zero or
     * negative denominator returns 0 instead of dividing by it.
     */
    public float getFps() {
        if (mMeta == null) {
            Log.e(TAG, "getFps, mMeta == null, return:0.0");
            return 0.0f;
        }

        WMediaMeta.WStreamMeta wStreamMeta = mMeta.mVideoStream;
        if (wStreamMeta == null) {
            Log.e(TAG, "getFps, wStreamMeta == null, return:0.0");
            return 0.0f;
        }

        int fpsNum = wStreamMeta.mFpsNum;
        int fpsDen = wStreamMeta.mFpsDen;
        if (fpsDen <= 0) {
            Log.e(TAG, "getFps, fpsDen <= 0, return:0.0");
            return 0.0f;
        }

        return (float) fpsNum / fpsDen;
    }

    /**
     * A missing meta yields 0, which callers cannot tell apart from a reported bitrate of zero.
     */
    public long getBitrate() {
        if (mMeta == null) {
            Log.e(TAG, "getBitrate, mMeta == null, return:0");
            return 0;
        }

        return mMeta.mBitrate;
    }

    /**
     * -1 marks an unknown width, which keeps it apart from a real 0 stored in the stream meta;
     * getHeight uses the same convention.
     */
    public int getWidth() {
        if (mMeta == null) {
            Log.e(TAG, "getWidth, mMeta == null, return:-1");
            return -1;
        }

        WMediaMeta.WStreamMeta mVideoStream = mMeta.mVideoStream;
        if (mVideoStream == null) {
            Log.e(TAG, "getWidth, videoStreamMeta == null, return:-1");
            return -1;
        }

        return mVideoStream.mWidth;
    }

    public int getHeight() {
        if (mMeta == null) {
            Log.e(TAG, "getHeight, mMeta == null, return:-1");
            return -1;
        }

        WMediaMeta.WStreamMeta mVideoStream = mMeta.mVideoStream;
        if (mVideoStream == null) {
            Log.e(TAG, "getHeight, videoStreamMeta == nul, return:-1");
            return -1;
        }

        return mVideoStream.mHeight;
    }

    @Override
    public String toString() {
        return "MediaInfo{" +
                "mMediaPlayerName='" + mMediaPlayerName + '\'' +
                ", mVideoDecoder='" + mVideoDecoder + '\'' +
                ", mVideoDecoderImpl='" + mVideoDecoderImpl + '\'' +
                ", mAudioDecoder='" + mAudioDecoder + '\'' +
                ", mAudioDecoderImpl='" + mAudioDecoderImpl + '\'' +
                ", mMeta=" + mMeta +
                '}';
    }
}
