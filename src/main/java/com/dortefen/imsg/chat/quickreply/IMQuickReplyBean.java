/*
 * One quick reply, holding its content and flags for list display.
 */
package com.dortefen.imsg.chat.quickreply;

/**
 * 一条快捷回复；custom 为用户自己添加的，addButton 为列表里的“添加”项，isShowAll 为已展开全文
 */
public class IMQuickReplyBean {
    /**
     * Text of the reply, through getContent and setContent.
     */
    private String content;
    private boolean custom;
    /**
     * True only for the "add" row, which is not a saved reply.
     */
    private boolean addButton;
    /**
     * A public field with no accessor, unlike the other fields.
     */
    public boolean isShowAll;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public boolean isAddButton() {
        return addButton;
    }

    public void setAddButton(boolean addButton) {
        this.addButton = addButton;
    }
}
