/*
 * Clickable tip with hint text, link text and an action.
 */
package com.dortefen.imsg.chat.bean;

import android.view.View;

import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.TipsClickHolder;

/**
 * 可点击的提示消息
 */
public class TipsClickMessage extends ChatBaseMessage {
    public String hintText;
    public String clickText;
    public String action;

    public TipsClickMessage() {
        super("tips_click");
    }

    /**
     * 自行绘制该行时返回 true，列表不再绘制默认样式
     */
    public boolean onBindView(TipsClickHolder holder, int position, View.OnClickListener clickListener) {
        // The default returns false, so the list draws the standard style; a subclass returns true
        // after drawing the row itself.
        return false;
    }

    /**
     * 自行处理点击时返回 true，不再执行 action
     */
    public boolean onHintText(TipsClickHolder holder, int position) {
        // The default returns false, so the action runs; a subclass returns true when it has
        // handled the click itself.
        return false;
    }
}
