/*
 * Turns the page's login JSON into a CommonLoginBean. A missing "isreload" gives false and a
 * missing "callback" gives an empty string through optBoolean and optString. A null object gives
 * null.
 */
package com.dortefen.newcar.login;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class CommonLoginParser extends WebActionParser<CommonLoginBean> {
    public static final String ACTION = "login";
    private static final String KEY_IS_RELOAD = "isreload";
    private static final String KEY_CALLBACK = "callback";

    @Override
    public CommonLoginBean parseWebjson(JSONObject jsonObject) throws Exception {
        if (null == jsonObject) {
            return null;
        }
        CommonLoginBean bean = new CommonLoginBean();
        bean.setReload(jsonObject.optBoolean(KEY_IS_RELOAD));
        bean.setCallback(jsonObject.optString(KEY_CALLBACK));
        return bean;
    }
}
