package com.dortefen.imsg.chatbase.component.listcomponent.adapter;

/**
 * 点击消息头像；返回 true 表示已处理，不再走默认跳转
 */
public interface OnHeaderClickListener {
    boolean onHeaderClick(String uid, boolean isSelf);
}
