/*
 * Holds the parsed get_user_info arguments: the name of the page's JS function that receives the
 * user fields as JSON.
 */
package com.dortefen.android.hybrid.action.cookie;

import com.dortefen.android.web.parse.ActionBean;

public class UserInfoBean extends ActionBean {

    public String callback;

    public UserInfoBean() {
        super("get_user_info");
    }

    @Override
    protected WebActionErr check() {
        // The callback is the only argument, so it is the only one checked.
        return judgeValueLegal("callback", callback);
    }

    @Override
    public String help() {
        return "{\"action\":\"get_user_info\",\"callback\":\"\"} 【callback】收到用户信息（uid、ppu 等请求头）的 JSON";
    }
}
