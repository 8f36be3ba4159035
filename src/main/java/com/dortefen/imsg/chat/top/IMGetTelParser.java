/*
 * Parses the contact-number response, reading code, msg and data.phoneNum into an IMGetTelBean.
 */
package com.dortefen.imsg.chat.top;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析获取电话的结果；号码在 data.phoneNum
 */
public class IMGetTelParser extends AbstractParser<IMGetTelBean> {

    @Override
    public IMGetTelBean parse(String jsonString) throws JSONException {
        // Empty input gives null rather than a bean, so callers must check for null.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        // Malformed JSON throws JSONException to the caller.
        JSONObject json = new JSONObject(jsonString);
        IMGetTelBean bean = new IMGetTelBean();
        // A missing code gives -1, the same as the bean default, so it does not count as success.
        bean.code = json.optInt("code", -1);
        // A missing msg gives an empty string, not null.
        bean.msg = json.optString("msg");
        JSONObject data = json.optJSONObject("data");
        // Without a data object, phoneNum stays null.
        if (data != null) {
            bean.phoneNum = data.optString("phoneNum");
        }
        return bean;
    }
}
