/*
 * Callbacks for entering and leaving an IM page, each given the page's type.
 */
package com.dortefen.imsg.lifecycle;

/**
 * IM 页面进入与退出；type 为页面类型
 */
public interface IActivityIMLifeCycle {
    void onEnter(int type);

    void onExit(int type);
}
