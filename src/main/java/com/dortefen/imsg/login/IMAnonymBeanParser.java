/*
 * Turns the guest-user response into an IMAnonymBean, taking the error code and message from the
 * top level and the guest id from the nested data object.
 */
package com.dortefen.imsg.login;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

public class IMAnonymBeanParser extends AbstractParser<IMAnonymBean> {

    @Override
    public IMAnonymBean parse(String responseString) throws JSONException {
        // A null or empty response yields null rather than a bean with defaults, while malformed
        // JSON throws from the JSONObject constructor below.
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(responseString);
        IMAnonymBean bean = new IMAnonymBean();
        bean.errorCode = jsonObject.optInt("error_code");
        bean.errorMessage = jsonObject.optString("error_message");
        JSONObject data = jsonObject.optJSONObject("data");
        // Without a data object anonymId stays null; missing keys elsewhere read as 0 or an empty
        // string.
        if (data != null) {
            bean.anonymId = data.optString("user_id");
        }
        return bean;
    }
}
