/*
 * Event carrying only an int type that tells why the partner's online state needs refreshing.
 */
package com.dortefen.imsg.chatbase.component.titlecomponent.events;

/**
 * 需要刷新对方在线状态；type 1 为重新登录后
 */
public class IMUserOnlineEvent {
    public int type;
}
