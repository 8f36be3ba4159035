/*
 * Turns a JSON response body into a BaseBean that holds only the top-level code and msg. A null or
 * empty body gives null, and malformed JSON throws JSONException to the caller.
 */
package com.dortefen.im.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseParser extends AbstractParser<BaseBean> {

    @Override
    public BaseBean parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(responseString);
        BaseBean bean = new BaseBean();
        // optInt leaves code at 0 when the key is missing or not a number, so a missing code reads
        // the same as code 0.
        bean.code = jsonObject.optInt("code");
        bean.msg = jsonObject.optString("msg");
        return bean;
    }
}
