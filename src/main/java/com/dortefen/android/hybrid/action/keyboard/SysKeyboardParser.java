/*
 * Turns sys_keyboard JSON into a SysKeyboardBean; a null JSON gives null.
 */
package com.dortefen.android.hybrid.action.keyboard;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

/**
 * 系统软键盘
 */

public final class SysKeyboardParser extends WebActionParser<SysKeyboardBean> {

    @Override
    public SysKeyboardBean parseWebjson(JSONObject json) {
        if (json == null) {
            return null;
        }
        SysKeyboardBean sysKeyboardBean = new SysKeyboardBean();
        // optInt yields 0 when trigger_state is absent or not a number, and the controller ignores
        // 0.
        sysKeyboardBean.setState(json.optInt("trigger_state"));
        return sysKeyboardBean;
    }
}
