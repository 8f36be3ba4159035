package com.dortefen.imsg.chat.bean;

/**
 * 音视频通话记录
 */
public class CallMessage extends ChatBaseMessage {
    /**
     * 1 语音，2 视频，3 网络电话，4 混合网络电话
     */
    public int callType;
    public int durationInSeconds;
    /**
     * 通话结束状态：0 取消，1 拒绝，2 未接听，3 已接通，4 忙线，5 失败
     */
    public int finalState;

    public CallMessage() {
        super("call");
    }
}
