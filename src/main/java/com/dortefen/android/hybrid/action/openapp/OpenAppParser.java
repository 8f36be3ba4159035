/*
 * Maps the JSON keys "package", "maincls" and "urlschema" onto the bean's package name, main class
 * and scheme, and returns null for a null object.
 */
package com.dortefen.android.hybrid.action.openapp;

import com.dortefen.android.web.parse.WebActionParser;

import org.json.JSONObject;

public class OpenAppParser extends WebActionParser<CommonOpenAppBean> {

    @Override
    public CommonOpenAppBean parseWebjson(JSONObject jSONObject) {
        if (null == jSONObject) {
            return null;
        } else {
            CommonOpenAppBean commOpenAppBean = new CommonOpenAppBean();
            // optString gives an empty string for a missing key, and the controller's
            // TextUtils.isEmpty checks treat that as not set.
            commOpenAppBean.setPackageName(jSONObject.optString("package"));
            commOpenAppBean.setMainClass(jSONObject.optString("maincls"));
            commOpenAppBean.setScheme(jSONObject.optString("urlschema"));
            return commOpenAppBean;
        }
    }
}
