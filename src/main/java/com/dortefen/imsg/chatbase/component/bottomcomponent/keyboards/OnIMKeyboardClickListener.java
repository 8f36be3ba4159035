package com.dortefen.imsg.chatbase.component.bottomcomponent.keyboards;

/**
 * 点击了键盘上方的快捷操作；返回 true 表示已处理
 */
public interface OnIMKeyboardClickListener {
    boolean onKeyboardClick(String actionType, String actionTarget);
}
