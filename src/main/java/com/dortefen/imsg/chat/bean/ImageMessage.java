/*
 * Image message with remote and local addresses, a size and an upload progress.
 */
package com.dortefen.imsg.chat.bean;

/**
 * 图片消息
 */
public class ImageMessage extends ChatBaseMessage {
    /**
     * 网络地址
     */
    public String mUrl;
    /**
     * 本地地址
     */
    public String mLocUrl;
    /**
     * Image size, kept with the message alongside its addresses.
     */
    public int mWidth;
    public int mHeight;
    /**
     * 上传进度 0~1
     */
    public float progress;

    public ImageMessage() {
        super("image");
    }
}
