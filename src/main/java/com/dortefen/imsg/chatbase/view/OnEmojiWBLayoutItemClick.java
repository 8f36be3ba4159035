/*
 * Single-callback contract that passes the tapped item's image path as text.
 */
package com.dortefen.imsg.chatbase.view;

/**
 * 点击了表情面板中的图片表情，imgPath 为图片地址
 */
public interface OnEmojiWBLayoutItemClick {
    void onItemClick(String imgPath);
}
