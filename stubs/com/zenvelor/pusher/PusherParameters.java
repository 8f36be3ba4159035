/*
 * Stand-in for the live pusher's settings (com.zenvelor.pusher, not served).
 */
package com.zenvelor.pusher;

public class PusherParameters {
    public final int width;
    public final int height;
    public final int bitRate;
    public final int frameRate;
    public final boolean useEffect;
    public final int inputPixelFormat;
    public final int retryCount;
    /** Seconds between two connection attempts. */
    public final int retryInterval;

    private PusherParameters(Builder b) {
        width = b.width;
        height = b.height;
        bitRate = b.bitRate;
        frameRate = b.frameRate;
        useEffect = b.useEffect;
        inputPixelFormat = b.inputPixelFormat;
        retryCount = b.retryCount;
        retryInterval = b.retryInterval;
    }

    public static class Builder {
        private int width = 360;
        private int height = 640;
        private int bitRate = 800000;
        private int frameRate = 15;
        private boolean useEffect;
        private int inputPixelFormat;
        private int retryCount;
        private int retryInterval;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setUseEffect(boolean useEffect) {
            this.useEffect = useEffect;
            return this;
        }

        public Builder setInputPixelFormat(int inputPixelFormat) {
            this.inputPixelFormat = inputPixelFormat;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setRetryInterval(int retryInterval) {
            this.retryInterval = retryInterval;
            return this;
        }

        public PusherParameters build() {
            return new PusherParameters(this);
        }
    }
}
