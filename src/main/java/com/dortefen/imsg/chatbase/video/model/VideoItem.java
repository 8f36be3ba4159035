/*
 * Serializable record of one gallery video, so it can travel in an Intent; size is kept as text.
 */
package com.dortefen.imsg.chatbase.video.model;

import java.io.Serializable;

/**
 * 系统相册中的一个视频
 */
public class VideoItem implements Serializable {
    public String title;
    public String videoPath;
    /**
     * 时长(毫秒)
     */
    public long duration;
    /**
     * 文件大小(字节)
     */
    public String size;
}
