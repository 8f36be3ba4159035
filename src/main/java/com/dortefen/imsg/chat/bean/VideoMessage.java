/*
 * Video message with addresses, a thumbnail, a length and a send progress.
 */
package com.dortefen.imsg.chat.bean;

/**
 * 视频消息
 */
public class VideoMessage extends ChatBaseMessage {
    public String url;
    public String localUrl;
    public String thumbnailUrl;
    /**
     * Starts as an empty string, while the other addresses start as null.
     */
    public String thumbnailLocalUrl = "";
    public float thumbnailWidth;
    public float thumbnailHeight;
    /**
     * 时长(秒)
     */
    public int duration;
    /**
     * 上传进度 0~100
     */
    public int sendProgress;

    public VideoMessage() {
        super("video");
    }
}
