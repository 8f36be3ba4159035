package com.dortefen.imsg.event;

/**
 * IM 登录结果，errorCode 为 0 表示成功
 */
public class UserLoginEvent {
    public int errorCode;
    public String errorMessage;
}
