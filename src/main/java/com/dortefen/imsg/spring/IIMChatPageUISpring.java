/*
 * Declares the customization hooks the chat page asks for: a per-message style callback on the
 * row's root view, cursor and bubble drawables (the bubble chosen by sender side), two margins and
 * the page background color.
 */
package com.dortefen.imsg.spring;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.spring.ISpringInject;

public interface IIMChatPageUISpring extends ISpringInject {

    // 1.自定义消息样式
    void customMsgStyle(View root, ChatBaseMessage msg);

    // 2.输入框光标样式
    Drawable inputCursorDrawable();

    // 3.消息区域背景（区分自己，对方发送消息）
    Drawable messageBackgroundDrawable(boolean isSender);

    // 4.消息区域左右margin距离（左右统一）
    int messageMarginHorizontalToHead();

    // 5.消息区域与上方时间文字距离
    int messageMarginTopToTimeText();

    // 6.聊天页面背景颜色
    int pageBackgroundColor();

}
