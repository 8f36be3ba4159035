/*
 * Base for entries of the more menu. Each entry holds the chat context and a type string fixed at
 * construction, and subclasses supply the label and the click action. The defaults report no icon
 * (0), an off switch and no right-hand text.
 */
package com.dortefen.imsg.chatbase.component.titlecomponent.menus;

import com.dortefen.imsg.chatbase.IMChatContext;

/**
 * 会话设置(更多菜单)中的一项；type 决定它在设置页的样式
 */
public abstract class IMMoreMenuItem {
    private final IMChatContext mChatContext;
    private final String mType;

    public IMMoreMenuItem(IMChatContext chatContext, String type) {
        mChatContext = chatContext;
        mType = type;
    }

    public IMChatContext getChatContext() {
        return mChatContext;
    }

    public String getType() {
        return mType;
    }

    public abstract String onContent();

    public abstract void onItemClick();

    public int onDrawableId() {
        return 0;
    }

    /**
     * 开关类设置项的当前状态
     */
    public boolean switchState() {
        return false;
    }

    /**
     * 设置项右侧的说明文字
     */
    public String getRightText() {
        return "";
    }

    /**
     * Does nothing by default; subclasses that hold resources can override it.
     */
    public void onDestroy() {
    }
}
