package com.dortefen.imsg.chatbase.component.listcomponent.events;

/**
 * 列表需要展示的提示：type 1 为垃圾消息提示(IMTipMsg)，type 2 为插入列表底部的消息(ChatBaseMessage)
 */
public class IMMsgEvent {
    public int type;
    public Object t;

    public IMMsgEvent(int type, Object t) {
        this.type = type;
        this.t = t;
    }
}
