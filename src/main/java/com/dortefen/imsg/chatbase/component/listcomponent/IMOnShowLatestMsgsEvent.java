package com.dortefen.imsg.chatbase.component.listcomponent;

/**
 * 最新一页消息已展示；size 为该页的消息数
 */
public class IMOnShowLatestMsgsEvent {
    public int size;

    public IMOnShowLatestMsgsEvent(int size) {
        this.size = size;
    }
}
