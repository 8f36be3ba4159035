/*
 * Turns the JSON of an input-box action into a CommonInputBoxBean by copying five string fields,
 * with max_length and max_message read under snake_case keys; a null JSON gives null.
 */
package com.dortefen.android.hybrid.action.inputbox;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonInputBoxParser extends WebActionParser<CommonInputBoxBean> {

    @Override
    public CommonInputBoxBean parseWebjson(JSONObject json) {
        if (json == null) {
            return null;
        }
        CommonInputBoxBean javaBean = new CommonInputBoxBean();
        javaBean.setPlaceholder(getJsonString(json, "placeholder"));
        javaBean.setValue(getJsonString(json, "value"));
        javaBean.setMaxLength(getJsonString(json, "max_length"));
        javaBean.setMaxMessage(getJsonString(json, "max_message"));
        javaBean.setCallback(getJsonString(json, "callback"));
        return javaBean;
    }

    /**
     * Returns null both when the key is absent and when getString throws, so missing or unreadable
     * fields stay null in the bean instead of failing the whole parse.
     */
    private String getJsonString(JSONObject json, String key) {
        if (json.has(key)) {
            try {
                return json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
