/*
 * Event payload carrying a result code and its message text.
 */
package com.dortefen.imsg.event;

/**
 * 批量更新用户信息的结果
 */
public class UserInfoUpdateEvent {
    public int errorCode;
    public String errorMessage;
}
