/*
 * Stand-in for the SDK's codec registry (com.zenvelor.recorder, not served): which codec types
 * were registered and which one the recorder uses.
 */
package com.zenvelor.recorder;

import java.util.EnumSet;

public class RecorderCodecManager {

    public enum CodecType { FFMPEG, MEDIACODEC }

    private static final EnumSet<CodecType> sAvailable = EnumSet.noneOf(CodecType.class);
    private static boolean sRegisted;
    private static CodecType sCurrent;

    public static synchronized void addAvailableCodec(CodecType type) {
        sAvailable.add(type);
    }

    public static synchronized void register() {
        sRegisted = true;
    }

    public static synchronized boolean isRegisted() {
        return sRegisted;
    }

    /** A type whose generators were not registered is refused. */
    public static synchronized void setCurrentCodecType(CodecType type) {
        if (!sAvailable.contains(type)) {
            throw new IllegalStateException("codec not registered: " + type);
        }
        sCurrent = type;
    }
}
