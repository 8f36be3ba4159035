package com.dortefen.imsg.chatbase.component.listcomponent.events;

/**
 * 用户在评价卡片上做了选择
 */
public class IMEvaluateEvent {
    public int starId;
    public String tags;
    public int postsStarId;
    public String postsTagsId;
    public String comments;
}
