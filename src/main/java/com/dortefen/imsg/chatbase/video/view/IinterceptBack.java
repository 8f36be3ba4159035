/*
 * A page's hook into back-key handling, answered with one boolean.
 */
package com.dortefen.imsg.chatbase.video.view;

/**
 * 页面自行处理返回键时返回 true
 */
public interface IinterceptBack {
    boolean interceptBack();
}
