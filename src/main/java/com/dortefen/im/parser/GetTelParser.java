/*
 * Parses a response into a GetTelBean holding the string code, msg and the phoneNum found under
 * data. A null or empty body gives null, and malformed JSON throws JSONException.
 */
package com.dortefen.im.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.im.model.GetTelBean;

import org.json.JSONException;
import org.json.JSONObject;

public class GetTelParser extends AbstractParser<GetTelBean> {

    @Override
    public GetTelBean parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(responseString);
        GetTelBean bean = new GetTelBean();
        // The code is compared as a string, "0" meaning success.
        bean.code = jsonObject.optString("code");
        bean.msg = jsonObject.optString("msg");
        // A missing data object leaves phoneNum at the bean's default; a missing phoneNum key
        // inside data gives an empty string.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            bean.phoneNum = data.optString("phoneNum");
        }
        return bean;
    }
}
