/*
 * Parses a response into an IMInformUrlBean: code and msg from the top level and url from data. A
 * null or empty body gives null; malformed JSON throws JSONException.
 */
package com.dortefen.im.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.IMInformUrlBean;

import org.json.JSONException;
import org.json.JSONObject;

public class IMInformUrlParser extends AbstractParser<IMInformUrlBean> {

    @Override
    public IMInformUrlBean parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(responseString);
        IMInformUrlBean bean = new IMInformUrlBean();
        bean.code = jsonObject.optInt("code");
        bean.msg = jsonObject.optString("msg");
        // Without a data object, url keeps the bean's default; with data but no url key it becomes
        // an empty string.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            bean.url = data.optString("url");
        }
        return bean;
    }
}
