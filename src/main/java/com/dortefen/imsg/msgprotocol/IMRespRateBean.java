/*
 * Holds one response-rate card as built by IMIndexInfoParser.parseRespRate; either tag list is
 * null when its array was absent.
 */
package com.dortefen.imsg.msgprotocol;

import java.util.ArrayList;

/**
 * 对方的回复率卡片数据
 */
public class IMRespRateBean {
    public String nickName;
    public String action;
    public float starLevel;
    public String describe;
    public ArrayList<Tag> attributeTags;
    public ArrayList<Tag> behaviorTags;

    public static class Tag {
        public String icon;
        public String value;
        public String document;
    }
}
