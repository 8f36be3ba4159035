/*
 * Stand-in for the SDK's recording settings (com.zenvelor.recorder, not served).
 */
package com.zenvelor.recorder;

public class RecorderParameters {
    public final int width;
    public final int height;
    public final boolean useEffect;
    public final boolean encodeDeviceOrient;
    public final int encoderFormat;

    private RecorderParameters(Builder builder) {
        width = builder.width;
        height = builder.height;
        useEffect = builder.useEffect;
        encodeDeviceOrient = builder.encodeDeviceOrient;
        encoderFormat = builder.encoderFormat;
    }

    public static class Builder {
        private int width = 720;
        private int height = 1280;
        private boolean useEffect;
        private boolean encodeDeviceOrient;
        private int encoderFormat;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setUseEffect(boolean useEffect) {
            this.useEffect = useEffect;
            return this;
        }

        public Builder setEncodeDeviceOrient(boolean encodeDeviceOrient) {
            this.encodeDeviceOrient = encodeDeviceOrient;
            return this;
        }

        public Builder setEncoderFormat(int encoderFormat) {
            this.encoderFormat = encoderFormat;
            return this;
        }

        public RecorderParameters build() {
            return new RecorderParameters(this);
        }
    }
}
