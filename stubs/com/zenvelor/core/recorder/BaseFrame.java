/*
 * Stand-in for the SDK's recorded frame (com.zenvelor.core, not served): the size and time of a
 * frame handed to IRecorderView.onRecordingFrame.
 */
package com.zenvelor.core.recorder;

public class BaseFrame {
    public final int width;
    public final int height;
    public final long timestampMs;

    public BaseFrame(int width, int height, long timestampMs) {
        this.width = width;
        this.height = height;
        this.timestampMs = timestampMs;
    }

    @Override
    public String toString() {
        return "BaseFrame{" + width + "x" + height + ", t=" + timestampMs + "}";
    }
}
