package com.dortefen.imsg.event;

/**
 * IM 已退出登录
 */
public class UserLogoutEvent {
}
