/*
 * Carries the sys_keyboard action's integer trigger state from the parser to the controller.
 */
package com.dortefen.android.hybrid.action.keyboard;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 系统软键盘
 */

public final class SysKeyboardBean extends ActionBean {

    private static final long serialVersionUID = 6428511759430604187L;
    /**
     * 1 opens the keyboard and 2 closes it. The controller ignores every other value, including
     * the 0 that results when the key was missing.
     */
    private int state;

    SysKeyboardBean() {
        super("sys_keyboard");
    }

    int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "调用 native 的软键盘显示提示"
                + "{\"action\":\"sys_keyboard\",\"trigger_state\":}"
                + "【trigger_state】：软键盘触发状态，必传，整型，1为打开，2为关闭";
    }

}
