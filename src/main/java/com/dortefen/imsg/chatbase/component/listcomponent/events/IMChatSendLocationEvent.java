package com.dortefen.imsg.chatbase.component.listcomponent.events;

// 发送定位消息
public class IMChatSendLocationEvent {
}
