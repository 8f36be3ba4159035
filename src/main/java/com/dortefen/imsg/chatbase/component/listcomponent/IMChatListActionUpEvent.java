package com.dortefen.imsg.chatbase.component.listcomponent;

/**
 * 手指在消息列表上抬起(用于收起键盘与面板)
 */
public class IMChatListActionUpEvent {
}
