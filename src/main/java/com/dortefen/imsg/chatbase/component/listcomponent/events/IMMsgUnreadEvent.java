package com.dortefen.imsg.chatbase.component.listcomponent.events;

/**
 * 点击未读提示，需要加载未读消息
 */
public class IMMsgUnreadEvent {
}
