/*
 * Implements the media library's compress hook by logging the input path and file size and
 * returning that same path unchanged.
 */
package com.dortefen.imsg.chatbase.video.utils;

import android.content.Context;

import com.common.gmacs.core.MediaToolManager;
import com.dortefen.commons.log.LOGGER;

import java.io.File;

/**
 * 发送视频前的压缩。转码要用设备的硬件编码器；没有可用的转码时视频按原文件发送
 */
public class VideoTransCodingCompressUtil implements MediaToolManager.VideoCompressProxy {
    private final Context mContext;

    public VideoTransCodingCompressUtil(Context context) {
        // Keeps the application context rather than the caller's, so an Activity passed in is not
        // retained.
        mContext = context.getApplicationContext();
    }

    @Override
    public String compress(String inputPath) {
        File file = new File(inputPath);
        LOGGER.d("im_new_wuba", "video to send: " + inputPath + ", size=" + file.length());
        return inputPath;
    }
}
