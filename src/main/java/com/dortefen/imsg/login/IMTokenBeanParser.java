/*
 * Builds an IMTokenBean from a token response and tags it with the user source given to the
 * constructor, since the response itself is not read for a source.
 */
package com.dortefen.imsg.login;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class IMTokenBeanParser extends AbstractParser<IMTokenBean> {

    private final String mSource;

    public IMTokenBeanParser(String source) {
        mSource = source;
    }

    @Override
    public IMTokenBean parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(responseString);
        IMTokenBean bean = new IMTokenBean();
        // Set before any field is read and regardless of error_code, so even a failed response
        // carries the source it was requested for.
        bean.source = mSource;
        bean.errorCode = jsonObject.optInt("error_code");
        bean.errorMessage = jsonObject.optString("error_message");
        JSONObject data = jsonObject.optJSONObject("data");
        // token stays null when data is absent, and is an empty string when data has no token key.
        if (data != null) {
            bean.token = data.optString("token");
        }
        return bean;
    }
}
