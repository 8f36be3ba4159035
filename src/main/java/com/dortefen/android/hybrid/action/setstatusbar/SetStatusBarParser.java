/*
 * Copies mode and color into the bean only when their keys exist; absent keys stay null, which the
 * action treats as light text and the fallback color.
 */
package com.dortefen.android.hybrid.action.setstatusbar;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class SetStatusBarParser extends WebActionParser<CommonStatusBarBean> {
    @Override
    public CommonStatusBarBean parseWebjson(JSONObject jsonObject) {

        CommonStatusBarBean bean = new CommonStatusBarBean();
        if (jsonObject.has("mode"))
            bean.setMode(jsonObject.optString("mode", ""));
        if (jsonObject.has("color"))
            bean.setColor(jsonObject.optString("color", ""));

        return bean;
    }
}
