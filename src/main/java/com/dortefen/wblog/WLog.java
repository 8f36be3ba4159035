/*
 * Prefixes a message with its category in brackets, as in "[wrtc] msg", and passes it to LOGGER.d.
 */
package com.dortefen.wblog;

import com.dortefen.commons.log.LOGGER;

/**
 * 按业务分类记录的日志，交给应用的日志 LOGGER，分类写在内容前
 */
public class WLog {
    /** 音视频（WRTC / VR 通话）分类 */
    public static final String WLOG_CATE_WRTC = "wrtc";

    public static void d(String tag, String cate, String msg) {
        LOGGER.d(tag, "[" + cate + "] " + msg);
    }
}
