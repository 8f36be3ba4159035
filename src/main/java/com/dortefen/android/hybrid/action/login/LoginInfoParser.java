/*
 * Builds a LoginInfoBean from the action JSON and returns null when the object is null.
 */
package com.dortefen.android.hybrid.action.login;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoParser extends WebActionParser<LoginInfoBean> {

    @Override
    public LoginInfoBean parseWebjson(JSONObject object) throws JSONException {
        if (null == object) {
            return null;
        }

        LoginInfoBean bean = new LoginInfoBean();
        // The has check leaves callback null when the key is missing, instead of letting getString
        // throw JSONException.
        if (object.has("callback")) {
            bean.setCallback(object.getString("callback"));
        }

        return bean;
    }
}
