/*
 * Builds the chat-list model of the single card message by passing the shared card type constant
 * to ChatBaseMessage; all other state is plain fields behind getters and setters.
 */
package com.dortefen.newcar.im.card;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.newcar.im.IMConstants;

/**
 * Chat-list model of the single card message: a picture with its size, a title, a description and
 * the page the card opens.
 */
public class NewCarSimpleCardMessage extends ChatBaseMessage {

    private String title;
    private String picUrl;
    private String desc;
    private String action;
    /**
     * Width and height are boxed Integer, so null can stand for a size the message never gave;
     * nothing here checks them.
     */
    private Integer width;
    private Integer height;

    public NewCarSimpleCardMessage() {
        // IMConstants is a Kotlin class, so Java reaches its constant through the Companion
        // getter.
        super(IMConstants.Companion.getNEWCAR_CONTENT_ONE_CARD());
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }
}
