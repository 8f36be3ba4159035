/*
 * Turns the toast action's JSON into a CommonToastBean; a null object yields null, and a missing
 * "msg" key leaves the text null for the bean's check.
 */
package com.dortefen.android.hybrid.action.toast;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ActionToast解析器
 */
public class ToastActionParser extends WebActionParser<CommonToastBean> {

    private static final String KEY_MSG = "msg";

    @Override
    public CommonToastBean parseWebjson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        CommonToastBean bean = new CommonToastBean();
        if (json.has(KEY_MSG)) {
            bean.setText(json.getString(KEY_MSG));
        }
        return bean;
    }
}
