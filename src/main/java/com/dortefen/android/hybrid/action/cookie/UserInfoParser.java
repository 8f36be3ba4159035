/*
 * Turns the action JSON into a UserInfoBean, reading only the callback name.
 */
package com.dortefen.android.hybrid.action.cookie;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class UserInfoParser extends WebActionParser<UserInfoBean> {
    @Override
    public UserInfoBean parseWebjson(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserInfoBean bean = new UserInfoBean();
        // optString gives "" when the key is absent, so the field never holds null.
        bean.callback = json.optString("callback");
        return bean;
    }
}
