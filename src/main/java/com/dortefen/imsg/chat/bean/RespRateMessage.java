/*
 * Card showing the other side's reply rate, star level and tags.
 */
package com.dortefen.imsg.chat.bean;

import java.util.ArrayList;

/**
 * 对方回复率等信息的卡片
 */
public class RespRateMessage extends ChatBaseMessage {
    public String nickName;
    public String action;
    /**
     * A float, so half stars such as 4.5 can be held.
     */
    public float starLevel;
    public String describe;
    /**
     * Attribute tags and behaviour tags are kept in separate lists, each of its own nested type.
     */
    public ArrayList<AttributeTag> attributeTags;
    public ArrayList<BehaviorTag> behaviorTags;

    public RespRateMessage() {
        super("resp_rate");
    }

    /**
     * 属性标签：图标与文字
     */
    public static class AttributeTag {
        public String icon;
        public String value;
    }

    /**
     * 行为数据：数值与说明
     */
    public static class BehaviorTag {
        public String value;
        public String document;
    }
}
