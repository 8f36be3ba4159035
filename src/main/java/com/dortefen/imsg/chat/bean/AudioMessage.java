/*
 * Voice message with a remote address, a local file and a length in seconds.
 */
package com.dortefen.imsg.chat.bean;

/**
 * 语音消息
 */
public class AudioMessage extends ChatBaseMessage {
    /**
     * 语音地址，下载后可能替换为本地地址
     */
    public String audioUrl;
    /**
     * 自己发送时的本地文件
     */
    public String localUrl;
    /**
     * 时长(秒)
     */
    public long voice_length;

    public AudioMessage() {
        // Passes the type name "audio" to ChatBaseMessage.
        super("audio");
    }
}
