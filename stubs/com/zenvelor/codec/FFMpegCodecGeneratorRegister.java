/*
 * Stand-in for the SDK's FFmpeg codec registration (com.zenvelor.codec, not served). It records
 * that the FFMPEG generators are available to RecorderCodecManager.
 */
package com.zenvelor.codec;

import com.zenvelor.recorder.RecorderCodecManager;

public class FFMpegCodecGeneratorRegister {
    public static void register() {
        RecorderCodecManager.addAvailableCodec(RecorderCodecManager.CodecType.FFMPEG);
    }
}
