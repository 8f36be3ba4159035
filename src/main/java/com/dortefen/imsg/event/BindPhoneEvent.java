package com.dortefen.imsg.event;

/**
 * 发送消息需要先绑定手机号；msgId 为该消息的本地 id
 */
public class BindPhoneEvent {
    public long msgId;
}
